package gui;

import java.nio.charset.StandardCharsets;

import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.Program;
import program.ProgramPrinter;
import program.SerialConnectionMgr;

/**
 * Writes programs to the unit one instruction at a time, and optionally waits for the unit to
 * echo each one back.
 */
public class ProgramUploader extends SwingWorker<Exception, Void> {

	private static final Logger logger = LogManager.getLogger();

	private Program[] programs;
	private int waitTimeIntervalMs;
	private int totalLenght;
	private SerialConnectionMgr uploader;
	private final boolean verifyTransmission;
	private final UploaderProgress progressMonitor;

	// different ways to stop the upload before the end
	private boolean noResponse = false;
	private boolean failed50times = false;
	private boolean illegalTAupload = false;
	private boolean illegalVersionUpload = false;

	// default instructions for download/upload
	private static final String START = "start\r\n";
	private static final String PROGR = "progr\r\n";
	private static final String END = "end\r\n";

	private Exception failedToOpen = null; // flag, set while the uploader is initialized

	public ProgramUploader(String serialPortName, Program[] programs,
			int waitTimeIntervalMs, boolean verifyTransmission,
			UploaderProgress progressMonitor) {
		this.programs = programs;

		try {
			this.uploader = new SerialConnectionMgr(serialPortName);
		} catch (Exception e) {
			this.failedToOpen = e;
		}

		this.waitTimeIntervalMs = waitTimeIntervalMs;
		this.verifyTransmission = verifyTransmission;
		this.progressMonitor = progressMonitor;
		// count nr of instructions in all programs, set to total length
		for (Program p : programs) {
			this.totalLenght += p.size();
		}
		// Add a PropertyChangeListener for "progress" events
		addPropertyChangeListener(progressMonitor);

	}

	// Main task. Executed in background thread.
	@Override
	protected Exception doInBackground() throws Exception {

		// export the controller instructions from all program objects
		// try to upload them to the connection
		// handle the result, with a progress report after each instruction

		try {

			int nrTries = 1;

			// running counter of uploaded instructions
			int progress = 0;
			// initialize progress monitor
			this.setProgress(0);
			this.setProgress(1);

			// wait after opening the port
			Thread.sleep(AppManager.msAfterOpenPort);

			if (this.failedToOpen != null) {
				logger.error("Could not open port.");
				this.noResponse = true;
				this.cancel(true);
				return null; // there is no port to write to
			}

			// send start, and check the EDU response
			// this bytestream is OK, because EDU response is US_ASCII
			this.uploader.writeString(START);

			// wait to get a response from the EDU
			Thread.sleep(AppManager.msAfterStart + 300);

			String alive = new String(uploader.readAllBytes(), StandardCharsets.US_ASCII);

			if ((alive == null) || (!alive.startsWith("EDU"))) {
				logger.error("No valid response from EDU, cancelling upload.");
				this.noResponse = true;
				this.cancel(true);
			}

			// alive can be null here only in theory; with no EDU reply the cancel above has
			// already been set, but this line still runs.
			if (!AppManager.isAllTAModesOFF() && !alive.contains("TOP/TA")) {
				logger.error("Trying to upload TA modes to non TA model");
				this.illegalTAupload = true;
				this.cancel(true);
			}
			// Only units whose reply contains "5.00" are accepted.
			if (!alive.contains("5.00")) {
				this.illegalVersionUpload = true;
				logger.info("Trying to upload to non-5.00 version. Model found: "
						+ alive);
				this.cancel(true);
			}

			logger.info("Uploading to " + alive);

			// send 'progr' to enter upload mode; the delay lets the unit process it
			uploader.writeString(PROGR);
			Thread.sleep(AppManager.msAfterProgr);

		

			for (Program p : programs) {
				ProgramPrinter printer = new ProgramPrinter(p);
				while (printer.hasNext()) {
					String toWrite = printer.next();

					boolean badTransmission = true;
					// Each instruction's try counter starts at zero, so the 50-try limit applies
					// per instruction and not per upload.
					nrTries = 0;
					while (true) {
						nrTries++; // nr of tries writing this particular instruction
						// Reads and discards any leftover input so the echo compared below belongs
						// to this write.
						uploader.readString();
						uploader.writeString(toWrite);

						// keep sending the same instruction until there have been proper
						// handshaking

						Thread.sleep(waitTimeIntervalMs);
						String response = uploader.readString();
						if (toWrite.equals(response)) {// if the right reply was received

							progress++;
							// advance by 1 per instruction, plus 2 percentage points
							int progressPercentage = Math.min(100, (100 * progress / totalLenght) + 2);

							// report the progress to the progress monitor
							this.setProgress(progressPercentage);
							badTransmission = false;
							logger.info("Successfully uploaded string,response,number of tries,progress%: "
									+ toWrite + "," + response + "," + nrTries + "," + progressPercentage);
						} else { // bad transmission
							logger.info("Failed to upload string,response,current try: "
									+ toWrite + "," + response + "," + nrTries + "," + " trying again.");
							// On the 51st failed echo the upload is cancelled, and done() reports
							// "other error".
							if (nrTries > 50) {
								logger.error( "Failed 50 times, cancelling upload.");
								this.failed50times = true;
								this.cancel(true);
							}

						}

			            if (isCancelled() || java.lang.Thread.interrupted() || progressMonitor.isCanceled()) {
		            		logger.info("User cancelled upload (or thread was interrupted).");
							// done() reports why the upload cancelled itself
							if (!isCancelled()) firePropertyChange("cancelled", false, true);
		            		return null;
		            }
						// Without verification each instruction is sent once whatever comes back;
						// with it, the same instruction is resent until the echo matches.
						if (!this.verifyTransmission || !badTransmission) {
							break;
						}
					}
				}
			}
			this.setProgress(100); // done, trigger stop popup window
			return null;

		} catch (Exception e) {
			logger.error( "Exception in uploading programs. ", e);
			// Failures are returned as the result, not thrown; done() reads it from get().
			return e;
		} finally {
			// cancel(true) interrupts this thread; clear that, so the pause below lets 'end' go out
			// before the port is closed
			Thread.interrupted();
			if (uploader != null) { // null when the port could not be opened
				try {
					// send the 'end' instruction
					uploader.writeString(END);
					Thread.sleep(100);
				} finally {
					// close the port, also when the unit is gone and 'end' can't be written
					uploader.close();
				}
			}
		}
	}

	// Executed in event dispatching thread. Cleanup after the uploading is
	// complete.
	@Override
	protected void done() {

		if (isCancelled()) {
			// consider export of different reasons for cancallation
			if (this.noResponse) {
				// Checked in this order, so no response wins over the TA, version and retry
				// reasons when several flags are set.
				firePropertyChange("no response", false, true);
			} else if (this.illegalTAupload) {
				firePropertyChange("illegal TA upload", false, true);
			} else if (this.illegalVersionUpload) {
				firePropertyChange("illegal version upload", false, true);
			} else if (this.failed50times) {
				firePropertyChange("other error", false, true);
			} else {
				firePropertyChange("cancelled", false, true);
			}
		} else {
			// an exception returned by doInBackground, or thrown when 'end' can't be written
			boolean failed;
			try {
				failed = get() != null;
			} catch (Exception e) {
				failed = true;
			}
			firePropertyChange(failed ? "other error" : "done", false, true);
		}
	}

}
