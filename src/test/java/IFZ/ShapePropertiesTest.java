/*
 * Tests the ShapeProperties dialog opened from the platform's "ShapeFiles" menu. Each test sets a
 * Ui.other hook that recognises the dialog, edits its text fields and clicks Apply on a later
 * event-queue turn. The test then checks the fields as first shown, the text Ui.menu returns and
 * what properties.ini holds afterwards.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.ini4j.Ini;
import org.junit.After;
import org.junit.Test;

public class ShapePropertiesTest {

	@After
	public void close() {
		Ui.close();
		Ui.restore();
	}

	@Test
	public void showsPropertiesIniAndApplyWritesItBack() throws Exception {
		Idm_Control es = Ui.texts(true);
		Plataforma p = Ui.open(true);
		List<String> shown = new ArrayList<>();
		// The hook returns false for any other dialog so those are left alone; the field texts are
		// copied before any edit, so shown holds the loaded values.
		Ui.other = d -> {
			if (!(d instanceof ShapeProperties)) return false;
			List<JTextField> f = Ui.all(d, JTextField.class);
			f.forEach(x -> shown.add(x.getText()));
			// Edits run through invokeLater so the hook returns first and the dialog is up when
			// Apply is clicked; hiding it afterwards closes the dialog.
			SwingUtilities.invokeLater(() -> {
				f.get(4).setText("otras.shp");
				f.get(8).setText("otra_red.nd");
				Ui.find(d, AbstractButton.class, b -> "Apply".equals(b.getActionCommand())).doClick();
				d.setVisible(false);
			});
			return true;
		};
		Ui.menu(p, es.etiqueta("ShapeFiles"));
		assertEquals("municipios.shp", shown.get(0));
		assertEquals("municipios_center.shp", shown.get(1));
		assertEquals("localidades.shp", shown.get(4));
		assertEquals("red_ND.nd", shown.get(8));
		assertEquals("NOMBRE", shown.get(12));
		assertEquals("stubs/arcgis.py", shown.get(14));
		Ini ini = new Ini(new File("properties.ini"));
		// The field was set to "otras.shp" but the ini holds "otras", so Apply stores shape names
		// without their extension.
		assertEquals("otras", ini.get("Selection", "Shape_localities"));
		assertEquals("otra_red.nd", ini.get("Selection", "Network_dataset"));
		assertEquals("municipios", ini.get("Selection", "Polygon"));
		assertEquals("stubs/arcgis.py", ini.get("Selection", "Interprete"));
	}

	/** Apply with a name stripped of its extension writes nothing and says so; a missing file still opens the dialog. */
	@Test
	public void applyKeepsTheFileWhenANameLacksItsExtension() throws Exception {
		Idm_Control es = Ui.texts(true);
		Plataforma p = Ui.open(true);
		Ui.other = d -> {
			if (!(d instanceof ShapeProperties)) return false;
			List<JTextField> f = Ui.all(d, JTextField.class);
			SwingUtilities.invokeLater(() -> {
				f.get(3).setText("otra");
				f.get(4).setText("otras");
				Ui.find(d, AbstractButton.class, b -> "Apply".equals(b.getActionCommand())).doClick();
				d.setVisible(false);
			});
			return true;
		};
		assertTrue(Ui.menu(p, es.etiqueta("ShapeFiles")).contains("Falta la extensi\u00f3n de otras"));
		// Reference still holds its earlier value, showing that the refused Apply wrote nothing.
		assertEquals("GCS_WGS_1984", new Ini(new File("properties.ini")).get("Selection", "Reference"));
		// With the file gone, the next open takes the read-failure path, and the new hook only
		// hides the dialog.
		Files.delete(Paths.get("properties.ini"));
		Ui.other = d -> {
			if (!(d instanceof ShapeProperties)) return false;
			SwingUtilities.invokeLater(() -> d.setVisible(false));
			return true;
		};
		assertTrue(Ui.menu(p, es.etiqueta("ShapeFiles")).contains("No se pudo leer properties.ini"));
	}

}
