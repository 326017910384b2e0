/*
 * A combo box fixed at 206 by 26 pixels whose items are the Integers 0 to num_items - 1; 3 gives
 * 0, 1, 2, and zero or a negative count gives an empty box.
 */
package FUNCTION;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class ComboxWithImages extends JComboBox<Object>{
	private static final long serialVersionUID = 9166192383093641406L;
	

	public ComboxWithImages(int num_items){
		Dimension d = new Dimension(206, 26);
		this.setSize(d);
		this.setPreferredSize(d);
		
		for (int i = 0; i < num_items; i++) {
			this.addItem(i);
		}
		this.setVisible(true);
	
	    
	}

}
