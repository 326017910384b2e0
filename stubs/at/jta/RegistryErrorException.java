package at.jta;

/**
 * STAND-IN for the error type of the Windows registry library that FenroNex.Validar uses (see
 * Regor).
 */
public class RegistryErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegistryErrorException(String message) {
		super(message);
	}

}
