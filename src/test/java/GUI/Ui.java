package GUI;

import IDM.Idm_Control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Test helper: lays the run-time files in the tests' working directory, opens the main window,
 * runs UI actions on the event thread and answers the dialogs they open (messages are recorded
 * and closed, file choosers get {@link #file} or are cancelled without one, input dialogs {@link #input}, other dialogs go to
 * {@link #other}).
 */
public final class Ui {

	public static File file;
	public static String input;
	public static Predicate<JDialog> other;
	/** Answers the option panes it accepts, before the default answer. */
	public static Predicate<JOptionPane> pane;
	private static final Set<Object> handled = Collections.newSetFromMap(new WeakHashMap<>());

	static {
		restore();
	}

	/** Copies the program's run-time files from the project into the working directory. */
	public static void restore() {
		try {
			Path base = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();
			Path here = Paths.get("").toAbsolutePath();
			if (base.equals(here)) throw new IllegalStateException("tests must not run in the project folder");
			for (String d : new String[] {"Languages", "iconos", "logos", "Iconos", "Logos"})
				FileUtils.copyDirectory(base.resolve(d).toFile(), here.resolve(d).toFile());
			for (String f : new String[] {"properties.ini", "properties_.ini", "stubs/arcgis.py", "Contrato_ES.doc", "Contrato_EN.doc"}) {
				Files.createDirectories(here.resolve(f).getParent());
				Files.copy(base.resolve(f), here.resolve(f), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
			Files.createDirectories(here.resolve("data"));
			Files.createDirectories(here.resolve("out"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The language texts as the program loads them. */
	public static Idm_Control texts(boolean spanish) {
		Idm_Control idm = new Idm_Control(spanish);
		idm.LoadText();
		return idm;
	}

	/** Starts the main window as the language window does, and returns it. */
	public static Plataforma open(boolean spanish) {
		AtomicReference<Plataforma> p = new AtomicReference<>();
		act(() -> p.set(new Plataforma(new Idm_Control(spanish))));
		return p.get();
	}

	/** Closes every window and forgets the dialog answers. */
	public static void close() {
		file = null;
		input = null;
		other = null;
		pane = null;
		act(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/** Clicks the menu entry (or menu bar button) whose text is the given one. */
	public static List<String> menu(Plataforma p, String text) {
		AbstractButton b = find(p.getJMenuBar(), AbstractButton.class, x -> text.equals(x.getText()));
		return act(b::doClick);
	}

	/** Clicks the button of the given action command. */
	public static List<String> click(Container c, String command) {
		AbstractButton b = find(c, AbstractButton.class, x -> command.equals(x.getActionCommand()));
		return act(b::doClick);
	}

	/** Chooses the file with the panel's Buscar button and reads it with Cargar. */
	public static List<String> load(Container panel, File f) {
		file = f;
		click(panel, "Buscar");
		return click(panel, "Cargar");
	}

	/**
	 * Chooses f and presses Calcular before Cargar, cancels a second chooser and presses Cargar,
	 * then reads the unreadable file u: the messages of each of the three steps.
	 */
	public static List<List<String>> readSteps(Container panel, File f, File u) {
		file = f;
		click(panel, "Buscar");
		List<String> calculated = click(panel, "Calcular");
		file = null;
		click(panel, "Buscar");
		return Arrays.asList(calculated, click(panel, "Cargar"), load(panel, u));
	}

	/**
	 * Runs the action on the event thread, answers the dialogs it opens and returns once it has
	 * ended and no dialog has been open for half a second. Returns the messages shown.
	 */
	public static List<String> act(Runnable action) {
		List<String> messages = Collections.synchronizedList(new ArrayList<>());
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> error = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				error.set(t);
			} finally {
				done.set(true);
			}
		});
		long deadline = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 10) {
			boolean open = answer(messages);
			quiet = done.get() && !open ? quiet + 1 : 0;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("the UI did not settle; messages " + messages);
			sleep(50);
		}
		if (error.get() != null) throw new AssertionError(error.get());
		return new ArrayList<>(messages);
	}

	private static boolean answer(List<String> messages) {
		boolean open = false;
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			open = true;
			JDialog d = (JDialog) w;
			JOptionPane op = find(d, JOptionPane.class, x -> true);
			JFileChooser fc = find(d, JFileChooser.class, x -> true);
			Object key = op != null ? op : fc != null ? fc : d;
			if (handled.contains(key)) continue;
			if (op != null) {
				handled.add(op);
				if (pane != null && pane.test(op)) continue;
				Object m = op.getMessage();
				messages.add(m instanceof Object[] ? Arrays.toString((Object[]) m) : String.valueOf(m));
				SwingUtilities.invokeLater(() -> {
					if (op.getWantsInput()) op.setInputValue(input);
					op.setValue(op.getWantsInput() && input != null ? JOptionPane.OK_OPTION : JOptionPane.CLOSED_OPTION);
				});
			} else if (fc != null) {
				handled.add(fc);
				SwingUtilities.invokeLater(() -> {
					fc.setSelectedFile(file);
					if (file == null) fc.cancelSelection();
					else fc.approveSelection();
				});
			} else if (other != null && other.test(d)) {
				handled.add(d);
			}
		}
		return open;
	}

	/** The first component of the type that matches, searching menus too; null when none. */
	public static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		List<T> all = all(c, type);
		return all.stream().filter(test).findFirst().orElse(null);
	}

	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(c, type, out);
		return out;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> out) {
		if (type.isInstance(c)) out.add(type.cast(c));
		if (c instanceof JMenu) for (Component m : ((JMenu) c).getMenuComponents()) collect(m, type, out);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) collect(k, type, out);
	}

	/** Default census values of a locality; kv pairs override them. */
	public static Map<String, String> locality(String ent, String mun, String loc, String key, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("NOM_ENT", ent);
		r.put("NOM_MUN", mun);
		r.put("NOM_LOC", loc);
		r.put("LONGITUD", "-101.0");
		r.put("LATITUD", "19.7");
		r.put("ALTITUD", "1900");
		String[] census = {"POBTOT", "1000", "TVIVPARHAB", "250", "PSINDER", "100", "P5_HLI", "0", "GRAPROES", "800",
				"P_15YMAS", "100", "VPH_AGUAFV", "10", "VPH_NODREN", "10", "VPH_S_ELEC", "5", "VPH_PISOTI", "10",
				"POB0_14", "300", "POB65_MAS", "50", "POB15_64", "600", "P_5YMAS", "900", "HOGJEF_F", "50",
				"TOTHOG", "250", "P15YM_AN", "20", "PCON_LIM", "30", "VPH_TELEF", "50", "VPH_CEL", "100",
				"VPH_INTER", "50", "VIVTOT", "250"};
		for (int i = 0; i < census.length; i += 2) r.put(census[i], census[i + 1]);
		r.put("ENTIDAD", key.substring(0, 2));
		r.put("MUN", key.substring(2, 5));
		r.put("LOC", key.substring(5));
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	/** An .xls sheet: the keys of the first row as the header row, then the rows' values. */
	public static File xls(File f, List<Map<String, String>> rows) throws Exception {
		WritableWorkbook w = Workbook.createWorkbook(f);
		WritableSheet s = w.createSheet("ITER", 0);
		List<String> header = new ArrayList<>(rows.get(0).keySet());
		for (int j = 0; j < header.size(); j++) {
			s.addCell(new Label(j, 0, header.get(j)));
			for (int i = 0; i < rows.size(); i++) s.addCell(new Label(j, i + 1, rows.get(i).get(header.get(j))));
		}
		w.write();
		w.close();
		return f;
	}

	/** A .dbf table with one character field for each key of the first row. */
	public static File dbf(File f, List<Map<String, String>> rows) throws Exception {
		List<String> header = new ArrayList<>(rows.get(0).keySet());
		DBFField[] fields = new DBFField[header.size()];
		for (int j = 0; j < fields.length; j++) fields[j] = new DBFField(header.get(j), DBFDataType.CHARACTER, 60);
		try (FileOutputStream out = new FileOutputStream(f)) {
			DBFWriter w = new DBFWriter(out);
			w.setFields(fields);
			for (Map<String, String> r : rows) w.addRecord(header.stream().map(r::get).toArray());
			w.close();
		}
		return f;
	}

	/**
	 * The GIS stand-in's layers in data/, named as in properties.ini: the localities (CLAVE,
	 * LONGITUD, LATITUD, slope, NOMBRE, VALOR_N), the destinations (LONGITUD, LATITUD) and the
	 * network dataset.
	 */
	public static void layers(String[][] localities, String[][] destinations) throws IOException {
		StringBuilder l = new StringBuilder("CLAVE,LONGITUD,LATITUD,slope,NOMBRE,VALOR_N\n");
		for (String[] r : localities) l.append(String.join(",", r)).append('\n');
		StringBuilder d = new StringBuilder("LONGITUD,LATITUD\n");
		for (String[] r : destinations) d.append(String.join(",", r)).append('\n');
		Files.write(Paths.get("data", "localidades.csv"), l.toString().getBytes("UTF-8"));
		Files.write(Paths.get("data", "destinos.csv"), d.toString().getBytes("UTF-8"));
		Files.write(Paths.get("data", "red_ND.nd"), new byte[0]);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Ui() {
	}

}
