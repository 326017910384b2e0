/*
 * Wraps a fixed-size, application-modal dialog with absolute positioning, centred on its parent;
 * Crear must run before Show or getDgm, which otherwise meet a null dialog.
 */
package FUNCTION;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

public class AgrDialog {
	private JDialog dgm;

	
	public JDialog getDgm() {
		return dgm;
	}

	public void Crear(Window padre,String tit, int w, int h){
		dgm = new JDialog(padre,Dialog.ModalityType.APPLICATION_MODAL);
		dgm.setTitle(tit);
		dgm.setResizable(false);
		dgm.setSize(new Dimension(w, h));
		dgm.setLocationRelativeTo(padre);
		dgm.setLayout(null);
	}
	public void Show(){
		dgm.setVisible(true);
	}
}
