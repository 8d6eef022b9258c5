package unitTests;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import gui.AppManager;
import junit.framework.AssertionFailedError;

/**
 * Drives the program's window as a user does: buttons, dialogs, file choosers and table cells.
 */
public class Gui {

	/** Starts the program as its main does, unless it runs already. */
	static void start() throws Exception {
		// Each test class calls start(); the window is opened only by the first call in the JVM.
		if (find(JFrame.class, f -> true) == null)
			AppManager.main(new String[0]);
		waitFor(() -> find(JButton.class, b -> b.getText().equals("New program")));
	}

	/** Clicks "New program", confirming when asked, and waits for the tables. */
	static void newProgram() throws Exception {
		// Read before the click, since creating a program changes isFirstRun.
		boolean ask = !AppManager.isFirstRun();
		JFrame old = frame();
		click("New program");
		if (ask)
			answer(JOptionPane.YES_OPTION);
		// New program opens a new frame, so the wait needs a frame other than the old one, holding
		// the table buttons.
		waitFor(() -> find(JFrame.class, f -> f != old) != null && find(JButton.class, x -> x.getText().equals("Save to file")) != null);
	}

	/** The main window; a new window replaces it when programs are loaded. */
	static JFrame frame() throws Exception {
		return waitFor(() -> find(JFrame.class, f -> true));
	}

	static void waitForTitle(String end) throws Exception {
		waitFor(() -> find(JFrame.class, f -> f.getTitle().endsWith(end)));
	}

	/** Clicks the showing button with this text; returns at once, as dialogs may follow. */
	static void click(String text) throws Exception {
		JButton b = waitFor(() -> find(JButton.class, x -> text.equals(x.getText())));
		// invokeLater, not invokeAndWait: a modal dialog opened by the click would block the test
		// thread until someone answers it.
		SwingUtilities.invokeLater(() -> {
			b.doClick(0);
			// doClick fires the action listeners, and the MOUSE_CLICKED event reaches buttons that
			// listen for mouse clicks.
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
	}

	static boolean showing(String buttonText) throws Exception {
		return onEdt(() -> find(JButton.class, x -> buttonText.equals(x.getText()))) != null;
	}

	/** Waits for a message or confirm dialog, answers it with the option and returns its text. */
	static String answer(int option) throws Exception {
		// Only panes with a String message are matched, and their text is returned.
		JOptionPane pane = waitFor(() -> find(JOptionPane.class, p -> p.getMessage() instanceof String));
		onEdt(() -> {
			// Setting the value closes the JOptionPane's dialog and gives the option to the code
			// that showed it.
			pane.setValue(option);
			return null;
		});
		return (String) pane.getMessage();
	}

	/** Waits for a file chooser and chooses the file in it. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> find(JFileChooser.class, c -> true));
		onEdt(() -> {
			chooser.setSelectedFile(file);
			// Runs as if the user pressed the approve button, on the EDT.
			chooser.approveSelection();
			return null;
		});
	}

	/** The showing table whose first column has this name. */
	static JTable table(String firstColumnName) throws Exception {
		return waitFor(() -> find(JTable.class, t -> firstColumnName.equals(t.getModel().getColumnName(0))));
	}

	/** The text a cell shows, found by the row's name. */
	static String cell(JTable table, String rowName, int column) throws Exception {
		// Cell text is read on the EDT, like every other Swing access here.
		return onEdt(() -> String.valueOf(table.getValueAt(row(table, rowName), column)));
	}

	/**
	 * Edits a cell through the editor that the table gives it: chooses the value in a combo box, or
	 * types it and presses enter. Returns whether the edit was taken.
	 */
	static boolean edit(JTable table, String rowName, int column, String value) throws Exception {
		return onEdt(() -> {
			// False when the cell is not editable at all.
			if (!table.editCellAt(row(table, rowName), column))
				return false;
			Component editor = table.getEditorComponent();
			if (editor instanceof JComboBox) {
				JComboBox<?> box = (JComboBox<?>) editor;
				// When no item matches, nothing is selected, editing goes on, and the edit is
				// reported as refused.
				for (int i = 0; i < box.getItemCount(); i++)
					if (box.getItemAt(i).toString().equals(value))
						box.setSelectedIndex(i);
			} else {
				((JTextField) editor).setText(value);
				((JTextField) editor).postActionEvent();
			}
			// A refused value (ParameterCellEditor's verifier or a combo box that had no match)
			// leaves the table editing. Cancel so that the next edit starts clean.
			if (!table.isEditing())
				return true;
			table.getCellEditor().cancelCellEditing();
			return false;
		});
	}

	private static int row(JTable table, String rowName) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (table.getValueAt(r, 0).toString().trim().equals(rowName))
				return r;
		// A missing row fails the test instead of returning -1.
		throw new AssertionFailedError("no row " + rowName);
	}

	/** Starts the control unit's stand-in on the port, holding the file's settings. */
	static Process unit(String port, String kolFile, String... modelAndSerial) throws Exception {
		// Launches a single-file Java source with the running JVM. Arguments are port, .kol file,
		// then optional model and serial.
		String[] command = { System.getProperty("java.home") + "/bin/java", "stubs/ControlUnit.java", port, kolFile };
		String[] all = new String[command.length + modelAndSerial.length];
		System.arraycopy(command, 0, all, 0, command.length);
		System.arraycopy(modelAndSerial, 0, all, command.length, modelAndSerial.length);
		Process unit = new ProcessBuilder(all).redirectOutput(ProcessBuilder.Redirect.INHERIT)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The unit creates the port path; it is ready once the file exists.
		waitFor(() -> new File(port).exists());
		return unit;
	}

	static void stop(Process unit, String port) throws Exception {
		unit.destroy();
		unit.waitFor();
		// Waits until the port path is gone, so the next unit can reuse the same path.
		waitFor(() -> !new File(port).exists());
	}

	/** Waits up to 30 s for the probe to give something other than null or false. */
	static <T> T waitFor(Callable<T> probe) throws Exception {
		// 30 s with 50 ms pauses, about 600 probes. Each probe runs on the EDT.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			T found = onEdt(probe);
			// Boolean.FALSE counts as not found, so a Boolean probe can be waited on.
			if (found != null && !Boolean.FALSE.equals(found))
				return found;
			if (System.currentTimeMillis() > end)
				throw new AssertionFailedError("timed out waiting");
			Thread.sleep(50);
		}
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		// FutureTask hands the task's exception or result back to the test thread through get().
		FutureTask<T> future = new FutureTask<>(task);
		// invokeAndWait throws an Error when called on the EDT, so call this only from the test
		// thread.
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	/** The first showing component of the class that the test accepts. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			T found = find(w, type, test);
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		// A component that isn't showing hides its whole subtree, so hidden windows and closed
		// dialogs are never matched.
		if (!c.isShowing())
			return null;
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		return null;
	}
}
