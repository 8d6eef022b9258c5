package gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.Program;
import program.ProgramPrinter;

/** Model class for the parameter table, with data and appropriate methods */
public class ParameterTableModel extends AbstractTableModel {
	

	private static Logger logger = LogManager.getLogger();
	final int COL_INDEX_NAMES = 0;
	final int COL_INDEX_BOUNDS = 9;
	
	/** Properties bundles for parameter names and numerical bounds */
	protected ResourceBundle parNames,parTextToNr,parIntBounds,parDoubleBounds,parSpeedBounds;
	/** Program objects the class uses for its data */
	protected Program program[];
	/** Stores the parameterID correspondence to the row indexes, excluding the parameter
	 * ids 142 to 148 (the barcode is shown as a single text row at id 140) and 116 to 122 */
	protected ArrayList<Integer> parameterIDs; 
	protected ParameterCellEditorMgr cellEditorMgr;
	
	public ParameterTableModel(Program[] programs) {	
		this();
		this.program=programs;
		if(programs==null){
			logger.error("PTable constructed with null program");
		}
		else{
			// Row layout is taken from the first program only, so all programs are assumed to
			// share the same parameter set; an empty array throws here.
			parameterIDs=getRowToIDCorrespondence(programs[0]);
		}
	}
	
	protected ParameterTableModel(){
		super();
		try {
			parNames=ResourceBundle.getBundle("ParNamesBundle",Locale.getDefault());
			parTextToNr=ResourceBundle.getBundle("ParTextToNrBundle",Locale.getDefault());
			parIntBounds=ResourceBundle.getBundle("ParIntBoundsBundle");
			parDoubleBounds=ResourceBundle.getBundle("ParDoubleBoundsBundle");
			parSpeedBounds=ResourceBundle.getBundle("ParModelSpeedBoundsBundle");
		} catch (MissingResourceException e) {
			logger.error("Failed to load parameter properties bundle.",e);
		}
	}
	
	protected Program[] getProgram(){return this.program;}
	
	/** Subclasses of this model can override this method to indicate the given cell has been edited.
	 * This information can be used in a subclass override of getParameterCellEditor(). This base
	 * class always returns false since it does not keep track of which cells have been edited.
	 * */
	public boolean wasEdited(int row, int col){return false;}
	
	public void createCellEditorMgr(){
		cellEditorMgr=new ParameterCellEditorMgr(this);
	}
	
	/**This method should be used when working with program indexes, not column indexes, because it takes into account the fact that
	 * a JTable column index 0 is the parameter Names column and not a program column. 
	 * @param colIndex
	 * @return
	 */
	protected int getProgramsIndex(int colIndex){
		// Column 0 holds names, so table column 1 is program 0.
		return colIndex-1;
	}
	
	@Override
	public String getColumnName(int columnIndex){
		switch(columnIndex){
		case COL_INDEX_NAMES: return "Parameter";
		default: return "Program "+columnIndex;
		}
	}
	
	/** Returns the appropriate cell editor for the given row/column, or null if none are appropriate.
	 */
	public TableCellEditor getParameterCellEditor(int rowIndex,int colIndex){
		int index=getProgramsIndex(colIndex);
		int parID;
		parID=getParameterIDAtRow(rowIndex);
		switch(parID){
		// A break after the return keeps these cases from falling into the next one.
		case 76: if(program[index].getParameterValue(78)==0)return null; break; //if time 1 disabled, then disable spd1 editing
		case 124: if(program[index].getParameterValue(126)==0)return null; break; //if comp disabled, then disable comp val editing
		case 152: case 154: case 156:
			// Passing 0 as the value suffices because "-----" depends only on the mode and id,
			// never on the value.
			if(getTaDisplayText(parID, colIndex,0).equals("-----"))
				return null; //disable editing if mode does not support the parameter
			break;
		default: break;
		}
		return cellEditorMgr.getParameterCellEditor(parID,index);
	}
	
	private ArrayList<Integer> getRowToIDCorrespondence(Program p){
		ArrayList<Integer> rtn=new ArrayList<>(40);
		ProgramPrinter iterator=new ProgramPrinter(p);
		while(iterator.hasNext()){
			rtn.add(iterator.nextCodeOnly());
			int nextEl=rtn.get(rtn.size()-1);
			// Ids 116 to 122 and 142 to 148 get no row; 140 alone represents the barcode.
			if(nextEl>=142 && nextEl<=148 || nextEl>=116 && nextEl<=122)
				rtn.remove(rtn.size()-1); //remove barcode parameter NRs and times
		}
		return rtn;
	}
	
	Model getModel(int programID){
		// The model is stored 1-based, so a stored 1 maps to the first Model constant; 0 or a
		// value past the enum size throws.
		return Model.values()[program[programID].getParameterValue(72)-1];
	}
	
	/** Returns true if the specified cell is editable*/
	@Override
    public boolean isCellEditable(int rowIndex,int columnIndex){
		if(isProgramColumn(columnIndex)){
			return isCellEditable(rowIndex);
		}
		else return false;
	}
	
	/** Returns true if the specified row is editable
	 * @param rowIndex
	 * @return
	 */
	private boolean isCellEditable(int rowIndex){
		return true;
	}
	
	public int getRowCount(){return parameterIDs.size();}

	/**
	 * One name column plus eight program columns, matching isProgramColumn's 1 to 8 and the
	 * 8-program loops.
	 */
	public int getColumnCount(){return 9;}
	
	public boolean isProgramColumn(int columnIndex){
		if(columnIndex>=1 && columnIndex<=8)return true;
		else return false;
	}
	
	
	/** Called when JTable needs to retrieve the value of row,column.*/
	@Override
    public Object getValueAt(int rowIndex,int columnIndex){
		switch (columnIndex){
		case COL_INDEX_NAMES: return getValueAtNames(rowIndex);
		default:
			if(this.isProgramColumn(columnIndex))
				return getValueAtParameters(rowIndex,columnIndex);
			else{
				logger.error("Requested value for unhandled column. Row,Col: "+rowIndex+","+columnIndex);
				// -1 is returned as a visible placeholder so the table keeps rendering.
				return -1;
			}
		}
	}
	

	public void setValueAt(Object value, int row, int col){
		int index=getProgramsIndex(col);
		boolean updateWholeTable=false;
		int parameterID=getParameterIDAtRow(row);
		// A null value throws here; the editors are expected to always supply one.
		final String textValue=value.toString();
		switch(parameterID){
		case 72:{
			try{			
				Integer i=Integer.parseInt(parTextToNr.getString(textValue));
				logger.info("Setting model. row,col,parID,parName,value.class,value.toString,actual_value: "+row+","
						+col+","+parameterID+","+getParameterNameAtRow(row)+","+value.getClass()+","+value+","+i);
				program[index].setEntry(parameterID, i);
				String[] speedBounds=parSpeedBounds.getString(textValue).split(",");
				// The upper speed bound from the bundle is divided by 10 because speeds are stored
				// in tens, truncated by the integer division. A bound of 1500 stores 150.
				final int upperBound=Integer.parseInt(speedBounds[1])/10;
				program[index].setEntry(76, upperBound); //fast speed
				program[index].setEntry(82, upperBound); //final speed
				program[index].setEntry(90, upperBound);
			} catch (MissingResourceException e) {
				logger.error("Failed to find numerical value for model (or speeds, check exception): parID,text "
						+parameterID+","+textValue,e);
			}
			catch (NumberFormatException e) {
				logger.error("Couldn't parse value of model (or problem parsing speed): parID "+parameterID+" for text "+textValue
						+" , check property file!",e);
			}
			catch (NullPointerException e) {
				logger.error("NullPtExc: parID "+parameterID+" for text "+textValue
						+" , check property file!",e);
			}
			// This is set even when parsing failed, so the table is redrawn in either case.
			updateWholeTable=true; //since we changed the model and therefore the allowed range of speeds, update the whole table			
		}break;
		case 78:{
			try{
				Double dValue=Double.parseDouble(textValue);
				dValue*=10.0;
				Integer iValue=dValue.intValue();
				// Times are stored in tenths, so 0.25 becomes 2 and is stored as 0, the value
				// displayed as "Off".
				if(iValue<3) iValue=0; //values below 0.3 turn the time off
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","
						+col+","+parameterID+","+getParameterNameAtRow(row)+","+value.getClass()+","+value+","+iValue);
				program[index].setEntry(parameterID, iValue);
			} catch (NumberFormatException e) {
				logger.error("Couldn't parse value of brake time, setting to zero. for text "+textValue);
				program[index].setEntry(78, 0);
			}
		}break;
		case 80:case 84:case 86:case 88:case 92:case 94:case 100:case 112:case 114:case 124:
		{
			try{
				Double dValue=Double.parseDouble(textValue);
				// Times are stored in tenths: 1.5 is stored as 15.
				if(parameterID!=112 && parameterID!=114 && parameterID!=124) dValue*=10.0; //time values are stored multiplied by 10
				else{ //handle torque setting depending on units
					switch(AppManager.getTorqueUnits()){
					case 1: case 2: dValue*=10.0; //lbf.in, kgf.cm
						break;
					// Nm torque is stored in hundredths (2.5 Nm as 250); lbf.in and kgf.cm use
					// tenths of the displayed unit, so both map to the same stored scale.
					default: dValue*=100.0;
					}
					// Compensation carries a +5500 offset, so 0.00 Nm is stored as 5500 and -55.00
					// Nm as 0; getValueAtParameters removes the offset.
					if(parameterID==124)dValue+=5500.0; //compensation is stored with a fixed offset
				}
				// Truncated toward zero, so fractional input beyond the stored resolution is dropped
				// rather than rounded; 1e-9 takes up the binary error of the scaling, by which
				// 1.15*100 gives 114.99999999999999.
				Integer iValue=(int)(dValue+1e-9);
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","
						+col+","+parameterID+","+getParameterNameAtRow(row)+","+value.getClass()+","+value+","+iValue);
				if(parameterID==86){
					// A stored time max of 0 means off, so any time min is accepted then.
					if(iValue>=program[index].getParameterValue(88) //time min >= time max
							&& program[index].getParameterValue(88)!=0){ //and time max is not off
						logger.info("min time >= max time, discarding change");
						// These breaks leave the switch without storing; the cell is still
						// refreshed below so the old value reappears.
						break;
					}
				}
				else if(parameterID==88){
					if(iValue==0){ //case time max turned off, we don't need to check against min time
						logger.info("setting max time to zero (off)");
					}
					else if(iValue<=program[index].getParameterValue(86)){ //time max <= time min
						logger.info("max time <= min time, discarding change");
						break;
					}
				}
				if(parameterID==112){
					if(iValue>=program[index].getParameterValue(114)){ //torque min >= torque max
						logger.info("min torque >= max torque, discarding change");
						break;
					}
				}
				else if(parameterID==114){
					if(iValue<=program[index].getParameterValue(112)){ //torque max <= torque min
						logger.info("max torque <= min torque, discarding change");
						break;
					}
				}
				program[index].setEntry(parameterID, iValue);
			} catch (NumberFormatException e) {
				switch(parameterID){
				// Empty or unparsable text turns these times off (0); the other ids keep their
				// previous value.
				case 84: case 88:case 92:case 94:case 100: //time values
					logger.debug("Couldn't parse value of "+parameterID
						+" for text "+textValue+" setting to 0");
					program[index].setEntry(parameterID, 0);
					break;
				default:
					logger.error("Couldn't parse value of parID "+parameterID
						+" for text "+textValue+" to double or integer",e);
				}				
			}
		}break;
		case 96:case 102:case 104:case 106:case 108:case 110:case 126:case 128:case 150:
		{
			try{				
				Integer i=Integer.parseInt(parTextToNr.getString(textValue));
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","
						+col+","+parameterID+","+getParameterNameAtRow(row)+","+value.getClass()+","+value+","+i);
				program[index].setEntry(parameterID, i);
				if(parameterID>=150 && parameterID<=156)
					updateWholeTable=true; //changing a T&A parameter, we update whole table
				// Turning compensation off resets its value to the stored zero, 5500, and redraws
				// the rows that now show "-----".
				if(parameterID==126 && i==0){
					updateWholeTable=true; //we also update the table if compensation is turned off
					//and reset the compensation value to zero (stored with the 5500 offset)
					program[index].setEntry(124, 5500);
				}
				if(parameterID==150){
					//if TA mode changed, update T&A parameters to default values and accepted values
					switch(i){
					case 0:
						logger.info("Resetting 152, 154, 156 because TA mode OFF");
						program[index].setEntry(152, 101);
						program[index].setEntry(154, 61111);
						program[index].setEntry(156, 61111);
						break;
					case 1:
						program[index].setEntry(152, 0);
						program[index].setEntry(154, 0);
						program[index].setEntry(156, 9720);
						break;
					case 2: case 3:
						program[index].setEntry(152, 101);
						program[index].setEntry(154, 0);
						program[index].setEntry(156, 9720);
						break;
					case 4:
						program[index].setEntry(152, 0);
						program[index].setEntry(154, 61111);
						program[index].setEntry(156, 180);
						break;
					case 5: case 6:
						program[index].setEntry(152, 101);
						program[index].setEntry(154, 61111);
						program[index].setEntry(156, 180);
						break;
					}
				}
			} catch (MissingResourceException e) {
				logger.error("Failed to find numerical value for parID,text "+parameterID
						+","+textValue,e);
			}
			catch (NumberFormatException e) {
				logger.error("Couldn't parse value of parID "+parameterID
						+" for text "+textValue+" , check property file!",e);
			}
		}break;
		case 140:{
			//barcode parameter. We parse and split it into numeric chunks.
			Integer[] barcodeNrs=parseBarcode(textValue);
			//we ignore any barcode already in use, except if it's our own barcode
			for(int i=0;i<8;i++){
				if(i==index) continue;
				else{
					//an empty barcode is no barcode, and any program may clear its own
					if(textValue.length()>0 && textValue.equals(this.getBarcodeText(i))){
						//if the barcode is already set, ignore the new barcode and keep our own
						return;
					}
				}
			}
			//we store the four 4-digit chunks of the barcode and its length
			for(int i=0;i<5;i++){
				// Chunks go to ids 140, 142, 144, 146 and the length to 148; rows for 142 to 148
				// are hidden, so row 140 stands for all five entries.
				program[index].setEntry(140+i*2, barcodeNrs[i]);
			}
		} break;
		default:
			try {
				Integer i=Integer.parseInt(textValue);
				//need to check bounds
				if(parameterID==154){
					int maxAngle=program[index].getParameterValue(156);
					// 61111 marks angle max as off, so no upper limit applies then.
					if(maxAngle!=61111 && i>=maxAngle){
						logger.info("min angle >= max angle, discard change");
						break;
					}
				}
				else if(parameterID==156){
					int minAngle=program[index].getParameterValue(154);
					if(minAngle!=61111 && i<=minAngle){
						logger.info("max angle <= min angle, discard change");
						break;
					}
				}
				//set effective speed value
				if(parameterID==82 || parameterID==90 || parameterID==76)
					i=Math.round(i/10);
				if(parameterID==76){
					// Fast speed can only be set while its time (78) is on; otherwise it is forced
					// to 0.
					if(program[index].getParameterValue(78)==0){
						logger.info("Discarding RPM fast speed because time fast speed is 0.");
						program[index].setEntry(76, 0); //reset fast speed when time 1 = off
						break;
					}
					else if(i<program[index].getParameterValue(82)){ //fast speed < final speed
						logger.info("fast speed < final speed, discarding change");
						break;
					}
				}
				logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","
						+col+","+parameterID+","+getParameterNameAtRow(row)+","+value.getClass()+","+value+","+i);
				program[index].setEntry(parameterID, i);
			} catch (MissingResourceException e) {
				logger.error("Failed to find numerical value for parID,text "+parameterID
						+","+textValue,e);
			}
			catch (NumberFormatException e) {
				logger.error("Couldn't parse value of parID "+parameterID
						+" for text "+textValue+" , check property file!",e);
			}
		}
		// Changes that affect other rows or columns (model, T&A mode, compensation off) need a
		// full redraw; all others only refresh the edited cell.
		if(updateWholeTable) this.fireTableDataChanged();
		else this.fireTableCellUpdated(row, col);
    }

	/** Parses the barcode value into a nr of integers, returned in an Integer array of size 5.
	 * The 5th array entry holds the length of the barcode string. 
	 * <p>If the string contains values that are not digits, then the returned array will be all zeros*/
	public static Integer[] parseBarcode(String textValue){
		Integer[] rtn=new Integer[5];
		Arrays.fill(rtn, 0);
		Pattern barcodePattern=Pattern.compile("([0-9]+)");
		Matcher m=barcodePattern.matcher(textValue);
		// matches() requires the whole text to be digits, so an empty string or any non-digit
		// character gives all zeros, including a zero length.
		if(!m.matches()){
			logger.error("Barcode didn't match pattern, returning all zeros.    "+textValue);
			return rtn;
		}
		// The original length is kept in the fifth slot so getBarcodeText can trim the zero
		// padding back off when rebuilding the string.
		rtn[4]=textValue.length();
		//elongate past 16 by adding '0' to the number
		while(textValue.length()<=16)
			textValue+="0";
		String[] splitBarcode=new String[4];
		for(int i=0;i<4;i++){
			splitBarcode[i]=textValue.substring(i*4, i*4+4);
			rtn[i]=Integer.parseInt(splitBarcode[i]);
		}
		return rtn;
	}
	
	public int getParameterIDAtRow(int rowIndex){return parameterIDs.get(rowIndex);}
	
	public String getParameterNameAtRow(int rowIndex){return (String)getValueAtNames(rowIndex);}
	
	protected Object getValueAtNames(int rowIndex){
		String parId = "not found";
		try{
			parId=Integer.toString(getParameterIDAtRow(rowIndex));
			return " "+parNames.getString(parId);
		}catch(NullPointerException e){
			logger.error("Could not find parameter id for row "+rowIndex, e);
		} catch (MissingResourceException e) {
			logger.error("Could not find name for parameter id "+parId, e);
		}
		return parId;
	}
	
	protected Object getValueAtParameters(int rowIndex,int column){
		int index=getProgramsIndex(column);
		int parameterID;
		parameterID=getParameterIDAtRow(rowIndex);
		Integer value=program[index].getParameterValue(parameterID);
		switch(parameterID){
		case 72: return getModel(index);
		case 74: case 98: if(value==0)return "MIN";
			else if(value==100)return "MAX";break;
		// No break: when time 1 is on, the case falls into 82/90 and shows the speed multiplied by
		// 10.
		case 76: if(program[index].getParameterValue(78)==0)return "Off";
		case 82: case 90: return value*10;//special speed case 
		case 78: case 88://special on/off case, other values divided by 10
			if(value==0) return "Off";
			else return value/10.0;
		// No break: non-zero values fall into 80/86 and are shown in seconds from tenths.
		case 84: case 92: case 94: case 100: if(value==0) return "Off";
		case 80: case 86: return value/10.0;
		case 96: return ComboBoxLists.sensoRotazione[value].toString();
		case 102: case 104: case 108: case 110: case 126: return ComboBoxLists.onOff[value].toString();
		case 106: return ComboBoxLists.tipoReset[value].toString();
		case 112: case 114:{//special torque case
			//torque values are stored in hundredths
			Double torqueMinMax=value/100.0;
			int units=AppManager.getTorqueUnits();
			switch(units){
			case 1: case 2: return torqueMinMax*10.0;//value in lbf.in or kgf.cm
			default: return torqueMinMax; //value in Nm
			}
		}
		case 116: case 118: case 120: case 122:
			//comp value and time values
			if(program[index].getParameterValue(126)==0)return "-----";
			break; //handle comp turned off
		case 124:{ //comp value
			if(program[index].getParameterValue(126)==0)return "-----";
			//the stored value includes a fixed offset, which is removed before displaying
			final double fixedButUndocumentedDisplacement=5500.0;
			// A stored 6000 shows 5.00 Nm, or 50.0 in lbf.in and kgf.cm.
			Double compensation=(value-fixedButUndocumentedDisplacement)/100.0;
			int units=AppManager.getTorqueUnits();
			switch(units){
			case 1: case 2: compensation=compensation*10;break; //value in lbf.in or kgf.cm
			default: break; //value in Nm
			}
			return compensation;
		}
		case 128: return ComboBoxLists.serialPrint[value].toString();
		case 140: return getBarcodeText(index);
		case 150: return ComboBoxLists.taMode[value].toString();
		// No break: other percentages fall through to getTaDisplayText.
		case 152: if(value==0)return "MIN";
			else if(value==100)return "MAX"; //special pct case
		case 154: case 156: return getTaDisplayText(parameterID,column,value);
		}
		return value;
	}

	/** Configures the table according to the default T&A settings
	 */
	public void setTAmodesOFF(){
		for(Program p:program){
			p.setEntry(150, 0); //TA mode OFF
			p.setEntry(152, 101); //pct use auto (OFF)
			p.setEntry(154, 61111); //angle min OFF
			p.setEntry(156, 61111); //angle max
		}
	}
	
	/** Returns the correct text to display for the given T&A parameter
	 * <p>This method is used by getValueAtP..., and logic is largely assumed to be the same
	 * @param parameterID
	 * @param column
	 */
	private Object getTaDisplayText(int parameterID,int column,int value){
		// "-----" means the parameter does not apply to the mode and disables its editor and
		// tooltip; "------" means it applies but is currently off.
		switch(getTaMode(column)){
		case 0: return "-----"; 
		case 1:
			switch(parameterID){
			// Cases fall through, so a value of 101 for 152 is still tested against 61111 by the
			// later cases before the value is returned.
			case 152: if(value==101) return "------";
			case 154: if(value==61111) return "------";
			case 156: if(value==61111) return "------";
			default: break;
			}
			break;
		case 2: case 3:
			switch(parameterID){
			case 152: return "-----";
			case 154: if(value==61111) return "------";
			case 156: if(value==61111) return "------";
			default: break;
			}
			break;
		case 4:
			switch(parameterID){
			case 154: return "-----";
			case 156: if(value==61111) return "------";
			default: break;
			}
			break;
		case 5: case 6:
			switch(parameterID){
			case 152: return "-----";
			case 154: return "-----";
			case 156: if(value==61111) return "------";
			default: break;
			}
			break;
		}
		return value; //other values are always displayed as-is, apart from above special parammeters
	}
	
	/** Returns the TA mode of the given column as an integer
	 * @param column
	 * @return
	 */
	private int getTaMode(int column){
		return program[getProgramsIndex(column)].getParameterValue(150);
	}
	
	/**
	 * Retrieves barcode nr
	 * @param progIndex
	 * @return
	 */
	private String getBarcodeText(int progIndex){
		Integer[] barcodeNr=new Integer[4];
		Arrays.fill(barcodeNr,0);
		String[] barcodes=new String[4];
		Arrays.fill(barcodes, "");
		//first we read the four barcode chunks
		for(int i=0;i<4;i++){
			barcodeNr[i]=program[progIndex].getParameterValue(140+2*i);
			barcodes[i]=barcodeNr[i].toString();
			//we add leading zeros if a chunk is shorter than 4 digits
			while(barcodes[i].length()<4){
				barcodes[i]="0"+barcodes[i];
			}
		}
		//then we piece the barcode string together from its elements
		String barcode="";
		for(String code:barcodes)
			barcode=barcode.concat(code);
		//we omit any zeroes that were added
		int barcodeLength=program[progIndex].getParameterValue(148);
		// Chunks are zero-padded to 4 digits before joining, so cutting to the stored length
		// restores leading and trailing zeros of the entered barcode; a stored length of 0 gives
		// an empty string.
		barcode=barcode.substring(0,barcodeLength);
		return barcode;
	}
	
	/** Returns the text for a tool-tip for the given row and column. Can be overriden
	 * with other tip texts
	 */
	public String getToolTipText(int rowIndex, int colIndex){
		if(!isProgramColumn(colIndex))return null;
		int parID=this.getParameterIDAtRow(rowIndex);
		String toAdd="";
		switch(parID){
		case 72: return null;//model
		case 74: return "range: 0(MIN) to 100(MAX)"; //RPM MAX
		case 78: return "<html>off, or 0.3 to 10.0</html>"; //time fast speed
		case 116: case 118: case 120: case 122: return null; //time up/ramp/dwell/down
		case 124: final String range;
			switch(AppManager.getTorqueUnits()){
			case 0: range="-55.00 to 55.00 Nm"; break;
			case 1: range="-550.0 to 550.0 lbf.in"; break;
			case 2: range="-550.0 to 550.0 kgf.cm"; break;
			default: range=""; break; 
			}
			return "<html>range: "+range+
					"<br><u><b>warning</u></b><br>modifying these settings can cause the torque displayed to be incorrect.<br>" +
					"Note: using 'load from unit' will copy the calibration and compensation<br>" +
					"settings currently found on the connected unit.<br>" +
					"This is useful for making exact copies of all control unit settings.<br>" +
					"Otherwise, factory default values will be used.</html>";
		case 126: return "<html><u><b>warning</u></b><br>modifying these settings can cause the torque displayed to be incorrect.<br>" +
					"Note: using 'load from unit' will copy the calibration and compensation<br>" +
					"settings currently found on the connected unit.<br>" +
					"This is useful for making exact copies of all control unit settings.<br>" +
					"Otherwise, factory default values will be used.</html>";
		case 140: return "<html>up to 16 digits<br>0-9 digits only<br>enables use with Barcode Mode 'On program'<br>barcode must be different for each program</html>";
		case 150: return "<html>refer to manual for T&A modes<br>EDU TOP/<b>TA</b> models only</html>";
		case 152: case 154: case 156:
			if(getTaDisplayText(parID, colIndex, 0).equals("-----"))
				return "not applicable to this T&A mode";
			break;
		default: break;
		}
		int index=getProgramsIndex(colIndex);
		String rtn="";
		String[] bounds=null;
		
/****DETERMINE THE SPEED BOUNDS from the model****/
		if(parID==82 || parID==90 || parID==76){
			// The model cell's displayed text is the key into the speed bounds bundle.
			int modelRowIndex=parameterIDs.indexOf(72);
			String modelName="not found";
			try {
				modelName = getValueAt(modelRowIndex, colIndex).toString();
				bounds=parSpeedBounds.getString(modelName).split(",");
				if(parID==76){
					// The lower bound for fast speed is the current final speed shown in RPM.
					bounds[0]=(program[index].getParameterValue(82)*10)+" (final speed)";
					String s=bounds[1];
					bounds[1]=s+" (max speed)";
				}
			} catch (MissingResourceException e) {
				logger.error("Couldn't load speed bounds. modelRowIndex,parID,modelName "+modelRowIndex+","+parID+","+modelName,e);
			}
		}
/**************/		
		
		//we load the bounds for integer parameters
		try{
			// Integer bounds are tried first; a missing key falls through to the double bounds,
			// and a missing double key leaves any speed bounds found above.
			bounds=parIntBounds.getString(Integer.valueOf(parID).toString()).split(",");
			switch(parID){
			case 154: //U where angle min <= U <= angle max
				int value=program[index].getParameterValue(156);
				// An angle max of off (61111) is capped at 29999 as the upper bound shown for
				// angle min.
				if(value>29999)value=29999;
				bounds[1]=value+"";//lower bound is 1 and does not need to be fixed
				toAdd=" °";
				break;
			case 156: //U where angle min <= U <= angle max
				value=program[index].getParameterValue(154);
				if(value==61111) value=1; //this is angle min "OFF" 
				// Angle min above 29998 leaves no room for a larger angle max.
				if(value>29998) return "set angle min first";
				//upper bound is found in property file and does not need to be fixed
				bounds[0]=value+"";
				toAdd=" °";
				break;
			}
		}catch(MissingResourceException e){
			try{
				bounds=parDoubleBounds.getString(Integer.valueOf(parID).toString()).split(",");
				switch(parID){
				case 86: //U where time min<=U<=time max
					double value=program[index].getParameterValue(88);
					if(value!=0) bounds[1]=(value/10.0)+""; //time max off sets no upper bound
					break;
				case 88: //U where time min<=U<=time max
					value=program[index].getParameterValue(86);
					bounds[0]=(value/10.0)+"";
					break;
				case 112://U where torque min<=U<=torque max
					value=program[index].getParameterValue(114);
					switch(AppManager.getTorqueUnits()){
					case 0:
						bounds[1]=(value/100.0)+""; //Nm values are stored in hundredths
						toAdd=" Nm";
						break;
					case 1:
						// The bundle holds Nm bounds; the lower bound is scaled by 10 for these
						// units while the upper comes from the stored max in tenths.
						bounds[0]=(Double.parseDouble(bounds[0])*10)+"";
						bounds[1]=(value/10.0)+""; //other units are shown with one decimal
						toAdd=" lbf.in";
						break;
					case 2:
						bounds[0]=(Double.parseDouble(bounds[0])*10)+"";
						bounds[1]=(value/10.0)+""; //other units are shown with one decimal
						toAdd=" kgf.cm";
						break;
					default: break; 
					}					
					break;
				case 114:// U where torque min<=U<=torque max
					value=program[index].getParameterValue(112);
					switch(AppManager.getTorqueUnits()){
					case 0: toAdd=" Nm";bounds[0]=(value/100.0)+"";//Nm values are stored in hundredths
						break;
					case 1:toAdd=" lbf.in";bounds[0]=(value/10.0)+"";
						//we multiply bounds[1] by 10 to convert the bound to these units
						bounds[1]=(Double.parseDouble(bounds[1])*10)+"";
						break;
					case 2: toAdd=" kgf.cm";bounds[0]=(value/10.0)+"";
						bounds[1]=(Double.parseDouble(bounds[1])*10)+"";
						break;
					default: break; 
					}					
				}
			}catch(MissingResourceException ex){}			
		}
		// Ids with no bounds in any bundle get an empty tooltip.
		if(bounds==null) return rtn;
		rtn="range: "+bounds[0]+" to "+bounds[1]+toAdd;
		return rtn;
	}
	
	/**
	 * Subclasses can override this method to indicate whether tooltips should be shown for an editor in this table
	 * when the cell at that row value has an active editor.
	 * @param editingRow
	 * @return
	 */
	public boolean showTooltipOnEdit(int editingRow){
		int parID=this.getParameterIDAtRow(editingRow);
		switch(parID){
		default: return true;
		}
	}
	
	/** Returns true if all TA modes are set to OFF, or false if at least one mode is ON.
	 * */
	public boolean isAllTAModesOFF(){
		for(Program p:program){
			if(p.getParameterValue(150)!=0) //if the mode is not OFF
				return false;
		}
		return true;
	}
	
	/** Returns true if at least one of the barcodes is entered, or false if none have been entered.
	 * */
	public boolean isAtLeastOneProgramBarcodeEntered(){
		for(int i=0;i<8;i++){
			String barcode=this.getBarcodeText(i);
			// A barcode counts as entered when its stored length is non-zero.
			if(barcode!=null && barcode.length()!=0)
				return true;
		}
		return false;
	}	
}
