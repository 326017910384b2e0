/*
 * Swing panel that reads a locality sheet from an .xls file, lists its municipalities, fills a
 * table with the localities of the chosen one, gathers indicator values from other tabs and
 * computes VLcc per locality. The file is picked through the chooser or dropped on the table, and
 * the "Cargar" button then reads it into varb and fills the municipality combo. "Calcular" needs
 * that loaded data: it fills the table when the table is empty, then copies PI, VG and VS and
 * computes the last column. The shared state lives in file_iter, varb, md and munc, and the export
 * combo hands the finished table to the exporters.
 */
package IFZ;

import EXPORT.Export_txt;
import EXPORT.Run_Export;

import FUNCTION.AgrP;
import FUNCTION.Barra_bpD;
import FUNCTION.ClipBoard;
import FUNCTION.Color_tbs_VLcc_custom;
import FUNCTION.ComboxWithImages;
import FUNCTION.Cursores;
import FUNCTION.JTooltips;
import FUNCTION.LayoutManagerGridBag;
import FUNCTION.Redondeo;
import FUNCTION.RendererComboxWithImages;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Receives the action commands "Buscar", "Cargar" and "Calcular" from the three buttons, and item
 * events from the export combo.
 */
public class IFz_VLcc extends JPanel implements ActionListener, ItemListener
{
	private static final long serialVersionUID = -4508530547531208965L;
	
	//Objetos
	private LayoutManagerGridBag[] m;
	/**
	 * Five constraints, each paired with the layout helper of the same index; entry i lays out
	 * panel p[i], and entry 0 lays out this panel itself.
	 */
	private GridBagConstraints[] c;
	/**
	 * Titled panels in label order: p[0] holds the table, p[1] the file controls, p[2] the
	 * municipality combo, p[3] the calculate button and p[4] the export combo.
	 */
	private AgrP[] p;
	/**
	 * Thirteen columns; indexes 8 to 12 hold PC, PI, VG, VS and VLcc, which getIndicadores and the
	 * header handlers reach by these positions.
	 */
	private DefaultTableModel md;
	private JTable tb;
	private JScrollPane scroll;
	/**
	 * Read-only; an empty text here is what actionPerformed takes to mean that no file has been
	 * chosen.
	 */
	private JTextField iter;
	/**
	 * Set by the chooser or by a drop; read only when "Cargar" runs ReadXlsIter.
	 */
	private File file_iter;
	/**
	 * Holds each municipality name from the sheet once; its selected item is the filter FillTb
	 * applies.
	 */
	private JComboBox<String> munc;
	private ComboxWithImages exp;
	/**
	 * One row per sheet row and one column per entry of the header list in ReadXlsIter. Row 0
	 * holds the header texts themselves. The array is null before loading and after a failed read,
	 * and a header absent from the sheet leaves its column null.
	 */
	private String[][] varb;
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Redondeo r = new Redondeo();
	private Bases bases;



	/**
	 * Any Bases passed in must already supply the label source, because every caption is looked up
	 * during construction.
	 */
	public IFz_VLcc(Bases bases)
	{
		this.bases = bases;//Class to get the identifiers
		setName(bases.getIdm().etiqueta("VLcc.title"));
		setLayout(new GridBagLayout());
		Functions();
	}

	
	
	/*
	 * Methods
	 */
	private void Functions()//M pr
	{
		// Order matters: c, m and p must exist before BuilPanels places the panels, and the p[i]
		// panels must be placed before each builder fills them.
		Constants();
		LoadPanels();
		BuilPanels();
		pITER();
		pTable();
		pDatos();
		pCalc();
		pExport();
	}
	private void Constants()//M pr
	{
		// Five entries, one per panel in p.
		c = new GridBagConstraints[5];
		m = new LayoutManagerGridBag[5];
		//Build objects
		for(int i = 0; i < c.length; i++)
		{
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGridBag();
		}
	}//M pr
	private void LoadPanels()//M pr
	{
		String[] opcs = 
			{
				bases.getIdm().etiqueta("VLcc.S.VLcc"),//Panel container of tbs
				bases.getIdm().etiqueta("VLcc.S.ITER"),
				bases.getIdm().etiqueta("VLcc.S.Datos"),
				bases.getIdm().etiqueta("VLcc.S.Calcular"),
				bases.getIdm().etiqueta("Vlcc.S.Exportar")};
		// Sized from the labels, so there are five panels, matching the five layout helpers.
		p = new AgrP[opcs.length];
		for(int i = 0; i < opcs.length; i++)
		{
			p[i] = new AgrP();
			p[i].agregar(opcs[i], Color.BLUE);
		}
	}//M pr
	private void BuilPanels()//M pr
	{
		// The table panel spans ten rows of column 0 with width weight 7, so it takes the spare
		// space. The four side panels sit in column 1 at rows 0, 1, 4 and 5 with zero weights and
		// keep their preferred sizes.
		m[0].setC(c[0]);
		m[0].setCompM(this);
		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7.0);
		m[0].setEst_H_F(1.0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(10, 5, 10, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[0].getPanel());

		
		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[1].getPanel());
		
		
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[2].getPanel());
		
		
		
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[3].getPanel());
		
		
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[4].getPanel());
		
		
	}//M pr
	
	
	private void pTable()//M pr
	{
		p[0].getPanel().setLayout(new BorderLayout());
		
		//model of table
		md = new DefaultTableModel();
		// The first heading is for the running row number and the second for the key built in
		// FillTb; the last five headings are the indicator columns.
		for(String col: new String[]{
				bases.getIdm().etiqueta("VLcc.Tb."),
				bases.getIdm().etiqueta("VLcc.Tb.Clave"),
				bases.getIdm().etiqueta("VLcc.Tb.Entidad"),
				bases.getIdm().etiqueta("VLcc.Tb.Municipio"),
				bases.getIdm().etiqueta("VLcc.Tb.Localidad"),
				bases.getIdm().etiqueta("VLcc.Tb.Longitud"),
				bases.getIdm().etiqueta("VLcc.Tb.Latitud"),
				bases.getIdm().etiqueta("VLcc.Tb.Altitud"),
				bases.getIdm().etiqueta("VLcc.Tb.PC"),
				bases.getIdm().etiqueta("VLcc.Tb.PI"),
				bases.getIdm().etiqueta("VLcc.Tb.VG"),
				bases.getIdm().etiqueta("VLcc.Tb.VS"),
				bases.getIdm().etiqueta("VLcc.Tb.VLcc")})md.addColumn(col);

		//table propoerties
		tb = new JTooltips(new String[]{
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				bases.getIdm().etiqueta("VLcc.Tb.ttps.PC"),
				bases.getIdm().etiqueta("VLcc.Tb.ttps.PI"),
				bases.getIdm().etiqueta("VLcc.Tb.ttps.VG"),
				bases.getIdm().etiqueta("VLcc.Tb.ttps.VS"),
				bases.getIdm().etiqueta("VLcc.Tb.ttps.VLcc")});
		tb.setModel(md);
		tb.getTableHeader().setPreferredSize(new Dimension(35, 40));
		tb.getTableHeader().setReorderingAllowed(false);
		tb.setRowHeight(25);
		// Only the first five columns get width limits; the indicator columns share what remains.
		tb.getColumnModel().getColumn(0).setMinWidth(30);
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.getColumnModel().getColumn(1).setMinWidth(80);
		tb.getColumnModel().getColumn(1).setMaxWidth(100);
		tb.getColumnModel().getColumn(2).setMinWidth(200);
		tb.getColumnModel().getColumn(2).setMaxWidth(200);
		tb.getColumnModel().getColumn(3).setMinWidth(120);
		tb.getColumnModel().getColumn(3).setMaxWidth(150);
		tb.getColumnModel().getColumn(4).setMinWidth(350);
		tb.getColumnModel().getColumn(4).setMaxWidth(350);
		// Allowing both row and column selection lets the user mark a block of cells, which the
		// header popup then fills.
		tb.setColumnSelectionAllowed(true);
		tb.setRowSelectionAllowed(true);

		///////////////////////////////////////////////////////////
		//Event of Mouse for header of tb
		tb.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				//Selection PC, PI, VG, VS and VLcc columns for clicking of table header
				if(e.getClickCount() == 2)
				{
					// columnAtPoint gives -1 outside any column, which fails the test below and is
					// ignored.
					int column = tb.columnAtPoint(e.getPoint());
					// Acts only on the last five columns: with 13 columns the bound is 8.
					// Double-clicking the VG header (index 10) selects that column across rows 0
					// to rowCount-1.
					if(column >= md.getColumnCount() - 5 && tb.getModel().getRowCount() > 0)
					{
						tb.changeSelection(0, column, false, false);
						for(int i = 0; i < tb.getModel().getColumnCount(); i++)tb.setRowSelectionInterval(0, tb.getModel().getRowCount() - 1);
					}
				}
			}
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// A popup is built on every release over the header while the table has rows, but
				// it is shown only for a popup trigger or the right button.
				JTableHeader h = (JTableHeader)e.getComponent();
				JTable tb = h.getTable();
				if(tb.getModel().getRowCount() > 0)
				{
					JPopupMenu menu = new JPopupMenu();
					JMenuItem input = new JMenuItem("Ingresar");
					input.setCursor(cursor.mano());
					input.setIcon(icon.redim(icon.TextField, 20, 20));
					input.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// The typed text is written as a String into every cell where a
							// selected row meets a selected column, whatever those columns are.
							// Cancel and an empty entry both show the same error.
							String value = JOptionPane.showInputDialog(bases.getPf(), "Ingresa el valor de PC (Peligrosidad climática)", "PC", JOptionPane.PLAIN_MESSAGE);
							if(value != null)
							{
								if(!value.equals(""))
								{
									for(int i = 0; i < tb.getSelectedRows().length; i++)
									{
										for(int j = 0; j < tb.getSelectedColumns().length; j++)
										{
											md.setValueAt(value, tb.getSelectedRows()[i], tb.getSelectedColumns()[j]);
										}
									}
								}
								else JOptionPane.showMessageDialog(null, "No se ingreso ningún valor", "Error", JOptionPane.ERROR_MESSAGE);
							}
							else JOptionPane.showMessageDialog(null, "No se ingreso ningún valor", "Error", JOptionPane.ERROR_MESSAGE);
							
						}
					});
					JMenuItem pegar = new JMenuItem("Pegar");
					pegar.setIcon(icon.redim(icon.paste, 20, 20));
					pegar.setCursor(cursor.mano());
					pegar.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The same clipboard text goes into every selected cell, as with the
							// typed value above.
							ClipBoard board = new ClipBoard(tb);
							// A clipboard without text changes nothing.
							String dato = board.getDato();
							for(int i = 0; i < tb.getSelectedRows().length && dato != null; i++)
							{
								for(int j = 0; j < tb.getSelectedColumns().length; j++)
								{
									md.setValueAt(dato, tb.getSelectedRows()[i], tb.getSelectedColumns()[j]);
								}
							}
						}
					});
					// The menu is added to the header's own popup handling below; building it does
					// not show it.
					menu.add(input);
					menu.add(pegar);

					//Show popup
					if(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});


		///////////////////////////////////////////////////////
		///////////////////////////////////////////////////////
		//Styles of POSITIONS
		Color[] color = new Color[]
				{
						new Color(102,187,106), new Color(67,160,71),
						new Color(56,142,60), new Color(27,94,32),
						new Color(255,241,118), new Color(255,235,59),
						new Color(255,192,45),
						new Color(244,67,54), new Color(211,47,47), new Color(183,28,28)};



		// Ten colours, running from greens through yellows to reds, are handed to the renderer
		// together with 12, the index of the VLcc column.
		tb.setDefaultRenderer(Object.class, new Color_tbs_VLcc_custom(color, tb.getColumnCount() -1));
		scroll = new JScrollPane(tb);

		// Each viewport move repaints and refreshes the table so that the custom renderer redraws
		// the newly visible cells.
		scroll.getViewport().addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e)
			{
				scroll.repaint();
				tb.revalidate();
				tb.repaint();
				tb.updateUI();
			}});


		//Panel de fondo
		JPanel fondo = new JPanel();
		fondo.setLayout(new BorderLayout());
		// The preferred width of 1500 makes the outer scroll pane scroll sideways, while the inner
		// scroll pane keeps its vertical scrolling.
		fondo.setPreferredSize(new Dimension(1500,0));
		fondo.add(scroll, BorderLayout.CENTER);

		JScrollPane scrollf = new JScrollPane(fondo);
		scrollf.getHorizontalScrollBar().setMaximum(100);
		scrollf.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener(){
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				Rectangle bounds =  scrollf.getViewport().getViewRect();
				// medio is half of the hidden width. With a maximum of 1500 and a visible width of
				// 900, medio is 300: values of 300 or more give left-to-right and smaller values
				// give right-to-left.
				int medio = (scrollf.getHorizontalScrollBar().getMaximum() - bounds.width)/2;

				// Swing puts a scroll pane's vertical bar on the right for left-to-right and on
				// the left for right-to-left, so the inner bar moves to the side of the visible
				// half.
				if(e.getValue() >= medio)
				{
					scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
					scrollf.updateUI();
				}
				else
				{
					scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
					scrollf.updateUI();
				}
			}});


		// Dropping a file on the table panel only chooses it, just as the chooser does; the
		// "Cargar" button must still be pressed to read it.
		p[0].getPanel().setDropTarget(new DropTarget(){
			private static final long serialVersionUID = 2654781164712384663L;
			@Override
			public synchronized void drop(DropTargetDropEvent e) {
				Transferable memoria = e.getTransferable();
				DataFlavor[] datos = memoria.getTransferDataFlavors();
				if(datos.length > 0)
				{
					// Only the first offered flavor is checked, and it must be a file list before
					// the drop is accepted as a copy.
					if(datos[0].isFlavorJavaFileListType())
					{
						e.acceptDrop(DnDConstants.ACTION_COPY);
						if(memoria.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
						{
							try
							{
								List<?> lista = (List<?>)memoria.getTransferData(datos[0]);
								if(!lista.isEmpty())
								{

									// When several files are dropped, only the first is used.
									File file = new File(lista.get(0).toString());
									// The file must exist and its name must end in "xls", the
									// format ReadXlsIter reads.
									if(file.exists() && file.getName().endsWith("xls"))
									{
										file_iter = file;
										iter.setText(file_iter.getName());
										JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VLcc.ITER.msj"), bases.getIdm().etiqueta("VLcc.ITER.tit"), JOptionPane.INFORMATION_MESSAGE);
									}
									else JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VLcc.ITER.msj1"), bases.getIdm().etiqueta("VLcc.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
								}
								e.dropComplete(true);
							}
							catch (UnsupportedFlavorException e1) {e1.printStackTrace();}
							catch (IOException e1) {e1.printStackTrace();}
						}
					}
				}
			}});

		
		

		p[0].getPanel().add(scrollf, BorderLayout.CENTER);
	}//m pr
	
	private void pITER()//M pr
	{
		// The text field fills row 0 next to the Buscar button, and the Leer button sits in row 1
		// below the field.
		p[1].getPanel().setLayout(new GridBagLayout());
		p[1].getPanel().setMinimumSize(new Dimension(200, 85));

		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());

		//jtextfield
		iter = new JTextField();
		// The field is set only from the chooser or a drop.
		iter.setEditable(false);
		m[1].setFila(0);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.WEST);
		m[1].agregar(iter);

		//jbotton
		JButton bro = new JButton();
		bro.setText(bases.getIdm().etiqueta("VLcc.ITER.Buscar"));
		bro.setCursor(cursor.mano());
		// These command strings are the keys that actionPerformed compares against.
		bro.setActionCommand("Buscar");
		bro.addActionListener(this);
		m[1].setFila(0);
		m[1].setColumna(1);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(0.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.WEST);
		m[1].agregar(bro);

		//jbotton
		JButton leer = new JButton();
		leer.setText(bases.getIdm().etiqueta("VLcc.ITER.Leer"));
		leer.setCursor(cursor.mano());
		// The Leer button sends "Cargar", which reads the file and then fills the municipality
		// combo.
		leer.setActionCommand("Cargar");
		leer.addActionListener(this);
		m[1].setFila(1);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.WEST);
		m[1].agregar(leer);

	}//M pr
	
	private void pDatos()//M pr
	{
		// The combo in this panel stays empty until Fill_Combox runs after a successful read.
		p[2].getPanel().setPreferredSize(new Dimension(200, 60));
		p[2].getPanel().setLayout(new GridBagLayout());

		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());
		
		//label
		JLabel lb = new JLabel();
		lb.setText(bases.getIdm().etiqueta("VLcc.Datos.Municipio"));
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb);
		
		//jcombox
		munc = new JComboBox<String>();
		// Width and height are fixed at 50 by 25, while the column weight of 1 lets the layout
		// stretch the combo sideways.
		munc.setCursor(cursor.mano());
		munc.setMinimumSize(new Dimension(50, 25));
		munc.setMaximumSize(new Dimension(50, 25));
		munc.setPreferredSize(new Dimension(50, 25));
		
		m[2].setFila(0);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(munc);
		


	}//M pr
	
	private void pCalc()//M pr
	{
		p[3].getPanel().setPreferredSize(new Dimension(200, 60));
		p[3].getPanel().setLayout(new GridBagLayout());
		
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());
		
		//jboton
		JButton calc = new JButton();
		calc.setText(bases.getIdm().etiqueta("VLcc.Calcular.Calcular"));
		// "Calcular" runs FillTb when the table is empty, then getIndicadores.
		calc.addActionListener(this);
		calc.setActionCommand("Calcular");
		calc.setCursor(cursor.mano());
		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Filas(1);
		m[3].setTm_Columnas(1);
		m[3].setEst_W_C(0.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(GridBagConstraints.BOTH);
		m[3].setDir(GridBagConstraints.CENTER);
		m[3].setEspaciado_Ext(2, 2, 2, 2);
		m[3].agregar(calc);
		
	}//M pr
	
	private void pExport()//M pr
	{
		p[4].getPanel().setPreferredSize(new Dimension(250, 60));
		p[4].getPanel().setLayout(new GridBagLayout());
		
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		
		//jconbox + icons
		exp = new ComboxWithImages(3);
		String[] items =
			{
					bases.getIdm().etiqueta("VLcc.Export.items1"),
					bases.getIdm().etiqueta("VLcc.Export.items2"),
					bases.getIdm().etiqueta("VLcc.Export.items3")};
		// The icons pair by index with the items: item 0 has no icon and triggers no export, item
		// 1 goes to the Excel exporter and item 2 to the text exporter.
		ImageIcon[] icons = 
			{
					null, 
					icon.redim(icon.Excel, 25, 25),
					icon.redim(icon.Txt, 25, 25)};
		exp.setRenderer(new RendererComboxWithImages(icons, items));
		exp.setCursor(cursor.mano());
		exp.addItemListener(this);
		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Filas(1);
		m[4].setTm_Columnas(1);
		m[4].setEst_W_C(1.0);
		m[4].setEst_H_F(0.0);
		m[4].setEstComp(GridBagConstraints.BOTH);
		m[4].setEspaciado_Ext(2, 5, 2, 5);
		m[4].setDir(GridBagConstraints.CENTER);
		m[4].agregar(exp);
		
		
	}//M pr
	
	/**
	 * Reads the first sheet of file_iter into varb. For each wanted header, it scans row 0 for a
	 * column whose text, with apostrophes removed, equals that header, and copies that column for
	 * every row. For example, if NOM_MUN is sheet column 5, varb[j][3] takes column 5 of row j for
	 * each j, and varb[0][3] becomes "NOM_MUN".
	 */
	private void ReadXlsIter()
	{
		Workbook workbook = null;
		try
		{
			//encoding
			WorkbookSettings ws = new WorkbookSettings();
			// The sheet text is decoded as Cp1252.
			ws.setEncoding("Cp1252");
			//reading the workbook
			workbook = Workbook.getWorkbook(file_iter, ws);
			//get the sheet
			Sheet sheet = workbook.getSheet(0);

			int rows = sheet.getRows();
			int cols = sheet.getColumns();

			// This order fixes the columns of varb: indexes 0 to 7 line up with the first eight
			// table columns, and ENTIDAD, MUN and LOC at 8 to 10 form the key in FillTb.
			String[] headers = new String[]{"#", "CLAVE", "NOM_ENT", "NOM_MUN", "NOM_LOC", "LONGITUD", "LATITUD", "ALTITUD", "ENTIDAD", "MUN", "LOC"};
			varb = new String[rows][headers.length];
			final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
			bp.barra(headers.length);
			Runnable task = () -> 
			{
				// The copying runs on a separate thread while bp.Show displays the progress bar;
				// the bar has a maximum of 11 and is set to l after each header.
				for(int l = 0; l < headers.length; l++)
				{
					for(int i = 0; i < cols; i++)
					{
						Cell col = sheet.getCell(i, 0);
						String columna = col.getContents();
						columna = columna.replace("'", "");

						for(int j = 0; j < rows; j++)
						{
							// If two sheet columns carry the same header, the later one overwrites
							// the earlier one in varb.
							if(columna.equals(headers[l]))
							{
								Cell val = sheet.getCell(i, j);
								String valor = val.getContents();
								valor = valor.replace("'", "");
								varb[j][l] = valor;
							}
						}
					}
					bp.getBp().setValue(l);
				}
				bp.getPbp().dispose();
			};
			// The task reads the sheet, so workbook.close must follow the end of the task rather
			// than merely the start of the thread.
			new Thread(task).start();
			bp.Show();
			workbook.close();
		}
		catch (BiffException | IOException e)
		{
			// An unreadable file leaves no rows, so nothing is listed or filled from it.
			e.printStackTrace();
			varb = null;
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VLcc.ITER.msj1"), bases.getIdm().etiqueta("VLcc.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
		}
	}//m pr

	private void Fill_Combox()
	{
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		// The bar maximum is varb.length - 1, the last index the loop reaches; the caller ensures
		// varb is not null.
		bp.barra(varb.length - 1);
		Runnable task = () -> 
		{
			// Starts at 1 to skip the header row, after emptying the list of an earlier file. A
			// municipality name is added only if it is not already in the list, so each appears
			// once.
			Barra_bpD.enEDT(munc::removeAllItems);
			for(int i = 1; i < varb.length; i++)
			{
				String toAdd = varb[i][3];
				if(((DefaultComboBoxModel<String>)munc.getModel()).getIndexOf(toAdd) == -1) Barra_bpD.enEDT(() -> munc.addItem(toAdd));
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
			// The message is shown from the worker thread after the progress dialog is disposed.
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VLcc.E.combo.msj"), bases.getIdm().etiqueta("VLcc.E.combo.tit"), JOptionPane.PLAIN_MESSAGE, icon.redim(icon.Ok, 25, 25));
		};
		new Thread(task).start();
		bp.Show();
	}//M pr

	private void FillTb()//M pr
	{
		// Builds the table rows on a worker thread while the progress bar is shown.
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length);

		Runnable task = () -> 
		{
			// The table is painted on the event thread, so it is changed there.
			Barra_bpD.enEDT(() -> CleanModelo(md));
			// ap numbers the kept rows from 1, so the numbers stay consecutive even when sheet
			// rows are skipped.
			int ap = 1;
			for(int i = 1; i < varb.length; i++)
			{
				// Keeps rows of the selected municipality and drops summary rows whose entity or
				// locality name contains "Total".
				if(varb[i][3].equals(String.valueOf(munc.getSelectedItem())) && !varb[i][2].contains("Total") && !varb[i][4].contains("Total") && !varb[i][4].equals("Total del Municipio"))
				{
					// The row has eleven values against thirteen model columns; DefaultTableModel
					// pads the missing columns with null, so PC to VLcc start empty.
					Object[] data = new Object[varb[0].length];
					for(int j = 0; j < data.length; j++)
					{
						if(j > 0)
						{
							// Indexes 8 to 10 of the row stay null, because those cells belong to
							// the indicator columns and the key parts go only into column 1. For
							// example, "07", "001" and "0001" give the key "070010001".
							if(j != 8 && j != 9 && j != 10) data[j] = varb[i][j];

							//Clave = ENTIDAD + MUN + LOC
							if(j == 1) data[j] = new StringBuilder(String.valueOf(varb[i][8])).append(varb[i][9]).append(varb[i][10]).toString();
						}
						else data[j] = ap;
					}
					// data is a new array on each pass, so each queued addRow adds its own row.
					Barra_bpD.enEDT(() -> md.addRow(data));
					ap++;
				}
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
		};
		new Thread(task).start();
		bp.Show();
	}//M pr

	private void getIndicadores()//M pr
	{

		// The code treats a tab index of -1 as "no such tab" and skips that source.
		int index_pi  = bases.getP().getIndex(bases.getIdm().etiqueta("VLcc.PI"));
		if(index_pi != -1)
		{
			IFz_PI PI = (IFz_PI)bases.getP().getComponentAt(index_pi);
			// This local tb shadows the field; the VLcc table is reached through this.tb.
			JTable tb = PI.getTb();
			if(tb.getRowCount() > 0)
			{
				// PI is one value, taken from row 0 of the PI tab's last column and copied into
				// column 9 of every row.
				String pi = String.valueOf(tb.getValueAt(0, tb.getColumnCount() - 1));
				for(int i = 0; i < this.tb.getRowCount(); i++)this.tb.getModel().setValueAt(pi, i, 9);

			}
		}
		// There are two VG sources, titled with the VG label plus "M" and plus "A". Both write
		// column 10, so when both tabs exist the "A" tab, read second, decides the value.
		int index_vg = bases.getP().getIndex(new StringBuilder(String.valueOf(bases.getIdm().etiqueta("VLcc.VG"))).append("M").toString());
		if(index_vg != -1)
		{
			Ifz_VG VG = (Ifz_VG) bases.getP().getComponentAt(index_vg);
			JTable tb = VG.getTb();
			if(tb.getRowCount() > 0)
			{
				for(int i = 0; i < Math.min(this.tb.getRowCount(), tb.getRowCount()); i++)
				{
					// VG and VS are matched by row index, so row i here takes row i of the other
					// tab. Both tables must list the same localities in the same order; rows
					// past the end of the other table keep their value.
					String  vg = String.valueOf(tb.getValueAt(i, tb.getColumnCount() - 1));
					this.tb.getModel().setValueAt(vg, i, 10);

				}
			}
		}
		int index_vg_ = bases.getP().getIndex(new StringBuilder(String.valueOf(bases.getIdm().etiqueta("VLcc.VG"))).append("A").toString());
		if(index_vg_ != -1)
		{
			Ifz_VG_ VG = (Ifz_VG_)bases.getP().getComponentAt(index_vg_);
			JTable tb = VG.getTb();
			if(tb.getRowCount() > 0)
			{
				for(int i = 0; i < Math.min(this.tb.getRowCount(), tb.getRowCount()); i++)
				{
					String  vg = String.valueOf(tb.getValueAt(i, tb.getColumnCount() - 1));
					this.tb.getModel().setValueAt(vg, i, 10);

				}
			}
		}

		// VS goes into column 11, matched by row index like VG.
		int index_vs = bases.getP().getIndex(bases.getIdm().etiqueta("VLcc.VS"));
		if(index_vs != -1)
		{
			IFz_VS VS = (IFz_VS)bases.getP().getComponentAt(index_vs);
			JTable tb = VS.getTb();
			if(tb.getRowCount() > 0)
			{
				for(int i = 0; i < Math.min(this.tb.getRowCount(), tb.getRowCount()); i++)
				{
					String vs = String.valueOf(tb.getValueAt(i, tb.getColumnCount() - 1));
					this.tb.getModel().setValueAt(vs, i, 11);
				}
			}
		}

		for(int i = 0; i < md.getRowCount(); i++)
		{
			int ucol = md.getColumnCount() - 1;
			String PC = String.valueOf(md.getValueAt(i, ucol - 4));
			String PI = String.valueOf(md.getValueAt(i, ucol - 3));
			String VG = String.valueOf(md.getValueAt(i, ucol - 2));
			String VS = String.valueOf(md.getValueAt(i, ucol - 1));
			// String.valueOf turns an empty cell into "null", which is not numeric, so a row
			// missing any of the four values keeps its previous VLcc. PC is never filled here; it
			// comes only from the header popup.
			if(isNumeric(PC) && isNumeric(PI) && isNumeric(VG) && isNumeric(VS))
			{
				double vPC = Double.parseDouble(PC);
				double vPI = Double.parseDouble(PI);
				double vVG = Double.parseDouble(VG);
				double vVS = Double.parseDouble(VS);
				double VLCC = 0.0;

				//Calculando VLcc
				VLCC = r.Redondear(((vPC) * 0.25) + (vPI * 0.25) + (vVG * 0.25) + (vVS * 0.25), 4);
				// VLcc is the equal-weight mean of the four values, rounded to 4 places: PC 0.5,
				// PI 0.4, VG 0.3 and VS 0.2 give 0.35.
				md.setValueAt(VLCC, i, ucol);
			}
		}

	}//M pr

	/**
	 * Accepts any text that Double.parseDouble accepts, including surrounding spaces, "NaN" and
	 * "Infinity". null is not numeric.
	 */
	private static boolean isNumeric(String cadena)
	{

		try
		{
			Double.parseDouble(cadena);
			return true;
		}
		catch (NumberFormatException | NullPointerException nfe)
		{
			return false;
		}
	}//M st

	/**
	 * Public so FillTb can clear the model through the event-thread helper.
	 */
	public void CleanModelo(DefaultTableModel md)//M pb
	{
		// Rows are removed from the last one down, so removing a row never shifts the indexes
		// still to be removed.
		if(md.getRowCount() > 0)for(int i = md.getRowCount() - 1; i > -1; i--)md.removeRow(i);
	}//M pb

	@Override
	public void actionPerformed(ActionEvent e)//Event
	{
		if(e.getActionCommand().equals("Calcular"))
		{
			// Both a chosen file name and loaded data are required; choosing a file without
			// pressing "Cargar" leads to the error message.
			if(!iter.getText().isEmpty() && varb != null)
			{
				// A table that already has rows is kept, so choosing another municipality does not
				// replace its rows here.
				if(md.getRowCount() == 0)FillTb();
				getIndicadores();
			}
			else JOptionPane.showMessageDialog(bases.getPf(), bases.getIdm().etiqueta("VLcc.Evt.combo.msj"), bases.getIdm().etiqueta("VLcc.Evt.combo.tit"), JOptionPane.ERROR_MESSAGE);

		}
		else if(e.getActionCommand().equals("Buscar"))
		{
			JFileChooser ruta = new JFileChooser();
			// The chooser opens with ITER.xls preselected and offers .xls, the one format the sheet
			// reader opens. A cancel keeps the file chosen before.
			ruta.setSelectedFile(new File("ITER.xls"));
			ruta.setFileFilter(new FileNameExtensionFilter(bases.getIdm().etiqueta("VLcc.Evt.combo.msj1"), "xls"));
			int r = ruta.showOpenDialog(null);
			if(r == JFileChooser.APPROVE_OPTION)
			{
				file_iter = ruta.getSelectedFile();
				iter.setText(file_iter.getName());
			}
		}
		else if(e.getActionCommand().equals("Cargar"))
		{
			if(!iter.getText().isEmpty())
			{
				ReadXlsIter();
				if(varb != null) Fill_Combox();
			}
		}

	}//event

	@Override
	public void itemStateChanged(ItemEvent e)//Event
	{
		// Only SELECTED events act, and a selection of item 0 matches no case.
		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			if(e.getSource() == exp)
			{
				switch(exp.getSelectedIndex())
				{
				case 1:
					Run_Export run = new Run_Export("VLcc", "VLcc", tb, bases);
					run.Run();
					// Resetting to item 0 lets the same export be chosen again. The reset fires
					// another SELECTED event, which does nothing because index 0 matches no case.
					exp.setSelectedIndex(0);
					break;
				case 2:
					Export_txt txt = new Export_txt();
					txt.datos("VLcc", tb);
					txt.Run();
					exp.setSelectedIndex(0);
					break;
				}
			}
		}
	}//event

}
