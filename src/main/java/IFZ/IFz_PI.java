/*
 * Builds a Swing tab that computes an index for one municipality from two Excel workbooks, an ITER
 * locality sheet and a SIMBAD sheet, and shows the result in a one-row table. Each workbook is
 * chosen with a file chooser, or for ITER also by dropping a file on the table. It is then read on
 * a worker thread into varb_inter or varb_simbad, and its names are loaded into a combo box.
 * Calcular reads both arrays for the selected names and writes RM, DP and their normalized values
 * into row 0, while GR and GR_N come from a check-box dialog opened by double-clicking the GR
 * header. Once the row exists, a later Calcular also writes GR and the combined PI, and the export
 * combo sends the table to Excel or text.
 */
package IFZ;

import EXPORT.Export_txt;
import EXPORT.Run_Export;

import FUNCTION.AgrDialog;
import FUNCTION.AgrP;
import FUNCTION.Barra_bpD;
import FUNCTION.Color_tbs_indicator_custom;
import FUNCTION.ComboxWithImages;
import FUNCTION.Cursores;
import FUNCTION.Fuentes;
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

public class IFz_PI extends JPanel implements ActionListener,ItemListener {

	
	private static final long serialVersionUID = 2228421639762301978L;

	//Variables Globales
	private LayoutManagerGridBag[] m;
	private GridBagConstraints[] c;
	private AgrP[] p;
	private DefaultTableModel md;
	private JTable tb;
	private JTextField iter,simbad;
	private File file_iter, file_simbad;
	private JComboBox<String> munc_inter,munc_simbad;
	private ComboxWithImages exp;
	/**
	 * Cells copied from the two sheets, indexed as [sheet row][position in the method's header
	 * list]. They are null until a read, and a failed read sets them back to null, which Cargar,
	 * Cargar_simbad and Calcular check.
	 */
	private String[][] varb_inter, varb_simbad;
	/**
	 * Number of check boxes ticked in the GR dialog. It stays 0 until the dialog is applied and is
	 * reused by every later Calcular that rewrites row 0.
	 */
	private double GR=0;
	/**
	 * Normalized GR score set by the same dialog and read by getFactores when it computes PI.
	 */
	private double GR_N=0;
	

	//Variables Globales para los Objetos
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Redondeo r = new Redondeo();
	private Fuentes font = new Fuentes();
	private Bases bases;

	public IFz_PI(Bases bases) {

		this.bases = bases;
		setName(bases.getIdm().etiqueta("PI.Titulo"));//Agregando el nombre de la pestaña 
		setLayout(new GridBagLayout());
		// Functions runs the builders in a fixed order: the constraint arrays from Constants and
		// the AgrP sections from LoadPanels must exist before any section is laid out or filled.
		Functions();
	}
    //Metodos	
    private void Functions(){
    	Constants();
    	LoadPanels();
    	BuilPanels();
    	pITER();
    	pTabla();
    	pSIMBAD();
    	pCalc();
    	pExport();
    }
    /**
     * Creates five GridBagConstraints and LayoutManagerGridBag pairs, one per section, so each
     * section lays out its components with its own settings.
     */
    private void Constants(){
    	//Cargando Constantes
		c = new GridBagConstraints[5];
		m = new LayoutManagerGridBag[5];
		for (int i = 0; i < c.length; i++) {
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGridBag();
		}
    }
    private void LoadPanels(){
        //Obteniendo las etiquetas
    	String[] opcs = new String[]{
    			bases.getIdm().etiqueta("PI.S.PI"),
    			bases.getIdm().etiqueta("PI.S.ITER"),
    			bases.getIdm().etiqueta("PI.S.SIMBAD"),
    			bases.getIdm().etiqueta("PI.S.Calcular"),
    			bases.getIdm().etiqueta("PI.S.Expor")};
		//Cargando Panels
		p = new AgrP[opcs.length];
		// One AgrP per label, in the order table, ITER, SIMBAD, Calcular, Export. Later code
		// reaches each section only by this index, so the order of opcs must not change.
		for (int i = 0; i < opcs.length; i++) {
			p[i] = new AgrP();
			p[i].agregar(opcs[i],Color.BLUE);
		}
    }
    /**
     * Places the five AgrP panels on this panel through m[0]. The table panel goes first with a
     * ten-row span and a width weight of 7, and the four control panels follow in column 1 at rows
     * 0, 1, 4 and 5 with zero weight.
     */
    private void BuilPanels(){
    	//PANELES
		//p[0]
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
		//p[1]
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
		//p[2]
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
		//p[3]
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
		//p[4]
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
    }
    /**
     * Builds the result table inside section 0, together with the GR header dialog, the colour
     * renderer, the nested scroll panes and the file drop target for ITER workbooks.
     */
    private void pTabla(){
    	 
    	p[0].getPanel().setLayout(new BorderLayout());
    	
    	//Construyendo el table and Modelo de la tabla
		md = new DefaultTableModel();
		String[] cols = {
				bases.getIdm().etiqueta("PI.Tb."),
				bases.getIdm().etiqueta("PI.Tb.Clave"),
				bases.getIdm().etiqueta("PI.Tb.Entidad"),
				bases.getIdm().etiqueta("PI.Tb.Municipio"),
				bases.getIdm().etiqueta("PI.Tb.RM"),
				bases.getIdm().etiqueta("PI.Tb.RM_N"),
				bases.getIdm().etiqueta("PI.Tb.GR"),
				bases.getIdm().etiqueta("PI.Tb.GR_N"),
				bases.getIdm().etiqueta("PI.Tb.DP"),
				bases.getIdm().etiqueta("PI.Tb.DP_N"),
				bases.getIdm().etiqueta("PI.Tb.PI")};
		// Eleven columns. Code in this class addresses them by position: 4 and 5 are RM, 6 and 7
		// GR, 8 and 9 DP, and 10 is PI.
		for(String col: cols)md.addColumn(col);
        //JTooltips
        String[] tooltips = new String[17];
        tooltips[8] = bases.getIdm().etiqueta("PI.Tb.Ttps.POBTOT");
        tooltips[9] = bases.getIdm().etiqueta("PI.Tb.Ttps.TVIVPARHAB");
        tb = new JTooltips(tooltips);
		tb.setModel(md);
    	// Reordering is locked because the GR dialog, getFactores and the exports address columns
    	// by index, and a moved header would send values to the wrong column.
    	tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
		tb.setRowHeight(25);
		tb.getColumnModel().getColumn(0).setMinWidth(30);
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
	    tb.getColumnModel().getColumn(1).setMinWidth(80);
		tb.getColumnModel().getColumn(1).setMaxWidth(100);
		tb.getColumnModel().getColumn(2).setMinWidth(200);
		tb.getColumnModel().getColumn(2).setMaxWidth(200);
		tb.getColumnModel().getColumn(3).setMinWidth(120);
		tb.getColumnModel().getColumn(3).setMaxWidth(150);
		//Escuchando evento de mause para la GR
		tb.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount()==2) {
					int column = tb.columnAtPoint(e.getPoint());
					// With eleven columns, the count minus 5 is column 6, GR. The dialog opens
					// only once a row exists, since Apply writes into row 0.
					if(column==md.getColumnCount()-5&&md.getRowCount()>0) {
						AgrDialog gr = new AgrDialog();
						gr.Crear(bases.getPf(), bases.getIdm().etiqueta("PI.Tb.Evt.Titulo"), 260, 230);
						String[] lbs = new String[] {
								bases.getIdm().etiqueta("PI.Tb.Evt.item1"),
								bases.getIdm().etiqueta("PI.Tb.Evt.item2"),
								bases.getIdm().etiqueta("PI.Tb.Evt.item3"),
								bases.getIdm().etiqueta("PI.Tb.Evt.item4"),
								bases.getIdm().etiqueta("PI.Tb.Evt.item5")
						};
						JCheckBox[] op = new JCheckBox[lbs.length];
						for (int i = 0; i < op.length; i++) {
							op[i] = new JCheckBox();
							op[i].setText(lbs[i]);
							op[i].setCursor(cursor.mano());
							op[i].setFont(font.Texto_General());
						}
						op[0].setBounds(10, 10, 150, 25);
						gr.getDgm().add(op[0]);
						op[1].setBounds(10, 30, 200, 25);
						gr.getDgm().add(op[1]);
						op[2].setBounds(10, 50, 250, 25);
						gr.getDgm().add(op[2]);
						op[3].setBounds(10, 70, 200, 25);
						gr.getDgm().add(op[3]);
						op[4].setBounds(10, 90, 250, 60);
						gr.getDgm().add(op[4]);
						JButton apply = new JButton();
						apply.setText(bases.getIdm().etiqueta("PI.Tb.Evt.Apply"));
						apply.setCursor(cursor.mano());
						apply.setFont(font.Texto_General());
						apply.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Ticked boxes become GR, which maps to GR_N: 0 or 1 tick gives 1,
								// 2 gives 0.75, 3 gives 0.5, 4 gives 0.25 and all 5 give 0. For
								// example, 3 ticks write 3.0 to column 6 and 0.5 to column 7.
								int aux=0;
								for (int i = 0; i < op.length; i++) if(op[i].isSelected()) aux++;
								GR=aux;
								double aux2=0;
								if (GR>4)aux2=0;
							    else if(GR==4)aux2=0.25;
								else if(GR==3)aux2=0.5;
							    else if(GR==2)aux2=0.75;
							    else if(GR>=0&&GR<=1)aux2=1;
								 GR_N=aux2;
								md.setValueAt(GR, 0, column);
								md.setValueAt(GR_N, 0, column+1);
								gr.getDgm().dispose();
							}});
						apply.setBounds(80, 160, 80, 25);
						gr.getDgm().add(apply);
						gr.Show();
					}}}});
        //Estableciendo los colores personalizado
		Color[] color = new Color[] {
				new Color(0,205,0),
				new Color(102,205,0),
				new Color(255,255,0),
				new Color(255,165,0),
				new Color(255, 0, 0)
		};
		// The renderer gets the five-colour palette and the index of the last column, 10, where PI
		// is written.
		tb.setDefaultRenderer(Object.class, new Color_tbs_indicator_custom(color, md.getColumnCount()-1));
		//Agregando la tabla al JScrollPane
		JScrollPane scroll = new JScrollPane(tb);
		// Repaints and revalidates the table on every viewport change, that is, on each scroll of
		// the inner pane.
		scroll.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				scroll.repaint();
				tb.revalidate();
				tb.repaint();
				tb.updateUI();
			}});
		//Panel para guarda el JScrollPane
		JPanel ptb = new JPanel();
		ptb.setLayout(new BorderLayout());
		ptb.setPreferredSize(new Dimension(1000, 500));
		ptb.add(scroll,BorderLayout.CENTER);
		//JScrollPane
		JScrollPane scrollptb = new JScrollPane(ptb);
		scrollptb.setBounds(10, 20, 750, 530);
		scrollptb.getHorizontalScrollBar().setMaximum(100);
		// Compares the outer scroll value with the midpoint between the bar's maximum and the
		// visible width. For example, with a maximum of 1000 and a view 750 wide the midpoint is
		// 125: values of 125 or more lay the inner pane out left to right, and smaller ones right
		// to left.
		scrollptb.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
			    Rectangle bounds = scrollptb.getViewport().getViewRect();
			    int medio = (scrollptb.getHorizontalScrollBar().getMaximum()-bounds.width)/2;
			    if(e.getValue()>=medio) {
					scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
					scrollptb.updateUI();
			    }else{
				    scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				    scrollptb.updateUI();
			    }
			}});		
		//JDropFiles
		p[0].getPanel().setDropTarget(new DropTarget() {
			private static final long serialVersionUID = 2654781164712384663L;
			@Override
			public synchronized void drop(DropTargetDropEvent e) 
            {
                // Only the first dropped file is used, and only if it exists and its name ends in
                // xls. A match records file_iter and the name but does not read the file, so the
                // user still presses the ITER load button.
                Transferable memoria = e.getTransferable();
                DataFlavor[] datos = memoria.getTransferDataFlavors();
                if (datos.length > 0 && datos[0].isFlavorJavaFileListType())
                {
                    // The drop is accepted as a copy before the list is read, which Swing requires
                    // before getTransferData.
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    if (memoria.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                        try{
                            List<?> lista = (List<?>) memoria.getTransferData(datos[0]);
                            if(!lista.isEmpty()){
                            	File file = new File(lista.get(0).toString());
                                if(file.exists()&&file.getName().endsWith("xls")) {
                                	file_iter=file;
                                	iter.setText(file_iter.getName());
                                	JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
        							bases.getIdm().etiqueta("PI.Tb.Evt.ITER.msj"), 
        							bases.getIdm().etiqueta("PI.Tb.Evt.ITER.tit"),JOptionPane.INFORMATION_MESSAGE);
                                }else {
                                	JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
									bases.getIdm().etiqueta("PI.Tb.Evt.ITER.msj1"), 
        							bases.getIdm().etiqueta("PI.Tb.Evt.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
                                }}
                            // Reached only when no exception was thrown, including when the list
                            // is empty or the file is rejected.
                            e.dropComplete(true);
                        }catch (UnsupportedFlavorException e1){
                            e1.printStackTrace();
                        }catch (IOException e1){
                            e1.printStackTrace();
                        }}}}});
		p[0].getPanel().add(scrollptb,BorderLayout.CENTER);
    }
    /**
     * Lays out the ITER section: a read-only name field, the Buscar and Cargar buttons and the
     * municipality combo. Both buttons are handled in actionPerformed through their action
     * commands.
     */
    private void pITER(){
    	        //Panel
	    	    p[1].getPanel().setLayout(new GridBagLayout());
		   		p[1].getPanel().setMinimumSize(new Dimension(200,120));
		    	//Componentes del Panel
		    	m[1].setC(c[1]);
		  		m[1].setCompM(p[1].getPanel());
		  		//Agregando Componentes
		  		iter = new JTextField();
		  		// Read-only, so the name changes only through the chooser or a drop and stays in
		  		// step with file_iter. actionPerformed tests this text to decide whether a file
		  		// was chosen.
		  		iter.setEditable(false);
		  		m[1].setFila(0);
		  		m[1].setColumna(0);
		  		m[1].setTm_Filas(1);
		  		m[1].setTm_Columnas(1);
		  		m[1].setEst_W_C(1.0);
		  		m[1].setEst_H_F(0.0);
		  		m[1].setEstComp(GridBagConstraints.BOTH);
		  		m[1].setEspaciado_Ext(2, 5, 2, 5);
		  		m[1].setDir(GridBagConstraints.EAST);
		  		m[1].agregar(iter);
		  		JButton bro = new JButton();
		  		bro.setText(bases.getIdm().etiqueta("PI.S.ITER.Buscar"));
		  		bro.setCursor(cursor.mano());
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
		  		m[1].setDir(GridBagConstraints.EAST);
		  		m[1].agregar(bro);
		  		JButton leer = new JButton();
		  		leer.setText(bases.getIdm().etiqueta("PI.S.ITER.Leer"));
		  		leer.setCursor(cursor.mano());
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
		  		m[1].setDir(GridBagConstraints.EAST);
		  		m[1].agregar(leer);
		  		JLabel lb = new JLabel();
		  		lb.setText(bases.getIdm().etiqueta("PI.S.ITER.Municipio"));
		  		m[1].setFila(2);
		  		m[1].setColumna(0);
		  		m[1].setTm_Filas(1);
		  		m[1].setTm_Columnas(1);
		  		m[1].setEst_W_C(0.0);
		  		m[1].setEst_H_F(0.0);
		  		m[1].setEstComp(GridBagConstraints.BOTH);
		  		m[1].setEspaciado_Ext(2, 2, 2, 2);
		  		m[1].setDir(GridBagConstraints.CENTER);
		  		m[1].agregar(lb);
		  		// Filled by Fill_Combox with the distinct NOM_MUN values. getFactores compares its
		  		// selection with column 3 of varb_inter.
		  		munc_inter = new JComboBox<String>();
		  		munc_inter.setCursor(cursor.mano());
		  		munc_inter.setMinimumSize(new Dimension(50,25));
		  		munc_inter.setMaximumSize(new Dimension(50,25));
		  		munc_inter.setPreferredSize(new Dimension(50,25));
		  		m[1].setFila(2);
		  		m[1].setColumna(1);
		  		m[1].setTm_Filas(1);
		  		m[1].setTm_Columnas(1);
		  		m[1].setEst_W_C(1.0);
		  		m[1].setEst_H_F(0.0);
		  		m[1].setEstComp(GridBagConstraints.BOTH);
		  		m[1].setEspaciado_Ext(2, 2, 2, 2);
		  		m[1].setDir(GridBagConstraints.CENTER);
		  		m[1].agregar(munc_inter);
    }
    /**
     * Lays out the SIMBAD section the same way, with the commands Buscar_simbad and Cargar_simbad
     * and the combo munc_simbad.
     */
    private void pSIMBAD(){
    	//Panel
	    p[2].getPanel().setLayout(new GridBagLayout());
	    p[2].getPanel().setMinimumSize(new Dimension(200,120));
    	//Componentes del Panel
	    m[2].setC(c[2]);
	    m[2].setCompM(p[2].getPanel());
	    //Agregando Componentes
	    simbad = new JTextField();
	    simbad.setEditable(false);
	  	m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 5, 2, 5);
		m[2].setDir(GridBagConstraints.EAST);
		m[2].agregar(simbad);
		JButton bro = new JButton();
		bro.setText(bases.getIdm().etiqueta("PI.S.SIMBAD.Buscar"));
		bro.setCursor(cursor.mano());
		bro.setActionCommand("Buscar_simbad");
		bro.addActionListener(this);
		m[2].setFila(0);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 5, 2, 5);
		m[2].setDir(GridBagConstraints.EAST);
		m[2].agregar(bro);
		JButton leer = new JButton();
		leer.setText(bases.getIdm().etiqueta("PI.S.SIMBAD.Leer"));
		leer.setCursor(cursor.mano());
		leer.setActionCommand("Cargar_simbad");
		leer.addActionListener(this);
		m[2].setFila(1);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 5, 2, 5);
		m[2].setDir(GridBagConstraints.EAST);
		m[2].agregar(leer);
		JLabel lb = new JLabel();
		lb.setText(bases.getIdm().etiqueta("PI.S.SIMBAD.Munucipio"));
		m[2].setFila(2);
		m[2].setColumna(0);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(lb);
		// Filled by Fill_Combox_Simbad with the Nombre values. getFactores compares its selection
		// with column 0 of varb_simbad.
		munc_simbad = new JComboBox<String>();
		munc_simbad.setCursor(cursor.mano());
		munc_simbad.setMinimumSize(new Dimension(50,25));
		munc_simbad.setMaximumSize(new Dimension(50,25));
		munc_simbad.setPreferredSize(new Dimension(50,25));
		m[2].setFila(2);
		m[2].setColumna(1);
		m[2].setTm_Filas(1);
		m[2].setTm_Columnas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(GridBagConstraints.BOTH);
		m[2].setEspaciado_Ext(2, 2, 2, 2);
		m[2].setDir(GridBagConstraints.CENTER);
		m[2].agregar(munc_simbad);
    }
    /**
     * Adds the single Calcular button, whose command is handled in actionPerformed.
     */
    private void pCalc(){
    	p[3].getPanel().setPreferredSize(new Dimension(200,60));
    	//Componentes del Panel
		p[3].getPanel().setLayout(new GridBagLayout());
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());
		JButton calc = new JButton();
		calc.setText(bases.getIdm().etiqueta("PI.S.Calcular"));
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
    }
    /**
     * Builds the export combo. Index 0 is a placeholder with no icon, and choosing index 1 or 2
     * triggers itemStateChanged.
     */
    private void pExport(){
    	p[4].getPanel().setPreferredSize(new Dimension(250,60));
		//Componentes del Panel
		p[4].getPanel().setLayout(new GridBagLayout());
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		//Exporta Datos
		exp = new ComboxWithImages(3);
		String[] items = new String[] {
				bases.getIdm().etiqueta("PI.S.Export.item1"),
				bases.getIdm().etiqueta("PI.S.Export.item2"),
				bases.getIdm().etiqueta("PI.S.Export.item3")
		};
		ImageIcon[] icons = new ImageIcon[] {
				null,
				icon.redim(icon.Excel,25,25),
				icon.redim(icon.Txt,25,25)
		};
		exp.setRenderer(new RendererComboxWithImages(icons,items));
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
    }
    /**
     * Reads the first sheet of file_iter into varb_inter. On a BiffException or IOException it
     * resets varb_inter to null and shows an error, which stops Cargar from filling the combo.
     */
    private void ReadXlsIter() {
  		Workbook workbook = null;
  		try {
  			WorkbookSettings ws = new WorkbookSettings();
  			// Cp1252 is the Windows Western code page, used here to decode the sheet's text.
  			ws.setEncoding("Cp1252");
  			workbook = Workbook.getWorkbook(file_iter,ws);
  			Sheet	sheet = workbook.getSheet(0);
  			//Obteniendo columnas y filas
  			int rows = sheet.getRows();
  			int cols = sheet.getColumns();
  			String[] var = new String[] {
  					"#",
  					"CLAVE",
  					"NOM_ENT",
  					"NOM_MUN",
  					"NOM_LOC",
  					"LONGITUD",
  					"LATITUD",
  					"ALTITUD",
  					"POBTOT",
  					"TVIVPARHAB",
  					"ENTIDAD",
  					"MUN",
  					"LOC"
  			};
  			// One row per sheet row, header included, so varb_inter[0] holds the header names and
  			// data start at index 1, which is why Fill_Combox starts at 1.
  			varb_inter = new String[rows][var.length];
            Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
            bp.barra(var.length);
  			// Runs on a new thread while the progress bar is shown. For each wanted name, every
  			// header cell in sheet row 0 is compared, and on a match the whole sheet column is
  			// copied into position l. For example, a POBTOT header in sheet column 9 fills
  			// varb_inter[j][8] for every row j, and a name absent from the sheet leaves its
  			// position null.
  			Runnable task = ()->{
        		for (int l = 0; l < var.length; l++) {
			    	for (int i2 = 0; i2 < cols; i2++) {
			    		Cell col = sheet.getCell(i2, 0);
			    		String columna = col.getContents();
			    		// Single quotes are stripped from headers and values alike, so a header or
			    		// number written with quotes still matches and still parses.
			    		columna = columna.replace("'", "");
			    		for (int j = 0; j < rows; j++) {
			    			if(columna.equals(var[l])) {
			    				Cell val = sheet.getCell(i2, j);
			    				String valor = val.getContents();
			    				valor = valor.replace("'", "");
			    				varb_inter[j][l] = valor;
			    			}
			    		}
			    	}
        		// Progress advances once per header name, as the bar was sized.
        		bp.getBp().setValue(l);
        		}bp.getPbp().dispose();
  		};new Thread(task).start();
  		bp.Show();
  		workbook.close();
  		} catch (BiffException | IOException e) {
  			// An unreadable sheet leaves no rows, so nothing is listed or calculated from it.
  			e.printStackTrace();
  			varb_inter = null;
  			JOptionPane.showMessageDialog(bases.getPf(), bases.getIdm().etiqueta("PI.Tb.Evt.ITER.msj1"),
  					bases.getIdm().etiqueta("PI.Tb.Evt.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
  		}
	}
    /**
     * Reads the first sheet of file_simbad with the same scheme, but looks up the headers Nombre
     * and Total in sheet row 3 and copies values from row 4 onward, so rows 0 to 3 of varb_simbad
     * stay null.
     */
    private void ReadXlsSimbad() {
  		Workbook workbook = null;
  		try {
  			WorkbookSettings ws = new WorkbookSettings();
  			ws.setEncoding("Cp1252");
  			workbook = Workbook.getWorkbook(file_simbad,ws);
  			Sheet	sheet = workbook.getSheet(0);
  			//Obteniendo columnas y filas
  			int rows = sheet.getRows();
  			int cols = sheet.getColumns();
  			String[] var = new String[] {
  					"Nombre",
  					"Total",
  			};
  			// Sized to all sheet rows so that sheet row j lands at index j, keeping the two
  			// columns aligned row by row.
  			varb_simbad = new String[rows][var.length];
            Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
            bp.barra(var.length);
  			Runnable task = ()->{
        		for (int l = 0; l < var.length; l++) {
			    	for (int i2 = 0; i2 < cols; i2++) {
			    		Cell col = sheet.getCell(i2, 3);
			    		String columna = col.getContents();
			    		columna = columna.replace("'", "");
			    		for (int j = 4; j < rows; j++) {
			    			if(columna.equals(var[l])) {
			    				Cell val = sheet.getCell(i2, j);
			    				String valor = val.getContents();
			    				valor = valor.replace("'", "");
			    				varb_simbad[j][l] = valor;
			    				// Copying for that column stops at the first empty or single-space
			    				// value, after storing it, and the rows below it stay null.
			    				if(valor==null||valor.equals("")||valor.equals(" ")) break;
			    			}
			    		}
			    	}
        		bp.getBp().setValue(l);
        		}bp.getPbp().dispose();
  		};new Thread(task).start();
  		bp.Show();
  		workbook.close();
  		} catch (BiffException | IOException e) {
  			e.printStackTrace();
  			varb_simbad = null;
  			JOptionPane.showMessageDialog(bases.getPf(), bases.getIdm().etiqueta("PI.Tb.Evt.ITER.msj1"),
  					bases.getIdm().etiqueta("PI.Tb.Evt.ITER.tit1"), JOptionPane.ERROR_MESSAGE);
  		}
	}
    /**
     * Loads munc_inter with the distinct municipality names from column 3 on a worker thread. The
     * bar is sized to the data row count, which excludes the header row.
     */
    private void Fill_Combox() {
        Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
        bp.barra(varb_inter.length-1);
  		Runnable task =()->{
	  		// Starting at 1 skips the header row. The combo is emptied first, and getIndexOf keeps
	  		// each municipality name once in it.
	  		Barra_bpD.enEDT(munc_inter::removeAllItems);
	  		for (int i = 1; i < varb_inter.length; i++) {
	  			String toAdd = varb_inter[i][3];
	  			if (((DefaultComboBoxModel<String>) munc_inter.getModel()).getIndexOf(toAdd) == -1) {
	  				Barra_bpD.enEDT(() -> munc_inter.addItem(toAdd));
	  			}bp.getBp().setValue(i);} 
	  			bp.getPbp().dispose();
	  			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
					bases.getIdm().etiqueta("ITER.msj"),
					bases.getIdm().etiqueta("ITER.tit"),JOptionPane.PLAIN_MESSAGE,	icon.redim(icon.Ok,25,25));	
        };new Thread(task).start();
        bp.Show();
	}
    /**
     * Loads munc_simbad with the distinct non-empty names from column 0 of varb_simbad on a worker
     * thread, then confirms with a message.
     */
    private void Fill_Combox_Simbad() {
        Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
        bp.barra(varb_simbad.length-1);
    	Runnable task = ()->{
	  		// Starting at 1 and skipping null or empty names drops the null rows left above the
	  		// SIMBAD data. The combo is emptied first.
	  		Barra_bpD.enEDT(munc_simbad::removeAllItems);
	  		for (int i = 1; i < varb_simbad.length; i++) {
	  			String toAdd = varb_simbad[i][0];
	  			if(toAdd!=null&&!toAdd.equals("")) {
	  				if (((DefaultComboBoxModel<String>) munc_simbad.getModel()).getIndexOf(toAdd) == -1) {
	  					Barra_bpD.enEDT(() -> munc_simbad.addItem(toAdd));
	  				}
	  			}bp.getBp().setValue(i);} 
	  			bp.getPbp().dispose();
	  			JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb),
				bases.getIdm().etiqueta("SIMBAD.msj"),
				bases.getIdm().etiqueta("SIMBAD.tit"),JOptionPane.PLAIN_MESSAGE,icon.redim(icon.Ok,25,25));
        };new Thread(task).start();
        bp.Show();
	}
    /**
     * Runs getFactores on a new thread behind a two-step progress bar, which is why getFactores
     * changes the table through Barra_bpD.enEDT and setValueAt.
     */
    private void Calcular() {
    	Barra_bpD bp = new Barra_bpD(SwingUtilities.windowForComponent(tb));
        bp.barra(2);
        Runnable task =()->{
        	bp.getBp().setValue(1);
        	getFactores();
        	bp.getBp().setValue(2);
        	bp.getPbp().dispose();
        };new Thread(task).start();
        bp.Show();
    }
    /**
     * Computes DP and RM for the selected names, normalizes each to a score from 0 to 1, and
     * writes them with GR into row 0. When row 0 already exists, it also writes PI.
     */
    private void getFactores() {
    	//Variables locales
    	int ap=0,cont=0;
  	    double SvPOBTOT = 0;
  	    double SvPOBTOTM= 0;
  	    String CVE="",ED="",MN="";
  	    //Carga de datos
  		for (int i = 0; i < varb_inter.length; i++) {
  			String POBTOT=varb_inter[i][8];
  			String TVIVPARHAB=varb_inter[i][9];
	  		if(varb_inter[i][3].equals(String.valueOf(munc_inter.getSelectedItem()))) {
	  			if(!varb_inter[i][4].equals("Total del Municipio")) {
		  			if(isNumeric(POBTOT)&&isNumeric(TVIVPARHAB)) {
		  				double vPOBTOT=Double.parseDouble(POBTOT);
		  				if(vPOBTOT<2500) {
		  					SvPOBTOT += vPOBTOT;
		  					cont++;
		  				}
		  				SvPOBTOTM += vPOBTOT;
		  				// CVE joins the ENTIDAD and MUN codes. Each matching row overwrites CVE,
		  				// ED and MN, so the last matching row supplies them.
		  				CVE = varb_inter[i][10] + varb_inter[i][11];
		  				ED = varb_inter[i][2];
		  				MN = varb_inter[i][3];
		  				}ap++;}}}
  		//Densidad de poblacion
  		double DP = r.Redondear((SvPOBTOT/SvPOBTOTM)*100, 2);
  		double DP_N=0;
  		if(DP>=0 && DP<=19) {
  			DP_N=0;}
  		else if(DP>19 && DP<=39) {
  			DP_N=0.25;}
  		else if(DP>39 && DP <=59) {
  			DP_N=0.5;}
  		else if(DP>59 && DP<=79) {
  			DP_N=0.75;}
  		else if(DP>79 && DP<=100) {
  			DP_N=1.0;}
  		//Rezago Marginal
  		double TM = 0;
  		// TM keeps the numeric Total of the last SIMBAD row whose Nombre equals the selected
  		// SIMBAD name, and it stays 0 when no row matches.
  		for (int i = 0; i < varb_simbad.length; i++) {
  			String TOTM=varb_simbad[i][1];
  			String LOC=varb_simbad[i][0];
  			if(TOTM!=null&&LOC!=null) {
  				if(LOC.equals(munc_simbad.getSelectedItem())) {
  					if(isNumeric(TOTM)) {
  						TM=Double.parseDouble(TOTM);}}}}
  		// RM divides that total by the municipality population, and lower ratios score higher. For
  		// example, 18000 over 10000 gives 1.8, in the band above 1.5 up to 1.83, so RM_N is 0.50.
  		double RM = r.Redondear(TM/SvPOBTOTM,4);
  		double RM_N = 0.0;
  		if(RM>2.17) {
  			RM_N = 0;}
  		else if(RM > 1.83 && RM <= 2.17) {
  			RM_N = 0.25;}
  		else if(RM > 1.5 && RM <= 1.83) {
  			RM_N = 0.50;}
  		else if(RM >= 1.18 && RM <= 1.5) {
  			RM_N = 0.75;}
  		else if(RM < 1.18) {
  			RM_N = 1;}
  		//Imprimir datos en la tabla
        if (md.getRowCount() == 0) {
        	// The table is painted on the event thread, so it is changed there.
        	Object[] fila = {
        			"1",
        			CVE,
    				ED,
    				MN,
    				RM,
    				RM_N,
    				null,
    				null,
    				DP,
    				DP_N
  		};
        	// The first Calcular adds row 0 with ten values: GR and GR_N are null there and column
        	// 10, PI, stays empty. This row is what lets the GR dialog open.
        	Barra_bpD.enEDT(() -> md.addRow(fila));
  	} else {
  		// Once row 0 exists, each Calcular rewrites it in place, including the GR and GR_N values
  		// last set by the dialog.
  		setValueAt(CVE, 0, 1);
  		setValueAt(ED, 0, 2);
  		setValueAt(MN, 0, 3);
  		setValueAt(RM, 0, 4);
  		setValueAt(RM_N, 0, 5);
  		setValueAt(GR, 0, 6);
  		setValueAt(GR_N, 0, 7);
  		setValueAt(DP, 0, 8);
  		setValueAt(DP_N, 0, 9);
  		// PI weights the three normalized scores by 0.333 each. For RM_N 0.5, GR_N 0.75 and DP_N
  		// 0.25, the value before r.Redondear is 1.5 * 0.333 = 0.4995.
  		double PI = r.Redondear(RM_N*(0.333)+GR_N*(0.333)+DP_N*(0.333),4);
  		setValueAt(PI, 0, 10);
  	    	}}
    /**
     * Accepts any text Double.parseDouble accepts, including surrounding spaces and exponents.
     * null, the cell of a column missing from the sheet, is not numeric.
     */
    private static boolean isNumeric(String cadena) {
    	try {
    		Double.parseDouble(cadena);
    		return true;
    	} catch (NumberFormatException | NullPointerException nfe) {
    		return false;
    	}}
    /** Writes a cell on the event thread, where the table is painted; Calcular runs on a worker. */
    private void setValueAt(Object valor, int fila, int columna) {
    	Barra_bpD.enEDT(() -> md.setValueAt(valor, fila, columna));
    }
    
    /**
     * Removes every row of the given model from the last index down, so each removal leaves the
     * indexes still to be removed unchanged. An empty model is left as it is.
     */
    public void CleanModelo(DefaultTableModel md) {
		if (md.getRowCount() > 0) {
			for (int i = md.getRowCount() - 1; i > -1; i--) {
				md.removeRow(i);
			}
		}}
    //Getters and Setters
	public JTable getTb() {	return tb;}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Calcular runs only when both files are chosen and read. Otherwise the first missing one
		// is reported.
		if (e.getActionCommand().equals("Calcular")) {
			// Both the shown file names and the read arrays are needed, because a failed read
			// resets its array to null while the name field keeps its text.
			if(!iter.getText().isEmpty()&&!simbad.getText().isEmpty()&&varb_inter!=null&&varb_simbad!=null) Calcular();
			else if(iter.getText().isEmpty()||!simbad.getText().isEmpty()&&varb_inter==null) {
				JOptionPane.showMessageDialog(bases.getPf(),
						bases.getIdm().etiqueta("ITER.Empty.msj"),
						bases.getIdm().etiqueta("ITER.Empty.tit"),JOptionPane.ERROR_MESSAGE);
			}else {
				JOptionPane.showMessageDialog(bases.getPf(),
						bases.getIdm().etiqueta("SIMBAD.Empty.msj"),
						bases.getIdm().etiqueta("ITER.Empty.tit"),JOptionPane.ERROR_MESSAGE);
		}} else if (e.getActionCommand().equals("Buscar")) {
			JFileChooser ruta = new JFileChooser();
			// A cancel keeps the file chosen before.
			ruta.setSelectedFile(new File("ITER.xls"));
			// The filter also lists xlsx, but Cargar refuses names ending in xlsx, because jxl
			// reads only the binary xls format.
			ruta.setFileFilter(new FileNameExtensionFilter(bases.getIdm().etiqueta("ITER.Filter"), "xls", "xlsx"));
			// A null parent makes the chooser centre on the screen rather than on this tab.
			int r = ruta.showOpenDialog(null);
			if (r == JFileChooser.APPROVE_OPTION) {
				file_iter = ruta.getSelectedFile();
				iter.setText(file_iter.getName());
		}} else if (e.getActionCommand().equals("Buscar_simbad")) {
		    JFileChooser ruta = new JFileChooser();
		    ruta.setSelectedFile(new File("SIMBAD.xls"));
			ruta.setFileFilter(new FileNameExtensionFilter(bases.getIdm().etiqueta("SIMBAD.Filter"), "xls", "xlsx"));
			int r = ruta.showOpenDialog(null);
			if (r == JFileChooser.APPROVE_OPTION) {
				file_simbad = ruta.getSelectedFile();
				simbad.setText(file_simbad.getName());
		}} else if (e.getActionCommand().equals("Cargar")) {
			if(!iter.getText().isEmpty()){
				// The test is on the shown name only, so any name not ending in xlsx goes to jxl,
				// and a read failure there is reported by ReadXlsIter.
				if(!iter.getText().endsWith("xlsx")) {
					ReadXlsIter();
					// varb_inter is null here only after a failed read, so the combo is filled
					// only after the workbook opened.
					if(varb_inter != null) Fill_Combox();
				}else {
					JOptionPane.showMessageDialog(bases.getPf(),
							bases.getIdm().etiqueta("ITER.Empty.msj1"),
							bases.getIdm().etiqueta("ITER.Empty.tit"),JOptionPane.ERROR_MESSAGE);
				}
		}} else if (e.getActionCommand().equals("Cargar_simbad")) {
			if(!simbad.getText().isEmpty()){
				if(!simbad.getText().endsWith("xlsx")) {
					ReadXlsSimbad();
					// Same guard for SIMBAD: Fill_Combox_Simbad runs only when ReadXlsSimbad did
					// not reset varb_simbad to null.
					if(varb_simbad != null) Fill_Combox_Simbad();
				}else {
					JOptionPane.showMessageDialog(bases.getPf(),
							bases.getIdm().etiqueta("SIMBAD.Empty.msj1"),
							bases.getIdm().etiqueta("SIMBAD.Empty.tit"),JOptionPane.ERROR_MESSAGE);
        }}}}
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Acts only on SELECTED events from exp. Setting index 0 afterwards lets the same export
		// be chosen again, and the placeholder matches no case.
		if(e.getStateChange() == ItemEvent.SELECTED) {
			if(e.getSource()==exp) {
				switch (exp.getSelectedIndex()) {
					case 1:
						// Exports the table to Excel under the name PI through Run_Export.
						Run_Export run = new Run_Export("PI","PI",tb,bases);
						run.Run();
						exp.setSelectedIndex(0);
						break;
					case 2:
						//TXT
						Export_txt txt = new Export_txt();
						// Passes the table to Export_txt under the name PI before running the text
						// export.
						txt.datos("PI", tb);
						txt.Run();
						exp.setSelectedIndex(0);
						break;
						}}}}
}
