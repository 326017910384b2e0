/*
 * Shows an undecorated credits window with the software title, names and logos, then opens the
 * Plataforma main window with the same Idm_Control after a timed progress bar. The constructor
 * builds the panel and the bar, starts a thread that moves the bar one step per second, and
 * registers Escape. The thread, Escape and the close button are three ways to finish. Escape and
 * the close button first interrupt the thread through the shared hilo field, then dispose the
 * dialog and open Plataforma themselves.
 */
package ZALVARO;

import FUNCTION.Cursores;

import GUI.Plataforma;

import ICON.Iconos;

import IDM.Idm_Control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class ZalvaRo extends JDialog implements ActionListener{
	private static final long serialVersionUID = -2188535661446820512L;
	private JProgressBar bp;
	private JButton cerrar;
	private Thread hilo;
	private Iconos icon=new Iconos();
	private Cursores cursor=new Cursores();
	private Idm_Control idm;
	public ZalvaRo(Idm_Control idm) {
		this.idm=idm;
		setUndecorated(true);
		setLayout(null);
		// The dialog is 1000 by 740, but the white panel covers only the top 650 pixels. The bar
		// and the close button sit below it at y 660, over the transparent background.
		setSize(new Dimension(1000,740));
		setLocationRelativeTo(null);
		setBackground(new Color(0,0,0,0));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		JPanel pnf=new JPanel();
		pnf.setLayout(null);
		pnf.setSize(1000, 650);
		pnf.setBackground(Color.WHITE);
		pnf.setBorder(new LineBorder(Color.BLACK));
		add(pnf);
		//Componentes del Panel
		componentes(pnf);
		//Para mostrar la barra de que esta cargando
		barra();
		Runnable mi=new Runnable(){
		public void run(){
			   try {
				    // The bar and the windows are changed on the event thread.
				    for(int i=0;i<8;i++){
				    	final int paso=i;
				    	SwingUtilities.invokeLater(() -> bp.setValue(paso));	
				    	Thread.sleep(1000);
				    }
				    SwingUtilities.invokeLater(() -> {
				    	dispose();
				    	new Plataforma(idm);
				    });		
			   }catch(Exception p) {
				   p.printStackTrace();
			   }
		}
	   };
		//Hilo que avanza la barra y abre la plataforma al terminar
		this.hilo=new Thread(mi);
		this.hilo.start();
		repaint();
		setVisible(true);
		// Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works whichever
		// component has focus.
		Cerrar(this);
	}
	public void Cerrar(final JDialog windowDialog) 
    { 
         ActionListener e =new ActionListener(){
        	public void actionPerformed(ActionEvent e) { 
                windowDialog.dispose(); 
                // Interrupting the thread in its sleep keeps it from opening a second Plataforma.
                hilo.interrupt();
                new Plataforma(idm);
         } };
         windowDialog.getRootPane().registerKeyboardAction(e, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), JComponent.WHEN_IN_FOCUSED_WINDOW); 
    } 
	private void barra(){
		// The maximum of 8 matches the loop count in the constructor.
		bp=new JProgressBar(0,8);
		bp.setBounds(0,660, 950, 25);
		bp.setBorder(new LineBorder(Color.BLACK));
		bp.setStringPainted(true);
		add(bp);
		cerrar=new JButton();
		cerrar.setIcon(icon.redim(icon.cerrar, 20, 20));
		cerrar.setRolloverIcon(icon.redim(icon.cerrar, 18, 18));
		cerrar.setToolTipText("Cerrar");
		cerrar.setCursor(cursor.mano());
		cerrar.setBorder(null);
		cerrar.setOpaque(false);
		cerrar.setContentAreaFilled(false);
		cerrar.setFocusPainted(false);
		// x 980 plus a width of 20 puts the button at the right edge of the 1000-pixel dialog.
		cerrar.setBounds(980, 660, 20, 20);
		cerrar.addActionListener(this);
		add(cerrar);
			
	}
	public  void componentes(JPanel pnf) {
		JLabel secretaria=new JLabel();
		secretaria.setBounds(20, 20, 700, 150);
		pnf.add(secretaria);
		JLabel nombre_software=new JLabel();
		// Here isIdm() true gives the Spanish text, the opposite of the idm flag in Time, where
		// true means English.
		nombre_software.setText(idm.isIdm()?"<html><center>"
				+ "<FONT FACE='Arial' SIZE=7 COLOR=Black>"+ 
			"<center>Software para evaluar la <br>"
			+ "vulnerabilidad de los asentamientos <br>"
			+ "humanos ante el cambio climático."
			+ "</center>"
			+ "</FONT>"
			+ "</html>":
			     "<html><center>"
			     + "<FONT FACE='Arial' SIZE=7 COLOR=Black>"+ 
			     "<center>Software to assess <br>"+ 
			     "the vulnerability of human <br>"+
			     "settlements to climate change"+
			     "</center>"
				 + "</FONT>"+
				 "</html>");
		nombre_software.setBounds(30,170,700,200);
		pnf.add(nombre_software);
		JLabel Dr=new JLabel();
		// Follows the same language rule as the title: isIdm() true picks the Spanish titles for
		// the names.
		Dr.setText(idm.isIdm()?"<html>"
				+ "<h1>"+
				"Dr. Martín Olvera<br>"+
				"I.S.C. Rubén Salinas <br>" + 
				"Dra. Lucía Medina <br>"+
				"Dra. Carmen Ortega<br>"+
				"M.G Héctor Villalobos<br></h1></html>":
						
			"<html>"
			+ "<h1>"+
			"Ph. D. Martín Olvera<br>"+
			"Eng. Rubén Salinas <br>" +
			"Ph. D Lucía Medina <br>"+
			"Ph. D. Carmen Ortega<br>"+
			"M. in G. Héctor Villalobos<br></h1></html>");
		Dr.setBounds(200, 400, 370, 150);
		pnf.add(Dr);
		JLabel banner=new JLabel();
		// The banner starts at x 700 and is 450 wide in a 1000-wide panel, so only its left 300
		// pixels are visible.
		banner.setIcon(icon.redim(icon.Banner, 450, 650));
		banner.setBounds(700, 0, 450, 650);
		pnf.add(banner);
		JLabel UNAM=new JLabel();
		UNAM.setIcon(icon.redim(icon.UNAM, 70, 80));
		UNAM.setBounds(30, 50, 70, 80);
		pnf.add(UNAM);
		JLabel geofisica=new JLabel();
		geofisica.setBounds(680, 550, 100, 90);
		pnf.add(geofisica);
		JLabel ciga=new JLabel();
		ciga.setIcon(icon.redim(icon.CIGA, 330, 70));
		ciga.setBounds(80, 60, 330, 70);
		pnf.add(ciga);
		JLabel luga=new JLabel();
		luga.setBounds(450, 560, 100, 70);
		pnf.add(luga);
		JLabel skiu=new JLabel();
		skiu.setIcon(icon.redim(icon.Skiu, 70, 90));
		skiu.setBounds(600, 50, 70, 90);
		pnf.add(skiu);
	}
	
	/**
	 * Same exit as Escape: interrupt the timer thread, close, then open Plataforma.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==cerrar) {
			this.hilo.interrupt();
			dispose();
			new Plataforma(idm);
		}
	}
}
