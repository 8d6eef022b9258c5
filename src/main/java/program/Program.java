package program;

import java.util.TreeMap;

/**
 * One program of the control unit: parameter id to value, kept in id order. The number is the
 * program's number on the unit: 0 is the sequence-and-options program, 1 to 8 the parameter
 * programs.
 */
public class Program {

	/**
	 * Package-private so that ProgramPrinter can read it directly.
	 */
	final int number;
	/** Read in id order by ProgramPrinter. */
	final TreeMap<Integer, Integer> parameters = new TreeMap<>();

	Program(int number) {
		this.number = number;
	}

	/** Returns null for a parameter id the program does not hold. */
	public Integer getParameterValue(int parameterID) {
		return parameters.get(parameterID);
	}

	/**
	 * An id already held gets its value replaced, so size() grows only for new ids.
	 */
	public void setEntry(int parameterID, int value) {
		parameters.put(parameterID, value);
	}

	/** The number of instructions ProgramPrinter prints for this program. */
	public int size() {
		return parameters.size();
	}
}
