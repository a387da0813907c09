/*
 * Builds and runs the main window of a gravity simulator. It loads a saved configuration, creates
 * the GModel, and wires a body tree, a display panel, a toolbar, a status bar and menus to that
 * model. User actions go from Swing listeners into private handler methods that call the model,
 * and model listeners report back to keep the tree, display and status bar in step. The display
 * panel and the tree share the body selection, and the edit and delete actions act on the
 * display's current selection. Models and settings are stored with Java serialization, and reading
 * goes through a stream that only resolves classes from a few package prefixes.
 */
package org.obsabex.gravsim;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.tree.TreeNode;

/**
 * Top-level frame that owns the single GModel and every view of it; all handlers run on the Swing
 * event thread because main creates the window through EventQueue.invokeLater.
 */
public class GravSimMainWindow extends JFrame {
	private Timer timer;
	/**
	 * Created in the constructor before initComponents, because the DisplayPanel constructor and
	 * the model listener registrations both need it.
	 */
	GModel model;
	
	/**
	 * Reads the last saved configuration before the model exists, so the model starts with the
	 * user's preferences instead of being reconfigured afterwards.
	 */
	public GravSimMainWindow() {
		GModelConfig config;
		// The relative file name resolves against the process working directory;
		// preferencesMenuItemActionPerformed writes the same file. A missing file is a
		// FileNotFoundException, which the IOException branch catches, so a first run falls back
		// to the default configuration.
		try (ObjectInputStream configStream = openModelStream(new FileInputStream("config.class"))) {
			config = (GModelConfig)configStream.readObject();
		} catch (IOException ex) {
			config = GModelConfig.DEFAULT_CONFIG;
		} catch (ClassNotFoundException ex) {
			config = GModelConfig.DEFAULT_CONFIG;
		}
		
		// The model must exist before initComponents, which passes it to the DisplayPanel and
		// registers listeners on it.
		this.model = new GModel(config);
		initComponents();
	}

	/**
	 * Wraps a stream in an ObjectInputStream whose class lookup is limited by name; it is used for
	 * both the configuration file and opened model files.
	 */
	private static ObjectInputStream openModelStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Array classes arrive with one leading '[' per dimension, so the loop counts them
				// to find the element type's name.
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				if (dims > 0) {
					// A bracket not followed by 'L' marks an array of primitives, such as "[I" or
					// "[[D", which has no package to check and is resolved directly.
					if (dims >= name.length() || name.charAt(dims) != 'L') {
						return super.resolveClass(desc);
					}
					// Strips the brackets, the 'L' and the trailing ';' from an object array name;
					// for "[[Ljava.lang.String;" dims is 2 and substring(3, length - 1) gives
					// "java.lang.String".
					name = name.substring(dims + 1, name.length() - 1);
				}
				// Only names in this application's package or under java. and javax. pass the
				// check; any other name stops reading with an InvalidClassException, which callers
				// handle as an ordinary IOException.
				if (!name.startsWith("org.obsabex.gravsim.") && !name.startsWith("java.")
						&& !name.startsWith("javax.")) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in model file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Creates every component, lays them out, attaches menu and toolbar listeners, and registers
	 * the model listeners last, after pack, so model events only reach fully built views.
	 */
	private void initComponents() {

		objectViewerFrame = new JInternalFrame();
		jToolBar1 = new JToolBar();
		newBodyButton = new JButton();
		deleteBodyButton = new JButton();
		editBodyButton = new JButton();
		jScrollPane2 = new JScrollPane();
		objectTree = new ObjectTree();
		toolBar = new ToolBar();
		jScrollPane1 = new JScrollPane();
		displayPanel = new DisplayPanel(model);
		statusBar = new StatusBar();
		filler2 = new Box.Filler(new Dimension(50, 0), new Dimension(50, 0), new Dimension(50, Short.MAX_VALUE));
		filler3 = new Box.Filler(new Dimension(50, 0), new Dimension(50, 0), new Dimension(50, Short.MAX_VALUE));
		menuBar = new JMenuBar();
		fileMenu = new JMenu();
		openMenuItem = new JMenuItem();
		saveMenuItem = new JMenuItem();
		saveAsMenuItem = new JMenuItem();
		exitMenuItem = new JMenuItem();
		editMenu = new JMenu();
		newMenuItem = new JMenuItem();
		deleteMenuItem = new JMenuItem();
		resetStepsMenuItem = new JMenuItem("Reset Steps");
		preferencesMenuItem = new JMenuItem();
		helpMenu = new JMenu();
		contentMenuItem = new JMenuItem();
		aboutMenuItem = new JMenuItem();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The zero bounds are replaced when pack() sizes the frame from its components' preferred
		// sizes.
		setBounds(new Rectangle(0, 0, 0, 0));
		objectViewerFrame.setVisible(true);

		jToolBar1.setBackground(new Color(204, 204, 204));
		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		newBodyButton.setText("New");
		newBodyButton.setFocusable(false);
		newBodyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newBodyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		jToolBar1.add(newBodyButton);
		newBodyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				objectTreeNew();
			}
		});

		deleteBodyButton.setText("Delete");
		deleteBodyButton.setFocusable(false);
		deleteBodyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteBodyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		jToolBar1.add(deleteBodyButton);
		deleteBodyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				objectTreeDelete();
			}
		});

		editBodyButton.setText("Edit");
		editBodyButton.setFocusable(false);
		editBodyButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editBodyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		jToolBar1.add(editBodyButton);
		editBodyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				objectTreeEdit();
			}
		});

		objectTree.setRootVisible(false);
		jScrollPane2.setViewportView(objectTree);
		objectTree.addNodeClickListener(new ObjectTree.NodeClickListener() {
			@Override
			public void onNodeClicked(String bodyId, TreeNode node) {
				objectTreeNodeClicked(bodyId, node);
			}

			@Override
			public void onNodeDoubleClicked(String bodyId, TreeNode node) {
				objectTreeNodeDoubleClicked(bodyId, node);
			}
		});

		// GroupLayout stacks the fixed 34-pixel body toolbar above the tree's scroll pane, and
		// only the tree grows when the frame is resized vertically.
		GroupLayout objectViewerFrameLayout = new GroupLayout(objectViewerFrame.getContentPane());
		objectViewerFrame.getContentPane().setLayout(objectViewerFrameLayout);
		objectViewerFrameLayout.setHorizontalGroup(objectViewerFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE).addComponent(jScrollPane2));
		objectViewerFrameLayout.setVerticalGroup(objectViewerFrameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						objectViewerFrameLayout
								.createSequentialGroup()
								.addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE).addContainerGap()));

		// The body panel sits at the left edge, the run toolbar at the top, the display in the
		// center and the status bar at the bottom of the frame's BorderLayout.
		getContentPane().add(objectViewerFrame, BorderLayout.LINE_START);

		toolBar.setBackground(new Color(204, 204, 204));
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		getContentPane().add(toolBar, BorderLayout.PAGE_START);
		// The toolbar reports run, stop and clear as callbacks; zoom goes straight to the display
		// panel without touching the model.
		toolBar.addListener(new ToolBar.ToolBarListener() {

			public void run() {
				runModel();
			}

			public void clear() {
				clearModel();
			}

			public void stop() {
				stopModel();
			}

			public void zoom(double zoom) {
				displayPanel.setZoom(zoom);
			}
		});

		// The display panel lives inside a scroll pane, so its preferred size decides whether
		// scroll bars appear.
		jScrollPane1.setViewportView(displayPanel);
		displayPanel.addSelectionChangedListener(new DisplayPanel.SelectionChangedListener() {
			@Override
			public void onSelectionChanged(GBody selectedBody) {
				displaySelectionChanged(selectedBody);
			}
		});
		displayPanel.addMouseMovedListener(new DisplayPanel.MouseMovedListener() {
			@Override
			public void mouseMoved(GPoint location) {
				displayMouseMoved(location);
			}
		});
		displayPanel.addContextActionListener(new DisplayPanel.ContextActionListener() {
			@Override
			public void contextActionPerformed(String action, GBody contextBody, GPoint contextLocation) {
				displayContextActionPerformed(action, contextBody, contextLocation);
			}
		});
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);

		statusBar.setFloatable(false);
		statusBar.setRollover(true);
		statusBar.add(filler2);
		statusBar.add(filler3);

		getContentPane().add(statusBar, BorderLayout.PAGE_END);

		fileMenu.setMnemonic('f');
		fileMenu.setText("File");

		openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		openMenuItem.setMnemonic('o');
		openMenuItem.setText("Open");
		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(openMenuItem);

		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveMenuItem.setMnemonic('s');
		saveMenuItem.setText("Save");
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(saveMenuItem);

		saveAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK));
		saveAsMenuItem.setMnemonic('a');
		saveAsMenuItem.setText("Save As ...");
		saveAsMenuItem.setDisplayedMnemonicIndex(5);
		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAsMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(saveAsMenuItem);

		exitMenuItem.setMnemonic('x');
		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		editMenu.setMnemonic('e');
		editMenu.setText("Edit");

		newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		newMenuItem.setMnemonic('d');
		newMenuItem.setText("New");
		newMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				newMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(newMenuItem);

		// Delete uses a bare key with no modifier as its accelerator, so pressing Delete anywhere
		// in the window removes the selected body.
		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteMenuItem.setMnemonic('d');
		deleteMenuItem.setText("Delete");
		deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(deleteMenuItem);

		resetStepsMenuItem.setMnemonic('d');
		resetStepsMenuItem.setText("Reset Steps");
		resetStepsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetStepsMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(resetStepsMenuItem);

		preferencesMenuItem.setMnemonic('d');
		preferencesMenuItem.setText("Preferences");
		preferencesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				preferencesMenuItemActionPerformed(evt);
			}
		});

		editMenu.add(preferencesMenuItem);

		menuBar.add(editMenu);

		helpMenu.setMnemonic('h');
		helpMenu.setText("Help");

		contentMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		contentMenuItem.setMnemonic('c');
		contentMenuItem.setText("Contents");
		contentMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				contentMenuItemActionPerformed(evt);
			}
		});

		helpMenu.add(contentMenuItem);

		aboutMenuItem.setMnemonic('a');
		aboutMenuItem.setText("About");
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aboutMenuItemActionPerformed(evt);
			}
		});

		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);

		pack();

		// The tree and the display learn about added and removed bodies through these callbacks
		// rather than from the handlers that call the model.
		model.addOnBodyAddedListener(new GModel.BodyAddedListener() {

			@Override
			public void onBodyAdded(GBody body) {
				modelBodyAdded(body);
			}
		});

		model.addOnBodyChangedListener(new GModel.BodyChangedListener() {

			@Override
			public void onBodyChanged(GBody body) {
				modelBodyChanged(body);
			}
		});

		model.addOnBodyRemovedListener(new GModel.BodyRemovedListener() {

			@Override
			public void onBodyRemoved(GBody body) {
				modelBodyRemoved(body);
			}
		});

		// Each step both repaints the display and updates the step counter in the status bar.
		model.addStepListener(new GModel.StepListener() {

			@Override
			public void onStep(long stepCount) {
				modelStepped(stepCount);
				statusBar.setStep(stepCount);
			}
		});
	}

	private void exitMenuItemActionPerformed(ActionEvent evt) {
		System.exit(0);
	}

	/**
	 * A body created from the menu is placed at display point (0, 0), which newBody turns into
	 * model coordinates using the current pan and zoom.
	 */
	private void newMenuItemActionPerformed(ActionEvent evt) {
		newBody(new GPoint(0, 0));
	}

	private void deleteMenuItemActionPerformed(ActionEvent evt) {
		deleteSelectedBody();
	}

	private void resetStepsMenuItemActionPerformed(ActionEvent evt) {
		// Resets the counter in both the model and the status bar, because the status bar only
		// changes on step events or explicit calls.
		model.setStep(0);
		statusBar.setStep(0);
	}

	private void preferencesMenuItemActionPerformed(ActionEvent evt) {
		PreferrencesDialog prefDialog = new PreferrencesDialog(this, true);
		// A null result leaves the configuration alone; otherwise it is applied to the model at
		// once and written to config.class for the next start.
		GModelConfig config = prefDialog.editConfig(model.getConfig());
		if (config != null) {
			model.setConfig(config);
			try (ObjectOutputStream configOutput = new ObjectOutputStream(new FileOutputStream("config.class"))) {
				configOutput.writeObject(config);
			} catch (IOException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex);
			}
		}
	}

	private void contentMenuItemActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this, "Add a body with New (object tree, Edit menu, or right click on the display),\n"
				+ "select it in the tree or the display, then change it with Edit or remove it with Delete.\n"
				+ "Run starts the simulation, Stop halts it and Clear removes every body.\n"
				+ "The zoom box scales the display; drag empty space to pan, drag a body to move it,\n"
				+ "and double click a body in the tree to pan to it.\n"
				+ "File > Open and Save read and write models; Edit > Preferences sets the step size and the step log.",
				"Contents", JOptionPane.INFORMATION_MESSAGE);
	}

	private void aboutMenuItemActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this, "GravSim\nA two-dimensional simulator of bodies moving under their mutual gravity.",
				"About", JOptionPane.INFORMATION_MESSAGE);
	}

	private void openMenuItemActionPerformed(ActionEvent evt) {

		// Stops a running simulation before the file dialog so the model is not stepping while its
		// state is replaced.
		if (model.isRunning()) {
			model.stop();
		}
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = fileChooser.showOpenDialog(this);

		// Anything other than a cancel, including an error result, goes on to read the selected
		// file.
		if (result != JFileChooser.CANCEL_OPTION) {
			ObjectInputStream openInput = null;
			GModelSnapshot savedModel = null;

			try {

				openInput = openModelStream(new FileInputStream(fileChooser.getSelectedFile()));
				// Any read failure is logged and shown in a dialog, and savedModel stays null, so
				// the early return below leaves the current model untouched.
				savedModel = (GModelSnapshot) openInput.readObject();

			} catch (FileNotFoundException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex);
			} catch (IOException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex);
			} catch (ClassNotFoundException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex);
			} finally {
				try {
					if (openInput != null) {
						openInput.close();
					}
				} catch (IOException ex) {
					Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			if (savedModel == null) {
				return;
			}

			// The snapshot replaces the model state in place, so the listeners registered on this
			// model stay attached.
			model.restoreSnapshot(savedModel);

			// The tree is rebuilt in the model's body order; the double-click handler depends on
			// tree positions matching model indexes.
			objectTree.clear();
			for (GBody b : model.getBodies()) {
				objectTree.add(b.getId());
			}
			displayPanel.repaint();
			// The restored step count comes from the snapshot, so the status bar is set from the
			// model instead of being reset to zero.
			statusBar.setStep(model.getStep());
		}
	}

	private void saveMenuItemActionPerformed(ActionEvent evt) {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = fileChooser.showSaveDialog(this);

		if (result != JFileChooser.CANCEL_OPTION) {

			ObjectOutputStream saveOutput = null;

			try {
				// Writes one GModelSnapshot object, the same type the open handler reads back.
				saveOutput = new ObjectOutputStream(new FileOutputStream(fileChooser.getSelectedFile()));

				GModelSnapshot save = this.model.getSnapshot();
				saveOutput.writeObject(save);
				saveOutput.close();
			} catch (FileNotFoundException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex.getLocalizedMessage());
			} catch (IOException ex) {
				Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
				ExceptionHandler.showErrorDialog(ex.getLocalizedMessage());
			} finally {
				try {
					if (saveOutput != null) {
						saveOutput.close();
					}
				} catch (IOException ex) {
					Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
					ExceptionHandler.showErrorDialog(ex);
				}
			}
		}

	}

	private void saveAsMenuItemActionPerformed(ActionEvent evt) {
		// Save As shares the save handler, and both always ask for a file name.
		saveMenuItemActionPerformed(evt);
	}

	private void modelBodyAdded(GBody body) {
		objectTree.add(body.getId());
		displayPanel.repaint();
	}

	private void modelBodyRemoved(GBody body) {
		objectTree.remove(body.getId());
		// Clears the display selection when the removed body was selected, so later edit or delete
		// actions cannot act on a body that is no longer in the model.
		if (body == displayPanel.getSelected()) {
			displayPanel.setSelected(null);
		}
		displayPanel.repaint();
	}

	private void modelBodyChanged(GBody body) {
	}

	private void modelStepped(long stepcount) {
		displayPanel.repaint();
	}

	private void displaySelectionChanged(GBody selected) {
		// A cleared display selection clears the tree only if the tree still has a selection.
		if (selected != null) {
			objectTree.setSelected(selected.getId());
		} else if (objectTree.getSelected() != null) {
			objectTree.setSelected(null);
		}
	}

	private void displayMouseMoved(GPoint location) {
		// Removes the pan offset before conversion; with the mouse at (150, 80) and pan (100, 50),
		// getRealCoord receives (50, 30).
		statusBar.setCoord(displayPanel.getRealCoord(new GPoint(location.x - displayPanel.getPanX(), location.y
				- displayPanel.getPanY())));
	}

	/**
	 * Shows the model coordinates of a display point in the status bar.
	 *
	 * @param x
	 *            the point's x in display pixels
	 * @param y
	 *            the point's y in display pixels
	 */
	public void setCoordDisplay(int x, int y) {
		displayMouseMoved(new GPoint(x, y));
	}

	private void displayContextActionPerformed(String action, GBody contextBody, GPoint contextLocation) {
		// The action text comes from the display's context menu; unknown strings do nothing.
		// Delete and Edit use the display's current selection, not contextBody.
		switch (action) {
		case "New":
			newBody(contextLocation);
			break;
		case "Delete":
			deleteSelectedBody();
			break;
		case "Edit":
			editSelectedBody();
			break;
		}
	}

	private void objectTreeNew() {
		newBody(new GPoint(0, 0));
	}

	private void objectTreeDelete() {
		deleteSelectedBody();
	}

	private void objectTreeEdit() {
		editSelectedBody();
	}

	private void objectTreeNodeClicked(String bodyId, TreeNode node) {
		// Finds the body by id with a linear scan; an id with no matching body leaves the display
		// selection unchanged.
		for (GBody b : model.getBodies()) {
			if (b.getId().equals(bodyId)) {
				displayPanel.setSelected(b);
				break;
			}
		}
	}

	private void objectTreeNodeDoubleClicked(String bodyId, TreeNode node) {
		// Looks the body up by the node's position in the tree, which assumes tree order equals
		// the model's body order as built by the open handler and by adding bodies.
		int bodyIndex = objectTree.getIndex(node);
		GBody body = model.getBody(bodyIndex);
		/* Shift the pan by the body's display position to bring it into view */
		displayPanel.getPan().x -= body.getDisplayX(displayPanel.getZoom(), displayPanel.getPan());
		displayPanel.getPan().y -= body.getDisplayY(displayPanel.getZoom(), displayPanel.getPan());
		displayPanel.repaint();
	}

	private void newBody(GPoint location) { 
		NewBodyDialog dialog = new NewBodyDialog(this, true);

		// Converts a display point to model coordinates by removing the pan and dividing by zoom:
		// location (300, 200), pan (100, 0) and zoom 2 give (100, 100).
		GBody newBody = dialog.getBodyAt((location.x - displayPanel.getPanX()) / displayPanel.getZoom(),
				(location.y - displayPanel.getPanY()) / displayPanel.getZoom());
		if (newBody != null) {
			/* Ensure there are no body id conflicts */
			for (GBody b : model.getBodies()) {
				if (b.getId().equals(newBody.getId())) {
					ExceptionHandler.showErrorDialog("The id '" + b.getId() + "' is already assigned to another body.");
					return;
				}
			}
			// Only the model is updated here; the tree entry and repaint come from the body-added
			// listener.
			model.addBody(newBody);
		}
	}

	private void deleteSelectedBody() {
		// Acts on the display's selection, which may be null when nothing is selected.
		model.removeBody(displayPanel.getSelected());
	}

	private void editSelectedBody() {
		NewBodyDialog dialog = new NewBodyDialog(this, true);
		GBody editedBody =dialog.editBody(displayPanel.getSelected());		
		if(editedBody!=null){
			// Order matters: the tree is updated with the old body's id, which getSelected still
			// returns until setSelected runs on the last line.
			model.replaceBody(displayPanel.getSelected(),editedBody);
			objectTree.replace(displayPanel.getSelected().getId(), editedBody.getId());
			displayPanel.setSelected(editedBody);
		}
	}

	private void runModel() {
		// While the simulation runs, preferences and file operations are disabled; stopModel
		// enables them again.
		preferencesMenuItem.setEnabled(false);
		saveMenuItem.setEnabled(false);
		saveAsMenuItem.setEnabled(false);
		openMenuItem.setEnabled(false);
		model.run();
	}

	private void stopModel() {
		preferencesMenuItem.setEnabled(true);
		saveMenuItem.setEnabled(true);
		saveAsMenuItem.setEnabled(true);
		openMenuItem.setEnabled(true);
		model.stop();
	}

	private void clearModel() {
		// Clearing also zeroes the status bar step, since a reset does not go through the step
		// listener here.
		model.reset();
		statusBar.setStep(0);
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		try {
			// Uses the Nimbus look and feel when it is installed and keeps the default otherwise;
			// a failure is logged and startup continues.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(GravSimMainWindow.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The window is built and shown on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				GravSimMainWindow window = new GravSimMainWindow();
				// Publishes the window in the shared GEnv field before it becomes visible.
				GEnv.mainWindow = window;
				window.setVisible(true);
			}
		});
	}

	private javax.swing.JMenuItem aboutMenuItem;
	private javax.swing.JMenuItem contentMenuItem;
	private javax.swing.JButton deleteBodyButton;
	private javax.swing.JMenuItem deleteMenuItem;
	private DisplayPanel displayPanel;
	private javax.swing.JButton editBodyButton;
	private javax.swing.JMenu editMenu;
	private javax.swing.JMenuItem exitMenuItem;
	private javax.swing.JMenu fileMenu;
	private javax.swing.Box.Filler filler2;
	private javax.swing.Box.Filler filler3;
	private javax.swing.JMenu helpMenu;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JMenuBar menuBar;
	private javax.swing.JButton newBodyButton;
	private javax.swing.JMenuItem newMenuItem;
	private javax.swing.JMenuItem resetStepsMenuItem;
	private ObjectTree objectTree;
	private javax.swing.JInternalFrame objectViewerFrame;
	private javax.swing.JMenuItem openMenuItem;
	private javax.swing.JMenuItem preferencesMenuItem;
	private javax.swing.JMenuItem saveAsMenuItem;
	private javax.swing.JMenuItem saveMenuItem;
	private StatusBar statusBar;
	private ToolBar toolBar;

	/**
	 * Base class for popup menus: a subclass adds its items, and each item reports its own text to
	 * onItemSelected when chosen.
	 */
	abstract class ContextMenu extends JPopupMenu {
		public ContextMenu() {
			// initItems runs inside the superclass constructor, before a subclass's own field
			// initializers, so it must not depend on those fields.
			initItems();
			Component[] items = getComponents();
			for (int i = 0; i < items.length; i++) {
				// Every child must be a JMenuItem; a separator or other component would fail this
				// cast.
				final JMenuItem item = (JMenuItem) items[i];
				item.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ae) {
						// Passes the item's text, so an item's text works as its action name.
						onItemSelected(item.getText());
					}
				});
			}
		}

		public abstract void initItems();

		public abstract void onItemSelected(String item);
	}

}
