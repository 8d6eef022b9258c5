/*
 * Edits the sequence and options tables of a new program and checks the rules they keep: dependent
 * rows, digit entries, the barcode need and the torque unit display; setUp starts a new program
 * before every test.
 */
package unitTests;

import javax.swing.JTable;

import junit.framework.TestCase;

public class testSequenceTableModel extends TestCase {

	private JTable sequence, options;

	@Override
	protected void setUp() throws Exception {
		Gui.start();
		Gui.newProgram();
		sequence = Gui.table("Sequence and Options");
		options = Gui.table("Options");
	}

	public void testEditSequenceAndOptions() throws Exception {
		assertTrue(Gui.edit(sequence, "Sequence", 1, "On"));
		assertTrue(Gui.edit(sequence, "Reset sequence", 1, "On"));
		assertTrue(Gui.edit(sequence, "Sequence of programs", 1, "3128"));
		assertTrue(Gui.edit(sequence, "Sequence barcode", 1, "0450"));
		assertTrue(Gui.edit(sequence, "Barcode mode", 1, "On sequence"));
		assertTrue(Gui.edit(options, "Language", 1, "Deutsch"));
		assertTrue(Gui.edit(options, "OK/ESC inputs", 1, "EXT"));
		assertTrue(Gui.edit(options, "Password", 1, "0012"));
		String[][] shown = { { "Sequence", "On" }, { "Reset sequence", "On" }, { "Sequence of programs", "3128" },
				{ "Sequence barcode", "0450" }, { "Barcode mode", "On sequence" } };
		for (String[] row : shown)
			assertEquals(row[1], Gui.cell(sequence, row[0], 1));
		assertEquals("Deutsch", Gui.cell(options, "Language", 1));
		assertEquals("EXT", Gui.cell(options, "OK/ESC inputs", 1));
		assertEquals("0012", Gui.cell(options, "Password", 1));
	}

	public void testSequenceRules() throws Exception {
		// Reset sequence is refused while Sequence is Off, and turning Sequence Off again sets
		// Reset sequence back to Off.
		assertFalse(Gui.edit(sequence, "Reset sequence", 1, "On"));
		assertTrue(Gui.edit(sequence, "Sequence", 1, "On"));
		assertTrue(Gui.edit(sequence, "Reset sequence", 1, "On"));
		assertTrue(Gui.edit(sequence, "Sequence", 1, "Off"));
		assertEquals("Off", Gui.cell(sequence, "Reset sequence", 1));
		assertFalse(Gui.edit(sequence, "Auto reset sequence", 1, "On"));

		// "129" and the nine-digit "123456781" are refused, while "12300" is taken and shown as
		// "123", the trailing zeros dropped.
		assertFalse(Gui.edit(sequence, "Sequence of programs", 1, "129"));
		assertFalse(Gui.edit(sequence, "Sequence of programs", 1, "123456781"));
		assertTrue(Gui.edit(sequence, "Sequence of programs", 1, "12300"));
		assertEquals("123", Gui.cell(sequence, "Sequence of programs", 1));
		// A two-digit password is refused.
		assertFalse(Gui.edit(options, "Password", 1, "12"));
	}

	public void testBarcodeModeNeedsBarcode() throws Exception {
		assertTrue(Gui.edit(sequence, "Barcode mode", 1, "On sequence"));
		// The edit is taken, so edit returns true, yet the mode falls back to Off while no program
		// has a barcode; giving program 8 a barcode lets On program stay.
		assertTrue(Gui.edit(sequence, "Barcode mode", 1, "On program"));
		assertEquals("Off", Gui.cell(sequence, "Barcode mode", 1));
		assertTrue(Gui.edit(Gui.table("Parameter"), "Barcode", 8, "77"));
		assertTrue(Gui.edit(sequence, "Barcode mode", 1, "On program"));
		assertEquals("On program", Gui.cell(sequence, "Barcode mode", 1));
	}

	public void testUnitsChangeTorqueDisplay() throws Exception {
		JTable programs = Gui.table("Parameter");
		assertTrue(Gui.edit(options, "Torque units", 1, "lbf.in"));
		assertEquals("lbf.in", Gui.cell(options, "Torque units", 1));
		// With lbf.in, program 1's Torque max shows 10.0; 25 typed in lbf.in shows as 2.5 back in
		// Nm, a factor of ten each way.
		assertEquals("10.0", Gui.cell(programs, "Torque max", 1));
		assertTrue(Gui.edit(programs, "Torque max", 1, "25"));
		assertTrue(Gui.edit(options, "Torque units", 1, "Nm"));
		assertEquals("2.5", Gui.cell(programs, "Torque max", 1));
	}
}
