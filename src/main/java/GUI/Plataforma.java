/*
 * Creates the main window. The constructor loads text and then calls setVentana. That method adds
 * the menu bar, the tabs in the center, the toolbar at the north and the status bar at the south,
 * all sharing one Idm_Control. setBases then wires one shared Bases into every component, and only
 * after that is the window shown, so no action can run before the wiring.
 */
package GUI;

import ICON.Iconos;

import IDM.Idm_Control;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class Plataforma extends JFrame{

	private static final long serialVersionUID = -6588845152873772770L;

	private Iconos icon=new  Iconos();

	//Base del sistema
	private Bases bases=new Bases();

	private Menus m;

	private Herramientas h;

	private Pestanas p;

	private Estado e;

	//IDM
	private Idm_Control idm;

	public Plataforma(Idm_Control idm) {
		this.idm=idm;
		idm.LoadText();
		setVentana();
	}
	
	private void setVentana(){
		setIconImage(icon.Climate.getImage());
		setTitle(idm.etiqueta("Titulo"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(new Dimension(1024,724));
		// A null reference centers the window on the screen.
		setLocationRelativeTo(null);
		setResizable(true);
		setMenus();
		setPestañas();
		setHerramientas();
		setEstado();
		setBases();
		setVisible(true);
	}

	private void setMenus(){
		m=new Menus(idm);
		setJMenuBar(m);
	}

	private void setHerramientas(){
		h=new Herramientas(idm);
		add(h, BorderLayout.NORTH);
	}

	private void setPestañas(){
		p=new Pestanas(idm);
		add(p, BorderLayout.CENTER);
	}

	private void setEstado(){
		e=new Estado(idm);
		add(e, BorderLayout.SOUTH);
	}
	
	/**
	 * This has to run after all four components exist, because it stores them and calls setBases
	 * on each.
	 */
	private void setBases(){
		bases.setH(h);
		bases.setM(m);
		bases.setP(p);
		bases.setE(e);
		bases.setPf(this);
		bases.setIdm(idm);
		m.setBases(bases);
		h.setBases(bases);
		p.setBases(bases);
		e.setBases(bases);
	}

}
