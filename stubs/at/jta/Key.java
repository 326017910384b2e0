package at.jta;

/**
 * STAND-IN for an open registry key of the Windows registry library (see Regor): the hive and
 * the path of the key.
 */
public class Key {

	final int hive;
	final String path;

	Key(int hive, String path) {
		this.hive = hive;
		this.path = path;
	}

	String name() {
		return hive + "\\" + path;
	}

}
