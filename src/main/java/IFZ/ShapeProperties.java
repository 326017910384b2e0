/*
 * Lets the user view and edit the resource paths kept in section Selection of properties.ini,
 * inside a modal dialog. The constructor builds the panels and then the fields. It reads the file
 * to fill the fields and shows the dialog, which blocks until the dialog is hidden. Each '...'
 * button carries its field index as its action command, so actionPerformed sends a file chooser
 * result from Browser into the matching field. Apply runs setNewValuesIni, which strips file
 * extensions and puts the values into the shared ini object, and every action ends by storing that
 * object back to disk.
 */
package IFZ;

import FUNCTION.AgrP;
import FUNCTION.Cursores;
import FUNCTION.Fuentes;

import GUI.Bases;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.ini4j.Ini;

public class ShapeProperties extends JDialog implements ActionListener{
	private static final long serialVersionUID = -7746732018217189139L;
	private Fuentes font=new Fuentes();
	private Cursores cursor=new Cursores();	
	/**
	 * There is one field per label in Components, indexed like the buttons' action commands 0 to
	 * 13; the Python interpreter has its own field, txfinterp.
	 */
	private JTextField[] fds;
	/**
	 * Set in Components, either loaded from the file or as an empty Ini bound to properties.ini,
	 * and then shared by setNewValuesIni and the store in actionPerformed.
	 */
	private Ini ini;
	/**
	 * Hold the names last picked with Browser for their fields, and each is null until its button
	 * is first used. Apply reads polygon, localities and dem only as a fallback when field 0, 4 or
	 * 5 is empty.
	 */
	private String polygon,localities,dem,na,interp,at;
	private AgrP[] p;
	private JTextField txfinterp;
	private Bases bases;
	/**
	 * Window to show and edit the paths
	 * of the resources
	 */
	public ShapeProperties(Bases bases){
		super(bases.getPf());
		this.bases=bases;
		setTitle(bases.getIdm().etiqueta("Shape.tit"));
		setLayout(null);
		setSize(new Dimension(320,550));
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);		
		setLocationRelativeTo(null);
		setModal(true);
		setModalityType(ModalityType.APPLICATION_MODAL);
		
		// Constans must run first, because Components places its fields in the panels it creates
		// in p.
		Constans();
		Components();	
		// The dialog is application modal, so this call blocks until the dialog is hidden, and the
		// constructor returns only after the user closes it.
		setVisible(true);
	}
	private void Constans(){
		String lbs[]={bases.getIdm().etiqueta("Shape.S.Resources"),bases.getIdm().etiqueta("Shape.S.interprete")};
		// There are two titled panels, p[0] for the resource paths and p[1] for the Python
		// interpreter, each with a null layout so its children are placed by setBounds.
		p=new AgrP[lbs.length];
		for(int i=0;i<lbs.length;i++){
			p[i]=new AgrP();
			p[i].agregar(lbs[i],Color.BLUE);
			p[i].getPanel().setLayout(null);
		}
	}
	private void Components(){
		String lb[]={bases.getIdm().etiqueta("Shape.S.R.Polygon_municipality"),
		bases.getIdm().etiqueta("Shape.S.R.Centroid"),bases.getIdm().etiqueta("Shape.S.R.Projection"),
		bases.getIdm().etiqueta("Shape.S.R.Reference"),bases.getIdm().etiqueta("Shape.S.R.Shape_loc"),
		bases.getIdm().etiqueta("Shape.S.R.Dem"),bases.getIdm().etiqueta("Shape.S.R.Slope"),
		bases.getIdm().etiqueta("Shape.S.R.Extra"),bases.getIdm().etiqueta("Shape.S.R.ND"),
		bases.getIdm().etiqueta("Shape.S.R.Origins_cve"),bases.getIdm().etiqueta("Shape.S.R.Destinations"),
		bases.getIdm().etiqueta("Shape.S.R.AT"),bases.getIdm().etiqueta("Shape.S.R.C_AT"),
		bases.getIdm().etiqueta("Shape.S.R.C_ATN")};
		/*Labels*/
		JLabel lbs[]=new JLabel[lb.length];
		fds=new JTextField[lb.length];
		JButton bt[]=new JButton[lb.length];
		for(int i=0;i<lbs.length;i++){
			lbs[i]=new JLabel();
			lbs[i].setText(lb[i]);
			lbs[i].setFont(font.Texto_General());
			
			fds[i]=new JTextField();
			fds[i].setFont(font.Texto_General());
			
			bt[i]=new JButton();
			bt[i].setText("...");
			bt[i].setFont(font.Texto_General());
			bt[i].setCursor(cursor.mano());
			// The index doubles as the action command that actionPerformed compares against "0",
			// "4", "5", "8" and "11".
			bt[i].setActionCommand(String.valueOf(i));
			bt[i].addActionListener(this);
		}
		p[0].getPanel().setBounds(5,0,295,410);
		this.add(p[0].getPanel());
		fds[0].setBounds(145,20,110,25);
		p[0].getPanel().add(fds[0]);
		bt[0].setBounds(265,20,25,25);
		p[0].getPanel().add(bt[0]);
		
		fds[1].setBounds(80,50,175,25);
		p[0].getPanel().add(fds[1]);
		fds[2].setBounds(85,80,170,25);
		p[0].getPanel().add(fds[2]);
		fds[3].setBounds(85,110,170,25);
		p[0].getPanel().add(fds[3]);
		
		fds[4].setBounds(130,140,125,25);
		p[0].getPanel().add(fds[4]);
		bt[4].setBounds(265,140,25,25);
		p[0].getPanel().add(bt[4]);
		
		fds[5].setBounds(95,170,160,25);
		p[0].getPanel().add(fds[5]);
		bt[5].setBounds(265,170,25,25);
		p[0].getPanel().add(bt[5]);
		
		fds[6].setBounds(90,200,165,25);
		p[0].getPanel().add(fds[6]);
		fds[7].setBounds(120,230,135,25);
		p[0].getPanel().add(fds[7]);
		
		/*ND y Origins*/
		fds[8].setBounds(120,260,135,25);
		p[0].getPanel().add(fds[8]);
		bt[8].setBounds(265,260,25,25);
		p[0].getPanel().add(bt[8]);
		fds[9].setBounds(125,290,130,25);
		p[0].getPanel().add(fds[9]);
		fds[10].setBounds(125,320,130,25);
		p[0].getPanel().add(fds[10]);
		fds[11].setBounds(40,350,215,25);
		p[0].getPanel().add(fds[11]);
		bt[11].setBounds(265,350,25,25);
		p[0].getPanel().add(bt[11]);
		fds[12].setBounds(50,380,80,25);
		p[0].getPanel().add(fds[12]);
		
		// Labels 0 to 12 stack at y = 30*i+20, so label 12 lands at 380 beside fds[12], and the
		// last label sits on that same row between fields 12 and 13.
		for(int i=0;i<lbs.length-1;i++){
			lbs[i].setBounds(10,30*i+20,140,25);
			p[0].getPanel().add(lbs[i]);
		}
		/*C_AT_N*/
		lbs[lbs.length-1].setBounds( 150,380,60,25);
		p[0].getPanel().add(lbs[lbs.length-1]);
		
		fds[13].setBounds(200,380,80,25);
		p[0].getPanel().add(fds[13]);
		
		// The centroid field is read-only because choosing a polygon fills it.
		fds[1].setEditable(false);
		bt[1].setVisible(false);
		
		// Only the buttons for fields 0, 4, 5, 8 and 11 end up visible in a panel; buttons 9, 10,
		// 12 and 13 are never added.
		bt[2].setVisible(false);
		bt[3].setVisible(false);
		bt[6].setVisible(false);
		bt[7].setVisible(false);
		
		try{ini= new Ini(new File("properties.ini"));
			// The file keeps shapefile and raster names without their extension, so '.shp' or
			// '.tif' is appended for display and setNewValuesIni strips it again; for example
			// Polygon=mun shows as mun.shp. Reference, Network_dataset, Origins, Destinations,
			// C_AT and C_AT_N are shown as stored.
			fds[0].setText(ini.get("Selection","Polygon")+".shp");
			fds[1].setText(ini.get("Selection","Centroid")+".shp");
			fds[2].setText(ini.get("Selection","Projection")+".shp");
			fds[3].setText(ini.get("Selection","Reference"));
			fds[4].setText(ini.get("Selection","Shape_localities")+".shp");
			fds[5].setText(ini.get("Selection","DEM")+".tif");
			fds[6].setText(ini.get("Selection","Slope")+".tif");
			fds[7].setText(ini.get("Selection","EstractValuesPoints")+".shp");
			fds[8].setText(ini.get("Selection","Network_dataset"));
			fds[9].setText(ini.get("Selection","Origins"));
			fds[10].setText(ini.get("Selection","Destinations"));
			fds[11].setText(ini.get("Selection","AT")+".shp");
			fds[12].setText(ini.get("Selection","C_AT"));
			fds[13].setText(ini.get("Selection","C_AT_N"));
			
			for(int i=0;i<fds.length;i++){
				// Putting the caret at 0 makes long paths show their beginning in the narrow
				// fields.
				fds[i].setCaretPosition(0);
			}
		}catch(IOException e){
			// Without a readable file the fields start empty, and Apply writes a new one.
			e.printStackTrace();
			ini=new Ini();
			ini.setFile(new File("properties.ini"));
			JOptionPane.showMessageDialog(null,"No se pudo leer properties.ini","Set shape file",JOptionPane.ERROR_MESSAGE);
		}
		/*Button*/
		JButton apply=new JButton();
		apply.setText(bases.getIdm().etiqueta("Shape.button.apply"));
		apply.setCursor(cursor.mano());
		apply.setBounds(80,485,120,25);
		apply.setActionCommand("Apply");
		apply.addActionListener(this);
		add(apply);
		
		p[1].getPanel().setBounds(5,410,295,70);
		this.add(p[1].getPanel());
		
		JLabel interp=new JLabel();
		interp.setText("Python:");
		interp.setFont(font.Texto_General());
		interp.setBounds(10,30,60,25);
		p[1].getPanel().add(interp);
		
		txfinterp=new JTextField();
		txfinterp.setFont(font.Texto_General());
		txfinterp.setBounds(70,30,185,25);
		// In the file '*' stands for '\', so C:*py*python.exe shows as C:\py\python.exe, and a
		// missing key or an unread file gives an empty field.
		txfinterp.setText(Objects.toString(ini.get("Selection","Interprete"),"").replace('*','\\'));
		txfinterp.setCaretPosition(0);
		p[1].getPanel().add(txfinterp);
		
		JButton btiterp=new JButton();
		btiterp.setText("...");
		btiterp.setCursor(cursor.mano());
		btiterp.setActionCommand("Interp");
		btiterp.setBounds(265,30,25,25);
		btiterp.addActionListener(this);
		p[1].getPanel().add(btiterp);
	}
	
	/**
	 * Returns new File("") on cancel, so getName() and getPath() are "" and callers keep the
	 * previous text; the polygon field also keeps it for a name without an extension. The
	 * extension filter matches regardless of case.
	 */
	private File Browser(){		
		JFileChooser browser=new JFileChooser();
		// The start directory is relative to the working directory, and directories can be chosen
		// too, in which case getName yields the bare directory name.
		browser.setCurrentDirectory(new File("data"));
		browser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		browser.setFileFilter(new FileNameExtensionFilter("(.shp, .tif, .nd, .exe)",
		"Shp","TIF","ND","Exe"));
		int r=browser.showOpenDialog(null);
		File file=new File("");
		if (r==JFileChooser.APPROVE_OPTION) {			
			file=browser.getSelectedFile();
		}
		return file;
	}
	private void setNewValuesIni(){
		// A name shown with its extension must keep it, or nothing is written.
		for(int i:new int[]{0,1,2,4,5,6,7,11}){
			// All eight fields are checked before any put, so one missing extension leaves every
			// stored value unchanged; an empty field also fails here because lastIndexOf gives -1.
			if(fds[i].getText().lastIndexOf(".")<0){
				JOptionPane.showMessageDialog(null,"Falta la extensi\u00f3n de "+fds[i].getText(),"Set shape file"
						,JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		try{
			/*Escribe nuevos valores*/
			ini.put("Selection","Polygon",fds[0].getText().substring(0,
					fds[0].getText().lastIndexOf(".")));
			ini.put("Selection","Centroid",fds[1].getText().substring(0,
					fds[1].getText().lastIndexOf(".")));
			ini.put("Selection","Projection",fds[2].getText().substring(0,
					fds[2].getText().lastIndexOf(".")));
			ini.put("Selection","Reference",fds[3].getText());
			ini.put("Selection","Shape_localities",fds[4].getText().substring(0,
					fds[4].getText().lastIndexOf(".")));
			ini.put("Selection","DEM",fds[5].getText().substring(0,
					fds[5].getText().lastIndexOf(".")));
			ini.put("Selection","Slope",fds[6].getText().substring(0,
					fds[6].getText().lastIndexOf(".")));
			ini.put("Selection","EstractValuesPoints",fds[7].getText().substring(0,
					fds[7].getText().lastIndexOf(".")));
			ini.put("Selection","Network_dataset",fds[8].getText());
			ini.put("Selection","Origins",fds[9].getText());
			ini.put("Selection","Destinations",fds[10].getText());
			// Backslashes are saved as '*', the inverse of the replace done when loading in
			// Components.
			ini.put("Selection","Interprete",txfinterp.getText().replace('\\','*'));
			ini.put("Selection","AT",fds[11].getText().substring(0,
					fds[11].getText().lastIndexOf(".")).replace('\\','*'));
			ini.put("Selection","C_AT",fds[12].getText());
			ini.put("Selection","C_AT_N",fds[13].getText());
			JOptionPane.showMessageDialog(null,"Nuevos shapes files establecidos","Set shape file"
					,JOptionPane.INFORMATION_MESSAGE);	
		}catch(Exception e2){e2.printStackTrace();}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The action commands are the field indices set in Components, plus Apply and Interp.
		if(e.getActionCommand().equals("0")){
			polygon=Browser().getName();
			String temp=fds[0].getText();
			if(polygon.contains(".")){
				fds[0].setText(polygon);
				fds[0].setCaretPosition(0);	
				// The centroid and projection names derive from the polygon's base name, so
				// mun.shp gives mun_center.shp and mun_center_Proyection.shp.
				fds[1].setText(fds[0].getText().substring(0,
						fds[0].getText().lastIndexOf("."))+"_center.shp");
				fds[2].setText(fds[0].getText().substring(0,
						fds[0].getText().lastIndexOf("."))+"_center_Proyection.shp");
			}else{
				fds[0].setText(temp);
			}		
		}else if(e.getActionCommand().equals("4")){
			localities=Browser().getName();
			// A cancel yields an empty name, so the field keeps its current text; branches 5, 8
			// and 11 follow the same pattern.
			fds[4].setText((localities.equals(""))?fds[4].getText():localities);
			fds[4].setCaretPosition(0);		
		}else if(e.getActionCommand().equals("5")){
			dem=Browser().getName();
			fds[5].setText((dem.equals(""))?fds[5].getText():dem);
			fds[5].setCaretPosition(0);
		}else if(e.getActionCommand().equals("8")){
			na=Browser().getName();
			fds[8].setText((na.equals(""))?fds[8].getText():na);
			fds[8].setCaretPosition(0);
		}else if(e.getActionCommand().equals("Apply")){
			// Saves when the polygon, localities and DEM fields all hold text. Otherwise it falls
			// back to the names last browsed for them, which can only pass once all three buttons
			// were used. If any of those is still null a warning is shown, and if all are non-null
			// but one is empty nothing happens.
			if((!(fds[0].getText().isEmpty())&&!(fds[4].getText().isEmpty())&&
					!(fds[5].getText().isEmpty()))){
				setNewValuesIni();
			}else if(polygon!=null&&localities!=null&&dem!=null){
				if(!(polygon.equals(""))&&!(localities.equals(""))&&!(dem.equals(""))
						){
					setNewValuesIni();
				}	
			}else JOptionPane.showMessageDialog(null,"No se realiz\u00f3 ning\u00fan cambio",
					"Set shape file",JOptionPane.WARNING_MESSAGE);
		}else if(e.getActionCommand().equals("Interp")){
			File selected=Browser();
			/*Sin seleccion la ruta queda vacia*/
			interp=selected.getPath().isEmpty()?"":selected.getAbsolutePath();
			txfinterp.setText((interp.equals(""))?txfinterp.getText():interp);
			txfinterp.setCaretPosition(0);
		}else if(e.getActionCommand().equals("11")){
			at=Browser().getName();
			fds[11].setText((at.equals(""))?fds[11].getText():at);
			fds[11].setCaretPosition(0);
		}
		/*Guarda*/
		try {
			// This runs after every event, including browsing and cancelled choices, so the file
			// is rewritten from ini each time. Field text reaches ini only through
			// setNewValuesIni, so an edited field is saved only by Apply.
			ini.store();
		} catch (IOException e1) {e1.printStackTrace();}
	}	
}
