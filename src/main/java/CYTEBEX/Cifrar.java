package CYTEBEX;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the licence values that Keys writes one per line into ini.dat and that
 * Validar.Registry stores. addKey must run first; desencriptar(encriptar(x)) gives x back under
 * the same key.
 */
public class Cifrar {

	private SecretKeySpec llave;
	private SecureRandom azar = new SecureRandom();

	/**
	 * The AES-128 key is the first 16 bytes of the SHA-256 of the text.
	 */
	public void addKey(String clave) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(clave.getBytes(StandardCharsets.UTF_8));
			llave = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One line of Base64: a random 12-byte IV followed by the AES/GCM cipher text.
	 */
	public String encriptar(String texto) {
		try {
			byte[] iv = new byte[12];
			azar.nextBytes(iv);
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, llave, new GCMParameterSpec(128, iv));
			byte[] cifrado = aes.doFinal(texto.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cifrado.length).put(iv).put(cifrado).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Throws IllegalStateException when the text was not made by encriptar under this key.
	 */
	public String desencriptar(String texto) {
		try {
			byte[] datos = Base64.getDecoder().decode(texto);
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			aes.init(Cipher.DECRYPT_MODE, llave, new GCMParameterSpec(128, datos, 0, 12));
			return new String(aes.doFinal(datos, 12, datos.length - 12), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalStateException(e);
		}
	}

}
