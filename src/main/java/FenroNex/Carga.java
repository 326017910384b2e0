/*
 * Shows a borderless splash window holding a scaled logo and a progress bar, then animates the bar
 * from a background worker. Callers set the name and version, call cargar to build and show the
 * window, then call animar to start the worker; isDone waits for that worker's result.
 */
package FenroNex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;

public class Carga extends JWindow {
	private static final long serialVersionUID = 1L;
	private JLabel lb;
	private JProgressBar bp;

	/**
	 * Steps through texto once, half a second per entry, so the nine entries take about 4.5
	 * seconds before the window is disposed; bp must already exist, so cargar has to run before
	 * animar.
	 */
	public class hilo extends SwingWorker<Boolean, Void> {
		@Override
		protected Boolean doInBackground() throws Exception {
			try {
				for (int i = 0; i < texto.length; i++) {
					bp.setValue(i);
					// The percentage is the index times ten, so the last entry, index 8, reads
					// "Pre-interface 80%".
					bp.setString(texto[i] + " " + bp.getValue() * 10 + "%");
					Thread.sleep(500);
					toFront();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			done();
			dispose();
			return true;
		}

		@Override
		protected void done() {
			super.done();
		}
	}
	private String[] texto = {"Loading","Algorithms","Configuration","Libraries","Modules","Icons","Interface","SMBD","Pre-interface"};
	private String nombre_software;
	private String version;
	public void setNombre_software(String nombre_software) {this.nombre_software = nombre_software;}public void setVersion(String version) {this.version = version;}
	/**
	 * Created once with the window, and a SwingWorker is designed to run only once, so animar
	 * starts the animation a single time for each Carga.
	 */
	private hilo h = new hilo();

	public void cargar(ImageIcon logo) {
		setBackground(new Color(0, 0, 0, 0));
		setSize(new Dimension(350, 330));
		setLocationRelativeTo(null);
		toFront();
		lb = new JLabel();
		lb.setToolTipText(nombre_software+" "+version);
		lb.setIcon(new ImageIcon(logo.getImage().getScaledInstance(300, 290, Image.SCALE_AREA_AVERAGING)));
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		add(lb, BorderLayout.CENTER);
		// The bar's maximum equals the entry count, nine, while the worker's highest value is
		// eight.
		bp = new JProgressBar(0, texto.length);
		bp.setToolTipText("Cargando...");
		bp.setPreferredSize(new Dimension(100, 30));
		bp.setBorder(new LineBorder(Color.BLACK));
		bp.setForeground(new Color(135, 206, 250));
		bp.setBackground(Color.WHITE);
		bp.setStringPainted(true);
		bp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		add(bp, BorderLayout.SOUTH);
		setVisible(true);
	}

	public void animar() {h.execute();}
	
	public hilo hilo() {return h;}
	
	public Boolean isDone() {try {return h.get();}catch (InterruptedException e) {e.printStackTrace();}catch (ExecutionException e) {e.printStackTrace();}return rootPaneCheckingEnabled;}
}
