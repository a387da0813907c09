/*
 * A toolbar with Run, Stop and Clear buttons and a zoom spinner that passes each user action to
 * every registered ToolBarListener, in registration order. The buttons call run, stop or clear,
 * and any change to the spinner's value calls zoom with the new value.
 */
package org.obsabex.gravsim;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToolBar extends JToolBar {
  
    private JButton runButton = new JButton("Run");
    private JButton stopButton =  new JButton("Stop");
    private JButton clearButton = new JButton("Clear");
         
    /**
     * The spinner starts at 100, moves by 1 on each arrow press and accepts any value from 1e-21
     * up to Double.MAX_VALUE.
     */
    private final double INIT_ZOOM = 100, MAX_ZOOM = Double.MAX_VALUE, MIN_ZOOM = 1e-21, ZOOM_STEP_SIZE = 1;
    
    /**
     * With double bounds the model holds Double values, which the cast in the change listener
     * relies on. Arrows stop at the bounds: from 0.5 a step down would give -0.5, below the
     * minimum, so the value stays 0.5.
     */
    private SpinnerNumberModel zoomSpinnerModel
            = new SpinnerNumberModel(INIT_ZOOM, MIN_ZOOM, MAX_ZOOM, ZOOM_STEP_SIZE);
    
    private JSpinner zoomSpinner = new JSpinner(zoomSpinnerModel);
    
    private ArrayList<ToolBarListener> listeners = new ArrayList<ToolBarListener>();
    
    public interface ToolBarListener{
        public void run();
        public void clear();
        public void stop();
        public void zoom(double zoomValue);
    }
    
    /**
     * Listeners are never removed, and one added twice is called twice per action.
     */
    public void addListener(ToolBarListener listener){
        listeners.add(listener);
    }
    
    public ToolBar() {
        
        this.add(runButton);
        // The fillers after each button are 0 to 50 pixels wide, preferring 10, at a fixed height
        // of 50.
        this.add(new Box.Filler(new Dimension(0,50), new Dimension(10,50), new Dimension(50, 50)));
        
        runButton.addActionListener(new ActionListener() {
            @Override   public void actionPerformed(ActionEvent ae) {
                for(ToolBarListener l : listeners)
                    l.run();
            }
        });
        
        this.add(stopButton);
        this.add(new Box.Filler(new Dimension(0,50), new Dimension(10,50), new Dimension(50, 50)));
        
        stopButton.addActionListener(new ActionListener() {
            @Override   public void actionPerformed(ActionEvent ae) {
                for(ToolBarListener l : listeners)
                    l.stop();
            }
        });
        
        this.add(clearButton);
         this.add(new Box.Filler(new Dimension(0,50), new Dimension(10,50), new Dimension(50, 50)));
        
        clearButton.addActionListener(new ActionListener() {
            @Override   public void actionPerformed(ActionEvent ae) {
                for(ToolBarListener l : listeners)
                    l.clear();
            }
        });
        
        this.add(zoomSpinner);
        zoomSpinner.setPreferredSize(new Dimension(200,30));
               
        this.add(new Box.Filler(new Dimension(0,50), new Dimension(200,50), new Dimension(500, 50)));
        
        zoomSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                for(ToolBarListener l: listeners){
                    l.zoom((Double)zoomSpinner.getValue());
                }            }
        });
        
    }
  
    
    
}
