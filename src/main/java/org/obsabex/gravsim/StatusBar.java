/*
 * A toolbar strip with a coordinate label and a step label, updated through setCoord and setStep
 * and spaced by fillers and a vertical separator.
 */
package org.obsabex.gravsim;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class StatusBar extends JToolBar{
    
    private JLabel coordDisplay = new JLabel("--- , ---");
    private JLabel stepDisplay = new JLabel("Step: 0");
    
    public StatusBar() {
        // Each filler is 0 to 100 pixels wide, preferring 20, at a fixed height of 20.
        this.add(new Box.Filler(new Dimension(0,20), new Dimension(20,20), new Dimension(100, 20)));
        coordDisplay.setPreferredSize(new Dimension(200,20));
        this.add(coordDisplay);
        
        this.add(new Box.Filler(new Dimension(0,20), new Dimension(20,20), new Dimension(100, 20)));
        this.add(new JSeparator(JSeparator.VERTICAL));
        this.add(new Box.Filler(new Dimension(0,20), new Dimension(20,20), new Dimension(100, 20)));
        
        stepDisplay.setPreferredSize(new Dimension(200, 20));
        this.add(stepDisplay);
    }
    
    public void setCoord(GPoint point){
        // x and y go through the same formatter and are joined as "x , y", matching the layout of
        // the initial placeholder.
        coordDisplay.setText(GFormat.decimalFormater.format(point.x) + " , " + GFormat.decimalFormater.format(point.y));
    }
    
    public void setStep(long stepCount){
        stepDisplay.setText("Step: " + Long.toString(stepCount));
    }
    
}
