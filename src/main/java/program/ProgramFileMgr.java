package program;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes and reads the .kol file, which holds the instructions that ProgramPrinter prints and which
 * the unit reads from a USB drive.
 */
public class ProgramFileMgr {

	private static Logger logger = LogManager.getLogger();

	public void toFileForUSB(Program[] programs, String path) throws IOException {
		StringBuilder text = new StringBuilder();
		// Programs are printed in array order, so the file holds them in the order of the array.
		for (Program p : programs) {
			ProgramPrinter printer = new ProgramPrinter(p);
			// Every instruction ends in CRLF, so the file ends in CRLF too, which ProgramReader
			// accepts.
			while (printer.hasNext())
				text.append(printer.next());
		}
		writeFile(text.toString(), path);
		logger.info("Saved programs to " + path);
	}

	/** Returns the programs of the file, or null when it is not a .kol file. */
	public Program[] programsFromFile(String path) throws IOException {
		// Throws IOException when the file can't be read, and returns null when the reader refuses
		// the text.
		return new ProgramReader(new String(Files.readAllBytes(Path.of(path)), StandardCharsets.US_ASCII)).readToProgram();
	}

	public void writeFile(String text, String path) throws IOException {
		Files.write(Path.of(path), text.getBytes(StandardCharsets.UTF_8));
	}
}
