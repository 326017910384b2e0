/*
 * Shared registry of the main frame, its four child components and the language control.
 * Plataforma fills it once after building those components and hands the same instance to each of
 * them, so any holder can reach the others. All fields stay null until then.
 */
package GUI;

import IDM.Idm_Control;

public class Bases{

	private Menus m;

	private Herramientas h;

	private Pestanas p;

	private Estado e;

	/**
	 * This field is read through getPf and setPf; getP returns the tab pane instead.
	 */
	private Plataforma P;
	
	//IDM
	private Idm_Control idm;
	
	public Menus getM() {
		return m;
	}


	public void setM(Menus m) {
		this.m = m;
	}


	public Herramientas getH() {
		return h;
	}


	public void setH(Herramientas h) {
		this.h = h;
	}


	public Pestanas getP() {
		return p;
	}


	public void setP(Pestanas p) {
		this.p = p;
	}


	public Estado getE() {
		return e;
	}


	public void setE(Estado e) {
		this.e = e;
	}


	public Plataforma getPf() {
		return P;
	}


	public void setPf(Plataforma p) {
		P = p;
	}


	public Idm_Control getIdm() {
		return idm;
	}


	public void setIdm(Idm_Control idm) {
		this.idm = idm;
	}
	
}
