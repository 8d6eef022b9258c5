/*
 * Accepts a text field's content as a barcode when it is empty, or when it is at most 16
 * characters that parse as a long. So "-42" passes, while "12A" or a 17-digit string fails.
 */
package gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BarcodeVerifyer extends InputVerifier {

    private static Logger logger = LogManager.getLogger();
    
    @Override
    public boolean verify(JComponent input) {
        String text = "";
        try {
            final int maxLength = 16;
            text = ((JTextField)input).getText();
            // An empty field is valid, which leaves the barcode unset.
            if(text == null || text.equals("")){
                return true;
            }
            if(text.length() > maxLength){
                return false;
            }
            try{
                // The parse only checks the text, and its result is discarded.
                Long.parseLong(text);
                return true;
            }catch(NumberFormatException e){
            }
            return false;
            
        } catch (NumberFormatException e) {
            logger.error("Exc. verifying barcode: " + text, e);
            return false;
        } catch (NullPointerException e) {
            logger.error(e);
            return false;
        }
    }
}
