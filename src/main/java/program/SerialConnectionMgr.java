package program;

import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

/**
 * An open serial port to the control unit.
 */
public class SerialConnectionMgr implements AutoCloseable {

	private static Logger logger = LogManager.getLogger();

	private final SerialPort port;

	/** Opens the port at 9600 baud, 8 data bits, 1 stop bit, no parity. */
	public SerialConnectionMgr(String portName) throws SerialPortException {
		port = new SerialPort(portName);
		// The port must be open before setParams, which fails on a closed port.
		port.openPort();
		port.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
	}

	/** Returns the names of the machine's serial ports, an empty array when there are none. */
	public static String[] getPortList() {
		// Each name can be passed to the constructor.
		return SerialPortList.getPortNames();
	}

	public void writeString(String text) throws SerialPortException {
		port.writeString(text);
	}

	/** Returns what has arrived, empty when nothing has. */
	public String readString() throws SerialPortException {
		return new String(readAllBytes(), StandardCharsets.US_ASCII);
	}

	/** Returns what has arrived, empty when nothing has. */
	public byte[] readAllBytes() throws SerialPortException {
		// jssc returns null, not an empty array, when nothing is waiting.
		byte[] bytes = port.readBytes();
		// An empty array lets callers append or check the length without a null test.
		return bytes == null ? new byte[0] : bytes;
	}

	public int getBufferBytesCount() throws SerialPortException {
		return port.getInputBufferBytesCount();
	}

	/**
	 * Logs instead of throwing, so try-with-resources never adds an exception from closing.
	 */
	public void close() {
		try {
			port.closePort();
		} catch (SerialPortException e) {
			logger.error("Failed to close port " + port.getPortName(), e);
		}
	}
}
