/*
 * Shows an upload's progress in a progress monitor while the parent component is hidden, driven by
 * property change events the upload task sends to this listener. A "progress" event moves the bar.
 * Each of the "cancelled", "no response", "illegal TA upload", "illegal version upload", "other
 * error" and "done" events, when its new value is true, may show a dialog, makes the parent
 * visible again and closes the monitor. The error events set a shared flag so that a later
 * cancellation skips its own warning.
 */
package gui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class UploaderProgress extends ProgressMonitor implements PropertyChangeListener {

	private Component frame;
	/**
	 * Set by each error event and never cleared, so it only matters when an error event arrives
	 * before a "cancelled" event on the same instance.
	 */
	private boolean alreadyWarned = false;
	private String portName;
	
	public UploaderProgress(Component parentComponent,
			Object message, String note, int min, int max, String portName) {
			
		super(parentComponent, message, note, min, max);
		frame = parentComponent;
		// The parent stays hidden until one of the terminal events below makes it visible again.
		frame.setVisible(false);
		// Used only in the text of the no-response dialog.
		this.portName = portName;
	}
	
	
	/** Invoked when a property of the upload task changes. */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            
        	// The new value is cast and unboxed, so a progress event must carry a non-null
        	// Integer, or a ClassCastException or NullPointerException follows.
        	int progress = (Integer)evt.getNewValue();
            setProgress(progress);
        }
        else if ("cancelled".equals(evt.getPropertyName())) {
            
        	// equals(true) autoboxes to Boolean.TRUE, so only a Boolean true acts; false or any
        	// other value leaves the monitor open, and a null new value throws a
        	// NullPointerException.
        	if (evt.getNewValue().equals(true)) {
        		
        		// After an error dialog the cancel warning is skipped, but the parent is still
        		// shown and the monitor closed, so the user sees a single message.
        		if (!alreadyWarned) {
        			//prompt user
            		JOptionPane.showMessageDialog(frame,
            				"Upload cancelled.\n" +
            				"Unit may contain invalid program and/or sequence settings.\n" +
            				"I recommend uploading programs again.",
            				"Warning",
            				JOptionPane.WARNING_MESSAGE);
        		}
        		
        		//bring main interface back
        		frame.setVisible(true);
        		
        		//close progress monitor frame
        		close();
        	}
        	
        }
        else if ("no response".equals(evt.getPropertyName())) {
            
        	// Each error branch follows the same order: show the dialog, mark alreadyWarned,
        	// restore the parent, then close the monitor.
        	if (evt.getNewValue().equals(true)) {
        		
        			//go back
            		JOptionPane.showMessageDialog(frame,
            				"No response from unit on port " + portName +
            				"\nTry 'scan ports'. Make sure unit is switched on and displaying 'ready' on the main menu.",
            				"No Response Error",
            				JOptionPane.ERROR_MESSAGE);
            		
            		//for final message
            		alreadyWarned = true;
            		
            		//bring main interface back
            		frame.setVisible(true);
            		
            		//close progress monitor frame
            		close();
        	}
        	
        }
        else if ("illegal TA upload".equals(evt.getPropertyName())) {
            
        	if (evt.getNewValue().equals(true)) {
        		
        			//go back
            		JOptionPane.showMessageDialog(frame,
            				"Cannot upload TA modes to non TOP/TA model.\n" +
            				"Connect EDU TOP/TA model or select TA mode 'OFF'\n" +
            				"on all programs before uploading.",
            				"Non T&A Model Error",
            				JOptionPane.ERROR_MESSAGE);
            		
            		//for final message
            		alreadyWarned = true;
            		
            		//bring main interface back
            		frame.setVisible(true);
            		
            		//close progress monitor frame
            		close();
        	}
        	
        }
        else if ("illegal version upload".equals(evt.getPropertyName())) {
            
        	if (evt.getNewValue().equals(true)) {
        		
        			//go back
            		JOptionPane.showMessageDialog(frame,
            				"You are trying to upload to an incompatible " +
            				"model of EDU 2AE/TOP or 2AE/TOP/TA control unit.\n" +
            				"Only model v. 5.00 is supported in this EDU EXPAND version.",
            				"Incompatible 2AE/TOP Model Error",
            				JOptionPane.ERROR_MESSAGE);
            		
            		//for final message
            		alreadyWarned = true;
            		
            		//bring main interface back
            		frame.setVisible(true);
            		
            		//close progress monitor frame
            		close();
        	}
        	
        }
        else if ("other error".equals(evt.getPropertyName())) {
            
        	if (evt.getNewValue().equals(true)) {
        		
        			//go back
            		JOptionPane.showMessageDialog(frame,
            				"Encountered error during upload.\nPlease try again.",
            				"Upload Error",
            				JOptionPane.ERROR_MESSAGE);
            		
            		//for final message
            		alreadyWarned = true;
            		
            		//bring main interface back
            		frame.setVisible(true);
            		
            		//close progress monitor frame
            		close();
        	}
        	
        }
        else if ("done".equals(evt.getPropertyName())) {
            
        	// A "done" event still restores the parent and closes the monitor even if an earlier
        	// event already did so.
        	if (evt.getNewValue().equals(true)) {
        		
        			//prompt user if not already cancelled
        			if (!isCanceled()) {
        				// ProgressMonitor.isCanceled is true once the user has pressed Cancel in
        				// the monitor, so no success message is shown after a user cancel even if
        				// "done" arrives.
        				JOptionPane.showMessageDialog(frame, "Programs successfully uploaded.");
        			}
        			
        			//bring back
        			frame.setVisible(true);
        			
            		//close the progress frame
            		close();
        	}
        	
        }
    }
}
