package program;

/**
 * A value that a parameter can take, as the combo box lists of the GUI name it.
 */
public class Value {

	/**
	 * Different names share the numbers 0 and 1, and Value does not override equals, so compare
	 * with getValue(), not by reference.
	 */
	public static final Value OFF = new Value(0);
	public static final Value ON = new Value(1);

	public static final Value JointSOFT = new Value(0);
	public static final Value JointHARD = new Value(1);

	public static final Value RotationLEFT = new Value(0);
	public static final Value RotationRIGHT = new Value(1);

	public static final Value ResetSCREW = new Value(0);
	public static final Value ResetPROGRAM = new Value(1);

	// T&A modes; 0 is OFF
	public static final Value taTORQUE = new Value(1);
	/**
	 * Numbers 1 to 6 follow the order of the T&A mode list; 0 is OFF.
	 */
	public static final Value taTORQIN = new Value(2);
	public static final Value taTORQLV = new Value(3);
	public static final Value taANGLE = new Value(4);
	public static final Value taANGLIN = new Value(5);
	public static final Value taANGLLV = new Value(6);

	private final int value;

	public Value(int value) {
		this.value = value;
	}

	/**
	 * Boxed on each call, so compare results with equals, not ==.
	 */
	public Integer getValue() {
		return value;
	}
}
