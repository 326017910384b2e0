/*
 * Returns 14-point Arial, plain for general text and bold for annotations, as a new Font on each
 * call.
 */
package FUNCTION;

import java.awt.Font;

public class Fuentes {
	
	public Font Texto_General(){
		return new Font("Arial", Font.PLAIN, 14);
	}
	public Font Texto_Annotations(){
		return new Font("Arial", Font.BOLD, 14);
	}
}
