/*
 * Builds a Swing panel that reads rows from a chosen .dbf table, lets the user pick an entity and
 * a municipality, and fills a 42-column table with one row per locality plus a VG score made from
 * five normalized factors. The user picks a file with Buscar or by dropping it on the table, then
 * Cargar reads every record into the shared varb matrix and fills both combo boxes from it. Each
 * selection change is written to properties_.ini. Calcular copies the selected municipality's rows
 * into the table and then, on a worker thread, classifies each locality, computes TC and TA_N,
 * runs VG_.py through ArcPy for AF, PA, AT and AT_N, and combines the five factors into VG. Long
 * steps run on their own threads behind a Barra_bpD bar, cell writes are handed to the event
 * thread, and the finished table can be exported through the Exportar box.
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

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;
import com.linuxense.javadbf.DBFUtils;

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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

import org.apache.commons.io.FileUtils;
import org.ini4j.Ini;

public class Ifz_VG_ extends JPanel implements ActionListener,ItemListener{

	private static final long serialVersionUID = 2228421639762301978L;
	private LayoutManagerGridBag m[];// Layouts
	private GridBagConstraints c[];
	private AgrP p[];
	private DefaultTableModel md;
	private JTable tb;
	private JTextField iter;
	/**
	 * The table file to read. Only the chooser branch of actionPerformed and the drop handler in
	 * pTabla set it, and both set the name shown in iter at the same time. The buttons use that
	 * non-empty text as the sign that a file was picked.
	 */
	private File file_iter;
	private JComboBox<String> ent,munc;
	private ComboxWithImages exp;
	/**
	 * ReadDBF_ITER fills it with one row per record and 31 strings per row, in the order of the V
	 * constants. A failed read sets it back to null, which makes Calcular refuse to run. Every
	 * reader uses fixed indexes into a row.
	 */
	private String varb[][];// Matriz de datos que contiene los valores de los parámetros o variables.
	/**
	 * Read at the end of getSIG_. When it is unchecked, the output folder of the current selection
	 * is emptied.
	 */
	private JCheckBox recursos;
	
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Redondeo r = new Redondeo();
	/**
	 * Shared by Calcular and getSIG_. Calcular clears its request before each run, so the check in
	 * Calcular's catch only sees text from that run.
	 */
	private ArcPy sig = new ArcPy();

	/**
	 * Re-created from properties_.ini in the working directory on every call to Store.
	 */
	private Ini ini;
	private Bases bases;

	public Ifz_VG_(final Bases bases) {
		this.bases = bases;
		// The panel's name is the translated VG title with A appended.
		setName(bases.getIdm().etiqueta("VG.Titulo")+"A");
		setLayout(new GridBagLayout());
		Functions();
	}
	
	private void Functions(){
		// Constants and LoadPanels must run first, because BuilPanels and every p-method index the
		// arrays m, c and p that these two create.
		Constants();
		LoadPanels();
		BuilPanels();
		pITER();
		pTabla();
		pDatos();
		pCalc();
		pExport();
		pResources();
	}
	
	private void Constants(){
		// Creates six constraint and layout pairs, one per panel group. Pair 0 lays out this panel
		// itself, and pair i, for i from 1 to 5, lays out the contents of p[i].
		c = new GridBagConstraints[6];
		m = new LayoutManagerGridBag[6];
		for(int i=0;i<c.length;i++){
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGridBag();
		}
	}
	private void LoadPanels(){// CARGAR LOS PANELES AGRUPADOS
		// The order of these labels fixes each group's index. p[0] holds the table, p[1] the file
		// controls, p[2] the entity and municipality boxes, p[3] Calcular, p[4] export and p[5]
		// the keep-resources box; the p-methods below rely on this order.
		String[] opcs = {
						bases.getIdm().etiqueta("VG.S.VG"),
						bases.getIdm().etiqueta("VG.S.ITER"),
						bases.getIdm().etiqueta("VG.S.Datos"),
						bases.getIdm().etiqueta("VG.S.Calcular"),
						bases.getIdm().etiqueta("VG.S.Exportar"),
						bases.getIdm().etiqueta("VG.S.Recursos")
						};
		p = new AgrP[opcs.length];
		for(int i=0;i<opcs.length;i++){
			p[i] = new AgrP();
			// Every group is titled with its label and drawn in blue.
			p[i].agregar(opcs[i],Color.BLUE);
		}
	}
	private void BuilPanels(){
		//--------------------------------------------Colocar paneles--------------------------------------------
		m[0].setC(c[0]);
		m[0].setCompM(this);
		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7);
		m[0].setEst_H_F(1);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(10,5,10,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[0].getPanel());
		
		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[1].getPanel());
		
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[2].getPanel());
		
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[3].getPanel());
		
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[4].getPanel());
		
		m[0].setFila(6);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0,5,0,5);
		m[0].setDir(GridBagConstraints.CENTER);
		m[0].agregar(p[5].getPanel());
	}
	private void pTabla(){
		//--------------------------------Crear Jtable--------------------------------
		p[0].getPanel().setLayout(new BorderLayout());
		md = new DefaultTableModel();
		String tb_names[] = {
							bases.getIdm().etiqueta("VG.Tb."),							
							bases.getIdm().etiqueta("VG.Tb.Clave"),
							bases.getIdm().etiqueta("VG.Tb.Entidad"),
							bases.getIdm().etiqueta("VG.Tb.Municipio"),
							bases.getIdm().etiqueta("VG.Tb.Localidad"),
							bases.getIdm().etiqueta("VG.Tb.Longitud"),
							bases.getIdm().etiqueta("VG.Tb.Latitud"),
							bases.getIdm().etiqueta("VG.Tb.Altitud"),
							bases.getIdm().etiqueta("VG.Tb.Tipo"),
							bases.getIdm().etiqueta("VG.Tb.Clave_tipo"),
							bases.getIdm().etiqueta("VG.Tb.POBTOT"),
							bases.getIdm().etiqueta("VG.Tb.TVIVPARHAB"),
							bases.getIdm().etiqueta("VG.Tb.PSINDER"),
							bases.getIdm().etiqueta("VG.Tb.P5_HLI"),
							bases.getIdm().etiqueta("VG.Tb.GRAPROES"),
							bases.getIdm().etiqueta("VG.Tb.P_15YMAS"),
							bases.getIdm().etiqueta("VG.Tb.VPH_AGUAFV"),
							bases.getIdm().etiqueta("VG.Tb.VPH_NODREN"),
							bases.getIdm().etiqueta("VG.Tb.VPH_S_ELEC"),
							bases.getIdm().etiqueta("VG.Tb.VPH_PISOTI"),
							bases.getIdm().etiqueta("VG.Tb.POB0_14"),
							bases.getIdm().etiqueta("VG.Tb.POB65_MAS"),
							bases.getIdm().etiqueta("VG.Tb.POB15_64"),
							bases.getIdm().etiqueta("VG.Tb.P_5YMAS"),
							bases.getIdm().etiqueta("VG.Tb.HOGJEF_F"),
							bases.getIdm().etiqueta("VG.Tb.TOTHOG"),
							bases.getIdm().etiqueta("VG.Tb.P15YM_AN"),
							bases.getIdm().etiqueta("VG.Tb.PCON_LIM"),
							bases.getIdm().etiqueta("VG.Tb.VPH_TELEF"),
							bases.getIdm().etiqueta("VG.Tb.VPH_CEL"),
							bases.getIdm().etiqueta("VG.Tb.VPH_INTER"),
							bases.getIdm().etiqueta("VG.Tb.VIVTOT"),							
							bases.getIdm().etiqueta("VG.Tb.TC"),
							bases.getIdm().etiqueta("VG.Tb.TC_N"),
							bases.getIdm().etiqueta("VG.Tb.AT"),
							bases.getIdm().etiqueta("VG.Tb.AT_N"),
							bases.getIdm().etiqueta("VG.Tb.AF"),
							bases.getIdm().etiqueta("VG.Tb.AF_N"),
							bases.getIdm().etiqueta("VG.Tb.PA"),
							bases.getIdm().etiqueta("VG.Tb.PA_N"),
							bases.getIdm().etiqueta("VG.Tb.TA_N"),
							bases.getIdm().etiqueta("VG.Tb.VG")
							};
		for(String col:tb_names)
			md.addColumn(col);
		// The tooltip array has one slot per column, but only slots 8 to 40 are set; columns 0 to
		// 7 and the VG column get null.
		String tb_names_Ttps[] = new String[tb_names.length];
		tb_names_Ttps[8] = bases.getIdm().etiqueta("VG.Tb.Ttps.TA");
		tb_names_Ttps[9] = bases.getIdm().etiqueta("VG.Tb.Ttps.CLAVE_TA");
		tb_names_Ttps[10] = bases.getIdm().etiqueta("VG.Tb.Ttps.POBTOT");
		tb_names_Ttps[11] = bases.getIdm().etiqueta("VG.Tb.Ttps.TVIVPARHAB");
		tb_names_Ttps[12] = bases.getIdm().etiqueta("VG.Tb.Ttps.PSINDER");
		tb_names_Ttps[13] = bases.getIdm().etiqueta("VG.Tb.Ttps.P5_HLI");
		tb_names_Ttps[14] = bases.getIdm().etiqueta("VG.Tb.Ttps.GRAPROES");
		tb_names_Ttps[15] = bases.getIdm().etiqueta("VG.Tb.Ttps.P_15YMAS");
		tb_names_Ttps[16] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_AGUAFV");
		tb_names_Ttps[17] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_NODREN");
		tb_names_Ttps[18] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_S_ELEC");
		tb_names_Ttps[19] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_PISOTI");
		tb_names_Ttps[20] = bases.getIdm().etiqueta("VG.Tb.Ttps.POB0_14");
		tb_names_Ttps[21] = bases.getIdm().etiqueta("VG.Tb.Ttps.POB65_MAS");
		tb_names_Ttps[22] = bases.getIdm().etiqueta("VG.Tb.Ttps.POB15_64");
		tb_names_Ttps[23] = bases.getIdm().etiqueta("VG.Tb.Ttps.P_5YMAS");
		tb_names_Ttps[24] = bases.getIdm().etiqueta("VG.Tb.Ttps.HOGJEF_F");
		tb_names_Ttps[25] = bases.getIdm().etiqueta("VG.Tb.Ttps.TOTHOG");
		tb_names_Ttps[26] = bases.getIdm().etiqueta("VG.Tb.Ttps.P15YM_AN");
		tb_names_Ttps[27] = bases.getIdm().etiqueta("VG.Tb.Ttps.PCON_LIM");
		tb_names_Ttps[28] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_TELEF");
		tb_names_Ttps[29] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_CEL");
		tb_names_Ttps[30] = bases.getIdm().etiqueta("VG.Tb.Ttps.VPH_INTER");
		tb_names_Ttps[31] = bases.getIdm().etiqueta("VG.Tb.Ttps.VIVTOT");
		tb_names_Ttps[32] = bases.getIdm().etiqueta("VG.Tb.Ttps.TC");
		tb_names_Ttps[33] = bases.getIdm().etiqueta("VG.Tb.Ttps.TC_N");
		tb_names_Ttps[34] = bases.getIdm().etiqueta("VG.Tb.Ttps.AT");
		tb_names_Ttps[35] = bases.getIdm().etiqueta("VG.Tb.Ttps.AT_N");
		tb_names_Ttps[36] = bases.getIdm().etiqueta("VG.Tb.Ttps.AF");
		tb_names_Ttps[37] = bases.getIdm().etiqueta("VG.Tb.Ttps.AF_N");
		tb_names_Ttps[38] = bases.getIdm().etiqueta("VG.Tb.Ttps.PA");
		tb_names_Ttps[39] = bases.getIdm().etiqueta("VG.Tb.Ttps.PA_N");
		tb_names_Ttps[40] = bases.getIdm().etiqueta("VG.Tb.Ttps.TA_N");
		// JTooltips receives the tooltip array before the model is set.
		tb = new JTooltips(tb_names_Ttps);
		tb.setModel(md);
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
		tb.setRowHeight(25);
		// Fixed bounds keep the row number, key, entity, municipality, locality and type columns
		// readable; the remaining columns are left unbounded.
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
		// Five colours run from green to red. The renderer also receives index 41, the VG column,
		// because the model has all 42 columns at this point.
		Color color[] = {new Color(0,205,0),new Color(102,205,0),new Color(255,255,0),new Color(255,165,0),new Color(255,0,0)};
		tb.setDefaultRenderer(Object.class, new Color_tbs_indicator_custom(color,md.getColumnCount()-1));
		JScrollPane scroll = new JScrollPane(tb);// --> Se agrega al scroll
		// Any change of the inner viewport, such as scrolling the rows, makes the table
		// revalidate, repaint and refresh its UI.
		scroll.getViewport().addChangeListener(new ChangeListener(){// --> Al moverse el scroll se vuelve a pintar la tabla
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
		// The inner scroll pane is held in a panel with a fixed preferred size of 4500 by 500, and
		// that panel sits in a second scroll pane. The outer horizontal bar moves across that
		// width.
		ptb.setPreferredSize(new Dimension(4500,500));
		ptb.add(scroll,BorderLayout.CENTER);
		JScrollPane scrollptb = new JScrollPane(ptb);
		scrollptb.setBounds(10, 20, 750, 530);
		scrollptb.getHorizontalScrollBar().setMaximum(100);
		scrollptb.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {	
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				final Rectangle bounds = scrollptb.getViewport().getViewRect();
		         // medio is half of the distance the outer view can travel. With a maximum of 1000
		         // and a visible width of 600, medio is 200: a value of 250 makes the inner pane
		         // left to right and 150 makes it right to left. A right-to-left JScrollPane puts
		         // its vertical bar on the left, so the inner vertical bar stays on the side that
		         // is in view.
		         final int medio = (scrollptb.getHorizontalScrollBar().getMaximum() - bounds.width) / 2;
		         if (e.getValue() >= medio) {
		        	 scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		        	 scrollptb.updateUI();
		         } else {
		        	 scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		        	 scrollptb.updateUI();
		         }
			}
		});
		
		// A drop on the table area only selects a file; reading still needs Cargar. Only the first
		// dropped file counts. It must exist and its name must end in lower-case dbf, otherwise
		// the error message is shown and file_iter keeps its old value.
		p[0].getPanel().setDropTarget(
			new DropTarget(){
				private static final long serialVersionUID = 2654781164712384663L;

				@Override
				public synchronized void drop(DropTargetDropEvent e) {
					final Transferable memoria = e.getTransferable();
					final DataFlavor datos[] = memoria.getTransferDataFlavors();
					// Only drops whose first offered flavor is a Java file list are accepted; any
					// other drop passes through with no action.
					if(datos.length>0 && datos[0].isFlavorJavaFileListType()){
						e.acceptDrop(DnDConstants.ACTION_COPY);
						if(memoria.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
							try{
								final List<?> lista = (List<?>) memoria.getTransferData(datos[0]);
								if (!lista.isEmpty()){
									final File file = new File ( lista.get(0).toString() );
									if(file.exists()&& file.getName().endsWith("dbf")){
										file_iter = file;
										iter.setText(file_iter.getName());
										JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj"),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit"),JOptionPane.INFORMATION_MESSAGE);
									}else{
										JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj11"),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit11"),JOptionPane.ERROR_MESSAGE);				
									}
								}
								e.dropComplete(true);
							}catch(final UnsupportedFlavorException e1){
								e1.printStackTrace();
							}
							catch (final IOException e1){
								e1.printStackTrace();
							}
						}
					}
				}
			}
		);
		p[0].getPanel().add(scrollptb,BorderLayout.CENTER);
	}
	private void pITER(){
		//-------------------------panel itercensal-------------------------
		p[1].getPanel().setLayout(new GridBagLayout());
		p[1].getPanel().setMinimumSize(new Dimension(200,85));
		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());
		// Not editable, so its text only changes through Buscar or a drop.
		iter = new JTextField();
		iter.setEditable(false);
		m[1].setFila(0);
		m[1].setColumna(0);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(1);
		m[1].setEst_H_F(0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2,5,2,5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(iter);
		JButton bro = new JButton();
		bro.setText(bases.getIdm().etiqueta("VG.S.ITER.Buscar"));
		bro.setCursor(cursor.mano());
		// The action commands Buscar and Cargar route the two buttons to their branches of
		// actionPerformed.
		bro.setActionCommand("Buscar");
		bro.addActionListener(this);
		m[1].setFila(0);
		m[1].setColumna(1);
		m[1].setTm_Filas(1);
		m[1].setTm_Columnas(1);
		m[1].setEst_W_C(0.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2,5,2,5);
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
		m[1].setEst_W_C(1.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(2,5,2,5);
		m[1].setDir(GridBagConstraints.EAST);
		m[1].agregar(leer);
	}
	private void pDatos(){
		//-----------------Panel datos---------
		p[2].getPanel().setPreferredSize(new Dimension(200,100));
		p[2].getPanel().setLayout(new GridBagLayout());
		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());
		JLabel lb = new JLabel();
		lb.setText("Entidad:");
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2,2,2,2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb);// Agrego el Campo
		ent = new JComboBox<String>();
		ent.setCursor(cursor.mano());
		ent.setMinimumSize(new Dimension(50,25));
		ent.setMaximumSize(new Dimension(50,25));
		ent.setPreferredSize(new Dimension(50,25));
		// Both boxes report to itemStateChanged. A new entity refills the municipalities and
		// stores the selection; a new municipality only stores it.
		ent.addItemListener(this);
		m[2].setFila(0);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2,2,2,2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(ent);
		JLabel lb1 = new JLabel();
		lb1.setText("Municipio:");
		m[2].setFila(1);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2,2,2,2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb1);// Agrego el Campo
		munc = new JComboBox<String>();
		munc.setCursor(cursor.mano());
		munc.setMinimumSize(new Dimension(50,25));
		munc.setMaximumSize(new Dimension(50,25));
		munc.setPreferredSize(new Dimension(50,25));
		munc.addItemListener(this);
		m[2].setFila(1);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(2,2,2,2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(munc);
	}
	private void pCalc(){
		//Panel Calcular
		p[3].getPanel().setPreferredSize(new Dimension(200,60));
		p[3].getPanel().setLayout(new GridBagLayout());
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());
		JButton calc = new JButton();
		calc.setText(bases.getIdm().etiqueta("VG.S.Calcular.Calcular"));
		calc.addActionListener(this);
		// The command Calcular routes this button to the branch of actionPerformed that fills the
		// table and starts the calculation.
		calc.setActionCommand("Calcular");
		calc.setCursor(cursor.mano());
		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Filas(1);
		m[3].setTm_Columnas(1);
		m[3].setEst_W_C(0.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(1);
		m[3].setDir(GridBagConstraints.CENTER);
		m[3].setEspaciado_Ext(2,2,2,2);
		m[3].agregar(calc);
	}
	private void pExport(){
		//Panel Exportar
		p[4].getPanel().setPreferredSize(new Dimension(250,60));
		p[4].getPanel().setLayout(new GridBagLayout());
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		// The three items are a resting item, Excel and Txt, in that order, and itemStateChanged
		// acts by index.
		exp = new ComboxWithImages(3);
		String items[] = {bases.getIdm().etiqueta("VG.S.Exportar.item1"),bases.getIdm().etiqueta("VG.S.Exportar.item2"),bases.getIdm().etiqueta("VG.S.Exportar.item3")};
		final ImageIcon icons[] = new ImageIcon[3];
		// icons[0] stays null, so the resting item shows no icon.
		icons[1] = icon.redim(icon.Excel,25,25);
		icons[2] = icon.redim(icon.Txt,25,25);
		exp.setRenderer(new RendererComboxWithImages(icons,items));
		exp.setCursor(cursor.mano());
		exp.addItemListener(this);
		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Filas(1);
		m[4].setTm_Columnas(1);
		m[4].setEst_W_C(1);
		m[4].setEst_H_F(0);
		m[4].setEstComp(1);
		m[4].setEspaciado_Ext(2,5,2,5);
		m[4].setDir(GridBagConstraints.CENTER);
		m[4].agregar(exp);
	}
	private void pResources(){
		//Panel Recursos
		p[5].getPanel().setPreferredSize(new Dimension(250,60));
		p[5].getPanel().setLayout(new GridBagLayout());
		m[5].setC(c[5]);
		m[5].setCompM(p[5].getPanel());
		// The box is labelled Conservar.
		recursos = new JCheckBox("Conservar");
		recursos.setCursor(cursor.mano());
		recursos.setToolTipText("<html>Permite conservar los recursos (Slope, shape files, dbf, etc)<p> generados por los calculos</html>");
		// Checked by default, so generated files are kept unless the user clears the box.
		recursos.setSelected(true);
		m[5].setFila(0);
		m[5].setColumna(0);
		m[5].setTm_Filas(1);
		m[5].setTm_Columnas(1);
		m[5].setEst_W_C(1);
		m[5].setEst_H_F(0);
		m[5].setEstComp(1);
		m[5].setEspaciado_Ext(2,5,2,5);
		m[5].setDir(GridBagConstraints.CENTER);
		m[5].agregar(recursos);
	}
	private void ReadXlsIter(){//Proceso de Leer el itercencal
		Workbook workbook = null;
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");
			workbook = Workbook.getWorkbook(file_iter, ws);
			Sheet sheet = workbook.getSheet(0);
			int rows = sheet.getRows();
			int cols = sheet.getColumns();
			//creacion de una matriz con donde se obtendran todos los machers en las filas y en las columnas
			String var[] = {"#","CLAVE","NOM_ENT","NOM_MUN","NOM_LOC","LONGITUD","LATITUD","ALTITUD","TIPO","CLAVE TIPO",
							"POBTOT","TVIVPARHAB","PSINDER","P5_HLI","GRAPROES","P_15YMAS","VPH_AGUAFV","VPH_NODREN","VPH_S_ELEC","VPH_PISOTI",
							"POB0_14","POB65_MAS","POB15_64","P_5YMAS","HOGJEF_F","TOTHOG","P15YM_AN","PCON_LIM","VPH_TELEF","VPH_CEL","VPH_INTER","VIVTOT",
							"ENTIDAD","MUN","LOC"};
			varb = new String[rows][var.length];
			System.out.println(rows);
			final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
			bp.barra(rows);
			final Thread hilo = new Thread((Runnable) () -> {
						Cell col;String columna;	
						Cell val;String valor;
						for(int l=0;l<var.length;l++){
							for (int i= 0; i < cols; i++){//Lee las columnas con sus filas	
								col = sheet.getCell(i, 0);
								columna = col.getContents();
								columna = columna.replace("'","");
								for (int j = 0; j < rows; j++){
									if(columna.equals(var[l])){
										val = sheet.getCell(i, j);
										valor = val.getContents();
										valor = valor.replace("'","");
										varb[j][l] = valor;
									}
								}
							}
							bp.getBp().setValue(l);
						}
						bp.getPbp().dispose();
			});
			hilo.start();
			bp.Show();
		} catch (final BiffException | IOException e) {
			e.printStackTrace();
		}
	}
	private void ReadDBF_ITER(){// Leer archivo DBF con la informacion del censo
		// The bar counts five steps: file opened, matrix sized, records read, entities filled and
		// municipalities filled.
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(5);
		bp.getBp().setToolTipText("Procesando");
		final Thread hilo = new Thread((Runnable) () -> {
					DBFReader reader = null;
					try {
						reader = new DBFReader(new FileInputStream(file_iter));
						bp.getBp().setValue(1);
						// These field names are read from each record. Their order sets the column
						// of varb that every other method and the V constants use; for example
						// ENTIDAD lands at index 28 and LOC at index 30.
						String var[] = {"NOM_ENT","NOM_MUN","NOM_LOC","LONGITUD","LATITUD","ALTITUD",
								"POBTOT","TVIVPARHAB","PSINDER","P5_HLI","GRAPROES","P_15YMAS","VPH_AGUAFV","VPH_NODREN","VPH_S_ELEC",
								"VPH_PISOTI","POB0_14","POB65_MAS","POB15_64","P_5YMAS","HOGJEF_F","TOTHOG","P15YM_AN","PCON_LIM","VPH_TELEF",
								"VPH_CEL","VPH_INTER","VIVTOT","ENTIDAD","MUN","LOC"};
						// Rows are sized from the record count the reader reports. count walks
						// them in the order nextRow returns the records.
						varb = new String[reader.getRecordCount()][var.length];
						bp.getBp().setValue(2);
						int count= 0; DBFRow row;
						while((row = reader.nextRow()) != null){// Mientras haya registros en la tabla
							for(int i=0;i<var.length;i++)// Ciclo para guardar los datos extraidos
								varb[count][i] = row.getString(var[i]);// Registro de matriz el valor encontrado en la tabla que esta en el fila en la columna que corresponde
							count++;
						}
						bp.getBp().setValue(3);
						// Fill_Combox_ENT and Fill_Combox_MUNC each start their own thread and
						// bar. Store then writes whatever entity and municipality are selected at
						// that moment.
						Fill_Combox_ENT();
						bp.getBp().setValue(4);
						Fill_Combox_MUNC();
						bp.getBp().setValue(5);
						Store();
						bp.getPbp().dispose();
					} 
					catch (final DBFException | FileNotFoundException e){
						// A missing or unreadable table leaves no rows: the bar closes and the
						// user is told.
						e.printStackTrace();
						// Dropping the old matrix means Calcular shows its error until a later
						// read succeeds.
						varb = null;
						bp.getPbp().dispose();
						JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj11"),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit11"),JOptionPane.ERROR_MESSAGE);
					}finally{
						// The reader is closed whether the read succeeded or failed.
						DBFUtils.close(reader);				
					}
		});
		hilo.start();
		bp.Show();
	}
	/**
	 * Adds each entity name once, in order of first appearance, and skips the "Total nacional"
	 * row. The list is emptied first, so it holds only the entities of the file just read. Adding
	 * the first item selects it, which fires itemStateChanged and so refills the municipalities
	 * and stores the ini file.
	 */
	private void Fill_Combox_ENT(){//Llenar el combox Entidad
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		// The bar's range is the number of varb rows, and each loop pass below sets it to the row
		// index.
		bp.barra(varb.length);
		final Runnable task = () -> {
				ent.removeAllItems();
				for(int i=0;i<varb.length;i++){
					String toAdd = varb[i][0];
					// getIndexOf gives -1 only for names not added yet, so each entity appears
					// once, in order of first appearance.
					if(((DefaultComboBoxModel<String>)ent.getModel()).getIndexOf(toAdd) == -1){
						if(!toAdd.equals("Total nacional"))
							ent.addItem(toAdd);
					}
					bp.getBp().setValue(i);
				}
				bp.getPbp().dispose();
				JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.msj"),bases.getIdm().etiqueta("VG.Tb.Evt.ITER.tit"),JOptionPane.PLAIN_MESSAGE,icon.redim(icon.Ok,25,25));
		};
	    new Thread(task).start();
	    bp.Show();
	}
	private void Fill_Combox_MUNC(){
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length);
		final Runnable task = () -> {
				// Emptied first, so changing the entity drops the municipalities of the previous
				// entity.
				munc.removeAllItems();
				for(int i=0;i<varb.length;i++){
					// A name is added only when it is not yet present, does not contain Total, and
					// its row belongs to the entity selected now.
					String toAdd = varb[i][1];
					if(((DefaultComboBoxModel<String>)munc.getModel()).getIndexOf(toAdd) == -1){
						if(!toAdd.contains("Total"))
							if(varb[i][0].equals(ent.getSelectedItem().toString()))
								munc.addItem(toAdd);
					}
					bp.getBp().setValue(i);
				}
				bp.getPbp().dispose();
		};
	    new Thread(task).start();
	    bp.Show();
	}
	
	private void FillTb(){//Pasar datos del combo a la tabla
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		bp.barra(varb.length);
		final Runnable task = () -> {
				// The table is emptied on the event thread, and the rows added below are queued
				// after that removal.
				Barra_bpD.enEDT(() -> CleanModelo(md));
				// ap numbers the table rows from 1 and goes into column 0.
				int ap = 1;
				for(int i=0;i<varb.length;i++){
					// These four checks, in this order, pick the locality rows of the selected
					// municipality. getTipoLocalidad and getFactores repeat the same checks and
					// count matches the same way, which is how their counter matches the table
					// row. All three must change together.
					if(varb[i][1].equals(String.valueOf(munc.getSelectedItem())))
						if(!varb[i][1].contains("Total"))
							if(!varb[i][2].contains("Total"))
								if(varb[i][0].equals(ent.getSelectedItem().toString())){
									// The array is one cell shorter than the table, so column 41
									// (VG) is left for getVG. Cells 8, 9 and 32 to 40 also stay
									// null until Calcular writes them.
									Object[] data = new Object[tb.getColumnCount()-1];
									for(int j=0;j<data.length;j++){
										if(j>0){// Si no es la columna correspondiente a las numero de las filas
											if(j==1)
												data[j] = ""+varb[i][28]+varb[i][29]+varb[i][30];// Asigna la clave a partir de ENTIDAD, MUN y LOC
											data[2] = varb[i][0];// Nombre de la Entidad
											data[3] = varb[i][1];// Nombre del Municipio
											data[4] = varb[i][2];// Nombre de la localidad
											data[5] = varb[i][3];// Longitud
											data[6] = varb[i][4];// Latitud
											data[7] = varb[i][5];// Altitud		
											// Table columns 10 to 31 take varb indexes 6 to 27,
											// the same field order shifted by four.
											data[10] = varb[i][6];
											data[11] = varb[i][7];
											data[12] = varb[i][8];
											data[13] = varb[i][9];
											data[14] = varb[i][10];
											data[15] = varb[i][11];									
											data[16] = varb[i][12];
											data[17] = varb[i][13];
											data[18] = varb[i][14];
											data[19] = varb[i][15];
											data[20] = varb[i][16];
											data[21] = varb[i][17];
											data[22] = varb[i][18];
											data[23] = varb[i][19];
											data[24] = varb[i][20];
											data[25] = varb[i][21];
											data[26] = varb[i][22];
											data[27] = varb[i][23];
											data[28] = varb[i][24];
											data[29] = varb[i][25];
											data[30] = varb[i][26];
											data[31] = varb[i][27];
										}else				
											data[j] = ap;// Agrega el numero de la columna correspondiente al # de la tabla
									}
									// data is a new array for each matched row, so each queued
									// addRow gets its own values.
									Barra_bpD.enEDT(() -> md.addRow(data));
									ap++;
								}
					bp.getBp().setValue(i);
				}
				// The worker closes the bar itself once every varb row has been scanned.
				bp.getPbp().dispose();
		};
	    new Thread(task).start();
	    bp.Show();
	}
	private void Calcular(){
		final Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
		// The bar has three steps, and each calculation below needs the columns the previous one
		// writes.
		bp.barra(3);
		final Runnable task = () -> {
				try {
					// Cleared so that a request left from an earlier run is never examined in the
					// catch below.
					sig.setRequest(null);
					// The order is required. getFactores reads the type code in column 9 that
					// getTipoLocalidad writes, getSIG_ needs the keys in column 1, and getVG needs
					// every _N column filled by getFactores and getSIG_.
					getTipoLocalidad();
					bp.getBp().setValue(1);
					getFactores();
					bp.getBp().setValue(2);
					bp.getBp().setString(bases.getIdm().etiqueta("VG.ArcGIS.Calcular"));
					getSIG_();
					bp.getBp().setValue(3);
					getVG();
					bp.getPbp().dispose();
				} catch (final Exception e) {
					// Any exception from the four steps ends here, including a script output that
					// getSIG_ cannot split. If that output mentions Input Analysis Network, the
					// user is told to create the network dataset by hand. The bar is closed in
					// every case.
					if(sig.getRequest() != null && sig.getRequest().contains("Input Analysis Network")){
						JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),"Cree manualmente la network dataset","Error",JOptionPane.WARNING_MESSAGE);
						sig.setRequest(null);
					}
					e.printStackTrace();
					bp.getPbp().dispose();
				}
		};
		new Thread(task).start();
		bp.Show();
	}
	private int FindENT(){//Encontrar el valor de la matrix que llena la tabla
		// Returns the index of the first varb row whose entity name equals the selected one, or -1
		// if there is none.
		return IntStream.range(0,varb.length).filter(i -> String.valueOf(ent.getSelectedItem()).equals(varb[i][0])).findFirst().orElse(-1);
	}
	private int FindMUN(){//Encontrar el valor de la matrix que llena la tabla
		// Both names must match, so a municipality name shared by two entities resolves to the row
		// under the selected entity.
		return IntStream.range(0,varb.length).filter(i -> String.valueOf(munc.getSelectedItem()).equals(varb[i][1]) && String.valueOf(ent.getSelectedItem()).equals(varb[i][0])).findFirst().orElse(-1);
	}
	/**
	 * Writes the selection to properties_.ini in section "Selection". Entidad is the entity name
	 * with accents removed by NFD decomposition and dropping non-ASCII, so "Yucatán" becomes
	 * "Yucatan". Municipio is the ENTIDAD code of the first row for that entity followed by the
	 * MUN code of the first row for that municipality within that entity. Delete_content_folder
	 * builds its folder path from the same two values, so both must change together.
	 */
	private void Store(){
		try {
			ini = new Ini(new File("properties_.ini"));
			// For example, an entity row with ENTIDAD 01 and a municipality row with MUN 002 give
			// the Municipio value 01002.
			ini.put("Selection", "Entidad",Normalizer.normalize(String.valueOf(ent.getSelectedItem()),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
			ini.put("Selection", "Municipio",varb[FindENT()][28]+varb[FindMUN()][29]);
			// Writes to the file the Ini was loaded from, so any other sections it read are
			// written back as well.
			ini.store();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	private void Delete_content_folder(){
		try {
			// Paths.get("") resolves to the working directory. The cleaned folder is therefore
			// out/<entity without accents>/<ENTIDAD+MUN> below it, built from the same two values
			// that Store writes.
			Path currentRelativePath = Paths.get("");
			String s = currentRelativePath.toAbsolutePath().toString()+File.separator;
			// cleanDirectory removes everything inside the folder but keeps the folder itself.
			FileUtils.cleanDirectory(new File(s+"out"+File.separator+Normalizer.normalize(String.valueOf(ent.getSelectedItem()),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+File.separator+varb[FindENT()][28]+varb[FindMUN()][29]));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	private void getTipoLocalidad(){//Tipo de Localidad
		// ap is the 0-based table row. It advances once for each matching row, whichever branch
		// fills that row.
		int ap = 0;
		for(int i=0;i<varb.length;i++){
			String POBTOT = varb[i][6];
			if(varb[i][1].equals(String.valueOf(munc.getSelectedItem())))
				if(!varb[i][1].contains("Total"))
					if(!varb[i][2].contains("Total"))
						if(varb[i][0].equals(ent.getSelectedItem().toString())){
							// A numeric POBTOT picks the class; for example 300 falls in 250 to
							// 499 and gives R2. A value in none of the ranges, such as 0, leaves
							// both cells as the empty string.
							if(isNumeric(POBTOT)){
								double value = Double.parseDouble(POBTOT);
								String Clave = "";
								String Tipo = "";
								if(value>=1 && value<=41){/*Cerrada*/Clave = "C1";Tipo = bases.getIdm().etiqueta("VG.C1");}
								else if(value>=42 && value<=99){/*Cerrada*/Clave = "C2";Tipo = bases.getIdm().etiqueta("VG.C2");}	
								else if(value>=100 && value<=249){/*Rural*/Clave = "R1";Tipo = bases.getIdm().etiqueta("VG.R1");}
								else if(value>=250 && value<=499){/*Rural*/Clave = "R2";Tipo = bases.getIdm().etiqueta("VG.R2");}
								else if(value>=500 && value<=999){/*Rural*/Clave = "R3";Tipo = bases.getIdm().etiqueta("VG.R3");}
								else if(value>=1000 && value<=2499){/*Rural*/Clave = "R4";Tipo = bases.getIdm().etiqueta("VG.R4");}
								else if(value>=2500 && value<=4999){/*Rural*/Clave = "R5";Tipo = bases.getIdm().etiqueta("VG.R5");}
								else if(value>=5000 && value<=9999){/*Mixta rural*/Clave = "MR";Tipo = bases.getIdm().etiqueta("VG.MR");}
								else if(value>=10000 && value<=14999){/*Mixta urbana*/Clave = "MU";Tipo = bases.getIdm().etiqueta("VG.MU");}
								else if(value>=15000 && value<=99999){/*Urbana*/Clave = "U1";Tipo = bases.getIdm().etiqueta("VG.U1");}
								else if(value>=100000 && value<=499999){/*Urbana*/Clave = "U2";Tipo = bases.getIdm().etiqueta("VG.U2");}
								else if(value>=500000 && value<=999999){/*Urbana*/Clave = "U3";Tipo = bases.getIdm().etiqueta("VG.U3");}
								else if(value>=1000000 && value<=9999999){/*Urbana*/Clave = "U4";Tipo = bases.getIdm().etiqueta("VG.U4");}
								else if(value>=10000000){/*Urbana*/Clave = "U5";Tipo = bases.getIdm().etiqueta("VG.U5");}
								// Column 9 gets the code, which getFactores reads back, and column
								// 8 gets the translated label.
								setValueAt(Clave,ap,9);// Llenar tabla
								setValueAt(Tipo,ap,8);
								ap++;
							}else{//Si POBTOT no es numerico
								// Without a numeric POBTOT, TVIVPARHAB decides the class with its
								// own ranges; for example 100 falls in 62 to 122 and gives R2.
								String TVIVPARHAB = varb[i][7];
								if(isNumeric(TVIVPARHAB)){// si  TVIVPARHAB es igual a numero
									double value = Double.parseDouble(TVIVPARHAB);
									String Clave = "";
									String Tipo = "";
									if(value>=1 && value<=10){/*Cerrada*/Clave = "C1";Tipo = bases.getIdm().etiqueta("VG.C1");}
									else if(value>=11 && value<=24){/*Cerrada*/Clave = "C2";Tipo = bases.getIdm().etiqueta("VG.C2");}	
									else if(value>=25 && value<=61){/*Rural*/Clave = "R1";Tipo = bases.getIdm().etiqueta("VG.R1");}
									else if(value>=62 && value<=122){/*Rural*/Clave = "R2";Tipo = bases.getIdm().etiqueta("VG.R2");}
									else if(value>=123 && value<=244){/*Rural*/Clave = "R3";Tipo = bases.getIdm().etiqueta("VG.R3");}
									else if(value>=245 && value<=610){/*Rural*/Clave = "R4";Tipo = bases.getIdm().etiqueta("VG.R4");}
									else if(value>=611 && value<=1219){/*Rural*/Clave = "R5";Tipo = bases.getIdm().etiqueta("VG.R5");}
									else if(value>=1220 && value<=2439){/*Mixta rural*/Clave = "MR";Tipo = bases.getIdm().etiqueta("VG.MR");}
									else if(value>=2440 && value<=3658){/*Mixta urbana*/Clave = "MU";Tipo = bases.getIdm().etiqueta("VG.MU");}
									else if(value>=3659 && value<=24390){/*Urbana*/Clave = "U1";Tipo = bases.getIdm().etiqueta("VG.U1");}
									else if(value>=24391 && value<=121951){/*Urbana*/Clave = "U2";Tipo = bases.getIdm().etiqueta("VG.U2");}
									else if(value>=121952 && value<=243902){/*Urbana*/Clave = "U3";Tipo = bases.getIdm().etiqueta("VG.U3");}
									else if(value>=243903 && value<=1219512){/*Urbana*/Clave = "U4";Tipo = bases.getIdm().etiqueta("VG.U4");}
									else if(value>=1219513){/*Urbana*/Clave = "U5";Tipo = bases.getIdm().etiqueta("VG.U5");}
									setValueAt(Clave,ap,9);// Llenar tabla
									setValueAt(Tipo,ap,8);
									ap++;
								}else{
									// When neither field is numeric, both cells get *, and
									// getFactores then maps that code to TA_N 0.
									setValueAt("*",ap,9);// Llenar tabla
									setValueAt("*",ap,8);
									ap++;
								}
							}
						}
		}
	}
	private void getFactores(){
		// Uses the same row checks and counter as getTipoLocalidad. ap advances even when a row
		// fails the numeric test, so later rows keep their place.
		int ap = 0;
		for(int i=0;i<varb.length;i++){
			String POBTOT = varb[i][6];
			String PSINDER = varb[i][8];
			String P15YM_AN = varb[i][22];
			String P_15YMAS = varb[i][11];
			String GRAPROES = varb[i][10];
			String VPH_AGUAFV = varb[i][12];
			String TVIVPARHAB = varb[i][7];
			String VPH_NODREN = varb[i][13];
			String VPH_S_ELEC = varb[i][14];
			String VPH_PISOTI = varb[i][15];
			String POB0_14 = varb[i][16];
			String POB65_MAS = varb[i][17];
			String POB15_64 = varb[i][18];
			String P5_HLI = varb[i][9];
			String P_5YMAS = varb[i][19];
			String HOGJEF_F = varb[i][20];
			String TOTHOG = varb[i][21];
			String PCON_LIM = varb[i][23];
			String VPH_TELEF = varb[i][24];
			String VPH_CEL = varb[i][25];
			String VPH_INTER = varb[i][26];
			String VIVTOT = varb[i][27];
			if(varb[i][1].equals(String.valueOf(munc.getSelectedItem())))
				if(!varb[i][1].contains("Total"))
					if(!varb[i][2].contains("Total"))
						if(varb[i][0].equals(ent.getSelectedItem().toString())){
							// All 22 fields must parse as numbers. Otherwise the row's TC, TC_N,
							// TA_N and AT cells are left as they were, which later makes getVG
							// skip that row.
							if(isNumeric(POBTOT) && isNumeric(PSINDER) && isNumeric(P15YM_AN)
							&& isNumeric(P_15YMAS) && isNumeric(GRAPROES) && isNumeric(VPH_AGUAFV)
							&& isNumeric(TVIVPARHAB) && isNumeric(VPH_NODREN) && isNumeric(VPH_S_ELEC)
							&& isNumeric(VPH_PISOTI) && isNumeric(POB0_14) && isNumeric(POB65_MAS)
							&& isNumeric(POB15_64) && isNumeric(P5_HLI) && isNumeric(P_5YMAS)
							&& isNumeric(HOGJEF_F) && isNumeric(TOTHOG) && isNumeric(PCON_LIM)
							&& isNumeric(VPH_TELEF) && isNumeric(VPH_CEL) && isNumeric(VPH_INTER)
							&& isNumeric(VIVTOT)){
								// Calculo TC
								double vVPH_TELEF = Double.parseDouble(VPH_TELEF);
								double vVPH_CEL = Double.parseDouble(VPH_CEL);
								double vVPH_INTER = Double.parseDouble(VPH_INTER);
								double vVIVTOT = Double.parseDouble(VIVTOT);
								// TC is (VPH_TELEF + VPH_CEL + VPH_INTER) / VIVTOT, passed through
								// Redondear with 3. With VIVTOT 0 the double division yields
								// Infinity or NaN instead of throwing.
								double TC = r.Redondear( ((vVPH_TELEF+vVPH_CEL+vVPH_INTER)/vVIVTOT),3);// Calculando TC
								double TC_N = 0.0d;
								// The bands are: 0.9 and above gives 0, above 0.6 gives 0.25,
								// above 0.3 gives 0.5, above 0.1 gives 0.75, and 0.1 or less gives
								// 1. For example 0.45 gives 0.5, and exactly 0.6 also gives 0.5.
								if(TC>=0.9) TC_N = 0.0d;// Calculando TC_N
								else if(TC>0.6 && TC<=0.9) TC_N = 0.25;
								else if(TC>0.3 && TC<=0.6) TC_N = 0.5;
								else if(TC>0.1 && TC<=0.3) TC_N = 0.75;
								else if(TC<=0.1) TC_N = 1.0;
								setValueAt(TC,ap,32);
								setValueAt(TC_N,ap,33);
								// Reads back the type code getTipoLocalidad wrote. A code the
								// switch does not list, such as * or the empty string, keeps TA_N
								// at 0.
								String TA = String.valueOf(md.getValueAt(ap, 9));
								double TA_N = 0.0d;
								switch(TA){
								case "C1": TA_N = 1.0;break;
								case "C2": TA_N = 1.0;break;
								case "R1": TA_N = 1.0;break;
								case "R2": TA_N = 0.75;break;
								case "R3": TA_N = 0.75;break;
								case "R4": TA_N = 0.75;break;
								case "R5": TA_N = 0.75;break;
								case "MR": TA_N = 0.5;break;
								case "MU": TA_N = 0.5;break;
								case "U1": TA_N = 0.25;break;
								case "U2": TA_N = 0.25;break;
								case "U3": TA_N = 0.0;break;
								case "U4": TA_N = 0.0;break;
								case "U5": TA_N = 0.0;break;
								}
								setValueAt(TA_N,ap,40);
								// AT is blanked so that getSIG_ can write the script's value into
								// it.
								setValueAt("",ap,34);// Vaciar columna AT
							}
							ap++;
						}
		}
	}
	/**
	 * Runs VG_.py through ArcPy and parses its output. The output has four sections separated by
	 * "--", in the order AF, PA, AT, AT_N. Each section holds lines of the form key/value, and the
	 * text "null" is removed from both sides. Keys are matched against column 1, the
	 * ENTIDAD+MUN+LOC key built by FillTb. Rows whose key the script does not return, or returns
	 * with no number for AF or PA, keep their current cells.
	 */
	private void getSIG_(){
		try {
			// The request is the script's output. With fewer than four -- sections the indexing
			// below throws, and that exception reaches the catch in Calcular.
			sig.CommandLine("VG_.py");
			String request = sig.getRequest();
			String data[] = request.split("--");
			String AF[] = data[0].split("\\n+");
			String PA[] = data[1].split("\\n+");
			String AT[] = data[2].split("\\n+");
			String AT_N[] = data[3].split("\\n+");
			
			Hashtable<String,String> dAF = new Hashtable<String,String>();
			for(int i=0;i<AF.length;i++){
				String value[] = AF[i].split("/");
				// Lines without a / are skipped, parts after a second / are ignored, and a
				// repeated key keeps its last value.
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAF.put(clave,valor);
				}
			}
			// Each table row looks up its own key, so script lines for keys not in the table are
			// ignored.
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAF.containsKey(clave) && isNumeric(dAF.get(clave))){
					double vAF = Double.parseDouble(dAF.get(clave));
					double AF_N = 0.0d;
					setValueAt(r.Redondear(vAF, 2), i, 36);
					// Bands: up to 5000 gives 0, up to 10000 gives 0.25, up to 15000 gives 0.5, up
					// to 20000 gives 0.75, and above that 1. For example 12000 gives 0.5, and
					// exactly 20000 gives 0.75 because that band is tested first.
					if(vAF<=5000)AF_N = 0.0d;
					else if(vAF>5000 && vAF<=10000) AF_N = 0.25;
					else if(vAF>10000 && vAF<=15000) AF_N = 0.5;
					else if(vAF>15000 && vAF<=20000) AF_N = 0.75;
					else if(vAF>=20000) AF_N = 1.0d;
					setValueAt(AF_N, i, 37);
				}
			}
			Hashtable<String,String> dPA = new Hashtable<String,String>();
			for(int i=0;i<PA.length;i++){
				String value[] = PA[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dPA.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dPA.containsKey(clave) && isNumeric(dPA.get(clave))){
					double vPA = Double.parseDouble(dPA.get(clave));
					double PA_N = 0.0d;
					setValueAt(r.Redondear(vPA, 2), i, 38);
					// && binds tighter than ||, so 0.25 covers values below 3 and values above 7
					// up to 12, while 3 to 7 gives 0. For example 2 gives 0.25, 9 gives 0.25 and
					// 30 gives 0.75.
					if(vPA>=3 && vPA<=7) PA_N = 0.0d;
					else if(vPA<3 || vPA>7 && vPA<=12) PA_N = 0.25d;
					else if(vPA>12 && vPA<=25) PA_N = 0.5;
					else if(vPA>25 && vPA<=35) PA_N = 0.75;
					else if(vPA>35) PA_N = 1.0d;
					setValueAt(PA_N, i, 39);
				}
			}
			Hashtable<String,String> dAT = new Hashtable<String,String>();
			for(int i=0;i<AT.length;i++){
				String value[] = AT[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAT.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				// AT and AT_N are copied as text with no numeric check. getVG later skips any row
				// whose AT_N does not parse.
				if(dAT.containsKey(clave)){
					setValueAt(dAT.get(clave), i, 34);
				}
			}
			Hashtable<String,String> dAT_N = new Hashtable<String,String>();
			for(int i=0;i<AT_N.length;i++){
				String value[] = AT_N[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAT_N.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAT_N.containsKey(clave)){
					setValueAt(dAT_N.get(clave), i, 35);
				}
			}
			// Resources are deleted only when a file name is shown and the keep box is unchecked.
			if(!iter.getText().isEmpty() && !recursos.isSelected()){// Permite borrar todos los recursos de la carpeta
				Delete_content_folder();
			}
			
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	private void getSIG(){
		final ArcPy sig = new ArcPy();
		try {
			sig.CommandLine("VG.py");
			String request = sig.getRequest();
			String data[] = request.split("--");
			System.out.println(data.length);
			String AF[] = data[0].split("\\n+");
			String PA[] = data[1].split("\\n+");
			String AT[] = data[2].split("\\n+");
			String AT_N[] = data[3].split("\\n+");
			
			Hashtable<String,String> dAF = new Hashtable<String,String>();
			for(int i=0;i<AF.length;i++){
				String value[] = AF[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAF.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAF.containsKey(clave) && isNumeric(dAF.get(clave))){
					double vAF = Double.parseDouble(dAF.get(clave));
					double AF_N = 0.0d;
					setValueAt(r.Redondear(vAF, 2), i, 36);
					if(vAF<=5000)AF_N = 0.0d;
					else if(vAF>5000 && vAF<=10000) AF_N = 0.25;
					else if(vAF>10000 && vAF<=15000) AF_N = 0.5;
					else if(vAF>15000 && vAF<=20000) AF_N = 0.75;
					else if(vAF>=20000) AF_N = 1.0d;
					setValueAt(AF_N, i, 37);
				}
			}
			Hashtable<String,String> dPA = new Hashtable<String,String>();
			for(int i=0;i<PA.length;i++){
				String value[] = PA[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dPA.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dPA.containsKey(clave) && isNumeric(dPA.get(clave))){
					double vPA = Double.parseDouble(dPA.get(clave));
					double PA_N = 0.0d;
					setValueAt(r.Redondear(vPA, 2), i, 38);
					if(vPA>=3 && vPA<=7) PA_N = 0.0d;
					else if(vPA<3 || vPA>7 && vPA<=12) PA_N = 0.25d;
					else if(vPA>12 && vPA<=25) PA_N = 0.5;
					else if(vPA>25 && vPA<=35) PA_N = 0.75;
					else if(vPA>35) PA_N = 1.0d;
					setValueAt(PA_N, i, 39);
				}
			}
			Hashtable<String,String> dAT = new Hashtable<String,String>();
			for(int i=0;i<AT.length;i++){
				String value[] = AT[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAT.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAT.containsKey(clave)){
					setValueAt(dAT.get(clave), i, 34);
				}
			}
			Hashtable<String,String> dAT_N = new Hashtable<String,String>();
			for(int i=0;i<AT_N.length;i++){
				String value[] = AT_N[i].split("/");
				if(value.length>1){
					String clave = value[0].replaceAll("null","");
					String valor = value[1].replaceAll("null","");
					dAT_N.put(clave,valor);
				}
			}
			for(int i=0;i<md.getRowCount();i++){
				String clave = String.valueOf(md.getValueAt(i, 1));
				if(dAT_N.containsKey(clave)){
					setValueAt(dAT_N.get(clave), i, 35);
				}
			}
			
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	private void getVG(){
		for(int i=0;i<md.getRowCount();i++){
			// ucol is 41, so the offsets read TC_N (33), AT_N (35), AF_N (37), PA_N (39) and TA_N
			// (40).
			int ucol = md.getColumnCount()-1;
			String TC_N = String.valueOf(md.getValueAt(i, ucol - 8));
			String AT_N = String.valueOf(md.getValueAt(i, ucol - 6));
			String AF_N = String.valueOf(md.getValueAt(i, ucol - 4));
			String PA_N = String.valueOf(md.getValueAt(i, ucol - 2));
			String TA_N = String.valueOf(md.getValueAt(i, ucol - 1));
			// A null cell becomes the text null through String.valueOf, which isNumeric rejects. A
			// row missing any of the five factors therefore gets no VG.
			if(isNumeric(TC_N) && isNumeric(AT_N) && isNumeric(AF_N)
			&& isNumeric(PA_N) && isNumeric(TA_N)){
				double vTC_N = Double.parseDouble(TC_N);
				double vAT_N = Double.parseDouble(AT_N);
				double vAF_N = Double.parseDouble(AF_N);
				double vPA_N = Double.parseDouble(PA_N);
				double vTA_N = Double.parseDouble(TA_N);
				double VG = 0.0d;
				// The five factors have equal weights of 0.2. For example TC_N 0.5, AT_N 0.25,
				// AF_N 0, PA_N 0.25 and TA_N 0.75 sum to 1.75, which gives 0.35.
				VG = r.Redondear( (vTC_N * 0.20d) + (vAT_N * 0.20d) + (vAF_N * 0.20d) + (vPA_N * 0.20d) + (vTA_N * 0.20d), 4);
				setValueAt(VG, i, ucol);
			}
		}
	}
	/**
	 * Accepts anything Double.parseDouble accepts, including surrounding spaces, exponents and the
	 * words "NaN" and "Infinity". null is not numeric.
	 */
	private static boolean isNumeric(String cadena){
		try {
		    Double.parseDouble(cadena);
		    return true;
		} catch (NumberFormatException | NullPointerException nfe) {
		    return false;
		}
	}	
	/**
	 * Writes a cell on the event thread, where the table is painted; the calculation runs on a
	 * worker.
	 */
	private void setValueAt(Object valor, int fila, int columna){
		Barra_bpD.enEDT(() -> md.setValueAt(valor, fila, columna));
	}
	public void CleanModelo(DefaultTableModel md){//Se crea el metodo que limpiara la tabla
		if(md.getRowCount()>0){//Si la tabla tiene mas de 0 filas, procede
			// Removing from the last row down keeps the indexes of the rows still to be removed
			// valid.
			for(int i = md.getRowCount()-1;i>-1;i--)// Recorre las filas desde la ultima hasta la primera
				md.removeRow(i);// Remover cada fila de la tabla
		}
	}
	public JTable getTb(){
		return tb;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Both "Calcular" and "Cargar" act only once a file name is shown in the text field.
		// "Calcular" also needs the rows "Cargar" read, and fills the table before starting the
		// calculation.
		if(e.getActionCommand().equals("Calcular")){
			if(!iter.getText().isEmpty() && varb != null){
				FillTb();
				Calcular();
			}else// en caso contrario si el campo del itercensal esta vacio o no se ha leido
				JOptionPane.showMessageDialog(bases.getPf(),bases.getIdm().etiqueta("VG.Calcular.msj"),bases.getIdm().etiqueta("VG.Calcular.tit"),JOptionPane.ERROR_MESSAGE);
		}else if(e.getActionCommand().equals("Buscar")){
			// The chooser opens on ITER.dbf in the working directory and lists only .dbf files. A
			// cancel keeps the file chosen before.
			final JFileChooser ruta = new JFileChooser();
			ruta.setSelectedFile(new File("ITER.dbf"));
			ruta.setFileFilter(new FileNameExtensionFilter("DBF", "dbf"));
			// The dialog has no parent component, and only an approved choice replaces file_iter.
			final int r = ruta.showOpenDialog(null);
			if(r==JFileChooser.APPROVE_OPTION){
				file_iter = ruta.getSelectedFile();
				iter.setText(file_iter.getName());
			}
		}else if(e.getActionCommand().equals("Cargar")){
			// Reading starts only when a file name is shown.
			if(!iter.getText().isEmpty())
				ReadDBF_ITER();
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {//Eventos de los combo box principales
		// Only SELECTED events act, so the DESELECTED event that each change also fires is
		// ignored.
		if(e.getStateChange() == ItemEvent.SELECTED){
			if (e.getSource() == exp) {// Evento de exportar tabla
				switch (exp.getSelectedIndex()) {
					case 1://Excel
						// Exports the table under the name VG.
						final Run_Export run = new Run_Export("VG","VG",tb,bases);
						run.Run();
						// Setting item 0 fires another SELECTED event, which falls to default. The
						// export does not repeat, and the same format can be chosen again.
						exp.setSelectedIndex(0);
						break;
					case 2:// Txt
						final Export_txt txt = new Export_txt();
						// Hands the table to the text export under the name VG before running it.
						txt.datos("VG",tb);
						txt.Run();
						exp.setSelectedIndex(0);
						break;
					default: break;
				}
			}else if(e.getSource()==ent){//Evento del cuadro de seleccion de las entidades
				Fill_Combox_MUNC();// Lamada al metodo para llenar el combox municipio
				Store();//Guardado del archivo ini
			}else if(e.getSource()==munc){//Evento para guardar el municipio seleccionado
				Store();//Guardado del archivo ini
			}
		}
	}
	/**
	 * Gives the index of each field in a varb row, matching the field order ReadDBF_ITER reads;
	 * for example ENTIDAD is 28 and LOC is 30.
	 */
	public interface V{
		/*Constantes que corresponde a la información necesaria del ITER, y que expresara el # de la columna
		donde estara dicha información*/
		int 	NOM_ENT = 0,NOM_MUN = 1,NOM_LOC = 2,LONGITUD = 3,LATITUD = 4,ALTITUD = 5,
				POBTOT = 6,TVIVPARHAB = 7,PSINDER = 8,P5_HLI = 9,GRAPROES = 10,P_15YMAS = 11,
				VPH_AGUAFV = 12,VPH_NODREN = 13,VPH_S_ELEC = 14,VPH_PISOTI = 15,POB0_14 = 16,POB65_MAS = 17,
				POB15_64 = 18, P_5YMAS = 19,HOGJEF_F = 20, TOTHOG = 21,P15YM_AN = 22,PCON_LIM = 23, VPH_TELEF = 24,
				VPH_CEL = 25,VPH_INTER = 26,VIVTOT = 27,ENTIDAD = 28,MUN = 29,LOC = 30;
	}
}
