/*
 * Builds a panel framed by a titled border in plain 15-point Tahoma with the given title colour;
 * each agregar call replaces both panel and border, so it must run before either getter.
 */
package FUNCTION;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AgrP {
	private JPanel panel;
	private TitledBorder tilt;
	public TitledBorder getTilt() {
		return tilt;
	}
	public void agregar(String nombre, Color  color){
		panel = new JPanel();
		tilt = new TitledBorder(nombre);
		tilt.setTitleColor(color);
		tilt.setTitleFont(new Font("Tahoma", Font.PLAIN, 15));
		panel.setBorder(tilt);
	}
	public JPanel getPanel() {
		return panel;
	}
	
}
