package unitTests;

import gui.ParameterTableModel;

import java.util.Arrays;

import junit.framework.TestCase;

public class testParameterTableModel extends TestCase {
    public void testParseBarcode() {
        String code = "1234567890000000";
        // Each four-digit group is read as a number, so "0000" prints as 0. The fifth entry is
        // computed inside parseBarcode and is only checked against these fixed values.
        assertEquals("[1234, 5678, 9000, 0, 9]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        code = "1234555593215210";
        assertEquals("[1234, 5555, 9321, 5210, 15]",Arrays.deepToString( ParameterTableModel.parseBarcode(code)));
        code = "3000000000000000";
        assertEquals("[3000, 0, 0, 0, 1]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        code = "1234555593215214";
        assertEquals("[1234, 5555, 9321, 5214, 16]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        // A rejected code returns five zeros rather than throwing. Each of these three inputs
        // differs from an accepted code only within its first five digits.
        code = "1204555593215214";
        assertEquals("[0, 0, 0, 0, 0]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        code = "0234555593215214";
        assertEquals("[0, 0, 0, 0, 0]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        code = "2234055593215214";
        assertEquals("[0, 0, 0, 0, 0]", Arrays.deepToString(ParameterTableModel.parseBarcode(code)));
        
        
    }
}
