package gui;

import java.nio.charset.StandardCharsets;

import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.Program;
import program.ProgramReader;
import program.SerialConnectionMgr;

/**
 * Reads all programs from the unit over a serial port in a background thread and reports
 * progress to the monitor.
 */
public class ProgramDownloader extends SwingWorker<Void, Void> {

	private static final Logger logger = LogManager.getLogger();

	private SerialConnectionMgr downloader;
	private final DownloaderProgress progressMonitor;
	
	/**
	 * Set before cancel so done() can tell "no response" apart from a user cancel.
	 */
	protected boolean noResponse = false; // for early cancellation

	// populated if downloading was ok and programs found
	private Program[] downloadedPrograms;
	
	private static final String START = "start\r\n";
	private static final String READ  = "read\r\n";
	
	private Exception failedToOpen = null; // flag
	
	public ProgramDownloader(String serialPortName,  DownloaderProgress progressMonitor) {

	        try {

			downloader = new SerialConnectionMgr (serialPortName);
		} catch ( Exception e) {
			// The error is kept and handled in doInBackground, so the constructor itself never
			// throws for a bad port.
			failedToOpen = e;
		}
		this.progressMonitor = progressMonitor;

		// Add a PropertyChangeListener for "progress" events
		addPropertyChangeListener (progressMonitor);
	}
	
	//Main task. Executed in background thread.
	@Override
	protected Void doInBackground() throws Exception {

		// read the programs from the connection through the downloader object
		// report to the downloader's progress monitor
		try {
			this.setProgress ( 0);
			
			this.setProgress (1);

			// wait after opening the port
			Thread.sleep (AppManager.msAfterOpenPort);

			// cancel(true) does not end this method, so it returns here; after a later cancel
			// execution continues until an exception or the isCancelled check in the read loop.
			if (this.failedToOpen != null) {
				logger.error ("Could not open port.");
				this.noResponse = true;
				this.cancel (true); 
				return null; // there is no port to read from
			}
			
			// check to see if alive, if not mark as cancelled

			// this bytestream is OK, because EDU response is US_ASCII
			downloader.writeString ( START);

			// Adds 300 ms on top of the configured delay before reading the reply to "start".
			Thread.sleep (AppManager.msAfterStart + 300);
			
			String alive = new String (downloader.readAllBytes(), 
					StandardCharsets.US_ASCII);
			if ( (alive == null) || (!alive.startsWith ("EDU")) ) {
				logger.error( "No valid response from EDU, cancelling download.");
				this.noResponse = true;
				this.cancel (true);
			}
			logger.info( "Downloading from " + alive );
			
			StringBuffer text = new StringBuffer (1500); // probably more

			downloader.writeString (READ);

			Thread.sleep (AppManager.msBetweenReads);

			// report first changes
			int progress= 15;
			// Progress begins at 15 and rises 15 per chunk read, capped at 95; 100 is set only
			// after parsing succeeds.
			int progressPercentage = Math.min (95, progress);
			
			// Reading ends once the port buffer is empty after a msBetweenReads pause, so a slower
			// unit can end the transfer early.
			while (downloader.getBufferBytesCount() > 0) {

				// report progress
				this.setProgress (progressPercentage);

				progress+=15;
				progressPercentage = Math.min (95, progress);
								
	            if (isCancelled() || java.lang.Thread.interrupted() || progressMonitor.isCanceled()) {
	            		logger.info("User cancelled download (or thread was interrupted).");
	            		return null;
	            }

	            text.append (downloader.readString());

				Thread.sleep (AppManager.msBetweenReads);
			}

			this.setProgress (95);

			ProgramReader reader = new ProgramReader(text.toString());
			this.downloadedPrograms = reader.readToProgram();

			logger.info( "Downloaded " + text.length() + " characters from unit.");

			// report the progress as complete
			this.setProgress (100);
			return null;

		} catch (Exception e) {
			logger.error( "Exception in downloading programs. ", e );
			return null;
		} finally {

			// downloader is null when the port failed to open
			if (this.downloader != null) this.downloader.close ();

		}
	}


	@Override
	//Executed in event dispatching thread. Cleanup after the downloading is complete.
	protected void done() {

		if (isCancelled()) {
			if (this.noResponse) {
				// The "done" event carries the downloaded Program array, so it is told only when
				// there is one.
				firePropertyChange("no response", false, true);
			} else {
				firePropertyChange("cancelled", false, true);
			}
		} else if (downloadedPrograms == null) {
			// the monitor was cancelled, reading failed or the text held no complete programs
			firePropertyChange(progressMonitor.isCanceled() ? "cancelled" : "no response", false, true);
		} else {
			// we should report a token, and not empty in order to get the 'done' property 
			firePropertyChange ( "done", null, downloadedPrograms);
		}
	}

}
