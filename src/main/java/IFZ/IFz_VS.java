/*
 * Builds a Swing panel that reads an .xls sheet with the jxl library, lets the user pick one
 * NOM_MUN value, lists the matching rows in a 55-column table and fills its computed columns. The
 * steps run in a fixed order. Buscar or a file drop sets file_iter. Cargar copies 35 named columns
 * into the shared grid varb and lists the distinct NOM_MUN values in munc. Calcular first adds one
 * table row per matching sheet row, then writes a size class and eleven ratio indicators with
 * their levels into those rows. Each pass over the rows runs on a new thread while a Barra_bpD
 * dialog shows, and the export combo hands the table to Run_Export or Export_txt.
 */
package IFZ;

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
 * Acts as its own listener, so each user action enters through one of two methods: actionPerformed
 * for the three button commands and itemStateChanged for the export combo.
 */
public class IFz_VS extends JPanel implements ActionListener,ItemListener{
	private static final long serialVersionUID = -4508530547531208965L;
	

	/**
	 * m[0] is given this panel and c[0] through setCompM and setC, and m[1] to m[4] are given p[1]
	 * to p[4]'s panels and c[1] to c[4].
	 */
	private LayoutManagerGridBag m[];
	private GridBagConstraints c[];
	
	/**
	 * One entry per section, in the order of LoadPanels' labels: 0 holds the table, 1 the file
	 * choice, 2 the munc combo, 3 the Calcular button and 4 the export combo.
	 */
	private AgrP p[]; 
	/**
	 * Rows of md follow the order in which FillTb adds them, and getTipoLocalidad and getFactores
	 * address those rows by counting matching varb rows the same way.
	 */
	private DefaultTableModel md;  
	private JTable tb;
	private JScrollPane scroll;
	/**
	 * Read-only. It shows the chosen file's name, and Calcular and Cargar treat a non-empty text
	 * as proof that a file was chosen.
	 */
	private JTextField iter;
	/**
	 * Set by Buscar or by a drop on the table panel and read only when Cargar calls ReadXlsIter,
	 * so choosing a file alone loads nothing.
	 */
	private File  file_iter;	
	/**
	 * Holds each distinct NOM_MUN value once. Its selected item is what FillTb, getTipoLocalidad
	 * and getFactores compare against column 3 of varb.
	 */
	private JComboBox<String> munc;
	private ComboxWithImages exp;
	/**
	 * One row per sheet row and 35 columns in the order of ReadXlsIter's headers. Row 0 holds the
	 * header texts themselves, which is why the loops that build the table start at 1. It is null
	 * before Cargar and after a failed read.
	 */
	private String varb[][];  

	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Redondeo r = new Redondeo();
	private Bases bases;
	
	/**
	 * Stores bases before Functions runs, because every label, including this panel's name, comes
	 * from bases.getIdm().
	 */
	public IFz_VS(Bases bases) {
	this.bases=bases;		
	setName(bases.getIdm().etiqueta("VS.title"));
	setLayout(new GridBagLayout());
	Functions();
	}
	
	
	/**
	 * Order matters: Constants creates the m and c arrays and LoadPanels the p array, and
	 * BuilPanels and every p-method index into them.
	 */
	private void Functions(){
		Constants();
		LoadPanels();
		BuilPanels();
		pITER();
		pTable();
		pDatos();
		pCalc();
		pExport();

	}
	

	/**
	 * Five of each, one per section, matching the five entries LoadPanels puts in p.
	 */
	private void Constants() {
		c = new GridBagConstraints[5];
		m = new LayoutManagerGridBag[5];
		for (int i = 0; i < c.length; i++) {
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGridBag();
		}
	}

	/**
	 * Each p[i] gets its label and Color.BLUE through agregar. The order of this label array fixes
	 * which index each section uses everywhere else.
	 */
	private void LoadPanels() {
		String opcs[]	={
						bases.getIdm().etiqueta("VS.S.VS"),
						bases.getIdm().etiqueta("VS.S.ITER"),
						bases.getIdm().etiqueta("VS.S.Datos"),
						bases.getIdm().etiqueta("VS.S.Calcular"),
						bases.getIdm().etiqueta("VS.S.Exportar")
						
		};
		p = new AgrP[opcs.length];
		for (int i = 0; i < opcs.length; i++) {
			p[i] = new AgrP();
			p[i].agregar(opcs[i], Color.BLUE);
		}
	}

	private void BuilPanels() {
		// Each of the five blocks below sets every value again before agregar, so no block relies
		// on what the block before it left.
		m[0].setC(c[0]);
		m[0].setCompM(this);
		//Panel Tabla
		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7);
		m[0].setEst_H_F(1);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(10,5,10,5);
		m[0].setDir(GridBagConstraints.CENTER);		
		m[0].agregar(p[0].getPanel());
		//Panel Cargar Iter
		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);		
		m[0].agregar(p[1].getPanel());
		//Panel Datos
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);		
		m[0].agregar(p[2].getPanel());
		//Panel Calcular
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);		
		m[0].agregar(p[3].getPanel());
		//Panel Exportar
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(GridBagConstraints.BOTH);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[4].getPanel());
	}

	private void pTable(){
		//**************crear el modelo*******************
		
		p[0].getPanel().setLayout(new BorderLayout());
		// The 55 columns come from cols below. Rows are added only by FillTb and removed only by
		// CleanModelo.
		md= new DefaultTableModel();
		// Column order must match ReadXlsIter's headers for indexes 0 to 31. It must also match
		// the fixed indexes the calculation writes: 8 and 9 for the class, 32 to 53 for the eleven
		// indicators and their levels, and 54 for the weighted total.
		String cols[]={bases.getIdm().etiqueta("VS.Tb.")
				,bases.getIdm().etiqueta("VS.Tb.Clave")
				,bases.getIdm().etiqueta("VS.Tb.Entidad")
				,bases.getIdm().etiqueta("VS.Tb.Municipio")
				,bases.getIdm().etiqueta("VS.Tb.Localidad")
				,bases.getIdm().etiqueta("VS.Tb.Longitud")
				,bases.getIdm().etiqueta("VS.Tb.Latitud")
				,bases.getIdm().etiqueta("VS.Tb.Altitud")
				,bases.getIdm().etiqueta("VS.Tb.Tipo")
				,bases.getIdm().etiqueta("VS.Tb.Clave tipo")
				,bases.getIdm().etiqueta("VS.Tb.POBTOT")
				,bases.getIdm().etiqueta("VS.Tb.TVIVPARHAB")
				,bases.getIdm().etiqueta("VS.Tb.PSINDER")
				,bases.getIdm().etiqueta("VS.Tb.P5_HLI")		
				,bases.getIdm().etiqueta("VS.Tb.GRAPROES")
				,bases.getIdm().etiqueta("VS.Tb.P_15YMAS")
				,bases.getIdm().etiqueta("VS.Tb.VPH_AGUAFV")
				,bases.getIdm().etiqueta("VS.Tb.VPH_NODREN")
				,bases.getIdm().etiqueta("VS.Tb.VPH_S_ELEC")
				,bases.getIdm().etiqueta("VS.Tb.VPH_PISOTI")
				,bases.getIdm().etiqueta("VS.Tb.POB0_14")
				,bases.getIdm().etiqueta("VS.Tb.POB65_MAS")
				,bases.getIdm().etiqueta("VS.Tb.POB15_64")
				,bases.getIdm().etiqueta("VS.Tb.P_5YMAS")
				,bases.getIdm().etiqueta("VS.Tb.HOGJEF_F")
				,bases.getIdm().etiqueta("VS.Tb.TOTHOG")
				,bases.getIdm().etiqueta("VS.Tb.P15YM_AN")
				,bases.getIdm().etiqueta("VS.Tb.PCON_LIM")
				,bases.getIdm().etiqueta("VS.Tb.VPH_TELEF")
				,bases.getIdm().etiqueta("VS.Tb.VPH_CEL")
				,bases.getIdm().etiqueta("VS.Tb.VPH_INTER")
				,bases.getIdm().etiqueta("VS.Tb.VIVTOT")
				,bases.getIdm().etiqueta("VS.Tb.PND")
				,bases.getIdm().etiqueta("VS.Tb.PND_N")
				,bases.getIdm().etiqueta("VS.Tb.PAN")
				,bases.getIdm().etiqueta("VS.Tb.PAN_N")
				,bases.getIdm().etiqueta("VS.Tb.GPE")
				,bases.getIdm().etiqueta("VS.Tb.GPE_N")
				,bases.getIdm().etiqueta("VS.Tb.VSAE")
				,bases.getIdm().etiqueta("VS.Tb.VSAE_N")
				,bases.getIdm().etiqueta("VS.Tb.VSD")
				,bases.getIdm().etiqueta("VS.Tb.VSD_N")
				,bases.getIdm().etiqueta("VS.Tb.VSE")
				,bases.getIdm().etiqueta("VS.Tb.VSE_N")
				,bases.getIdm().etiqueta("VS.Tb.VPT")
				,bases.getIdm().etiqueta("VS.Tb.VPT_N")
				,bases.getIdm().etiqueta("VS.Tb.RD")
				,bases.getIdm().etiqueta("VS.Tb.RD_N")
				,bases.getIdm().etiqueta("VS.Tb.PI")
				,bases.getIdm().etiqueta("VS.Tb.PI_N")
				,bases.getIdm().etiqueta("VS.Tb.HJF")
				,bases.getIdm().etiqueta("VS.Tb.HJF_N")
				,bases.getIdm().etiqueta("VS.Tb.PD")
				,bases.getIdm().etiqueta("VS.Tb.PD_N")
				,bases.getIdm().etiqueta("VS.Tb.VS")
				};
		
		
		for (String col : cols) {
			md.addColumn(col);
		}
		
		// One tooltip per column in the same order, 55 in all; the first eight columns get null.
		String tooltips []={//Tooltips
				null
				,null
				,null
				,null
				,null
				,null
				,null
				,null
				,bases.getIdm().etiqueta("VS.Tb.Ttps.TA")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.CLAVE_TA")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.POBTOT")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.TVIVPARHAB")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PSINDER")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.P5_HLI")		
				,bases.getIdm().etiqueta("VS.Tb.Ttps.GRAPROES")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.P_15YMAS")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_AGUAFV")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_NODREN")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_S_ELEC")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_PISOTI")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.POB0_14")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.POB65_MAS")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.POB15_64")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.P_5YMAS")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.HOGJEF_F")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.TOTHOG")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.P15YM_AN")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PCON_LIM")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_TELEF")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_CEL")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPH_INTER")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VIVTOT")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PND")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PDN")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PAN")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PAN_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.GPE")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.GPE_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSAE")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSAE_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSD")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSD_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSE")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VSE_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPT")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VPT_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.RD")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.RD_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PI")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PI_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.HJF")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.HJF_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PD")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.PD_N")
				,bases.getIdm().etiqueta("VS.Tb.Ttps.VS")								

				};
		// The tooltip array is indexed like cols, so adding or moving a column means changing both
		// arrays at the same position.
		tb =new JTooltips(tooltips);
		tb.setModel(md);
		tb.getTableHeader().setPreferredSize(new Dimension(35,40));
		// With reordering off, view column indexes stay equal to model indexes, which the width
		// settings below and the renderer's column 54 rely on.
		tb.getTableHeader().setReorderingAllowed(false);
		tb.setRowHeight(25);
		
		// Only the listed columns get limits; index 5 gets a minimum alone, and the rest keep the
		// default width.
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

		// Five colors running from green through yellow and orange to red are given to the
		// renderer together with 54, the index of the VS column.
		Color color[]=new Color[5];
		color[0]=new Color(0,205,0);
		color[1]=new Color(102,205,000);
		color[2]=new Color(255,255,000);
		color[3]=new Color(255,165,000);
		color[4]=new Color(255,000,000);
		tb.setDefaultRenderer(Object.class, new Color_tbs_indicator_custom(color,54));//solo utilice esta columnas , y elegi  colores		

		scroll=new JScrollPane(tb);
		
		scroll.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				
				scroll.repaint();
				tb.revalidate();
				tb.repaint();
				tb.updateUI();
			}
		});
		
		
		// The table's scroll pane sits inside a panel with a preferred width of 4500 pixels, which
		// scrollf wraps, so the wide table scrolls through the outer pane's horizontal bar.
		JPanel fondo=new JPanel();
		fondo.setLayout(new BorderLayout());
		fondo.setPreferredSize(new Dimension(4500, 0));
		fondo.add(scroll, BorderLayout.CENTER);
		
		JScrollPane scrollf=new JScrollPane(fondo);
		scrollf.getHorizontalScrollBar().setMaximum(100);
		
		scrollf.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
			    Rectangle bounds = scrollf.getViewport().getViewRect();				
				// medio is half of what the bar can travel. With a maximum of 4500 and a
				// 1000-pixel view, medio is 1750, so values from 1750 up make the inner pane
				// left-to-right and lower values right-to-left.
				int medio=(scrollf.getHorizontalScrollBar().getMaximum() - bounds.width)/2;
				
				if (e.getValue()>=medio) {
					scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
					scrollf.updateUI();
				}else {
					scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
					scrollf.updateUI();					
				}
				
			}
		});

		
		// A drop only records the file, as Buscar does. Reading it still waits for Cargar.
		p[0].getPanel().setDropTarget(new DropTarget() {

			private static final long serialVersionUID = 2654781164712384663L;

			public synchronized void drop(DropTargetDropEvent e) {
				Transferable memoria = e.getTransferable();
				DataFlavor datos[] = memoria.getTransferDataFlavors();
				// Only the first offered flavor is checked, and only the first dropped file is
				// used.
				if (datos.length > 0
						&& datos[0].isFlavorJavaFileListType()) {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					if (memoria
							.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						try {
							List<?> lista = (List<?>) memoria
									.getTransferData(datos[0]);
							if (!lista.isEmpty()) {
								// The file-list flavor holds File objects, so toString gives the
								// dropped file's path.
								File file = new File(lista.get(0)
										.toString());
								// The test is endsWith("xls") and is case-sensitive, so a name
								// ending in .XLS gets the error dialog. The chooser's filter plays
								// no part here.
								if (file.exists()
										&& file.getName()
												.endsWith("xls")) {
									// Sets the same two fields as Buscar, so the later Cargar does
									// not depend on how the file was chosen.
									file_iter = file;
									iter.setText(file_iter.getName());
									JOptionPane.showMessageDialog(
											SwingUtilities
													.windowForComponent(tb),bases.getIdm().etiqueta("VS.ITER.msj")
													, bases.getIdm().etiqueta("VS.ITER.tit"),
													JOptionPane.INFORMATION_MESSAGE);
								} else {
									JOptionPane.showMessageDialog(
											SwingUtilities
													.windowForComponent(tb),bases.getIdm().etiqueta("VS.ITER.msj1")
													, bases.getIdm().etiqueta("VS.ITER.tit1"),
											JOptionPane.ERROR_MESSAGE);
								}
							}
							// Reached after the dialog in either branch, and also for an empty
							// list.
							e.dropComplete(true);
						} catch (UnsupportedFlavorException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		p[0].getPanel().add(scrollf, BorderLayout.CENTER);

					

	}

	private void pITER() {
		
		p[1].getPanel().setLayout(new GridBagLayout());
		p[1].getPanel().setMinimumSize(new Dimension(200, 85));
		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());

		iter = new JTextField();
		// Not editable, so the shown name can only come from Buscar or a drop, which keeps it in
		// step with file_iter.
		iter.setEditable(false);
		m[1].setFila(0);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);		
		m[1].agregar(iter);

		JButton bro = new JButton();
		bro.setText(bases.getIdm().etiqueta("VS.S.ITER.Buscar"));
		bro.setCursor(cursor.mano());
		// actionPerformed compares this command, not the localized label, so translating the text
		// does not change which branch runs.
		bro.setActionCommand("Buscar");
		bro.addActionListener(this);
		m[1].setFila(0);
		m[1].setColumna(1);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(0);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);		
		m[1].agregar(bro);
		
		JButton leer = new JButton();
		leer.setText(bases.getIdm().etiqueta("VS.S.ITER.Leer"));
		leer.setCursor(cursor.mano());
		// The label comes from VS.S.ITER.Leer, but the command matched in actionPerformed is
		// Cargar.
		leer.setActionCommand("Cargar");
		leer.addActionListener(this);
		m[1].setFila(1);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(GridBagConstraints.BOTH);
		m[1].setEspaciado_Ext(2, 5, 2, 5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(leer);
		
		
	}

	private void pDatos(){
		p[2].getPanel().setPreferredSize(new Dimension(200, 60));
		p[2].getPanel().setLayout(new GridBagLayout());
		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());

		JLabel lb = new JLabel();
		lb.setText(bases.getIdm().etiqueta("VS.S.Datos.Munucipio"));
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0);
		m[2].setEst_H_F(0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb);

		// Built with JComboBox's default DefaultComboBoxModel, which the cast in Fill_Combox
		// relies on. It stays empty until the first load.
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
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(munc);
		
		
	}

	private void pCalc(){
		p[3].getPanel().setPreferredSize(new Dimension(200, 60));
		p[3].getPanel().setLayout(new GridBagLayout());
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());

		JButton calc = new JButton();
		calc.setText(bases.getIdm().etiqueta("VS.S.Calcular.Calcular"));
		calc.addActionListener(this);
		// Leads to actionPerformed, which needs both a shown file name and loaded rows before
		// anything runs.
		calc.setActionCommand("Calcular");
		calc.setCursor(cursor.mano());
		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Filas(1);
		m[3].setTm_Columnas(1);
		m[3].setEst_W_C(0);
		m[3].setEst_H_F(0);
		m[3].setEstComp(GridBagConstraints.BOTH);
		m[3].setDir(GridBagConstraints.CENTER);
		m[3].setEspaciado_Ext(2, 2, 2, 2);
		m[3].agregar(calc);
		
	}

	private void pExport(){
		p[4].getPanel().setPreferredSize(new Dimension(250, 60));
		p[4].getPanel().setLayout(new GridBagLayout());
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		
		// The 3 passed here equals the length of descripcion and fotos below.
		exp=new ComboxWithImages(3);
		String descripcion[]={bases.getIdm().etiqueta("VS.S.Exportar.item1")
				,bases.getIdm().etiqueta("VS.S.Exportar.item2")
				, bases.getIdm().etiqueta("VS.S.Txt")
				};
		
		// fotos and descripcion are indexed like the combo. Index 0 has no icon and is the resting
		// entry that itemStateChanged ignores.
		ImageIcon fotos[]={null,
				icon.redim(icon.Excel, 25, 25),
				icon.redim(icon.Txt, 25, 25)
			};
		exp.setRenderer(new RendererComboxWithImages(fotos, descripcion));
		exp.setCursor(cursor.mano());
		// Selecting index 1 or 2 starts an export through itemStateChanged.
		exp.addItemListener(this);
		
		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Filas(1);
		m[4].setTm_Columnas(1);
		m[4].setEst_W_C(1);
		m[4].setEst_H_F(0);
		m[4].setEstComp(GridBagConstraints.BOTH);
		m[4].setEspaciado_Ext(2, 5, 2, 5);
		m[4].setDir(GridBagConstraints.CENTER);
		m[4].agregar(exp);

		
	}

	/**
	 * Copies columns by header name rather than by position, so the sheet's columns may come in
	 * any order. Only the first sheet is read, with Cp1252 text encoding. The copy runs on a new
	 * thread while bp.Show() is called on this one.
	 */
	private void ReadXlsIter(){
		Workbook workbook=null;
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");
			workbook = Workbook.getWorkbook(file_iter,ws);
			Sheet sheet = workbook.getSheet(0);
			int rows= sheet.getRows();
			int cols=sheet.getColumns();				
			String headers[]={"#","CLAVE","NOM_ENT","NOM_MUN","NOM_LOC","LONGITUD","LATITUD","ALTITUD","TIPO","CLAVE TIPO",
			"POBTOT","TVIVPARHAB","PSINDER","P5_HLI","GRAPROES","P_15YMAS","VPH_AGUAFV","VPH_NODREN","VPH_S_ELEC","VPH_PISOTI",
			"POB0_14","POB65_MAS","POB15_64","P_5YMAS","HOGJEF_F","TOTHOG","P15YM_AN","PCON_LIM","VPH_TELEF","VPH_CEL","VPH_INTER","VIVTOT","ENTIDAD","MUN","LOC"};

			// Sized from the sheet's row count, header row included, with one column per name in
			// headers.
			varb =new String[rows][headers.length];
			Barra_bpD bp=new Barra_bpD(SwingUtilities.windowForComponent(tb));
			bp.barra(headers.length);				
			Runnable task =()->{				        
				// For each wanted header, reads every column's row-0 text and, on an exact match,
				// copies that column's cells from row 0 down. An absent header leaves nulls, and a
				// header that appears twice keeps the later column. The work grows as headers
				// times columns times rows: 35 x 40 x 10000 makes 14 million comparisons.
				for (int l = 0; l < headers.length; l++) {
					for (int colIdx = 0; colIdx < cols; colIdx++) {
						Cell col = sheet.getCell(colIdx, 0);
						String columna = col.getContents();
						// Apostrophes are removed from names and values alike, so a header cell
						// written as 'POBTOT still matches, and a value like '0001 becomes 0001.
						columna = columna.replace("'", "");
						for (int j = 0; j < rows; j++) {
							if (columna.equals(headers[l])) {
								Cell val = sheet.getCell(colIdx, j);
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
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VS.ITER.msj1"),
					bases.getIdm().etiqueta("VS.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
		} catch (OutOfMemoryError e) {
			// Catches an OutOfMemoryError thrown on this thread, such as while opening the
			// workbook or allocating varb, and reports it in a dialog.
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),"Memoria insuficiente, cambie su versión de Java a 64 bits para tener acceso a más memoria del sistema","Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
	}

	/**
	 * Lists each NOM_MUN value (varb column 3) once, in the order of its first row. Duplicates are
	 * found with getIndexOf on the combo's model.
	 */
	private void Fill_Combox(){		
		Barra_bpD bp=new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length-1);				
		Runnable task =()->{		
			// Starts at 1 to skip the header row, after emptying the list of an earlier file.
			Barra_bpD.enEDT(munc::removeAllItems);
			for (int i = 1; i < varb.length; i++) {
				String toAdd = varb[i][3];
				if (((DefaultComboBoxModel<String>)munc.getModel()).getIndexOf(toAdd) == -1){
					Barra_bpD.enEDT(() -> munc.addItem(toAdd));
				}
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VS.Combo.ITER.msj"),bases.getIdm().etiqueta("VS.Combo.ITER.tit"),
			JOptionPane.PLAIN_MESSAGE, icon.redim(icon.Ok, 25, 25));
		};
		
		 new Thread(task).start();
		 bp.Show();

	}

	/**
	 * Replaces the table's rows with one row per varb row whose column 3 equals munc's selection.
	 * It skips rows where NOM_ENT or NOM_LOC contains Total.
	 */
	private void FillTb() {		
		Barra_bpD bp=new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length);				
		Runnable task =()->{
			Barra_bpD.enEDT(() -> CleanModelo(md));
			// ap numbers the added rows from 1. getTipoLocalidad and getFactores keep their own
			// counters from 0, which reach the same rows only because all three methods use
			// identical filters.
			int ap=1;		
			for (int i = 1; i < varb.length; i++) {
				// With no selection, String.valueOf gives the text null, so ordinary rows do not
				// match and the table stays empty.
				if (varb[i][3].equals(String.valueOf(munc.getSelectedItem()))){
					if(!varb[i][2].contains("Total") && !varb[i][4].contains("Total") && !varb[i][4].equals("Total del Municipio")){
					// The row has varb's first 32 values. DefaultTableModel pads it to the 55
					// columns, and getFactores writes columns 32..54.
					Object data[]=new Object[32];
					for (int j = 0; j < data.length; j++) {
						if (j>0){
							data[j]=varb[i][j];
							if (j==1){
							// Column 1 is the concatenation of varb columns 32, 33 and 34
							// (ENTIDAD, MUN and LOC), so 01, 001 and 0001 give 010010001. The
							// CLAVE value read into varb[i][1] is replaced.
							data[j]=varb[i][32]+""+varb[i][33]+""+varb[i][34];
							}
						}else{
							data[j]=ap;
						}					
						
					}
					// data is a new array on every pass, so each queued addRow keeps its own
					// values.
					Barra_bpD.enEDT(() -> md.addRow(data));
					ap++;
					}
				}			
				bp.getBp().setValue(i);
			}
			bp.getPbp().dispose();
		};		
		 new Thread(task).start();	
		 bp.Show();
	}

	/**
	 * Both passes run in turn on one worker thread. They write different columns, so neither reads
	 * the other's output.
	 */
	private void Calcular() {
		Barra_bpD bp=new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(2);				
		Runnable task =()->{
			getTipoLocalidad();
			bp.getBp().setValue(1);
			getFactores();
			bp.getBp().setValue(2);
			bp.getPbp().dispose();
		};
		new Thread(task).start();
		bp.Show();
	}

	/**
	 * Writes Clave to column 9 and its label to column 8 for each table row. The class comes from
	 * POBTOT bands, or from TVIVPARHAB bands when POBTOT is not a number. When neither is a
	 * number, both columns get an asterisk.
	 */
	private void getTipoLocalidad(){
		// ap is the table row being written. It rises once for each row that passes FillTb's
		// filters, in every branch, so the rows stay aligned.
		int ap=0;
		for (int i = 0; i < varb.length; i++) {
			String POBTOT=varb[i][10];
			if (varb[i][3].equals(String.valueOf(munc.getSelectedItem()))){
				if(!varb[i][2].contains("Total") && !varb[i][4].contains("Total") && !varb[i][4].equals("Total del Municipio")){
					if (isNumeric(POBTOT)) {
						double value=Double.parseDouble(POBTOT);
						String Clave="";
						String Tipo="";
						// Bands are inclusive at both ends, and there is a gap of less than 1
						// between one band and the next: POBTOT 300 falls in 250 to 499 and gives
						// R2. A value outside them all, such as 0 or 41.5, writes empty Clave and
						// Tipo, and ap still advances.
						if (value >= 1 && value <= 41) {Clave = "C1"; Tipo=bases.getIdm().etiqueta("VS.C1");}
						else if (value >= 42 && value <= 99) {Clave="C2";Tipo=bases.getIdm().etiqueta("VS.C2");}
						else if (value >= 100 && value <= 249) {Clave="R1";Tipo=bases.getIdm().etiqueta("VS.R1");}
						else if (value >= 250 && value <= 499) {Clave="R2";Tipo=bases.getIdm().etiqueta("VS.R2");}
						else if (value >= 500 && value <= 999) {Clave="R3";Tipo=bases.getIdm().etiqueta("VS.R3");}
						else if (value >= 1000 && value <= 2499) {Clave="R4";Tipo=bases.getIdm().etiqueta("VS.R4");}
						else if (value >= 2500 && value <= 4999) {Clave="R5";Tipo=bases.getIdm().etiqueta("VS.R5");}
						else if (value >= 5000 && value <= 9999) {Clave="MR";Tipo=bases.getIdm().etiqueta("VS.MR");}
						else if (value >= 10000 && value <= 14999) {Clave="MU";Tipo=bases.getIdm().etiqueta("VS.MU");}
						else if (value >= 15000 && value <= 99999) {Clave="U1";Tipo=bases.getIdm().etiqueta("VS.U1");}
						else if (value >= 100000 && value <= 499999) {Clave="U2";Tipo=bases.getIdm().etiqueta("VS.U2");}
						else if (value >= 500000 && value <= 999999) {Clave="U3";Tipo=bases.getIdm().etiqueta("VS.U3");}
						else if (value >= 1000000 && value <= 9999999) {Clave="U4";Tipo=bases.getIdm().etiqueta("VS.U4");}
						else if (value >= 10000000) {Clave="U5";Tipo=bases.getIdm().etiqueta("VS.U5");}  
						setValueAt(Clave, ap, 9);
						setValueAt(Tipo,ap, 8);
						
						ap++;
					}else {
					String TVIVPARHAB=varb[i][11];
					if (isNumeric(TVIVPARHAB)){ //si no es numerico se le asigna asterisco
					double value=Double.parseDouble(TVIVPARHAB);
					String Clave="";
					String Tipo="";			

					// Same classes on the TVIVPARHAB scale: 100 falls in 62 to 122 and gives R2,
					// the class that POBTOT 250 to 499 gives.
					if (value >= 1 && value <= 10) {Clave = "C1"; Tipo=bases.getIdm().etiqueta("VS.C1");}
					else if (value >= 11 && value <= 24) {Clave="C2";Tipo=bases.getIdm().etiqueta("VS.C2");}
					else if (value >= 25 && value <= 61) {Clave="R1";Tipo=bases.getIdm().etiqueta("VS.R1");}
					else if (value >= 62 && value <= 122) {Clave="R2";Tipo=bases.getIdm().etiqueta("VS.R2");}
					else if (value >= 123 && value <= 244) {Clave="R3";Tipo=bases.getIdm().etiqueta("VS.R3");}
					else if (value >= 245 && value <= 610) {Clave="R4";Tipo=bases.getIdm().etiqueta("VS.R4");}
					else if (value >= 611 && value <= 1219) {Clave="R5";Tipo=bases.getIdm().etiqueta("VS.R5");}
					else if (value >= 1220 && value <= 2439) {Clave="MR";Tipo=bases.getIdm().etiqueta("VS.MR");}
					else if (value >= 2440 && value <= 3658) {Clave="MU";Tipo=bases.getIdm().etiqueta("VS.MU");}
					else if (value >= 3659 && value <= 24390) {Clave="U1";Tipo=bases.getIdm().etiqueta("VS.U1");}
					else if (value >= 24391 && value <= 121951) {Clave="U2";Tipo=bases.getIdm().etiqueta("VS.U2");}
					else if (value >= 121952 && value <= 243902) {Clave="U3";Tipo=bases.getIdm().etiqueta("VS.U3");}
					else if (value >= 243903 && value <= 1219512) {Clave="U4";Tipo=bases.getIdm().etiqueta("VS.U4");}
					else if (value >= 1219513) {Clave="U5";Tipo=bases.getIdm().etiqueta("VS.U5");}  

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
	}

	/**
	 * For each table row whose eighteen source values all parse, computes eleven indicators, maps
	 * each to a level, writes each value and level pair to columns 32 to 53, and writes their
	 * weighted sum to column 54. A row with any value that does not parse keeps those cells as
	 * FillTb left them.
	 */
	private void getFactores(){
		int ap=0;
		for (int i = 0; i < varb.length; i++) {
			String POBTOT=varb[i][10];
			String PSINDER=varb[i][12];
			String P15YM_AN=varb[i][26];
			String P_15YMAS=varb[i][15];
			String GRAPROES=varb[i][14];
			String VPH_AGUAFV=varb[i][16];
			String TVIVPARHAB=varb[i][11];
			String VPH_NODREN=varb[i][17];
			String VPH_S_ELEC=varb[i][18];
			String VPH_PISOTI=varb[i][19];
			String POB0_14=varb[i][20];
			String POB65_MAS=varb[i][21];
			String POB15_64=varb[i][22];
			String P5_HLI=varb[i][13];
			String P_5YMAS=varb[i][23];
			String HOGJEF_F=varb[i][24];
			String TOTHOG=varb[i][25];
			String PCON_LIM=varb[i][27];
			if (varb[i][3].equals(String.valueOf(munc.getSelectedItem()))){
				if(!varb[i][2].contains("Total") && !varb[i][4].contains("Total") && !varb[i][4].equals("Total del Municipio")){
					if (isNumeric(POBTOT) && isNumeric(PSINDER) && isNumeric(P15YM_AN) && isNumeric(P_15YMAS) && isNumeric(GRAPROES)
					&& isNumeric(VPH_AGUAFV) && isNumeric(TVIVPARHAB) && isNumeric(VPH_NODREN) && isNumeric(VPH_S_ELEC) && isNumeric(VPH_PISOTI)	
					&& isNumeric(POB0_14) && isNumeric(POB65_MAS) && isNumeric(POB15_64) && isNumeric(P5_HLI) && isNumeric(P_5YMAS)
					&& isNumeric(HOGJEF_F) && isNumeric(TOTHOG) && isNumeric(PCON_LIM)) {
						double vPOBTOT=Double.parseDouble(POBTOT);//POBTOT
						double vPSINDER=Double.parseDouble(PSINDER);//POBLACION QUE NO ESTA AFILIADA A SERVICOS MEDICOS
						// PND is PSINDER as a percentage of POBTOT. For example, 30 of 200 gives
						// 15, which lies in the band above 10 up to 25 and gives level 0.50.
						double PND=r.Redondear(((vPSINDER/vPOBTOT)*100), 2);							
						double PND_N=0;
						// A value in no band keeps level 0: anything above 100, and the NaN from 0/0
						// when POBTOT is 0. One between two bands, such as 5.05, takes the upper.
						if (PND >= 0 && PND <= 5) {PND_N = 0;}								
						else if (PND > 5 && PND <= 10) {PND_N=0.25;}
						else if (PND > 10 && PND <= 25) {PND_N=0.50;}
						else if (PND > 25 && PND <= 50) {PND_N=0.75;}
						else if (PND > 50 && PND <= 100) {PND_N=1.00;}						
														
						setValueAt(PND, ap, 32);//PND
						setValueAt(PND_N, ap, 33);//PND_N
						
						double vP15YM_AN=Double.parseDouble(P15YM_AN); //POBLACION DE 15 AÑOS Y MAS ANALFABETA
						double PAN=r.Redondear((vP15YM_AN/vPOBTOT)*100,2);							
						double PAN_N=0;
						// The later bands are separate if tests, but their ranges do not overlap,
						// so each PAN still gets exactly one level: 12 gives 0.50.
						if (PAN >= 0 && PAN <= 1) {PAN_N = 0;}								
						else if (PAN > 1 && PAN <= 9) {PAN_N = 0.25;}
						if (PAN > 9 && PAN <= 14) {PAN_N = 0.50;}
						if (PAN > 14 && PAN <= 30) {PAN_N = 0.75;}
						if (PAN > 30 && PAN <= 100) {PAN_N = 1.00;}
																
						setValueAt(PAN, ap, 34);//PAN
						setValueAt(PAN_N, ap, 35);//PAN_N
	
						double vP_15YMAS=Double.parseDouble(P_15YMAS);//POBLACION DE 15 AÑOS O MAS
						double vGRAPROES=Double.parseDouble(GRAPROES);//POBLACION DE 15 AÑOS O MAS QUE GRADO APROBADO							
						// GPE is a plain ratio, not a percentage, so its bands run up to 22. A
						// ratio of 7.2 falls in the band above 6 up to 9 and gives 0.50, and one
						// above 22 keeps 0.
						double GPE= r.Redondear(vGRAPROES/vP_15YMAS,8);									
						double GPE_N=0;
						if (GPE >= 0 && GPE <= 3) {GPE_N = 0;}								
						else if (GPE > 3 && GPE <= 6) {GPE_N = 0.25;}
						else if (GPE > 6 && GPE <= 9) {GPE_N = 0.50;}
						else if (GPE > 9 && GPE <= 12) {GPE_N = 0.75;}
						if (GPE > 12 && GPE <= 22) {GPE_N = 1.00;}
								
						setValueAt(GPE, ap, 36);//GPE
						setValueAt(GPE_N, ap, 37);//GPE_N
						
						double vVPH_AGUAFV=Double.parseDouble(VPH_AGUAFV); //NUMBER OF HABITABLE HOUSING WITH INTERNAL WATER
						double vTVIVPARHAB=Double.parseDouble(TVIVPARHAB);//TOTAL NUMBER OF HABITABLE HOUSING 
						// VSAE is VPH_AGUAFV as a percentage of TVIVPARHAB: 20 of 100 gives level
						// 0.75. Zero dwellings give NaN or infinity, which no band matches, so the
						// level stays 0.
						double VSAE=r.Redondear((vVPH_AGUAFV/vTVIVPARHAB)*100,4);							
						double VSAE_N=0;
						if (VSAE >= 0 && VSAE <= 4) {VSAE_N = 0;}								
						else if (VSAE > 4 && VSAE <= 9) {VSAE_N = 0.25;}
						else if (VSAE > 9 && VSAE <= 16) {VSAE_N = 0.50;}
						else if (VSAE > 16 && VSAE <= 25) {VSAE_N = 0.75;}
						else if (VSAE > 25 && VSAE <= 100) {VSAE_N = 1.00;}
																
						setValueAt(VSAE, ap, 38);//VSAE
						setValueAt(VSAE_N, ap, 39);//VSAE_N
											
						double vVPH_NODREN=Double.parseDouble(VPH_NODREN);//NUMBER OF HOUSING PRIVATE DRAINAGE TOILET OR LAVATORY
						// VSD's first boundary is 6.8: 10 of 100 gives 10 and level 0.25.
						double VSD=r.Redondear((vVPH_NODREN/vTVIVPARHAB)*100,2);							
						double VSD_N=0;
						if (VSD >= 0 && VSD <= 6.8) {VSD_N = 0;}								
						else if (VSD > 6.8 && VSD <= 13) {VSD_N = 0.25;}
						else if (VSD > 13 && VSD <= 18) {VSD_N = 0.50;}
						else if (VSD > 18 && VSD <= 32) {VSD_N = 0.75;}
						else if (VSD > 32 && VSD <= 100) {VSD_N = 1.00;}
																
						setValueAt(VSD, ap, 40);//VSD
						setValueAt(VSD_N, ap, 41);//VSD_N
	
						double vVPH_S_ELEC=Double.parseDouble(VPH_S_ELEC);//NUMBER OF HOUSING WITHOUT ELECTRICITY
						double VSE=r.Redondear((vVPH_S_ELEC/vTVIVPARHAB)*100,2);							
						double VSE_N=0;
						// VSE: 8 of 100 gives 8, which is in the band above 7.4 up to 15, so the
						// level is 0.50.
						if (VSE >= 0 && VSE <= 3.6) {VSE_N = 0;}								
						else if (VSE > 3.6 && VSE <= 7.4) {VSE_N = 0.25;}
						else if (VSE > 7.4 && VSE <= 15) {VSE_N = 0.50;}
						else if (VSE > 15 && VSE <= 30) {VSE_N = 0.75;}
						else if (VSE > 30 && VSE <= 100) {VSE_N = 1.00;}
																
						setValueAt(VSE, ap, 42);//VSE
						setValueAt(VSE_N, ap, 43);//VSE_N
	
						double vVPH_PISOTI=Double.parseDouble(VPH_PISOTI);//NUMBER OF PRIVATE HOUSING HAS SOIL AND PARTICLE FLOOR
						// VPT: 40 of 100 gives 40, which is in the band above 30 up to 45, so the
						// level is 0.75.
						double VPT=r.Redondear((vVPH_PISOTI/vTVIVPARHAB)*100,2);							
						double VPT_N=0;
						if (VPT >= 0 && VPT <= 6) {VPT_N = 0;}								
						else if (VPT > 6 && VPT <= 15) {VPT_N = 0.25;}
						else if (VPT > 15 && VPT <= 30) {VPT_N = 0.50;}
						else if (VPT > 30 && VPT <= 45) {VPT_N = 0.75;}
						else if (VPT > 45 && VPT <= 100) {VPT_N = 1.00;}
																
						setValueAt(VPT, ap, 44);//VPT
						setValueAt(VPT_N, ap, 45);//VPT_N
						
						double vPOB0_14=Double.parseDouble(POB0_14);//POPULATION FROM 0 TO 14 YEARS
						double vPOB65_MAS=Double.parseDouble(POB65_MAS);//POPULATION OF 65 AND MORE AGES
						double vPOB15_64=Double.parseDouble(POB15_64);//POBLATION BETWEEN 15 AND 64 AGES
						// RD is POB0_14 plus POB65_MAS per 100 of POB15_64, so it can exceed 100.
						// (40 + 20) / 100 x 100 gives 60 and level 0.75, and only a value above
						// 500 falls outside every band.
						double RD=r.Redondear(((vPOB0_14+vPOB65_MAS)/vPOB15_64)*100,3);							
						double RD_N=0;
						if (RD >= 0 && RD <= 10) {RD_N = 0;}								
						else if (RD > 10 && RD <= 25) {RD_N = 0.25;}
						else if (RD > 25 && RD <= 50) {RD_N = 0.50;}
						else if (RD > 50 && RD <= 100) {RD_N = 0.75;}
						else if (RD > 100 && RD <= 500) {RD_N = 1.00;}

						setValueAt(RD, ap, 46);//RD
						setValueAt(RD_N, ap, 47);//RD_N
															
						double vP5_HLI=Double.parseDouble(P5_HLI);//POPULATION 5 YEARS OR MORE IDENT LANGUAGE INDIGENA
						double vP_5YMAS=Double.parseDouble(P_5YMAS);//POPULATION 5 YEARS OR MORE							
						// PI has only two levels, split at 39.9: 45 of 100 gives level 1, and 39.9
						// itself gives 0.
						double PI=r.Redondear((vP5_HLI/vP_5YMAS)*100,8);
						double PI_N=0;													
						if (PI >= 0 && PI <= 39.9) {PI_N = 0;}								
						else if (PI > 39.9 && PI <= 100) {PI_N = 1;}


						setValueAt(PI, ap, 48);//PI
						setValueAt(PI_N, ap, 49);//PI_N
 							

						double vHOGJEF_F=Double.parseDouble(HOGJEF_F);//NUMBER OF HOUSEHOLD LEADS FEMALE
						double vTOTHOG=Double.parseDouble(TOTHOG);//TOTAL NUMBER OF HOUSEHOLDS	
						// HJF: 12 of 100 households gives 12, which is in the band above 10 up to
						// 15, so the level is 0.25.
						double HJF=r.Redondear((vHOGJEF_F/vTOTHOG)*100,4);
						double HJF_N=0;													
						if (HJF >= 0 && HJF <= 10) {HJF_N = 0;}								
						else if (HJF > 10 && HJF <= 15) {HJF_N = 0.25;}
						else if (HJF > 15 && HJF <= 30) {HJF_N = 0.50;}
						else if (HJF > 30 && HJF <= 50) {HJF_N = 0.75;}
						else if (HJF > 50 && HJF <= 100) {HJF_N = 1.00;}
						setValueAt(HJF, ap, 50);//HJF
						setValueAt(HJF_N, ap, 51);//HJF_N



						double vPCON_LIM=Double.parseDouble(PCON_LIM);//POPULATION in limitation	
						// PD divides by POBTOT like PND: 5 of 200 gives 2.5 and level 0.
						double PD=r.Redondear((vPCON_LIM/vPOBTOT)*100,4);
						double PD_N=0;													
						if (PD >= 0 && PD <= 4) {PD_N = 0;}								
						else if (PD > 4 && PD <= 10) {PD_N = 0.25;}
						else if (PD > 10 && PD <= 15) {PD_N = 0.50;}
						else if (PD > 15 && PD <= 20) {PD_N = 0.75;}
						else if (PD > 20 && PD <= 100) {PD_N = 1.00;}
						setValueAt(PD, ap, 52);//PD
						setValueAt(PD_N, ap, 53);//PD_N
						
						/* 
						 * ¿Cómo se calcula?
						 * VS= (0.091*PDN)+(0.091*PAN)+(0.091*GPE)+(0.091*VSAE)+(0.091*VSD)+(0.091*VSE)+
						 * (0.091*VPT)+(0.091*RD)+(0.091*PI)+(0.091*HJF)+(0.091*PD)
						 * PDN-PAN-GPE-VSAE-VSD-VSE-VPT-RD-PI-HJF-PD
						 * */
						
						double VS=(0.091*PND_N)+(0.091*PAN_N)+(0.091*GPE_N)+(0.091*VSAE_N)+(0.091*VSD_N)+(0.091*VSE_N)
						+(0.091*VPT_N)+(0.091*RD_N)+(0.091*PI_N)+(0.091*HJF_N)+(0.091*PD_N);
						// Eleven equal weights of 0.091 add up to 1.001, so VS runs from 0 to
						// 1.001. Level 0.5 everywhere gives 0.5005, and a single level of 1 with
						// the rest at 0 gives 0.091.
						VS=r.Redondear(VS, 4);
						setValueAt(VS,ap,54);//VS	 //VALORACION SOCIAL
					}
					// Advances for every filtered row, computed or not, so the next row written
					// matches FillTb's next row.
					ap++;
				}
			}
		}	
	}

	/**
	 * Accepts anything Double.parseDouble accepts, including " 12 " and "NaN". null, the cell of
	 * a column missing from the sheet, is not numeric.
	 */
	private static boolean isNumeric(String cadena){
		try {
			Double.parseDouble(cadena);
			return true;
		} catch (NumberFormatException | NullPointerException nfe){
			return false;
		}
	}

	/** Writes a cell on the event thread, where the table is painted; Calcular runs on a worker. */
	private void setValueAt(Object valor, int fila, int columna) {
		Barra_bpD.enEDT(() -> md.setValueAt(valor, fila, columna));
	}

	/**
	 * Removes rows from the last index down, so each removal leaves the indexes still to be
	 * removed unchanged; an empty model is left as is. The parameter shadows the field, so any
	 * model passed in is cleared.
	 */
	public void CleanModelo(DefaultTableModel md) {		
		if(md.getRowCount()>0){
			for (int i = md.getRowCount()-1; i>-1; i--)
			md.removeRow(i);		
		}	
	}

	/**
	 * Returns the table itself, with the model that holds the computed columns.
	 */
	public JTable getTb() {
		return tb;
	}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Branches on the command strings set in pITER and pCalc, not on the button labels.
			if (e.getActionCommand().equals("Calcular")) {
				// Needs both a shown file name and a loaded varb. A file that was chosen but never
				// loaded with Cargar, or whose read failed, leads to the error dialog.
				if (!iter.getText().isEmpty() && varb != null) {
					// FillTb must run first, because Calcular writes to the rows FillTb adds. Both
					// need the rows that Cargar read.
					FillTb();
					Calcular();
				} else {
					JOptionPane.showMessageDialog(bases.getPf(), bases.getIdm().etiqueta("VS.E.ITER.msj"), bases.getIdm().etiqueta("VS.ITER.tit1")
					, JOptionPane.ERROR_MESSAGE);
				}				

				
			} else if (e.getActionCommand().equals("Buscar")) {
				JFileChooser ruta = new JFileChooser();
				// Preselects a default file name in the chooser; a cancel keeps the file chosen
				// before. Only .xls is offered, the one format the sheet reader opens.
				ruta.setSelectedFile(new File("ITER.xls"));
				ruta.setFileFilter((new FileNameExtensionFilter(bases.getIdm().etiqueta("VS.E.ITER.tit"), new String[] { "xls" })));
				int r = ruta.showOpenDialog(null);
				if (r == JFileChooser.APPROVE_OPTION) {
					file_iter = ruta.getSelectedFile();
					iter.setText(file_iter.getName());
				}
				
			}else if (e.getActionCommand().equals("Cargar")) {
				// An empty name does nothing. A name whose file has gone away still reaches
				// ReadXlsIter, whose catch shows the error dialog, and Fill_Combox then runs only
				// if varb is not null.
				if (!iter.getText().isEmpty()) {					
					// Fill_Combox reads varb, so it must follow ReadXlsIter, and read it.
					ReadXlsIter();
					if (varb != null) Fill_Combox();					
				}
				
			}
				
		}



	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act, since a change of selection also fires DESELECTED for the old
		// item.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == exp) {
				switch (exp.getSelectedIndex()) {
				// Index 0 is the resting entry. Setting it back after an export fires this method
				// again and ends here, and it lets the same export be chosen twice in a row.
				case 0:
				break;

				case 1:
					Run_Export run=new Run_Export("VS","VS",tb,bases);
					run.Run();
					exp.setSelectedIndex(0);
					break;
				case 2:
					Export_txt txt=new Export_txt();					
					txt.datos("VS", tb);
					txt.Run();								
					exp.setSelectedIndex(0);
					break;
				}
			}			
		}
	}
	
	
	
	
}
