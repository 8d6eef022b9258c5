package program;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads the default programs, the settings a new program starts from.
 */
public class ParametersLoader {

	private static Logger logger = LogManager.getLogger();

	/** Returns programs 0 to 8 of the resource DefaultPrograms.kol, or null when it can't be read. */
	public static Program[] loadDefaultPrograms() {
		// The resource comes through the class loader, so it is found on the classpath, inside the
		// jar as well.
		try (InputStream in = ParametersLoader.class.getClassLoader().getResourceAsStream("DefaultPrograms.kol")) {
			// Also null when ProgramReader refuses the text.
			return new ProgramReader(new String(in.readAllBytes(), StandardCharsets.US_ASCII)).readToProgram();
		} catch (IOException e) {
			logger.error("Failed to load the default programs.", e);
			return null;
		}
	}
}
