/*
 * Sets fields of one shared GridBagConstraints and adds components to one container with it.
 * setCompM and setC must run before the other methods. Set values carry over to every later
 * agregar until changed. GridBagLayout copies the constraints when a component is added, so later
 * changes do not move components already placed.
 */
package FUNCTION;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;

public class LayoutManagerGridBag {
	private JComponent compM;
	private GridBagConstraints c;

	public void setC(GridBagConstraints c) {
		this.c = c;
	}
	public void setCompM(JComponent comp){
		this.compM=comp;
	}
	
	public void setColumna(int col){
		c.gridx=col;
		
	}
	public void setFila(int f){
		c.gridy=f;
	}
	/**
	 * Sets gridwidth, the number of grid columns the component spans.
	 */
	public void setTm_Columnas(int h){
		c.gridwidth=h;
	}
	/**
	 * Sets gridheight, the number of grid rows the component spans.
	 */
	public void setTm_Filas(int w){
		c.gridheight=w;
	}
	public void setEst_W_C(double w){
		c.weightx=w;
	}
	public void setEst_H_F(double h ){
		c.weighty=h;
	}
	public void setEstComp(int comp){
		c.fill=comp;
	}
	public void setTm_Int_X(int x){
		c.ipadx=x;
	}
	public void setTm_Int_Y(int y){
		c.ipady=y;
	}
	/**
	 * Insets take the order top, left, bottom, right.
	 */
	public void setEspaciado_Ext(int arriba,int izquierda,int abajo,int derecha){
		c.insets= new Insets(arriba, izquierda, abajo, derecha);
	}
	public void setDir(int dir){
		c.anchor=dir;
	}
	/**
	 * The constraints only take effect if compM uses a GridBagLayout.
	 */
	public void agregar(JComponent comp){
		compM.add(comp,c);
	}

	
	
}
