package EXPORT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a table to an .xlsx file: one sheet named nhoja, the column names as the first row
 * (HTML tags dropped, as Export_txt.exporta does), then every row. Numbers go in numeric cells.
 */
public class Export_excel {

	private JTable tabla;
	private File file;
	private String nhoja;

	public Export_excel(JTable tabla, File file, String nhoja) {
		this.tabla = tabla;
		this.file = file;
		this.nhoja = nhoja;
	}

	public void ExportPOI() {
		try (XSSFWorkbook libro = new XSSFWorkbook(); FileOutputStream salida = new FileOutputStream(file)) {
			Sheet hoja = libro.createSheet(nhoja);
			Row encabezado = hoja.createRow(0);
			for (int j = 0; j < tabla.getColumnCount(); j++) {
				encabezado.createCell(j).setCellValue(tabla.getColumnName(j).replaceAll("\\<.*?>", ""));
			}
			for (int i = 0; i < tabla.getRowCount(); i++) {
				Row fila = hoja.createRow(i + 1);
				for (int j = 0; j < tabla.getColumnCount(); j++) {
					Object valor = tabla.getValueAt(i, j);
					if (valor instanceof Number) {
						fila.createCell(j).setCellValue(((Number) valor).doubleValue());
					} else {
						fila.createCell(j).setCellValue(valor != null ? valor.toString() : "");
					}
				}
			}
			libro.write(salida);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
