/*
 * Decides at start-up whether this machine may run the product and, if so, plays the loading
 * animation. Each constructor shows a small waiting window and calls conectar, which reads a local
 * license when ini.dat exists, otherwise checks internet reachability and asks a remote service,
 * keyed by CPU, motherboard and disk serials plus the product name, whether the machine is
 * registered. A registered machine gets its license fields written through Keys and the check is
 * rerun; an unknown one gets the Licencia form. LeerValidarBaseFile then compares the stored start
 * date and license type against the trial length and ends in Carga, a purchase prompt or exit.
 */
package FenroNex;

import CYTEBEX.Cifrar;
import CYTEBEX.GetSeriales;
import CYTEBEX.Keys;

import ICONBASE.Iconos;

import WebService.Servidor;

import at.jta.Key;
import at.jta.RegistryErrorException;
import at.jta.Regor;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the waiting splash window and as the holder of the license state; because both
 * constructors call conectar directly, building an instance runs the whole check, including its
 * network requests, on the calling thread.
 */
public class Validar extends JFrame {

	private static final long serialVersionUID = 3087842262350916328L;
	private String soft; // NOMBRE DEL SOFTWARE
	private String vS; // VERSION DEL SOFTWARE
	private String URL; // URL PARA LA COMPRA DEL SOFTWARE
	private ImageIcon logo; // ICONO DE USUARIO
	/**
	 * Trial length in days, compared with the day count returned by cuenta for "PRUEBA" licenses.
	 */
	private int tiempo; // TIEMPO DE PRUEBA ACTIVO DEL SOFTWARE
	// ICONOS
	private Iconos icon = new Iconos();
	// OBTENER SERIALES DE HARDWARE
	private GetSeriales s = new GetSeriales();
	// LECTURA Y ESCRITURA DE LOS DATOS DE LICENCIA
	private Keys k = new Keys();
	// FX ANIMACION DE CARGA DEL SOFTWARE
	private Carga c;
	/**
	 * Set whenever the Licencia form is opened; the three-minute timer treats null as "no form was
	 * shown".
	 */
	private Licencia lc;
	/**
	 * True after the user chose to buy once the license expired, false after they declined; Run
	 * only creates a fresh Carga when c is null and this is false.
	 */
	private boolean done;
	/**
	 * Copied from Carga.isDone once the animation has run, and returned by isDone.
	 */
	private boolean finish;
	// RUTA DEL DIRECTORIO DE TRABAJO DONDE SE REALIZAN LAS COMPROBACIONES DE LICENCIA
	Path currentRelativePath = Paths.get("");
	/**
	 * Absolute working directory with a trailing separator; ini.dat and c.dat are resolved against
	 * it.
	 */
	String dir = currentRelativePath.toAbsolutePath().toString() + File.separator;
	// OBTENER EL IDIOMA CON EL QUE SE EJECUTA EL SISTEMA OPERATIVO
	private String idm;
	/**
	 * Only the six-argument constructor sets this; when true, an expired license still continues
	 * to the loading animation after the user declines to buy.
	 */
	private boolean seguir_usando = false;

	/**
	 * CONSTRUCTOR CON OPCIÓN DE SEGUIR USANDO EL SOFTWARE
	 * @param soft - NOMBRE DEL SISTEMA
	 * @param vS - VERSION DEL SOFTWARE
	 * @param URL - URL con compra online para activar licencia
	 * @param logo - Logo de la empresa
	 * @param tiempo - Tiempo de vida licencia de prueba
	 * @param seguir_usando - Seguir utilizando una vez finalizado el periodo de prueba
	 */
	public Validar(String soft, String vS, String URL, ImageIcon logo, int tiempo, boolean seguir_usando) {
		this.soft = soft;
		this.vS = vS;
		this.URL = URL;
		this.logo = logo;
		this.tiempo = tiempo;
		this.seguir_usando = seguir_usando;
		// Every message picks Spanish only when this code is exactly "es"; any other language gets
		// English.
		idm = System.getProperty("user.language");
		// logo is dereferenced here, so it must be non-null.
		this.setIconImage(logo.getImage());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setUndecorated(true);
		setTitle(idm.equals("es")?"Validación":"Validation");
		// Taller than the other constructor's window so the three-paragraph message fits.
		setSize(new Dimension(300, 120));
		setLocationRelativeTo(null);
		setResizable(false);
		JPanel borde = new JPanel();
		borde.setBorder(new LineBorder(Color.BLACK, 2));
		// With no layout manager, the label is placed only by the setBounds call below.
		borde.setLayout(null);
		add(borde);
		JLabel lbv = new JLabel();
		lbv.setText("<html>"+(idm.equals("es")?"Validando licencia...":"Validating license...")+"<br><br>" + "<p>" +
				(idm.equals("es")?"El proceso demora alrededor de 1 a 3 minutos":"The process takes around 1 to 3 minutes, if "
						+ "it exceeds it's time, close and...")+"<br><br>" +
		"<p>" + (idm.equals("es")?"Espere por favor":"Wait please") + "</html>");
		lbv.setIcon(new ImageIcon(icon.load.getImage().getScaledInstance(120, 120, Image.SCALE_DEFAULT)));
		lbv.setBounds(0, 10, 300, 100);
		borde.add(lbv);
		setAlwaysOnTop(true);
		// Shown before conectar starts, so the message stays visible while the network calls
		// block.
		setVisible(true);
		// EVENTO QUE ESPERA 3 MINUTOS Y COMPRUEBA SI EXISTEN LOS DATOS
		// DE LA LICENCIA OBTENIDOS EN EL PRIMER PROCESO DE VALIDACION
		// SI NO EXISTEN INDICA QUE HUBO UN ERROR DE COMPROBACION AL MOMENTO DE VALIDAR
		Timer timer = new Timer(180000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isDone()) {
					if (!ValidarBaseFile() || !ValidarC()) {
						if(lc==null) {
							// The splash is disposed first so the error dialog is not hidden
							// behind it.
							dispose();
							JDialog dp = new JOptionPane("<html>"+(idm.equals("es")
									?"Error de validación reintenta nuevamente<p>validando datos del equipo."
											:"Validation error retry again <p> validating device data.")+"</html>", JOptionPane.ERROR_MESSAGE)
									.createDialog("Licencia");
							dp.setAlwaysOnTop(true);
							dp.setIconImage(logo.getImage());
							// The dialog from createDialog is modal, so System.exit runs only
							// after the user dismisses it.
							dp.setVisible(true);
							dispose();
							System.exit(0);
						}
					}
				}
			}
		});
		timer.setRepeats(false);// Solo se ejecuta una vez (evento una sola vez)
		// Started before conectar so the three-minute window covers the whole check.
		timer.start();
		// REALIZAR LA COMPROBACIÓN
		conectar();
	}

	/**
	 * CONSTRUCTOR
	 * @param soft - NOMBRE DEL SISTEMA
	 * @param vS - VERSION DEL SOFTWARE
	 * @param URL - URL
	 * @param logo - Logo de la empresa
	 * @param tiempo - Tiempo de vida licencia de prueba
	 */
	public Validar(String soft, String vS, String URL, ImageIcon logo, int tiempo) {
		this.soft = soft;
		this.vS = vS;
		this.URL = URL;
		this.logo = logo;
		this.tiempo = tiempo;
		idm = System.getProperty("user.language");
		this.setIconImage(logo.getImage());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setUndecorated(true);
		setTitle(idm.equals("es")?"Validación":"Validation");
		setSize(new Dimension(300, 100));
		setLocationRelativeTo(null);
		setResizable(false);
		JPanel borde = new JPanel();
		borde.setBorder(new LineBorder(Color.BLACK, 2));
		borde.setLayout(null);
		add(borde);
		JLabel lbv = new JLabel();
		lbv.setText("<html>"+(idm.equals("es")?"Validando licencia...":"Validating license...")+"<br><br>" + "<p>" +
				(idm.equals("es")?"Espere un momento por favor":"Wait a moment please")+"</html>");
		lbv.setIcon(new ImageIcon(icon.load.getImage().getScaledInstance(120, 120, Image.SCALE_DEFAULT)));
		lbv.setBounds(0,20, 300, 50);
		borde.add(lbv);
		setAlwaysOnTop(true);
		setVisible(true);
		// REALIZAR LA COMPROBACIÓN
		conectar();
	}
	
	/**
	 * Requires lc to be set, since the Licencia fields are read directly. On a background thread
	 * it opens or creates a key under HKEY_CURRENT_USER, saves the form's user number, key, date
	 * and type encrypted, and then replaces the form's register-button handler with one that
	 * reads, decrypts and writes them through k.
	 */
	public void Registry(){
		new Thread(()->{
			//***************************************************************************************************//
			//   VARIABLES CLASE REGOR
			//***************************************************************************************************//
			Regor reg = null;
			Key key = null;
			String SBK = "Software\\Clic-MD";
			//***************************************************************************************************//
			//***************************************************************************************************//
			try {
				reg = new Regor();
				// openKey returns null when the key is absent; after creating it, the key is
				// reopened below so key always refers to an existing key.
				if (reg.openKey(Regor.HKEY_CURRENT_USER, SBK) == null)
					reg.createKey(Regor.HKEY_CURRENT_USER, SBK);
				key = reg.openKey(Regor.HKEY_CURRENT_USER, SBK);
				do{
					// Both the user number and the license key must be non-empty before anything
					// is saved.
					if(lc.getNuser().getText().equals("")==false && lc.getNkey().getText().equals("")==false){
						//***************************************************************************************************//
						//  VARIABLES DE LA CLASE CIFRAR Y LLAVE DE ENCRIPTACIÓN
						//***************************************************************************************************//
						final Cifrar cf = new Cifrar();
						cf.addKey("");
						//***************************************************************************************************//
						/*************************************************************************************************************/
						reg.saveValue(key, "n_user", cf.encriptar(lc.getNuser().getText()));
						reg.saveValue(key, "n_key", cf.encriptar(lc.getNkey().getText()));
						reg.saveValue(key, "date", cf.encriptar(lc.tiempo()));
						reg.saveValue(key, "type", cf.encriptar(lc.tipo()));

						final Regor rg = reg;
						final Key key1 = key;
						// Detaches the Licencia form's own handler so that only the listener added
						// below runs on later clicks.
						lc.getReg().removeActionListener(lc);
						lc.getReg().addActionListener(new ActionListener() {
						      public void actionPerformed(ActionEvent e) {
							      try {
							    	  System.out.println("Segundo evento");
			  						String nuser = null;
									String nkey = null;
									String date = null;
									String type = null;
									// Values are read back in the same order they were saved and
									// passed to k.escribe in that order: user, key, date, type.
									nuser = cf.desencriptar(rg.readValueAsString(key1, "n_user"));
									nkey = cf.desencriptar(rg.readValueAsString(key1, "n_key"));
									date = cf.desencriptar(rg.readValueAsString(key1, "date"));
									type = cf.desencriptar(rg.readValueAsString(key1, "type"));
					                System.err.println(""+nuser+" "+date+" "+type);
					                k.escribe(nuser);
									k.escribe(nkey);
									k.escribe(date);
									k.escribe(type);
							      } catch (RegistryErrorException e1) {
									e1.printStackTrace();
								}
						      }
						});
					} else {
						JDialog dp = new JOptionPane("Por favor ingresa el número de usuario y número de licencia", JOptionPane.ERROR_MESSAGE)
								.createDialog("Licencia");
						dp.setAlwaysOnTop(true);
						dp.setIconImage(logo.getImage());
						dp.setVisible(true);
						// After the error dialog closes, waits 60 seconds before the fields are
						// checked again.
						Thread.sleep(60000);
					}
				}while(lc.getNuser().getText().equals("") && lc.getNkey().getText().equals(""));
			} catch (RegistryErrorException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	/**
	 * Decision tree: when ini.dat exists the first test short-circuits without touching the
	 * network and the local license is read. Otherwise no internet means exit. A count above zero
	 * from consultar loads the license from the server and reruns this method, and a count of zero
	 * opens the Licencia form.
	 */
	public void conectar(){
	    // COMPROBAR QUE SI EXISTE LA BASE LOCAL PARA NO REALIZAR LA CONEXIÓN AL
		// SERVIDOR PARA LEER LOS DATOS DE VALIDACIÓN EL CUAL DEMORA EL PROCESO
		if((ValidarBaseFile() || Conexion()) == true){
				if(ValidarBaseFile() || consultar()>0){
					if(!ValidarBaseFile()){
						// Sends the same request again; the branch below is taken only if this
						// second reply is zero or less.
						if(consultar()>0){
							// SI EXISTE EL SERIAL
							if(cargarLic()){
								// CERRAR DIALOGO
								dispose();
								// The rerun reaches the local-file branch only if ini.dat now
								// exists; otherwise it goes through the online path again.
								conectar(); // VOLVER A EJECUTAR LA RUTINA, CUANDO YA ESTA LA BASE LOCAL YA NO PASA POR CARGARLIC()
							}
						} else { // SI NO EXISTE EL SERIAL
							dispose();
							lc=new Licencia(soft, vS, logo);
							c=lc.getC();
						}
					} else {
						dispose();
						LeerValidarBaseFile(); // EJECUTAR SI YA EXISTE LA BASE
					}
				} else {
					dispose();
					id_equipos(); // OBTENER EL VALOR MAYOR DEL NUMERO DE ID DE EQUIPO
					lc=new Licencia(soft, vS, logo);
					c=lc.getC();
				}
		} else {
			dispose();
			// Reached only when ini.dat is absent and Conexion failed, after its error dialog has
			// been closed.
			System.exit(0);
		}
	}
	
	// SI NO EXISTE c.dat LO CREA, ELIMINA ini.dat Y TERMINA EL PROGRAMA
	private void Control(){
		Path currentRelativePath = Paths.get("");
		String s = currentRelativePath.toAbsolutePath().toString() + File.separator;
		File c = new File(s+"c.dat");
		if(!c.exists()){
			File f = new File(s+"ini.dat");
			f.delete();
			try {
				// A failure to create the marker is only printed; the dialog and exit still
				// follow.
				c.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			JDialog dp = new JOptionPane("<html>"+ (idm.equals("es")
					?"Estructura de licencia válida de click en aceptar ":"Valid license structure on click accept ")+"<br>" + 
					(idm.equals("es")?" y ejecute nuevamente el software":" and re-run the software")+"</html>", JOptionPane.WARNING_MESSAGE)
					.createDialog(idm.equals("es")?"Estructuración activa":"Structuring active");
			dp.setAlwaysOnTop(true);
			dp.setIconImage(logo.getImage());
			dp.setVisible(true);
			System.exit(0);
		}
	}

	/**
	 * k.leer() supplies the stored license fields: index 3 is the type and index 2 the start date
	 * as yyyy-MM-dd. A type other than the three handled here returns without any dialog or
	 * animation.
	 */
	private void LeerValidarBaseFile() {
		// CAMBIAR IDIOMA MENSAJES DE INFORMACIÓN DE SISTEMA
		JOptionPane.setDefaultLocale(idm.equals("es")?new java.util.Locale("es"):java.util.Locale.ENGLISH);
		// ESTRUCTURA DE LICENCIA VALIDA
		Control();
		if (k.leer()[3].toString().equals("PRUEBA")) {
			try {
				Date fecha = new SimpleDateFormat("yyyy-MM-dd").
						parse(k.leer()[2].toString());
				// Example: a start date 10 days ago with tiempo 30 gives t = 10, so the dialog
				// reports 20 days left.
				int t = cuenta(fecha, new Date());
				if (t < tiempo) {
					JDialog dp = new JOptionPane("<html>"+(idm.equals("es")
					?"Su licencia es válida por:"
							:"Your license is valid for:")
					+ "<p>" +
					(tiempo-t)+((tiempo-t)>1?(idm.equals("es")?" días":" days"):(idm.equals("es")?" día":" day"))
					+ "</html>", JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, icon.redim(icon.ok, 25, 25))
							.createDialog(idm.equals("es")?"Licencia":"License");
					dp.setAlwaysOnTop(true);
					dp.setIconImage(logo.getImage());
					dp.setVisible(true);
					dispose();
					Carga(); // ANIMACIÓN DE CARGA
				} else {
					dispose();
					this.getToolkit().beep();
					JOptionPane p=null;
					// Two prompt texts: the plain one, and one that warns that features will be
					// limited when the user may continue.
					if(seguir_usando==false){
						p = new JOptionPane((idm.equals("es")
								?"Lo sentimos su licencia de prueba ha terminado":"Sorry, your trial license is over")
								+ "\n" + 
						(idm.equals("es")
							?"¿Desea comprar una licencia completa o activar alguna existente?"
									:"Do you want to buy a full license or activate an existing license?") , JOptionPane.YES_NO_OPTION, 0,icon.redim(icon.shop, 32, 32));
						JDialog d=p.createDialog(idm.equals("es")?"Licencia":"License");
						d.setAlwaysOnTop(true);
						d.setIconImage(logo.getImage());
						d.setVisible(true);
					} else{
						p = new JOptionPane((idm.equals("es")
								?"Lo sentimos su licencia de prueba ha terminado":"Sorry, your trial license is over")
								+ "\n\n" + (idm.equals("es")
										?"Podrá seguir usando el software, pero ya no será posible"
												:"You may continue to use the software, but it will no longer be possible")+"\n" + 
										(idm.equals("es")
												?(soft.contains("CLIC-MD") || soft.contains("ICC")?"ingresar nuevas estaciones meteorológicas ":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"ingresar nuevos sitios":""))
												:((soft.contains("CLIC-MD") || soft.contains("ICC")?"insert new meteorological stations ":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"insert new sites ":""))))
												+(soft.contains("CLIC-MD") || soft.contains("ICC")?"\n":" ")+
										(idm.equals("es")
												?(soft.contains("CLIC-MD") || soft.contains("ICC")?"e información climática.":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"e información relacionada.":""))
												:(soft.contains("CLIC-MD") || soft.contains("ICC")?"and climate information.":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"and related information":"")))
										+"\n\n"+ (idm.equals("es")
									?"¿Desea comprar una licencia completa o activar alguna existente?"
											:"Do you want to buy a full license or activate an existing license?") , JOptionPane.YES_NO_OPTION, 0,icon.redim(icon.shop, 32, 32));
						JDialog d=p.createDialog(idm.equals("es")?"Licencia":"License");
						d.setAlwaysOnTop(true);
						d.setIconImage(logo.getImage());
						d.setVisible(true);
					}
					// getValue is null when the dialog is closed without a choice, and
					// String.valueOf turns that into the text "null"; a button gives "0" (yes) or
					// "1" (no).
					String r = String.valueOf(p.getValue());
					if (r == null || r.equals("null")) {
						dispose();
						System.exit(0);
					} else {
						// Yes opens the purchase page, deletes ini.dat so the next start goes
						// online, opens the Licencia form, and sets done so Run will not start a
						// new Carga.
						if (Integer.parseInt(r) == JOptionPane.YES_OPTION) {
							Entrar_URL(URL);
							new File(dir+"ini.dat").delete();
							lc=new Licencia(soft, vS, logo); // COMPRA DE LICENCIA
							c=lc.getC();
							done = true;
						} else if (Integer.parseInt(r) == JOptionPane.NO_OPTION) {
							done = false;
							dispose();
							JDialog d1 = new JOptionPane((idm.equals("es")
									?"Gracias por probar el software":"Thanks for testing the software") + "\n" +
							        "Northwind Labs, Applied Tools Group" , JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
							        icon.redim(icon.skiu, 64, 74)).createDialog(idm.equals("es")?"Información":"Information");
							d1.setAlwaysOnTop(true);
							d1.setIconImage(logo.getImage());
							d1.setVisible(true);
							Thread[] all = new Thread[Thread.activeCount()];
							Thread.enumerate(all);
							if(seguir_usando==true){
								// ANIMACIÓN DE CARGA
								Carga();
							} else System.exit(0);
						} else {
							dispose();
							System.exit(0);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				System.exit(0);
			}
		} else if (k.leer()[3].toString().equals("COMPLETA")) {
			dispose();
			Carga(); // ANIMACIÓN DE CARGA
		} else if (k.leer()[3].toString().equals("ESTUDIANTE")) {
			try {
				Date fecha = new SimpleDateFormat("yyyy-MM-dd").
						parse(k.leer()[2].toString());
				int t = cuenta(fecha, new Date());
				// Student licenses last a fixed 365 days, whatever tiempo is.
				int resto_tiempo=365;
					if(t < resto_tiempo){
						JDialog dp = new JOptionPane("<html>"+(idm.equals("es")
								?"Su licencia es válida por:"
										:"Your license is valid for:")
								+ "<p>" +
								(resto_tiempo-t)+((resto_tiempo-t)>1?(idm.equals("es")?" días":" days")
										:(idm.equals("es")?" día":" day")) + "</html>", JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,icon.ok)
								.createDialog(idm.equals("es")?"Licencia":"License");
						dp.setAlwaysOnTop(true);
						dp.setIconImage(logo.getImage());
						dp.setVisible(true);
						dispose();
						Carga(); // ANIMACIÓN DE CARGA
					} else {
						dispose();
						this.getToolkit().beep();
						JOptionPane p=null;
						if(seguir_usando==false){
							p = new JOptionPane((idm.equals("es")
									?"Lo sentimos su licencia de prueba ha terminado":"Sorry, your trial license is over")
									+ "\n" + (idm.equals("es")
									?"¿Desea comprar una licencia completa o activar alguna existente?"
									:"Do you want to buy a full license or activate an existing license?") , JOptionPane.YES_NO_OPTION, 0,icon.redim(icon.shop, 32, 32));
							JDialog d=p.createDialog(idm.equals("es")?"Licencia":"License");
							d.setAlwaysOnTop(true);
							d.setIconImage(logo.getImage());
							d.setVisible(true);
						} else {
							p = new JOptionPane((idm.equals("es")
									?"Lo sentimos su licencia de prueba ha terminado":"Sorry, your trial license is over")
									+ "\n\n" + (idm.equals("es")
											?"Podrá seguir usando el software, pero ya no será posible"
											:"You may continue to use the software, but it will no longer be possible")+"\n" + 
											(idm.equals("es")
													?(soft.contains("CLIC-MD") || soft.contains("ICC")?"ingresar nuevas estaciones meteorológicas ":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"ingresar nuevos sitios":""))
													:((soft.contains("CLIC-MD") || soft.contains("ICC")?"insert new meteorological stations ":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"insert new sites ":""))))
													+(soft.contains("CLIC-MD") || soft.contains("ICC")?"\n":" ")+
											(idm.equals("es")
													?(soft.contains("CLIC-MD") || soft.contains("ICC")?"e información climática.":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"e información relacionada.":""))
													:(soft.contains("CLIC-MD") || soft.contains("ICC")?"and climate information.":(soft.contains("S&E") || soft.contains("PLAGAS") || soft.contains("AGRIWATER")?"and related information":"")))
									+"\n\n"+ (idm.equals("es")
									?"¿Desea comprar una licencia completa o activar alguna existente?"
									:"Do you want to buy a full license or activate an existing license?") , JOptionPane.YES_NO_OPTION, 0,icon.redim(icon.shop, 32, 32));
							JDialog d=p.createDialog(idm.equals("es")?"Licencia":"License");
							d.setAlwaysOnTop(true);
							d.setIconImage(logo.getImage());
							d.setVisible(true);
						}
						String r = String.valueOf(p.getValue());
						if (r == null || r.equals("null")) {
							dispose();
							System.exit(0);
						} else {
							if (Integer.parseInt(r) == JOptionPane.YES_OPTION) {
								Entrar_URL(URL);
								new File(dir+"ini.dat").delete();
								lc=new Licencia(soft, vS, logo); // COMPRA DE LICENCIA
								c=lc.getC();
								done = true;
							} else if (Integer.parseInt(r) == JOptionPane.NO_OPTION) {
								done = false;
								dispose();
								JDialog d1 = new JOptionPane((idm.equals("es")
										?"Gracias por probar el software":"Thanks for testing the software") + "\n" + 
										"Northwind Labs, Applied Tools Group", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
										icon.redim(icon.skiu, 64, 74)).createDialog(idm.equals("es")?"Información":"Information");
								d1.setAlwaysOnTop(true);
								d1.setIconImage(logo.getImage());
								d1.setVisible(true);
								Thread[] all = new Thread[Thread.activeCount()];
								Thread.enumerate(all);
								if(seguir_usando==true){
									// ANIMACIÓN DE CARGA
									Carga();
								} else System.exit(0);
							} else {
								dispose();
								System.exit(0);
							}
						}
					}	
			} catch (ParseException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
	}

	/**
	 * Returns finish, which stays false until Run has copied the result of Carga.isDone.
	 */
	public Boolean isDone() {
		return finish;
	}
	
	/**
	 * The presence of ini.dat marks locally stored license data.
	 */
	private boolean ValidarBaseFile() {
		if (new File(dir + "ini.dat").exists())
			return true;
		else return false;
	}
	
	/**
	 * c.dat is the marker file created by Control.
	 */
	private boolean ValidarC() {
		if (new File(dir + "c.dat").exists())
			return true;
		else return false;
	}

	/**
	 * Opens a TCP connection to a public web host on port 80 and closes it. Any exception, such as
	 * an unresolvable host or a refused connection, beeps, shows a modal error and returns false.
	 * No timeout is set, so the caller waits as long as the connect attempt lasts.
	 */
	public boolean Conexion() {
		String dirWeb = "www.google.com.mx";
		int puerto = 80;
		try {
			Socket s = new Socket(dirWeb, puerto);
			if(s.isConnected()){
			}
			s.close();
		} catch (Exception e) {
			this.getToolkit().beep();
			JDialog dp = new JOptionPane((idm.equals("es")
					?"No cuentas con una conexión a internet,":"You do not have an internet connection,") + "" + 
			(idm.equals("es")
					?" se necesita conexión a internet para validar el software"
			:" you need an internet connection to validate the software"), JOptionPane.ERROR_MESSAGE)
					.createDialog("Licencia");
			dp.setAlwaysOnTop(true);
			dp.setIconImage(logo.getImage());
			dp.setVisible(true);
			return false;
		}
		return true;
	}

	/**
	 * Posts the three hardware serials and the product name to getNumerIdEquipos.php and parses
	 * the reply as an int. A JSONException leaves the result at 0; a non-numeric reply throws
	 * NumberFormatException, which is not caught here.
	 */
	public int consultar() {
		int c=0;
		try {
			// OBTENER EL NUMERO DE ID DEL EQUIPO
			// SE REALIZA LA CONSULTA A LA BASE DE DATOS ONLINE
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_cpu", s.GetIdCPU());
			data.put("n_mobo", s.GetIdMobo());
			data.put("n_hdd", s.GetIdHDD());
			data.put("soft", soft);
			sv.Send("getNumerIdEquipos.php", data);
			c = Integer.parseInt(sv.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Posts the same serials to getIdEquipos.php, trims and parses each returned value, and
	 * returns the largest, e.g. " 3", "7 ", "5" gives 7. A null or empty reply gives 0.
	 */
	public int id_equipos(){
		int mayor = 0;
		int[] id_equipos = null;
		try {
			// Obtener el numero de id de pc si hay más de uno
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_cpu", s.GetIdCPU());
			data.put("n_mobo", s.GetIdMobo());
			data.put("n_hdd", s.GetIdHDD());
			data.put("soft", soft);
			sv.Send("getIdEquipos.php", data);
			String[] values=sv.getValues();
			if(values!=null && values.length>0){
				id_equipos = Arrays.stream(values).map(String::trim).mapToInt(Integer::parseInt).toArray();
				// Starting from the first element rather than 0 keeps the maximum correct when
				// every id is negative.
				mayor = id_equipos[0];
				for (int i = 0; i < id_equipos.length; i++) {
					if (id_equipos[i] > mayor) {
						mayor = id_equipos[i];
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mayor;
	}

	/**
	 * Sends the highest equipment id with the serials to Valid.php and writes the first five
	 * returned values through k in reply order. A reply with fewer than five values throws an
	 * index exception that is not caught. Returns false only after a JSONException.
	 */
	private boolean cargarLic() {
		try {
			int id = id_equipos();
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_cpu", s.GetIdCPU());
			data.put("n_mobo", s.GetIdMobo());
			data.put("n_hdd", s.GetIdHDD());
			data.put("id_eq", id);
			data.put("soft", soft);
			sv.Send("Valid.php", data);
			String[] values=sv.getValues();
			k.escribe(values[0]);
			k.escribe(values[1]);
			k.escribe(values[2]);
			k.escribe(values[3]);
			k.escribe(values[4]);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Formats each date in the default-locale MEDIUM style and parses it back, which drops the
	 * time of day, then divides the millisecond gap by 86400000. Example: a start of yesterday
	 * evening and a check this morning still count 1 day.
	 */
	private int cuenta(Date fechainicial, Date fechafinal) {
		String fechainiciostring = "";
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		fechainiciostring = df.format(fechainicial);
		try {
			fechainicial = df.parse(fechainiciostring);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		String fechafinalstring = df.format(fechafinal);
		try {
			fechafinal = df.parse(fechafinalstring);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		long fechainicialms = fechainicial.getTime();
		long fechafinalms = fechafinal.getTime();
		long diferencia = fechafinalms - fechainicialms;
		double dias = Math.floor(diferencia / (1000 * 60 * 60 * 24));
		return ((int) dias);
	}

	/**
	 * Opens the URL in the default browser only when the desktop supports browsing, and otherwise
	 * does nothing. A malformed URI or a browse failure shows a no-internet error.
	 */
	private void Entrar_URL(String url) {
		try {
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.BROWSE)) {
					desktop.browse(new URI(url));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, idm.equals("es")?
					"Error no tienes acceso a internet"
					:"Error you do not have internet access", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Starts a separate JVM on soft + ".jar" in the working directory without waiting for it or
	 * reading its output.
	 */
	public void launch() {
		Path currentRelativePath = Paths.get("");
		String dir = currentRelativePath.toAbsolutePath().toString() + File.separator;
		// The array form of exec passes the jar path as a single argument even if it contains
		// spaces.
		String[] run = { "java", "-jar", dir + soft + ".jar" };
		try {
			Runtime.getRuntime().exec(run);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reuses the Carga taken from the Licencia form when one exists; otherwise builds a new one
	 * only when the user has not chosen to buy. finish is taken from the Carga after animar
	 * returns.
	 */
	private void Run(){
		if(c!=null){
			c.cargar(logo);
			c.animar();
			finish = c.isDone();
		} else {
			if(done==false){
				c=new Carga();
				c.cargar(logo);
				c.animar();
				finish = c.isDone();
			}
		}
	}
	
	/**
	 * Wrapper that every successful branch calls to reach the loading animation.
	 */
	private void Carga() {
		// ANIMACIÓN DE CARGA
		Run();
	}

}
