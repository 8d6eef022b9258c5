/*
 * Shows download progress and reacts to property-change events fired by the download task.
 * Building the monitor hides the parent window. A "cancelled" or "no response" event with a true
 * value warns the user, shows the window again and closes the monitor. A "done" event reports
 * success and hands the event's Program array to AppManager, which replaces the window.
 */
package gui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import program.Program;

public class DownloaderProgress extends ProgressMonitor implements PropertyChangeListener{

    private Component frame;
    private String portName;

    public DownloaderProgress(Component parentComponent, Object message, 
            String note, int min, int max, String portName) {
        super(parentComponent, message, note, min, max);
        frame = parentComponent;
        frame.setVisible(false);
        this.portName = portName;
    }
      
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            // The new value is read as an Integer and passed on as the monitor's current position.
            int progress = (Integer) evt.getNewValue();            
            setProgress(progress);
        }else if( "cancelled".equals(evt.getPropertyName())){
            // Only a value equal to Boolean true takes effect; false is ignored.
            if (evt.getNewValue().equals(true)){
                JOptionPane.showMessageDialog(frame, "Download cancelled.",
                                                "Warning", JOptionPane.WARNING_MESSAGE);
                frame.setVisible(true);
                close();
            }
        }else if( "no response".equals(evt.getPropertyName())){
            if (evt.getNewValue().equals(true)){
                JOptionPane.showMessageDialog(frame, 
                        "No response from unit on port "+portName+
                        "\nTry 'scan ports'. "
                        + "Make sure EDU control unit is switched on and displaying 'ready' on the main menu.",
                        "Warning", JOptionPane.ERROR_MESSAGE);
                frame.setVisible(true);
                close();
            }
        }else if( "done".equals(evt.getPropertyName())){
            JOptionPane.showMessageDialog(frame, "Programs downloaded.\nClick 'save to file' to save them.");
            // The hidden frame is not shown again here, because refreshWithNewPrograms calls kill
            // on the old window and builds a new one.
            frame = null;
            AppManager.refreshWithNewPrograms((Program[]) evt.getNewValue(), "new program");
            close();
        }
    }
}
