/*
 * Shows the unit-wide option parameters of the first program as a two-column table of names and
 * values, built on the parameter table model it extends. The rows are the parameter codes met
 * while iterating the first program that also appear in a fixed list, kept in iteration order.
 * Reads turn stored numbers into display text, either through the ComboBoxLists arrays or by
 * padding the password. Writes turn text back into numbers and store them in the first program.
 */
package gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.MissingResourceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.Program;
import program.ProgramPrinter;

public class OptionsTableModel extends ParameterTableModel {

    private static Logger logger = LogManager.getLogger();
    /**
     * This array must stay sorted in ascending order, because rows are filtered against it with
     * Arrays.binarySearch.
     */
    private final int[] optionsTableParameters = { 2, 12, 14, 18, 36 };

    public OptionsTableModel(Program[] programs ) {

        program = programs;
        // With no programs, the row list is never built here and only an error is logged.
        if (program == null) {
            logger.error("Table constructed with null program");
            return;
        }
        parameterIDs = getRowToIDCorrespondence(program[0]);

    }

    private ArrayList<Integer> getRowToIDCorrespondence(Program firstProgram) {
        ArrayList<Integer> rtn = new ArrayList<Integer>(10);
        ProgramPrinter iterator = new ProgramPrinter(firstProgram);
        while(iterator.hasNext()){
            // Each code is added and then removed again if it is not an option. Only codes 2, 12,
            // 14, 18 and 36 remain, in the order the printer yields them.
            rtn.add(iterator.nextCodeOnly());

            int parameterId = rtn.get(rtn.size()-1);
            if(Arrays.binarySearch(optionsTableParameters, parameterId) < 0)
                rtn.remove(rtn.size()-1);
        }
         return rtn;
    }

    public int[] getOptionsTableParameters() {
        return optionsTableParameters;
    }

    protected int getProgramsIndex(int colIndex) {
        // Every column maps to the first program, so options are read from and written to program
        // 0 only.
        return 0;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch(columnIndex){
            case 0:
                return "Options";
            case 1:
                return null;
            default:
                return null;
        }
    }

    public void setValueAt(Object value, int row, int col) {
        int index = getProgramsIndex(col);

        int parameterID =  getParameterIDAtRow(row);
        boolean updateWholeTable = false;
        String textValue = value.toString();

        switch(parameterID){
            case 12:
                //pad password with zeros to the right:
                int length = textValue.length();
                // Short input is padded on the right, so "12" becomes "1200" and "5" becomes
                // "5000". "0012" stays as typed and is stored as 12.
                for(int i = 0; i< 4-length; i++){
                    textValue += "0";
                }
                // the padded password is parsed as a plain number below
            default:
                try {
                    Integer i = Integer.parseInt(textValue);
                    logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","+col+","+parameterID+","+
                                    getParameterNameAtRow(row)+","+value.getClass()+","+value+","+i);
                    program[index].setEntry(parameterID, i);
                } catch (MissingResourceException e) {
                    logger.error("Failed to find numerical value for parID,text "+parameterID+","+textValue,e);
                } catch (NumberFormatException e) {
                    logger.error("Couldn't parse value of parID "+parameterID+" for text "+textValue+
                            " , check property file!", e);
                }
                break;
            case 2:
            case 14:
            case 18:
            case 36:
                try {
                    // The label shown in the cell, such as "Nm", is first mapped to its number
                    // string through the parTextToNr lookup. That lookup throws
                    // MissingResourceException when the label has no entry.
                    Integer i = Integer.parseInt(parTextToNr.getString(textValue));
                    logger.info("Setting value row,col,parID,parName,value.class,value.toString,actual_value: "+row+","+col+","+
                            parameterID+","+
                            getParameterNameAtRow(row)+","+value.getClass()+","+value+","+i);
                    program[index].setEntry(parameterID, i);
                    if(parameterID == 18) // if torque units entry, refresh "table" because torque hasn't changed, but its unit has
                        AppManager.fireParameterTableDataChanged();
                } catch (MissingResourceException e) {
                    logger.error("Failed to find numerical value for parID,text "+parameterID+","+textValue,e); 
                } catch (NumberFormatException e) {
                    logger.error("Couldn't parse value of parID "+parameterID+" for text "+textValue+
                            " , check property file!", e);
                }
                break;
        }
        if (updateWholeTable) this.fireTableDataChanged();
        else fireTableCellUpdated(row, col);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return getValueAtNames(rowIndex);
            case 1:
                return getValueAtParameters(rowIndex, columnIndex);
            default:
                logger.error("Requested value for unhandled column. Row,Col: "+rowIndex+","+columnIndex);
                return -1;
        }
    }

    @Override
    protected Object getValueAtParameters(int rowIndex, int columnIndex) {
        int index = getProgramsIndex(columnIndex);
        int parameterID = getParameterIDAtRow(rowIndex);
        // The stored number is used as an array index, so it must lie within the length of the
        // matching list. For parameter 2, a value of 3 gives "Deutsch".
        Integer value = program[index].getParameterValue(parameterID);
        switch(parameterID){
            case 2:
                return ComboBoxLists.languages[value].toString();
            case 12:
                return getPasswordText(index);
            case 14:
                return ComboBoxLists.onOff[value].toString();
            case 18:
                return ComboBoxLists.units[value].toString();
            case 36:
                return ComboBoxLists.escOk[value].toString();
            default:
                return value;
        }
    }

    private String getPasswordText(int programIndex) {
        // The stored number loses the leading zeros of the four digits, e.g. stored 12 shows as "0012".
        String password = program[programIndex].getParameterValue(12).toString();
        int length = password.length();
        for(int i = 0; i< 4-length; i++){
            password = "0" + password;
        }
        return password;
    }

    public String getToolTipText(int rowIndex, int colIndex) {
        // Only the language and password rows have a tooltip; every other row gets null.
        int parID = getParameterIDAtRow(rowIndex);

        switch(parID){
            case 2:
                return "language in unit's menu";
            case 12:
                return "<html>4 digits, 0-9<br>default is 0000</html>";
            default:
                return null;
        }
    }
    
    /**
     * The result indexes ComboBoxLists.units: 0 is Nm, 1 is lbf.in and 2 is Kgf.cm.
     */
    public int getTorqueUnits(){
        return program[0].getParameterValue(18);
    }

}
