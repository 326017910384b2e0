/*
 * Runs an external Python interpreter with one argument and keeps everything it prints to standard
 * output, which getRequest then returns. The interpreter path comes from properties.ini.
 * StringEngine instead evaluates code in an in-process script engine registered as "python".
 */
package CALC;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

import org.ini4j.Ini;

public class ArcPy {
	private String request=null;

	public void CommandLine(String s) throws IOException{
		// Each call collects only this run's output.
		request="";
		try {
			Ini ini=new Ini(new File("properties.ini"));
			
			// The path is read from key Interprete in section Selection, with each '*' turned into
			// a backslash, so "C:*py*python.exe" becomes "C:\py\python.exe"; s is passed as the
			// only argument.
			Process pr=Runtime.getRuntime().exec(new String[]{ini.get("Selection", "Interprete").replace('*','\\'),s});
			
			BufferedReader bfr=new BufferedReader(
			                        new InputStreamReader(pr.getInputStream()));

			String line="\n";
			
			// Only standard output is read, and each line is stored with a trailing newline.
			while((line=bfr.readLine())!=null){
				request=request+line+"\n";
			}
			bfr.close();
			pr.destroy();
			
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "<html>No se ha localizado el interprete de python"
					+ "<br>Verifica la ruta del interprete de python en el menú shapefiles</html>"
					, "Error", JOptionPane.ERROR_MESSAGE);
			
		}
	}
	
	public void StringEngine(String...st) throws ScriptException{
		
	     // Needs a script engine registered under the name "python" on the classpath.
	     ScriptEngine engine = new ScriptEngineManager().getEngineByName("python");
	     
	     engine.eval("import sys");
		 engine.eval("print sys.version");	     
	     
		}
		

	
	
	public void Scriptjython(String...string){
		
	
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
	

}
