/*
 * Accepts a text field only when its text parses as an int within the inclusive range given to the
 * constructor; anything else is logged and rejected.
 */
package gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class IntBoundsVerifyer extends InputVerifier {

    private static Logger logger = LogManager.getLogger();

        private int min, max;

        public IntBoundsVerifyer(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean verify(JComponent input) {
            String text = "";
            try {
                text = ((JTextField)input).getText();
                // Empty text, decimals such as "2.5" and numbers beyond the int range throw
                // NumberFormatException. A leading plus sign is allowed, so "+5" passes with
                // bounds 0 to 10.
                int value = Integer.valueOf(text);
                if (value >= min && value <= max)
                    return true;
                else{
                    logger.debug("Input not within bounds. Text,value,min,max: "+text+","+value+","+min+","+max);
                    return false;
                }

            } catch (NumberFormatException e) {
                logger.debug("Failed to translate input to number. Text: "+text, e);
                return false;
            } catch (NullPointerException e) {
                logger.error(e);
                return false;
            }
        }
    }
