package at.jta;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Windows registry library that FenroNex.Validar.Registry uses. No registry
 * serves that library and there is no Windows registry here, so keys and their string values are
 * kept in memory for the life of the program, with only the members Validar calls.
 */
public class Regor {

	public static final int HKEY_CURRENT_USER = 0x80000001;

	private static final Map<String, Map<String, String>> REGISTRY = new HashMap<>();

	/**
	 * The key, or null while it is absent.
	 */
	public Key openKey(int hive, String path) throws RegistryErrorException {
		Key key = new Key(hive, path);
		synchronized (REGISTRY) {
			return REGISTRY.containsKey(key.name) ? key : null;
		}
	}

	public void createKey(int hive, String path) throws RegistryErrorException {
		synchronized (REGISTRY) {
			REGISTRY.putIfAbsent(new Key(hive, path).name, new HashMap<>());
		}
	}

	public void saveValue(Key key, String name, String value) throws RegistryErrorException {
		synchronized (REGISTRY) {
			values(key).put(name, value);
		}
	}

	/**
	 * The value, or null when the key holds no value of that name.
	 */
	public String readValueAsString(Key key, String name) throws RegistryErrorException {
		synchronized (REGISTRY) {
			return values(key).get(name);
		}
	}

	private Map<String, String> values(Key key) throws RegistryErrorException {
		Map<String, String> values = REGISTRY.get(key.name);
		if (values == null) {
			throw new RegistryErrorException("Key not found: " + key.name);
		}
		return values;
	}

}
