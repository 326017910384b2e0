/*
 * Presents a license activation form with user number and key fields, a contract read from a Word
 * file, and agree or disagree choices that gate the Register button. Pressing Register closes the
 * form, shows the Registro wait window and starts a thread that queries a server through Servidor,
 * sending the entered numbers and software name to several scripts. When the key is valid and
 * fewer machines are registered than allowed, it uploads hardware identifiers, stores the user,
 * key, server date and license type through Keys, and exits. An invalid key reopens a fresh form,
 * and an exhausted machine count exits. All texts switch between Spanish and English based on the
 * user.language property.
 */
package FenroNex;

import CYTEBEX.GetSeriales;
import CYTEBEX.Keys;

import ICONBASE.Iconos;

import WebService.Servidor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MaskFormatter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.json.JSONException;
import org.json.JSONObject;

public class Licencia extends JFrame implements ActionListener {
	private static final long serialVersionUID = 8005498163743010133L;
	private JTextField nkey;
	private JTextField nuser;
	private JRadioButton aceptar;
	private JRadioButton noacep;
	private JButton reg;
	private String soft;
	private String vS;
	private ImageIcon logo;
	private Iconos icon = new Iconos();
	private GetSeriales s = new GetSeriales();
	private Keys k = new Keys();
	private Registro r = new Registro();
	private Carga c = new Carga();
	/**
	 * Exposes the splash window held by this form; nothing in this class shows it.
	 */
	public Carga getC() {return c;}
	private String idm;

	public Licencia(String soft,String vS,ImageIcon logo) {
		this.soft = soft;
		this.vS = vS;
		this.logo = logo;
		// Only "es" selects Spanish; any other language code yields the English texts.
		idm = System.getProperty("user.language");
		setTitle(idm.equals("es") ? "Registro de licencia":"License registration");
		// Closing the form ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setIconImage(logo.getImage());
		setSize(new Dimension(500, 600));
		setResizable(false);
		setLayout(null);
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
		//etiqueta
		JLabel lbnuser = new JLabel();
		lbnuser.setText(idm.equals("es") ? "Número usuario: ":"User Number:");
		lbnuser.setBounds(10, 20, 120, 25);
		add(lbnuser);
		//caja texto mascara
		MaskFormatter mf = null;
		try {
			mf = new MaskFormatter("AAAAA-AAAAA-AAAAA-AAAAA-AAAA");
			mf.setPlaceholderCharacter('_');
		}catch (ParseException e) {e.printStackTrace();
		}
		
		nuser = new JTextField();
		nuser.setBounds(130, 20, 340, 25);
		nuser.addMouseListener(Evt_Mouse(nuser));
		add(nuser);
		//etiqueta 
		JLabel lbnkey = new JLabel();
		lbnkey.setText(idm.equals("es") ? "Número licencia: ":"License number:");
		lbnkey.setBounds(10, 50, 120, 25);
		add(lbnkey);
		//caja de texto
		nkey = new JTextField();
		nkey.setBounds(130, 50, 340, 25);
		nkey.addMouseListener(Evt_Mouse(nkey));
		add(nkey);
		//Panel de documento
		JTextPane cont = new JTextPane();
		cont.setBorder(new LineBorder(Color.BLACK,1));
		cont.setEditable(false);
		cont.setFocusable(false);
		// Fills the pane before it is wrapped in the scroll pane; if the contract file cannot be
		// read, the pane stays empty.
		getDoc(cont);
		//Barra de desplazamiento 
		JScrollPane scroll = new JScrollPane(cont);
		scroll.setBounds(10, 90, 470, 400);
		//incremento de desplazamiento por linea
		String UP = "Up";
		String DOWN = "Down";
		// Computed once here, from the pane's vertical scrollable unit, and reused for every arrow
		// press.
		int scrollableIncrement = cont.getScrollableUnitIncrement(scroll.getVisibleRect(), SwingConstants.VERTICAL, 1);
		//se usa el mapa de entrada activo mientras la ventana tiene el foco
		int condition = JComponent.WHEN_IN_FOCUSED_WINDOW;
		InputMap inMap = cont.getInputMap(condition);
		ActionMap actMap = cont.getActionMap();
		//notificaiones para las flechas para mover los scroll
		inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), UP);
		inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), DOWN);
		//evento y acción
		class UpDownAction extends AbstractAction {
			private static final long serialVersionUID = -9059267792175582222L;
			private BoundedRangeModel vScrollBarModel;//modelo del scroll vertical
			private int scrollableIncrement;
			public UpDownAction(String name, BoundedRangeModel model, int scrollableIncrement) {
				super(name);
				this.vScrollBarModel = model;
				this.scrollableIncrement = scrollableIncrement;
			}
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = getValue(NAME).toString();
				int value = vScrollBarModel.getValue();
				if (name.equals(UP)) {
					value -= scrollableIncrement;
					vScrollBarModel.setValue(value);
				} else if (name.equals(DOWN)) {
					value += scrollableIncrement;
					vScrollBarModel.setValue(value);
				}
			}
		}
		//relacionar el input con la accion, la acción lleva un modelo del scroll vertical
		actMap.put(UP, new UpDownAction(UP, scroll.getVerticalScrollBar().getModel(), scrollableIncrement));
		actMap.put(DOWN, new UpDownAction(DOWN, scroll.getVerticalScrollBar().getModel(), scrollableIncrement));	
		add(scroll);
		//radio de aceptación
		aceptar = new JRadioButton();
		aceptar.setText(idm.equals("es") ? "Aceptar":"Agree");
		aceptar.setBounds(20, 520, 100, 25);
		aceptar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		aceptar.addActionListener(this);
		add(aceptar);
		//radio de no aceptación
		noacep = new JRadioButton();
		noacep.setText(idm.equals("es") ? "No aceptar":"Not agree");
		noacep.setBounds(140, 520, 100, 25);
		noacep.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		noacep.addActionListener(this);
		add(noacep);
		//agrupar la aceptación
		ButtonGroup gp = new ButtonGroup();
		gp.add(aceptar);
		gp.add(noacep);
		//agregar boton
		reg = new JButton();
		reg.setText(idm.equals("es") ? "Registrar":"Register");
		reg.setBounds(370, 520, 100, 25);
		reg.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Starts disabled; only selecting Agree enables it, in actionPerformed.
		reg.setEnabled(false);
		reg.addActionListener(this);
		add(reg);
		setVisible(true);
		}
	//controlar propiedes de las cakas de texto
		private MouseAdapter Evt_Mouse(JTextField f) {
			MouseAdapter evt = new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if(e.getClickCount() == 1 && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
						JPopupMenu menu = new JPopupMenu();
						ActionMap acciones = f.getActionMap();
						// Reuses the field's own editor actions by their standard names, so the
						// menu items copy and paste just as Ctrl+C and Ctrl+V do; the label,
						// accelerator and icon are set again on each popup.
						Action accionCopiar = acciones.get("copy-to-clipboard");
						accionCopiar.putValue(Action.NAME, idm.equals("es") ? "Copiar":"Copy");
						accionCopiar.putValue(Action.ACCELERATOR_KEY, KeyStroke.getAWTKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
						accionCopiar.putValue(Action.SMALL_ICON, icon.redim(icon.copy, 20, 20));
						Action accionPegar = acciones.get("paste-from-clipboard");
						accionPegar.putValue(Action.NAME, idm.equals("es") ? "Pegar":"Paste");
						accionPegar.putValue(Action.ACCELERATOR_KEY, KeyStroke.getAWTKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
						accionPegar.putValue(Action.SMALL_ICON, icon.redim(icon.paste, 20, 20));
						menu.add(accionCopiar);
						menu.addSeparator();
						menu.add(accionPegar);
						menu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			};
			return evt;
		}
	// retornar valor valido
		private int validar_keys() {
			int c = 0;
			try {
				Servidor sv = new Servidor();
				JSONObject data = new JSONObject();
				data.put("n_user", nuser.getText());
				data.put("n_key", nkey.getText());
				sv.Send("ValidKeys.php",data);
				c = Integer.parseInt(String.valueOf(sv.getValue())) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return c;
		}
	
	//retornar validacion de keys en el servidor
		private int validar_rows() {
			int c = 0;
			try {
				int id = IdLic();
				Servidor sv = new Servidor();
				JSONObject data = new JSONObject();
				data.put("id_lic",id);
				data.put("soft", soft);
				sv.Send("ValidRows.php",data);
				 c = Integer.parseInt(sv.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return c;
		}
		//insertar keys
	private boolean insertar_keys(){
		try {
			int id = IdLic();
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_cpu",s.GetIdCPU());
			data.put("n_mobo",s.GetIdMobo());
			data.put("n_hdd", s.GetIdHDD());
			data.put("id_lic",id);
			sv.Send("InsertKeys.php",data);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	// validar número de filas
	private int Nrows() {
		int c = 0;
		try {
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_user", nuser.getText());
			data.put("n_key", nkey.getText());
			data.put("soft",soft);
			sv.Send("NumerRows.php", data);
			c = Integer.parseInt(sv.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c;
	}
	//retornar id de la llave usuario
	private int IdLic() {
		int c = 0;
		try {
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_user", nuser.getText());
			data.put("n_key", nkey.getText());
			data.put("soft",soft);
			sv.Send("getIdLicencia.php", data);
			 c = Integer.parseInt(sv.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c;
	}
	// tipo de licencia
	public String tipo() {
		String t = null;
		try {
			Servidor sv = new Servidor();
			JSONObject data = new JSONObject();
			data.put("n_user", nuser.getText());
			data.put("n_key", nkey.getText());
			data.put("soft", soft);
			sv.Send("getType.php", data);
			 t = sv.getValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
	//Fecha de respaldo por servidor
	public String tiempo() {
		Servidor sv = new Servidor();
		JSONObject data = new JSONObject();
		sv.Send("getDate.php", data);
		return sv.getValue();
	}
	//registtrar licencia en equipo
	private void registrar_datos() {
		dispose();
		r.Registrar();
		Runnable mi = new Runnable() {
			@Override
			public void run() {
				// A valid key with free capacity passes, e.g. validar_keys 1, validar_rows 2 and
				// Nrows 3. Each call here is a new server request, and the else branches repeat
				// them.
				if(validar_keys() > 0 && validar_rows() < Nrows()) {
					if(insertar_keys()){
					r.dispose();
					//mensaje de que metio una licencia correcta
					JDialog d = new JOptionPane("<html>"+(idm.equals("es") ? "El número de usuario y serial es válido" :"The user and serial number is valid" )+( "<p>")+(idm.equals("es") ? "gracias por su preferencia":"Thanks for your preference")+("</html>"), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, icon.redim(icon.ok, 30, 30)).createDialog(idm.equals("es") ? "Bienvenido":"Welcome");
					d.setIconImage(logo.getImage());
					d.setAlwaysOnTop(true);
					d.setVisible(true);
						// escribir los datos de la licencia
					k.escribe(nuser.getText());k.escribe(nkey.getText());
					 //fecha
					k.escribe(tiempo().toString());
					// tipo
					k.escribe(tipo());
					//salir
					JDialog df = new JOptionPane(idm.equals("es") ? "Ejecute nuevamente el software desde el escritorio":"Run the software again from the desktop", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION).createDialog(idm.equals("es") ? "Validación exitosa":"Successful validation");
					df.setIconImage(logo.getImage());
					df.setAlwaysOnTop(true);
					df.setVisible(true);
					// The whole program ends after the second dialog is closed, so the software
					// must be launched again to use the stored license.
					System.exit(0);
				}
			}else if(validar_keys() <= 0) {
					r.dispose();
					dispose();
					getToolkit().beep();
					JDialog d1 = new JOptionPane(("<html>") +(idm.equals("es") ? "El número de usuario y serial no es válido" :"Invalid user and serial number") +("<p>")+(idm.equals("es") ? "reintente nuevamente":"Retry again")+("</html>"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION).createDialog("Error");
					d1.setIconImage(logo.getImage());
					d1.setAlwaysOnTop(true);
					d1.setVisible(true);
					
					new Licencia(soft,vS, logo);
				}else if(validar_rows() >= Nrows()) {
					r.dispose();
					dispose();
					getToolkit().beep();
					JDialog d2 = new JOptionPane(("<html>") +(idm.equals("es") ? "El número de usuario y licencia ingresados" :"The user and license number entered") +("<p>")+(idm.equals("es") ? "ya se han registrado en "+Nrows()+" equipos diferentes": "already they have been registered in different equipment "+Nrows())+("</html>"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION).createDialog("Error");
					d2.setIconImage(logo.getImage());
					d2.setAlwaysOnTop(true);
					d2.setVisible(true);
					System.exit(0);
				}
			}
		};
		new Thread(mi).start();
	}
	// documento de contrato
	private void getDoc(JTextPane cont){
	Path currentRelativePath = Paths.get("");
	String s = currentRelativePath.toAbsolutePath().toString()+File.separator;
	WordExtractor word = null;
	File file = null;
		try {
			String contrato =  idm.equals("es") ? "Contrato_ES.doc" :"Contrato_EN.doc";
			file = new File(s+File.separator+contrato);
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			HWPFDocument document = new HWPFDocument(fis);
			word = new WordExtractor(document);
			String[] fileData = word.getParagraphText();
			Document doc = cont.getDocument();
			StyledDocument doc2 = cont.getStyledDocument();
			SimpleAttributeSet center = new SimpleAttributeSet();
			StyleConstants.setAlignment(center, StyleConstants.ALIGN_JUSTIFIED);
			doc2.setParagraphAttributes(0, doc2.getLength(), center, false);
			for(int i = 0;i < fileData.length;i++) {
				doc.insertString(doc.getLength(), fileData[i], null);
			}
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == aceptar && aceptar.isSelected()) {
			reg.setEnabled(true);
		}
		if(e.getSource() == noacep && noacep.isSelected()) {
			reg.setEnabled(false);
		}
		if(e.getSource() == reg) {
			registrar_datos();
		}
	}
	
	public JTextField getNkey() {return nkey;}
	public JTextField getNuser() {return nuser;}
	public JButton getReg() {return reg;}
}
