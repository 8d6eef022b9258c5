package gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.Program;
import program.ProgramPrinter;

/**
 * Sets up data for use with the tables.
 *
 */
public class SequenceTableModel extends ParameterTableModel {
	
	private static Logger logger = LogManager.getLogger();

	/**
	 * When programs is null the error is only logged and the row-to-ID list is left unset;
	 * otherwise the rows are built from the first program alone.
	 */
	public SequenceTableModel(Program[] programs) {
		
		super();
				
		//copy program parameters to our local copy
		program = programs;
		
		if (program == null) {
			logger.error("Table constructed with null program");
		}
		else {
			//get parameter correspondence
			parameterIDs = getRowToIDCorrespondence(program[0]);
		}
		
		
	}
	
	/**
	 * Keeps only the parameter codes shown in this table, in the order the printer yields them;
	 * each row index maps to the ID at the same list position.
	 */
	private ArrayList<Integer> getRowToIDCorrespondence(Program firstProgram) {

		ArrayList<Integer> rtn = new ArrayList<Integer>(10);
		ProgramPrinter iterator = new ProgramPrinter(firstProgram);
		while (iterator.hasNext()) {
			rtn.add(iterator.nextCodeOnly());
			int parameterId = rtn.get(rtn.size() - 1).intValue();
			// Arrays.binarySearch needs this array sorted ascending; a new ID must be inserted in
			// order or it will not be found.
			int[] sequenceTableParameters = new int[] {6, 10, 16, 20, 38, 40, 46};
			if ((Arrays.binarySearch(sequenceTableParameters, parameterId)) < 0) {
				rtn.remove(rtn.size() - 1);
			}
		}
		return rtn;
	}
	
	/**
	 * This table has a single value column, so every column reads and writes the first program.
	 */
	protected int getProgramsIndex(int colIndex) {
		
		return 0;
	}

	
	public int getColumnCount() {
		
		return 2;
	}
	
	
	public String getColumnName(int columnIndex) {
		
		switch (columnIndex) {
		case 0:
			return "Sequence and Options";
		case 1:
		default:
			return null;
		}
	}
	
	
	
	/**
	 * Returning null leaves the cell with no editor; the check reads parameter 6 live, so the cell
	 * becomes editable as soon as the sequence is switched on.
	 */
	@Override
	public TableCellEditor getParameterCellEditor(int rowIndex, int colIndex) {
		
		//parameters 10 and 38 are not editable while the sequence is off
		
		//check program index
		int index = getProgramsIndex(colIndex);
		
		//check parameter id
		int parID = getParameterIDAtRow(rowIndex);
		
		//is this a parameter cell that depends on the sequence being on?
		if ( (parID == 10 || parID == 38) && 
			//sequence parameter is off
			program[index].getParameterValue(6) == 0) {
			
			//don't return an editor for this cell
			return null;
		}
		
		return super.getParameterCellEditor(rowIndex, colIndex);
	}
	
	
	
	
	public void setValueAt(Object value, int row, int col) {
			
		boolean updateWholeTable = false;
		
		//check program index
		int index = getProgramsIndex(col);
		
		//check parameter id
		int parameterID = getParameterIDAtRow(row);
		
		//text shown in the cell
		String textValue = value.toString();
		
		//special parameter cases
		switch (parameterID) {
		case 6:
		case 10:
		case 16:
		case 38:
		case 40:
			//get entry code corresponding to locale text entry
			try {
				// The cell shows localized text, so the text is mapped back to its numeric entry
				// code before it is stored.
				Integer i = Integer.parseInt(parTextToNr.getString(textValue));
							
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: " +
					row + "," + col + "," + parameterID + "," + getParameterNameAtRow(row) + "," + 
					value.getClass() + "," + value + "," + i);
				
				
				
				//if setting barcode mode check that the needed barcodes are present
				if (parameterID == 40) {
					// Each break in this block leaves the switch before setEntry, so the barcode
					// mode keeps its old value and only the cell is repainted.
					if (i.intValue() == 2) {
						//check sequence barcode
						String barcode = getSequenceBarcodeText(index);
						if (barcode == null || barcode.length() == 0) {
							logger.info("Barcode mode on sequence not set b/c no barcode present");
							break;
						}
					}
					else if (i.intValue() == 1){
						//check program barcodes
						if (!AppManager.isAtLeastOneProgramBarcodeEntered()) {
							logger.info("Barcode mode on program not set b/c no program barcode present");
							break;
						}
					}
				}
				
				//if setting sequence to off also set reset sequence to off
				else if (parameterID == 6) {
					
					//only if the parameter is off
					if (i.intValue() == 0) {
						
						// Parameter 38 is cleared before 6 is stored, so a sequence that is off
						// never keeps reset-sequence on.
						logger.info("Setting parameter 38 (Reset Seq) to off b/c sequence set to off");
						
						//call set entry directly
						program[index].setEntry(38, 0);
					
						// The whole table is redrawn because row 38 and the editability of rows 10
						// and 38 change along with row 6.
						updateWholeTable = true; //will take care of changes to 38 this way
					}
				}
				
				program[index].setEntry(parameterID, i);
			} 
			catch (java.util.MissingResourceException e) {
				logger.error("Failed to find numerical value for parID,text " + 
							parameterID + "," + textValue,
							e);
			}
			//just screwed up
			catch (NumberFormatException e) {
				logger.error("Couldn't parse value of parID " + parameterID + " for text " + textValue
						+ " , check property file!", e);
			}
						
			break;
		case 20:
			//special sequence parsing				
			Integer[] sequenceNrs = parseSequence(textValue);
			
			//set sequence length parameter
			int sequenceLength = sequenceNrs[8];
			// Index 8 of the parsed array holds the digit count, for example 3 for "3120".
			program[index].setEntry(8, sequenceLength);
			
			//set sequence parameters 20-34
			for (int i = 20; i <= 34; i+=2) {
				// Even IDs 20 to 34 map to digit slots 0 to 7; for example ID 24 gets slot (24 -
				// 20) / 2 = 2.
				program[index].setEntry(i, sequenceNrs[(i - 20) / 2]);
			}
			break;
		
		case 46:
			//special barcode parsing
			
			Integer[] barcodeNrs = parseBarcode(textValue);
			
			//set barcode parmaeters (46-54)
			for (int i = 0; i < 5; i++) {
				// Writes IDs 46, 48, 50, 52 and 54; the getter reads 54 as the barcode length, so
				// the fifth value must be that length.
				program[index].setEntry(46 + 2*i, barcodeNrs[i]);
			}
			break;
		
		default:
				
			//convert to integer
			try {
				Integer i = Integer.parseInt(textValue);
							
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: " +
					row + "," + col + "," + parameterID + "," + getParameterNameAtRow(row) + "," + 
					value.getClass() + "," + value + "," + i);
					
				program[index].setEntry(parameterID, i);
			} 
			catch (java.util.MissingResourceException e) {
				logger.error("Failed to find numerical value for parID,text " + 
							parameterID + "," + textValue,
							e);
			}
			//just screwed up
			catch (NumberFormatException e) {
				logger.error("Couldn't parse value of parID " + parameterID + " for text " + textValue
						+ " , check property file!", e);
			}
			break;
		}
				
		//update the table
		if (updateWholeTable) {
			// A full refresh repaints every row, not just the edited cell.
			fireTableDataChanged();
		}
		else {
			fireTableCellUpdated(row, col);
		}
	}
	
	
	/**
	 * Converts sequence text to individual sequence parameter values
	 * @return array of digits and sequence length parameter as Integers
	 */
	public static Integer[] parseSequence(String textValue) {
		
		/* 
			Separate sequence into 8 digits and sequence length parameters
		*/
		
		//8 sequence digits followed by the sequence length
		Integer[] rtn = new Integer[9];
		
		//default 0 values
		java.util.Arrays.fill(rtn, Integer.valueOf(0));
		
		//prepare pattern
		Pattern sequencePattern = Pattern.compile("([1-8]+)([0]*$)");
		// Accepts digits 1 to 8 followed only by zeros; for "3120", group 1 is "312". At most 8
		// digits may appear before the zeros, because only 8 slots exist; the verifier enforces
		// this limit.
		Matcher m = sequencePattern.matcher(textValue);
		
		//match pattern to sequence
		if (!m.matches()) {
			logger.error("Sequence didn't match pattern. Setting all 0's: " + textValue);
			// A non-matching or empty text gives eight zero digits and a length of 0.
			return rtn;
		}
			
		//get first matched group
		String sequence = m.group(1);
		
		//set sequence length parameter
		rtn[8] = sequence.length();
		
		//get character array
		char[] sequenceChars = sequence.toCharArray();
		
		//convert each digit character to its numeric value
		for (int i = 0; i < sequenceChars.length; i++) {
			
			// Slots past the sequence length stay 0, which is how unused steps are stored.
			rtn[i] = Character.getNumericValue(sequenceChars[i]);
		}
		
		return rtn;
	}
	
	
	
	public Object getValueAt(int rowIndex, int columnIndex) {
	
		switch (columnIndex) {
		case 0:
			return getValueAtNames(rowIndex);
		case 1:
			return getValueAtParameters(rowIndex, columnIndex);
		default:
			logger.error("Requested value for unhandled column. Row,Col: " + rowIndex + "," + columnIndex);
			// Any column other than 0 or 1 yields -1 rather than throwing.
			return -1;
		}
	}
	
	
	/**
	 * Gets value at parameter column
	 * row does not have to be equal to parameter code but can instead be shifted
	 * look up respective values in Program property file
	 * @param rowIndex row
	 * @param columnIndex column 
	 * @return Integer object containing value (will be turned to String by table
	 *                      if not redefined)
	 */
	protected Object getValueAtParameters(int rowIndex, int columnIndex ) {

		//get program
		int index = getProgramsIndex(columnIndex);
		
		int parameterID = getParameterIDAtRow(rowIndex);
	
		
	
		Integer value = program[index].getParameterValue(parameterID); 
		switch (parameterID) {
		
		//on/off parameters
		case 6:
		case 10:
		case 16:
		case 38:
			// The stored value is used directly as an array index, so it must stay inside the
			// range of the on/off list.
			return ComboBoxLists.onOff[value.intValue()];
		
		case 20:
			return getSequenceText(index);
		
		case 40:
			//return corresponding array index array
			return ComboBoxLists.barcodeMode[value.intValue()].toString();
		
		case 46:
			//return string
			
			return getSequenceBarcodeText(index);
		
		
		default:
			//no changes needed
			return value;
		}
	}

	
	/**
	 * Builds a string of up to 16 characters from four 4-digit groups, then cuts it to the length
	 * stored in parameter 54.
	 */
	private String getSequenceBarcodeText(int programIndex) {

		//formatted as up to 16 digits 
		//made from parameters 46-52
		
		String barcode = "";
		
		//barcode from four numbers
		//numbers from parameters 46-52
		Integer[] barcodeNr = new Integer[4];
		java.util.Arrays.fill(barcodeNr, Integer.valueOf(0));
		
		//String to hold numbers with leading zeros
		String[] barcodes = new String[4];
		java.util.Arrays.fill(barcodes, "");
		
		/*
		 * Concatenate barcode
		 */
		for (int i = 0; i < 4; i++) {
			barcodeNr[i] = program[programIndex].getParameterValue(46 + 2*i);
			
			//convert to string
			barcodes[i] = barcodeNr[i].toString();
			
			//pad with leading zeros
			while (barcodes[i].length() < 4) {
				// Pads each group to 4 digits; for example 56 becomes "0056". A value above 9999
				// is not padded and makes its group longer.
				barcodes[i] = "0" + barcodes[i];
			}
		}
		
		//concatenate
		for (String code : barcodes) {
			barcode = barcode.concat(code);
		}
		
		//get sequence barcode length
		int barcodeLength = program[programIndex].getParameterValue(54);
		
		//get barcode substring to number of characters needed
		barcode = barcode.substring(0, barcodeLength);
		
		// With 1234, 56, 0, 0 and a length of 6, the joined text "1234005600000000" becomes
		// "123400". A length above the joined text length throws.
		return barcode;
	}


	/**
	 * @param programIndex index of the program being edited
	 * @return string holding current standard sequence
	 */
	private String getSequenceText(int programIndex) {

		//from 8 digits
		//generated by code from sequence array index 0-7
		String sequence = "";
		
		//get entries that make up the sequence and concatenate them
		for (int i = 20; i <= 34; i+=2) {
			
			// Unused slots are stored as 0 and real digits are 1 to 8, so dropping the zeros gives
			// back exactly the entered sequence.
			sequence = sequence.concat(program[programIndex].getParameterValue(i).toString());		
		}
		
		//get rid of zeros
		return sequence.replace("0", "");
	}


	
	/**
	 * @return tooltip text describing what the parameter does if available
	 */
	public String getToolTipText(int rowIndex, int colIndex) {
		
		/*
		 * Overload parameter names and return more explanations here 
		 */
		int parID = getParameterIDAtRow(rowIndex);
		
		switch (parID) {
		case 10:
			return "set sequence 'ON' to edit";
			
		case 20:
			return "<html>up to 8 digits<br>1-8 digits only</html>";
		case 40:
			return "<html>On program: scan barcode to select program. enter at least one program barcode to enable<br>On sequence: scan barcode to start sequence. enter sequence barcode first to enable<br>On serial number: scanned barcode is printed to serial port/printer accessory</html>";
			
		
		case 46:
			return "<html>up to 16 digits<br>0-9 digits only<br>enables use with Barcode Mode 'On sequence'</html>";
			
		default:
			return null;
		}
	}
   
}
