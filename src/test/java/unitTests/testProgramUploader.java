package unitTests;

import javax.swing.JOptionPane;

import junit.framework.TestCase;

/**
 * Uploads that the program refuses or that fail, against the control unit's stand-in in stubs/.
 */
public class testProgramUploader extends TestCase {

	private static String upload() throws Exception {
		Gui.click("Upload to unit");
		assertEquals("Do not disconnect EDU until upload finishes.", Gui.answer(JOptionPane.OK_OPTION));
		String told = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(Gui.frame().isShowing());
		return told;
	}

	public void testUploadErrors() throws Exception {
		String port = "/dev/ttyUSB96";
		Gui.start();
		Gui.newProgram();
		Gui.click("Upload to unit");
		assertEquals("Connect the unit and click 'scan ports'.", Gui.answer(JOptionPane.OK_OPTION));

		Process unit = Gui.unit(port, testSerialConnectionMgr.KOL, "EDU TOP 5.00", "1");
		testSerialConnectionMgr.scan();
		assertTrue(Gui.edit(Gui.table("Parameter"), "T&A mode", 1, "Torque"));
		assertTrue(upload().startsWith("Cannot upload TA modes to non TOP/TA model."));
		Gui.stop(unit, port);

		unit = Gui.unit(port, testSerialConnectionMgr.KOL, "EDU TOP/TA 4.00", "1");
		assertTrue(upload().startsWith("You are trying to upload to an incompatible model"));
		Gui.stop(unit, port);

		assertTrue(upload().startsWith("No response from unit on port " + port));
	}
}
