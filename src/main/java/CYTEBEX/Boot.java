/*
 * Keeps a single running copy of the program by holding a local server port. When the port is
 * already taken, it shows an error and ends the process about two seconds later. ejecutar simply
 * reports control's result.
 */
package CYTEBEX;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

public class Boot {
	
	private String soft;
	private String vs;

	public Boot(String soft,String vs) {
		
		this.soft=soft;
		this.vs=vs;
		
	}
	
	private static ServerSocket puerto;

	/**
	 * Single-instance check. Binding local port 1250 succeeds only while no other process holds
	 * it, and the socket stays bound in puerto while this program runs.
	 */
	public boolean control(){
		
		try{
			puerto= new ServerSocket(1250);
			
			return true;
			
			}catch(IOException e){
				
				// The timer must start before showMessageDialog, because that call blocks this
				// thread until the dialog closes; the timer's Escape keypress is what closes it.
				timer();
			    JOptionPane.showMessageDialog ( null,
	            		"Ya se esta corriendo el software '"+soft+"' "+vs+" por el momento",
	            		"Error..", JOptionPane.ERROR_MESSAGE);
		}
			return false;

	}
	
	public boolean ejecutar(){
		
		 if(control()==true){
		
		return true;
		
		}
		
		return false;
		
	}
	
	public void timer(){
		
		TimerTask timer = new TimerTask() {

			int c=0;
			// Ticks fire at 0, 1 and 2 seconds, so the third run, at about 2 seconds, presses
			// Escape and then calls System.exit(0).
			public void run() {
				++c;
				if (c == 3) {
					try {
						Robot rb = new Robot();
						rb.keyPress(KeyEvent.VK_ESCAPE);
						rb.keyRelease(KeyEvent.VK_ESCAPE);
						System.exit(0);
					} catch (AWTException e) {
						e.printStackTrace();
					}
				}
			}

		};
		
			Timer time = new Timer();
			time.schedule(timer, 0, 1000);
			
		}

	
		
}
