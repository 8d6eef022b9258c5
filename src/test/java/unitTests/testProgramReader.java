/*
 * Checks that ProgramReader reads the default programs as nine and returns null for incomplete or
 * malformed text.
 */
package unitTests;

import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;
import program.ProgramReader;

public class testProgramReader extends TestCase {

	public void testNeedsAllNinePrograms() throws Exception {
		String text = new String(getClass().getClassLoader().getResourceAsStream("DefaultPrograms.kol").readAllBytes(),
				StandardCharsets.US_ASCII);
		assertEquals(9, new ProgramReader(text).readToProgram().length);
		// Cutting at the first "8,72," must leave program 8 out; a line without a value fails the
		// pattern, and so does the one empty line that empty text splits into.
		assertNull(new ProgramReader(text.substring(0, text.indexOf("8,72,"))).readToProgram());
		assertNull(new ProgramReader(text.replace("3,114,100\r\n", "3,114\r\n")).readToProgram());
		assertNull(new ProgramReader("").readToProgram());
	}
}
