/*
 * Runs uploads against units that Gui.unit starts on fixed /dev/ttyUSB paths: refused uploads, a
 * unit unplugged midway, no unit at all, and a value the unit never echoes; after each failure it
 * waits for this JVM to release the port.
 */
package unitTests;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import gui.AppManager;
import gui.ProgramUploader;
import gui.UploaderProgress;
import junit.framework.TestCase;
import program.ParametersLoader;
import program.Program;
import program.ProgramPrinter;

/**
 * Uploads that the program refuses or that fail, against the control unit's stand-in in stubs/.
 */
public class testProgramUploader extends TestCase {

	private static final String FAILED = "Encountered error during upload.\nPlease try again.";

	/**
	 * Clicks Upload, answers the warning, then answers the result message and returns its text;
	 * the main window must still show afterwards.
	 */
	private static String upload() throws Exception {
		Gui.click("Upload to unit");
		assertEquals("Do not disconnect EDU until upload finishes.", Gui.answer(JOptionPane.OK_OPTION));
		String told = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(Gui.frame().isShowing());
		return told;
	}

	/** Whether this JVM still holds the pseudo terminal open. */
	private static boolean holds(String pts) {
		// Reads this process's open descriptors under /proc, so it works only on Linux; a target
		// ending in " (deleted)" still counts, as the device node can vanish once the unit stops.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				String target = Files.readSymbolicLink(fd.toPath()).toString();
				if (target.equals(pts) || target.equals(pts + " (deleted)"))
					return true;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return false;
	}

	public void testUploadErrors() throws Exception {
		String port = "/dev/ttyUSB96";
		Gui.start();
		Gui.newProgram();
		Gui.click("Upload to unit");
		// No port has been scanned yet, so the upload stops before connecting.
		assertEquals("Connect the unit and click 'scan ports'.", Gui.answer(JOptionPane.OK_OPTION));

		Process unit = Gui.unit(port, testSerialConnectionMgr.KOL, "EDU TOP 5.00", "1");
		testSerialConnectionMgr.scan();
		assertTrue(Gui.edit(Gui.table("Parameter"), "T&A mode", 1, "Torque"));
		// The unit reports EDU TOP 5.00, which the upload refuses while a T&A mode is set.
		assertTrue(upload().startsWith("Cannot upload TA modes to non TOP/TA model."));
		Gui.stop(unit, port);

		// The unit returns on the same path, so the port chosen by the earlier scan is reused
		// without scanning again.
		unit = Gui.unit(port, testSerialConnectionMgr.KOL, "EDU TOP/TA 4.00", "1");
		assertTrue(upload().startsWith("You are trying to upload to an incompatible model"));
		Gui.stop(unit, port);

		// the unit is unplugged halfway
		unit = Gui.unit(port, testSerialConnectionMgr.KOL);
		String pts = new File(port).getCanonicalPath();
		Gui.click("Upload to unit");
		Gui.answer(JOptionPane.OK_OPTION);
		Thread.sleep(2000);
		Gui.stop(unit, port);
		// Stopping the unit two seconds into the upload must end it with the failure message.
		assertEquals(FAILED, Gui.answer(JOptionPane.OK_OPTION));
		Gui.waitFor(() -> !holds(pts));

		// With no unit left on the selected port, the next upload reports no response.
		assertTrue(upload().startsWith("No response from unit on port " + port));
	}

	private static void upload(String port, Program program) throws Exception {
		JFrame frame = Gui.frame();
		Gui.onEdt(() -> {
			UploaderProgress progress = new UploaderProgress(frame, "Uploading...", "", 0, 100, port);
			// Builds the progress dialog and the uploader on the event thread with a single
			// program and starts it, bypassing the buttons.
			new ProgramUploader(port, new Program[] { program }, AppManager.msBetweenWrites, true, progress).execute();
			return null;
		});
	}

	public void testUploadOneProgram() throws Exception {
		String port = "/dev/ttyUSB97";
		Gui.start();
		Process unit = Gui.unit(port, testSerialConnectionMgr.KOL);
		try {
			String pts = new File(port).getCanonicalPath();
			Program program = ParametersLoader.loadDefaultPrograms()[1];
			program.setEntry(114, 350);
			upload(port, program);
			assertEquals("Programs successfully uploaded.", Gui.answer(JOptionPane.OK_OPTION));
			String printed = "";
			for (ProgramPrinter printer = new ProgramPrinter(program); printer.hasNext();)
				printed += printer.next();
			// The unit's read-back must contain program 1's printed instructions, including 114
			// set to 350.
			assertTrue(testSerialConnectionMgr.read(port).contains(printed));

			// a value that the unit never echoes is sent 51 times, then the upload gives up
			program.setEntry(114, -1);
			upload(port, program);
			assertEquals(FAILED, Gui.answer(JOptionPane.OK_OPTION));
			Gui.waitFor(() -> !holds(pts));
		} finally {
			Gui.stop(unit, port);
		}
	}
}
