/*
 * Opens each analysis panel as a tab in the shared tab pane from bases and refuses a second copy.
 * Every pXX method builds a fresh panel and asks validar whether its name is already present. Only
 * then does it add the tab, attach the header through Integrar with a 26×26 icon and select the
 * tab. setBases must be called before any pXX method, because validar and the tab calls
 * dereference bases.
 */
package IFZ;

import FUNCTION.IntP_Button;

import GUI.Bases;

import ICON.Iconos;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class Ifz_control {

	private Iconos icon = new Iconos();
	private IntP_Button BCerPest = new IntP_Button();

	private IFz_PI pi;
	private Ifz_VG vg;
	private Ifz_VG_ vg_;
	private IFz_VS vs;
	private IFz_VLcc cc;
	private Bases bases;

	/**
	 * Este método es usado para validar si un panel ya ha sido agregado a una
	 * pestaña dentro del programa.
	 * 
	 * @param est panel a validar
	 * @return true si el panel puede agregarse
	 */
	private boolean validar(JComponent est) {

		boolean valido = true;
		// When bases.getP().validar returns true, the name is taken. The panel is then refused
		// with a warning built from IFz.C.msj, the lowercased panel name and IFz.C.msj1.
		if (!bases.getP().validar(est.getName())) {
			valido = true;
		} else {
			JOptionPane
					.showMessageDialog(bases.getPf(),
							bases.getIdm().etiqueta("IFz.C.msj") + " " + est.getName().toLowerCase() + " "
									+ bases.getIdm().etiqueta("IFz.C.msj1"),
							bases.getIdm().etiqueta("IFz.C.tit"), JOptionPane.WARNING_MESSAGE,
							icon.redim(icon.Warning, 30, 30));
			valido = false;
		}

		return valido;
	}

	public void pPI() {

		// The panel is constructed before validar runs, so a refused duplicate still costs a full
		// build and replaces the reference held in pi.
		pi = new IFz_PI(bases);
		if (validar(pi)) {
			// The same label key gives both the tab title and the Integrar header, so editing it
			// in the language files changes both together.
			bases.getP().addTab(bases.getIdm().etiqueta("IFz.C.PI"), pi);
			BCerPest.Integrar(pi, bases.getIdm().etiqueta("IFz.C.PI"), icon.redim(icon.PI, 26, 26), bases.getP(),
					bases);
			bases.getP().setSelectedComponent(pi);
		}

	}

	public void pVG() {
		vg = new Ifz_VG(bases);
		if (validar(vg)) {
			bases.getP().addTab(bases.getIdm().etiqueta("IFz.C.VG"), vg);
			BCerPest.Integrar(vg, bases.getIdm().etiqueta("IFz.C.VG"), icon.redim(icon.VG, 26, 26), bases.getP(),
					bases);
			bases.getP().setSelectedComponent(vg);
		}

	}

	public void pVG_() {
		vg_ = new Ifz_VG_(bases);
		if (validar(vg_)) {
			// The tab title, shown by Integrar's header too, gets " automático" appended.
			bases.getP().addTab(bases.getIdm().etiqueta("IFz.C.VG") + " automático", vg_);
			BCerPest.Integrar(vg_, bases.getIdm().etiqueta("IFz.C.VG") + " automático", icon.redim(icon.VG, 26, 26), bases.getP(),
					bases);
			bases.getP().setSelectedComponent(vg_);
		}

	}

	public void pVS() {
		vs = new IFz_VS(bases);

		if (validar(vs)) {
			bases.getP().addTab(bases.getIdm().etiqueta("IFz.C.VS"), vs);
			BCerPest.Integrar(vs, bases.getIdm().etiqueta("IFz.C.VS"), icon.redim(icon.VS, 26, 26), bases.getP(),
					bases);
			bases.getP().setSelectedComponent(vs);
		}

	}

	public void pCC() {
		cc = new IFz_VLcc(bases);
		if (validar(cc)) {
			bases.getP().addTab(bases.getIdm().etiqueta("IFz.C.Index"), cc);
			BCerPest.Integrar(cc, bases.getIdm().etiqueta("IFz.C.Index"), icon.redim(icon.CC, 26, 26), bases.getP(),
					bases);
			bases.getP().setSelectedComponent(cc);
		}

	}

	public void setBases(Bases bases) {
		this.bases = bases;
	}

}
