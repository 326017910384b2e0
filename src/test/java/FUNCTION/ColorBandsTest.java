/*
 * Checks the background colour that each of two table renderers gives a value in its one coloured
 * column. The palette's red component equals its index, so a wrong band can be told apart in the
 * failure message. Any other column stays white.
 */
package FUNCTION;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.junit.Test;

public class ColorBandsTest {

	private static final Color[] TEN = new Color[10];
	static {
		for (int i = 0; i < TEN.length; i++) TEN[i] = new Color(i, 100, 200);
	}

	private static Color background(TableCellRenderer r, Object value, int column) {
		return r.getTableCellRendererComponent(new JTable(), value, false, false, 0, column).getBackground();
	}

	@Test
	public void indicatorColoursFiveHalfOpenBandsOfItsColumn() {
		TableCellRenderer r = new Color_tbs_indicator_custom(TEN, 3);
		// The band edges lie between 0.205 and 0.21, and between 0.409 and 0.41. A string "1" is
		// read as a number, and values outside 0 to 1 stay white.
		Object[][] cases = {{0.0, TEN[0]}, {0.205, TEN[0]}, {0.21, TEN[1]}, {0.409, TEN[1]}, {0.41, TEN[2]},
				{0.61, TEN[3]}, {0.81, TEN[4]}, {"1", TEN[4]}, {1.01, Color.WHITE}, {-0.1, Color.WHITE}};
		for (Object[] c : cases) assertEquals("value " + c[0], c[1], background(r, c[0], 3));
		assertEquals(Color.WHITE, background(r, 0.5, 2));
	}

	@Test
	public void vlccColoursEachTenthOfItsColumn() {
		TableCellRenderer r = new Color_tbs_VLcc_custom(TEN, 12);
		// 0.105 falls between the first two bands and stays white; the string "1.00" takes the
		// tenth colour.
		Object[][] cases = {{0.0, TEN[0]}, {0.1, TEN[0]}, {0.105, Color.WHITE}, {0.11, TEN[1]}, {0.3, TEN[2]},
				{0.4, TEN[3]}, {0.41, TEN[4]}, {0.6, TEN[5]}, {0.65, TEN[6]}, {0.8, TEN[7]}, {0.81, TEN[8]},
				{"1.00", TEN[9]}, {1.01, Color.WHITE}};
		for (Object[] c : cases) assertEquals("value " + c[0], c[1], background(r, c[0], 12));
		assertEquals(Color.WHITE, background(r, 0.5, 11));
	}

}
