package FenroNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CYTEBEX.Keys;

import GUI.Ui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenceTest {

	private final Path ini = Paths.get("ini.dat");

	@Before
	@After
	public void clean() throws Exception {
		Ui.close();
		Files.deleteIfExists(ini);
	}

	private static void licence(String type, int daysAgo) {
		Keys k = new Keys();
		k.escribe("USUARIO");
		k.escribe("CLAVE");
		k.escribe(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo))));
		k.escribe(type);
	}

	@Test
	public void keysWriteIniDatEncryptedAndReadItBack() throws Exception {
		licence("COMPLETA", 0);
		List<String> lines = Files.readAllLines(ini);
		assertTrue(lines.size() == 4 && lines.stream().noneMatch(l -> l.contains("USUARIO") || l.contains("COMPLETA")));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertArrayEquals(new String[] {"USUARIO", "CLAVE", today, "COMPLETA", null}, new Keys().leer());
	}

	@Test
	public void timePassesAFullLicenceAndATrialInsideItsDays() throws Exception {
		licence("COMPLETA", 400);
		assertTrue(new Time(true, 30, new ImageIcon()).Run());
		Files.delete(ini);
		licence("PRUEBA", 30);
		assertTrue(new Time(true, 30, new ImageIcon()).Run());
	}

	@Test
	public void agreeingToTheContractEnablesRegister() {
		AtomicReference<Licencia> l = new AtomicReference<>();
		Ui.act(() -> l.set(new Licencia("VLcc", "1.0", new ImageIcon())));
		List<JRadioButton> agree = Ui.all(l.get(), JRadioButton.class);
		assertFalse(l.get().getReg().isEnabled());
		Ui.act(agree.get(0)::doClick);
		assertTrue(l.get().getReg().isEnabled());
		Ui.act(agree.get(1)::doClick);
		assertFalse(l.get().getReg().isEnabled());
	}

}
