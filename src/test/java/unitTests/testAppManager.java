/*
 * Checks what the main window shows at start, the Help message, and that answering No to the exit
 * question keeps the window open; each test first makes sure the program runs through Gui.start.
 */
package unitTests;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The program's start, Help and the exit question; its own JVM, so the program starts fresh.
 */
public class testAppManager extends TestCase {

	@Override
	protected void setUp() throws Exception {
		Gui.start();
	}

	public void testFirstRun() throws Exception {
		for (String shown : new String[] { "New program", "Load from file", "Load from unit", "Scan ports", "Help" })
			assertTrue(shown, Gui.showing(shown));
		// Until a program is created or loaded, the save and upload buttons stay hidden.
		assertFalse(Gui.showing("Save to file"));
		assertFalse(Gui.showing("Upload to unit"));
	}

	public void testHelpAndExitQuestion() throws Exception {
		Gui.click("Help");
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Quick guide:"));

		JFrame frame = Gui.frame();
		// WINDOW_CLOSING goes through invokeLater so this thread is not held while the exit dialog
		// is up and can answer it.
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Exit?", Gui.answer(JOptionPane.NO_OPTION));
		Gui.waitFor(() -> Gui.find(JOptionPane.class, p -> true) == null);
		assertTrue(Gui.onEdt(frame::isShowing));
	}
}
