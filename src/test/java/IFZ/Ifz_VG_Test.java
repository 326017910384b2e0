/*
 * JUnit tests for the automatic VG tab, which reads a DBF table and keeps the chosen entity and
 * municipality under the Selection section of properties_.ini. Setup loads five localities across
 * three entities, including two municipalities named Juárez in different entities, with layer rows
 * for the three in Michoacán. The tests read the ini file with ini4j, press Calcular, and compare
 * rows through Ifz_VGTest.assertRows.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.ini4j.Ini;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Ifz_VG_Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Ifz_VG_ vg;

	@Before
	public void open() throws Exception {
		Plataforma p = Ui.open(true);
		Ui.menu(p, "Autom\u00e1tico");
		vg = (Ifz_VG_) Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
		List<Map<String, String>> iter = new ArrayList<>();
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001", "POBTOT", "300",
				"VPH_TELEF", "40", "VPH_CEL", "80", "VPH_INTER", "20", "VIVTOT", "200"));
		iter.add(Ui.locality("Michoac\u00e1n", "Morelia", "Dos", "160530002", "POBTOT", "120"));
		iter.add(Ui.locality("Michoac\u00e1n", "Tarimbaro", "Tres", "160880001", "VPH_TELEF", "121", "VPH_CEL", "0",
				"VPH_INTER", "0", "VIVTOT", "200"));
		iter.add(Ui.locality("Chihuahua", "Ju\u00e1rez", "Centro", "080370001"));
		iter.add(Ui.locality("Nuevo Le\u00f3n", "Ju\u00e1rez", "Centro", "190310001"));
		Ui.layers(new String[][] {{"160530001", "-101.0", "19.7", "5", "Inundacion", "0.5"},
				{"160530002", "-101.0", "19.75", "40", "Ninguna", "0"},
				{"160880001", "-101.0", "19.8", "null", "Deslave", "1"}},
				new String[][] {{"-101.0", "19.8"}});
		// After loading, the ini holds the first entity and municipality, written as Michoacan and
		// 16053.
		Ui.load(vg, Ui.dbf(tmp.newFile("ITER.dbf"), iter));
	}

	@After
	public void close() {
		Ui.close();
	}

	@Test
	public void calculatesVgOfTheChosenMunicipalityAndKeepsItsResults() throws Exception {
		Ini sel = new Ini(Paths.get("properties_.ini").toFile());
		assertEquals("Michoacan", sel.get("Selection", "Entidad"));
		assertEquals("16053", sel.get("Selection", "Municipio"));
		Ui.click(vg, "Calcular");
		TableModel m = vg.getTb().getModel();
		Object[][] expected = {
				// key, type, TC, TC_N, AT, AT_N, AF, AF_N, PA, PA_N, TA_N, VG
				{"160530001", "R2", 0.7, 0.25, "Inundacion", "0.5", 11119.51, 0.5, 5.0, 0.0, 0.75, 0.4},
				{"160530002", "R1", 0.8, 0.25, "Ninguna", "0", 5559.75, 0.25, 40.0, 1.0, 1.0, 0.5}};
		Ifz_VGTest.assertRows(m, expected);
		// The CSV holds three lines, one more than the two result rows.
		Path kept = Paths.get("out", "Michoacan", "16053", "VG_16053.csv");
		assertEquals(3, Files.readAllLines(kept).size());
	}

	@Test
	public void warnsWhenTheNetworkDatasetIsMissing() throws Exception {
		// Files.delete throws if the file is absent, so the dataset must exist beforehand.
		Files.delete(Paths.get("data", "red_ND.nd"));
		assertTrue(Ui.click(vg, "Calcular").contains("Cree manualmente la network dataset"));
	}

	@Test
	public void looksTheMunicipalityUpWithinTheChosenEntity() throws Exception {
		JComboBox<?> ent = Ui.find(vg, JComboBox.class, c -> "Michoac\u00e1n".equals(c.getItemAt(0)));
		// Choosing Nuevo León must resolve Juárez to 19031, not to Chihuahua's 08037.
		Ui.act(() -> ent.setSelectedItem("Nuevo Le\u00f3n"));
		Ini sel = new Ini(Paths.get("properties_.ini").toFile());
		assertEquals("Nuevo Leon", sel.get("Selection", "Entidad"));
		assertEquals("19031", sel.get("Selection", "Municipio"));
	}

	@Test
	public void aSecondTableReplacesTheEntities() throws Exception {
		JComboBox<?> ent = Ui.find(vg, JComboBox.class, c -> "Michoac\u00e1n".equals(c.getItemAt(0)));
		Ui.act(() -> ent.setSelectedItem("Nuevo Le\u00f3n"));
		List<Map<String, String>> iter = new ArrayList<>();
		iter.add(Ui.locality("Michoac\u00e1n de Ocampo", "Morelia", "Uno", "160530001"));
		// The second table's single entity replaces the combo's items instead of being added,
		// becomes the selection, and the ini goes back to 16053.
		Ui.load(vg, Ui.dbf(tmp.newFile("ITER16.dbf"), iter));
		assertEquals(1, ent.getItemCount());
		assertEquals("Michoac\u00e1n de Ocampo", ent.getSelectedItem());
		assertEquals("16053", new Ini(Paths.get("properties_.ini").toFile()).get("Selection", "Municipio"));
	}

	@Test
	public void theTabHeaderShowsTheAutomaticTitle() {
		JTabbedPane tabs = (JTabbedPane) vg.getParent();
		String title = tabs.getTitleAt(tabs.indexOfComponent(vg));
		// The title must appear both in the tab and on a JLabel inside its tab component.
		assertEquals("VG autom\u00e1tico", title);
		assertNotNull(Ui.find(tabs.getTabComponentAt(tabs.indexOfComponent(vg)), JLabel.class, l -> title.equals(l.getText())));
	}

	/** TC of 0.605 lies between two bands and takes the upper one; a slope the script gives as null leaves PA alone. */
	@Test
	public void normalisesTcBetweenItsBandsAndKeepsALocalityWithoutSlope() {
		JComboBox<?> munc = Ui.find(vg, JComboBox.class, c -> "Morelia".equals(c.getItemAt(0)));
		// Tarimbaro's locality has 121 phones over 200 dwellings, a TC of 0.605; AT in column 34
		// is kept while PA_N in column 39 stays null.
		Ui.act(() -> munc.setSelectedItem("Tarimbaro"));
		Ui.click(vg, "Calcular");
		TableModel m = vg.getTb().getModel();
		assertEquals(0.25, m.getValueAt(0, 33));
		assertEquals("Deslave", m.getValueAt(0, 34));
		assertEquals(null, m.getValueAt(0, 39));
	}

	@Test
	public void keepsTheChosenTableOnCancelAndReportsAnUnreadableOne() throws Exception {
		Idm_Control es = Ui.texts(true);
		// A null chooser result keeps the loaded table. An empty .dbf is then reported with
		// VG.Tb.Evt.ITER.msj11.
		Ui.file = null;
		Ui.click(vg, "Buscar");
		assertTrue(Ui.click(vg, "Cargar").contains(es.etiqueta("VG.Tb.Evt.ITER.msj")));
		assertTrue(Ui.load(vg, tmp.newFile("roto.dbf")).contains(es.etiqueta("VG.Tb.Evt.ITER.msj11")));
		assertTrue(Ui.click(vg, "Calcular").contains(es.etiqueta("VG.Calcular.msj")));
	}

}
