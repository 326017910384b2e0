/*
 * Program entry point; it only constructs a Splash.
 */
package GUI;

import ZALVARO.Splash;

public class main_VLCc{

	public static void main(String args[]){
		new Splash();
	}

}
