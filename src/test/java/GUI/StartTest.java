package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import IDM.Ifz_idioma;

import ZALVARO.ZalvaRo;

import java.awt.Choice;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	@After
	public void close() {
		Ui.close();
	}

	private static Properties file(String name) throws Exception {
		Properties p = new Properties();
		try (InputStreamReader r = new InputStreamReader(new FileInputStream("Languages/" + name), StandardCharsets.ISO_8859_1)) {
			p.load(r);
		}
		return p;
	}

	/** The first showing window of the type, waited for. */
	private static <T extends Window> T await(Class<T> type) {
		// Polls every 100 ms for up to 30 seconds; the first showing window of the type is
		// returned.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Ui.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		throw new AssertionError("no " + type.getSimpleName() + " came up");
	}

	@Test
	public void startsThroughTheSplashTheLanguageChoiceAndTheCreditsInTheChosenLanguage() throws Exception {
		Properties t = file("EN.properties");
		main_VLCc.main(new String[0]);
		Choice c = Ui.find(await(Ifz_idioma.class), Choice.class, x -> true);
		StringBuilder credits = new StringBuilder();
		// Ui.other is set before the language is picked, so the credits dialog that follows is
		// seen. The handler only reads the labels and does not dispose the dialog, so act returns
		// only once that dialog has closed on its own.
		Ui.other = d -> {
			if (d instanceof ZalvaRo) Ui.all(d, JLabel.class).forEach(l -> credits.append(l.getText()));
			return true;
		};
		Ui.act(() -> {
			c.select("Ingl\u00e9s");
			// Choice.select fires no item event, so each listener is called by hand with a
			// SELECTED event for the chosen item.
			for (ItemListener l : c.getItemListeners()) l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getSelectedItem(), ItemEvent.SELECTED));
		});
		assertTrue(credits.toString(), credits.toString().contains("Software to assess"));
		Plataforma p = await(Plataforma.class);
		assertEquals(t.getProperty("Titulo"), p.getTitle());
		for (String k : new String[] {"Archivo", "A.salir", "Calcular", "C.VlCC", "C.PI", "C.VG", "C.VS", "C.Index", "ShapeFiles", "Acercad"})
			assertNotNull(k, Ui.find(p.getJMenuBar(), AbstractButton.class, b -> t.getProperty(k).equals(b.getText())));
		Pestanas tabs = Ui.find(p, Pestanas.class, x -> true);
		for (String k : new String[] {"C.PI", "C.VS", "C.Index"}) Ui.menu(p, t.getProperty(k));
		// These last two entries are matched by their literal texts rather than by keys from the
		// properties file.
		Ui.menu(p, "Manual");
		Ui.menu(p, "Autom\u00e1tico");
		// Tabs are checked by component name. The Index entry gives a tab named with VLcc.title
		// but titled IFz.C.Index, and the two VG tabs share VG.Titulo with an M or A suffix.
		String[] names = {t.getProperty("PI.Titulo"), t.getProperty("VS.title"), t.getProperty("VLcc.title"),
				t.getProperty("VG.Titulo") + "M", t.getProperty("VG.Titulo") + "A"};
		assertEquals(names.length, tabs.getTabCount());
		for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getComponentAt(i).getName());
		assertEquals(t.getProperty("IFz.C.Index"), tabs.getTitleAt(2));
	}

	@Test
	public void spanishFileChoosersAndDialogsReadInSpanish() {
		Ui.open(true);
		AtomicReference<JFileChooser> fc = new AtomicReference<>();
		AtomicReference<JOptionPane> op = new AtomicReference<>();
		Ui.act(() -> {
			fc.set(new JFileChooser());
			op.set(new JOptionPane("", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION));
		});
		// The chooser and the pane are built after the Spanish window has opened, and each must
		// carry Spanish button texts.
		for (String b : new String[] {"Abrir", "Cancelar"}) assertNotNull(b, Ui.find(fc.get(), JButton.class, x -> b.equals(x.getText())));
		assertNotNull(Ui.find(op.get(), JButton.class, x -> "S\u00ed".equals(x.getText())));
	}

	@Test
	public void everyTextTheCodeReadsIsInBothLanguageFiles() throws Exception {
		// Only calls whose argument is a single string literal match, so keys built at run time
		// are not checked.
		Pattern key = Pattern.compile("etiqueta\\(\"([^\"]*)\"\\)");
		Properties es = file("ES.properties"), en = file("EN.properties");
		// The sources are found under the basedir property, which must point at the project
		// folder.
		try (Stream<Path> src = Files.walk(Paths.get(System.getProperty("basedir"), "src", "main", "java"))) {
			for (Path f : (Iterable<Path>) src.filter(x -> x.toString().endsWith(".java"))::iterator) {
				Matcher m = key.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				while (m.find()) {
					assertNotNull(f.getFileName() + " " + m.group(1), es.getProperty(m.group(1)));
					assertNotNull(f.getFileName() + " " + m.group(1), en.getProperty(m.group(1)));
				}
			}
		}
	}

	@Test
	public void aboutDialogShowsTheTextsOfTheLanguage() throws Exception {
		Properties t = file("EN.properties");
		Plataforma p = Ui.open(false);
		AtomicReference<String> title = new AtomicReference<>();
		AtomicReference<String> text = new AtomicReference<>();
		// The handler records the title and text of the dialog it is given and disposes it later
		// on the event thread, so that act can settle.
		Ui.other = d -> {
			title.set(d.getTitle());
			text.set(Ui.find(d, JTextPane.class, x -> true).getText());
			SwingUtilities.invokeLater(d::dispose);
			return true;
		};
		Ui.menu(p, t.getProperty("Acercad"));
		assertEquals(t.getProperty("Acercad.tit"), title.get());
		// Runs of whitespace are collapsed, so line breaks in the text pane cannot split the
		// phrase.
		assertTrue(text.get().replaceAll("\\s+", " ").contains("Software to assess the vulnerability of human settlements to climate change"));
	}

}
