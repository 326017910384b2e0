/*
 * Loads all of its icon, logo and banner fields at construction from the iconos and logos folders
 * under the JVM's working directory, and redim returns resized copies for buttons, tabs and
 * dialogs. Callers create their own instance and read the public fields directly, so each new
 * Iconos reads every image file again.
 */
package ICON;

import java.awt.Image;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ImageIcon;

/**esta clase se encarga de cargar las imagenes y cambiar su tamaño 
 * para presentarlas como iconos*/

public class Iconos {

	/**
	 * Paths.get("") made absolute is the directory the program was started from, so starting it
	 * elsewhere breaks every path built below.
	 */
	Path currentRelativePath = Paths.get("");
	private String ruta = currentRelativePath.toAbsolutePath().toString() + File.separator;
	private String ruta0 = ruta + "iconos/";
	private String ruta1 = ruta + "logos/";

	/** Iconos */
	public ImageIcon PI;
	public ImageIcon VG;
	public ImageIcon VS;
	public ImageIcon CC;
	public ImageIcon Calc;
	public ImageIcon Folder;
	public ImageIcon Climate;
	public ImageIcon Shape;
	public ImageIcon Exit, About;
	public ImageIcon Facebook;

	/** Logos */
	public ImageIcon Skiu, CIGA, UNAM;

	/** Banners */
	public ImageIcon Banner, Logo;

	/** Iconos */
	public ImageIcon Warning;
	public ImageIcon Ok;

	public ImageIcon Excel;
	public ImageIcon Txt;
	public ImageIcon paste;
	public ImageIcon TextField;
	public ImageIcon cerrar;
	

	/**
	 * A missing file does not throw; ImageIcon reports a failed load and a size of -1, so a wrong
	 * name shows up only as a blank icon.
	 */
	public Iconos() {
		Calc = new ImageIcon(ruta0 + "calculator.png");
		Folder = new ImageIcon(ruta0 + "folder.png");
		Climate = new ImageIcon(ruta0 + "Climate.png");
		PI = new ImageIcon(ruta0 + "school.png");
		VG = new ImageIcon(ruta0 + "geology.png");
		VS = new ImageIcon(ruta0 + "earthquake.png");
		CC = new ImageIcon(ruta0 + "climate_change.png");
		Exit = new ImageIcon(ruta0 + "x-button.png");
		About = new ImageIcon(ruta0 + "ecologism.png");
		Warning = new ImageIcon(ruta0 + "warning.png");
		Ok = new ImageIcon(ruta0 + "ok.png");
		Facebook = new ImageIcon(ruta0 + "facebook.png");
		Excel = new ImageIcon(ruta0 + "excel.png");
		Txt = new ImageIcon(ruta0 + "txt.png");
		Skiu = new ImageIcon(ruta1 + "Skiu.png");
		CIGA = new ImageIcon(ruta1 + "CIGA.png");
		UNAM = new ImageIcon(ruta1 + "UNAM.png");
		Logo = new ImageIcon(ruta1 + "logo.png");
		Banner = new ImageIcon(ruta1 + "banner_climate_change copia.jpg");
		Shape = new ImageIcon(ruta0 + "shp.png");
		paste = new ImageIcon(ruta0 + "paste.png");
		TextField = new ImageIcon(ruta0 + "text-field.png");
		cerrar = new ImageIcon(ruta0 + "cerrar.png");
		
		
	}

	/*
	 * Cambia el tamaño de la imagen para presentarla en forma de icono
	 */
	public ImageIcon redim(ImageIcon Imagen, int w, int h) {
		// The source icon is left as is and a new scaled image is wrapped; for example,
		// redim(Warning, 30, 30) gives a 30×30 copy. A negative w or h keeps the aspect ratio, and
		// zero for either throws IllegalArgumentException.
		return (new ImageIcon(Imagen.getImage().getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING)));
	}

}
