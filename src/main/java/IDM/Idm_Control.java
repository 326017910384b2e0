/*
 * Holds the interface texts as its own Properties entries. The constructor sets the Swing dialog
 * locale from the language flag, LoadText reads the matching ES or EN file from the Languages
 * folder, and etiqueta looks labels up by key. LoadText must run before etiqueta, which otherwise
 * returns null for every key.
 */
package IDM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Idm_Control extends Properties{

    private static final long serialVersionUID = 152215561482582132L;
    private boolean idm;

    public Idm_Control(boolean idm){
        this.idm = idm;
        if(idm){            
            // setDefaultLocale is static, so the choice applies to every file chooser and option
            // pane created after this constructor, not only to this object.
            JFileChooser.setDefaultLocale(new Locale("es", "ES"));
            JOptionPane.setDefaultLocale(new Locale("es", "ES"));            
        }else{                
            JFileChooser.setDefaultLocale(Locale.ENGLISH);
            JOptionPane.setDefaultLocale(Locale.ENGLISH);
        }
    }

    public void getProperties(String archivo){
        try {
        	Path currentRelativePath = Paths.get("");
        	String ruta = currentRelativePath.toAbsolutePath().toString() + File.separator;
            // Files are read as ISO-8859-1, so other characters must be written as unicode
            // escapes. On failure the user is told, and every label stays null.
        	try (InputStreamReader in = new InputStreamReader(new FileInputStream(ruta +"Languages/"+ archivo),"ISO-8859-1")) {
        		// load adds to the current entries, so a second call keeps the old keys and
        		// replaces only the ones the new file repeats.
        		this.load(in);
        	}
        }catch (IOException ex) {
            ex.printStackTrace();            
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void LoadText(){
        if(isIdm()){
            getProperties("ES.properties");
        }else{
            getProperties("EN.properties");
        }
    }

    public boolean isIdm() {
        return idm;
    }

    public String etiqueta(String etiqueta){
        return this.getProperty(etiqueta);
    }

}
