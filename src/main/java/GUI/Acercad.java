/*
 * Shows a modal "about" dialog with localized HTML text drawn over a white background and two
 * images, plus two buttons that open web pages in the system browser. The constructor sizes the
 * dialog and places it over the main frame taken from Bases, builds the content through Functions
 * and pAcerca, and calls setVisible last. All visible text comes from bases.getIdm().etiqueta
 * keys. Clicked links inside the HTML are opened directly, while the buttons go through
 * actionPerformed to getURL, which closes the dialog once the browser call succeeds.
 */
package GUI;

import FUNCTION.AgrP;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Acercad extends JDialog implements ActionListener{

	private static final long serialVersionUID = 5973644249977250371L;

	private Iconos icon=new Iconos();
	
	private Bases bases;

	public Acercad(Bases bases) {
		// The Bases passed in must already hold the language control, or the etiqueta calls below
		// fail; Plataforma.setBases fills it before the window becomes visible.
		super(bases.getPf());
		this.bases=bases;
		setTitle(bases.getIdm().etiqueta("Acercad.tit"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setSize(new Dimension(450, 400));
		setModal(true);
		setIconImage(icon.Climate.getImage());
		setLocationRelativeTo(bases.getPf());
		setResizable(false);
		Functions();
		// Because the dialog is modal, this call blocks until the dialog is closed, so every
		// component has to be added before it.
		setVisible(true);
	}

	private void Functions(){
		pAcerca();
	}

	private void pAcerca(){
		AgrP p=new AgrP();
		p.agregar(null, Color.BLUE);
		// With a null layout every child is placed by setBounds in absolute pixels inside the
		// fixed 450x400 dialog.
		p.getPanel().setLayout(null);
		add(p.getPanel());
		JLabel et=new JLabel();
		et.setText(bases.getIdm().etiqueta("Acercad.tit.ext"));
		et.setBounds(10, 5, 450, 60);
		p.getPanel().add(et);
		// Text pane painted over a white background with two logos
		JTextPane inform=new JTextPane(){
			private static final long serialVersionUID = 3819522597385755169L;
			// The images are scaled once, when the pane is created, not on each repaint.
			Image image3=icon.redim(icon.CIGA, 310, 64).getImage();
			Image image4=icon.redim(icon.Skiu, 100, 120).getImage();
			@Override
			public void paintComponent(Graphics g){
				g.setColor(Color.white);
				g.fillRect(0,0,getWidth(),getHeight());
				g.drawImage(image3,80,50,this);
				g.drawImage(image4,270,180,this);
				super.paintComponent(g);
			}
			{
			setOpaque(false);	
			}
		};
		inform.setEditable(false);
		inform.setContentType("text/html");
		inform.setText(bases.getIdm().etiqueta("Acercad.des"));
		// Moving the caret to 0 keeps the scroll pane at the top of the HTML after setText.
		inform.setCaretPosition(0);
		inform.addHyperlinkListener(new HyperlinkListener(){
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click (ACTIVATED) is acted on; hover events (ENTERED, EXITED) are
				// ignored.
				if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
					// When the desktop is not supported the click does nothing. Unlike getURL,
					// this path does not check the BROWSE action or close the dialog, and errors
					// are only printed.
					if (Desktop.isDesktopSupported()){
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException | URISyntaxException e1) {
							e1.printStackTrace();
						}
						
					}
				}
			}});
		JScrollPane scroll=new JScrollPane(inform);
		scroll.setBounds(10, 68, 430, 270);
		p.getPanel().add(scroll);
		JButton face=new JButton(icon.redim(icon.Facebook, 23, 23));
		face.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		face.setText(bases.getIdm().etiqueta("Acercad.Face"));
		face.setToolTipText(bases.getIdm().etiqueta("Acercad.Face.tit"));
		face.setBounds(10, 340, 120, 25);
		face.setActionCommand("Face");
		face.addActionListener(this);
		p.getPanel().add(face);
		JButton skiu=new JButton();
		skiu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		skiu.setText(bases.getIdm().etiqueta("Acercad.Skiu"));
		skiu.setToolTipText(bases.getIdm().etiqueta("Acercad.Skiu.tit"));
		skiu.setIcon(icon.redim(icon.Skiu, 20, 25));
		skiu.setBounds(335, 340, 100, 25);
		skiu.setActionCommand("Skiu");
		skiu.addActionListener(this);
		p.getPanel().add(skiu);
	}

	/**
	 * Opens the address in the default browser and closes the dialog on success. If the desktop or
	 * its BROWSE action is unsupported, nothing happens and the dialog stays open. Any exception,
	 * including a malformed URI, is printed and reported with the localized "Acercad.Error"
	 * message.
	 */
	private void getURL(String url){
		try{
			if(Desktop.isDesktopSupported()){
				Desktop desktop=Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.BROWSE)){
					desktop.browse(new URI(url));
					dispose();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(bases.getPf(), bases.getIdm().etiqueta("Acercad.Error"));
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch uses the action command strings set on the two buttons in pAcerca.
		if (e.getActionCommand().equals("Face")){
			getURL("https://www.facebook.com/example-org/");
		}else if(e.getActionCommand().equals("Skiu")){
			getURL("http://www.example-org.example");
		}
	}
	
}
