/*
 * JUnit tests that drive the PI tab through its Swing controls. Each test opens the platform and
 * selects the tab from the menu. It writes ITER and SIMBAD spreadsheets into a temporary folder
 * and loads them with the tab's buttons. It then picks municipalities in two combo boxes and reads
 * the first row of the result table. The helpers are called in order, municipality, then load,
 * then an optional setGR, then calc, because each later step reads what the earlier one set up;
 * close calls Ui.close after every test.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class IFz_PITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Tests compare the shown messages against these labels, not against literal text.
	 */
	private Idm_Control es = Ui.texts(true);
	private IFz_PI pi;

	@Before
	public void open() {
		Plataforma p = Ui.open(true);
		Ui.menu(p, es.etiqueta("C.PI"));
		// The tab that the menu just opened is the selected component of the Pestanas pane, so the
		// cast fails if the menu entry opens another kind of tab.
		pi = (IFz_PI) Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
	}

	@After
	public void close() {
		Ui.close();
	}

	/** Municipality mun: small localities of 2000 inhabitants up to `small`, the rest in one large one. */
	private static void municipality(List<Map<String, String>> rows, String mun, int small, int total) {
		int n = 0;
		// Worked example: small 1000 gives one locality of min(1000, 2000) = 1000, and small 4000
		// gives two of 2000. Keys are 16053 followed by 1000+n, so they stay distinct.
		for (int s = small; s > 0; s -= 2000)
			rows.add(Ui.locality("Michoac\u00e1n", mun, "Loc " + n, "16053" + (1000 + n++), "POBTOT", "" + Math.min(s, 2000)));
		// The remainder becomes one extra locality only when total exceeds small, so the
		// localities always add up to total.
		if (total > small) rows.add(Ui.locality("Michoac\u00e1n", mun, "Grande", "160539999", "POBTOT", "" + (total - small)));
		rows.add(Ui.locality("Michoac\u00e1n", mun, "Total del Municipio", "160530000", "POBTOT", "" + total));
	}

	private void load(List<Map<String, String>> iter, String[][] simbad) throws Exception {
		File s = tmp.newFile("SIMBAD.xls");
		WritableWorkbook w = Workbook.createWorkbook(s);
		WritableSheet sh = w.createSheet("SIMBAD", 0);
		// Headers sit on row 3 and data starts at row 4, with column 0 holding the municipality
		// name and column 1 its total.
		sh.addCell(new Label(0, 3, "Nombre"));
		sh.addCell(new Label(1, 3, "Total"));
		for (int i = 0; i < simbad.length; i++) {
			sh.addCell(new Label(0, 4 + i, simbad[i][0]));
			sh.addCell(new Label(1, 4 + i, simbad[i][1]));
		}
		// The workbook has to be written and closed before the tab reads the file.
		w.write();
		w.close();
		// ITER is loaded first and must report success before the SIMBAD file is chosen.
		assertTrue(Ui.load(pi, Ui.xls(tmp.newFile("ITER.xls"), iter)).contains(es.etiqueta("ITER.msj")));
		// Ui.file is what the chooser hands back, so Buscar_simbad picks up the SIMBAD workbook
		// just written.
		Ui.file = s;
		Ui.click(pi, "Buscar_simbad");
		assertTrue(Ui.click(pi, "Cargar_simbad").contains(es.etiqueta("SIMBAD.msj")));
	}

	/** Ticks the first `ticks` boxes of the GR dialog that a double click on the GR header opens. */
	private void setGR(int ticks) {
		JTableHeader h = pi.getTb().getTableHeader();
		// Header cell 6 is GR; the click lands 5 pixels inside its rectangle.
		Rectangle r = h.getHeaderRect(6);
		// The handler returns false for a dialog without check boxes and true once it has queued
		// the ticks.
		Ui.other = d -> {
			List<JCheckBox> boxes = Ui.all(d, JCheckBox.class);
			if (boxes.isEmpty()) return false;
			// The ticks and the click on the first button are queued with invokeLater, so they run
			// after the handler has returned.
			SwingUtilities.invokeLater(() -> {
				for (int i = 0; i < ticks; i++) boxes.get(i).setSelected(true);
				Ui.find(d, JButton.class, b -> true).doClick();
			});
			return true;
		};
		// A click count of 2 makes this MOUSE_CLICKED event a double click.
		Ui.act(() -> h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false)));
	}

	private Object[] calc(String iterMun, String simbadMun) {
		List<JComboBox<?>> munc = new ArrayList<>();
		// ComboxWithImages boxes are skipped, so munc keeps the other combo boxes in the order
		// Ui.all finds them: index 0 is the ITER municipality and index 1 the SIMBAD one.
		for (JComboBox<?> c : Ui.all(pi, JComboBox.class)) if (!(c instanceof FUNCTION.ComboxWithImages)) munc.add(c);
		Ui.act(() -> {
			munc.get(0).setSelectedItem(iterMun);
			munc.get(1).setSelectedItem(simbadMun);
		});
		Ui.click(pi, "Calcular");
		TableModel m = pi.getTb().getModel();
		Object[] row = new Object[m.getColumnCount()];
		// Only row 0 is read; each test works on a single municipality at a time.
		for (int j = 0; j < row.length; j++) row[j] = m.getValueAt(0, j);
		return row;
	}

	@Test
	public void calculatesTheFactorsAndPiOfTheMunicipality() throws Exception {
		List<Map<String, String>> iter = new ArrayList<>();
		municipality(iter, "Morelia", 1000, 4000);
		load(iter, new String[][] {{"Morelia", "6000"}});
		Ui.file = null; // a cancelled chooser keeps the file read
		Ui.click(pi, "Buscar");
		assertTrue(Ui.click(pi, "Cargar").contains(es.etiqueta("ITER.msj")));
		// A first Calcular puts the row in the table before setGR acts on its header. The second
		// Calcular reads the result with three boxes ticked.
		calc("Morelia", "Morelia");
		setGR(3);
		Object[] row = calc("Morelia", "Morelia");
		assertEquals("16053", row[1]);
		assertEquals("Michoac\u00e1n", row[2]);
		assertEquals("Morelia", row[3]);
		// RM = 6000 / 4000, DP = 1000 / 4000 %, GR = three boxes ticked.
		assertEquals(1.5, row[4]);
		// RM 1.5 normalises to 0.75 and three ticks give a GR level of 0.5, the same values the
		// band test expects.
		assertEquals(0.75, row[5]);
		assertEquals(3.0, row[6]);
		assertEquals(0.5, row[7]);
		assertEquals(25.0, row[8]);
		assertEquals(0.25, row[9]);
		assertEquals(0.4995, row[10]);
	}

	@Test
	public void normalisesRmDpAndGrByTheirBands() throws Exception {
		List<Map<String, String>> iter = new ArrayList<>();
		int[] dp = {19, 39, 59, 79, 100};
		// Municipality Dd has d*200 inhabitants in small localities out of 20000, so its DP is
		// exactly d percent; for example, d=19 gives 3800 of 20000.
		for (int d : dp) municipality(iter, "D" + d, d * 200, 20000);
		double[] rm = {2.18, 2.17, 2.16, 1.84, 1.835, 1.83, 1.51, 1.505, 1.5, 1.18, 1.17};
		String[][] simbad = new String[rm.length][];
		// Each SIMBAD total is round(rm*20000) against 20000 ITER inhabitants, so RM comes out as
		// rm itself. Pairs such as 2.18/2.17 and 1.84/1.835/1.83 sit on either side of where the
		// expected level changes.
		for (int i = 0; i < rm.length; i++) simbad[i] = new String[] {"R" + rm[i], "" + Math.round(rm[i] * 20000)};
		load(iter, simbad);
		double[] dpN = {0, 0.25, 0.5, 0.75, 1};
		// DP is read from column 9 with the SIMBAD side fixed at R1.5; RM is read from column 5
		// with the ITER side fixed at D19.
		for (int i = 0; i < dp.length; i++) assertEquals("DP " + dp[i], dpN[i], calc("D" + dp[i], "R1.5")[9]);
		double[] rmN = {0, 0.25, 0.25, 0.25, 0.25, 0.5, 0.5, 0.5, 0.75, 0.75, 1};
		for (int i = 0; i < rm.length; i++) assertEquals("RM " + rm[i], rmN[i], calc("D19", "R" + rm[i])[5]);
		double[] grN = {1, 1, 0.75, 0.5, 0.25, 0};
		// No Calcular follows setGR; column 7 is read straight after the dialog's button is
		// clicked. Both 0 and 1 ticks give 1, and 5 ticks give 0.
		for (int g = 0; g <= 5; g++) {
			setGR(g);
			assertEquals("GR " + g, grN[g], pi.getTb().getModel().getValueAt(0, 7));
		}
	}

	@Test
	public void refusesToCalculateWithoutFilesAndToReadXlsx() throws Exception {
		// With nothing read, Calcular reports the empty-ITER message.
		assertTrue(Ui.click(pi, "Calcular").contains(es.etiqueta("ITER.Empty.msj")));
		// With only an .xlsx chosen, Calcular moves on to the SIMBAD message, and Cargar reports
		// ITER.Empty.msj1.
		Ui.file = tmp.newFile("ITER.xlsx");
		Ui.click(pi, "Buscar");
		assertTrue(Ui.click(pi, "Calcular").contains(es.etiqueta("SIMBAD.Empty.msj")));
		assertTrue(Ui.click(pi, "Cargar").contains(es.etiqueta("ITER.Empty.msj1")));
		Ui.file = tmp.newFile("SIMBAD.xls");
		Ui.click(pi, "Buscar_simbad");
		// Once a SIMBAD file is chosen, Calcular reports ITER again, and reading the empty
		// SIMBAD.xls shows PI.Tb.Evt.ITER.msj1; the table keeps no rows.
		assertTrue(Ui.click(pi, "Calcular").contains(es.etiqueta("ITER.Empty.msj")));
		assertTrue(Ui.click(pi, "Cargar_simbad").contains(es.etiqueta("PI.Tb.Evt.ITER.msj1")));
		assertEquals(0, pi.getTb().getRowCount());
	}

}
