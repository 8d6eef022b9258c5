/*
 * Tests scanning, upload, download and the terminal against units that Gui.unit starts from the
 * file in KOL or a changed copy; each test uses its own port path and stops its unit in finally,
 * so the path is gone before the next test.
 */
package unitTests;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import junit.framework.TestCase;
import program.SerialConnectionMgr;

/**
 * The serial port features, against the control unit's stand-in in stubs/.
 */
public class testSerialConnectionMgr extends TestCase {

	static final String KOL = "src/main/resources/DefaultPrograms.kol";
	/**
	 * What a unit started without model and serial reports, as the scan in testUploadToUnit shows.
	 */
	static final String TA_MODEL = "EDU TOP/TA 5.00";

	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("kol").toFile();
		Gui.start();
		Gui.newProgram();
	}

	/** Scans the ports and returns what the scan tells. */
	static String scan() throws Exception {
		Gui.click("Scan ports");
		return Gui.answer(JOptionPane.OK_OPTION);
	}

	/** What the unit on the port tells when asked to read its settings. */
	static String read(String port) throws Exception {
		// Opens its own connection, sends read and gathers input until a 500 ms wait brings no
		// more bytes; the connection closes when the block ends.
		String read = "";
		try (SerialConnectionMgr mgr = new SerialConnectionMgr(port)) {
			mgr.writeString("read\r\n");
			for (Thread.sleep(500); mgr.getBufferBytesCount() > 0; Thread.sleep(500))
				read += mgr.readString();
		}
		return read;
	}

	public void testScanPorts() throws Exception {
		String one = "/dev/ttyUSB91", two = "/dev/ttyUSB92";
		Process unit = Gui.unit(one, KOL, "EDU TOP 5.00", "1111");
		Process second = null;
		try {
			JTable programs = Gui.table("Parameter");
			// T&A mode is set before scanning so the test can see the scan turn it Off for a model
			// without TA.
			assertTrue(Gui.edit(programs, "T&A mode", 1, "Torque"));
			assertEquals("Detected EDU TOP 5.00\non port " + one, scan());
			JTable connection = Gui.table("descriptor column");
			assertEquals(one, Gui.cell(connection, "Select port:", 1));
			assertEquals("1111", Gui.cell(connection, "Serial no.:", 1));
			assertTrue(Gui.showing("Open terminal"));
			assertEquals("Off", Gui.cell(programs, "T&A mode", 1));

			second = Gui.unit(two, KOL, TA_MODEL, "2222");
			// With two units the scan keeps the first selected; choosing the second port in the
			// connection table updates model and serial.
			assertEquals("More than one unit is connected.\nSelected EDU TOP 5.00\non port " + one, scan());
			assertTrue(Gui.edit(connection, "Select port:", 1, two));
			assertEquals(TA_MODEL, Gui.cell(connection, "Unit model:", 1));
			assertEquals("2222", Gui.cell(connection, "Serial no.:", 1));
		} finally {
			Gui.stop(unit, one);
			if (second != null)
				Gui.stop(second, two);
		}
		String[] ports = SerialConnectionMgr.getPortList();
		// Both units are gone, so the message depends only on whether the machine has other serial
		// ports.
		assertTrue(scan().startsWith(ports.length == 0 ? "No serial ports detected." : "Failed to detect EDU unit serial ports:"));
		assertFalse(Gui.showing("Open terminal"));
	}

	public void testUploadToUnit() throws Exception {
		String port = "/dev/ttyUSB93";
		Process unit = Gui.unit(port, KOL);
		try {
			JTable programs = Gui.table("Parameter");
			assertTrue(Gui.edit(programs, "Torque max", 6, "3.5"));
			assertTrue(Gui.edit(programs, "T&A mode", 6, "Angle"));
			assertEquals("Detected " + TA_MODEL + "\non port " + port, scan());
			Gui.click("Upload to unit");
			assertEquals("Do not disconnect EDU until upload finishes.", Gui.answer(JOptionPane.OK_OPTION));
			assertEquals("Programs successfully uploaded.", Gui.answer(JOptionPane.OK_OPTION));
			assertTrue(Gui.frame().isShowing());

			Gui.click("Save to file");
			Gui.choose(new File(dir, "SET09"));
			Gui.waitForTitle("SET09");
			String read = read(port);
			// The unit's read-back must equal the saved file byte for byte, so upload and file
			// share one text.
			assertEquals(new String(Files.readAllBytes(new File(dir, "SET09.kol").toPath())), read);
			// 3.5 for program 6 becomes 114 with value 350, and Angle becomes 150 with 4, the
			// value of Value.taANGLE.
			assertTrue(read.contains("\r\n6,114,350\r\n6,116,0\r\n") && read.contains("\r\n6,150,4\r\n"));
		} finally {
			Gui.stop(unit, port);
		}
	}

	public void testLoadFromUnit() throws Exception {
		String port = "/dev/ttyUSB94";
		File kol = new File(dir, "SET10.kol");
		String text = new String(Files.readAllBytes(new File(KOL).toPath()));
		// The copy differs in program 0's parameter 2 and program 5's parameter 114, which the
		// Language and Torque max checks read back: 420 shows as 4.2.
		Files.write(kol.toPath(), text.replace("0,2,1\r\n", "0,2,4\r\n").replace("5,114,100\r\n", "5,114,420\r\n").getBytes());
		Process unit = Gui.unit(port, kol.getPath());
		try {
			scan();
			Gui.click("Load from unit");
			assertEquals("Unsaved changes to current program will be lost. Proceed?", Gui.answer(JOptionPane.YES_OPTION));
			assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Programs downloaded."));
			assertEquals("4.2", Gui.cell(Gui.table("Parameter"), "Torque max", 5));
			assertEquals("1.0", Gui.cell(Gui.table("Parameter"), "Torque max", 4));
			assertEquals("Italiano", Gui.cell(Gui.table("Options"), "Language", 1));

			// a unit that stops before the last program leaves the programs as they are
			Gui.stop(unit, port);
			// Keeps the text up to the CRLF before the first program 5 line, so the unit stops
			// short of the last programs.
			Files.write(kol.toPath(), text.substring(0, text.indexOf("\r\n5,") + 2).getBytes());
			unit = Gui.unit(port, kol.getPath());
			Gui.click("Load from unit");
			assertEquals("Unsaved changes to current program will be lost. Proceed?", Gui.answer(JOptionPane.YES_OPTION));
			// The load must fail and leave the earlier download's 4.2 in place.
			assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("No response from unit on port " + port));
			assertEquals("4.2", Gui.cell(Gui.table("Parameter"), "Torque max", 5));
		} finally {
			Gui.stop(unit, port);
		}
	}

	public void testTerminal() throws Exception {
		String port = "/dev/ttyUSB95";
		Process unit = Gui.unit(port, KOL);
		try {
			scan();
			Gui.click("Open terminal");
			JTextArea console = Gui.waitFor(() -> Gui.find(JTextArea.class, a -> true));
			OutputStream serialPrint = unit.getOutputStream();
			// Text written to the unit process's standard input must reach the terminal, shown
			// ending in CRLF.
			serialPrint.write("P1 torque 1.20 Nm OK\n".getBytes());
			serialPrint.flush();
			Gui.waitFor(() -> console.getText().contains("P1 torque 1.20 Nm OK\r\n"));
			Gui.click("Save");
			Gui.choose(new File(dir, "log"));
			File log = new File(dir, "log.txt");
			Gui.waitFor(() -> log.exists());
			assertEquals("P1 torque 1.20 Nm OK\r\n", new String(Files.readAllBytes(log.toPath())));
			Gui.onEdt(() -> {
				Gui.find(JDialog.class, d -> d.getTitle().endsWith("Terminal")).dispose();
				return null;
			});
		} finally {
			Gui.stop(unit, port);
		}
	}
}
