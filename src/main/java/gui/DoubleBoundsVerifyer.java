/*
 * Accepts a text field when its text parses as a double within the inclusive range given to the
 * constructor. Text reading "off" or "off (hard joint only)", in any letter case, is also
 * accepted.
 */
package gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class DoubleBoundsVerifyer extends InputVerifier {

    private static Logger logger = LogManager.getLogger();
    
    private double min, max;

    public DoubleBoundsVerifyer(double min, double max) {
            this.min = min;
            this.max = max;
        }

    @Override
    public boolean verify(JComponent input) {
        String text = "";
        try {
            text = ((JTextField)input).getText();
            // Empty or non-numeric text throws here and is handled in the catch below. "NaN"
            // parses but fails both comparisons, so it is rejected.
            double value = Double.valueOf(text);
            if (value >= min && value <= max)
                return true;
            else{
                logger.debug("Input not within bounds. Text: "+text+" , value: "+value);
                return false;
            }

        } catch (NumberFormatException e) {
            // With bounds 0 to 10, "OFF" passes, while "10.5" and "abc" fail.
            if(text.equalsIgnoreCase("off") || text.equalsIgnoreCase("off (hard joint only)")){
                logger.debug("text is " + text + " , accepting value");
                return true;
            }
            logger.debug("Failed to translate input to number. Text: "+text, e);
            return false;
        } catch (NullPointerException e) {
            logger.error(e);
            return false;
        }
    }
}
