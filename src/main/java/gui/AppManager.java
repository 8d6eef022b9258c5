package gui;

import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;

import program.ParametersLoader;
import program.Program;

/**
 * The AppManager is the top-level construct that manages windows, interface
 * elements, the programs list, and other functions.
 * 
 */
public class AppManager {

	/**
	 * Shared logger; the class is never instantiated, all state and methods are static.
	 */
	private static Logger logger = LogManager.getLogger();
	public static final String version = "1.0.4";

	// High level objects
	private static Program[] programs;
	/**
	 * Replaced wholesale by refreshWithNewPrograms; every window-delegating method below throws
	 * NullPointerException if called before main's Runnable has run or if construction failed.
	 */
	private static interfaccia window;

	// Other
	private static boolean firstRun = true;

	// USB comm objects
	private static String portName = null;

	/**
	 * Filled only through the setters; getModelName(String) and getSernr(String) read portsWithEdu
	 * instead and ignore these fields.
	 */
	private static String modelName = null;
	private static String sernr = null;
	
	// list of ports that the EDU control unit can be found on, entries:
	// {PortName,modelName,serNr}
	public static ArrayList<String[]> portsWithEdu;

	// DEBUG
	public static boolean isDebug = false;
	/**
	 * Millisecond delays used around serial communication; public and mutable so they can be tuned
	 * while debugging.
	 */
	public static int msAfterOpenPort = 50;
	public static int msBeforeStart = 150;
	public static int msAfterStart = 300;
	public static int msBetweenReads = 500;
	public static int msAfterProgr = 400;
	public static int msBetweenWrites = 30;

	public static void main(String[] args) {

		// Configure the root logger to log all levels.
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration conf = ctx.getConfiguration();
		// The empty name selects the root logger config; updateLoggers must follow or the new
		// level is not applied to existing loggers.
		conf.getLoggerConfig("").setLevel(Level.ALL);
		ctx.updateLoggers(conf);

		// A failed look-and-feel change is ignored, leaving Swing's default look and feel in
		// place.
		try {
			// Set the system look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
				| IllegalAccessException ex) {
		}

		// Create default programs, and then launch the window.
		EventQueue.invokeLater(new Runnable() {
			// Runs on the event dispatch thread because Swing components must be created there. An
			// exception here leaves window null and is only printed.
			public void run() {
				try {
					programs = ParametersLoader.loadDefaultPrograms();
					window = new interfaccia(programs);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Return names of ports that have EDU devices, as an array. Otherwise,
	 * return null.
	 * 
	 * @return
	 */
	public static String[] getNamesOfPortsWithEdu() {
		// Callers get null, never an empty array, when no EDU port is known.
		if (portsWithEdu == null || portsWithEdu.size() == 0)
			return null;
		String[] portNames = new String[portsWithEdu.size()];
		for (int i = 0; i < portNames.length; i++) {
			// Column 0 of each entry is the port name; order follows portsWithEdu.
			portNames[i] = portsWithEdu.get(i)[0];
		}
		return portNames;
	}

	/**
	 * Refresh gui with newly loaded or downloaded programs.
	 * 
	 * @param newPrograms
	 */
	protected static void refreshWithNewPrograms(Program[] newPrograms, String newProgramName) {
		// Queued on the event dispatch thread, so the new window exists only after this call has
		// returned and the queue reaches it.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// Set before the rebuild, so the flag reads false even if building the new
					// window throws.
					firstRun = false; // no longer the first run
					programs = newPrograms;
					// The old window is disposed before the new one is built from the same
					// programs array, so only one window exists afterwards.
					window.kill();
					window = new interfaccia(programs);

					// Must follow the assignment above, since setProgramName targets the current
					// window.
					setProgramName(newProgramName);
					logger.info("Re-initialized with new programs");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	public static boolean isFirstRun() {
		return firstRun;
	}

	public static String getPortName() {
		return portName;
	}

	public static void setPortName(String portName) {
		AppManager.portName = portName;
	}

	public static String getModelName() {
		return modelName;
	}

	public static void setModelName(String modelName) {
		AppManager.modelName = modelName;
	}

	public static boolean isAllTAModesOFF() {
		return window.isAllTAModesOFF();
	}

	public static String getSernr() {
		return sernr;
	}

	/**
	 * Returns the serial number of the device connected to the given port.
	 * 
	 * @param portName
	 *            Name of port to be searched (made sure this port has Edu
	 *            device)
	 * @return
	 */
	public static String getSernr(String portName) {
		// Throws NullPointerException if the port is not in portsWithEdu, because getModelSerNr
		// then returns null.
		String[] modSer = getModelSerNr(portName);
		return modSer[1];
	}

	/**
	 * Returns the model name of the device connected to the given port.
	 * 
	 * @param portName
	 *            Name of port to be searched (made sure this port has Edu
	 *            device)
	 * @return
	 */
	public static String getModelName(String portName) {
		// Same precondition as getSernr(String): the port must appear in portsWithEdu.
		String[] modSer = getModelSerNr(portName);
		return modSer[0];
	}

	/**
	 * Returns model and serial number for the given port. The array, if not
	 * null, will be an array of 2 strings: model name and serial number.
	 * 
	 * @param portName
	 *            Name of port to be searched (assumed this port has Edu device)
	 * @return
	 */
	public static String[] getModelSerNr(String portName) {
		// Entries are {portName, modelName, serNr}; with duplicate port names only the first match
		// counts.
		if (portsWithEdu == null || portsWithEdu.size() == 0)
			return null;
		for (String[] port : portsWithEdu) {
			// portName may be null here, equals then simply returns false.
			if (port[0].equals(portName)) {
				String[] modelSerNo = { port[1], port[2] }; // array of 2
															// entries
				return modelSerNo;
			}
		}
		return null;
	}

	public static void setSernr(String sernr) {
		AppManager.sernr = sernr;
	}

	public static void setProgramName(String programName) {
		window.setTitleWithProgramName(programName);
	}

	public static boolean isAtLeastOneProgramBarcodeEntered() {
		return window.isAtLeastOneProgramBarcodeEntered();
	}

	public static int getTorqueUnits() {
		return window.getTorqueUnits();
	}

	/**
	 * Notifies the window that the parameter table data has changed.
	 */
	public static void fireParameterTableDataChanged() {
		window.fireParameterTableDataChanged();
	}

	/**
	 * Check whether a port containing an EDU unit has been found by program.
	 * 
	 * @return
	 */
	public static boolean portFound() {
		// Reports only whether a port name was set, not whether that device still answers.
		if (portName != null)
			return true;
		else
			return false;
	}

	/**
	 * Sets the list of ports that have EDU devices.
	 * 
	 * @param portsWithEdu
	 */
	public static void setPortsWithEdu(ArrayList<String[]> portsWithEdu) {
		AppManager.portsWithEdu = portsWithEdu;
	}

}
