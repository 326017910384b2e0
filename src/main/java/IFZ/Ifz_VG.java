/*
 * Builds a Swing panel that reads a spreadsheet of locality rows, lets the user pick a
 * municipality and scores each of its localities in a 42-column table. Buscar or a file dropped on
 * the table panel sets file_iter. Cargar reads sheet 0 into varb by header name and lists the
 * municipalities in munc. Calcular copies the selected municipality's rows into md, then writes
 * the type, TC, TA_N, the external script's AF, PA, AT and AT_N, and finally a weighted VG in the
 * last column. The calculation steps write by row index, so they rely on the row order FillTb
 * produces; long steps run on worker threads behind a progress dialog and post table writes to the
 * event thread.
 */
package IFZ;

import CALC.ArcPy;

import EXPORT.Export_txt;
import EXPORT.Run_Export;

import FUNCTION.AgrP;
import FUNCTION.Barra_bpD;
import FUNCTION.Color_tbs_indicator_custom;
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
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * The Class Ifz_VG.
 */
public class Ifz_VG extends JPanel implements ActionListener, ItemListener {

	/**
	 * Variables para Serealizacion
	 */
	private static final long serialVersionUID = 2228421639762301978L;
	/**
	 * Arreglos para posicionamiento de componentes y paneles
	 */
	private LayoutManagerGridBag m[];
	/**
	 * One GridBag helper and one constraints object per panel: index 0 lays out this panel itself,
	 * indices 1 to 4 the ITER, Datos, Calcular and Exportar panels.
	 */
	private GridBagConstraints c[];
	
	/**
	 * The five titled panels: 0 holds the table, 1 the file field and its buttons, 2 the
	 * municipality list, 3 the calculate button and 4 the export list.
	 */
	private AgrP p[];
	/**
	 * Atributos para tabla
	 */
	private DefaultTableModel md;
	private JTable tb;
	/**
	 * Atributos para leer XLS con datos
	 */
	private JTextField iter;
	/**
	 * Set by Buscar or by a drop on the table panel and read by ReadXlsIter; its name goes into
	 * iter, whose emptiness the actions test before doing anything.
	 */
	private File file_iter;
	/**
	 * Atributos para seleccionar municipio y exportar
	 */
	private JComboBox<String> munc;
	/**
	 * Index 0 is an entry without an icon that serves as the idle choice; itemStateChanged returns
	 * to it after each export.
	 */
	private ComboxWithImages exp;
	/**
	 * Sheet contents, one row per sheet row and one column per name in ReadXlsIter's var list (35
	 * columns). Row 0 holds the header names themselves, so readers start at row 1. Null before
	 * any read and after a failed one.
	 */
	private String varb[][];
	/**
	 * Instanciar logos
	 */
	private Iconos icon = new Iconos();
	/**
	 * Instanciar cursores
	 */
	private Cursores cursor = new Cursores();
	/**
	 * Instanciar rendondeo
	 */
	private Redondeo r = new Redondeo();
	/**
	 * Instanciar bundle
	 */
	private Bases bases;

	/**
	 * Instantiates a new ifz vg.
	 */
	public Ifz_VG(Bases bases) {
		this.bases = bases;
		setName(bases.getIdm().etiqueta("VG.Titulo") + "M");
		setLayout(new GridBagLayout());
		Functions();
	}

	/**
	 * Functions.
	 */
	private void Functions() {
		// Constants must run first because every later step uses m and c, and LoadPanels must come
		// before BuilPanels, which places the panels in p; pTabla creates md and tb, which the
		// actions and the drop handler use later.
		Constants();
		LoadPanels();
		BuilPanels();
		pITER();
		pTabla();
		pDatos();
		pCalc();
		pExport();
	}

	/**
	 * Constants.
	 */
	private void Constants() {
		c = new GridBagConstraints[5];
		m = new LayoutManagerGridBag[5];
		/**
		 * Instanciar el administrador Grind Bag
		 */
		for (int i = 0; i < c.length; i++) {
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGridBag();
		}
	}

	/**
	 * Load panels.
	 */
	private void LoadPanels() {
		// The titles are in the same order as p, so p[0] is the table panel and p[4] the export
		// panel.
		String opcs[] = { bases.getIdm().etiqueta("VG.S.VG"), bases.getIdm().etiqueta("VG.S.ITER"),
				bases.getIdm().etiqueta("VG.S.Datos"), bases.getIdm().etiqueta("VG.S.Calcular"), bases.getIdm().etiqueta("VG.S.Exportar") };

		p = new AgrP[opcs.length];
		for (int i = 0; i < opcs.length; i++) {
			p[i] = new AgrP();
			p[i].agregar(opcs[i], Color.BLUE);
		}
	}

	/**
	 * Buil panels.
	 */
	private void BuilPanels() {
		// The same helper m[0] and constraints c[0] place all five panels on this component, so
		// each block sets every value again before its agregar. The table panel goes at row 0,
		// column 0 with the only nonzero Est values; the other four stack in column 1 at rows 0,
		// 1, 4 and 5.
		m[0].setC(c[0]);
		m[0].setCompM(this);

		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7);
		m[0].setEst_H_F(1);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(10, 5, 10, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[0].getPanel());

		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[1].getPanel());
		
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[2].getPanel());
		
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[3].getPanel());
	
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[4].getPanel());
	}
	
	/**
	 * P tabla.
	 */
	private void pTabla() {
		p[0].getPanel().setLayout(new BorderLayout());
		md = new DefaultTableModel();
		// 42 columns, 0 to 41: a running number, the key, names and coordinates, type (8) and type
		// key (9), the sheet counts 10 to 31, then TC, TC_N, AT, AT_N, AF, AF_N, PA, PA_N, TA_N
		// and VG in 32 to 41. The calculation methods write to these fixed indices.
		String cols[] = { bases.getIdm().etiqueta("VG.Tb.") ,bases.getIdm().etiqueta("VG.Tb.Clave") , bases.getIdm().etiqueta("VG.Tb.Entidad") ,bases.getIdm().etiqueta("VG.Tb.Municipio")
				,bases.getIdm().etiqueta("VG.Tb.Localidad") ,bases.getIdm().etiqueta("VG.Tb.Longitud") ,bases.getIdm().etiqueta("VG.Tb.Latitud") ,bases.getIdm().etiqueta("VG.Tb.Altitud"),
				bases.getIdm().etiqueta("VG.Tb.Tipo") ,bases.getIdm().etiqueta("VG.Tb.Clave_tipo") ,bases.getIdm().etiqueta("VG.Tb.POBTOT") ,bases.getIdm().etiqueta("VG.Tb.TVIVPARHAB") ,
				bases.getIdm().etiqueta("VG.Tb.PSINDER") ,bases.getIdm().etiqueta("VG.Tb.P5_HLI") ,bases.getIdm().etiqueta("VG.Tb.GRAPROES") ,bases.getIdm().etiqueta("VG.Tb.P_15YMAS") ,
				bases.getIdm().etiqueta("VG.Tb.VPH_AGUAFV") ,bases.getIdm().etiqueta("VG.Tb.VPH_NODREN") ,bases.getIdm().etiqueta("VG.Tb.VPH_S_ELEC") ,bases.getIdm().etiqueta("VG.Tb.VPH_PISOTI") ,
				bases.getIdm().etiqueta("VG.Tb.POB0_14") ,bases.getIdm().etiqueta("VG.Tb.POB65_MAS") ,bases.getIdm().etiqueta("VG.Tb.POB15_64") ,bases.getIdm().etiqueta("VG.Tb.P_5YMAS") ,
				bases.getIdm().etiqueta("VG.Tb.HOGJEF_F") ,bases.getIdm().etiqueta("VG.Tb.TOTHOG") ,bases.getIdm().etiqueta("VG.Tb.P15YM_AN") ,bases.getIdm().etiqueta("VG.Tb.PCON_LIM") ,
				bases.getIdm().etiqueta("VG.Tb.VPH_TELEF") ,bases.getIdm().etiqueta("VG.Tb.VPH_CEL") ,bases.getIdm().etiqueta("VG.Tb.VPH_INTER") ,bases.getIdm().etiqueta("VG.Tb.VIVTOT") ,
				bases.getIdm().etiqueta("VG.Tb.TC"),bases.getIdm().etiqueta("VG.Tb.TC_N"),bases.getIdm().etiqueta("VG.Tb.AT"),bases.getIdm().etiqueta("VG.Tb.AT_N"),bases.getIdm().etiqueta("VG.Tb.AF"),
				bases.getIdm().etiqueta("VG.Tb.AF_N"),bases.getIdm().etiqueta("VG.Tb.PA"),bases.getIdm().etiqueta("VG.Tb.PA_N"),bases.getIdm().etiqueta("VG.Tb.TA_N"),bases.getIdm().etiqueta("VG.Tb.VG"), };
		for (String col : cols) {
			md.addColumn(col);
		}
		// Tooltips line up with cols index by index, so adding a column needs an entry here at the
		// same position.
		String tooltips[]={ null,null ,null,null,null,null,null,null,
				bases.getIdm().etiqueta("VG.Tb.Ttps.TA") , bases.getIdm().etiqueta("VG.Tb.Ttps.CLAVE_TA") ,bases.getIdm().etiqueta("VG.Tb.Ttps.POBTOT") ,bases.getIdm().etiqueta("VG.Tb.Ttps.TVIVPARHAB") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.PSINDER") ,bases.getIdm().etiqueta("VG.Tb.Ttps.P5_HLI") ,bases.getIdm().etiqueta("VG.Tb.Ttps.GRAPROES") ,bases.getIdm().etiqueta("VG.Tb.Ttps.P_15YMAS") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_AGUAFV") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_NODREN") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_S_ELEC") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_PISOTI") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.POB0_14") ,bases.getIdm().etiqueta("VG.Tb.Ttps.POB65_MAS") ,bases.getIdm().etiqueta("VG.Tb.Ttps.POB15_64") ,bases.getIdm().etiqueta("VG.Tb.Ttps.P_5YMAS") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.HOGJEF_F") ,bases.getIdm().etiqueta("VG.Tb.Ttps.TOTHOG") ,bases.getIdm().etiqueta("VG.Tb.Ttps.P15YM_AN") ,bases.getIdm().etiqueta("VG.Tb.Ttps.PCON_LIM") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_TELEF") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_CEL") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_INTER") ,bases.getIdm().etiqueta("VG.Tb.Ttps.VIVTOT") ,
				bases.getIdm().etiqueta("VG.Tb.Ttps.TC"),bases.getIdm().etiqueta("VG.Tb.Ttps.TC_N"),bases.getIdm().etiqueta("VG.Tb.Ttps.AT"),bases.getIdm().etiqueta("VG.Tb.Ttps.AT_N"),bases.getIdm().etiqueta("VG.Tb.Ttps.AF"),
				bases.getIdm().etiqueta("VG.Tb.Ttps.AF_N"),bases.getIdm().etiqueta("VG.Tb.Ttps.PA"),bases.getIdm().etiqueta("VG.Tb.Ttps.PA_N"),bases.getIdm().etiqueta("VG.Tb.Ttps.TA_N"),null };
		tb = new JTooltips(tooltips);
		tb.setModel(md);
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);
		// Table design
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
		tb.getColumnModel().getColumn(5).setMinWidth(80);
		tb.getColumnModel().getColumn(8).setMinWidth(150);
		tb.getColumnModel().getColumn(8).setMaxWidth(170);
		
		// Five colors from green to red, passed to the renderer together with the index of the
		// last column, VG.
		Color color[] = { new Color(00, 205, 00), new Color(102, 205, 00), new Color(255, 255, 00),
				new Color(255, 165, 00), new Color(255, 00, 00), };
		tb.setDefaultRenderer(Object.class, new Color_tbs_indicator_custom(color, md.getColumnCount() - 1));
		/**
		 * Add scroll on table
		 */
		JScrollPane scroll = new JScrollPane(tb);
		// The inner pane and its holder ptb are 4500 wide so that all 42 columns fit; the outer
		// scrollptb scrolls across that width.
		scroll.setBounds(0, 0, 4500, 500);
		scroll.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				scroll.repaint();
				tb.revalidate();
				tb.repaint();
				tb.updateUI();
			}
		});
		JPanel ptb = new JPanel();
		ptb.setLayout(new BorderLayout());
		ptb.setPreferredSize(new Dimension(4500, 500));
		ptb.add(scroll, BorderLayout.CENTER);
		/**
		 * Add scroll panel
		 */
		JScrollPane scrollptb = new JScrollPane(ptb);
		scrollptb.setBounds(10, 20, 750, 530);
		scrollptb.getHorizontalScrollBar().setMaximum(100);
		// Once the outer view passes the middle of its range, the inner pane switches to left to
		// right, and otherwise to right to left, which in Swing puts the inner vertical scroll bar
		// on the side in view. Example: a maximum of 4500 and a 750-wide view give medio 1875, so
		// at 2000 the bar is on the right.
		scrollptb.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				Rectangle bounds = scrollptb.getViewport().getViewRect();
				int medio = (scrollptb.getHorizontalScrollBar().getMaximum() - bounds.width) / 2;
				if (e.getValue() >= medio) {
					scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
					scrollptb.updateUI();
				} else {
					scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
					scrollptb.updateUI();
				}
			}
		});
		// A drop only sets file_iter and the field; the sheet is read later, by Cargar. Only the
		// first flavor and the first dropped file are examined.
		p[0].getPanel().setDropTarget(new DropTarget() {
			/**
			 * Serial Version UID
			 */
			private static final long serialVersionUID = 2654781164712384663L;

			@Override
			public synchronized void drop(DropTargetDropEvent e) {
				Transferable memoria = e.getTransferable();
				DataFlavor datos[] = memoria.getTransferDataFlavors();
				if (datos.length > 0) {
					if (datos[0].isFlavorJavaFileListType()) {
						e.acceptDrop(DnDConstants.ACTION_COPY);
						if (memoria.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
							try {
								@SuppressWarnings("unchecked")
								List<Object> lista = (List<Object>) memoria.getTransferData(datos[0]);
								if(!lista.isEmpty()) {
									File file = new File(lista.get(0).toString());
									// The check is on the last three letters of the name, so
									// data.xlsx is refused, in line with the chooser's xls filter.
									if(file.exists()&&file.getName().endsWith("xls")) {
										file_iter = file;
										iter.setText(file_iter.getName());
										JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
												bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj"),
												bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit")
												,JOptionPane.INFORMATION_MESSAGE);
									}else {
										JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
												bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj11"),
												bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit11")
												,JOptionPane.ERROR_MESSAGE);
									}
								}
								e.dropComplete(true);
							} catch (UnsupportedFlavorException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
		});
		p[0].getPanel().add(scrollptb, BorderLayout.CENTER);
	}

	/**
	 * P ITER.
	 */
	private void pITER() {
		// The field sits in row 0 with Buscar beside it and Leer (action Cargar) below. The field
		// is read-only, so its text changes only when a file is chosen or dropped.
		p[1].getPanel().setLayout(new GridBagLayout());
		p[1].getPanel().setMinimumSize(new Dimension(200, 85));
		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());
		
		iter = new JTextField();
		iter.setEditable(false);
		
		m[1].setFila(0);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(iter);
		
		JButton bro = new JButton();
		bro.setText(bases.getIdm().etiqueta("VG.S.ITER.Buscar"));
		bro.setCursor(cursor.mano());
		bro.setActionCommand("Buscar");
		bro.addActionListener(this);
		
		m[1].setFila(0);
		m[1].setColumna(1);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(0);
		m[1].setEst_H_F(0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(bro);
		
		JButton leer = new JButton();
		leer.setText(bases.getIdm().etiqueta("VG.S.ITER.Leer"));
		leer.setCursor(cursor.mano());
		leer.setActionCommand("Cargar");
		leer.addActionListener(this);
		
		m[1].setFila(1);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(leer);
	}
	
	/**
	 * P datos.
	 */
	private void pDatos() {
		p[2].getPanel().setPreferredSize(new Dimension(200, 60));
		p[2].getPanel().setLayout(new GridBagLayout());
		
		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());
		
		JLabel lb = new JLabel();
		lb.setText(bases.getIdm().etiqueta("VG.S.Datos.Municipio"));
		
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0);
		m[2].setEst_H_F(0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb);
		
		// Fill_Combox fills this list. Its selected item decides which varb rows FillTb and the
		// calculation steps use.
		munc = new JComboBox<>();
		munc.setCursor(cursor.mano());
		munc.setMinimumSize(new Dimension(50, 25));
		munc.setMaximumSize(new Dimension(50, 25));
		munc.setPreferredSize(new Dimension(50, 25));
		
		m[2].setFila(0);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1);
		m[2].setEst_H_F(0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(munc);
	}
	
	/**
	 * P calc.
	 */
	private void pCalc() {
		p[3].getPanel().setPreferredSize(new Dimension(200, 60));
		p[3].getPanel().setLayout(new GridBagLayout());
		
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());
		
		JButton calc = new JButton();
		calc.setText(bases.getIdm().etiqueta("VG.S.Calcular.Calcular"));
		calc.addActionListener(this);
		calc.setActionCommand("Calcular");
		calc.setCursor(cursor.mano());
		
		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Filas(1);
		m[3].setTm_Columnas(1);
		m[3].setEst_W_C(0);
		m[3].setEst_H_F(0);
		m[3].setEstComp(1);
		m[3].setDir(GridBagConstraints.CENTER);
		m[3].setEspaciado_Ext(2, 2, 2, 2);
		m[3].agregar(calc);
	}
	
	/**
	 * P export.
	 */
	private void pExport() {
		p[4].getPanel().setPreferredSize(new Dimension(250, 60));
		p[4].getPanel().setLayout(new GridBagLayout());
		
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		
		exp = new ComboxWithImages(3);
		String items[] = { bases.getIdm().etiqueta("VG.S.Exportar.item1"), bases.getIdm().etiqueta("VG.S.Exportar.item2"),
				bases.getIdm().etiqueta("VG.S.Exportar.item3") };
		// icons[0] stays null, so the first, idle entry is drawn without an image.
		ImageIcon icons[] = new ImageIcon[3];
		icons[1] = icon.redim(icon.Excel, 25, 25);
		icons[2] = icon.redim(icon.Txt, 25, 25);
		exp.setRenderer(new RendererComboxWithImages(icons, items));
		exp.setCursor(cursor.mano());
		exp.addItemListener(this);
		
		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Filas(1);
		m[4].setTm_Columnas(1);
		m[4].setEst_W_C(1.0);
		m[4].setEst_H_F(0);
		m[4].setEstComp(1);
		m[4].setEspaciado_Ext(2, 5, 2, 5);
		m[4].setDir(GridBagConstraints.CENTER);
		m[4].agregar(exp);
	}
	/**
	 * Read XLS Iter .
	 */
	@SuppressWarnings("deprecation")
	private void ReadXlsIter() {
		Workbook workbook = null;
		try {
			WorkbookSettings ws = new WorkbookSettings();
			// Cp1252 is the character encoding jxl uses to read the sheet's text.
			ws.setEncoding("Cp1252");
			workbook = Workbook.getWorkbook(file_iter, ws);
			Sheet sheet = workbook.getSheet(0);
			int rows = sheet.getRows();
			int cols = sheet.getColumns();
			// Header names sought in row 0. A name's position in this list is its column in varb;
			// ENTIDAD, MUN and LOC (32 to 34) form the key, and the rest line up with table
			// columns 0 to 31.
			String var[] = { "#", "CLAVE", "NOM_ENT", "NOM_MUN", "NOM_LOC", "LONGITUD", "LATITUD", "ALTITUD", "TIPO",
					"CLAVE TIPO", "POBTOT", "TVIVPARHAB", "PSINDER", "P5_HLI", "GRAPROES", "P_15YMAS", "VPH_AGUAFV",
					"VPH_NODREN", "VPH_S_ELEC", "VPH_PISOTI", "POB0_14", "POB65_MAS", "POB15_64", "P_5YMAS", "HOGJEF_F",
					"TOTHOG", "P15YM_AN", "PCON_LIM", "VPH_TELEF", "VPH_CEL", "VPH_INTER", "VIVTOT", "ENTIDAD", "MUN",
					"LOC" };
			// rows counts the header row, so varb[0] receives the header names themselves.
			varb = new String[rows][var.length];
			Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
			bp.barra(var.length);
			// For each name, every sheet column whose row-0 text, with apostrophes removed, equals
			// the name is copied down all rows. With duplicate headers the rightmost column wins,
			// and a name with no column leaves nulls. The bar advances once per name.
			Runnable task = () -> {
				for (int l = 0; l < var.length; l++) {
					for (int i = 0; i < cols; i++) {
						Cell col = sheet.getCell(i, 0);
						String columna = col.getContents();
						columna = columna.replace("'", "");
						for (int j = 0; j < rows; j++) {
							if (columna.equals(var[l])) {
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
			new Thread(task).start();
			bp.Show();
			workbook.close();
		} catch (BiffException | IOException e) {
			// An unreadable file leaves no rows, so nothing is listed or calculated from it.
			e.printStackTrace();
			varb = null;
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
					bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj11"),
					bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit11"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Fill combox.
	 */
	private void Fill_Combox() {
		Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length - 1);
		Runnable task = () -> {
			// Starts at 1 to skip the header row. The list is emptied first, and a name is added
			// only if the model does not hold it yet.
			Barra_bpD.enEDT(munc::removeAllItems);
			for (int i = 1; i < varb.length; i++) {
				String toAdd = varb[i][3];
				if (((DefaultComboBoxModel<?>) munc.getModel()).getIndexOf(toAdd) == -1) {
					Barra_bpD.enEDT(() -> munc.addItem(toAdd));
				}
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
					bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj"),
					bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit"), JOptionPane.PLAIN_MESSAGE,icon.redim(icon.Ok, 25, 25));
		};
		new Thread(task).start();
		bp.Show();

	}

	/**
	 * Fill tb.
	 */
	private void FillTb() {
		Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length);
		Runnable task = () -> {
			Barra_bpD.enEDT(() -> CleanModelo(md));
			// ap numbers the kept rows from 1 in column 0; the calculation steps count the same
			// filtered rows from 0 to find their table row.
			int ap = 1;
			for (int i = 1; i < varb.length; i++) {
				// A row is kept when it belongs to the selected municipality and neither its
				// entity name nor its locality name contains Total.
				if (varb[i][3].equals(String.valueOf(munc.getSelectedItem())) && !varb[i][2].contains("Total") && !varb[i][4].contains("Total")
						&& !varb[i][4].equals("Total del Municipio")) {
					// data takes varb's first 32 columns; DefaultTableModel pads columns 32 to 41
					// with null, and getFactores and getSIG fill them later.
					Object data[] = new Object[32];
					for (int j = 0; j < data.length; j++) {
						if (j > 0) {
							data[j] = varb[i][j];
							// Column 1 holds the key, which joins the text of ENTIDAD, MUN and
							// LOC; for example "9", "12" and "34" give "91234". getSIG matches the
							// script's output against this key.
							if (j == 1) {
								data[j] = varb[i][32] + varb[i][33] + varb[i][34];
							}
						} else {
							data[j] = ap;
						}
					}
					Barra_bpD.enEDT(() -> md.addRow(data));
					ap++;
				}
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
		};
		new Thread(task).start();
		bp.Show();

	}
	/**
	 * Calcular
	 */
	private void Calcular() {
		Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		// The order matters. getTipoLocalidad writes column 9, which getFactores reads for TA_N,
		// and getVG needs the normalized values written by getFactores and getSIG. The bar has
		// three steps.
		bp.barra(3);
		Runnable task = () -> {
			getTipoLocalidad();
			bp.getBp().setValue(1);
			getFactores();
			bp.getBp().setValue(2);
			bp.getBp().setString(bases.getIdm().etiqueta("VG.ArcGIS.Calcular"));
			getSIG();
			bp.getBp().setValue(3);
			getVG();
			bp.getPbp().dispose();
		};
		new Thread(task).start();
		bp.Show();
	}
	/**
	 * Get tipo Localidad
	 */
	private void getTipoLocalidad() {
		// ap counts rows that pass the same filter as FillTb, so it is the table row index. Every
		// kept row advances it once, even one that gets no type, which keeps the two in step.
		int ap = 0;
		for (int i = 0; i < varb.length; i++) {
			String POBTOT = varb[i][10];
			if (varb[i][3].equals(String.valueOf(munc.getSelectedItem())) && !varb[i][2].contains("Total") && !varb[i][4].contains("Total")
					&& !varb[i][4].equals("Total del Municipio")) {
				if(isNumeric(POBTOT)) {
					double value = Double.parseDouble(POBTOT);
					String Clave = "";
					String Tipo = "";
					// Classes by POBTOT; for example, 300 falls in 250 to 499 and gives R2. A
					// value of 0, or a fraction between two ranges such as 41.5, matches no branch
					// and writes empty strings.
					if( value >=1 && value<=41) {Clave = "C1";Tipo = bases.getIdm().etiqueta("VG.C1");}
					else if( value >=42 && value<=99) { Clave = "C2";Tipo = bases.getIdm().etiqueta("VG.C2");}
					else if( value >=100 && value<=249) {Clave = "R1";Tipo = bases.getIdm().etiqueta("VG.R1");}
					else if( value >=250 && value<=499) {Clave = "R2";Tipo = bases.getIdm().etiqueta("VG.R2");}
					else if( value >=500 && value<=999) {Clave = "R3";Tipo = bases.getIdm().etiqueta("VG.R3");}
					else if( value >=1000 && value<=2499) {Clave = "R4";Tipo = bases.getIdm().etiqueta("VG.R4");}
					else if( value >=2500 && value<=4999) {Clave = "R5";Tipo = bases.getIdm().etiqueta("VG.R5");} 
					else if( value >=5000 && value<=9999) {Clave = "MR";Tipo = bases.getIdm().etiqueta("VG.MR");} 
					else if( value >=10000 && value<=14999) {Clave = "MU";Tipo = bases.getIdm().etiqueta("VG.MU");} 
					else if( value >=15000 && value<=99999) {Clave = "U1";Tipo = bases.getIdm().etiqueta("VG.U1");} 
					else if( value >=100000 && value<=499999) {Clave = "U2";Tipo = bases.getIdm().etiqueta("VG.U2");} 
					else if( value >=500000 && value<=999999) {Clave = "U3";Tipo = bases.getIdm().etiqueta("VG.U3");} 
					else if( value >=1000000 && value<=9999999) {Clave = "U4";Tipo = bases.getIdm().etiqueta("VG.U4");} 
					else if( value >=10000000) {Clave = "U5";Tipo = bases.getIdm().etiqueta("VG.U5");}
					setValueAt(Clave, ap, 9);
					setValueAt(Tipo, ap, 8);
					ap++;
				}else {
					// Without a numeric POBTOT, TVIVPARHAB is classed on its own scale, so 50
					// gives R1; if neither value is numeric, both cells get "*".
					String TVIVPARHAB = varb[i][11];
					if(isNumeric(TVIVPARHAB)) {
					double value = Double.parseDouble(TVIVPARHAB);
					String Clave = "";
					String Tipo = "";
					if( value >=1 && value<=10) {Clave = "C1";Tipo = bases.getIdm().etiqueta("VG.C1");}
					else if( value >=11 && value<=24) { Clave = "C2";Tipo = bases.getIdm().etiqueta("VG.C2");}
					else if( value >=25 && value<=61) {Clave = "R1";Tipo = bases.getIdm().etiqueta("VG.R1");}
					else if( value >=62 && value<=122) {Clave = "R2";Tipo = bases.getIdm().etiqueta("VG.R2");}
					else if( value >=123 && value<=244) {Clave = "R3";Tipo = bases.getIdm().etiqueta("VG.R3");}
					else if( value >=245 && value<=610) {Clave = "R4";Tipo = bases.getIdm().etiqueta("VG.R4");}
					else if( value >=611 && value<=1219) {Clave = "R5";Tipo = bases.getIdm().etiqueta("VG.R5");} 
					else if( value >=1220 && value<=2439) {Clave = "MR";Tipo = bases.getIdm().etiqueta("VG.MR");} 
					else if( value >=2440 && value<=3658) {Clave = "MU";Tipo = bases.getIdm().etiqueta("VG.MU");} 
					else if( value >=3659 && value<=24390) {Clave = "U1";Tipo = bases.getIdm().etiqueta("VG.U1");} 
					else if( value >=24391 && value<=121951) {Clave = "U2";Tipo = bases.getIdm().etiqueta("VG.U2");} 
					else if( value >=121952 && value<=243902) {Clave = "U3";Tipo = bases.getIdm().etiqueta("VG.U3");} 
					else if( value >=243903 && value<=1219512) {Clave = "U4";Tipo = bases.getIdm().etiqueta("VG.U4");} 
					else if( value >=1219513) {Clave = "U5";Tipo = bases.getIdm().etiqueta("VG.U5");}
					setValueAt(Clave, ap, 9);
					setValueAt(Tipo, ap, 8);
					ap++;
					}else {
						setValueAt("*", ap, 9);
						setValueAt("*", ap, 8);
						ap++;
					}
				}
			}
		}
	}
	/**
	 * Get factores TC-TA
	 */
	@SuppressWarnings("deprecation")
	private void getFactores() {
		// ap advances for every filtered row, whether or not its fields are numeric, so it stays
		// the table row index.
		int ap = 0;
		for (int i = 0; i < varb.length; i++) {
			String POBTOT = varb[i][10];
			String PSINDER = varb[i][12];
			String P15YM_AN = varb[i][26];
			String P_15YMAS = varb[i][15];
			String GRAPROES = varb[i][14];
			String VPH_AGUAFV = varb[i][16];
			String TVIVPARHAB = varb[i][11];
			String VPH_NODREN = varb[i][17];
			String VPH_S_ELEC = varb[i][18];
			String VPH_PISOTI = varb[i][19];
			String POB0_14 = varb[i][20];
			String POB65_MAS = varb[i][21];
			String POB15_64 = varb[i][22];
			String P5_HLI = varb[i][13];
			String P_5YMAS = varb[i][23];
			String HOGJEF_F = varb[i][24];
			String TOTHOG = varb[i][25];
			String PCON_LIM = varb[i][27];
			String VPH_TELEF = varb[i][28];
			String VPH_CEL = varb[i][29];
			String VPH_INTER = varb[i][30];
			String VIVTOT = varb[i][31];
			if (varb[i][3].equals(String.valueOf(munc.getSelectedItem())) && !varb[i][2].contains("Total") && !varb[i][4].contains("Total")
					&& !varb[i][4].equals("Total del Municipio")) {
				// All 22 fields must be numeric, though TC uses only four. A row that fails keeps
				// TC and TC_N empty.
				if(isNumeric(POBTOT) && isNumeric(PSINDER) && isNumeric(P15YM_AN)&& isNumeric(P_15YMAS) && 
						isNumeric(GRAPROES)&& isNumeric(VPH_AGUAFV)&& isNumeric(TVIVPARHAB)&& isNumeric(VPH_NODREN) && 
						isNumeric(VPH_S_ELEC)&& isNumeric(VPH_PISOTI)&& isNumeric(POB0_14)&& isNumeric(POB65_MAS) && 
						isNumeric(POB15_64)&& isNumeric(P5_HLI)&& isNumeric(P_5YMAS)&& isNumeric(HOGJEF_F) && 
						isNumeric(TOTHOG)&& isNumeric(PCON_LIM)&& isNumeric(VPH_TELEF)&& isNumeric(VPH_CEL) && 
						isNumeric(VPH_INTER)&& isNumeric(VIVTOT)) {
					// TC=(VPH_TELEF+VPH_CEL+VPH_INTER)/VIVTOT
					double vVPH_TELEF = Double.parseDouble(VPH_TELEF);
					double vVPH_CEL = Double.parseDouble(VPH_CEL);
					double vVPH_INTER = Double.parseDouble(VPH_INTER);
					double vVIVTOT = Double.parseDouble(VIVTOT);
					// Example: 20 phones, 50 cell phones and 10 internet connections over 100
					// dwellings give TC 0.8, which falls in 0.60 to 0.90 and gives TC_N 0.25.
					double TC = r.Redondear((vVPH_TELEF + vVPH_CEL + vVPH_INTER) / vVIVTOT,3);
					//TC-N
					double TC_N = 0;
					if(TC>=0.90) {
						TC_N = 0;
					}else if(TC>0.60&&TC<=0.90) {
						TC_N = 0.25;
					}else if(TC>0.30&&TC<=0.60) {
						TC_N = 0.50;
					}else if(TC>0.10&&TC<=0.30) {
						TC_N = 0.75;
					}else if(TC<=0.1) {
						TC_N = 1;
					}
					setValueAt(TC, ap, 32);
					setValueAt(TC_N, ap, 33);
					//TA
					String TA = String.valueOf(md.getValueAt(ap, 9));
					double TA_N = 0;
					switch(TA) {
					case "C1":TA_N = 1;break;
					case "C2":TA_N = 1;break;
					case "R1":TA_N = 1;break;
					case "R2":TA_N = 0.75;break;
					case "R3":TA_N = 0.75;break;
					case "R4":TA_N = 0.75;break;
					case "R5":TA_N = 0.75;break;
					case "MR":TA_N = 0.5;break;
					case "MU":TA_N = 0.5;break;
					case "U1":TA_N = 0.25;break;
					case "U2":TA_N = 0.25;break;
					case "U3":TA_N = 0;break;
					case "U4":TA_N = 0;break;
					case "U5":TA_N = 0;break;
					}
					setValueAt(TA_N, ap, 40);
					// Column 34 (AT) is cleared here, and getSIG fills it only when the script
					// returns a value for the row's key.
					setValueAt("", ap, 34);					
				}
				ap++;
			}
		}
	}
	/**
	 * Get Sig
	 */
	private void getSIG() {
		ArcPy sig = new ArcPy();
		try {
			// CommandLine is given the script name VG.py, and getRequest returns the text that is
			// parsed below.
			sig.CommandLine("VG.py");
			String request = sig.getRequest();
			// The script output must hold at least four sections separated by "--", in the order
			// AF, PA, AT, AT_N. With fewer, data[3] throws ArrayIndexOutOfBoundsException, which
			// the handler below reports with the script's output. Each section holds lines of the
			// form "key/value".
			String data[] = request.split("--");
			System.out.println(data.length);
			String AF[] = data[0].split("\\n+");
			String PA[] = data[1].split("\\n+");
			String AT[] = data[2].split("\\n+");
			String AT_N[] = data[3].split("\\n+");
			Hashtable<String, String> dAF = new Hashtable<>();
			for (int i = 0; i < AF.length; i++) {
				// Lines without "/" are skipped and the literal text "null" is removed from key
				// and value. A repeated key keeps its last value. For AF and PA, a value left
				// empty or not a number leaves that row's cells empty.
				String value[] = AF[i].split("/");
				if(value.length>1) {
					String clave = value[0].replaceAll("null", "");
					String valor = value[1].replaceAll("null", "");
					dAF.put(clave, valor);
				}
			}
			for (int i = 0; i < md.getRowCount(); i++) {
				// Each table row is looked up by the key that FillTb put in column 1.
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAF.containsKey(clave) && isNumeric(dAF.get(clave))) {
					double vAF = Double.parseDouble(dAF.get(clave));
					//AF-N
					double AF_N = 0;
					// Example: AF 12000 is stored rounded to two places and falls in 10000 to
					// 15000, so AF_N is 0.50. Exactly 20000 takes the 0.75 branch because that
					// branch is tested first.
					setValueAt(r.Redondear(vAF, 2), i, 36);
					if(vAF <= 5000) {
						AF_N = 0;
					}else if(vAF > 5000 && vAF <=10000) {
						AF_N = 0.25;
					}else if(vAF > 10000 && vAF <=15000) {
						AF_N = 0.50;
					}else if(vAF > 15000 && vAF <=20000) {
						AF_N = 0.75;
					}else if(vAF >= 20000) {
						AF_N = 1;
					}
					setValueAt(AF_N, i, 37);
				}
			}
			Hashtable<String, String> dPA = new Hashtable<>();
			for (int i = 0; i < PA.length; i++) {
				String value[] = PA[i].split("/");
				if(value.length>1) {
					String clave = value[0].replaceAll("null", "");
					String valor = value[1].replaceAll("null", "");
					dPA.put(clave, valor);
				}
			}
			for (int i = 0; i < md.getRowCount(); i++) {
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dPA.containsKey(clave) && isNumeric(dPA.get(clave))) {
					double vPA = Double.parseDouble(dPA.get(clave));
					//PA-N
					double PA_N = 0;
					setValueAt(r.Redondear(vPA, 2), i, 38);
					// PA from 3 to 7 scores 0, and PA below 3 or from 7 to 12 scores 0.25; for
					// example, 20 gives 0.50 and 40 gives 1.
					if(vPA >= 3 && vPA <=7) {
						PA_N = 0;
					}else if((vPA < 3) || (vPA > 7 && vPA <=12)) {
						PA_N = 0.25;
					}else if(vPA > 12 && vPA <=25) {
						PA_N = 0.50;
					}else if(vPA > 25 && vPA <=35) {
						PA_N = 0.75;
					}else if( vPA > 35) {
						PA_N = 1;
					}
					setValueAt(PA_N, i, 39);
				}
			}
			Hashtable<String, String> dAT = new Hashtable<>();
			for (int i = 0; i < AT.length; i++) {
				String value[] = AT[i].split("/");
				if(value.length>1) {
					String clave = value[0].replaceAll("null", "");
					String valor = value[1].replaceAll("null", "");
					dAT.put(clave, valor);
				}
			}
			for (int i = 0; i < md.getRowCount(); i++) {
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAT.containsKey(clave)) {
					// AT and AT_N are written as the script's text without a numeric check; getVG
					// later skips any row whose AT_N does not parse.
					setValueAt(dAT.get(clave), i, 34);
				}
			}
			
			Hashtable<String, String> dAT_N = new Hashtable<>();
			for (int i = 0; i < AT_N.length; i++) {
				String value[] = AT_N[i].split("/");
				if(value.length>1) {
					String clave = value[0].replaceAll("null", "");
					String valor = value[1].replaceAll("null", "");
					dAT_N.put(clave, valor);
				}
			}
			for (int i = 0; i < md.getRowCount(); i++) {
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAT_N.containsKey(clave)) {
					setValueAt(dAT_N.get(clave), i, 35);
				}
			}
		} catch (IOException | RuntimeException e) {
			// The rows the output did not fill get no VG; the user is shown what the script said.
			e.printStackTrace();
			if(!sig.getRequest().isEmpty()) JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
					sig.getRequest(), bases.getIdm().etiqueta("VG.Calcular.tit"), JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Get VG
	 */
	private void getVG() {
		for (int i = 0; i < md.getRowCount(); i++) {
			// ucol is 41, so the offsets 8, 6, 4, 2 and 1 reach TC_N, AT_N, AF_N, PA_N and TA_N in
			// columns 33, 35, 37, 39 and 40.
			int ucol = (md.getColumnCount()-1);
			String TC_N = String.valueOf(md.getValueAt(i, ucol-8 ));
			String AT_N = String.valueOf(md.getValueAt(i, ucol-6));
			String AF_N = String.valueOf(md.getValueAt(i, ucol-4));
			String PA_N = String.valueOf(md.getValueAt(i, ucol-2));
			String TA_N = String.valueOf(md.getValueAt(i, ucol-1));
			// An unset cell becomes the text "null", which fails isNumeric, so a row missing any
			// factor gets no VG.
			if(isNumeric(TC_N) && isNumeric(AT_N) && isNumeric(AF_N) && isNumeric(PA_N) && isNumeric(TA_N)) {
				double vTC_N = Double.parseDouble(TC_N);
				double vAT_N = Double.parseDouble(AT_N);
				double vAF_N = Double.parseDouble(AF_N);
				double vPA_N = Double.parseDouble(PA_N);
				double vTA_N = Double.parseDouble(TA_N);
				double VG = 0;
				// Equal weights of 0.2. For example, TC_N 0.25, AT_N 0.5, AF_N 0.5, PA_N 0 and
				// TA_N 0.75 sum to 2.0 and give VG 0.4.
				VG = r.Redondear( ((vTC_N*0.2)+(vAT_N*0.2)+(vAF_N*0.2)+(vPA_N*0.2)+(vTA_N*0.2)),4);
				setValueAt(VG, i, ucol);
			}
		}
	}
	/**
	 * Checker
	 * @param cadena the cadena
	 * @return true, if is numeric
	 */
	private static boolean isNumeric(String cadena) {
		// Accepts whatever Double.parseDouble accepts, including "NaN" and "Infinity". A null
		// argument, the cell of a column missing from the sheet, is not numeric.
		boolean resultado;
		try {
			Double.parseDouble(cadena);
			resultado = true;
		} catch (NumberFormatException | NullPointerException excepcion) {
			resultado = false;
		}
		return resultado;
	}

	/**
	 * Writes a cell on the event thread, where the table is painted; the calculation runs on a
	 * worker.
	 */
	private void setValueAt(Object valor, int fila, int columna) {
		Barra_bpD.enEDT(() -> md.setValueAt(valor, fila, columna));
	}

	/**
	 * Clean modelo table
	 * 
	 * @param md
	 */
	public void CleanModelo(DefaultTableModel md) {
		if (md.getRowCount() > 0) {
			// Removes from the last row down, so each index is still valid when the rows after it
			// shift.
			for (int i = md.getRowCount() - 1; i > -1; i--) {
				md.removeRow(i);
			}
		}
	}

	/**
	 * Gets the tb.
	 *
	 * @return the tb
	 */
	public JTable getTb() {
		return tb;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Calcular")) {
			if(!iter.getText().isEmpty() && varb != null) {
				// FillTb rebuilds the table for the selected municipality, and Calcular then
				// writes into those rows by index, so the rows must be in place before it runs.
				// Both actions need a file name in the field, which is set only once a file is
				// chosen or dropped, and Calcular the rows that Cargar read from it.
				FillTb();
				Calcular();
			}else {
				// Shown when no file has been chosen, or when no sheet has been read into varb
				// yet.
				JOptionPane.showMessageDialog(bases.getPf(),
						bases.getIdm().etiqueta("VG.Calcular.msj"),
						bases.getIdm().etiqueta("VG.Calcular.tit"),JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getActionCommand().equals("Buscar")) {
			JFileChooser ruta = new JFileChooser();
			// ITER.xls is preselected in the chooser as the default name; a cancel keeps the file
			// chosen before. Only .xls is offered, the one format the sheet reader opens.
			ruta.setSelectedFile(new File("ITER.xls"));
			ruta.setFileFilter(new FileNameExtensionFilter(
					bases.getIdm().etiqueta("VG.Buscar.filter"),
					"xls"));
			int r = ruta.showOpenDialog(null);
			if (r == JFileChooser.APPROVE_OPTION) {
				file_iter = ruta.getSelectedFile();
				iter.setText(file_iter.getName());
			}
		}else if (e.getActionCommand().equals("Cargar")) {
			if(!iter.getText().isEmpty()) {
				// ReadXlsIter allocates varb and fills it on a worker thread; Fill_Combox then
				// reads column 3 of those rows, when the file could be read.
				ReadXlsIter();
				if(varb != null) Fill_Combox();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act, so the DESELECTED event that each change also fires is
		// ignored.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == exp) {
				// Index 0 is the idle entry: choosing 1 exports through Run_Export and 2 through
				// Export_txt. Setting the index back to 0 lets the same choice fire again, and the
				// event that reset raises falls into default.
				switch (exp.getSelectedIndex()) {
				case 1:
					Run_Export run = new Run_Export("VG","VG", tb,bases);
					run.Run();
					exp.setSelectedIndex(0);
					break;
				case 2:
					Export_txt txt = new Export_txt();
					txt.datos("VG", tb);
					txt.Run();
					exp.setSelectedIndex(0);
					break;
				default:
					break;
				}
			}
		}
	}

}
