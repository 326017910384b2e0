/*
 * A table that shows each cell's value as a large HTML tooltip, and header tooltips taken from an
 * array indexed by model column. Both paths convert view positions to model indexes, so sorting
 * rows or dragging columns keeps each tooltip on its own data.
 */
package FUNCTION;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class JTooltips extends JTable {
	
	private static final long serialVersionUID = -1443535649600225522L;
	private String valor=null;
private String [] tooltips;
	 
	public JTooltips(String[] qtooltips) {
		this.tooltips = qtooltips;
	}

	@Override
    public String getToolTipText(MouseEvent evt) {
		
	    Point p = evt.getPoint();
	    int rowIndex = rowAtPoint(p);
	    int colIndex = columnAtPoint(p);
	    int realColumnIndex = convertColumnIndexToModel(colIndex);
	    int realRowIndex = convertRowIndexToModel(rowIndex);
	    TableModel model = getModel(); 
	    // Cells in the first two view columns, and cells whose value is null, get no tooltip.
	    if (colIndex >1 && model.getValueAt(realRowIndex, realColumnIndex) !=null){
		   valor = model.getValueAt(realRowIndex, realColumnIndex).toString();
   		return "<html><h1>"+valor+"</h1></html>";
	    }
		return null;
	   
	}
	
	@Override
    protected JTableHeader createDefaultTableHeader() {
        // The default header is overridden so that header tooltips come from the tooltips array
        // instead of the header's own text.
        return new JTableHeader(columnModel) {
			private static final long serialVersionUID = -6236869191452357903L;

		@Override
		public String getToolTipText(MouseEvent e) {
			Point p = e.getPoint();
            int index = columnModel.getColumnIndexAtX(p.x);
            int realIndex = columnModel.getColumn(index).getModelIndex();
            // The loop only matches i to realIndex, so tooltips needs an entry for every model
            // column that can be hovered. A null entry gives no tooltip.
            for(int i = 0; i < getModel().getColumnCount(); i++){
	            		if(realIndex == i){
	            			return (tooltips[i] !=null) ? "<html><h3>" + tooltips[i]+"</h3></html>" : null;
	            		}
            }
	        return null;
	    }
	};
    }
}
