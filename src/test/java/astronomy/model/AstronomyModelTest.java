/*
 * Drives the Planetary Gravity Model window end to end. Each test starts the program through its
 * main method, finds the frame and display panel, and reads the panel's private masses list by
 * reflection so it can check the model behind the screen. Masses are added through the panel's
 * context menu and dialog. The first menu's items 0, 1 and 2 run, pause and reset the simulation.
 */
package astronomy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obsabex.gravsim.Gui;

public class AstronomyModelTest {

    private JFrame frame;
    private DisplayPanel panel;
    private List<MassObject> masses;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Gui.onEdt(() -> { }); // loads Gui before the program opens its window
        AstronomyModel.main(new String[0]);
        frame = Gui.waitFor(JFrame.class, f -> "Planetary Gravity Model".equals(f.getTitle()));
        panel = Gui.find(DisplayPanel.class, p -> true);
        Field field = DisplayPanel.class.getDeclaredField("masses");
        field.setAccessible(true);
        // The tests keep this one list object and read it as the panel adds and removes masses.
        masses = (List<MassObject>) field.get(panel);
    }

    @After
    public void close() {
        Gui.onEdt(() -> {
            panel.stop();
            frame.dispose();
        });
    }

    /** Right clicks the panel, chooses Add Mass, types the values and presses Ok. */
    private void addMass(int x, int y, String... values) {
        // A right-button press with the popup-trigger flag set opens the context menu; its point
        // becomes the new mass's pixel position.
        Gui.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0,
                MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
        Gui.click(Gui.waitFor(JMenuItem.class, i -> "Add Mass".equals(i.getText())), 5, 5, MouseEvent.BUTTON1, 1);
        DisplayPanel.AddMassDialog dialog = Gui.waitFor(DisplayPanel.AddMassDialog.class, d -> true);
        Gui.onEdt(() -> {
            int i = 0;
            // Values fill the dialog's text fields in component order, and fields past the given
            // values keep their defaults. That is how "sun" alone gets the preset red colour and
            // radius.
            for (java.awt.Component c : dialog.getContentPane().getComponents()) {
                if (c instanceof JTextField && i < values.length) {
                    ((JTextField) c).setText(values[i++]);
                }
            }
        });
        JButton ok = Gui.find(JButton.class, b -> "Ok".equals(b.getText()));
        Gui.later(() -> ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, 1)));
    }

    @Test
    public void addMassDialogAddsTypedMassAndShowsErrorForBadNumber() throws Exception {
        // The fourth value 0.5 must turn the speed of 30 wholly into y velocity, leaving x
        // velocity zero.
        addMass(120, 80, "5.972e24", "6371", "30", "0.5");
        Gui.waitFor("the mass", () -> masses.size() == 1);
        MassObject m = masses.get(0);
        assertEquals(120, m.getX(), 0);
        assertEquals(80, m.getY(), 0);
        assertEquals(5.972e24, m.getMass(), 0);
        assertEquals(6371, m.getRadius(), 0);
        assertEquals(30, m.getYVelocity(), 1e-9);
        assertEquals(0, m.getXVelocity(), 1e-9);
        Point at = Gui.get(panel::getLocationOnScreen);
        Robot robot = new Robot();
        // The screen pixel at the mass's position, taken from the panel's on-screen origin, must
        // turn blue.
        Gui.waitFor("the mass to show", () -> Color.blue.equals(robot.getPixelColor(at.x + 120, at.y + 80)));

        addMass(300, 300, "sun");
        Gui.waitFor("the sun", () -> masses.size() == 2);
        assertEquals(Color.red, masses.get(1).getColor());
        assertEquals(695800, masses.get(1).getRadius(), 0);

        // "abc" must produce the exception's text as a message, close the dialog and leave the
        // count at 2.
        addMass(400, 400, "abc", "1");
        assertEquals("java.lang.NumberFormatException: For input string: \"abc\"", Gui.closeMessage());
        Gui.waitFor("the dialog to close", () -> Gui.find(DisplayPanel.AddMassDialog.class, d -> true) == null);
        assertEquals(2, masses.size());
    }

    @Test
    public void playMovesMassesPauseHaltsAndResetEmpties() {
        JLabel info = Gui.find(JLabel.class, l -> l.getText().startsWith("Time:"));
        addMass(200, 300, "sun");
        addMass(450, 300, "5.972e24", "6371", "30", "0.5");
        Gui.waitFor("two masses", () -> masses.size() == 2);
        // Latches to true if any text change happens off the event dispatch thread; compareAndSet
        // from false means a later change on the event thread cannot clear it.
        AtomicBoolean offSwingThread = new AtomicBoolean();
        info.addPropertyChangeListener("text",
                e -> offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));

        // Item 0 is clicked twice in a row, and the run must still get past step 0. The label
        // first reads "Time:..." and must switch to "Step: n ...".
        Gui.onEdt(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
        Gui.onEdt(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
        Gui.waitFor("steps", () -> info.getText().startsWith("Step: ") && !info.getText().startsWith("Step: 0 "));
        Gui.onEdt(frame.getJMenuBar().getMenu(0).getItem(1)::doClick);
        Gui.sleep(100);
        double x = masses.get(1).getX();
        double y = masses.get(1).getY();
        String steps = info.getText();
        Gui.sleep(200);
        // The mass started right of the sun at (450, 300). It must have moved left towards the sun
        // and to larger y from its velocity, and then stayed put while paused.
        assertTrue(y > 300 && x < 450);
        assertEquals(x, masses.get(1).getX(), 0);
        assertEquals(steps, info.getText());

        Gui.onEdt(frame.getJMenuBar().getMenu(0).getItem(2)::doClick);
        assertTrue(masses.isEmpty());
        assertNotEquals(steps, info.getText());
        // No digit from 1 to 9 means every count shown is back at zero.
        assertFalse(info.getText().matches(".*[1-9].*"));
        assertFalse(offSwingThread.get());
    }
}
