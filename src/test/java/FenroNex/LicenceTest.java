/*
 * Tests registration, trial expiry and single-instance start-up, partly by running this class's
 * main in a separate JVM and reading what it prints. The child gets English texts, a chosen hosts
 * file for name resolution and the project's stubs/bin first on PATH. It shares the working
 * directory, so the ini.dat it could write is the one the tests check. clean removes that file and
 * closes all windows before and after each test. The other tests drive Keys, Time and Licencia
 * directly in this JVM through Ui.act.
 */
package FenroNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CYTEBEX.Boot;
import CYTEBEX.Keys;

import GUI.Ui;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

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

	/**
	 * The README example in a child process: prints each message it shows and closes it. With an
	 * argument it leaves out Boot (the test JVM may hold its port), prints the contract of each
	 * registration form, registers U-1234 / KEY-9876 in the first and ends at the second.
	 */
	public static void main(String[] args) {
		boolean register = args.length > 0;
		// The watcher runs on its own thread so it can answer windows while main runs; as a daemon
		// it does not keep the JVM alive after main returns.
		Thread answer = new Thread(() -> {
			Set<Object> seen = new HashSet<>();
			while (true) {
				for (Window w : Window.getWindows()) {
					JOptionPane op = Ui.find(w, JOptionPane.class, x -> true);
					// seen makes each pane and each form handled only once. The message goes to
					// stdout before the pane is closed on the event thread.
					if (w.isShowing() && op != null && seen.add(op)) {
						System.out.println(op.getMessage());
						SwingUtilities.invokeLater(() -> op.setValue(JOptionPane.CLOSED_OPTION));
					}
					if (w instanceof Licencia && w.isShowing() && seen.add(w)) {
						Licencia l = (Licencia) w;
						System.out.println("contract: " + Ui.find(l, JTextPane.class, x -> true).getText());
						// A second form means the first registration did not go through and a form
						// came up again. The child then exits with status 0, which example
						// requires.
						if (seen.stream().filter(Licencia.class::isInstance).count() > 1) System.exit(0);
						SwingUtilities.invokeLater(() -> {
							l.getNuser().setText("U-1234");
							l.getNkey().setText("KEY-9876");
							// The first radio button is the agree choice that enables the register
							// button, as agreeingToTheContractEnablesRegister shows.
							Ui.all(l, JRadioButton.class).get(0).doClick();
							l.getReg().doClick();
						});
					}
				}
				Ui.sleep(100);
			}
		});
		answer.setDaemon(true);
		answer.start();
		// With an argument Boot is skipped. Without one, a refused Boot skips validation entirely,
		// which is what the second-instance test looks for.
		if (register || new Boot("VLcc", "1.0").ejecutar()) {
			ImageIcon logo = new ImageIcon("logos/logo.png");
			new Validar("VLcc", "1.0", "https://shop.example/vlcc", logo, 30);
			// The success line is printed only when ini.dat exists and Time accepts it.
			if (new File("ini.dat").exists() && new Time(true, 30, logo).Run()) System.out.println("licence in force");
		}
	}

	/** Runs main in a child JVM with the given hosts file, the stand-ins first on its PATH. */
	private static String example(String hostsFile, String... args) throws Exception {
		Path hosts = Files.createTempFile("hosts", "");
		Files.write(hosts, hostsFile.getBytes());
		// jdk.net.hosts.file makes the child resolve host names only from the temporary file, so
		// an empty file leaves no name resolvable.
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.language=en", "-Djdk.net.hosts.file=" + hosts, "-Dbasedir=" + System.getProperty("basedir"),
				"-cp", System.getProperty("java.class.path"), LicenceTest.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("PATH", Paths.get(System.getProperty("basedir"), "stubs", "bin") + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.start();
		// The output is read to its end before waitFor, so the child cannot stall on a full pipe.
		// A nonzero exit fails the test with the whole output as the message.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test(timeout = 120000)
	public void registeringWithAConnectionShowsTheContractAndTheServerRefusesTheKey() throws Exception {
		String out;
		// The loopback socket on port 80 takes connections into its backlog even though accept is
		// never called, and the hosts file points the name at loopback, so the child can connect.
		try (ServerSocket web = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
			out = example("127.0.0.1 www.google.com.mx\n", "register");
		}
		assertFalse(out, out.contains("Exception") || out.contains("licence in force"));
		assertTrue(out, out.contains("contract: VLcc 1.0 licence agreement"));
		// The refusal message is followed directly by the second form's contract line, so the form
		// came back after the refusal.
		String refusal = "<html>Invalid user and serial number<p>Retry again</html>\ncontract: VLcc 1.0 licence agreement";
		assertTrue(out, out.contains(refusal));
		assertFalse(Files.exists(ini));
	}

	@Test(timeout = 120000)
	public void validarRefusesWithoutLicenceOrConnectionAndASecondInstanceIsRefused() throws Exception {
		// With an empty hosts file the child reports no connection and writes no ini.dat.
		String first = example("");
		assertTrue(first, first.contains("You do not have an internet connection, you need an internet connection to validate the software"));
		assertFalse(first, first.contains("licence in force"));
		assertFalse(Files.exists(ini));
		// This Boot must run after the first child and before the second. Once it has run here,
		// the child's Boot refuses with its Spanish message, and validation is never reached.
		assertTrue(new Boot("VLcc", "1.0").ejecutar());
		String second = example("");
		assertTrue(second, second.contains("Ya se esta corriendo el software 'VLcc' 1.0 por el momento"));
		assertFalse(second, second.contains("internet"));
	}

	@Test
	public void anExpiredTrialIsStoredEncryptedAndTimeRefusesIt() throws Exception {
		// A start date 31 days back, one day more than the 30 passed to Time below.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)));
		Keys k = new Keys();
		for (String v : new String[] {"USUARIO", "CLAVE", date, "PRUEBA"}) k.escribe(v);
		List<String> lines = Files.readAllLines(ini);
		// There are four lines, and neither the user name nor PRUEBA appears in plain text, since
		// Keys stores each value encrypted.
		assertTrue(lines.size() == 4 && lines.stream().noneMatch(l -> l.contains("USUARIO") || l.contains("PRUEBA")));
		// leer gives the four values back, plus a trailing null slot.
		assertArrayEquals(new String[] {"USUARIO", "CLAVE", date, "PRUEBA", null}, new Keys().leer());
		AtomicBoolean run = new AtomicBoolean(true);
		// Time runs inside act so that its one message is recorded and closed; Run must return
		// false.
		List<String> shown = Ui.act(() -> run.set(new Time(true, 30, new ImageIcon()).Run()));
		assertFalse(run.get());
		assertTrue(shown.toString(), shown.size() == 1 && shown.get(0).startsWith("Sorry your trial license is over"));
	}

	@Test
	public void agreeingToTheContractEnablesRegister() {
		AtomicReference<Licencia> l = new AtomicReference<>();
		Ui.act(() -> l.set(new Licencia("VLcc", "1.0", new ImageIcon())));
		List<JRadioButton> agree = Ui.all(l.get(), JRadioButton.class);
		// Register starts disabled and then follows the two radio buttons: the first enables it
		// and the second disables it again.
		assertFalse(l.get().getReg().isEnabled());
		Ui.act(agree.get(0)::doClick);
		assertTrue(l.get().getReg().isEnabled());
		Ui.act(agree.get(1)::doClick);
		assertFalse(l.get().getReg().isEnabled());
	}

	@Test
	public void rightClickOnAFieldPastesTheClipboardThroughItsMenu() {
		AtomicReference<Licencia> l = new AtomicReference<>();
		Ui.act(() -> l.set(new Licencia("VLcc", "1.0", new ImageIcon())));
		JTextField f = l.get().getNuser();
		Ui.act(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("ABCDE"), null);
			// A right-button press marked as a popup trigger, followed by its release, opens the
			// field's context menu.
			f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
		});
		Action paste = f.getActionMap().get("paste-from-clipboard");
		// Every window is searched for a showing item whose action is the field's own paste
		// action, since the popup may sit in a window of its own or inside the form.
		JMenuItem item = Arrays.stream(Window.getWindows()).map(w -> Ui.find(w, JMenuItem.class, i -> i.getAction() == paste && i.isShowing()))
				.filter(Objects::nonNull).findFirst().get();
		Ui.act(item::doClick);
		assertEquals("ABCDE", f.getText());
	}

}
