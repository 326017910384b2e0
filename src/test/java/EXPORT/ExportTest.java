/*
 * Drives the PI tab's export combo box, and the exporters behind it, through the Ui helper, which
 * runs each action on the event thread, answers the dialogs it opens and records the messages
 * shown. Each test starts from a new Spanish main window with one row in the PI table, and every
 * window is closed afterwards. The Excel and text cases check the written file cell by cell or
 * line by line; the last case checks the counts that Run_Export.CountFiles gives.
 */
package EXPORT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import FUNCTION.ComboxWithImages;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private JTable tb;
	private ComboxWithImages exp;

	/** The PI tab with one row in its table. */
	@Before
	public void open() {
		Idm_Control es = Ui.texts(true);
		Plataforma p = Ui.open(true);
		Ui.menu(p, es.etiqueta("C.PI"));
		java.awt.Component pi = Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
		tb = Ui.find(pi, JTable.class, x -> true);
		exp = Ui.find(pi, ComboxWithImages.class, x -> true);
		// Columns 4 to 10 get Doubles, so Export_excel writes them as numeric cells; the first
		// four columns are strings.
		Ui.act(() -> ((DefaultTableModel) tb.getModel()).addRow(new Object[] {"1", "16053", "Michoacan", "Morelia",
				1.5, 0.75, 3.0, 0.5, 25.0, 0.25, 0.4995}));
	}

	@After
	public void close() {
		Ui.close();
	}

	@Test
	public void excelEntryWritesTheHeaderAndRowsToTheChosenFile() throws Exception {
		// Index 1 is rendered the way the popup list renders it, so the test sees the item text
		// and its icon.
		JLabel shown = (JLabel) exp.getRenderer().getListCellRendererComponent(new JList<>(), 1, 1, false, false);
		assertEquals("Excel", shown.getText());
		assertNotNull(shown.getIcon());
		Ui.file = new File(tmp.getRoot(), "PI.xlsx");
		// Selecting entry 1 runs the Excel export with Ui.file approved in the chooser; afterwards
		// the combo is back on entry 0.
		Ui.act(() -> exp.setSelectedIndex(1));
		assertEquals(0, exp.getSelectedIndex());
		try (XSSFWorkbook book = new XSSFWorkbook(Ui.file)) {
			Sheet sheet = book.getSheet("PI");
			Row header = sheet.getRow(0);
			Row row = sheet.getRow(1);
			for (int j = 0; j < tb.getColumnCount(); j++) assertEquals(tb.getColumnName(j), header.getCell(j).getStringCellValue());
			assertEquals("Michoacan", row.getCell(2).getStringCellValue());
			assertEquals(CellType.NUMERIC, row.getCell(4).getCellType());
			assertEquals(0.4995, row.getCell(10).getNumericCellValue(), 0);
			// A last row index of 1 means the header plus the one added row and nothing more.
			assertEquals(1, sheet.getLastRowNum());
		}
	}

	@Test
	public void txtWritesTabSeparatedHeaderAndRows() throws Exception {
		File f = tmp.newFile("PI.txt");
		// The HTML-wrapped first header must come out in the file as a bare #.
		Ui.act(() -> ((DefaultTableModel) tb.getModel()).setColumnIdentifiers(new Object[] {"<html><b>#</b></html>", "Clave", "Entidad",
				"Municipio", "RM", "RM_N", "GR", "GR_N", "DP", "DP_N", "PI"}));
		new Export_txt().exporta(tb, f);
		// Every field, the last one included, is followed by a tab, and Doubles appear as
		// Double.toString gives them, so 3.0 rather than 3.
		assertEquals(java.util.Arrays.asList("#\tClave\tEntidad\tMunicipio\tRM\tRM_N\tGR\tGR_N\tDP\tDP_N\tPI\t",
				"1\t16053\tMichoacan\tMorelia\t1.5\t0.75\t3.0\t0.5\t25.0\t0.25\t0.4995\t"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void txtOntoAnExistingFileNotRenamedSavesNothingAndResetsTheCombo() throws Exception {
		Ui.file = tmp.newFile("PI.txt");
		// Ui.file names an existing empty file, and with Ui.pane unset every option pane is closed
		// unanswered, so the export ends with the not-saved message and the file stays at zero
		// bytes.
		List<String> shown = Ui.act(() -> exp.setSelectedIndex(2));
		assertTrue(shown.toString(), shown.contains("No se aguardado los datos"));
		assertEquals(0, exp.getSelectedIndex());
		assertEquals(0, Ui.file.length());
	}

	@Test
	public void txtRenameWithTheNameCancelledSavesNothing() throws Exception {
		Ui.file = tmp.newFile("PI.txt");
		// Only panes with a compound Object[] message are taken over: the radio button at index 1
		// is selected and OK is pressed. Returning true keeps Ui from recording or closing that
		// pane. Any later pane gets the default answer, and with Ui.input null that cancels it.
		Ui.pane = op -> {
			if (!(op.getMessage() instanceof Object[])) return false;
			SwingUtilities.invokeLater(() -> {
				((JRadioButton) ((Object[]) op.getMessage())[1]).setSelected(true);
				op.setValue(JOptionPane.OK_OPTION);
			});
			return true;
		};
		List<String> shown = Ui.act(() -> exp.setSelectedIndex(2));
		assertTrue(shown.toString(), shown.contains("No se aguardado los datos"));
		// Only the file made at the start is in the folder, so no renamed copy was written.
		assertEquals(1, tmp.getRoot().list().length);
	}

	@Test
	public void countFilesCountsTheChosenNameAndItsNumberedCopies() throws Exception {
		// Besides the three rep files, the folder holds another base name with a numbered copy, a
		// name without an extension and a name with a lone parenthesis.
		for (String n : new String[] {"rep.xlsx", "rep(2).xlsx", "rep.txt", "otro.xlsx", "otro(2).xlsx", "LEEME", "nota).txt"}) tmp.newFile(n);
		// Among these files rep.xlsx is expected to count 4, and a name with no file in the folder
		// counts 1.
		assertEquals(4, new Run_Export("rep", "rep", tb, null).CountFiles(new File(tmp.getRoot(), "rep.xlsx")));
		assertEquals(1, new Run_Export("x", "x", tb, null).CountFiles(new File(tmp.getRoot(), "nuevo.xlsx")));
	}

}
