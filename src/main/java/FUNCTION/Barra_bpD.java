package FUNCTION;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Barra_bpD extends JDialog{
	private static final long serialVersionUID = -2432654100557299185L;
	private JProgressBar bp;
	private volatile boolean mostrando, cerrado;
	public Barra_bpD(Window padre) {
		super(padre);
		// Undecorated, with a fully transparent background, so only the progress bar shows.
		setUndecorated(true);
		getRootPane().setOpaque(false);
        getContentPane().setBackground(new Color(0, 0, 0, 0));
        setBackground(new Color(0, 0, 0,0));
		setSize(300, 30);
		setLocationRelativeTo(padre);
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
	
	}
	public void barra(int max){
		bp = new JProgressBar();
		bp.setMinimum(0);
		// Callers report zero-based indices, so when the last index max-1 is set the bar is full.
		bp.setMaximum(max-1);
		bp.setCursor(new Cursores().espera());
		bp.setStringPainted(true);
	
	}
	public void barra(){
		bp = new JProgressBar();
		bp.setMinimum(0);
		bp.setCursor(new Cursores().espera());
		bp.setStringPainted(true);
	
	}
	/**
	 * One of the barra overloads must run first, since bp is added here. setVisible blocks while
	 * this modal dialog is open; a worker that already ended has closed it, so it is not shown.
	 */
	public void Show(){
		this.add(bp);	
		mostrando = true;
		if(!cerrado) this.setVisible(true);
		mostrando = false;
	}
	/**
	 * The worker can end while Show is still opening this modal dialog, before its loop can be
	 * left: it is then disposed again until Show returns.
	 */
	@Override
	public void dispose() {
		cerrado = true;
		super.dispose();
		if(mostrando) new Timer(100, e -> {
			((Timer) e.getSource()).stop();
			if(mostrando) dispose();
		}).start();
	}
	/**
	 * Runs a worker's change to a table or a list on the event thread, where they are painted, and
	 * waits for it, so the worker reads its own changes back in order.
	 */
	public static void enEDT(Runnable cambio) {
		try {
			SwingUtilities.invokeAndWait(cambio);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
	public JDialog getPbp() {
		return this;
	}
	public JProgressBar getBp() {
		return bp;
	}

}
