/*
 * Builds a tab panel with a station table and three titled side panels: country and state choice,
 * a calculate button and an export choice. The constructor runs a fixed sequence: helper arrays,
 * the four titled panels, their placement on this panel, and then the contents of each. Button
 * clicks and export selections return to this object through actionPerformed and itemStateChanged.
 */
package IFZ;

import FUNCTION.AgrP;
import FUNCTION.Color_tbs_indicator_custom;
import FUNCTION.ComboxWithImages;
import FUNCTION.Cursores;
import FUNCTION.LayoutManagerGridBag;
import FUNCTION.Redondeo;
import FUNCTION.RendererComboxWithImages;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class IFz_PI_T extends JPanel implements ActionListener, ItemListener {
	
    private static final long serialVersionUID = -8129472179569780447L;
    /**
     * m[i] lays out components with the constraints c[i], and every panel step uses the same index
     * for both.
     */
    private LayoutManagerGridBag[] m;
    private GridBagConstraints[] c;
    private AgrP[] p;
    private DefaultTableModel md;
    private JTable tb;
    private JScrollPane scroll;
    @SuppressWarnings("unchecked")
	private JComboBox<String>[] cmb;
    /**
     * Export choice; its item events reach itemStateChanged.
     */
    private ComboxWithImages exp;
    
    
    private Iconos icon = new Iconos();
    private Cursores cursor = new Cursores();
    private Redondeo r = new Redondeo();
    
      private Bases bases;

    
    public IFz_PI_T(Bases bases){
    	this.bases = bases;
    
        setName("Precariedad institucional");
        //Panel General
        this.setLayout(new GridBagLayout());
        Functions();
        
    }
    
    /**
     * Order matters: Constants must run before any use of m or c, and LoadPanels before BuilPanels
     * and every builder that calls p[i].getPanel().
     */
    private void Functions(){
        Constants();
        LoadPanels();
        BuilPanels();
        pTable();
        pData();
        pCalc();
        pExport();
        
    }
    
    private void Constants(){
        // Five constraint and layout pairs are built, and c.length sets the size of m so the two
        // arrays stay in step.
        c=new GridBagConstraints[5];
        m= new LayoutManagerGridBag[c.length];
        for(int i=0;i<c.length;i++){
           c[i] =new GridBagConstraints();
           m[i]=new LayoutManagerGridBag();
        }
    }
    
    private void LoadPanels(){
        // Each string is passed, with blue, to the AgrP at the same index in p: 0 for the table, 1
        // for data, 2 for calculate and 3 for export.
        String[] opcs={"Precariedad institucional","Datos","Calcular","Exportar"};
        p= new AgrP[opcs.length];
        for(int i=0;i<opcs.length;i++){
            p[i] = new AgrP();
            p[i].agregar(opcs[i], Color.BLUE);
        }
    }
    
    
    /**
     * All four panels are added to this panel through the one helper m[0]. Each block sets every
     * value afresh before agregar, so no block relies on what the previous one left.
     */
    private void BuilPanels(){
        
        //Panel General
        m[0].setC(c[0]);
        m[0].setCompM(this);
        m[0].setFila(0);
        m[0].setColumna(0);
        // The table panel passes 10 to setTm_Filas and 7 to setEst_W_C. The three side panels pass
        // 1 and 0 and use setColumna 1 with setFila 0, 1 and 2.
        m[0].setTm_Filas(10);
        m[0].setTm_Columnas(1);
        m[0].setEst_W_C(7);
        m[0].setEst_H_F(1);
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(10, 5, 10, 5);
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[0].getPanel());
        
        
        //Panel Datos
        m[0].setFila(0);
        m[0].setColumna(1);
        m[0].setTm_Filas(1);
        m[0].setTm_Columnas(1);
        m[0].setEst_W_C(0);
        m[0].setEst_H_F(0);
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0, 5, 0, 5);
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[1].getPanel());
        
        //Panel Calc
         m[0].setFila(1);
        m[0].setColumna(1);
        m[0].setTm_Filas(1);
        m[0].setTm_Columnas(1);
        m[0].setEst_W_C(0);
        m[0].setEst_H_F(0);
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0, 5, 0, 5);
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[2].getPanel());
        
        //Panel Exportar
        m[0].setFila(2);
        m[0].setColumna(1);
        m[0].setTm_Filas(1);
        m[0].setTm_Columnas(1);
        m[0].setEst_W_C(0);
        m[0].setEst_H_F(0);
        m[0].setEstComp(GridBagConstraints.BOTH);
        m[0].setEspaciado_Ext(0, 5, 0, 5);
        m[0].setDir(GridBagConstraints.CENTER);
        m[0].agregar(p[3].getPanel());
        
        
        
    }
    
    private void pTable(){
        // BorderLayout lets the scroll pane in CENTER fill the whole table panel.
        p[0].getPanel().setLayout(new BorderLayout());
        //Crear modelo de tabla
        md= new DefaultTableModel();
        // The positions in this array are the indices the getColumn calls below use: 0 is "#", 2
        // is "Estación" and 5 is "Altitud".
        String[] cols= {"#","Clave","Estación","Latitud","Longitud","Altitud"};
        for(String col: cols){
           md.addColumn(col);
        }
        
        //Tabla para ver datos
        tb=new JTable(md);
        tb.getTableHeader().setPreferredSize(new Dimension(35, 40));
        //No reordenar columnas de la tabla        
        tb.getTableHeader().setReorderingAllowed(false);         
        tb.setRowHeight(25);
        // Column 0 is capped at 35 pixels. Columns 1 to 4 get minimum widths of 50, 150, 80 and
        // 80, and column 5 is given none.
        tb.getColumnModel().getColumn(0).setMaxWidth(35);
        
        tb.getColumnModel().getColumn(1).setMinWidth(50);
        tb.getColumnModel().getColumn(2).setMinWidth(150);
        tb.getColumnModel().getColumn(3).setMinWidth(80);
        tb.getColumnModel().getColumn(4).setMinWidth(80);
                
        
        // Five colors run from green through yellow and orange to red, and they are passed in that
        // order, with 11, to the cell renderer.
        Color[] color = {new Color(0, 205, 0),new Color(102, 205, 0),new Color(255, 255, 0),new Color(255, 165, 0),new Color(255, 0, 0)}; 
        // DefaultTableModel reports Object.class for every column, so this renderer draws all the
        // cells.
        tb.setDefaultRenderer(Object.class, new Color_tbs_indicator_custom(color,11));
        
        //Crear scroll con la tabla
        scroll= new JScrollPane(tb);
        //Responde a un cambio en la vista del JScroll
        scroll.getViewport().addChangeListener(new ChangeListener() {            
            @Override
            public void stateChanged(ChangeEvent e) {
                
                // Runs on every viewport change, such as each scroll step. It repaints the scroll
                // pane and table and reinstalls the table's UI delegate through updateUI.
                scroll.repaint();
                tb.revalidate();
                tb.repaint();
                tb.updateUI();
            }
        });
        
        p[0].getPanel().add(scroll,BorderLayout.CENTER);
    }
    
    @SuppressWarnings("unchecked")
	private void pData(){
        p[1].getPanel().setPreferredSize(new Dimension(200, 80));
        p[1].getPanel().setLayout(new GridBagLayout());
        m[1].setC(c[1]);
        m[1].setCompM(p[1].getPanel());
        
        JLabel[] lbs = new JLabel[2];
        // A generic array of JComboBox<String> cannot be created, so cmb gets a raw JComboBox
        // array, and the SuppressWarnings on pData covers that.
        cmb = new JComboBox[lbs.length];
        String[] lb = {"País","Estado"};
        
        // lbs, cmb and lb share their indices: 0 is País and 1 is Estado. The combos start empty.
        for(int i=0;i<lbs.length;i++){
            lbs[i] = new JLabel();
            lbs[i].setText(lb[i]);
            cmb[i] = new JComboBox<String>();
            cmb[i].setCursor(cursor.mano());
        }
        
        //(Label) Country
        m[1].setFila(0);
        m[1].setColumna(0);
        m[1].setTm_Filas(1);
        m[1].setTm_Columnas(1);
        m[1].setEst_W_C(0);
        m[1].setEst_H_F(0);
        m[1].setEstComp(GridBagConstraints.BOTH);
        m[1].setEspaciado_Ext(2, 2, 2, 2);
        m[1].setDir(GridBagConstraints.CENTER);
        m[1].agregar(lbs[0]);
        
        //(Combobox) Country
        m[1].setFila(0);
        m[1].setColumna(1);
        m[1].setTm_Filas(1);
        m[1].setTm_Columnas(1);
        // Labels pass 0 and combos pass 1 to setEst_W_C. Apart from setFila and setColumna, this
        // is the only value that differs between the label and combo blocks.
        m[1].setEst_W_C(1);
        m[1].setEst_H_F(0);
        m[1].setEstComp(GridBagConstraints.BOTH);
        m[1].setEspaciado_Ext(2, 2, 2, 2);
        m[1].setDir(GridBagConstraints.CENTER);
        m[1].agregar(cmb[0]);
        
        //(Label) State
        m[1].setFila(1);
        m[1].setColumna(0);
        m[1].setTm_Filas(1);
        m[1].setTm_Columnas(1);
        m[1].setEst_W_C(0);
        m[1].setEst_H_F(0);
        m[1].setEstComp(GridBagConstraints.BOTH);
        m[1].setEspaciado_Ext(2, 2, 2, 2);
        m[1].setDir(GridBagConstraints.CENTER);
        m[1].agregar(lbs[1]);
        
        //(Combobox) State
        m[1].setFila(1);
        m[1].setColumna(1);
        m[1].setTm_Filas(1);
        m[1].setTm_Columnas(1);
        m[1].setEst_W_C(1);
        m[1].setEst_H_F(0);
        m[1].setEstComp(GridBagConstraints.BOTH);
        m[1].setEspaciado_Ext(2, 2, 2, 2);
        m[1].setDir(GridBagConstraints.CENTER);
        m[1].agregar(cmb[1]);
     
    }
    
    private void pCalc(){
        p[2].getPanel().setPreferredSize(new Dimension(200, 60));
        p[2].getPanel().setLayout(new GridBagLayout());
        m[2].setC(c[2]);
        m[2].setCompM(p[2].getPanel());
        
        //Botón para calcular
        JButton calc = new JButton();
        // The action command is set apart from the visible text, so actionPerformed still matches
        // "Calcular" if the label is changed or translated.
        calc.setText("Calcular");  
        calc.addActionListener(this);
        calc.setActionCommand("Calcular");
        calc.setCursor(cursor.mano());
        
        //Incertar botón
        m[2].setFila(0);
        m[2].setColumna(0);
        m[2].setTm_Filas(1);
        m[2].setTm_Columnas(1);
        m[2].setEst_W_C(0);
        m[2].setEst_H_F(0);
        m[2].setEstComp(GridBagConstraints.BOTH);
        m[2].setDir(GridBagConstraints.CENTER);
        m[2].setEspaciado_Ext(2, 2, 2, 2);
        m[2].agregar(calc);
        
    }
    
    private void pExport(){
        p[3].getPanel().setPreferredSize(new Dimension(200, 60));
        p[3].getPanel().setLayout(new GridBagLayout());
        m[3].setC(c[3]);
        m[3].setCompM(p[3].getPanel());
        
        //Opciones de exportación
        exp = new ComboxWithImages(3);
        String[] items={"Seleccione una opción","Excel","Txt"};
        // icons and items are built in parallel, three of each. icons[0] is left null for the
        // prompt item, and Excel and Txt get 25×25 copies.
        ImageIcon[] icons= new ImageIcon[3];
        icons[1]= icon.redim(icon.Excel, 25, 25);
        icons[2]= icon.redim(icon.Txt, 25, 25);
        
        exp.setRenderer(new RendererComboxWithImages(icons,items));
        exp.setCursor(cursor.mano());
        exp.addItemListener(this);
       
        // exp is added with plain add, so the panel's GridBagLayout gives it default constraints
        // and centers it in a single cell.
        p[3].getPanel().add(exp);
        
        
    }

    public void actionPerformed(ActionEvent e) {
        // Matches the command set on the calculate button in pCalc.
        if(e.getActionCommand().equals("Calcular")){}
    }

    public void itemStateChanged(ItemEvent e) {
        // A selection change in a combo fires DESELECTED for the old item and SELECTED for the new
        // one, and this test lets only the second through.
        if(e.getStateChange() == ItemEvent.SELECTED){
            Object source=e.getSource();
            // Compared by reference, since exp is the only component registered with this
            // listener.
            if(source==exp){}
        }
        
    }

	
                    
}
