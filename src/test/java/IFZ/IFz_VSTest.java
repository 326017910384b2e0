/*
 * JUnit tests for the VS tab. Each test builds ITER rows for localities of Morelia, adds the
 * municipality total, loads them into a freshly opened VS tab, presses Calcular and checks the
 * result table. Factor values sit in the even columns from 32, each with its level in the next odd
 * column, and VS sits in column 54. The tab is opened inside each test through open or calculate,
 * with no Before method.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IFz_VSTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() {
		Ui.close();
	}

	private Idm_Control es = Ui.texts(true);

	private IFz_VS open() {
		Plataforma p = Ui.open(true);
		Ui.menu(p, es.etiqueta("C.VS"));
		return (IFz_VS) Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
	}

	/** The VS tab after reading the ITER rows and the Morelia total, and Calcular. */
	private TableModel calculate(List<Map<String, String>> iter) throws Exception {
		// calculate adds the total row to the caller's list, so the list must be mutable; callers
		// pass an ArrayList.
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Total del Municipio", "160530000"));
		IFz_VS vs = open();
		Ui.load(vs, Ui.xls(tmp.newFile("ITER.xls"), iter));
		Ui.click(vs, "Calcular");
		return vs.getTb().getModel();
	}

	/**
	 * Locality b puts every factor at the upper limit of its band b (0 to 4); POBTOT,
	 * TVIVPARHAB, P_15YMAS, POB15_64, P_5YMAS and TOTHOG are the denominators.
	 */
	@Test
	public void calculatesEachFactorAndVsOfEachLocalityByTheBandLimits() throws Exception {
		String[][] edges = {
				// column: numerator at the upper limit of bands 0..4
				{"PSINDER", "50", "100", "250", "500", "1000"},
				{"P15YM_AN", "10", "90", "140", "300", "1000"},
				{"GRAPROES", "300", "600", "900", "1200", "2200"},
				{"VPH_AGUAFV", "40", "90", "160", "250", "1000"},
				{"VPH_NODREN", "68", "130", "180", "320", "1000"},
				{"VPH_S_ELEC", "36", "74", "150", "300", "1000"},
				{"VPH_PISOTI", "60", "150", "300", "450", "1000"},
				{"POB0_14", "100", "250", "500", "1000", "5000"},
				{"P5_HLI", "399", "399", "400", "400", "1000"},
				{"HOGJEF_F", "100", "150", "300", "500", "1000"},
				{"PCON_LIM", "40", "100", "150", "200", "1000"}};
		double[][] values = {
				{5, 10, 25, 50, 100}, {1, 9, 14, 30, 100}, {3, 6, 9, 12, 22}, {4, 9, 16, 25, 100},
				{6.8, 13, 18, 32, 100}, {3.6, 7.4, 15, 30, 100}, {6, 15, 30, 45, 100},
				{10, 25, 50, 100, 500}, {39.9, 39.9, 40, 40, 100}, {10, 15, 30, 50, 100}, {4, 10, 15, 20, 100}};
		List<Map<String, String>> iter = new ArrayList<>();
		for (int b = 0; b < 5; b++) {
			// Most factors come out as 100*numerator/1000, so PSINDER 100 gives 10 and P5_HLI 399
			// gives 39.9. GRAPROES comes out as numerator/100, so 600 gives 6.
			Map<String, String> l = Ui.locality("Michoac\u00e1n", "Morelia", "L" + b, "16053000" + b, "POBTOT", "1000",
					"TVIVPARHAB", "1000", "P_15YMAS", "100", "POB15_64", "1000", "POB65_MAS", "0", "P_5YMAS", "1000",
					"TOTHOG", "1000");
			// The band columns are put over the defaults, one value per column for locality b.
			for (String[] e : edges) l.put(e[0], e[b + 1]);
			iter.add(l);
		}
		TableModel m = calculate(iter);
		assertEquals(5, m.getRowCount());
		for (int b = 0; b < 5; b++) {
			assertEquals("16053000" + b, m.getValueAt(b, 1));
			// All five localities get type R4, with its label in column 8.
			assertEquals("R4", m.getValueAt(b, 9));
			assertEquals(es.etiqueta("VS.R4"), m.getValueAt(b, 8));
			double sum = 0;
			for (int f = 0; f < values.length; f++) {
				// Every factor has level b*0.25 except P5_HLI (f 8): 39.9 gives 0 and 40 gives 1.
				double level = f == 8 ? (b < 2 ? 0 : 1) : b * 0.25;
				assertEquals("factor " + f + " locality " + b, values[f][b], (Double) m.getValueAt(b, 32 + 2 * f), 1e-9);
				assertEquals("level " + f + " locality " + b, level, m.getValueAt(b, 33 + 2 * f));
				sum += level;
			}
			// VS is the sum of levels times 0.091, rounded to four decimals. Worked example:
			// locality 2 has ten levels of 0.5 and one of 1, a sum of 6, so VS is 0.546.
			assertEquals("VS of locality " + b, Math.rint(sum * 0.091 * 10000) / 10000, (Double) m.getValueAt(b, 54), 1e-9);
		}
	}

	/** ITER writes "*" for confidential values: such a locality gets no factors. */
	@Test
	public void leavesTheFactorColumnsOfAConfidentialLocalityEmpty() throws Exception {
		// A "*" in PSINDER alone is enough: the key is still listed, but every column from 32 to
		// the last is null.
		TableModel m = calculate(new ArrayList<>(Arrays.asList(Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001", "PSINDER", "*"))));
		assertEquals("160530001", m.getValueAt(0, 1));
		for (int j = 32; j < m.getColumnCount(); j++) assertNull("column " + j, m.getValueAt(0, j));
	}

	/** A sheet without a census column gives its localities a type but no factors. */
	@Test
	public void leavesTheFactorsEmptyWhenTheSheetLacksAColumn() throws Exception {
		Map<String, String> l = Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001");
		// Without PCON_LIM the type is still R4, but VS in column 54 stays null.
		l.remove("PCON_LIM");
		TableModel m = calculate(new ArrayList<>(Arrays.asList(l)));
		assertEquals("R4", m.getValueAt(0, 9));
		assertNull(m.getValueAt(0, 54));
	}

	/** Calcular needs the rows Cargar read; a cancelled chooser keeps the chosen file; an unreadable one is reported. */
	@Test
	public void calculatesOnlyWhatItReadAndKeepsTheChosenFileOnCancel() throws Exception {
		IFz_VS vs = open();
		// Ui.readSteps is given a readable workbook and an .xlsx file; the messages of each step
		// are checked by index.
		List<List<String>> shown = Ui.readSteps(vs, Ui.xls(tmp.newFile("ITER.xls"),
				Arrays.asList(Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001"))), tmp.newFile("ITER.xlsx"));
		assertTrue(shown.get(0).contains(es.etiqueta("VS.E.ITER.msj")));
		assertTrue(shown.get(1).contains(es.etiqueta("VS.Combo.ITER.msj")));
		assertTrue(shown.get(2).contains(es.etiqueta("VS.ITER.msj1")));
	}

}
