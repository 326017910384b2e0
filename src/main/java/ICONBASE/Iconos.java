/*
 * Smaller icon set that loads six images into public fields from folders named relative to the
 * working directory, and scales them on request with redim in the same way as ICON.Iconos.
 */
package ICONBASE;

import java.awt.Image;

import javax.swing.ImageIcon;

public class Iconos {

    
    /**
     * With no leading path, the file system resolves these folders against the current working
     * directory.
     */
    private String ruta="Iconos/";
    private String ruta1="Logos/";
    
    public ImageIcon load;
    public ImageIcon shop;
    public ImageIcon ok;
    public ImageIcon copy;
    public ImageIcon paste;
    public ImageIcon skiu;
    
    public Iconos(){
        // The icons are plain files under Iconos/ and Logos/ and load on every system.
        load=new ImageIcon(ruta+"loading.gif");
        ok=new ImageIcon(ruta+"bien.png");
        shop=new ImageIcon(ruta+"comprar.png");
        skiu=new ImageIcon(ruta1+"Skiu.png");
        copy=new ImageIcon(ruta+"copiar.png");
        paste=new ImageIcon(ruta+"pegar.png");
        
    }
    
    public ImageIcon redim(ImageIcon imagen, int w, int h){
		return(new ImageIcon(imagen.getImage().getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING)));
	}
    

}
