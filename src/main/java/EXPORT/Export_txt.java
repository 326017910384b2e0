/*
 * Saves the rows of a JTable as tab-separated text to a file picked in a save dialog, and can open
 * that file afterwards. datos must supply the suggested name and the table, and setV the parent
 * window, before Run is called. When the chosen file already exists, Run asks for a new name and
 * writes beside it instead of overwriting.
 */
package EXPORT;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Export_txt {

	private String nfile;
	private JTable tabla;
	private JFrame v;

	public void setV(JFrame v) {
		this.v = v;
	}

	public void datos(String file,JTable otabla) {
		nfile=file;
		tabla =otabla;
	}

	public void Run()  
	{

		JCheckBox pregunta= new JCheckBox("Si");

		JFileChooser ruta=new JFileChooser(); 
		// The suggested name is nfile plus ".txt"; a name typed in the dialog is used as given,
		// with no extension added.
		File file=new File(nfile+".txt");
		ruta.setSelectedFile(file);
		ruta.setFileFilter(new FileNameExtensionFilter("TXT(.txt)", "txt"));

		int r=ruta.showSaveDialog(v); 

		if(r==JFileChooser.APPROVE_OPTION){                      
			file=ruta.getSelectedFile();

			if(file.exists()==false){
				// The file opens only when it was written, the dialog returns YES and the box is
				// ticked.
				if(exporta(tabla,
						file) && preguntar_abrir(pregunta)==JOptionPane.YES_OPTION &&
						pregunta.isSelected()){
					abrir_archivo(file);
				}
			}else{
				new JFrame().getToolkit().beep();
				Object[] params = {"¿Deseas modificar el nombre del archivo?",new JRadioButton("Si"),new JRadioButton("No")};
				ButtonGroup grupo = new ButtonGroup();
				grupo.add((JRadioButton)params[1]);
				grupo.add((JRadioButton)params[2]);
				// DEFAULT_OPTION shows a single OK button. OK returns 0, the same value as
				// YES_OPTION, so the rename prompt appears only for OK together with the "Si"
				// radio button.
				int n = JOptionPane.showConfirmDialog(v,
						params,"El archivo ya existe",JOptionPane.DEFAULT_OPTION);

				// The suggested name is the chosen name without its extension plus "(2)", for
				// example "datos.txt" gives "datos(2)". A cancelled name saves nothing.
				Object nombre = null;
				if (n == JOptionPane.YES_OPTION && ((JRadioButton)params[1]).isSelected() ){
					nombre = JOptionPane.showInputDialog(
							v,"Ingresa el nuevo nombre","Nuevo nombre",
							JOptionPane.QUESTION_MESSAGE,null,null,
							file.getName().substring(0, 
									file.getName().lastIndexOf('.'))+"(2)" );
				}
				if (nombre != null){
					File dest = new File(file.getParentFile(), nombre+".txt");
					if(exporta(tabla,dest)){
						JOptionPane.showMessageDialog(v, "Archivo "+ dest.getName()+
								" guardado con éxito","Proceso terminado",JOptionPane.INFORMATION_MESSAGE);
						if(preguntar_abrir(pregunta)==JOptionPane.YES_OPTION && pregunta.isSelected()){
							abrir_archivo(dest);
						}
					}

				}else{
					// Closing the dialog, choosing "No", selecting neither button or cancelling
					// the name prompt all end here.
					tabla.getToolkit().beep();
					JOptionPane.showMessageDialog(v,
							"No se aguardado los datos","Error", JOptionPane.ERROR_MESSAGE); 
				}
			}
		}   
	}

	/**
	 * Returns false, after telling the user, when the file could not be written.
	 */
	public boolean exporta(JTable tb, File nombre){
		try(BufferedWriter bfw = new BufferedWriter(new FileWriter(nombre))){
			for(int i=0;i< tb.getColumnCount();i++){
				// Header cells have every <...> tag removed by the lazy pattern, so
				// "<html>Área</html>" is written as "Área".
				bfw.write(tb.getColumnName(i).replaceAll("\\<.*?>",""));
				bfw.write("\t");
			}

			for(int i=0;i< tb.getRowCount();i++){
				// Each row starts with a line break and every cell, the last one included, is
				// followed by a tab, so the file has no final line break.
				bfw.newLine();
				for(int j=0;j< tb.getColumnCount();j++){
					// Null cells are written as empty text.
					bfw.write(tb.getValueAt(i,j)!=null? tb.getValueAt(i,j).toString():"");
					bfw.write("\t");
				}
			}
			return true;
		}catch(IOException e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(v, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public int preguntar_abrir(JCheckBox pregunta) {
		Object[] params = {"¿Desea abrir el archivo?", pregunta};
		// The dialog shows only OK; the caller reads the check box passed in to learn the real yes
		// or no after this returns.
		return JOptionPane.showConfirmDialog(v,
				params,"Archivo guardado con éxito",JOptionPane.DEFAULT_OPTION);
	}


	public void abrir_archivo(File archivo) {
		try {
			Desktop.getDesktop().open(new File(archivo.getAbsolutePath()));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}


}
