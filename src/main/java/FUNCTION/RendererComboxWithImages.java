package FUNCTION;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List renderer of the export combo boxes. ComboxWithImages holds the Integers 0..n-1, and item i
 * is shown as items[i] with icons[i]; a null icon shows the text alone.
 */
public class RendererComboxWithImages extends JLabel implements ListCellRenderer<Object> {
	private static final long serialVersionUID = -4180233862409815306L;
	private ImageIcon[] icons;
	private String[] items;

	public RendererComboxWithImages(ImageIcon[] qicons, String[] qitems){
		this.icons = qicons;
		this.items = qitems;
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		int i = (Integer) value;
		setIcon(icons[i]);
		setText(items[i]);
		setFont(list.getFont());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}

}
