package program;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the instructions that ProgramPrinter prints back into the nine programs.
 */
public class ProgramReader {

	private static Logger logger = LogManager.getLogger();

	/**
	 * One digit for the program and at most nine for id and value, so parseInt never overflows
	 * (999,999,999 < 2^31-1). Signs don't match, so a negative value makes the line invalid.
	 */
	private static final Pattern instruction = Pattern.compile("([0-8]),(\\d{1,9}),(\\d{1,9})");

	private final String text;

	public ProgramReader(String text) {
		this.text = text;
	}

	/**
	 * Returns programs 0 to 8, or null when the text has a line that is not an instruction or lacks
	 * one of the programs.
	 */
	public Program[] readToProgram() {
		Program[] programs = new Program[9];
		// Only CRLF separates lines. split drops trailing empty strings, so a final CRLF is fine,
		// but an empty line in the middle is refused. Empty text gives one empty line.
		for (String line : text.split("\r\n")) {
			Matcher m = instruction.matcher(line);
			if (!m.matches()) {
				logger.error("Not an instruction: " + line);
				return null;
			}
			int number = Integer.parseInt(m.group(1));
			// A program is created at its first instruction; a repeated id overwrites the earlier
			// value.
			if (programs[number] == null)
				programs[number] = new Program(number);
			programs[number].setEntry(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		}
		// Every program from 0 to 8 needs at least one instruction.
		for (Program p : programs) {
			if (p == null) {
				logger.error("Programs missing, read only: " + text.length() + " characters");
				return null;
			}
		}
		return programs;
	}
}
