package at.jta;

/**
 * STAND-IN for an open registry key of the Windows registry library (see Regor): its full name,
 * the hive and the path.
 */
public class Key {

	final String name;

	Key(int hive, String path) {
		this.name = hive + "\\" + path;
	}

}
