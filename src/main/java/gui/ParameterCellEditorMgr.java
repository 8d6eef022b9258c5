/*
 * Chooses the Swing table cell editor for a parameter cell from its parameter ID and its program
 * index. The constructor builds the combo-box editors once. Editors that hold a program's own
 * value are kept in arrays of eight, indexed by program. The three bounds bundles are static, so
 * all instances share them; they are loaded on the first request. On each request
 * getParameterCellEditor tries four sources in a fixed order: special verifier editors, combo-box
 * editors, integer bounds, then double bounds. The first non-null result wins, and bounds editors
 * are built anew on every call.
 */
package gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParameterCellEditorMgr {

	private static Logger logger = LogManager.getLogger();

	/**
	 * Loaded lazily on the first editor request and shared by all instances.
	 */
	private static ResourceBundle parIntBounds, parDoubleBounds, parSpeedBounds;

	/**
	 * Only read in getSpecialCellEditor, to find the model of a program and so key its speed
	 * bounds.
	 */
	private ParameterTableModel parentTableModel;

	/**
	 * One box per program, each listing Model.values() in enum order.
	 */
	private JComboBox<Model>[] modelBox;
	private JComboBox<String>[] jointBox, rotationBox, resetBox, serialPrintBox;
	private JComboBox<String> unitsBox, passOnOffBox, languageBox, barcodeModeBox, escOkBox;

	/**
	 * Single instances returned for every program index, so all programs edit these parameters
	 * through the same component.
	 */
	private DefaultCellEditor barcodeModeEditor, sequenceEditor, unitsEditor,
			barcodeEditor, seqBarcodeEditor, passwordEditor, passOnOffEditor,
			languageEditor, escOkEditor;

	/**
	 * Each array has eight slots and is indexed directly by programIndex, so any index outside 0
	 * to 7 throws ArrayIndexOutOfBoundsException in getComboBoxEditor.
	 */
	private DefaultCellEditor 
		autoSeqResetEditor[], calibrEditor[], serialPrintEditor[],
		taFuncEditor[], modelEditor[], jointEditor[], rotationEditor[],
		resetEditor[], defixEditor[], leverEditor[], pressOkEditor[],
		pressEscEditor[], seqEnableEditor[], seqResetEditor[],
		switchBoxEditor[];

	/**
	 * Builds every combo-box editor before any request. The verifier editors made after
	 * initializeParameterEditors each get their own verifier instance, so barcode and
	 * sequence-barcode cells do not share one editor.
	 */
	protected ParameterCellEditorMgr(ParameterTableModel parentTableModel) {

		this.parentTableModel = parentTableModel;

		// the ComboxBoxes for these parameters are not model-specific
		// we can use the editors for all 8 programs
		// ========= preparing custom parameterCellEditor
		// units
		unitsBox = new JComboBox<String>(new String[] { "Nm", "lbf.in",
				"Kgf.cm" });
		// A DefaultCellEditor over a JComboBox commits the selected item as the cell value, here
		// one of the three unit strings.
		unitsEditor = new DefaultCellEditor(unitsBox);

		// password
		passOnOffBox = new JComboBox<String>(new String[] { "Off", "On" });
		passOnOffEditor = new DefaultCellEditor(passOnOffBox);

		// language
		languageBox = new JComboBox<String>(new String[] { "English",
				"Francais", "Deutsch", "Italiano", "Portugues", "Espanol" });
		languageEditor = new DefaultCellEditor(languageBox);

		// bar codes
		barcodeModeBox = new JComboBox<String>(new String[] { "Off",
				"On program", "On sequence", "On serial number" });
		barcodeModeEditor = new DefaultCellEditor(barcodeModeBox);

		escOkBox = new JComboBox<String>(new String[] { "INT", "EXT", "INT-EXT" });
		escOkEditor = new DefaultCellEditor(escOkBox);

		// used for the other parameterIDs
		// ========= preparing custom parameterCellEditor
		this.initializeParameterEditors();

		sequenceEditor = new ParameterCellEditor(new SequenceVerifyer());
		barcodeEditor = new ParameterCellEditor(new BarcodeVerifyer());
		seqBarcodeEditor = new ParameterCellEditor(new BarcodeVerifyer());
		passwordEditor = new ParameterCellEditor(new PasswordVerifyer());
	}

	// TODO: refactor bounds to file (including texts in jbox)
	private void initializeParameterEditors() {

		// one set of boxes per program
		jointBox = new JComboBox[8];
		rotationBox = new JComboBox[8];
		resetBox = new JComboBox[8];
		serialPrintBox = new JComboBox[8];
		for (int i = 0; i < 8; i++) {
			jointBox[i] = new JComboBox<String>(new String[] { "Hard", "Soft" });
			rotationBox[i] = new JComboBox<String>(new String[] { "Left",
					"Right" });
			resetBox[i] = new JComboBox<String>(new String[] { "Screw",
					"Program" });
			serialPrintBox[i] = new JComboBox<String>(new String[] { "Off",
					"1 line", "2 lines", "3 lines", "4 lines", "5 lines" });
		}

		// this one shouldn't depend on program index!
		// until we have the full list of models we can reuse here the indexed one..
		modelBox = new JComboBox[8];
		for (int i = 0; i < 8; i++) {
			modelBox[i] = new JComboBox<Model>(Model.values());
		}
		modelEditor = new DefaultCellEditor[8];
		jointEditor = new DefaultCellEditor[8];
		rotationEditor = new DefaultCellEditor[8];
		resetEditor = new DefaultCellEditor[8];
		defixEditor = new DefaultCellEditor[8];
		leverEditor = new DefaultCellEditor[8];
		pressOkEditor = new DefaultCellEditor[8];
		pressEscEditor = new DefaultCellEditor[8];
		seqEnableEditor = new DefaultCellEditor[8];
		autoSeqResetEditor = new DefaultCellEditor[8];
		seqResetEditor = new DefaultCellEditor[8];
		switchBoxEditor = new DefaultCellEditor[8];
		taFuncEditor = new DefaultCellEditor[8];
		serialPrintEditor = new DefaultCellEditor[8];
		calibrEditor = new DefaultCellEditor[8];

		for (int i = 0; i < 8; i++) {
			modelEditor[i] = new DefaultCellEditor(modelBox[i]);

			jointEditor[i] = new DefaultCellEditor(jointBox[i]);
			rotationEditor[i] = new DefaultCellEditor(rotationBox[i]);
			resetEditor[i] = new DefaultCellEditor(resetBox[i]);
			serialPrintEditor[i] = new DefaultCellEditor(serialPrintBox[i]);

			defixEditor[i] = new DefaultCellEditor(new JComboBox(new String[] {
					"Off", "On" }));
			leverEditor[i] = new DefaultCellEditor(new JComboBox(new String[] {
					"Off", "On" }));
			pressOkEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			pressEscEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			seqEnableEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			autoSeqResetEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			seqResetEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			switchBoxEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			calibrEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "On" }));
			taFuncEditor[i] = new DefaultCellEditor(new JComboBox(
					new String[] { "Off", "Torque", "Torque/input",
							"Torque/lever", "Angle", "Angle/input",
							"Angle/lever" }));
		}
	}

	/**
	 * Returns null when a bundle cannot be loaded or when none of the four sources knows the ID.
	 * The order sets priority. For example, ID 18 gets null from getSpecialCellEditor and then
	 * unitsEditor from getComboBoxEditor, so it never reaches the bounds bundles.
	 */
	protected TableCellEditor getParameterCellEditor(int parameterID,	int programIndex) {

		// If any bundle is still null, all three are fetched again. A failure partway leaves the
		// later fields null, so the next call retries.
		if ((parIntBounds == null) || (parDoubleBounds == null) || (parSpeedBounds == null)) {
			try {
				parIntBounds = ResourceBundle
						.getBundle("ParIntBoundsBundle");
				parDoubleBounds = ResourceBundle
						.getBundle ("ParDoubleBoundsBundle");
				parSpeedBounds = ResourceBundle
						.getBundle ("ParModelSpeedBoundsBundle");
			} catch (MissingResourceException e) {
				logger.error( "Failed to load one of the Bundle.properties file. ", e);
				// With a bundle missing, no editor is returned for any ID, including those with
				// combo boxes.
				return null;
			}
		}

		TableCellEditor rtn = this.getSpecialCellEditor (parameterID, programIndex);
		if (rtn != null) return rtn;
		
		rtn = this.getComboBoxEditor (parameterID, programIndex);
		if (rtn != null) return rtn;
		
		rtn = this.getIntBoundsCellEditor (parameterID);
		if (rtn != null) return rtn;

		rtn = this.getDoubleBoundsCellEditor (parameterID);
		return rtn;
	}


	
	/**
	 * Speed IDs are the only cases that depend on programIndex, because their bounds follow the
	 * model chosen for that program.
	 */
	private TableCellEditor getSpecialCellEditor (int parameterID, int programIndex)  {
		switch (parameterID) {
		case 12: // password
			return passwordEditor;
		case 20: // sequence
			return sequenceEditor;
		case 46: // sequence bar code
			return seqBarcodeEditor;
		case 76: // torque rot. speed
		case 82: // angle rot. speed
		case 90: // max torque develop speed
			// differentiating among supported models
			String modelName = this.parentTableModel.getModel (programIndex).toString();
			return this.getSpeedCellEditor (modelName);
		case 140: // barcode
			return barcodeEditor;
		default:
			return null;
		}
	}
	
	/*
	 * creates a cell editor with the speed bounds defined for the model
	 */
	private TableCellEditor getSpeedCellEditor ( String modelName) {
		String[] bounds = null;
		try {
			bounds = parSpeedBounds.getString (modelName)
					.split (",");
			int min = Integer.parseInt (bounds[0]);
			int max = Integer.parseInt (bounds[1]);
			logger.info( "Setting speed bounds: model,min,max " + modelName
					+ "," + min + "," + max);
			return new ParameterCellEditor(new IntBoundsVerifyer (min, max)); 
		} catch (MissingResourceException e) {
			logger.error( "No speed bounds found for model " + modelName, e);
			return null;
		} catch (NumberFormatException e) {
			logger.error("Couldn't parse bounds '" + String.join(",", bounds)
					+ "' for model " + modelName + " , check property file!", e);
			return null;
		}
	}

	/**
	 * Global parameters map to the shared single editors. Per-program parameters pick the editor
	 * at programIndex, so each program's box keeps its own selection.
	 */
	private TableCellEditor getComboBoxEditor ( int parameterID, int programIndex) {
		switch (parameterID) {
		case 2:
			return languageEditor ;
		case 6:
			return seqEnableEditor[programIndex];
		case 10:
			return seqResetEditor[programIndex];
		case 14:
			return passOnOffEditor;
		case 16:
			return switchBoxEditor[programIndex];
		case 18: // units
			return unitsEditor;
		case 36:
			return escOkEditor;
		case 38:
			return seqResetEditor[programIndex];
		case 40: // barcode mode
			return barcodeModeEditor;
		case 72:
			return modelEditor[programIndex];

		case 96:
			return rotationEditor[programIndex];
		case 102:
			return pressOkEditor[programIndex];
		case 104:
			return pressEscEditor[programIndex];
		case 106:
			return resetEditor[programIndex];
		case 108:
			return leverEditor[programIndex];
		case 110:
			return defixEditor[programIndex];
			
		case 126:
			return calibrEditor[programIndex];
		case 128: // serial printing
			return serialPrintEditor[programIndex];
		case 150:
			return taFuncEditor[programIndex];
		default:
			return null;
		}
	}
	

	/**
	 * The key is the ID in decimal, such as "30" for ID 30. A missing key is logged only at debug
	 * level, because the caller then tries the double bundle. IDs 116 to 122 skip both bounds
	 * bundles, so getParameterCellEditor returns null for them.
	 */
	private TableCellEditor getIntBoundsCellEditor ( int parameterID) {
		if ((parameterID >= 116) && (parameterID <= 122)){
			return null; // no bounds editor for these parameters
		} else {
			String[] bounds = null;
			try {
				bounds = parIntBounds.getString(Integer.valueOf(parameterID)
						.toString()).split(",");
				int min = Integer.parseInt(bounds[0]);
				int max = Integer.parseInt(bounds[1]);
				return new ParameterCellEditor(new IntBoundsVerifyer(min, max));
			} catch (MissingResourceException e) {
				logger.debug("No integer bounds for parameter ID "
						+ parameterID);
				return null;
			} catch (NumberFormatException e) {
				logger.error("Couldn't parse bounds '" + String.join(",", bounds) + "' for parameter ID "
						 + parameterID + " , check property file!", e);
				return null;
			}
		}
	}
	
	/**
	 * Same min,max format as the integer bundle, parsed as doubles. For IDs 124, 112 and 114, when
	 * AppManager.getTorqueUnits() is above 0, bounds of "0.5,12.0" become 5.0 and 120.0.
	 */
	private TableCellEditor getDoubleBoundsCellEditor ( int parameterID)  {
		if ((parameterID >= 116) && (parameterID <= 122)){
			return null; // no bounds editor for these parameters
		} else {
			// double
			String[] bounds = null;
			try {
				bounds = parDoubleBounds.getString(Integer.valueOf(parameterID)
						.toString()).split(",");
				double min = Double.parseDouble (bounds[0]);
				double max = Double.parseDouble (bounds[1]);
				if ( (parameterID == 124 || parameterID == 112 || parameterID == 114)
						&& (AppManager.getTorqueUnits() > 0 ) ) { // scale bounds to internal format for non-Nm units
					min *= 10;
					max *= 10;
				}				
				return new ParameterCellEditor(new DoubleBoundsVerifyer(min, max));
			} catch (MissingResourceException e) {
				logger.debug ("No double bounds for parameter ID " + parameterID);
				return null;
			} catch (NumberFormatException e) {
				logger.error( "Couldn't parse bounds '" 
						+ String.join(",", bounds) + "' for parameter ID " 
						+ parameterID + " , check property file!", e);
				return null;
			}
		}
	}


}
