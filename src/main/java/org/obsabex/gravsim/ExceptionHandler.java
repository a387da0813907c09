/*
 * Shows an error message in a dialog, either directly from the calling code or by handing the
 * dialog to the Swing event thread and waiting until it is dismissed.
 */
package org.obsabex.gravsim;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExceptionHandler {
    
    public static void showErrorDialogExtThread(Exception e) {
        showErrorDialogExtThread(e.getMessage());
    }
    
    public static void showErrorDialogExtThread(final String message) {
        try {
            // invokeAndWait blocks this thread until the modal dialog closes, and it throws if
            // called on the event thread itself, so only use these methods from other threads.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(message);
                }
            });
        } catch (InterruptedException ex) {
            // An interrupt or a failure inside the dialog is only logged; the caller is not told.
            Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static void showErrorDialog(String message) {
        JOptionPane.showMessageDialog(null, message);
    }
    
    public static void showErrorDialog(Exception e) {
        JOptionPane.showMessageDialog(null, e.getMessage());
    }
    
}
