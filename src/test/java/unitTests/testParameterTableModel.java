/*
 * Exercises the parameter table of a newly created program through the Gui helper, then the
 * barcode parser in ParameterTableModel on its own. Before each test, setUp starts the interface,
 * creates a new program and fetches the table titled "Parameter", so every test begins from that
 * same state. Tests edit cells by row label and column number, assert whether each edit is
 * accepted, and read back the shown text. These checks cover refused values, limits kept in order,
 * dependent fields and the "-----" placeholder for rows that do not apply.
 */
package unitTests;

import gui.ParameterTableModel;

import java.util.Arrays;

import javax.swing.JTable;

import junit.framework.TestCase;

public class testParameterTableModel extends TestCase {

    /**
     * Reassigned in every setUp call, so no edits carry over from one test to the next.
     */
    private JTable table;

    @Override
    protected void setUp() throws Exception {
        // The order matters: the interface must be running before a program is created, and the
        // table is looked up only after that program exists.
        Gui.start();
        Gui.newProgram();
        table = Gui.table("Parameter");
    }

    public void testEditProgramTable() throws Exception {
        // Choosing model PLUTO3 in column 2 also sets the dependent defaults checked next: both
        // speeds at 2000 and fast speed Off.
        assertTrue(Gui.edit(table, "Model", 2, "PLUTO3"));
        assertEquals("PLUTO3", Gui.cell(table, "Model", 2));
        assertEquals("2000", Gui.cell(table, "Final speed (RPM)", 2));
        assertEquals("2000", Gui.cell(table, "Torque develop speed (RPM)", 2));
        assertEquals("Off", Gui.cell(table, "Fast speed (RPM)", 2));
        assertTrue(Gui.edit(table, "Time fast speed (s)", 2, "1.5"));
        assertEquals("1.5", Gui.cell(table, "Time fast speed (s)", 2));
        assertTrue(Gui.edit(table, "Final speed (RPM)", 2, "1000"));
        assertTrue(Gui.edit(table, "Fast speed (RPM)", 2, "1500"));
        assertEquals("1500", Gui.cell(table, "Fast speed (RPM)", 2));
        // With fast speed at 1500 and final speed at 1000, raising final speed to 2500 is refused.
        assertFalse(Gui.edit(table, "Final speed (RPM)", 2, "2500"));
        assertTrue(Gui.edit(table, "Torque max", 2, "1.15"));
        assertEquals("1.15", Gui.cell(table, "Torque max", 2));
        // An out-of-range torque is refused, and the cell keeps its earlier 1.15.
        assertFalse(Gui.edit(table, "Torque max", 2, "99"));
        assertEquals("1.15", Gui.cell(table, "Torque max", 2));
        assertTrue(Gui.edit(table, "RPM max", 2, "50"));
        assertEquals("50", Gui.cell(table, "RPM max", 2));
        assertTrue(Gui.edit(table, "Serial print", 2, "2 lines"));
        assertEquals("2 lines", Gui.cell(table, "Serial print", 2));
        // Column 1 still shows its own model, so edits in column 2 left it untouched.
        assertEquals("MITO15", Gui.cell(table, "Model", 1));
    }

    public void testMinUnderMax() throws Exception {
        // The edit is accepted, yet the cell reads 0.5 afterwards, so a min that would reach the
        // max is not stored as typed.
        assertTrue(Gui.edit(table, "Torque min", 1, "1.0"));
        assertEquals("0.5", Gui.cell(table, "Torque min", 1));
        assertTrue(Gui.edit(table, "Torque max", 1, "0.5"));
        assertEquals("1.0", Gui.cell(table, "Torque max", 1));
        assertTrue(Gui.edit(table, "Time max (s)", 1, "2.0"));
        assertTrue(Gui.edit(table, "Time min (s)", 1, "2.0"));
        assertEquals("0.0", Gui.cell(table, "Time min (s)", 1));
        assertTrue(Gui.edit(table, "Time min (s)", 1, "1.0"));
        assertTrue(Gui.edit(table, "Time max (s)", 1, "1.0"));
        assertEquals("2.0", Gui.cell(table, "Time max (s)", 1));
        // A zero time max is shown as Off rather than 0.
        assertTrue(Gui.edit(table, "Time max (s)", 1, "0"));
        assertEquals("Off", Gui.cell(table, "Time max (s)", 1));
    }

    public void testCompensationAndTaModes() throws Exception {
        // The value is refused while Compensation is not On, and turning it Off then On again
        // resets the value to 0.0.
        assertFalse(Gui.edit(table, "Compensation value", 4, "1.5"));
        assertTrue(Gui.edit(table, "Compensation", 4, "On"));
        assertTrue(Gui.edit(table, "Compensation value", 4, "-1.5"));
        assertEquals("-1.5", Gui.cell(table, "Compensation value", 4));
        assertTrue(Gui.edit(table, "Compensation", 4, "Off"));
        assertEquals("-----", Gui.cell(table, "Compensation value", 4));
        assertTrue(Gui.edit(table, "Compensation", 4, "On"));
        assertEquals("0.0", Gui.cell(table, "Compensation value", 4));

        String[] taRows = { "T&A percentage", "Angle min", "Angle max" };
        // Each row holds a mode followed by the expected text of the three rows in taRows, with
        // "-----" marking a row that does not apply in that mode.
        String[][] shown = { { "Torque", "MIN", "0", "9720" }, { "Angle", "MIN", "-----", "180" },
                { "Angle/lever", "-----", "-----", "180" }, { "Off", "-----", "-----", "-----" } };
        for (String[] mode : shown) {
            assertTrue(Gui.edit(table, "T&A mode", 4, mode[0]));
            for (int i = 0; i < 3; i++) {
                assertEquals(mode[0] + " " + taRows[i], mode[i + 1], Gui.cell(table, taRows[i], 4));
                // An edit should succeed exactly when the row is not shown as "-----".
                assertEquals(!mode[i + 1].equals("-----"), Gui.edit(table, taRows[i], 4, "10"));
            }
        }
    }

    public void testBarcodeKeepsZeros() throws Exception {
        assertTrue(Gui.edit(table, "Barcode", 6, "0012300"));
        assertEquals("0012300", Gui.cell(table, "Barcode", 6));
        // a barcode in use by another program is not taken, and the program keeps its own
        assertTrue(Gui.edit(table, "Barcode", 7, "4567"));
        assertTrue(Gui.edit(table, "Barcode", 7, "0012300"));
        assertEquals("4567", Gui.cell(table, "Barcode", 7));
        assertTrue(Gui.edit(table, "Barcode", 6, ""));
        assertEquals("", Gui.cell(table, "Barcode", 6));
        // A barcode containing a letter is refused.
        assertFalse(Gui.edit(table, "Barcode", 7, "12a"));
    }

    public void testParseBarcode() {
        String code = "1234567890000000";
        // The 16 digits are read as four groups of four, each turned into a number, with the
        // length as the fifth entry; here "0000" becomes 0.
        assertEquals("[1234, 5678, 9000, 0, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        code = "1234555593215210";
        assertEquals("[1234, 5555, 9321, 5210, 16]",Arrays.deepToString( ParameterTableModel.parseBarcode(code)));
        code = "3000000000000000";
        assertEquals("[3000, 0, 0, 0, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        code = "1234555593215214";
        assertEquals("[1234, 5555, 9321, 5214, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        // Zeros anywhere are digits like any other: a group's leading zeros are dropped from its
        // value only, and the fifth entry still counts them.
        code = "1204555593215214";
        assertEquals("[1204, 5555, 9321, 5214, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        code = "0234555593215214";
        assertEquals("[234, 5555, 9321, 5214, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        code = "2234055593215214";
        assertEquals("[2234, 555, 9321, 5214, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));

        code = "12a4";
        // Input with a non-digit gives all zeros, including the length entry.
        assertEquals("[0, 0, 0, 0, 0]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        
    }
}
