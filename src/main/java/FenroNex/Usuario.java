/*
 * Builds and shows a fixed-size form for a user's personal data, with the name field prefilled
 * from GetSeriales.getNameUser. The constructor does all the work: it creates six label and
 * text-field pairs, places the first five by absolute bounds and makes the window visible. Closing
 * the window ends the application.
 */
package FenroNex;

import CYTEBEX.GetSeriales;

import ICONBASE.Iconos;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Usuario extends JFrame{
	private static final long serialVersionUID = 4013436681644726485L;
	private JLabel lb[];
	private JTextField user[];
	private JButton rg;
	private Iconos icon=new Iconos();
	private GetSeriales id=new GetSeriales();
	public Usuario() {
		setTitle("Datos de usuario");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setIconImage(icon.ok.getImage());
		setSize(new Dimension(350,230));
		setResizable(false);
		// With no layout manager, each component appears only where its own setBounds call puts
		// it.
		setLayout(null);
		// Called after setSize, so the window is centred using its final size.
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
		user=new JTextField[6];
		lb=new JLabel[6];
		// Both arrays have the same length, so one loop fills them with matching pairs.
		for(int i=0;i<user.length;i++) {
			user[i]=new JTextField();
			lb[i]=new JLabel();
		}
		//Nombre
		lb[0].setText("Nombre:");
		lb[0].setBounds(10, 10, 60, 25);
		add(lb[0]);
		user[0].setText(id.getNameUser());
		user[0].setBounds(75,10,260,25);
		add(user[0]);
		//Apeido paterno
		lb[1].setText("Apeido paterno:");
		lb[1].setBounds(10, 40, 100, 25);
		add(lb[1]);
		user[1].setBounds(105,40,230,25);
		add(user[1]);
		//Apeido materno
		lb[2].setText("Apeido materno:");
		lb[2].setBounds(10, 70, 100, 25);
		add(lb[2]);
		user[2].setBounds(105,70,230,25);
		add(user[2]);
		//Telefono
		lb[3].setText("Teléfono:");
		lb[3].setBounds(10, 100, 80, 25);
		add(lb[3]);
		user[3].setBounds(70,100,100,25);
		add(user[3]);
		//Mail
		lb[4].setText("Mail:");
		lb[4].setBounds(10, 130, 60, 25);
		add(lb[4]);
		user[4].setBounds(40,130,295,25);
		add(user[4]);
		//Registrar
		rg=new JButton();
		rg.setText("Registrar");
		setVisible(true);
	}
}
