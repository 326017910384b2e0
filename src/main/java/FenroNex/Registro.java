/*
 * Builds and shows an undecorated, always-on-top wait window with a localized license validation
 * message and a scaled loading icon. Nothing is built until Registrar is called; Licencia calls it
 * just before starting its server checks.
 */
package FenroNex;

import ICONBASE.Iconos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class Registro extends JFrame {
private static final long serialVersionUID = 3205051069467227631L;
private String idm;
private Iconos icon = new Iconos();
	public void Registrar() {
		idm = System.getProperty("user.language");
		setTitle(idm.equals("es") ? "Esperar":"Wait");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(new Dimension(300,120));
		setResizable(false);
		setLocationRelativeTo(null);
		// The title bar is removed, so the two-pixel black border on the panel is the only visible
		// edge, and the title set above is not shown.
		setUndecorated(true);
		JPanel borde = new JPanel();
		borde.setBorder(new LineBorder(Color.BLACK,2));
		borde.setLayout(null);
		add(borde);

		JLabel lbv = new JLabel();
		String responseWait = "<html>"+((idm.equals("es") ? "Validando licencia..." : "Validating license...")+"<br><br>"+"<p>" + (idm.equals("es") ? "El proceso demora alrededor de 1 a 3 minutos" : "The process takes around 1 to 3 minutes")+"<br><br>"+"<p>" + (idm.equals("es") ? "Espere por favor" :"Wait please"))+"</html>";
		lbv.setText(responseWait);
		lbv.setIcon(new ImageIcon(icon.load.getImage().getScaledInstance(120, 120, Image.SCALE_DEFAULT)));
		lbv.setBounds(0, 10, 300, 100);
		borde.add(lbv);
		
		setAlwaysOnTop(true);
		setVisible(true);
	}
}
