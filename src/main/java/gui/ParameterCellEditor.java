package gui;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JTextField;

/**
 * Text cell editor that confirms an edit only while its verifyer accepts the text, so pressing
 * 'enter' does not confirm a value outside its range.
 */
public class ParameterCellEditor extends DefaultCellEditor {

	private final InputVerifier verifyer;

	public ParameterCellEditor(InputVerifier verifyer) {
		super(new JTextField());
		this.verifyer = verifyer;
	}

	@Override
	public boolean stopCellEditing() {
		// Returning false keeps the editor open on the refused text, so the table stays in editing
		// and the cell keeps its old value.
		if (!verifyer.verify(editorComponent))
			return false;
		return super.stopCellEditing();
	}
}
