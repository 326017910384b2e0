/*
 * Shows a modal Spanish thank-you message asking for the user's information as soon as an instance
 * is constructed; the constructor returns only after that dialog is closed.
 */
package FenroNex;

import javax.swing.JOptionPane;

public class Notificacion extends JOptionPane {
private static final long serialVersionUID = 1L;
	public Notificacion() {
		showMessageDialog(this, "<html>Gracias por utilizar nuestro software"+"<p>"+"Para mantenerlo informado de los últimos productos, actualizaciones y mejoras"+"<p>"+"Le solicitamos de manera más antenta nos proporcione la siguiente información"+"<p>"+"</html>","Información", JOptionPane.PLAIN_MESSAGE);
	}
}
