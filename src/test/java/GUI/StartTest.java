package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

	@Test
	public void mainWindowShowsTheMenusAndTabsOfTheChosenLanguage() throws Exception {
		for (String lang : new String[] {"ES", "EN"}) {
			Properties t = file(lang + ".properties");
			Plataforma p = Ui.open(lang.equals("ES"));
			assertEquals(t.getProperty("Titulo"), p.getTitle());
			for (String k : new String[] {"Archivo", "A.salir", "Calcular", "C.VlCC", "C.PI", "C.VG", "C.VS", "C.Index", "ShapeFiles", "Acercad"})
				assertNotNull(lang + " " + k, Ui.find(p.getJMenuBar(), AbstractButton.class, b -> t.getProperty(k).equals(b.getText())));
			Pestauf1as tabs = Ui.find(p, Pestauf1as.class, x -> true);
			for (String k : new String[] {"C.PI", "C.VS", "C.Index"}) Ui.menu(p, t.getProperty(k));
			Ui.menu(p, "Manual");
			Ui.menu(p, "Autom\u00e1tico");
			String[] names = {t.getProperty("PI.Titulo"), t.getProperty("VS.title"), t.getProperty("VLcc.title"),
					t.getProperty("VG.Titulo") + "M", t.getProperty("VG.Titulo") + "A"};
			assertEquals(names.length, tabs.getTabCount());
			for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getComponentAt(i).getName());
			assertEquals(t.getProperty("IFz.C.Index"), tabs.getTitleAt(2));
			Ui.close();
		}
	}

	@Test
	public void everyTextTheCodeReadsIsInBothLanguageFiles() throws Exception {
		Pattern key = Pattern.compile("etiqueta\\(\"([^\"]*)\"\\)");
		Properties es = file("ES.properties"), en = file("EN.properties");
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
		Ui.other = d -> {
			title.set(d.getTitle());
			text.set(Ui.find(d, JTextPane.class, x -> true).getText());
			SwingUtilities.invokeLater(d::dispose);
			return true;
		};
		Ui.menu(p, t.getProperty("Acercad"));
		assertEquals(t.getProperty("Acercad.tit"), title.get());
		assertTrue(text.get().replaceAll("\\s+", " ").contains("Software to assess the vulnerability of human settlements to climate change"));
	}

}
