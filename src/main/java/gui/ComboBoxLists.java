/*
 * Pairs a numeric Value with a display label for the GUI's combo boxes, and keeps one static array
 * of choices per setting. Each entry's toString returns only the label, so a combo box filled with
 * an array shows the labels, while getValue unwraps the held Value to its integer.
 * OptionsTableModel turns a stored parameter number back into a label by using that number as an
 * index into these arrays. The position of each entry must therefore match the number it stands
 * for.
 */
package gui;

import program.Value;

/**
 *
 * Class for the values displayed in the combo boxes of the GUI 
 */
public class ComboBoxLists {

    final private Value value;
    final private String name;

    public static ComboBoxLists[] joints = {    new ComboBoxLists(Value.JointSOFT, "Soft"),
                                                new ComboBoxLists(Value.JointHARD, "Hard") };

    public static ComboBoxLists[] sensoRotazione = { new ComboBoxLists(Value.RotationLEFT, "Left"),
                                                new ComboBoxLists(Value.RotationRIGHT, "Right") };

    // TODO add value lists into Value enum ?
    public static ComboBoxLists[] barcodeMode = { new ComboBoxLists(Value.OFF, "Off"),
                                                new ComboBoxLists(new Value(1), "On program"),
                                                new ComboBoxLists(new Value(2), "On sequence"),
                                                new ComboBoxLists(new Value(3), "On serial number") };

    public static ComboBoxLists[] onOff = { new ComboBoxLists(Value.OFF, "Off"),
                                                new ComboBoxLists(Value.ON, "On") };

    /**
     * Index 0 has an empty label, so a stored 0 shows as a blank cell; 1 to 3 show INT, EXT and
     * INT-EXT.
     */
    public static ComboBoxLists[] escOk = { new ComboBoxLists(new Value(0), ""),
                                                new ComboBoxLists(new Value(1), "INT"),
                                                new ComboBoxLists(new Value(2), "EXT"),
                                                new ComboBoxLists(new Value(3), "INT-EXT")};

    public static ComboBoxLists[] tipoReset = { new ComboBoxLists(Value.ResetSCREW, "Screw"),
                                                new ComboBoxLists(Value.ResetPROGRAM, "Program") };

    /**
     * OptionsTableModel picks the torque unit label by the stored number used as an index: 0 gives
     * Nm, 1 gives lbf.in and 2 gives Kgf.cm. The Value held in each entry plays no part in that
     * lookup.
     */
    public static ComboBoxLists[] units = { new ComboBoxLists(Value.ResetSCREW, "Nm"),
                                                new ComboBoxLists(Value.ResetPROGRAM, "lbf.in"),
                                                new ComboBoxLists(Value.ResetPROGRAM, "Kgf.cm") };

    public static ComboBoxLists[] taMode = {
                                                new ComboBoxLists(Value.OFF, "Off"),
                                                new ComboBoxLists(Value.taTORQUE, "Torque"),
                                                new ComboBoxLists(Value.taTORQIN, "Torque/input"),
                                                new ComboBoxLists(Value.taTORQLV, "Torque/lever"),
                                                new ComboBoxLists(Value.taANGLE, "Angle"),
                                                new ComboBoxLists(Value.taANGLIN, "Angle/input"),
                                                new ComboBoxLists(Value.taANGLLV, "Angle/lever")   };

    /**
     * Index 0 has an empty label, and a stored language number of 4 shows as Italiano.
     */
    public static ComboBoxLists[] languages = {
                                                new ComboBoxLists(new Value(0), ""),
                                                new ComboBoxLists(new Value(1), "English"),
                                                new ComboBoxLists(new Value(2), "Francais"),
                                                new ComboBoxLists(new Value(3), "Deutsch"),
                                                new ComboBoxLists(new Value(4), "Italiano"),
                                                new ComboBoxLists(new Value(5), "Portugues"),
                                                new ComboBoxLists(new Value(6), "Espanol") };

    /**
     * Entry n is labelled n lines for 1 to 5, and entry 0 means Off.
     */
    public static ComboBoxLists[] serialPrint = {new ComboBoxLists(new Value(0), "Off"),
                                                new ComboBoxLists(new Value(1), "1 line"),
                                                new ComboBoxLists(new Value(2), "2 lines"),
                                                new ComboBoxLists(new Value(3), "3 lines"),
                                                new ComboBoxLists(new Value(4), "4 lines"),
                                                new ComboBoxLists(new Value(5), "5 lines") };

    /**
     * Returns the held Value's integer rather than the label text.
     */
    public Integer getValue() {
        return value.getValue();
    }

    public ComboBoxLists(Value value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Only the label is returned, and that is what a combo box renders for the entry.
     */
    public String toString() {
        return name;
    }

}
