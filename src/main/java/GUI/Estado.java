/*
 * Builds the bottom status bar as a non-floating toolbar of six transparent, fixed-width panels,
 * separated by spacers. The panels hold labels for version, "UNAM", a description, the current
 * record, the total records and a clock. The constructor calls idm.LoadText before any label text
 * is read. The record labels change through registro_actual and registro_totales. The clock is
 * refreshed every second by a java.util.Timer that passes each update to the event thread.
 */
package GUI;

import IDM.Idm_Control;

import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class Estado extends JToolBar{

	private static final long serialVersionUID = 3555102811162437077L;

	private JLabel software,escuela,descrip,regac,regt,hora;
	private JPanel p1,p2,p3,p4,p5,p6;
	private Bases bases;
	private Idm_Control idm;

	public Estado(Idm_Control idm) {
		this.idm=idm;
		idm.LoadText();
		Functions();
	}

	private void Functions(){
		setDoubleBuffered(true);
		setFloatable(false);
		setPreferredSize(new Dimension(200, 30));
		Status();
	}

	private void Status(){
		p1=new JPanel();
		// Alpha 0 makes the panel fill fully transparent, so the toolbar shows through. Where a
		// panel gets two setBackground calls, only the last one takes effect.
		p1.setBackground(new Color(0,0,0,0));
		p1.setPreferredSize(new Dimension(100, 30));
		p1.setDoubleBuffered(true);
		software=new JLabel(idm.etiqueta("Version"));
		software.setDoubleBuffered(true);
		p1.add(software);
		add(p1);
		addSeparator(new Dimension(10, 30));
		p2=new JPanel();
		p2.setBackground(Color.BLACK);
		p2.setBackground(new Color(0,0,0,0));
		p2.setPreferredSize(new Dimension(120, 30));
		p2.setDoubleBuffered(true);
		escuela=new JLabel(idm.etiqueta("UNAM"));
		escuela.setDoubleBuffered(true);
		p2.add(escuela);
		add(p2);
		addSeparator(new Dimension(5, 30));
		p3=new JPanel();
		p3.setBackground(new Color(0,0,0,0));
		p3.setPreferredSize(new Dimension(330, 30));
		p3.setDoubleBuffered(true);
		descrip=new JLabel("");
		descrip.setDoubleBuffered(true);
		p3.add(descrip);
		add(p3);
		addSeparator(new Dimension(5, 30));
		p4=new JPanel();
		p4.setBackground(Color.CYAN);
		p4.setBackground(new Color(0,0,0,0));
		p4.setPreferredSize(new Dimension(160, 30));
		p4.setDoubleBuffered(true);
		regac=new JLabel();
		regac.setToolTipText("Registro actual");
		regac.setDoubleBuffered(true);
		p4.add(regac);
		add(p4);
		addSeparator(new Dimension(5, 30));
		p5=new JPanel();
		p5.setBackground(Color.YELLOW);
		p5.setBackground(new Color(0,0,0,0));
		p5.setPreferredSize(new Dimension(180, 30));
		p5.setDoubleBuffered(true);
		regt=new JLabel();
		regt.setToolTipText("Registros totales");
		regt.setDoubleBuffered(true);
		p5.add(regt);
		add(p5);
		addSeparator(new Dimension(5, 30));
		p6=new JPanel();
		p6.setBackground(new Color(0,0,0,0));
		p6.setPreferredSize(new Dimension(200, 100));
		p6.setDoubleBuffered(true);
		hora=new JLabel(idm.etiqueta("Hora"));
		hora.setDoubleBuffered(true);
		p6.add(hora);
		add(p6);
		// The clock starts while the bar is being built. Each call to update_fecha_hora starts
		// another Timer thread with its own task.
		update_fecha_hora();
	}

	public void update_fecha_hora(){
		// Refreshes the date/time label once per second
		TimerTask timer=new TimerTask() {

			@Override
			public void run(){
				// The "Minutos" label is wrapped in quotes so it appears as literal text between
				// date and time. A quote inside that label would break the pattern. hh is the
				// 12-hour clock (01-12), with a giving the AM/PM marker.
				// The label is changed on the event thread, where it is painted.
				SwingUtilities.invokeLater(() -> {
					hora.setText(idm.etiqueta("Fecha")+" "+new SimpleDateFormat("dd/MM/yyyy '"+idm.etiqueta("Minutos")+"' hh:mm:ss a").format(new Date()));
					updateUI();
				});
			}
		};
		// new Timer() runs on a non-daemon thread, so the program ends through System.exit or the
		// frame's EXIT_ON_CLOSE, not by this thread stopping.
		Timer time=new Timer();
		// A delay of 0 fills the label at once, then the task repeats every 1000 ms. At a fixed
		// rate, runs that were delayed are caught up in quick succession.
		time.scheduleAtFixedRate(timer, 0, 1000);
	}
	
	public void registro_actual(String texto){
		regac.setText("RA :"+texto);
		// validate re-lays out the bar after the text width changes, and repaint then redraws it.
		validate();
		repaint();
	}
	
	public void registro_totales(String texto){
		regt.setText("RT: "+texto);
		validate();
		repaint();
	}

	public JLabel getRegt() {
		return regt;
	}

	public JLabel getRegac() {
		return regac;
	}

	/**
	 * The setters only replace the field. A new label is not added to p4 or p5, so later
	 * registro_* calls update a label that is not on screen unless the caller adds it.
	 */
	public void setRegt(JLabel regt) {
		this.regt = regt;
	}

	public void setRegac(JLabel regac) {
		this.regac = regac;
	}
	
	public void setBases(Bases bases){
		this.bases=bases;
	}

}
