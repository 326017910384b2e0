/*
 * Two paths lead to the same result: a change of the Choice reaches itemStateChanged, and the
 * Enter key reaches the key listener. Enter also confirms the item already shown, including the
 * first one, which is selected when the window opens.
 */
package IDM;

import FUNCTION.Fuentes;
import FUNCTION.Seleccion;

import ICON.Iconos;

import ZALVARO.ZalvaRo;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * Startup window. It picks the language, opens ZalvaRo with the matching Idm_Control and then
 * disposes itself.
 */
public class Ifz_idioma extends JFrame implements ItemListener {

    private static final long serialVersionUID = -2146331053993457627L;
    /**
     * Position matters: item 0 maps to Spanish (true) and any other item maps to English.
     */
    private String[] Idiomas = {"Español", "Inglés"};
    private Choice Lista;
    private Idm_Control Idm;
    private Fuentes font = new Fuentes();

    public Ifz_idioma() {
        setIconImage(new Iconos().Climate.getImage());
        setTitle("Seleccione un idioma");        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(330, 80);
        // With no layout manager, the Choice is placed only by its setBounds call.
        setLayout(null);
        setResizable(false);
        setLocationRelativeTo(null);
        toFront();
        setAlwaysOnTop(true);
        

        Lista = new Choice();
        Lista.setFont(font.Texto_General());
        for (int i = 0; i < Idiomas.length; i++) {
            Lista.add(Idiomas[i]);
        }
        Lista.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                // Seleccion is given the Choice and every released key before the Enter test.
                Seleccion select = new Seleccion();
                select.datos(Lista, evt);
                select.select();
                // For Enter, getKeyChar returns '\n', which equals VK_ENTER (10). The else branch
                // sends any item other than Español to English.
                if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
                    if (Lista.getSelectedItem().equalsIgnoreCase(Idiomas[0])) {
                        Idm = new Idm_Control(true);
                        new ZalvaRo(Idm);
                        dispose();
                        
                    } else {                        
                        Idm = new Idm_Control(false);
                        new ZalvaRo(Idm);
                        dispose();
                        
                    }


                }
            }
        });
        Lista.setBounds(30, 10, 160, 50);
        Lista.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        Lista.addItemListener(this);
        add(Lista);

        setVisible(true);
    }

    
    /**
     * Both tests compare the selected item with the array entries and ignore case. Each match
     * builds its own Idm_Control, opens ZalvaRo and disposes the window.
     */
    public void itemStateChanged(ItemEvent e) {
        if (((Choice) e.getItemSelectable()).getSelectedItem().equalsIgnoreCase(Idiomas[0])) {
            Idm = new Idm_Control(true);
            new ZalvaRo(Idm);
            dispose();
        }
        if (((Choice) e.getItemSelectable()).getSelectedItem().equalsIgnoreCase(Idiomas[1])) {
            Idm = new Idm_Control(false);
            new ZalvaRo(Idm);
            dispose();
        }
    }

}
