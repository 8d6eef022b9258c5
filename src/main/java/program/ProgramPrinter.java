package program;

import java.util.Iterator;
import java.util.Map;

/**
 * Prints a program as instructions for the unit, one for each parameter in id order: program
 * number, parameter id and value, ending in CRLF, e.g. "3,112,250\r\n". The same text is uploaded,
 * written to the .kol file and downloaded.
 */
public class ProgramPrinter {

	private final int programNumber;
	private final Iterator<Map.Entry<Integer, Integer>> entries;

	public ProgramPrinter(Program program) {
		programNumber = program.number;
		// The TreeMap's iterator yields ascending ids; changing the program's parameters while
		// printing makes it throw ConcurrentModificationException.
		entries = program.parameters.entrySet().iterator();
	}

	public boolean hasNext() {
		return entries.hasNext();
	}

	/** Returns the next instruction. */
	public String next() {
		Map.Entry<Integer, Integer> entry = entries.next();
		return programNumber + "," + entry.getKey() + "," + entry.getValue() + "\r\n";
	}

	/** Returns the parameter id of the next instruction. */
	public int nextCodeOnly() {
		// This consumes the entry just as next() does, so mixing the two skips instructions.
		return entries.next().getKey();
	}
}
