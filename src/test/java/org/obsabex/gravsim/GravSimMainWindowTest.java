/*
 * Tests the GravSim main window through its Swing parts. Each test opens a window, finds its body
 * tree, display panel and step label, and drives the model through toolbar buttons, indexed menu
 * items, dialogs, tree clicks and synthetic mouse events. It then checks that the model, tree
 * leaves, display selection and labels agree. At the default zoom one pixel covers 1e4 km: (100,
 * 150) px maps to (1e6, 1.5e6) km, which several tests' coordinates assume. Menu 0 holds Open at
 * item 0 and Save As at item 2; menu 2 holds the help contents and About.
 */
package org.obsabex.gravsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;

public class GravSimMainWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GravSimMainWindow window;
    private ObjectTree tree;
    private DisplayPanel display;
    private JLabel stepLabel;

    @Before
    public void openWindow() {
        window = Gui.get(GravSimMainWindow::new);
        Gui.onEdt(() -> window.setVisible(true));
        tree = Gui.waitFor(ObjectTree.class, t -> true);
        display = Gui.find(DisplayPanel.class, d -> true);
        stepLabel = Gui.find(JLabel.class, l -> l.getText().startsWith("Step:"));
    }

    @After
    public void closeWindow() {
        Gui.onEdt(() -> {
            // Stops any run a test started before the window goes.
            window.model.stop();
            window.dispose();
        });
    }

    /**
     * Radius 50000 km is 5 px at the default scale. The body is added to the model only, and the
     * tree and display are expected to follow.
     */
    private GBody addBody(String id, double x, double y) {
        GBody body = new GBody(id, 1e27, 50000, Color.RED, x, y, 0, 0);
        Gui.onEdt(() -> window.model.addBody(body));
        return body;
    }

    private JButton button(String text) {
        return Gui.find(JButton.class, b -> text.equals(b.getText()));
    }

    private JMenuItem menuItem(int menu, int item) {
        return window.getJMenuBar().getMenu(menu).getItem(item);
    }

    /**
     * A leaf's text is its body id; read on the event thread like the child count below.
     */
    private String leaf(int index) {
        return Gui.get(() -> tree.getModel().getChild(tree.getModel().getRoot(), index).toString());
    }

    private int leaves() {
        return Gui.get(() -> tree.getModel().getChildCount(tree.getModel().getRoot()));
    }

    /**
     * The point sits 5 px into the row at half its height, so it lands on the leaf's label, where
     * the tree resolves a path.
     */
    private void clickRow(int row, int count) {
        Rectangle r = Gui.get(() -> tree.getRowBounds(row));
        Gui.click(tree, r.x + 5, r.y + r.height / 2, MouseEvent.BUTTON1, count);
    }

    /** Presses the left button on the display, drags to the second point and releases it. */
    private void drag(int fromX, int fromY, int toX, int toY) {
        int down = MouseEvent.BUTTON1_DOWN_MASK;
        Gui.onEdt(() -> {
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, down, fromX, fromY, 1, false, 1));
            // A single drag event carries the whole move, so the display sees one jump from press
            // point to release point.
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_DRAGGED, 0, down, toX, toY, 0, false));
            display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false, 1));
        });
    }

    /**
     * Only id, mass and radius are filled; x, y, velocity and heading keep what the dialog was
     * given.
     */
    private NewBodyDialog fillBody(String id, String mass) {
        NewBodyDialog d = Gui.waitFor(NewBodyDialog.class, x -> true);
        Gui.onEdt(() -> {
            d.idField.setText(id);
            d.massField.setText(mass);
            d.radiusField.setText("50000");
        });
        return d;
    }

    private void chooseFile(File file) {
        JFileChooser chooser = Gui.waitFor(JFileChooser.class, c -> true);
        Gui.onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void toolbarRunsStopsZoomsAndClears() {
        GBody a = addBody("a", 1e6, 1e6);
        GBody b = addBody("b", 3e6, 1e6);

        Gui.click(button("Run"), 5, 5, MouseEvent.BUTTON1, 1);
        Gui.waitFor("steps", () -> !stepLabel.getText().equals("Step: 0"));
        Gui.click(button("Stop"), 5, 5, MouseEvent.BUTTON1, 1);
        Gui.waitFor("the model to stop", () -> !window.model.isRunning());
        double ax = a.getX();
        Gui.sleep(200);
        assertEquals(ax, a.getX(), 0);
        // a starts left of b, so gravity must move a right and b left. Once stopped, a must not
        // move over 200 ms, and the label must show the model's step.
        assertTrue(a.getX() > 1e6 && b.getX() < 3e6);
        assertEquals("Step: " + window.model.getStep(), stepLabel.getText());

        Gui.onEdt(() -> Gui.find(JSpinner.class, s -> true).setValue(50.0));
        // A spinner value of 50 must set the zoom to 5e-5.
        assertEquals(5e-5, display.getZoom(), 1e-12);

        // Clear must empty the tree and the model and put the label back to "Step: 0".
        Gui.click(button("Clear"), 5, 5, MouseEvent.BUTTON1, 1);
        assertEquals(0, leaves());
        assertTrue(window.model.getBodies().isEmpty());
        assertEquals("Step: 0", stepLabel.getText());
    }

    @Test
    public void newBodyFromContextMenuAtClickedPointAndDuplicateIdRefused() {
        // A right click at pixel (100, 150) must fill 1e6 and 1.5e6 km into the dialog's x and y.
        Gui.click(display, 100, 150, MouseEvent.BUTTON3, 1);
        JMenuItem item = Gui.waitFor(JMenuItem.class, i -> "New".equals(i.getText()));
        Gui.later(item::doClick);
        NewBodyDialog d = fillBody("a", "1e27");
        assertEquals(1e6, Double.parseDouble(d.xField.getText()), 1e-6);
        assertEquals(1.5e6, Double.parseDouble(d.yField.getText()), 1e-6);
        Gui.onEdt(d.okButton::doClick);
        Gui.waitFor("the body", () -> window.model.getBodies().size() == 1);
        assertEquals("a", leaf(0));
        assertEquals(1e6, window.model.getBody(0).getX(), 1e-6);

        // A second body with id "a" must be refused with a message, leaving one body and one leaf.
        Gui.later(button("New")::doClick);
        Gui.onEdt(fillBody("a", "2e27").okButton::doClick);
        assertEquals("The id 'a' is already assigned to another body.", Gui.closeMessage());
        assertEquals(1, window.model.getBodies().size());
        assertEquals(1, leaves());
    }

    @Test
    public void badNumberKeepsBodyDialogOpenAndCancelAddsNothing() {
        Gui.later(menuItem(1, 0)::doClick);
        // The dialog catches the NumberFormatException from "abc" without disposing, so it stays
        // open for correction. Cancel then adds nothing.
        NewBodyDialog d = fillBody("a", "abc");
        Gui.later(d.okButton::doClick);
        assertEquals("For input string: \"abc\"", Gui.closeMessage());
        assertTrue(Gui.get(d::isShowing));

        Gui.onEdt(d.cancelButton::doClick);
        Gui.waitFor("the dialog to close", () -> !d.isShowing());
        assertTrue(window.model.getBodies().isEmpty());
    }

    @Test
    public void editReplacesSelectedBodyInPlace() {
        addBody("a", 1e6, 1e6);
        GBody b = addBody("b", 2e6, 1e6);
        // Clicking row 1 must also select b on the display.
        clickRow(1, 1);
        assertSame(b, display.getSelected());

        Gui.later(button("Edit")::doClick);
        NewBodyDialog d = Gui.waitFor(NewBodyDialog.class, x -> true);
        assertEquals("b", d.idField.getText());
        assertEquals(2e6, Double.parseDouble(d.xField.getText()), 1e-6);
        // OK must replace b at index 1 with a new body c. c keeps b's position, its leaf is
        // renamed in place, and it stays selected in both views.
        Gui.onEdt(() -> {
            d.idField.setText("c");
            d.massField.setText("3e27");
            d.okButton.doClick();
        });
        Gui.waitFor("the edit", () -> window.model.getBody(1).getId().equals("c"));
        GBody c = window.model.getBody(1);
        assertEquals(3e27, c.getMass(), 0);
        assertEquals(2e6, c.getX(), 1e-6);
        assertEquals("c", leaf(1));
        assertEquals(2, leaves());
        assertEquals("c", Gui.get(tree::getSelected));
        assertSame(c, display.getSelected());
    }

    @Test
    public void treeAndDisplaySelectEachOtherDoubleClickPansAndDeleteRemoves() {
        GBody a = addBody("a", 1e6, 1e6);
        GBody b = addBody("b", 2e6, 1.5e6);

        // Selection works both ways. A tree click selects on the display; a display click at b's
        // pixel (200, 150) selects b's leaf; a click at (350, 280), on no body, clears the tree
        // selection.
        clickRow(0, 1);
        assertSame(a, display.getSelected());
        Gui.click(display, 200, 150, MouseEvent.BUTTON1, 1);
        assertSame(b, display.getSelected());
        assertEquals("b", Gui.get(tree::getSelected));
        Gui.click(display, 350, 280, MouseEvent.BUTTON1, 1);
        assertNull(Gui.get(tree::getSelected));

        // A double click on b's row must pan the display so that b's display position becomes (0,
        // 0).
        clickRow(1, 2);
        assertEquals(0, b.getDisplayX(display.getZoom(), display.getPan()));
        assertEquals(0, b.getDisplayY(display.getZoom(), display.getPan()));

        // Deleting the first body must shift b to index 0 in model and tree and clear the
        // display's selection.
        clickRow(0, 1);
        Gui.onEdt(button("Delete")::doClick);
        assertEquals(1, leaves());
        assertEquals("b", leaf(0));
        assertSame(b, window.model.getBody(0));
        assertNull(display.getSelected());
    }

    @Test
    public void dragMovesBodyAndPansEmptySpace() {
        GBody a = addBody("a", 1e6, 1e6);
        // a at (1e6, 1e6) km sits on pixel (100, 100). Dragging it by (30, 20) px adds 3e5 and 2e5
        // km.
        drag(100, 100, 130, 120);
        assertEquals(1.3e6, a.getX(), 1e-6);
        assertEquals(1.2e6, a.getY(), 1e-6);

        // A drag from empty space pans by the same (-10, 20) px and leaves a where it was.
        drag(300, 250, 290, 270);
        assertEquals(-10, display.getPanX(), 0);
        assertEquals(20, display.getPanY(), 0);
        assertEquals(1.3e6, a.getX(), 1e-6);
    }

    @Test
    public void preferencesApplyToModelAndLastToNextStart() throws Exception {
        File log = tmp.newFile("prefs.glog");
        Gui.later(menuItem(1, 3)::doClick);
        PreferrencesDialog d = Gui.waitFor(PreferrencesDialog.class, x -> true);
        // The default step size of 10 s is shown as "10.0"; "fast" must give a message and keep
        // the dialog open.
        assertEquals("10.0", d.stepSizeField.getText());
        Gui.onEdt(() -> d.stepSizeField.setText("fast"));
        Gui.later(d.okButton::doClick);
        assertEquals("For input string: \"fast\"", Gui.closeMessage());
        assertTrue(Gui.get(d::isShowing));

        Gui.onEdt(() -> {
            d.stepSizeField.setText("20");
            d.loggingCheckBox.setSelected(true);
            d.logFileField.setText(log.getPath());
            d.logFrequencyField.setText("5");
            d.okButton.doClick();
        });
        Gui.waitFor("the new config", () -> window.model.getStepSize() == 20);
        assertTrue(window.model.isLoggingEnabled());

        // Accepted preferences are expected in config.class in the working directory, which a new
        // window reads at start. The finally block requires that file to exist and removes it, so
        // later runs start from defaults.
        File saved = new File("config.class");
        try {
            GravSimMainWindow next = Gui.get(GravSimMainWindow::new);
            GModelConfig config = next.model.getConfig();
            Gui.onEdt(next::dispose);
            assertEquals(20, config.stepSize, 0);
            assertTrue(config.loggingEnabled);
            assertEquals(log.getPath(), config.logFile);
            assertEquals(5, config.logFrequency);
        } finally {
            assertTrue(saved.delete());
        }
    }

    @Test
    public void saveAsThenOpenGivesBackBodiesAndStep() throws Exception {
        addBody("a", 1e6, 1e6);
        addBody("b", 2e6, 1.5e6);
        // A non-zero step gives the saved file a value that Open must restore.
        Gui.onEdt(() -> window.model.setStep(42));
        File file = new File(tmp.getRoot(), "model.gsim");
        Gui.later(menuItem(0, 2)::doClick);
        chooseFile(file);
        Gui.waitFor("the saved model", () -> file.length() > 0);

        File bad = tmp.newFile("bad.gsim");
        // Opening this file must show the stream header error and let no RuntimeException escape
        // the menu action. The model must keep its two bodies.
        Files.write(bad.toPath(), "not a model".getBytes());
        AtomicReference<RuntimeException> thrown = new AtomicReference<>();
        Gui.later(() -> {
            try {
                menuItem(0, 0).doClick();
            } catch (RuntimeException ex) {
                thrown.set(ex);
            }
        });
        chooseFile(bad);
        assertTrue(Gui.closeMessage().startsWith("invalid stream header"));
        // An empty event-thread task lets the queued Open action finish before thrown is read.
        Gui.onEdt(() -> { });
        assertNull(thrown.get());
        assertEquals(2, window.model.getBodies().size());

        addBody("c", 3e6, 1e6);
        // Reset Steps runs first, so a step of 42 after opening can only come from the file.
        Gui.onEdt(menuItem(1, 2)::doClick);
        List<String> removed = new ArrayList<>();
        window.model.addOnBodyRemovedListener(body -> removed.add(body.getId()));
        Gui.later(menuItem(0, 0)::doClick);
        chooseFile(file);
        Gui.waitFor("the opened model", () -> window.model.getBodies().size() == 2);
        // Open must first remove every current body, in model order, before loading the saved
        // ones.
        assertEquals(Arrays.asList("a", "b", "c"), removed);
        assertEquals("b", window.model.getBody(1).getId());
        assertEquals(1e27, window.model.getBody(1).getMass(), 0);
        assertEquals(2e6, window.model.getBody(1).getX(), 1e-6);
        assertEquals(1.5e6, window.model.getBody(1).getY(), 1e-6);
        assertEquals(42, window.model.getStep());
        assertEquals("Step: 42", stepLabel.getText());
        assertEquals(2, leaves());
        assertEquals("a", leaf(0));
    }

    @Test
    public void openModelStreamRefusesClassesOutsideTheProgramAndJava() throws Exception {
        File file = tmp.newFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A JUnit Description is serializable but belongs to neither the program nor Java.
            // Reading it through the private static openModelStream, called by reflection with a
            // null receiver, must fail with InvalidClassException.
            out.writeObject(Description.createSuiteDescription("not a model"));
        }
        Method open = GravSimMainWindow.class.getDeclaredMethod("openModelStream", InputStream.class);
        open.setAccessible(true);
        try (ObjectInputStream in = (ObjectInputStream) open.invoke(null, new FileInputStream(file))) {
            in.readObject();
            fail("a foreign class was read");
        } catch (InvalidClassException ex) {
            assertTrue(ex.getMessage().contains("Unexpected class in model file"));
        }
    }

    @Test
    public void editMenuResetStepsPutsStepBackToZero() {
        JMenu edit = window.getJMenuBar().getMenu(1);
        // Pins the edit menu's order: menuItem(1, 2) and menuItem(1, 3) elsewhere rely on Reset
        // Steps and Preferences at those indexes.
        String[] items = {"New", "Delete", "Reset Steps", "Preferences"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], edit.getItem(i).getText());
        }
        addBody("a", 1e6, 1e6);
        addBody("b", 3e6, 1e6);
        Gui.click(button("Run"), 5, 5, MouseEvent.BUTTON1, 1);
        Gui.waitFor("steps", () -> window.model.getStep() > 0);
        Gui.click(button("Stop"), 5, 5, MouseEvent.BUTTON1, 1);
        Gui.sleep(100);
        assertNotEquals("Step: 0", stepLabel.getText());

        // Reset Steps must zero both the model's step and the label.
        Gui.onEdt(edit.getItem(2)::doClick);
        assertEquals(0, window.model.getStep());
        assertEquals("Step: 0", stepLabel.getText());
    }

    @Test
    public void helpContentsAndAboutShowTheirDialogs() {
        Gui.later(menuItem(2, 0)::doClick);
        assertTrue(Gui.closeMessage().contains("Run starts the simulation"));
        Gui.later(menuItem(2, 1)::doClick);
        assertTrue(Gui.closeMessage().startsWith("GravSim\n"));
    }

    @Test
    public void mainRegistersItsWindowSoBodyViewMovesReachTheStatusBar() {
        GravSimMainWindow.main(new String[0]);
        Gui.waitFor("the main window", () -> GEnv.mainWindow != null && GEnv.mainWindow.isShowing());
        GravSimMainWindow main = GEnv.mainWindow;
        try {
            // The view sits at pixel (100, 150), so a move at (5, 5) inside it is pixel (105,
            // 155). At 1e4 km per pixel the main window's status label must read "1.05E6 ,
            // 1.55E6".
            GBodyView view = new GBodyView(100, 150, 5, Color.RED);
            Gui.onEdt(() -> view.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false)));
            JLabel coord = Gui.find(JLabel.class, l -> l.getText().endsWith("1.55E6"));
            assertEquals("1.05E6 , 1.55E6", coord.getText());
        } finally {
            Gui.onEdt(main::dispose);
            // Clears the registered window so later tests do not reach a disposed one.
            GEnv.mainWindow = null;
        }
    }
}
