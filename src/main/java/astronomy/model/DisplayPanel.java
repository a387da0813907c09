package astronomy.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.obsabex.gravsim.GPoint;

/**
 * Draws the background and every mass, and drives the simulation with a java.util.Timer. Positions
 * are kept in pixels and the physics works in kilometres.
 */
class DisplayPanel extends JPanel {

    //Constants for the entire program//
    //Note KM = Kilometers, M = Meters, px = pixels
    private final double SECONDS_IN_VIRTUAL_DAY = 100.0;
    private final double SECONDS_IN_DAY = 86400.0;
    private final double WIDTH_OF_MODEL_KM = 1.0e8;
    private final double WIDTH_OF_MODEL_PX = 700;
    /**
     * Kilometres per pixel is 1.0e8 / 700, about 142857 km. MassObject holds the same constants,
     * and both must agree or drawing and physics use different scales.
     */
    private final double KM_IN_PX = WIDTH_OF_MODEL_KM / WIDTH_OF_MODEL_PX;

    private ArrayList<MassObject> masses = new ArrayList<>();  //ArrayList containing all the MassObjects
    private Image background;               //Background image from file
    private ContextMenu contextMenu = new ContextMenu(); //Right-click menu
    private JFrame mainFrame;               //Base JFrame
    /**
     * Set in start, but not read anywhere else in this class.
     */
    private double lastUpdateTime;
    private Timer timer = new Timer();
    private JLabel timeDisplay;             //for displaying simulated time
    private long stepCount = 0;             //number of update calls made since start or last reset

    public DisplayPanel(JFrame frame) throws FileNotFoundException, IOException {

        //Setting up//
        mainFrame = frame;
        // The path is relative to the working directory. If the file is missing, this throws and
        // the panel is not created.
        background = ImageIO.read(new File("images/space_image.jpg"));
        addMouseListener(mouseListener);
        setFocusable(true);

        //Info panel - simulated time and mouse coordinates
        JPanel infoPanel = new JPanel();
        infoPanel.setPreferredSize(new Dimension(700, 20));
        add(infoPanel);
        timeDisplay = new JLabel("Time: " + "0.00" + " days  |  ");
        infoPanel.add(timeDisplay);
        final JLabel coordDisplay = new JLabel();
        infoPanel.add(coordDisplay);

        //Mouse motion listener to update displayed coordinates
        addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent me) {
            }

            public void mouseMoved(MouseEvent me) {
                // Shows the pointer position in units of 1e8 km. For example, x = 350 px gives 350
                // * 142857 / 1e8 = 0.500.
                coordDisplay.setText(String.format("%3.3f", me.getX() * KM_IN_PX / WIDTH_OF_MODEL_KM) + " , " + String.format("%3.3f", me.getY() * KM_IN_PX / WIDTH_OF_MODEL_KM) + " (Km x10\u2078)");
            }
        });
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        //draw background
        g.drawImage(background, 0, 30, getWidth(), getHeight(), this);

        //draw mass objects
        for (MassObject mo : masses) {
            g.setColor(mo.getColor());
            // Converts the radius from km to pixels. Earth's 6371 km is about 0.045 px, so the 5
            // px floor keeps small bodies visible.
            double radius = mo.getRadius() / KM_IN_PX;
            if (radius < 5) {
                radius = 5;
            }
            // The position is the centre, so the bounding box starts one radius up and to the
            // left.
            g.fillOval((int)(mo.getX() - radius), (int)(mo.getY() - radius), (int) radius * 2, (int) radius * 2);
        }

    }

    //Listener for detecting mouse events//
    MouseListener mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
            //Only right click
            if (SwingUtilities.isRightMouseButton(me)) {
                // The click coordinates are relative to the component and become the new mass's
                // pixel position.
                contextMenu.show(me.getComponent(), me.getX(), me.getY());
            }
        }
    };

    //Context menu that opens on right click//
    class ContextMenu extends JPopupMenu {

        //Variables for menuitem and coordinates of the click
        private JMenuItem miAddMass = new JMenuItem("Add Mass");
        private int x, y;

        public ContextMenu() {

            super("Context");
            miAddMass.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    //this opens AddMassDialog
                    new AddMassDialog(mainFrame, x, y).setVisible(true);
                }
            });
            add(miAddMass);
        }

        /**
         * Overridden to store the click point before showing. The Add Mass action reads x and y
         * later.
         */
        public void show(Component component, int x, int y) {
            //when the context menu is shown, save the coordinates
            this.x = x;
            this.y = y;
            super.show(component, x, y);
        }
    }

    /**
     * Collects mass, radius, speed, angle and colour. On Ok it appends a MassObject at the clicked
     * point and closes.
     */
    public class AddMassDialog extends JDialog {

        //Variables to hold values from the user//
        private double xVelocity;
        private double yVelocity;
        private double mass;
        private double radius;
        private GPoint position;
        private Color color = Color.blue;

        //Constructor//
        public AddMassDialog(JFrame frame, int xClicked, int yClicked) {

            //Calling JDialog constructor of the superclass//
            super(frame);

            //Sizing and positioning the dialog//
            setSize(new Dimension(200, 300));
            // Places the dialog relative to the main frame, whatever point was clicked.
            int x = mainFrame.getX() + 350 - 100;
            int y = mainFrame.getY() + 250 - 50;
            setBounds(x, y, 200, 200);
            setLayout(new GridLayout(0, 2));
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            position = new GPoint(xClicked, yClicked);

            //Creating controls and labels//
            //mass//
            final JLabel massLabel = new JLabel("Mass (Kg):");
            final JTextField massText = new JTextField();
            add(massLabel);
            add(massText);
            //radius//
            final JLabel radiusLabel = new JLabel("Radius (Km):");
            final JTextField radiusText = new JTextField();
            add(radiusLabel);
            add(radiusText);
            //velocity//
            final JLabel velocityLabel = new JLabel("Velocity (Km/s):");
            final JTextField velocityText = new JTextField();
            add(velocityLabel);
            add(velocityText);
            //direction//
            final JLabel directionLabel = new JLabel("Angle (\u03C0):");
            final JTextField directionText = new JTextField();
            add(directionLabel);
            add(directionText);
            //color//
            final JLabel colorLabel = new JLabel("Color:");
            final JColorChooser colorChooser = new JColorChooser(Color.blue);
            final JPanel colorPreview = new JPanel();
            colorPreview.setPreferredSize(new Dimension(20, 20));
            colorPreview.setBackground(Color.blue);
            colorPreview.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent me) {
                    //this opens the Java Color Chooser dialog//
                    Color chosen = JColorChooser.showDialog(colorChooser, "Choose a Color", colorPreview.getBackground());
                    //a cancelled dialog returns null, keep the previous color then
                    if (chosen != null) {
                        color = chosen;
                        colorPreview.setBackground(color);
                    }
                }

                public void mousePressed(MouseEvent me) {
                }

                public void mouseReleased(MouseEvent me) {
                }

                public void mouseEntered(MouseEvent me) {
                }

                public void mouseExited(MouseEvent me) {
                }
            });
            add(colorLabel);
            add(colorPreview);

            //OK button to accept changes//
            JButton okButton = new JButton("Ok");
            okButton.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent me) {
                    //checking if the user has entered valid data//
                    //if not, then printing out the error message
                    //and exiting//
                    try {
                        // "sun" and "earth" are shortcuts that set both mass and colour. Any other
                        // text must parse as a number, or the error is shown and the dialog
                        // closes.
                        switch (massText.getText()) {
                            case "sun":
                                mass = 1.989e30;
                                color = Color.red;
                                break;
                            case "earth":
                                mass = 5.972e24;
                                color = Color.blue;
                                break;
                            default:
                                mass = Double.parseDouble(massText.getText());
                                break;

                        }
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(mainFrame, e.toString());
                        dispose();
                        return;
                    }
                    try {
                        // For the shortcuts, an empty radius falls back to the body's radius in
                        // km. Otherwise the field must parse.
                        switch (massText.getText()) {
                            case "sun":
                                if (radiusText.getText().isEmpty()) {
                                    radius = 695800;
                                } else {
                                    radius = Double.parseDouble(radiusText.getText());
                                }
                                break;
                            case "earth":
                                if (radiusText.getText().isEmpty()) {
                                    radius = 6371;
                                } else {
                                    radius = Double.parseDouble(radiusText.getText());
                                }
                                break;
                            default:
                                radius = Double.parseDouble(radiusText.getText());
                                break;
                        }
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(mainFrame, e.toString());
                        dispose();
                        return;
                    }

                    try {
                        //velocity and direction = 0 by default
                        double totalVelocity = 0;
                        double direction = 0;

                        //only parse the data if it is there
                        //this allows us to accept empty fields
                        if (!(velocityText.getText().isEmpty())) {
                            totalVelocity = Double.parseDouble(velocityText.getText());
                            direction = Double.parseDouble(directionText.getText());
                        }

                        //split up the total velocity into x and y components
                        xVelocity = totalVelocity * Math.cos(direction * Math.PI);
                        yVelocity = totalVelocity * Math.sin(direction * Math.PI);
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(mainFrame, e.toString());
                        dispose();
                        return;
                    }

                    //create a new object and add it to the arraylist
                    masses.add(new MassObject(position, new Vector(xVelocity, yVelocity), mass, radius, color));
                    DisplayPanel.this.repaint();
                    dispose();
                }

                public void mousePressed(MouseEvent me) {
                }

                public void mouseReleased(MouseEvent me) {
                }

                public void mouseEntered(MouseEvent me) {
                }

                public void mouseExited(MouseEvent me) {
                }
            });
            add(okButton);
        }

    }

    //Starting the timer
    public void start() {
        // A cancelled Timer cannot schedule again, so each start cancels the old one and creates a
        // new one.
        timer.cancel();
        timer = new Timer();
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // Starts with no delay and repeats every 1 ms. Each run is one simulation pass.
        timer.schedule(new UpdateTask(), 0, 1);
    }

    //Stopping the timer
    public void stop() {
        // After cancel, the timer's thread ends and start must be called to resume.
        timer.cancel();
        timer.purge();
    }

    //Resetting the simulation
    public void reset() {
        // Stops first, so no task touches the list while it is cleared.
        stop();
        masses.clear();
        stepCount = 0;
        timeDisplay.setText("Step: 0000000   |   ");
        repaint();
    }

    //Simple task for updating simulated motion//
    class UpdateTask extends TimerTask {

        /**
         * Called on the timer thread, it runs itself on the Swing thread, which alone touches the
         * masses, the step count and the label. Every mass advances by 1000 simulated seconds per
         * run.
         */
        public void run() {
            if (!SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(this);
                } catch (InterruptedException | InvocationTargetException ex) {
                    Logger.getLogger(DisplayPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                return;
            }

            timeDisplay.setText("Step: " + Long.toString(stepCount) + "   |   ");

            //updating each MassObject in the ArrayList//
            for (int i = 0; i < masses.size(); i++) {
                masses.get(i).update(1000.0, masses);
                // handleCollision may remove entries, so the loop bound is rechecked on every
                // pass.
                masses.get(i).handleCollision(masses);
                // Counts once per mass updated, not once per timer run.
                stepCount++;
            }
            //repainting the panel//
            repaint();
        }
    }

    private void collide(MassObject m1, MassObject m2) throws Exception {
    }
}
