package WebService;

import org.json.JSONObject;

/**
 * STAND-IN for the licence web service that FenroNex.Licencia and FenroNex.Validar call. The real
 * service can't be had here, and a licence server stand-in always refuses: every request is
 * answered with a refusal, getValue() gives "0" and getValues() no values.
 */
public class Servidor {

	private String value;
	private String[] values;

	/**
	 * Takes the request (the service script and its JSON data) and records the refusal.
	 */
	public void Send(String script, JSONObject data) {
		value = "0";
		values = new String[0];
	}

	public String getValue() {
		return value;
	}

	public String[] getValues() {
		return values;
	}

}
