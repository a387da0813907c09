package org.obsabex.gravsim;

import java.text.DecimalFormat;

import javax.swing.JTree;

/**
 * The global environment (GEnv) is a class that holds static
 * variables that are used by other views at the same time, it was desired
 * that these be accessed directly, so that all classes can modify the
 * variables. For this reason, attributes should be public, not encapsulated in
 * getters and setters.
 *
 */
public class GEnv {

    /**
     * The current GUIZoom level of the main grid view.
     */
    static double GUIZoom = 0.0002;
    /**
     * Public global reference to current GModel object.
     */
    public static GModel model;
    /**
     * Public global reference to GravSimMainWindow main window view.
     */
    public static GravSimMainWindow mainWindow;
    /**
     * Public global reference to JTree object (in main window) that displays
     * the current GModel in edit mode.
     */
    public static JTree objectTree;
    /**
     * GBody object that has been selected (clicked on).
     */
    public static GBody selectedBody;
    /**
     * The last hovered body in the main grid view.
     */
    public static GBody lastHovered;
    /**
     * The point used while dragging.
     */
    public static GPoint dragPoint;
    /* GEnv attributes relating to the GModel and simulation state:
     */
    /**
     * The formatter used to display time field values: the format is
     * "0.####E0". This formats the value with at least a one integer left of
     * the decimal point, at most 4 decimal digits, and a minimum of one digit at
     * the exponential.
     */
    public static DecimalFormat decimalFormater = new DecimalFormat("0.####E0");
    /**
     * Global reference used to halt simulation during interval.
     */
    public static boolean halted = false;
    /**
     * Global reference used to represent whether the simulation is currently
     * running.
     */
    public static boolean running = false;
    /* GEnv attributes relating to real world mapping:
     */
    /**
     * One trillion.
     */
    public static final double TERA = 1_000_000_000_000.0;
    /**
     * One billion.
     */
    public static final double GIGA = 1_000_000_000.0;
    /**
     * One million.
     */
    public static final double MEGA = 1_000_000.0;
    /**
     * One thousand.
     */
    public static final double KILO = 1_000.0;
    /**
     * Ten.
     */
    public static final double DECA = 10.0;

    /**
     * Represents the universal gravitational constant.
     */
    public static final double G = 6.67384e-11;

    /**
     * Represents the astronomical unit.
     */
    public static final double AU = 1.49597871E08;
    /**
     * The Mass of the Sun in Kilograms.
     */
    public static double MASS_SUN = 1.989E30;
    /**
     * The Mass of the Earth in Kilograms.
     */
    public static double MASS_EARTH = 5.972E24;
    /**
     * The Mass of the Moon in kilograms.
     */
    public static double MASS_MOON = 7.34767309E22;
    /* The following are astronomy values, they are required only for the
     * sample Solar System and Earth & Moon.
     */
    /**
     * The radius of the sun in kilometers.
     */
    public static double RADIUS_SUN = 695_800.0;
    /**
     * The radius of the earth in kilometers.
     */
    public static double RADIUS_EARTH = 6371.0;
    /**
     * The radius of the moon in kilometers.
     */
    public static double RADIUS_MOON = 1737.5;
    /**
     * The distance of the earth to the sun in kilometers.
     */
    public static double DISCANCE_EARTH_SUN = 1.49597871E08;
    /**
     * The distance of the moon to the earth in kilometers.
     */
    public static double DISCANCE_EARTH_MOON = 384_400;
    /**
     * The speed that the earth orbits the sun in kms/s.
     */
    public static double SPEED_EARTH_ORBIT = 29.8;
    /**
     * The speed that the moon orbits the earth.
     */
    public static double SPEED_MOON_ORBIT = 0.6355555555555555;

}
