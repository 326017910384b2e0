/*
 * JUnit tests for the VLcc tab, whose table puts a PC column next to values taken from the PI, VG
 * and VS tabs and a combined result. Setup opens the tab and loads an ITER workbook with two
 * localities and a municipality total. fill opens another tab and writes rows into its table.
 * pcMenu drives the right-click popup of the PC header. Each test then presses Calcular on cc and
 * checks its table model.
 */
package IFZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GUI.Pestanas;
import GUI.Plataforma;
import GUI.Ui;

import IDM.Idm_Control;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IFz_VLccTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Idm_Control es = Ui.texts(true);
	private Plataforma p;
	private IFz_VLcc cc;

	@Before
	public void open() throws Exception {
		p = Ui.open(true);
		Ui.menu(p, es.etiqueta("C.Index"));
		// tab() returns whichever component the Pestanas pane has selected, which right after a
		// menu call is the tab just opened.
		cc = (IFz_VLcc) tab();
		List<Map<String, String>> iter = Arrays.asList(
				Ui.locality("Michoac\u00e1n", "Morelia", "Uno", "160530001"),
				Ui.locality("Michoac\u00e1n", "Morelia", "Dos", "160530002"),
				Ui.locality("Michoac\u00e1n", "Morelia", "Total del Municipio", "160530000"));
		// The total row gets no table row of its own: the combined table later holds two rows.
		Ui.load(cc, Ui.xls(tmp.newFile("ITER.xls"), iter));
	}

	@After
	public void close() {
		Ui.close();
	}

	private java.awt.Component tab() {
		return Ui.find(p, Pestanas.class, x -> true).getSelectedComponent();
	}

	/** Opens a tab from the menu and puts rows into its table whose last column holds the values. */
	private void fill(String menu, double... last) {
		Ui.menu(p, menu);
		JTable t = Ui.find(tab(), JTable.class, x -> true);
		// The cast requires every filled tab to use a DefaultTableModel.
		DefaultTableModel m = (DefaultTableModel) t.getModel();
		Ui.act(() -> {
			for (double v : last) {
				Object[] row = new Object[m.getColumnCount()];
				// Only the last column is set; every other cell of the row stays null.
				row[row.length - 1] = v;
				m.addRow(row);
			}
		});
	}

	/**
	 * Double click on the PC header, which selects the whole column, then a right click as X11
	 * delivers it (the popup trigger comes with the press), then the popup's entry.
	 */
	private List<String> pcMenu(String entry) {
		JTableHeader h = Ui.find(cc, JTable.class, x -> true).getTableHeader();
		// Header cell 8 is PC.
		Rectangle r = h.getHeaderRect(8);
		// The three events are dispatched inside one Ui.act, so they run together in sequence.
		Ui.act(() -> {
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
		});
		// Every open window is searched for a showing item with this text; get() fails the test if
		// none is found.
		JMenuItem item = Arrays.stream(Window.getWindows())
				.map(w -> Ui.find(w, JMenuItem.class, i -> entry.equals(i.getText()) && i.isShowing()))
				.filter(Objects::nonNull).findFirst().get();
		return Ui.act(item::doClick);
	}

	@Test
	public void combinesPcWithThePiVgAndVsTabsIntoVlcc() {
		fill(es.etiqueta("C.PI"), 0.5);
		fill("Manual", 0.4, 0.3);
		fill(es.etiqueta("C.VS"), 0.2, 0.6);
		Ui.act(() -> Ui.find(p, Pestanas.class, x -> true).setSelectedComponent(cc));
		// The first Calcular fills the rows that the popup then writes to. Ui.input is the answer
		// given to the input prompt, and it reaches both selected PC cells.
		Ui.click(cc, "Calcular");
		Ui.input = "0.5";
		pcMenu("Ingresar");
		Ui.click(cc, "Calcular");
		TableModel m = Ui.find(cc, JTable.class, x -> true).getModel();
		assertEquals(2, m.getRowCount());
		// Column 1 is the key, and columns 8 to 12 are PC, PI, VG, VS and the result. Worked
		// example: row 0 has 0.5, 0.5, 0.4 and 0.2, whose mean 1.6/4 is 0.4; row 1 has 1.9/4 =
		// 0.475.
		Object[][] expected = {{"160530001", "0.5", "0.5", "0.4", "0.2", 0.4}, {"160530002", "0.5", "0.5", "0.3", "0.6", 0.475}};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], m.getValueAt(i, 1));
			for (int j = 1; j < expected[i].length; j++) assertEquals(expected[i][j], m.getValueAt(i, 7 + j));
		}
	}

	@Test
	public void pastesTheClipboardIntoTheSelectedCells() {
		Ui.click(cc, "Calcular");
		// One line with a trailing newline lands in both selected PC cells, while column 9 stays
		// null.
		Ui.act(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("0.7\n"), null));
		pcMenu("Pegar");
		TableModel m = Ui.find(cc, JTable.class, x -> true).getModel();
		assertEquals("0.7", m.getValueAt(0, 8));
		assertEquals("0.7", m.getValueAt(1, 8));
		assertEquals(null, m.getValueAt(0, 9));
		// This clipboard content offers no flavor at all, and pasting it leaves the cells as they
		// were.
		Transferable noText = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[0]; }
			public boolean isDataFlavorSupported(DataFlavor f) { return false; }
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException { throw new UnsupportedFlavorException(f); }
		};
		Ui.act(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(noText, null));
		pcMenu("Pegar");
		assertEquals("0.7", m.getValueAt(1, 8));
	}

	/** A VG tab shorter than this table fills only its rows. */
	@Test
	public void aShorterVgTabFillsOnlyItsRows() {
		fill("Manual", 0.4);
		Ui.act(() -> Ui.find(p, Pestanas.class, x -> true).setSelectedComponent(cc));
		Ui.click(cc, "Calcular");
		TableModel m = Ui.find(cc, JTable.class, x -> true).getModel();
		// Manual got only one row, so only row 0 receives a VG value in column 10.
		assertEquals("0.4", m.getValueAt(0, 10));
		assertEquals(null, m.getValueAt(1, 10));
	}

	@Test
	public void keepsTheChosenFileOnCancelAndReportsAnUnreadableOne() throws Exception {
		// With Ui.file null, Buscar picks nothing and the file read in setup stays chosen; Cargar
		// then reports VLcc.E.combo.msj.
		Ui.file = null;
		Ui.click(cc, "Buscar");
		assertTrue(Ui.click(cc, "Cargar").contains(es.etiqueta("VLcc.E.combo.msj")));
		// A newly created empty file is not a readable workbook and yields VLcc.ITER.msj1;
		// Calcular afterwards reports VLcc.Evt.combo.msj.
		assertTrue(Ui.load(cc, tmp.newFile("ITER2.xls")).contains(es.etiqueta("VLcc.ITER.msj1")));
		assertTrue(Ui.click(cc, "Calcular").contains(es.etiqueta("VLcc.Evt.combo.msj")));
	}

}
