package gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SequenceVerifyer extends InputVerifier {

	private static Logger logger = LogManager.getLogger();
	
	@Override
	public boolean verify(JComponent input) {
		
		String text = "";
		
		try {
			text = ((JTextField)input).getText();
			
			//allow null or empty strings
			if (text == null || text.equals("")) {
				// An empty field is accepted; parsing it later clears the sequence to all zeros.
				return true;
			}
			
			//check if sequence is too long for EDU
			if (text.length() > 8) {
				// This limit keeps parseSequence within its 8 digit slots.
				return false;
			}
			
			//check that it's a long number
			try {
				Long.parseLong(text);
			}
			catch (NumberFormatException e) {
				return false;
			}
			
			//check sequence format
			//prepare pattern
			Pattern sequencePattern = Pattern.compile("([1-8]+)([0]*$)");
			// Same pattern as SequenceTableModel.parseSequence, so any text accepted here parses
			// there without falling back to zeros.
			Matcher m = sequencePattern.matcher(text);
			
			//match pattern to sequence
			if (!m.matches()) {
				return false;
			}
			
			
		}
		//should never get here
		catch (NumberFormatException e) {
			logger.error("Exc. verifying sequence: " + text, e);
			return false;
		}
		catch (NullPointerException e) {
			logger.error(e);
			return false;
		}
		
		return true;
	}
	
	
}
