/*
 * Shows a borderless loading window with the logo and a progress bar, then opens the language
 * window. The constructor builds the window in cargar. animar then starts a background thread that
 * advances the bar through the texto captions every half second. At the end it disposes the splash
 * and creates Ifz_idioma on the event thread.
 */
package ZALVARO;

import FUNCTION.Cursores;

import ICON.Iconos;

import IDM.Ifz_idioma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class Splash extends JWindow{
	private static final long serialVersionUID = -6623402279917185376L;
	private String texto[]={"Loading","Algorithms","Configuration","Libraries","Modules",
			                "Icons","Interface","SMBD","Interface"};
	private JProgressBar bp;
	private JLabel nt;
	private Cursores cursor=new Cursores();
	private Iconos icon=new Iconos();
	public Splash() {
		cargar();
		animar();
	}
	public void cargar(){
		// Zero alpha makes the window background fully transparent, so only the logo and the bar
		// are visible.
		setBackground(new Color(255,255,255,0));
		setSize(new Dimension(350, 330));
		setLocationRelativeTo(null);
		toFront();
		nt=new JLabel();
		nt.setToolTipText("VLcc v1.0");
		nt.setIcon(icon.redim(icon.Logo, 350, 270));
		nt.setHorizontalAlignment(JLabel.CENTER);
		nt.setVerticalAlignment(JLabel.CENTER);
		nt.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		add(nt,BorderLayout.CENTER);
		// The maximum is the caption count, 9, while the loop sets at most 8, so the bar stops one
		// step short of full.
		bp=new JProgressBar(0,texto.length);
		bp.setToolTipText("Cargando...");
		bp.setPreferredSize(new Dimension(100, 30));
		bp.setBorder(new LineBorder(Color.BLACK));
		bp.setBackground(Color.WHITE);
		bp.setStringPainted(true);
		bp.setCursor(cursor.espera());
		add(bp,BorderLayout.SOUTH);
		setVisible(true);
	}
	public void animar() {
		Runnable mi=new Runnable(){
			public void run(){
				try {
					for(int i=0;i<texto.length;i++){
						final int paso=i;
						// The label shows value*10, not the bar's fraction. For example, i=8 shows
						// "Interface 80%". The bar and the windows are changed on the event thread.
						SwingUtilities.invokeLater(() -> {
							bp.setValue(paso);
							bp.setString(texto[paso]+" "+(bp.getValue()*10)+"%");
						});
						Thread.sleep(500);
						SwingUtilities.invokeLater(() -> toFront());	
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// This sits outside the try, so even if the loop is interrupted or fails, the
				// splash still closes and the language window still opens.
				SwingUtilities.invokeLater(() -> {
					dispose();
					new Ifz_idioma();
				});
			}
		};
		new Thread(mi).start();
	}
}
