/*
 * Drives the main window to create, save and load programs, checking the tables and the .kol text
 * written; setUp gives each test a fresh temporary directory for its files.
 */
package unitTests;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import junit.framework.TestCase;

public class testInterfaccia extends TestCase {

	private File dir;

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("kol").toFile();
		Gui.start();
	}

	public void testNewProgram() throws Exception {
		Gui.newProgram();
		JTable programs = Gui.table("Parameter");
		// One column of row names plus one for each parameter program, 1 to 8.
		assertEquals(9, programs.getColumnCount());
		for (int p = 1; p <= 8; p++)
			assertEquals("MITO15", Gui.cell(programs, "Model", p));
		assertEquals("Off", Gui.cell(Gui.table("Sequence and Options"), "Sequence", 1));
		assertEquals("English", Gui.cell(Gui.table("Options"), "Language", 1));
		Gui.waitForTitle("- new program");
	}

	public void testSaveToFile() throws Exception {
		Gui.newProgram();
		assertTrue(Gui.edit(Gui.table("Parameter"), "Torque max", 3, "2.5"));
		Gui.click("Save to file");
		// The name is chosen without an extension; the file written is SET07.kol, while the title
		// shows the name as chosen.
		Gui.choose(new File(dir, "SET07"));
		Gui.waitForTitle("- SET07");
		String text = new String(Files.readAllBytes(new File(dir, "SET07.kol").toPath()));
		assertTrue(text.startsWith("0,2,1\r\n"));
		// Torque max 2.5 entered for program 3 is written as parameter 114 with value 250, a
		// hundredth per unit.
		assertTrue(text.contains("\r\n3,114,250\r\n"));
		// 24 instructions for program 0 plus 38 for each of programs 1 to 8 gives 24 + 304 = 328;
		// split drops the empty string after the last CRLF.
		assertEquals(24 + 8 * 38, text.split("\r\n").length);
	}

	public void testLoadFromFile() throws Exception {
		Gui.newProgram();
		assertTrue(Gui.edit(Gui.table("Parameter"), "Rotation", 5, "Left"));
		assertTrue(Gui.edit(Gui.table("Sequence and Options"), "Sequence", 1, "On"));
		assertTrue(Gui.edit(Gui.table("Options"), "Password", 1, "4321"));
		Gui.click("Save to file");
		Gui.choose(new File(dir, "SET08"));
		Gui.waitForTitle("- SET08");
		Gui.newProgram();
		assertEquals("Right", Gui.cell(Gui.table("Parameter"), "Rotation", 5));

		File notKol = new File(dir, "notes.kol");
		Files.write(notKol.toPath(), "0,2,1\r\nhello\r\n".getBytes());
		Gui.click("Load from file");
		Gui.choose(notKol);
		// The second line fails the instruction pattern, so reading gives null; the chooser then
		// opens again, which the next choose relies on.
		assertEquals("Invalid file.", Gui.answer(JOptionPane.OK_OPTION));
		Gui.choose(new File(dir, "SET08.kol"));
		Gui.waitForTitle("- SET08.kol");
		assertEquals("Left", Gui.cell(Gui.table("Parameter"), "Rotation", 5));
		assertEquals("Right", Gui.cell(Gui.table("Parameter"), "Rotation", 4));
		assertEquals("On", Gui.cell(Gui.table("Sequence and Options"), "Sequence", 1));
		assertEquals("4321", Gui.cell(Gui.table("Options"), "Password", 1));
	}
}
