/*
 * Decides whether a time-limited license can still be used and, once it has run out, offers a
 * purchase page. Run first reads the license type from Keys. Only the types PRUEBA and ESTUDIANTE
 * are limited, and any other type passes. For a limited type, cuenta compares the start date
 * stored in Keys with today. If more than dia days have passed, msj shows a two-language Yes/No
 * dialog and Run returns false. idm picks English when true and Spanish when false.
 */
package FenroNex;

import CYTEBEX.Keys;

import ICONBASE.Iconos;

import java.awt.Desktop;
import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Time {
	private ImageIcon iconlogo;
	private int dia=0;
	private boolean idm;
	/**
	 * True picks the wording about meteorological stations and false picks the wording about
	 * records; the three-argument constructor leaves it false.
	 */
	private boolean msj=false;
	private Iconos icon=new Iconos();
	public Time(boolean idm,int dia,ImageIcon iconlogo) {
		this.iconlogo=iconlogo;
		this.dia=dia;
		this.idm=idm;
	}
	public Time(boolean idm,int dia,ImageIcon iconlogo,boolean msj) {
		this.iconlogo=iconlogo;
		this.dia=dia;
		this.msj=msj;
		this.idm=idm;
	}
	
	/**
	 * Returns false only when the type is limited and the period is exceeded. The modal dialog is
	 * shown before returning, so the caller gets the result after the user has answered it.
	 */
	public boolean Run() {
		if(Validar_Tipo()) {
			if(Validar_Tiempo(dia)){
				return true;
			}else {
				msj();
				return false;
			}
		}
		return true;
		
	}
	
	 /**
	  * Parses the third Keys value as yyyy-MM-dd and returns the whole days from that date to now.
	  * On a parse failure it returns 0, which Validar_Tiempo treats as within any non-negative
	  * limit.
	  */
	 private int Validar() {
		 	Keys k=new Keys();
			try{
		    Date fecha = new SimpleDateFormat("yyyy-MM-dd").parse(k.leer()[2].toString());
		    int dias=cuenta(fecha,new Date());
		    return dias;
			} catch (java.text.ParseException e) {
			    e.printStackTrace();
			}
			return 0;
		    
	  }
	  
	  private boolean Validar_Tipo() {
		 	Keys k=new Keys();
		 	if(k.leer()[3].toString().equals("PRUEBA")||k.leer()[3].toString().equals("ESTUDIANTE")) {
		 			return true;
		 		}else {
		 			return false;
		 
		 	}
	  }
	
	  /**
	   * The limit is inclusive: with dias = 30, 30 elapsed days pass and 31 fail. A start date in
	   * the future gives a negative count, which also passes.
	   */
	  private boolean Validar_Tiempo(int dias) {
		 	if(Validar()<=dias) {
		 		return true;
		 	}else {
		 		return false;
		 	}
	  }
	  
	  private void msj(){
		JOptionPane p=null;
		// Sets the default locale for option panes made afterwards, so the button captions match
		// the chosen language.
		JOptionPane.setDefaultLocale(!idm?new Locale("es"):Locale.ENGLISH);
		if(msj) {
		     p=new JOptionPane(
		            (!idm?"Lo sentimos su licencia de prueba ha terminado":"Sorry your trial license is over")+"\n\n"+
		            (!idm?"Podrá seguir usando el software, pero ya no será posible":"You can continue to use the software, but it will no longer be possible")+"\n"+
		            (!idm?"ingresar nuevas estaciones meteorológicas ":"insert new meteorological stations ")+"\n"+
		            (!idm?"e información climática.":"and climate information.")+"\n\n"+
		            (!idm?"¿Desea comprar una licencia completa o activar alguna existente?":"Do you want to buy a full license or activate an existing license?"),
		 	    JOptionPane.ERROR_MESSAGE,
		 	    JOptionPane.YES_NO_OPTION, icon.redim(icon.shop,32,32));
		}else {
			    p=new JOptionPane(
			            (!idm?"Lo sentimos su licencia de prueba ha terminado":"Sorry your trial license is over")+"\n\n"+
			            (!idm?"Podrá seguir usando el software, pero ya no será posible":"You can continue to use the software, but it will no longer be possible")+"\n"+	            
			            (!idm?"ingresar nuevos registros ":"insert new records ")+
			            (!idm?"e información relacionada.":"and related information.")+"\n\n"+
			            (!idm?"¿Desea comprar una licencia completa o activar alguna existente?":"Do you want to buy a full license or activate an existing license?"),
			 	    JOptionPane.ERROR_MESSAGE,
			 	    JOptionPane.YES_NO_OPTION, icon.redim(icon.shop,32,32));
		}
		 
		 JDialog d = p.createDialog(!idm?"Licencia":"License");
		 d.setAlwaysOnTop(true);
		 d.setIconImage(this.iconlogo.getImage());
		 d.setVisible(true);
		  // Once a button is pressed, getValue holds an Integer option index. Closing the window
		  // leaves no index, and String.valueOf turns a null value into "null", which the next
		  // check skips. Index 0 is the Yes button, which opens the shop page.
		  String r=String.valueOf(p.getValue());
			  if(r!=null&&!r.equals("null"))
			  if(Integer.parseInt(r)==0) {
				  Entrar_URL("http://www.vendor.example/e-shop/");
			  }
	  }
	    
	    /**
	     * Opens the address in the system browser only when Desktop and its BROWSE action are
	     * supported; otherwise it does nothing. Any exception from the browse call is printed and
	     * reported to the user as a missing internet connection.
	     */
	    private void Entrar_URL(String url){  
	            try {
	                if(Desktop.isDesktopSupported())//Verificamos si la clase Desktop es soportada
	                {
	                    Desktop desktop = Desktop.getDesktop();//instaciamos un nuevo objeto Desktop
	                    if(desktop.isSupported(Desktop.Action.BROWSE))/*verificamos si
	                            se soporta la acción de navegar*/
	                    {
	                        desktop.browse(new URI(url));//abrimos el navegador y redireccionamos
	                    }
	                } 
	            }catch(Exception e) {
	                e.printStackTrace();//si ocurre algún error entonces se mostrará en consola
	                JOptionPane.showMessageDialog(null, !idm?"Error no tienes acceso a internet":"Error you do not have internet access", "Error", JOptionPane.ERROR_MESSAGE);
	            }
	    }
	  
	  @SuppressWarnings("deprecation")
	private int cuenta(Date Fecha_Inicial,Date Fecha_Final){
			 
			   // Formatting with the MEDIUM date style and parsing back drops the time of day.
			   // Both values then fall at local midnight, so the difference is a whole-day count.
			   // If parsing fails, the original instant is kept.
			   DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			    //Formateo de la fecha inicial sin la hora
			   String fechainiciostring = df.format(Fecha_Inicial);
			    //Parsear la fecha
			    try {
			        Fecha_Inicial = df.parse(fechainiciostring);
			    } catch (ParseException ex) {
			        ex.printStackTrace();
			    }
			    String fechafinalstring = df.format(Fecha_Final);
			    //Parsear la fecha
			    try {
			        Fecha_Final = df.parse(fechafinalstring);
			    } catch (ParseException ex) {
			        ex.printStackTrace();
			    }
			    //Fecha actual numero mayor
			    long fechainicialms = Fecha_Inicial.getTime();
			    long fechafinalms = Fecha_Final.getTime();
			    long diferencia = fechafinalms - fechainicialms;
			    // The long division already truncates, so floor changes nothing: two midnights 10
			    // days apart differ by 864000000 ms, and dividing by 86400000 gives 10.
			    double dias = Math.floor(diferencia / (1000 * 60 * 60 * 24));
			    return (int) dias;
			  }
}
