/*
 * Creates an empty toolbar for the top of the main frame. It keeps the language control and the
 * Bases but adds no buttons.
 */
package GUI;

import IDM.Idm_Control;

import javax.swing.JToolBar;

public class Herramientas extends JToolBar{

	private static final long serialVersionUID = 4143411537975070581L;

	private Bases bases;
	//IDM
	private Idm_Control idm;

	public Herramientas(Idm_Control idm) {
		this.idm=idm;
	}


	public void setBases(Bases bases){
		this.bases=bases;
	}
	
}
