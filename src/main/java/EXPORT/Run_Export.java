/*
 * Exports a JTable to an .xlsx workbook picked in a save dialog by handing table, file and sheet
 * name to Export_excel's ExportPOI, then offers to open the result. All dialog texts come from
 * bases.getIdm().etiqueta by key. For a file that already exists it offers a numbered name built
 * from CountFiles instead of overwriting.
 */
package EXPORT;

import GUI.Bases;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Run_Export  {

	private String nfile;
	private String nhoja;
	private JTable tabla;
	private Bases bases;

	public Run_Export(String file,String nhoja, JTable otabla, Bases bases) {

		nfile=file;
		this.nhoja=nhoja;
		tabla =otabla;
		this.bases=bases;
	}

	public void Run()  
	{
		JFileChooser ruta=new JFileChooser(); 
		// The chooser starts in the folder out, resolved against the working directory.
		ruta.setCurrentDirectory(new File("out"));
		File file=new File(nfile+".xlsx");
		ruta.setSelectedFile(file);
		ruta.setFileFilter(new FileNameExtensionFilter(bases.getIdm().etiqueta("Exp.Run.Hoja")+" (Excel .xlsx)", "xlsx"));

		int r=ruta.showSaveDialog(SwingUtilities.windowForComponent(tabla)); 

		if(r==JFileChooser.APPROVE_OPTION){                      
			file=ruta.getSelectedFile();

			if(file.exists()==false){
				new Export_excel(tabla,file,nhoja).ExportPOI();

				if(preguntar_abrir()==JOptionPane.YES_OPTION ){
					abrir_archivo(file);
				}
			}else{
				tabla.getToolkit().beep();
				int	n = JOptionPane.showConfirmDialog(
						SwingUtilities.windowForComponent(tabla),
						bases.getIdm().etiqueta("Exp.name.edit"),bases.getIdm().etiqueta("Exp.name.tit"),
						JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);

				// The try statement is this if's whole body, so the else further down belongs to
				// this if and runs for any answer other than yes.
				if (n == JOptionPane.YES_OPTION )
					try{

				// a cancelled dialog yields the text "null"
				String nombre=String.valueOf(JOptionPane.showInputDialog(
						SwingUtilities.windowForComponent(tabla),
						bases.getIdm().etiqueta("Exp.name.alert.msj"),bases.getIdm().etiqueta("Exp.name.alert.tit"),
						JOptionPane.QUESTION_MESSAGE,null,null,
						file.getName().substring(0, 
								file.getName().lastIndexOf('.'))+"("+CountFiles(file)+")" ));

				// A name typed as the word null is treated the same as a cancel.
				if(!nombre.equals("null")){
					File dest = new File(file.getParentFile(), 
							nombre+".xlsx");
					new Export_excel(tabla,dest,nhoja).ExportPOI();
					JOptionPane.showMessageDialog(
							SwingUtilities.windowForComponent(tabla), 
							bases.getIdm().etiqueta("Exp.name.archivo.msj")+" "
									+dest.getName()+" "+bases.getIdm().etiqueta("Exp.name.archivo.msj1"),bases.getIdm().etiqueta("Exp.name.archivo.tit"),
									JOptionPane.INFORMATION_MESSAGE);

					if(preguntar_abrir()==JOptionPane.YES_OPTION){
						abrir_archivo(dest);
					}
				}else{
					tabla.getToolkit().beep();
					JOptionPane.showMessageDialog(
							SwingUtilities.windowForComponent(tabla),
							bases.getIdm().etiqueta("Exp.name.alert2.msj"),bases.getIdm().etiqueta("Exp.name.alert2.tit"),
							JOptionPane.ERROR_MESSAGE); 
				}
			}catch(Exception e){
				// Any exception on the rename path is only printed, and no message reaches the
				// user.
				e.printStackTrace();
			}else{
				tabla.getToolkit().beep();
				JOptionPane.showMessageDialog(
						SwingUtilities.windowForComponent(tabla),
						bases.getIdm().etiqueta("Exp.name.alert3.msj"),bases.getIdm().etiqueta("Exp.name.alert3.tit"),
						JOptionPane.ERROR_MESSAGE); 
			}
		}
		}
	}   


	/**
	 * Starts at 1 and counts files in the same folder whose name matches the chosen base name. The
	 * part before the last "(" is compared, or the part before the first "." when the name has no
	 * "(" (the whole name when it has no "."). With "rep.xlsx" and "rep(2).xlsx" present, this
	 * returns 3.
	 */
	public int CountFiles(File file) {

		int count = 1;
		String name = file.getName();  
		// The folder is the path text before the file's name, with the trailing separator kept, so
		// "/out/rep.xlsx" gives "/out/".
		String path = file.getPath().substring(0, 
				file.getPath().indexOf(name));
		File[] files = new File(path).listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// The chosen file itself, when it is a regular file, is counted too, so if it is the
			// only match the result is 2.
			if (!f.isDirectory()) {
				String nb = f.getName();
				if(nb.contains("(")){       
					if ((nb.substring(0, nb.lastIndexOf("("))).equals(
							name.substring(0, name.lastIndexOf(".")))) 
					{
						count++;
					} 
				}else{
					if ((nb.split("\\.", 2)[0]).equals(
							name.substring(0, name.lastIndexOf(".")))) 
					{
						count++;
					} 
				}
			}
		}
		return count;
	}

	public int preguntar_abrir() {
		// Returns YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is closed without an
		// answer.
		return JOptionPane.showConfirmDialog(
				SwingUtilities.windowForComponent(tabla),
				bases.getIdm().etiqueta("Exp.open.alert.msj"),bases.getIdm().etiqueta("Exp.open.alert.tit"),
				JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
	}


	public void abrir_archivo(File archivo) {
		try {
			// Opens the file with the desktop's default application for its type; failures are
			// only printed.
			Desktop.getDesktop().open(new File(archivo.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
