/*
 * Builds the menu bar from left to right: a file menu with exit, a calculation submenu tree, and
 * two flat buttons for shape files and "Acercad". Every item is wired to the one actionPerformed.
 * It passes the current Bases to a shared Ifz_control, then dispatches calculation items and exit
 * by source identity and the buttons by action command. setBases must run before any click, or the
 * control and dialogs receive null.
 */
package GUI;

import FUNCTION.Cursores;
import FUNCTION.Fuentes;

import ICON.Iconos;

import IDM.Idm_Control;

import IFZ.Ifz_control;
import IFZ.ShapeProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menus extends JMenuBar implements ActionListener{
	
	//Objetos
	private Cursores cursor=new Cursores();
	private Iconos icon=new Iconos();
	private Fuentes font=new Fuentes();
	
	//Bases
	private Bases bases;
	
	//Menus
	private JMenu menus[]=new JMenu[3];
	private JMenuItem archivo[]=new JMenuItem[2];
	/**
	 * Slots can hold JMenu objects because JMenu extends JMenuItem. Slot 0 is the top submenu and
	 * slot 2 a nested submenu holding 3 and 4; slots 1, 5 and 6 are leaf items.
	 */
	private JMenuItem calcular[]=new JMenuItem[7];
	
	/**
	 * One Ifz_control serves every action; its Bases is set again on each event.
	 */
	private Ifz_control control=new Ifz_control();
	private static final long serialVersionUID = 7420571098203348237L;
	
	//IDM
	private Idm_Control idm;
	
	public Menus(Idm_Control idm) {
		this.idm=idm;
		idm.LoadText();
		Functions();
	}
	
	private void Functions(){
		setFile();
		setCalc();
		setShpFiles();
		setAbout();
	}
	
	private void setFile(){
		menus[0]=new JMenu();
		menus[0].setText(idm.etiqueta("Archivo"));
		menus[0].setCursor(cursor.mano());
		menus[0].setIcon(icon.redim(icon.Folder, 25, 25));
		menus[0].setFont(font.Texto_General());
		add(menus[0]);
		archivo[0]=new JMenuItem();
		archivo[0].setText(idm.etiqueta("A.salir"));
		archivo[0].setCursor(cursor.mano());
		archivo[0].setIcon(icon.redim(icon.Exit, 25, 25));
		archivo[0].addActionListener(this);
		archivo[0].setFont(font.Texto_General());
		menus[0].add(archivo[0]);
	}
	
	private void setCalc(){
		menus[1]=new JMenu();
		menus[1].setText(idm.etiqueta("Calcular"));
		menus[1].setCursor(cursor.mano());
		menus[1].setIcon(icon.redim(icon.Calc, 25, 25));
		add(menus[1]);
		calcular[0]=new JMenu();
		calcular[0].setText(idm.etiqueta("C.VlCC"));
		calcular[0].setCursor(cursor.mano());
		calcular[0].setIcon(icon.redim(icon.Climate, 25, 25));
		calcular[0].addActionListener(this);
		menus[1].add(calcular[0]);
		calcular[1]=new JMenuItem();
		calcular[1].setText(idm.etiqueta("C.PI"));
		calcular[1].setCursor(cursor.mano());
		calcular[1].setIcon(icon.redim(icon.PI, 25, 25));
		calcular[1].addActionListener(this);
		calcular[0].add(calcular[1]);
		calcular[2]=new JMenu();
		calcular[2].setText(idm.etiqueta("C.VG"));
		calcular[2].setCursor(cursor.mano());
		calcular[2].setIcon(icon.redim(icon.VG, 25, 25));
		calcular[2].addActionListener(this);
		calcular[0].add(calcular[2]);
		calcular[3]=new JMenuItem();
		// "Manual" and "Automático" are fixed strings, not etiqueta keys, so they do not follow
		// the loaded language.
		calcular[3].setText("Manual");
		calcular[3].setCursor(cursor.mano());
		calcular[3].setIcon(icon.redim(icon.VG, 25, 25));
		calcular[3].addActionListener(this);
		calcular[2].add(calcular[3]);
		calcular[4]=new JMenuItem();
		calcular[4].setText("Automático");
		calcular[4].setCursor(cursor.mano());
		calcular[4].setIcon(icon.redim(icon.VG, 25, 25));
		calcular[4].addActionListener(this);
		calcular[2].add(calcular[4]);
		calcular[5]=new JMenuItem();
		calcular[5].setText(idm.etiqueta("C.VS"));
		calcular[5].setCursor(cursor.mano());
		calcular[5].setIcon(icon.redim(icon.VS, 25, 25));
		calcular[5].addActionListener(this);
		calcular[0].add(calcular[5]);
		calcular[6]=new JMenuItem();
		calcular[6].setText(idm.etiqueta("C.Index"));
		calcular[6].setCursor(cursor.mano());
		calcular[6].setIcon(icon.redim(icon.CC, 25, 25));
		calcular[6].addActionListener(this);
		calcular[0].add(calcular[6]);
	}
	
	private void setShpFiles(){	
		JButton shp=new JButton();
		shp.setIcon(icon.redim(icon.Shape, 25, 25));
		shp.setText(idm.etiqueta("ShapeFiles"));
		shp.setCursor(cursor.mano());
		shp.setActionCommand("Shp");
		shp.setContentAreaFilled(false);
		shp.addActionListener(this);
		shp.setBorder(null);
		add(shp);
	}
	
	private void setAbout(){
		menus[2]=new JMenu();
		menus[2].setText(idm.etiqueta("Acercad"));
		menus[2].setCursor(cursor.mano());
		menus[2].setIcon(icon.redim(icon.About, 25, 25));
		menus[2].setActionCommand("Acercad");
		menus[2].addActionListener(this);
		JButton acercad=new JButton();
		acercad.setText(idm.etiqueta("Acercad"));
		acercad.setCursor(cursor.mano());
		acercad.setIcon(icon.redim(icon.About, 25, 25));
		acercad.addActionListener(this);
		// This command string is what actionPerformed matches to open the dialog.
		acercad.setActionCommand("Acercad");
		acercad.setContentAreaFilled(false);
		acercad.setBorder(null);
		add(acercad);
	}
	
	public void setBases(Bases bases){
		this.bases=bases;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		control.setBases(bases);
		// Source checks come first. A JMenuItem with no explicit action command reports its text
		// as the command, so the string tests below also compare against localized labels.
		if(e.getSource()==calcular[1]){
			control.pPI();
		}else if(e.getSource()==calcular[3]){
			control.pVG();
		}else if(e.getSource()==calcular[4]){
			control.pVG_();
		}else if(e.getSource()==calcular[5]){
			control.pVS();
		}else if(e.getSource()==calcular[6]){
			control.pCC();
		}else if(e.getActionCommand().equals("Acercad")){
			// The dialog is modal, so this call returns only after it closes.
			new Acercad(bases);
		}else if(e.getSource()==archivo[0]){
			// Exits the JVM at once with status 0, which also stops the clock timer thread.
			System.exit(0);
		}else if(e.getActionCommand().equals("Shp")){
			new ShapeProperties(bases);
		}
	}

	
	
}
