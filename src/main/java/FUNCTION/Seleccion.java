/*
 * Selects, in an AWT Choice, the first item at or after position i whose first letter matches the
 * typed key, ignoring case; datos must run before select.
 */
package FUNCTION;

import java.awt.Choice;
import java.awt.event.KeyEvent;

public class Seleccion {
	private int i ;
	private Choice lista;
	private KeyEvent evt;
	public Seleccion(){
		this.i=0;
		
	}
	public void datos(java.awt.Choice qlista,KeyEvent qevt){
		lista = qlista;
		evt = qevt;
	}
	/**
	 * i persists and only grows. A match leaves it on that item, so the same key selects it again,
	 * while a miss runs it past the end and later calls do nothing. Each skipped item adds one
	 * recursion level.
	 */
	public void select(){
		if(i<lista.getItemCount()){
			if( String.valueOf(lista.getItem(i).charAt(0)).equalsIgnoreCase(String.valueOf(evt.getKeyChar()))){
			
				lista.select(i);
				System.out.println(lista.getItem(i));
			}else{
				i++;
				select();
			}
		}
	}
	public int geti(){
		return this.i;
	}

}
