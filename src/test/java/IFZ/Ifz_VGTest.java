/*
 * JUnit tests for the manual VG tab. Each test writes ITER rows into a workbook, prepares layer
 * rows and points with Ui.layers, loads the workbook, presses Calcular and compares the table with
 * expected values. assertRows fixes the column layout and is also used by the automatic tab's
 * tests. One test deletes the data/red_ND.nd file and checks that the failure is shown while the
 * TC levels are still filled.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Ifz_VGTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Idm_Control es = Ui.texts(true);
	private Ifz_VG vg;

	@Before
	public void open() {
		Plataforma p = Ui.open(true);
		Ui.menu(p, "Manual");
		vg = (Ifz_VG) Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
	}

	@After
	public void close() {
		Ui.close();
	}

	private TableModel calculate(List<Map<String, String>> iter) throws Exception {
		Ui.load(vg, Ui.xls(tmp.newFile("ITER.xls"), iter));
		Ui.click(vg, "Calcular");
		return vg.getTb().getModel();
	}

	@Test
	public void calculatesTheFactorsAndVgOfEachLocality() throws Exception {
		List<Map<String, String>> iter = new ArrayList<>();
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001", "POBTOT", "300",
				"VPH_TELEF", "40", "VPH_CEL", "80", "VPH_INTER", "20", "VIVTOT", "200"));
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Dos", "160530002", "POBTOT", "20000",
				"VPH_TELEF", "100", "VPH_CEL", "200", "VPH_INTER", "100", "VIVTOT", "200"));
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Total del Municipio", "160530000"));
		// Each layer row gives key, longitude, latitude, PA, AT and AT_N; the second array lists
		// points. AF is the distance to the nearest point: 0.1 degree of latitude gives 11119.51
		// and 0.05 degree gives 5559.75.
		Ui.layers(new String[][] {{"160530001", "-101.0", "19.7", "5", "Inundacion", "0.5"},
				{"160530002", "-101.0", "19.75", "40", "Ninguna", "0"}},
				new String[][] {{"-99.0", "19.0"}, {"-101.0", "19.8"}});
		TableModel m = calculate(iter);
		Object[][] expected = {
				// key, type, TC, TC_N, AT, AT_N, AF, AF_N, PA, PA_N, TA_N, VG
				{"160530001", "R2", 0.7, 0.25, "Inundacion", "0.5", 11119.51, 0.5, 5.0, 0.0, 0.75, 0.4},
				{"160530002", "U1", 2.0, 0.0, "Ninguna", "0", 5559.75, 0.25, 40.0, 1.0, 0.25, 0.3}};
		assertRows(m, expected);
		assertEquals(es.etiqueta("VG.R2"), m.getValueAt(0, 8));
		assertEquals(es.etiqueta("VG.U1"), m.getValueAt(1, 8));
	}

	/** Each row: key, type key, then TC to VG in the table's columns 32 to 41. */
	static void assertRows(TableModel m, Object[][] expected) {
		assertEquals(expected.length, m.getRowCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], m.getValueAt(i, 1));
			assertEquals(expected[i][1], m.getValueAt(i, 9));
			// Expected index j maps to column 30+j, so TC lands in column 32 and VG in column 41.
			for (int j = 2; j < expected[i].length; j++) assertEquals(expected[i][j], m.getValueAt(i, 30 + j));
		}
	}

	@Test
	public void classifiesLocalitiesAndNormalisesAfAndPaByTheirBands() throws Exception {
		// Each pair straddles a change of type, for example 41 gives C1 and 42 gives C2; a
		// population of 0 gets an empty type.
		String[][] byPop = {{"41", "C1"}, {"42", "C2"}, {"99", "C2"}, {"249", "R1"}, {"499", "R2"}, {"999", "R3"},
				{"2499", "R4"}, {"4999", "R5"}, {"9999", "MR"}, {"14999", "MU"}, {"99999", "U1"}, {"499999", "U2"},
				{"999999", "U3"}, {"9999999", "U4"}, {"10000000", "U5"}, {"0", ""}};
		// These rows have POBTOT N/D and are classed by TVIVPARHAB instead; N/D there gives "*".
		String[][] byDwellings = {{"10", "C1"}, {"11", "C2"}, {"24", "C2"}, {"61", "R1"}, {"122", "R2"}, {"244", "R3"},
				{"610", "R4"}, {"1219", "R5"}, {"2439", "MR"}, {"3658", "MU"}, {"24390", "U1"}, {"121951", "U2"},
				{"243902", "U3"}, {"1219512", "U4"}, {"1219513", "U5"}, {"N/D", "*"}};
		// AF 5000 gives 0 and 5000.01 gives 0.25. PA from 3 to 7 gives 0, while values below 3 or
		// just above 7 give 0.25.
		double[][] af = {{5000, 0}, {5000.01, 0.25}, {10000, 0.25}, {15000, 0.5}, {20000, 0.75}, {20000.01, 1}};
		double[][] pa = {{2.99, 0.25}, {3, 0}, {7, 0}, {7.01, 0.25}, {12, 0.25}, {25, 0.5}, {35, 0.75}, {35.01, 1}};
		List<Map<String, String>> iter = new ArrayList<>();
		List<String[]> layer = new ArrayList<>();
		List<String> types = new ArrayList<>();
		for (int i = 0; i < byPop.length + byDwellings.length; i++) {
			// Keys run from 160530001 upward, one per row, so no key repeats.
			String key = String.format("16053%04d", i + 1);
			boolean pop = i < byPop.length;
			String[] band = pop ? byPop[i] : byDwellings[i - byPop.length];
			iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "L" + i, key, "POBTOT", pop ? band[0] : "N/D",
					"TVIVPARHAB", pop ? "250" : band[0]));
			types.add(band[1]);
			// The latitude is set so the meridian distance from the point at -101.0, 19.0 is af
			// metres, using a mean Earth radius of 6371008.8 m. Rows cycle through the bands with
			// i % length.
			double lat = 19.0 + Math.toDegrees(af[i % af.length][0] / 6371008.8);
			layer.add(new String[] {key, "-101.0", "" + lat, "" + pa[i % pa.length][0], "A", "0.5"});
		}
		Ui.layers(layer.toArray(new String[0][]), new String[][] {{"-101.0", "19.0"}});
		TableModel m = calculate(iter);
		assertEquals(types.size(), m.getRowCount());
		for (int i = 0; i < types.size(); i++) {
			assertEquals("row " + i, types.get(i), m.getValueAt(i, 9));
			assertEquals("AF of row " + i, af[i % af.length][1], m.getValueAt(i, 37));
			assertEquals("PA of row " + i, pa[i % pa.length][1], m.getValueAt(i, 39));
			if (i >= byPop.length) { // POBTOT is not a number: no TC
				assertNull("TC of row " + i, m.getValueAt(i, 32));
				assertNull("TC_N of row " + i, m.getValueAt(i, 33));
			}
		}
	}

	/** Calcular needs the rows Cargar read; a cancelled chooser keeps the chosen file; an unreadable one is reported. */
	@Test
	public void calculatesOnlyWhatItReadAndKeepsTheChosenFileOnCancel() throws Exception {
		List<List<String>> shown = Ui.readSteps(vg, Ui.xls(tmp.newFile("ITER.xls"),
				Arrays.asList(Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001"))), tmp.newFile("ITER.xlsx"));
		assertTrue(shown.get(0).contains(es.etiqueta("VG.Calcular.msj")));
		assertTrue(shown.get(1).contains(es.etiqueta("VG.Tb.Evt.ITER.msj")));
		assertTrue(shown.get(2).contains(es.etiqueta("VG.Tb.Evt.ITER.msj11")));
		// After the failed read, Calcular still reports VG.Calcular.msj.
		assertTrue(Ui.click(vg, "Calcular").contains(es.etiqueta("VG.Calcular.msj")));
	}

	/** TC between two bands takes the upper one; a failed GIS script is shown and the rest is kept. */
	@Test
	public void normalisesTcBetweenItsBandsAndShowsAFailedScript() throws Exception {
		List<Map<String, String>> iter = new ArrayList<>();
		String[] phones = {"121", "61", "21"}; // over 200 dwellings: 0.605, 0.305, 0.105
		for (int i = 0; i < phones.length; i++)
			iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "L" + i, "16053000" + i, "VPH_TELEF", phones[i], "VPH_CEL", "0",
					"VPH_INTER", "0", "VIVTOT", "200"));
		// With the network dataset file gone, Calcular must show a message naming Input Analysis
		// Network.
		Files.deleteIfExists(Paths.get("data", "red_ND.nd"));
		Ui.load(vg, Ui.xls(tmp.newFile("ITER.xls"), iter));
		List<String> shown = Ui.click(vg, "Calcular");
		assertTrue(shown.toString(), shown.stream().anyMatch(m -> m.contains("Input Analysis Network")));
		double[] tcN = {0.25, 0.5, 0.75};
		// A lower TC gets a higher level: 0.605 gives 0.25, 0.305 gives 0.5 and 0.105 gives 0.75.
		for (int i = 0; i < tcN.length; i++) assertEquals(tcN[i], vg.getTb().getModel().getValueAt(i, 33));
	}

}
