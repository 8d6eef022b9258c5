/*
 * Stand-in for the screwdriving control unit, a device that is not on these machines: not the unit,
 * only what the program's serial features need to run against. It makes a virtual serial port with
 * socat, linked at the name given, and answers there:
 * - "start": the model line and the serial number line;
 * - "progr": programming mode, in which each instruction line is echoed and kept, until "end";
 * - "read": every kept instruction line.
 * It starts out holding the settings of a .kol file, and each line typed on its standard input goes
 * out of the port, as the unit's serial print output.
 *
 * Usage: java stubs/ControlUnit.java PORT FILE.kol [MODEL_LINE [SERIAL_NUMBER]]
 * e.g.   java stubs/ControlUnit.java /dev/ttyUSB0 src/main/resources/DefaultPrograms.kol
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class ControlUnit {

	private static final Map<String, String> settings = new LinkedHashMap<>();
	private static OutputStream port;

	public static void main(String[] args) throws Exception {
		String model = args.length > 2 ? args[2] : "EDU TOP/TA 5.00";
		String serialNumber = args.length > 3 ? args[3] : "00000001";
		for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.US_ASCII))
			keep(line);

		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + args[0], "-")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		port = socat.getOutputStream();

		Thread printer = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII))) {
				for (String line = in.readLine(); line != null; line = in.readLine())
					send(line + "\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		printer.setDaemon(true);
		printer.start();

		BufferedReader fromPort = new BufferedReader(new InputStreamReader(socat.getInputStream(), StandardCharsets.US_ASCII));
		boolean programming = false;
		for (String line = fromPort.readLine(); line != null; line = fromPort.readLine()) {
			switch (line) {
			case "start": send(model + "\r\n" + serialNumber + "\r\n"); break;
			case "progr": programming = true; break;
			case "end": programming = false; break;
			case "read": send(String.join("", settings.values())); break;
			default:
				if (programming && line.matches("\\d+,\\d+,\\d+")) {
					send(line + "\r\n");
					keep(line);
				}
			}
		}
	}

	/** Keeps an instruction "program,id,value" as the latest for its program and id. */
	private static void keep(String line) {
		settings.put(line.substring(0, line.lastIndexOf(',')), line + "\r\n");
	}

	private static synchronized void send(String text) throws IOException {
		port.write(text.getBytes(StandardCharsets.US_ASCII));
		port.flush();
	}
}
