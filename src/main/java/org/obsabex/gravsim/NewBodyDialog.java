package org.obsabex.gravsim;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog that asks for the values of a new body, or for new values of an existing one.
 */
public class NewBodyDialog extends JDialog {

    /**
     * The body's values, read on OK.
     */
    JTextField idField = new JTextField(12);
    /**
     * Fields without default text start empty, and parsing an empty field throws
     * NumberFormatException, so OK fails until they are filled.
     */
    JTextField massField = new JTextField(12);
    JTextField radiusField = new JTextField(12);
    JTextField xField = new JTextField(12);
    JTextField yField = new JTextField(12);
    /**
     * Velocity and heading default to "0", so a new body needs only id, mass and radius, because
     * getBodyAt fills in x and y.
     */
    JTextField velocityField = new JTextField("0", 12);
    JTextField headingField = new JTextField("0", 12);
    /**
     * Opens a colour chooser for the body's colour.
     */
    JButton colorButton = new JButton("Colour ...");
    /**
     * Accepts or drops the values.
     */
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    /**
     * Shows the chosen colour beside the colour button.
     */
    private JLabel colorSwatch = new JLabel("      ");

    /**
     * The body made on OK; null until then, and on Cancel or close.
     */
    private GBody result;

    /**
     * Creates the dialog; it is shown by getBodyAt or editBody.
     *
     * @param parent The window the dialog belongs to.
     * @param modal Whether showing the dialog blocks until it is closed.
     */
    public NewBodyDialog(Frame parent, boolean modal) {
        super(parent, "Body", modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Labels and fields pair up by index, so both arrays must keep the same length and order.
        String[] labels = {"Id:", "Mass (kg):", "Radius (km):", "X (km):", "Y (km):", "Velocity (km/s):",
            "Heading (radians):"};
        JTextField[] fields = {idField, massField, radiusField, xField, yField, velocityField, headingField};
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (int i = 0; i < fields.length; i++) {
            form.add(new JLabel(labels[i]));
            form.add(fields[i]);
        }
        colorSwatch.setOpaque(true);
        // Yellow is the colour a new body gets unless another is chosen; editBody overwrites it
        // with the body's colour.
        colorSwatch.setBackground(Color.YELLOW);
        JPanel colorPanel = new JPanel(new BorderLayout(5, 0));
        colorPanel.add(colorSwatch, BorderLayout.LINE_START);
        colorPanel.add(colorButton, BorderLayout.CENTER);
        form.add(new JLabel("Colour:"));
        form.add(colorPanel);
        form.add(okButton);
        form.add(cancelButton);
        add(form);
        pack();
        setLocationRelativeTo(parent);

        colorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The chooser returns null when it is cancelled, and the swatch then keeps its
                // current colour.
                Color chosen = JColorChooser.showDialog(NewBodyDialog.this, "Body colour", colorSwatch.getBackground());
                if (chosen != null) {
                    colorSwatch.setBackground(chosen);
                }
            }
        });
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // If any number fails to parse, result is left as it was and the dialog stays
                // open, so the user can correct the field.
                try {
                    result = new GBody(idField.getText(), Double.parseDouble(massField.getText()),
                            Double.parseDouble(radiusField.getText()), colorSwatch.getBackground(),
                            Double.parseDouble(xField.getText()), Double.parseDouble(yField.getText()),
                            Double.parseDouble(velocityField.getText()), Double.parseDouble(headingField.getText()));
                    // Disposing ends the blocking setVisible call in getBodyAt, which then returns
                    // result.
                    dispose();
                } catch (NumberFormatException ex) {
                    ExceptionHandler.showErrorDialog(ex);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
    }

    /**
     * Shows the dialog for a new body at the given model coordinates.
     *
     * @param x The x coordinate in km to fill in.
     * @param y The y coordinate in km to fill in.
     * @return The new body on OK, or null on Cancel or close.
     */
    public GBody getBodyAt(double x, double y) {
        xField.setText(Double.toString(x));
        yField.setText(Double.toString(y));
        // This call blocks only for a modal dialog. Otherwise it returns at once with whatever
        // result holds, which is null unless OK was already pressed.
        setVisible(true);
        return result;
    }

    /**
     * Shows the dialog filled from the given body.
     *
     * @param body The body to edit, or null.
     * @return A new body with the edited values on OK, or null on Cancel, on close or without a body.
     */
    public GBody editBody(GBody body) {
        // With no body the dialog is never shown.
        if (body == null) {
            return null;
        }
        idField.setText(body.getId());
        massField.setText(Double.toString(body.getMass()));
        radiusField.setText(Double.toString(body.getRadius()));
        colorSwatch.setBackground(body.getColor());
        velocityField.setText(Double.toString(body.getVeloc()));
        headingField.setText(Double.toString(body.getHeading()));
        // The same show path is used as for a new body. The passed body is not changed; OK makes a
        // new one.
        return getBodyAt(body.getX(), body.getY());
    }
}
