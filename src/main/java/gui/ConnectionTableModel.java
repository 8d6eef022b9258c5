/*
 * Backs a fixed table of three rows and two columns that shows the selected port and the model and
 * serial number found on it. Column 0 holds fixed labels and column 1 holds the values. Only the
 * port cell is editable, through a combo box editor built from AppManager's list of ports with EDU
 * units. Choosing a port looks up its model and serial number in AppManager and writes them into
 * the two rows below.
 */
package gui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionTableModel extends AbstractTableModel {

    private static Logger logger = LogManager.getLogger();

    private String[][] data = new String[3][2];
    private DefaultCellEditor portsEditor;

    public int getRowCount() {
        return 3;
    }

    public int getColumnCount() {
        return 2;
    }

    public ConnectionTableModel() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                data[i][j] = "";
            }
        }
        data[0][0] = " Select port:";
        data[1][0] = " Unit model:";
        data[2][0] = " Serial no.:";
        // The port list must already be set in AppManager, or the port cell gets no editor and
        // shows an empty string. Call setPortList again whenever that list changes.
        setPortList();
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0)
            return "descriptor column";
        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isPortsCell(rowIndex, columnIndex))
            return getPortName();
        else
            return data[rowIndex][columnIndex].toString();
    }

    public String getPortName() {
        if(portsEditor == null || portsEditor.getCellEditorValue() == null)
            return "";
        return (String) portsEditor.getCellEditorValue();
    }

    public boolean isPortsCell(int row, int col) {
        if (row == 0 && col == 1)
            return true;
        else
            return false;
    }

    public void setValueAt(Object value, int row, int col) {
        if (isPortsCell(row, col)) {
            logger.info("Changed port, updating model and ser nr text");
            // The chosen port itself is not stored in data; getValueAt reads it back from the
            // editor. If the port is not in AppManager's list, the model and serial rows keep
            // their old text.
            String[] modelSerNo = AppManager.getModelSerNr(value.toString());
            if (modelSerNo != null) {
                setModelText(modelSerNo[0]);
                setSerNoText(modelSerNo[1]);
            }
        } else {
            data[row][col] = value.toString();
        }
        fireTableCellUpdated(row, col);
    }

    // TODO remove this method, use setter instead
    public void setPortList() {
        if (AppManager.getNamesOfPortsWithEdu() == null)
            portsEditor = null;
        else
            portsEditor = new DefaultCellEditor(new JComboBox<Object>(AppManager.getNamesOfPortsWithEdu()));
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return isPortsCell(row, col);
    }

    public void setModelText(String modelText) {
        // This goes through setValueAt's non-port branch, which also fires the cell update.
        setValueAt(modelText, 1, 1);
    }

    public void setSerNoText(String serNoTex) {
        setValueAt(serNoTex, 2, 1);
    }

    public TableCellEditor getPortsEditor() {
        return portsEditor;
    }
}
