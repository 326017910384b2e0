/*
 * Reads hardware identifiers by running a system command and cutting one value out of its output.
 * The constructor picks the command family by whether os.name starts with "w" in any case, and
 * every other system gets macOS commands. Each Get method reads the output into a java.awt.List
 * used as a list of strings and returns one item from it.
 */
package CYTEBEX;

import java.awt.List;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetSeriales {
	
	private String os;
	
	public GetSeriales(){
		
		String sistema= System.getProperty("os.name");
			char inicio= sistema.charAt(0);
			// Only the first character is kept, for example "W" from "Windows 10".
			os=String.valueOf(inicio);
	}

@SuppressWarnings("deprecation")
public String GetIdCPU(){
	
	//s=specification
	
	String s;
	List t = new List();
	
	 	try {
			BufferedReader lector=new BufferedReader(new InputStreamReader(Runtime.getRuntime()
			.exec(os.equalsIgnoreCase("w")? "cmd /c wmic cpu get processorid": "sysctl -a machdep.cpu.feature_bits").getInputStream()));
		      
					 s = null; 
							 // Each pass reads two lines, the one in the condition and the next
							 // one, and stores them joined as one entry.
							 while( ( s = lector.readLine() ) != null ) {
					    	 s+=lector.readLine();
					    	 // On other systems each entry is cut to a fixed range, here indices
					    	 // 26 to 45 (20 characters).
					    	 t.add(os.equalsIgnoreCase("w")? s:s.substring(26,46));
					    	 }  
					    	} catch (IOException e) {
					    		e.printStackTrace(); 
					    	}
	 	// Windows returns the second stored entry and other systems the first, so getItem needs at
	 	// least that many entries.
	 	return t.getItem(os.equalsIgnoreCase("w")? 1:0).toString();
	
}
 
@SuppressWarnings("deprecation")
public String GetIdHDD(){
	
	//s=specification
	
	String s;
	List t = new List();
	
	 	try {
			BufferedReader lector = new BufferedReader(new InputStreamReader(Runtime.getRuntime()
					.exec(os.equalsIgnoreCase("w")? "cmd /c wmic diskdrive 0 get SerialNumber":"networksetup -getmacaddress en0").getInputStream()));
		      
					 s = null; 
							 while( ( s = lector.readLine() ) != null ) {
					    	 s+=lector.readLine();
					    	 t.add(os.equalsIgnoreCase("w")? s:s.substring(18,36));
					    	 		}  
					    	} catch (IOException e) {
					    		e.printStackTrace(); 
					    	}
	 	return t.getItem(os.equalsIgnoreCase("w")? 1:0).toString();
	
}

@SuppressWarnings("deprecation")
public String GetIdMobo(){
	
	//s=specification
	
	String s;
	List t = new List();
	
	 	try {
			BufferedReader lector = new BufferedReader(new InputStreamReader(Runtime.getRuntime()
					.exec(os.equalsIgnoreCase("w")? "cmd /c wmic BASEBOARD get serialNumber": "sysctl hw.model").getInputStream()));
		      
					 s = null; 
							 while( ( s = lector.readLine() ) != null ) {
					    	 s+=lector.readLine();
					    	 t.add(os.equalsIgnoreCase("w")? s:s.substring(10,19));
					    	 }  
					    	} catch (IOException e) {
					    		e.printStackTrace(); 
					    	}
	 	return t.getItem(os.equalsIgnoreCase("w")? 1:0).toString();
	
}

public String getNameUser(){
	
	
	return String.valueOf(System.getProperty("user.name"));

}


}
