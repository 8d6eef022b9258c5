/*
 * Builds the main window that edits, loads, saves and transfers a set of nine Program objects.
 * Entry 0 feeds both the sequence and options tables, entries 1 to 8 feed the program-parameter
 * table, and getPrograms joins them back into one nine-entry array for upload or file save. The
 * constructor sets the tooltip texts, then initialize creates the table models, the tables, the
 * buttons and the layout, in that order, because each step reads fields set by the one before.
 * Button handlers reach the serial port through SerialConnectionMgr (port scan, terminal) or start
 * uploader and downloader workers, and they keep port, model and serial number in AppManager. kill
 * releases the frame, and several public methods return early once it has cleared the fields they
 * use.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import program.ParametersLoader;
import program.Program;
import program.ProgramFileMgr;
import program.SerialConnectionMgr;

import sun.swing.table.DefaultTableCellHeaderRenderer;

/**
 * One instance owns one frame, its four tables and their models. The button listeners reach these
 * through the instance fields, so those fields must be set before any listener can fire.
 */
public class interfaccia {
	private static Logger logger = LogManager.getLogger();
	private JFrame frame;
	private JTable programTable;
	private JTable sequenceTable;
	private JTable connectionTable;
	private JTable optionsTable;
	/**
	 * All three models are built in initializeTableModels as ParameterTableModel or one of its
	 * subclasses, which is why the code casts them to ParameterTableModel, SequenceTableModel or
	 * OptionsTableModel where needed.
	 */
	private AbstractTableModel optionsTableModel;
	private AbstractTableModel parTableModel;
	private AbstractTableModel sequenceTableModel;
	private JButton btnRefreshPortList;
	private JButton btnUploadProgramsTo;
	private JButton btnUploadToUsb;
	private JButton btnOpenTerminal;
	private JScrollPane pTableScrollPane;
	private JScrollPane sTableScrollPane;
	private JScrollPane oTableScrollPane;
	private JScrollPane cTableScrollPane;
	/**
	 * Both tooltip texts are assigned in the constructor before initialize runs, because
	 * initialize copies them onto the buttons; assigning them later would leave those buttons
	 * without tooltips.
	 */
	private String usbBtnTT;
	private String dwnldBtnTT;
	
	/**
	 * Releases references to the tables, models and some buttons, then disposes of the frame.
	 * Afterwards setTitleWithProgramName, getTorqueUnits and fireParameterTableDataChanged find
	 * null fields and return early instead of touching the old window.
	 */
	protected void kill() {
		btnUploadProgramsTo = null;
		btnRefreshPortList = null;
		parTableModel = null;
		optionsTableModel = null;
		programTable = null;
		sequenceTable = null;
		connectionTable = null;
		pTableScrollPane = null;
		sTableScrollPane = null;
		oTableScrollPane = null;
		frame.dispose();
		frame = null;
	}
	
	/**
	 * Create the application.
	 */
	public interfaccia(Program[] programs) {
		// The tooltip strings must exist before initialize, which sets them on the save and
		// download buttons near its end.
		usbBtnTT = "<html>save all settings to a file that can be read<br>from a USB thumb drive connected to the unit.<br>File name must be SETXX where XX<br>is within the range 00 to 99.</html>";
		dwnldBtnTT = "download all settings from the unit";
		BreakTime.initializeBreakTimeList();
		initialize(programs);
		frame.setVisible(true);
		// These delays are set on the shared ToolTipManager, so they apply to every tooltip in the
		// application: 300 ms before the tooltip appears, 10 s before it disappears and 500 ms to
		// reshow it.
		ToolTipManager.sharedInstance().setInitialDelay(300);
        ToolTipManager.sharedInstance().setDismissDelay(10000);
        ToolTipManager.sharedInstance().setReshowDelay(500);
        // Closing does nothing by default, so the listener below can ask first; a "No" answer or a
        // dismissed dialog leaves the window open.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        frame.addWindowListener(new WindowAdapter() {
		  	public void windowClosing(WindowEvent e) {
			  	JFrame frame = (JFrame)e.getSource();
	
			  	int result = JOptionPane.showConfirmDialog(
			  			frame,
			  			"Exit?",
			  			"Exit Application",
			  			JOptionPane.YES_NO_OPTION);
	
			  	if (result == JOptionPane.YES_OPTION) {
			    	// JFrame acts on its default close operation after the window listeners have
			    	// run, so switching to EXIT_ON_CLOSE inside this handler makes the same
			    	// closing event end the application.
			    	frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			  	}
		  	}
		});
        
	}
	
	/**
	 * A null or empty name leaves only the fixed title and version; otherwise the name is appended
	 * after a dash. The null-frame check covers calls made after kill.
	 */
	public void setTitleWithProgramName(String programName) {
		if (frame == null) {
			return;
		}
		if ((programName == null) || (programName.length() == 0)) {
			frame.setTitle("EDU EXPAND v" + AppManager.version);
		} else {
			frame.setTitle("EDU EXPAND v" + AppManager.version + " - " + programName);
		}

	}
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize(Program[] programs) {
		frame = new JFrame();
		// The bounds width of 1000 is below the minimum width of 1024, so the window opens at the
		// minimum width.
		frame.setBounds(100, 100, 1000, 800);
		frame.setMinimumSize(new Dimension(1024, 800));
		frame.setTitle("EDU EXPAND v" + AppManager.version);
		List<BufferedImage> icons = new ArrayList<>(5);
		try {
			// The base icon and the 16, 32, 64 and 128 pixel icons are loaded in that order. A
			// failure stops the remaining loads, but icons already loaded are still set on the
			// frame.
			// ImageIO.read(URL) closes the stream it opens
			URL iconUrl = getClass().getClassLoader().getResource("icon.png");
			icons.add(ImageIO.read(iconUrl));
			int[] iconSizes = {16, 32, 64, 128};
			for (int iconSize : iconSizes) {
				logger.info("loading icon icon" + iconSize + ".png");
				iconUrl = getClass().getClassLoader().getResource("icon" + iconSize + ".png");
				icons.add(ImageIO.read(iconUrl));
			}
		} catch (Exception e) {
			logger.error("Could not load icon image", e);
		}
		// Whatever icons loaded before a failure are still applied; an empty list is also
		// accepted.
		frame.setIconImages(icons);
		
		// The models must exist before initializeTables, which hands them to the JTable
		// constructors and asks them for column names.
		initializeTableModels(programs);
		initializeTables(programs);
		
		btnRefreshPortList = new JButton("Scan ports");
		btnRefreshPortList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Scan flow: list the ports, probe each one for a unit, and on success fill the
				// connection table, store port, model and serial number in AppManager and show the
				// terminal button. On failure, one of two warnings is chosen by whether any ports
				// exist at all.
				String[] portList = SerialConnectionMgr.getPortList();
				try {
					// The wait cursor covers the whole probe, which sleeps on each port in turn;
					// the finally block restores the cursor on every exit, including the early
					// return.
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// result is <Port,Model,SerialNumber>
					String[] result = detectEduOnPorts(portList);
					logger.info("Received model,port " + Arrays.deepToString(result));
					// A null result means no port answered with the expected reply, so control
					// falls through to the warning dialogs below.
					if (result != null) {
						frame.setCursor(Cursor.getDefaultCursor());
						ConnectionTableModel ctb = (ConnectionTableModel)connectionTable.getModel();
						ctb.setModelText(result[1]);
						ctb.setSerNoText(result[2]);
						ctb.setPortList();
						
						// A model string without the "TOP/TA" marker switches every TA mode in the
						// program-parameter table off; a matching model leaves the table as it is.
						if (result[1].contains("TOP/TA")) {
							logger.debug("Detected TA model");
						} else {
							logger.debug("Detected non-TA model, setting TA menu OFF");
							((ParameterTableModel)parTableModel).setTAmodesOFF();
						}
						
						AppManager.setPortName(result[0]);
						AppManager.setModelName(result[1]);
						AppManager.setSernr(result[2]);
						
						// detectEduOnPorts stores every responding port in AppManager but returns
						// only the first one, so with two units this message names the one that
						// was selected.
						if (AppManager.portsWithEdu.size() > 1) {
							JOptionPane
								.showMessageDialog(frame,
									"More than one unit is connected.\nSelected "
										+ result[1]
										+ "\non port "
										+ result[0]);
						} else {
							JOptionPane
								.showMessageDialog(frame,
									"Detected "
										+ result[1]
										+ "\non port "
										+ result[0]);	
						}
						
						
						// After a successful scan the terminal button is shown; a failed scan
						// hides it again at the end of this handler.
						btnOpenTerminal.setVisible(true);
						
						return;
					}
				} finally {
					frame.setCursor(Cursor.getDefaultCursor());
				}
				
				// Ports present but none answering gives a warning, while an empty or null list
				// gives an error.
				if ((portList != null) && (portList.length != 0)) {
					logger.info("Serial ports found, no EDU connected");
					JOptionPane.showMessageDialog(frame, "Failed to detect EDU unit serial ports:\n" + Arrays.deepToString(portList) + "\nMake sure EDU control unit is connected, switched on and displaying 'ready' on the main menu.", "Warning", JOptionPane.WARNING_MESSAGE);
				} else {
					logger.info("No serial ports found");
					JOptionPane.showMessageDialog(frame, "No serial ports detected.", "Error", JOptionPane.ERROR_MESSAGE);
				}
				btnOpenTerminal.setVisible(false);
			}
		});
		
		btnUploadProgramsTo = new JButton("Upload to unit");
		btnUploadProgramsTo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The port comes from the connection table, which a successful scan fills in; an
				// empty or null name means no scan has succeeded yet.
				String serialPortName = ((ConnectionTableModel)connectionTable.getModel()).getPortName();
				if ((serialPortName == null) || (serialPortName.equals(""))) {
					JOptionPane.showMessageDialog(frame, "Connect the unit and click 'scan ports'.", "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					
					JOptionPane.showMessageDialog(frame, "Do not disconnect EDU until upload finishes.");
					
					try {
						// The progress dialog shows values from 0 to 100 and reads the port name
						// for its own use. Its popup is decided after 10 ms and appears only for
						// work lasting longer than 2 s.
						UploaderProgress progress = new UploaderProgress(frame, "Uploading...","", 0, 100, serialPortName);
						progress.setMillisToDecideToPopup(10);
						progress.setMillisToPopup(2000);
						// getPrograms assembles the nine programs at click time, so any edits made
						// in the tables up to this moment are included.
						ProgramUploader uploader = new ProgramUploader(serialPortName, getPrograms(), AppManager.msBetweenWrites, true, progress);
						
						uploader.execute();
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(frame, "Could not write to port " + serialPortName + " \ndue to error:\n" + e1.getMessage() + "\nTry 'scan ports'.\nMake sure EDU control unit is connected, switched on and displaying 'ready' on the main menu.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
			}
	
		});
		
		BufferedImage logo = null;
		URL logoUrl = null;
		try {
			logoUrl = getClass().getClassLoader().getResource("logo3.png");
			logo = ImageIO.read(logoUrl);
		} catch (IOException e1) {
			logger.error("Could not load logo image, path: "+logoUrl, e1);
		}
		JLabel lblLogo = new JLabel(new ImageIcon(logo));
		
		final JButton btnHowToUse = new JButton("Help");
		btnHowToUse.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JOptionPane.showMessageDialog(frame, "Quick guide:\n\n- To modify parameter values, double click a cell, select a number within the proper range, then press 'enter'.\n If the value is not within its valid range, pressing 'enter' will not confirm the change.\n\n- \"Load From File\": loads all program, sequence, and option settings from a previously saved file on your computer.\n\n- \"Upload to Unit\":  Uploads all the settings to the EDU control unit. Connect EDU to the computer using a serial (or serial to USB) cable.\n Switch the EDU unit on. Click \"Scan ports\" to locate the EDU control unit. Then click \"Upload to unit\". The text \"Programming...\"\n will appear on the EDU display. When the text \"Programming...\" disappears on the control unit, you may disconnect the cable.\n If I can't locate the control unit, make sure the unit is connected properly and switched on.\n Uploading can only be initiated if the EDU control unit shows \"ready\" on the main screen.\n\n- \"Load from unit\": downloads all program, sequence, and options settings from the unit.\n The unit must first be connected using \"Scan ports\". Calibration/compensation settings are also copied.\n\n- \"Save to file\": saves all programs to a file. This file can be read directly from a USB thumb drive connected to the unit.\n In this case, the file name must be SETXX where XX is in the range 00 to 99.\n\n- \"Open terminal\": opens a terminal to read the unit's serial print outputs. Use 'save' to save this log to a text file.");
			}
		});
		
		final JButton btnReadProgramFrom = new JButton("Load from unit");
		btnReadProgramFrom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String serialPortName = ((ConnectionTableModel)connectionTable.getModel()).getPortName();
				if ((serialPortName == null) || (serialPortName.equals(""))) {
					JOptionPane.showMessageDialog(frame, "Connect the unit and click 'scan ports'.", "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					// On the first run there is nothing to lose, so no confirmation is asked;
					// otherwise any answer but "Yes" cancels the download.
					if (!AppManager.isFirstRun()) {
						int result = JOptionPane.showConfirmDialog(frame, "Unsaved changes to current program will be lost. Proceed?", "Confirm", JOptionPane.YES_NO_OPTION);
						switch(result){
					    	case JOptionPane.YES_OPTION: break;
					    	default: return;
					    }
					}
					
					try {
						DownloaderProgress progress = new DownloaderProgress(frame, "Downloading...","", 0, 100, serialPortName);						
						// Both popup delays are 1 ms, so the download progress dialog appears
						// almost at once, unlike the upload dialog with its 2 s delay.
						progress.setMillisToDecideToPopup(1);
						progress.setMillisToPopup(1);
						ProgramDownloader downloader = new ProgramDownloader(serialPortName, progress);
						downloader.execute();
					} catch(Exception e1) {
						logger.error("Could not start download from port " + serialPortName, e1);
						JOptionPane.showMessageDialog(frame, "Could not read from port " + serialPortName + " \ndue to error:\n" + e1.getMessage() + "\nTry 'scan ports'.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		
		final JButton btnLoadProgramsFrom = new JButton("Load from file");
		
		
		
		btnLoadProgramsFrom.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Runs the file chooser loop; nothing changes unless a file parses into programs.
				askToLoadPrograms();
			}
		});
		
		// Each of the four scroll panes gets the same blue line border with a darker blue title;
		// only the title text differs.
		pTableScrollPane = new JScrollPane();
		pTableScrollPane.setViewportView(programTable);
		TitledBorder pBorder = new TitledBorder( BorderFactory.createLineBorder(Color.BLUE, 1), "Program Parameters");
		pBorder.setTitleColor(Color.BLUE.darker().darker());
		pTableScrollPane.setBorder(pBorder);
		pTableScrollPane.setOpaque( false );
		
		sTableScrollPane = new JScrollPane();
		sTableScrollPane.setViewportView(sequenceTable);
		TitledBorder sBorder = new TitledBorder( BorderFactory.createLineBorder(Color.BLUE, 1), "Sequence Parameters");
		sBorder.setTitleColor(Color.BLUE.darker().darker());
		sTableScrollPane.setBorder(sBorder);
		sTableScrollPane.setOpaque( false );
		
		oTableScrollPane = new JScrollPane(optionsTable);
		oTableScrollPane.setViewportView(optionsTable);
		TitledBorder oBorder = new TitledBorder( BorderFactory.createLineBorder(Color.BLUE, 1), "Options");
		oBorder.setTitleColor(Color.BLUE.darker().darker());
		oTableScrollPane.setBorder(oBorder);
		oTableScrollPane.setOpaque( false );
		
		cTableScrollPane = new JScrollPane(connectionTable);
		cTableScrollPane.setViewportView(connectionTable);
		TitledBorder cBorder = new TitledBorder( BorderFactory.createLineBorder(Color.BLUE, 1), "Serial Connection");
		cBorder.setTitleColor(Color.BLUE.darker().darker());
		cTableScrollPane.setBorder(cBorder);
		cTableScrollPane.setOpaque( false );
		
		final JButton btnNewProgram = new JButton("New program");
		btnNewProgram.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// On the first run the default programs replace the current ones straight away;
				// afterwards only a "Yes" answer does so.
				if (AppManager.isFirstRun()) {
					AppManager.refreshWithNewPrograms(ParametersLoader.loadDefaultPrograms(), "new program");
				} else {
					int result = JOptionPane.showConfirmDialog(frame, "Unsaved changes to current program will be lost. Proceed?", "Confirm", JOptionPane.YES_NO_OPTION);
					switch(result){
				    	case JOptionPane.YES_OPTION: AppManager.refreshWithNewPrograms(ParametersLoader.loadDefaultPrograms(), "new program"); return;
				    	default: return;
				    }
				}
			}
		});
		
		btnUploadToUsb = new JButton("Save to file");
		btnUploadToUsb.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				saveToUSBDialog();
			}
		});
		
		btnOpenTerminal = new JButton("Open terminal");
		btnOpenTerminal.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The terminal dialog is built in a later event-queue task. It opens its own port
				// connection through the worker below, separate from the scan.
				SwingUtilities.invokeLater(new Runnable() {
		    	    public void run() {
		    	    	JPanel mainPane = new JPanel(new GridBagLayout());
		    	    	JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
						final JTextArea console = new JTextArea(0, 0);
						console.setEditable(false);
						
						JScrollPane mScrollMessage = new JScrollPane(console);
						mScrollMessage.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						mScrollMessage.setPreferredSize(new Dimension(700, 400));
						
						final JButton saveConsole = new JButton("Save");
						saveConsole.addMouseListener(new MouseAdapter() {
							public void mouseClicked(MouseEvent e) {
								try {
									JFileChooser chooser = new JFileChooser() {
										// The overwrite check tests both the typed name and the
										// name with ".txt" appended, because the file is later
										// written with that suffix added.
										public void approveSelection(){
											File f = getSelectedFile();
											File otherF = new File(f.getAbsolutePath() + ".txt");
											if((f.exists() || otherF.exists()) && getDialogType() == SAVE_DIALOG){
												int result = JOptionPane.showConfirmDialog(this,"File already exists, overwrite?","Existing file",JOptionPane.YES_NO_OPTION);
												switch(result){
													case JOptionPane.YES_OPTION:
														super.approveSelection();
														return;
													case JOptionPane.NO_OPTION:
														return;
													case JOptionPane.CLOSED_OPTION:
														return;
												}
											}
											super.approveSelection();
										}
									};
									// The suggested name is the current day-month-year followed by
									// " log"; the ".txt" suffix is added when writing.
									String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
									chooser.setSelectedFile(new File(date + " log"));
									int option = chooser.showSaveDialog(frame);
									if (option == JFileChooser.APPROVE_OPTION) {
										 ProgramFileMgr mgr = new ProgramFileMgr();
										 // The file is written from the console text as it is at
										 // the moment of saving, so output arriving later is not
										 // included.
										 mgr.writeFile(console.getText(), chooser.getSelectedFile().getPath() + ".txt");
									}
								} catch (Exception exc) {
									logger.error(exc);
								}
							}
						});
						saveConsole.setPreferredSize(new Dimension(60, 20));
						buttonsPane.add(saveConsole);
						
						GridBagConstraints consoleConstr = new GridBagConstraints();
						consoleConstr.fill = GridBagConstraints.BOTH;
						consoleConstr.weightx = 1;
						consoleConstr.weighty = 1;
						consoleConstr.gridy = 0;
						consoleConstr.insets = new Insets(6, 6, 0, 6);
						mainPane.add(mScrollMessage, consoleConstr);
						
						GridBagConstraints btnConstr = new GridBagConstraints();
						btnConstr.fill = GridBagConstraints.WEST;
						btnConstr.gridy = 1;
						btnConstr.anchor = GridBagConstraints.LINE_START;
						mainPane.add(buttonsPane, btnConstr);
						
						final JDialog terminal = new JDialog(frame, "EDU EXPAND Terminal");
						terminal.add(mainPane);
						terminal.pack();
						terminal.setVisible(true);
						
						// The worker reads the port in the background and passes each string
						// through publish to process, which appends it to the console on the event
						// thread.
						final SwingWorker<Void, String> reader = new SwingWorker<Void, String>() {
							
							@Override
							protected Void doInBackground() {
								SerialConnectionMgr mgr = null;
								
								try {
									// The port name is read from the connection table when the
									// worker starts, so the terminal uses whichever port the last
									// scan selected.
									String serialPortName = ((ConnectionTableModel)connectionTable.getModel()).getPortName();
									mgr = new SerialConnectionMgr(serialPortName);
									// Waits msAfterOpenPort after opening the port before the
									// first read.
									Thread.sleep(AppManager.msAfterOpenPort);
									
									// Polls every msBetweenReads until the terminal window cancels the
									// worker. The loop ends within one sleep, or through the
									// interrupt-free cancel flag check.
									while (!(isCancelled()||isDone())) {
										Thread.sleep(AppManager.msBetweenReads);
										this.publish(mgr.readString());	//passa la stringa a process(). È un array
									}
									mgr.close();
									logger.info("closed port");
								} catch(Exception e) {
									// Any failure while opening or reading publishes this message
									// to the console and ends the worker; the finally block still
									// closes the port if it was opened.
									this.publish("Error connecting to " + AppManager.getModelName() + "\nPlease close terminal, scan ports, then try again.");
									logger.error(e.getMessage());
									return null;
								} finally {
									if (mgr != null) {mgr.close();}
								}
								return null;
							}
							
							@Override
							protected void process(List<String> chunks) {
								for (String s : chunks) {
									console.append(s);
								}
							}
							
						};
						
						// cancel(false) does not interrupt the thread; the read loop sees the
						// cancel flag on its next check and then closes the port. Both closing and
						// closed events cancel the worker, so either way of dismissing the dialog
						// stops the reads.
						terminal.addWindowListener(new WindowAdapter(){
							public void windowClosed(WindowEvent e){
								reader.cancel(false);
							}
							
							public void windowClosing(WindowEvent e){
								reader.cancel(false);
							}
						});
						
						reader.execute();
		    	    }
		    	});
			}
		});
		
		// Horizontal layout: the program table spans the full width and grows with the window.
		// Above it, a left block holds two button columns and the connection table, 284 px wide,
		// and to its right sit the logo with the help button and the sequence and options tables,
		// 331 px each.
		GroupLayout groupLayout = new GroupLayout(frame.getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(pTableScrollPane, GroupLayout.DEFAULT_SIZE, 986, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(btnRefreshPortList, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnLoadProgramsFrom, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnReadProgramFrom, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(btnUploadProgramsTo, GroupLayout.PREFERRED_SIZE, 133, Short.MAX_VALUE)
										.addComponent(btnUploadToUsb, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
										.addComponent(btnOpenTerminal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
								.addComponent(btnNewProgram, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
								.addComponent(cTableScrollPane, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblLogo, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
									.addGap(209)
									.addComponent(btnHowToUse))
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(sTableScrollPane, GroupLayout.PREFERRED_SIZE, 331, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(oTableScrollPane, GroupLayout.PREFERRED_SIZE, 331, GroupLayout.PREFERRED_SIZE)))))
					.addGap(8))
		);
		// Vertical layout: the button rows and the logo come first, then the scan and terminal
		// buttons over the connection table beside the 143 px sequence and options tables. Last
		// comes the program table, which takes all remaining height.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(btnNewProgram, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnLoadProgramsFrom, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnUploadToUsb, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnReadProgramFrom, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnUploadProgramsTo, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
						.addComponent(lblLogo, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnHowToUse))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnRefreshPortList, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnOpenTerminal, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
							.addGap(27)
							.addComponent(cTableScrollPane, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(sTableScrollPane, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
							.addComponent(oTableScrollPane, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pTableScrollPane, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
					.addContainerGap())
		);
		groupLayout.setAutoCreateGaps(false);
		
		btnUploadToUsb.setToolTipText(usbBtnTT);
		btnReadProgramFrom.setToolTipText(dwnldBtnTT);
		
		
		frame.getContentPane().setLayout(groupLayout);

		// On the first run hideAll keeps only the loading, new-program, scan and help controls on
		// show, so nothing can be uploaded or saved before programs exist.
		if (AppManager.isFirstRun()) {
			hideAll();
		}
		// Without a detected model the terminal button is hidden unless debug mode is on.
		if (AppManager.getModelName() == null) {
			if (!AppManager.isDebug) {
				btnOpenTerminal.setVisible(false);
			}
		}
		
		// In debug mode on the first run, the user is asked for a write delay in milliseconds,
		// with 25 as the default. Cancelling, an empty entry or a non-numeric entry keeps the
		// current msBetweenWrites.
		if (AppManager.isDebug && AppManager.isFirstRun()) {
			String s = (String)JOptionPane.showInputDialog(frame, "Tempo di attesa tra un parametro e il prossimo:", "Ciao", -1, null, null, "25");
			if ((s != null) && (s.length() > 0)) {
				try {
					AppManager.msBetweenWrites = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					logger.error("Not a number of ms, keeping " + AppManager.msBetweenWrites, e);
				}
			}
		}
		
	}
	
	/**
	 * Saves all nine programs to a file with the ".kol" suffix through
	 * ProgramFileMgr.toFileForUSB, then shows the chosen base name in the window title. Any
	 * exception is logged and nothing else happens.
	 */
	private void saveToUSBDialog() {

		try {
			JFileChooser chooser = new JFileChooser() {
				public void approveSelection() {
					File f = getSelectedFile();
					// Both the typed name and the name with ".kol" added count as existing files,
					// since the suffix is appended on write; for example, typing SET01 when
					// SET01.kol exists asks before overwriting.
					File otherF = new File(f.getAbsolutePath() + ".kol");
					if ((f.exists() || otherF.exists()) && getDialogType() == SAVE_DIALOG) {
						int result = JOptionPane.showConfirmDialog(this,"File already exists, overwrite?",
								"Existing file",
								JOptionPane.YES_NO_OPTION);
						switch (result) {
							case JOptionPane.YES_OPTION:
								super.approveSelection();
								return;
							case JOptionPane.NO_OPTION:
								return;
							case JOptionPane.CLOSED_OPTION:
								return;
						}
					}
					super.approveSelection();
				}
			};

			// SET01 is suggested because it fits the SETXX naming the tooltip describes.
			chooser.setSelectedFile(new File("SET01"));
			int option = chooser.showSaveDialog(frame);
			if (option == JFileChooser.APPROVE_OPTION) {
				ProgramFileMgr mgr = new ProgramFileMgr();
				mgr.toFileForUSB(getPrograms(),
						chooser.getSelectedFile().getPath()
								+ ".kol");
				// The title shows the name without the ".kol" suffix, for example "SET01".
				setTitleWithProgramName(chooser.getSelectedFile().getName());
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Hides the upload and save buttons, the three parameter tables and the terminal button.
	 */
	private void hideAll() {
		btnUploadProgramsTo.setVisible(false);
		btnUploadToUsb.setVisible(false);
		pTableScrollPane.setVisible(false);
		sTableScrollPane.setVisible(false);
		oTableScrollPane.setVisible(false);
		btnOpenTerminal.setVisible(false);
	}

	/**
	 * Probes each port in turn and returns {port, model line, serial line} for the first one that
	 * answers; ports that throw or answer wrongly are skipped. An empty list returns null without
	 * any probing.
	 */
	private String[] detectEduOnPorts(String[] portList) {
		ArrayList<String[]> portsWithEdu = new ArrayList<String[]>();
		for (String portName : portList) {
			// try-with-resources closes each port connection, on success and on failure alike,
			// before the next port is tried.
			try (SerialConnectionMgr mgr = new SerialConnectionMgr(portName)) {
				String[] rtn = new String[3];
				logger.info("Trying port " + portName);
				
				// Handshake: wait msBeforeStart, send "start", wait msAfterStart for the reply,
				// read everything buffered, send "end", then wait msBeforeStart again before
				// closing.
				Thread.sleep(AppManager.msBeforeStart);
				mgr.writeString("start\r\n");
				Thread.sleep(AppManager.msAfterStart);
				// The reply is decoded as US-ASCII from all bytes read so far, so the msAfterStart
				// wait decides how much of it has arrived.
				String response = new String(mgr.readAllBytes(), StandardCharsets.US_ASCII);
				logger.info(response);
				mgr.writeString("end\r\n");
				Thread.sleep(AppManager.msBeforeStart);
				
				// Only a reply beginning with the expected prefix counts as a unit.
				if ((response != null) && (response.length() > 0) && (response.startsWith("EDU")))
				{
					rtn[0] = portName;
					String[] modelSernr = response.split("\r\n");
					rtn[1] = modelSernr[0];
					rtn[2] = modelSernr[1];

					portsWithEdu.add(rtn);

					continue;
				}
			} catch (Exception e) {
				logger.info("Exception with port " + portName, e);
				continue;
			}
		}

		// The full list goes to AppManager only when at least one unit answered; the scan handler
		// reads its size to warn about several units.
		if (portsWithEdu.size() == 0) {
			return null; // no EDU found
		} else {
			AppManager.setPortsWithEdu(portsWithEdu);
			return portsWithEdu.get(0); // returns first of the list
		}
	}	
	
	/**
	 * Shows an open dialog filtered to ".kol" files and repeats it until a file loads or the user
	 * cancels. A file that parses to null gets an "Invalid file." message.
	 */
	private void askToLoadPrograms() {
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Load saved program?");
		chooser.setApproveButtonText("Load");
		chooser.setFileFilter(new FileNameExtensionFilter("EDU EXPAND File","kol"));
        while (true) {
        	int option = chooser.showOpenDialog(frame);
			if (option != JFileChooser.APPROVE_OPTION) {
				return;
			}
        	
	        // An exception while reading is dropped without a message, and the loop opens the
	        // chooser again.
	        try {
		        	ProgramFileMgr mgr = new ProgramFileMgr();
		        	Program[] loaded = mgr.programsFromFile(chooser.getSelectedFile().getPath());
		        	if (loaded == null) {
		        		JOptionPane.showMessageDialog(frame, "Invalid file.", "Error", JOptionPane.ERROR_MESSAGE);
		        	} else {
		        		logger.info("User loaded valid programs from " + chooser.getSelectedFile().getPath());
		        		// The file name, with its extension, is passed on as the program name for
		        		// the window title.
		        		AppManager.refreshWithNewPrograms(loaded, chooser.getSelectedFile().getName());
		        		loaded = null;
		        		return;
		        	}
	        } catch (Exception ohMyGodException) {}
        }
	}
	
	/**
	 * Builds the nine-entry array used for upload and file save: index 0 is the sequence program
	 * with the option values merged in, and indexes 1 to 8 are the parameter programs.
	 * Arrays.copyOf pads with null if a model holds fewer entries than needed.
	 */
	private Program[] getPrograms() {
		// Arrays.copyOf copies only references, so the merge below writes into the same Program
		// object the sequence model returned.
		Program[] sequenceProgram = Arrays.copyOf(((ParameterTableModel)sequenceTableModel).getProgram(), 1);
		mergeOptionsIntoSequence(sequenceProgram);
		Program[] parametersProgram = Arrays.copyOf(((ParameterTableModel)parTableModel).getProgram(), 8);
		Program[] rtn = new Program[9];
		rtn[0] = sequenceProgram[0];
		for (int i = 0; i < 8; i++) {
			rtn[i+1] = parametersProgram[i];
		}
		return rtn;
	}
	
	/**
	 * Copies, for each parameter index the options table shows, the value from the options program
	 * into entry 0 of the sequence array. In this way the options table's values win over the
	 * sequence program's values at those indexes.
	 */
	private void mergeOptionsIntoSequence(Program[] sequenceProgram) {
		OptionsTableModel optionsModel = (OptionsTableModel)optionsTableModel;
		for (int i : optionsModel.getOptionsTableParameters()) {
			sequenceProgram[0].setEntry(i, optionsModel.getProgram()[0].getParameterValue(i));
		}
	}

	/**
	 * Splits the incoming array: programs[0] goes to both the options and sequence models, and
	 * programs[1] to programs[8] go to the parameter model. With nine programs, the options and
	 * sequence models each get [p0] and the parameter model gets p1 to p8; a shorter array leaves
	 * nulls at the end.
	 */
	private void initializeTableModels(Program[] programs) {
		Program[] optionsProgram = Arrays.copyOf(programs, 1);
		Program[] sequenceProgram = Arrays.copyOf(programs, 1);
		Program[] parametersProgram = Arrays.copyOfRange(programs, 1, 9);
		optionsTableModel = new OptionsTableModel(optionsProgram);
		((ParameterTableModel)optionsTableModel).createCellEditorMgr();
		sequenceTableModel = new SequenceTableModel(sequenceProgram);
		((ParameterTableModel)sequenceTableModel).createCellEditorMgr();
		parTableModel = new ParameterTableModel(parametersProgram);
		((ParameterTableModel)parTableModel).createCellEditorMgr();
	}

	/**
	 * Creates the four tables. The three parameter tables take their cell editors and tooltips
	 * from their models; only the program table has a header and allows selection, and the
	 * connection table has a special editor for the port cell.
	 */
	private void initializeTables(Program[] programs) {
		
		programTable = new JTable(parTableModel) {
			public TableCellEditor getCellEditor(int row, int col) {
				TableCellEditor rtn = null;
				// Program columns use the per-cell editor the model supplies, which applies the
				// value range; other columns, such as the name column, fall back to JTable's
				// editor.
				if (((ParameterTableModel)this.getModel()).isProgramColumn(col)) {
					ParameterTableModel tableModel = (ParameterTableModel) this	.getModel();
					rtn = tableModel.getParameterCellEditor(row, col);
				} else {
					logger.info("Using default cell editor for row " + row + " , col " + col);
					rtn = super.getCellEditor(row, col);
				}
				return rtn;
			}
			
			// The row and column under the mouse decide the tooltip; rowAtPoint and columnAtPoint
			// return -1 outside any cell, and that value is passed on to the model as is.
			public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            java.awt.Point p = e.getPoint();
	            int rowIndex = rowAtPoint(p);
	            int colIndex = columnAtPoint(p);
	            tip = ((ParameterTableModel)this.getModel()).getToolTipText(rowIndex, colIndex);
	            return tip;
	        }
			
			// the first column counts as selected on the selected row
			public boolean isCellSelected(int row, int column) {
				// Column 0 holds the row names, so it is drawn as selected on the selected row
				// even when column selection excludes it.
				if (column == 0) {
					if (getSelectedRow() == row) {
						return true;
					}
				}
	            return super.isCellSelected(row, column);
			}

			@Override
			protected JTableHeader createDefaultTableHeader() {
				// The custom header repaints whenever the column selection changes, so the
				// highlight drawn by its renderer follows the selected column.
				return new JTableHeader(columnModel) {
					@Override
					public void columnSelectionChanged(ListSelectionEvent e) {
						repaint();
					}

					@Override
					public void setDefaultRenderer(final TableCellRenderer defaultRenderer) {
						super.setDefaultRenderer(new DefaultTableCellHeaderRenderer() {
							@Override
							public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
								Component superRenderer = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
								// Selected columns get the table's selection background, except
								// column 0. Every header cell is drawn in bold.
								if ((column != 0) && table.isColumnSelected(column)) {
									superRenderer.setBackground(table.getSelectionBackground());
								}
								superRenderer.setFont(superRenderer.getFont().deriveFont(Font.BOLD));
								return superRenderer;
							}
						});
					}
				};
			}
		};
		
		// The first column of each table is drawn in bold; the same renderer is repeated for the
		// sequence, options and connection tables.
		programTable.getColumn(parTableModel.getColumnName(0)).setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component superRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				superRenderer.setFont(superRenderer.getFont().deriveFont(Font.BOLD));
				return superRenderer;
			}
		});
		programTable.setRowSelectionAllowed(true);
		// Row and column selection are both on, so a single cell can be picked; together with the
		// header highlight this marks the row and column being edited.
		programTable.setColumnSelectionAllowed(true);
		programTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		programTable.setGridColor(Color.GRAY);
		programTable.setRowHeight(24);
		// Losing focus clears the selection, so no row or column highlight stays behind when the
		// user moves elsewhere.
		programTable.addFocusListener(new FocusAdapter() {
		      public void focusLost(FocusEvent e) {
		    	  programTable.clearSelection();
		      }
		});
		// Column reordering is disabled because the editors and the bold first column look up
		// columns by index.
		programTable.getTableHeader().setReorderingAllowed(false);
		//Set the value of the preferred column width
		programTable.getColumnModel().getColumn(0).setPreferredWidth(115);
		
		sequenceTable = new JTable(sequenceTableModel) {
			public TableCellEditor getCellEditor(int row, int col) {
				TableCellEditor rtn = null;
				if (((SequenceTableModel)this.getModel()).isProgramColumn(col)) {
					SequenceTableModel tableModel = (SequenceTableModel) this	.getModel();
					rtn = tableModel.getParameterCellEditor(row, col);
				} else {
					logger.info("Using default cell editor for row " + row + " , col " + col);
					rtn = super.getCellEditor(row, col);
				}
				return rtn;
			}
			
			public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            java.awt.Point p = e.getPoint();
	            int rowIndex = rowAtPoint(p);
	            int colIndex = columnAtPoint(p);
	            tip = ((SequenceTableModel)this.getModel()).getToolTipText(rowIndex, colIndex);
	            return tip;
	        }
		};
		sequenceTable.getColumn(sequenceTableModel.getColumnName(0)).setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component superRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				superRenderer.setFont(superRenderer.getFont().deriveFont(Font.BOLD));
				return superRenderer;
			}
		});
		// The sequence and options tables cannot be focused and show no header, so they look like
		// fixed forms rather than selectable grids.
		sequenceTable.setRowSelectionAllowed(false);
		sequenceTable.setFocusable(false);
		sequenceTable.setShowVerticalLines(true);
		sequenceTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		sequenceTable.setGridColor(Color.GRAY);
		sequenceTable.setRowHeight(24);
		sequenceTable.setTableHeader(null);		
		
		
		// Same editor and tooltip delegation as the sequence table, using the options model.
		optionsTable = new JTable(optionsTableModel) {
			public TableCellEditor getCellEditor(int row, int col) {
				TableCellEditor rtn = null;
				if (((OptionsTableModel)this	.getModel()).isProgramColumn(col)) {
					OptionsTableModel tableModel = (OptionsTableModel) this	.getModel();
					rtn = tableModel.getParameterCellEditor(row, col);
				} else {
					logger.info("Using default cell editor for row " + row + " , col " + col);
					rtn = super.getCellEditor(row, col);
				}
				return rtn;
			}
			
			public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            java.awt.Point p = e.getPoint();
	            int rowIndex = rowAtPoint(p);
	            int colIndex = columnAtPoint(p);
	            tip = ((OptionsTableModel)this.getModel()).getToolTipText(rowIndex, colIndex);
	            return tip;
	        }
		};
		optionsTable.getColumn(optionsTableModel.getColumnName(0)).setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component superRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				superRenderer.setFont(superRenderer.getFont().deriveFont(Font.BOLD));
				return superRenderer;
			}
		});
		optionsTable.setRowSelectionAllowed(false);
		optionsTable.setFocusable(false);
		optionsTable.setShowVerticalLines(true);
		optionsTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		optionsTable.setGridColor(Color.GRAY);
		optionsTable.setRowHeight(24);
		optionsTable.setTableHeader(null);
		
		
		ConnectionTableModel ctm = new ConnectionTableModel();
		connectionTable = new JTable(ctm) {
			// Only row 0, column 1, the port cell, uses the model's port editor; every other cell
			// uses the default editor.
			public TableCellEditor getCellEditor(int row, int col) {
		        if((row == 0) && (col == 1))
		            return ((ConnectionTableModel)this.getModel()).getPortsEditor();
		        else
		            return super.getCellEditor(row, col);
		    }
		};
		connectionTable.getColumn(connectionTable.getColumnName(0)).setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component superRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				superRenderer.setFont(superRenderer.getFont().deriveFont(Font.BOLD));
				return superRenderer;
			}
		});
		connectionTable.setRowSelectionAllowed(false);
		connectionTable.setFocusable(false);
		connectionTable.setShowVerticalLines(true);
		connectionTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		connectionTable.setGridColor(Color.GRAY);
		connectionTable.setRowHeight(24);
		
        // The label column is limited to 90 px so the value column gets the rest of the 284 px
        // pane.
        connectionTable.getColumnModel().getColumn(0).setPreferredWidth(90);
        connectionTable.getColumnModel().getColumn(0).setMaxWidth(90);
        
        ConnectionTableModel ctb = (ConnectionTableModel)connectionTable.getModel();
        String portName = AppManager.getPortName();
        String modelName = AppManager.getModelName();
        String serNr = AppManager.getSernr();
        // The model and serial texts are restored only when port, model and serial number are all
        // known, which happens when the window is rebuilt after a successful scan.
        if ((portName != null) && (modelName != null) && (serNr != null)) {
        	ctb.setModelText(modelName);
			ctb.setSerNoText(serNr);
        }
        
        connectionTable.setTableHeader(null);
	}


	/**
	 * Asks the parameter model whether every TA mode is off; unlike the methods below, it does not
	 * check for a cleared model.
	 */
	public boolean isAllTAModesOFF() {
		return ((ParameterTableModel)parTableModel).isAllTAModesOFF();
	}
	
	/**
	 * Returns 0 once kill has cleared the options model; otherwise it returns the torque units
	 * selected in the options table.
	 */
	public int getTorqueUnits() {
		if (optionsTableModel == null) {
			return 0;
		} else {
			return ((OptionsTableModel)optionsTableModel).getTorqueUnits();
		}
	}

	/**
	 * Redraws the whole program table, for example after its values were changed from outside the
	 * table; it does nothing after kill.
	 */
	public void fireParameterTableDataChanged() {
		if (parTableModel == null) {
			return;
		}
		parTableModel.fireTableDataChanged();
	}
	
	/**
	 * Asks the parameter model whether any of the programs has a barcode entered.
	 */
	public boolean isAtLeastOneProgramBarcodeEntered() {
		return ((ParameterTableModel)parTableModel).isAtLeastOneProgramBarcodeEntered();
	}

}
