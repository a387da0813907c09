package org.obsabex.gravsim;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog that edits the model's settings: step size and the step log.
 */
public class PreferrencesDialog extends JDialog {

    /**
     * The config's values, read on OK.
     */
    JTextField stepSizeField = new JTextField(12);
    /**
     * These fields stay empty until editConfig fills them from the current config.
     */
    JCheckBox loggingCheckBox = new JCheckBox();
    JTextField logFileField = new JTextField(12);
    JTextField logFrequencyField = new JTextField(12);
    /**
     * Accepts or drops the values.
     */
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    /**
     * The config made on OK; null until then, and on Cancel or close.
     */
    private GModelConfig result;

    /**
     * Creates the dialog; it is shown by editConfig.
     *
     * @param parent The window the dialog belongs to.
     * @param modal Whether showing the dialog blocks until it is closed.
     */
    public PreferrencesDialog(Frame parent, boolean modal) {
        super(parent, "Preferences", modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Step size (s):"));
        form.add(stepSizeField);
        form.add(new JLabel("Log steps:"));
        form.add(loggingCheckBox);
        form.add(new JLabel("Log file:"));
        form.add(logFileField);
        form.add(new JLabel("Log every (steps):"));
        form.add(logFrequencyField);
        form.add(okButton);
        form.add(cancelButton);
        add(form);
        pack();
        setLocationRelativeTo(parent);

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // The log frequency goes through parseInt, so a value like "5.0" is rejected.
                    // Any parse error keeps the dialog open with result unchanged.
                    result = new GModelConfig(Double.parseDouble(stepSizeField.getText()), loggingCheckBox.isSelected(),
                            logFileField.getText(), Integer.parseInt(logFrequencyField.getText()));
                    // Disposing ends the blocking setVisible call in editConfig, which then
                    // returns result.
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
     * Shows the dialog filled from the given config.
     *
     * @param config The config whose values are shown.
     * @return A new config with the edited values on OK, or null on Cancel or close.
     */
    public GModelConfig editConfig(GModelConfig config) {
        // The config must not be null, because its fields are read directly.
        stepSizeField.setText(Double.toString(config.stepSize));
        loggingCheckBox.setSelected(config.loggingEnabled);
        logFileField.setText(config.logFile);
        logFrequencyField.setText(Integer.toString(config.logFrequency));
        // On Cancel or close, result keeps its earlier value, which is null for a dialog that has
        // not yet been accepted.
        setVisible(true);
        return result;
    }
}
