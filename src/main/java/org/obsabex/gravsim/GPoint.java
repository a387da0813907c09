package org.obsabex.gravsim;

import java.io.Serializable;

/**
 * A mutable pair of coordinates, used for model positions, display pixels, pan and velocity.
 */
public class GPoint implements Serializable {

    /**
     * The x coordinate.
     */
    public double x;

    /**
     * The y coordinate.
     */
    public double y;

    /**
     * Creates a point at the given coordinates.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public GPoint(double x, double y) {
        // Values are kept exactly as given. No units are fixed here, so each caller decides
        // between km, pixels or km/s.
        this.x = x;
        this.y = y;
    }
}
