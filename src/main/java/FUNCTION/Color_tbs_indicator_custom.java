/*
 * A table cell renderer that centres every cell. Unselected cells in column Col are coloured by
 * five bands from 0 to 1, and other unselected cells are white; selected cells keep the
 * superclass's selection colours. color therefore needs five entries.
 */
package FUNCTION;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class Color_tbs_indicator_custom extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 4037723317600608835L;
	private Color[] color;
	private int Col;
	public Color_tbs_indicator_custom(Color[] qcolor, int qCol){
		
		this.color = qcolor;
		this.Col = qCol;
		
	}
	
	private void Color(Color c){
		setOpaque(true);
		setBackground(c);
		setForeground(Color.BLACK);
	}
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
				// A non-numeric value, including null seen as "null", gets no colour from this
				// branch.
				if(isNumeric(String.valueOf(value))){
					double valor = Double.parseDouble(String.valueOf(value));
					// Bands are half-open, so they leave no gaps: 0.205 gets color[0], 0.6 gets
					// color[2] and exactly 1.00 gets color[4]. Values below 0, above 1 or NaN fall
					// through to white.
					if( valor >= 0 && valor < 0.21)
						Color(this.color[0]);
					else if(valor >= 0.21 && valor < 0.41)
						Color(this.color[1]);
					else if(valor >= 0.41 && valor < 0.61)
						Color(this.color[2]);
					else if(valor >= 0.61 && valor < 0.81)	
						Color(this.color[3]);
					else if(valor >= 0.81 && valor <= 1.00)	
						Color(this.color[4]);
					else
						Color(Color.white);
				
				}
			}else{
				
				Color(Color.white);
				
			}
		
			table.validate();
			table.repaint();
	
		return this;
	}
	
	

}
