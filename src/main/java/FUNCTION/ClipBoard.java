/*
 * Pastes clipboard text into the selected cells of a table, or returns its first line. LeerFC
 * reads the system clipboard and, when it holds text, Pegar_Columnas splits it into lines and
 * tab-separated cells. A worker thread then writes the cells into the model through
 * Barra_bpD.enEDT, while a modal progress bar blocks the calling thread. The worker closes the bar
 * on every exit path so that Show can return. The fields fila and columna keep the most recently
 * split text between calls.
 */
package FUNCTION;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ClipBoard {
	private Clipboard portapapeles;
	private Transferable datos;
	private JTable tb;
	private String [] fila;
	private	String [] columna;
	private Barra_bpD bp;
	public ClipBoard(JTable qtb){
		tb = qtb;
	}
	private void getMemoria(){
		portapapeles = Toolkit.getDefaultToolkit().getSystemClipboard();
		datos = portapapeles.getContents(this);
	}
	
	private void getDatos(){
		String texto = null;
		fila = null;
		try
		{
			texto = (String)datos.getTransferData(DataFlavor.stringFlavor);
			// split drops trailing empty strings, so "a\tb\nc\td\n" yields two lines, while an
			// empty text still yields one empty line.
			fila = texto.split("\\n");
		}
		catch(UnsupportedFlavorException e1)
		{
			e1.printStackTrace();
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	public void LeerFC(){
		getMemoria();
		if(datos.isDataFlavorSupported(DataFlavor.stringFlavor)){
			Pegar_Columnas();
		}
	}
	public String getDato(){
		getMemoria();
		fila = null;
		if(datos.isDataFlavorSupported(DataFlavor.stringFlavor)){
			getDatos();
		}	
		// Only the first line of the clipboard text is returned, or null when it holds no text.
		return fila == null ? null : fila[0];
	}

	private void Pegar_Columnas(){

		getDatos();
		bp = new Barra_bpD(null);
		// barra sets the maximum to the line count minus one, so with 3 lines the bar is full at
		// setValue(2), on the last line.
		bp.barra(fila.length);
		Runnable task=
			() -> {
			
				try{
					int i,j;
				
					// Pasting only proceeds when the copied line count equals the selected row
					// count. Line i goes to the i-th selected row, on the event thread where the
					// table is painted.
					int[] filas = tb.getSelectedRows(), columnas = tb.getSelectedColumns();
					if(fila.length == tb.getSelectedRows().length)
					{
	
						for(i=0;i<fila.length;i++)
						{
				
							columna = fila[i].split("\\t");
							// A line whose cell count differs from the selected column count
							// writes nothing but still advances the bar.
							if(tb.getSelectedColumnCount() == columna.length ){
								for(j=0;j<columna.length;j++){
									// View indexes are converted to model indexes, so a sorted
									// table or moved columns still receive the right cell.
									int f = tb.convertRowIndexToModel(filas[i]), c = tb.convertColumnIndexToModel(columnas[j]);
									String valor = columna[j];
									// An empty copied cell is stored as the string 999.99 rather
									// than left blank.
									Barra_bpD.enEDT(() -> tb.getModel().setValueAt(valor.equals("") ? "999.99" : valor, f, c));

								}

							}
							bp.getBp().setValue(i);

								
						}
						bp.getPbp().dispose();
						
						
					}
					else
					{
						
							JOptionPane.showMessageDialog(null, "No concuerdan los valores copiados con las cantidad de celdas seleccionadas ", "Error", JOptionPane.ERROR_MESSAGE);

							bp.getPbp().dispose();

						System.out.println(fila.length+" "+tb.getSelectedRows().length);

					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					bp.getPbp().dispose();
				}
			};
			new Thread(task).start();

			// The worker is started before Show blocks, so it may already have disposed the bar,
			// which Barra_bpD's Show and dispose allow for.
			bp.Show();

	}

}
