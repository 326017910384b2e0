package FUNCTION;

import java.awt.Font;

public class Fuentes {
	
	/**
	 * Each call returns a new 14-point Arial font. Texto_Annotations is the bold variant.
	 */
	public Font Texto_General(){
		Font fuente = new Font("Arial", Font.PLAIN, 14);
		return fuente;
	}
	public Font Texto_Annotations(){
		Font fuente = new Font("Arial", Font.BOLD, 14);
		return fuente;
	}
}
