package org.obsabex.gravsim;

/**
 * Static state shared across views; nothing here keeps it in step with GEnv.
 */
public class GConfig {
    /*
     * This class is a global attribute class, for storing application level data.
     * It was specifically designed for visual functions, such as scaling.
     * 
     * Note: consider using GUI events (listeners), to keep sync.
    */
    
    /**
     * GUIZoom represents the level of GUIZoom the display is currently focused on.
     * It is a multiplication factor.
     */
    static double GUIZoom = 1;
    
    /**
     * GBodyView object that has been selected (clicked on).
     * The selected body is highlighted with a white semi-transparent GBodyView,
     * is also the candidate for GBody editing and drawing edges.
     */
    static GBodyView selectedBody = null;

}
