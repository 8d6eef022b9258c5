/*
 * Accepts the field's text only if it is exactly four characters and Integer.parseInt accepts it.
 * Both "0042" and "-123" pass, and "12a4" fails.
 */
package gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PasswordVerifyer extends InputVerifier{

	private static Logger logger = LogManager.getLogger();
	
	@Override
	public boolean verify (JComponent input) {
		
		String text = "";
		try {
			text = ((JTextField) input).getText();
			// A null text or a null input component gives false instead of an exception.
			if (text == null) {
				return false;
			} else if (text.length() != 4) {
				return false;
			} else {
				try {
					Integer.parseInt (text);
				} catch (NumberFormatException e) {
					return false;
				}
				return true;
			} 
		} catch (NumberFormatException e) {
			logger.error("Exc. verifying password: "+ text, e);
			return false;
		} catch (NullPointerException e) {
			logger.error(e);
			return false;
		}
	}		
	
}
