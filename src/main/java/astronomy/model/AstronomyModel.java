/*
 * Builds the non-resizable simulation window: a 700 by 700 frame holding the drawing panel and a
 * Controls menu whose Play, Pause and Reset items call the panel's start, stop and reset on the
 * Swing event thread. If the panel constructor throws IOException while reading its background
 * image, the error is logged and the frame is never made visible.
 */
package astronomy.model;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AstronomyModel {

    //MAIN PROGRAM THREAD//
    public static void main(String[] args) {

        try {
            //Main JFrame//
            final JFrame frame = new JFrame("Planetary Gravity Model");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The panel's pixel-to-kilometre scale assumes a fixed 700-pixel width, so resizing
            // would not rescale the model.
            frame.setResizable(false);
            frame.setSize(700, 700);

            // Panel with the graphics//
            final DisplayPanel displayPanel = new DisplayPanel(frame);
            displayPanel.setPreferredSize(new Dimension(700, 700));
            frame.add(displayPanel);

            //Creating menu items//
            final JMenuItem menPlay = new JMenuItem("Play");
            final JMenuItem menPause = new JMenuItem("Pause");
            final JMenuItem menReset = new JMenuItem("Reset");
            final JMenu menu = new JMenu("Controls");
            menu.add(menPlay);
            menu.add(menPause);
            menu.add(menReset);

            //Menu bar//
            final JMenuBar menuBar = new JMenuBar();
            menuBar.add(menu);

            // ActionListeners//
            menPlay.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    // start cancels any running timer before scheduling a new one, so pressing
                    // Play twice does not double the update rate.
                    displayPanel.start();
                }
            });
            menPause.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    displayPanel.stop();
                }
            });
            menReset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Reset also stops the timer, so Play is needed again afterwards.
                    displayPanel.reset();
                }
            });

            // Adding menubar
            frame.setJMenuBar(menuBar);
            frame.setVisible(true);

        } catch (IOException ex) {
            Logger.getLogger(AstronomyModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
