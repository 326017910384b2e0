/*
 * Replaces the tab header of a panel already in a tabbed pane with its icon, its name and a close
 * button. The button removes that panel's tab when clicked. getEvento returns the button made by
 * the latest Integrar call, or null before any call.
 */
package FUNCTION;

import GUI.Bases;

import ICON.Iconos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class IntP_Button {
	private JButton boton;
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Bases bases;
	public void Integrar(final JPanel uno,String nombre,ImageIcon icono,final JTabbedPane p, Bases qbases){
		bases = qbases;
		final JPanel prueba = new JPanel();
        prueba.setOpaque(false);
		prueba.add(new JLabel(icono));
		prueba.add(new JLabel(nombre));
		// The header and button are kept out of focus, so clicking them does not move keyboard
		// focus.
		prueba.setFocusable(false);
		
		// The close icon is 18 pixels at rest, shrinks to 16 on rollover and grows to 20 when
		// pressed.
		boton = new JButton(icon.redim(icon.Exit, 18, 18));
		boton.setBorder(null);
		boton.setCursor(cursor.mano());
		boton.setRolloverIcon(icon.redim(icon.Exit, 16, 16));
		boton.setPressedIcon(icon.redim(icon.Exit, 20, 20));
		boton.setToolTipText("Cerrar pesta\u00f1a");
		boton.setContentAreaFilled(false);
		boton.setFocusable(false);
		 boton.addActionListener(
	                new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The tab index is looked up at click time, because closing or moving other
					// tabs changes positions after setup.
					p.remove(p.indexOfComponent(uno));
				}

	                });
		prueba.add(boton);
		// uno must already be a tab of p. Otherwise indexOfComponent gives -1 and
		// setTabComponentAt throws IndexOutOfBoundsException.
		p.setTabComponentAt(p.indexOfComponent(uno), prueba);
		
	}
	public JButton getEvento(){
		return boton;
	}

}
