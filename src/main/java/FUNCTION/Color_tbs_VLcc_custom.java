/*
 * A table cell renderer that centres every cell. In one column, an unselected cell's background
 * comes from a palette, chosen by the value's band between 0 and 1; other unselected cells get
 * white. Selected cells keep the selection colours set by the superclass call.
 */
package FUNCTION;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colours the cells of column Col by numeric value, one colour a tenth. color needs ten entries.
 */
public class Color_tbs_VLcc_custom extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 4037723317600608835L;
	private Color[] color;
	private int Col;
	public Color_tbs_VLcc_custom(Color[] qcolor, int qCol){
		
		this.color = qcolor;
		this.Col = qCol;
		
	}
	
	/**
	 * Opacity is needed for the background to be painted; text is always black.
	 */
	private void Color(Color c){
		setOpaque(true);
		setBackground(c);
		setForeground(Color.BLACK);
	}
	/**
	 * Accepts anything Double.parseDouble accepts, such as "1e-1" or "NaN". A null value arrives
	 * as the text "null" and fails.
	 */
	private static boolean isNumeric(String cadena) {
	    try {
             Double.parseDouble(cadena);
	         return true;
	     } catch (NumberFormatException nfe) {
	         return false;
	     }
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.CENTER);
		
			if(isSelected)
				setOpaque(true);
			else if(column==this.Col){
				// A non-numeric value in the coloured column takes no palette colour here.
				if(isNumeric(String.valueOf(value))){
					// For example, 0.37 falls in 0.31 to 0.40 and gets color[3], while 1.2, -0.5
					// and NaN fail every band and get white.
					double valor = Double.parseDouble(String.valueOf(value));
					// The bands close at two decimals, so gap values such as 0.105 get white.
					if( valor >= 0.00 && valor <= 0.10)
						Color(this.color[0]);
					else if(valor >= 0.11 && valor <= 0.20)
						Color(this.color[1]);
					else if(valor >= 0.21 && valor <= 0.30)
						Color(this.color[2]);
					else if(valor >= 0.31 && valor <= 0.40)
						Color(this.color[3]);
					else if(valor >= 0.41 && valor <= 0.50)
						Color(this.color[4]);
					else if(valor >= 0.51 && valor <= 0.60)
						Color(this.color[5]);
					else if(valor >= 0.61 && valor <= 0.70)
						Color(this.color[6]);
					else if(valor >= 0.71 && valor <= 0.80)
						Color(this.color[7]);
					else if(valor >= 0.81 && valor <= 0.90)	
						Color(this.color[8]);
					else if(valor >= 0.91 && valor <= 1.00)
						Color(this.color[9]);
					else
						Color(Color.WHITE);
				}
			}
			else
			Color(Color.WHITE);
		
			table.validate();
			table.repaint();
	
		return this;
	}
	
	

}
