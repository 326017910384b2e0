/*
 * Returns the platform's predefined hand and wait cursors, looked up on each call.
 */
package FUNCTION;

import java.awt.Cursor;

public class Cursores {
	public Cursor mano(){
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}
	public Cursor espera(){
		return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}
}
