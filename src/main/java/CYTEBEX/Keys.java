/*
 * Stores short text lines in ini.dat in the working directory and reads them back, each line
 * passed through a Cifrar instance. The key is added before every write and every read. escribe
 * appends one encrypted line per call, and leer decrypts the lines in file order.
 */
package CYTEBEX;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Keys {

	private Cifrar aes= new Cifrar();

	Path currentRelativePath = Paths.get("");
	/**
	 * Captured once per Keys object, so a later change of working directory does not move the
	 * file.
	 */
	String s =currentRelativePath.toAbsolutePath().toString()+File.separator;

	
	private void Key(){

		aes.addKey("CHANGE_ME_KEY");
	
	}
	

	
	/*Escribir*/

	public void escribe(String text){
		
		try {
       
			File f = new File(s+"ini.dat");
			// The true flag opens the file in append mode, so earlier lines are kept.
			FileOutputStream  fos = new FileOutputStream (f,true);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter salida = new BufferedWriter(osw);

            Key();
			String txc=aes.encriptar(text);
			
			salida.write(txc);
			salida.newLine();
			salida.flush();

			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}

	/*Leer*/
	public String[] leer(){

		File f = null;
		FileReader osw=null;
		try {
			f = new File(s+"ini.dat");
			osw=new FileReader(f);
			BufferedReader salida = new BufferedReader(osw);

			String linea; 
			// Holds up to five decrypted lines in file order; slots past the last line read stay
			// null.
			String[] arry=new String[5];
			int i=0;
			Key();
			
			while((linea=salida.readLine())!=null){
				
				arry[i]=aes.desencriptar(linea);	
				i++;

			}

			return arry;

		} catch (FileNotFoundException e)
		{ e.printStackTrace(); 
		// A missing ini.dat returns null, the same as any other read failure.
		return null;
		}catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			try {

				if(osw!=null)
					osw.close();
				    f.exists();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}


}
