package org.obsabex.gravsim;

/**
 * This class holds constants used in the simulation display.
 * 
 */
public class GConsts {

    /* Why not the planets? */

    ///** Mass of the sun in kilograms. */
    public static final double MASS_SUN   = 1.989E30;
    ///** Mass of the mercury in kilograms. */
    public static final double MASS_MERCURY = 3.301E23;
    ///** Mass of the venus in kilograms. */
    public static final double MASS_VENUS   = 4.8673E24;
    ///** Mass of the earth in kilograms. */
    public static final double MASS_EARTH   = 5.9722E24;
    ///** Mass of the mars in kilograms. */
    public static final double MASS_MARS    = 6.4169E23;
    ///** Mass of the jupiter in kilograms. */
    public static final double MASS_JUPITER = 1.8981E27;
    ///** Mass of the saturn in kilograms. */
    public static final double MASS_SATURN  = 5.6832E26;
    ///** Mass of the uranus in kilograms. */
    public static final double MASS_URANUS  = 8.681E25;
    ///** Mass of the neptune in kilograms. */
    public static final double MASS_NEPTUNE = 1.0241E26;
    ///** Radius of the sun in kilometers. */
    public static final double RADIUS_SUN   = 695_800.0;
    ///** Radius of the mercury in kilometers. */
    public static final double RADIUS_MERCURY = 2439.7;
    ///** Radius of the venus in kilometers. */
    public static final double RADIUS_VENUS   = 6051.8;
    ///** Radius of the earth in kilometers. */
    public static final double RADIUS_EARTH   = 6371.0;
    ///** Radius of the mars in kilometers. */
    public static final double RADIUS_MARS    = 3389.5;
    ///** Radius of the jupiter in kilometers. */
    public static final double RADIUS_JUPITER = 69_911.0;
    ///** Radius of the saturn in kilometers. */
    public static final double RADIUS_SATURN  = 58_232.0;
    //** Radius of the uranus in kilometers. */
    public static final double RADIUS_URANUS  = 25_362.0;
    ///** Radius of the neptune in kilometers. */
    public static final double RADIUS_NEPTUNE = 24_622.0;
    ///** Distance of the mercury from the sun. (Avg. of orbit) */
    public static final double ORBIT_MERCURY = 5.7909227E07;
    ///** Distance of the venus from the sun. (Avg. of orbit) */
    public static final double ORBIT_VENUS   = 1.0620948E08;
    ///** Distance of the earth from the sun. (Avg. of orbit) */
    public static final double ORBIT_EARTH   = 1.4959826E08;
    ///** Distance of the mars from the sun. (Avg. of orbit) */
    public static final double ORBIT_MARS    = 2.2794382E08;
    ///** Distance of the jupiter from the sun. (Avg. of orbit) */
    public static final double ORBIT_JUPITER = 7.7834082E08;
    ///** Distance of the saturn from the sun. (Avg. of orbit) */
    public static final double ORBIT_SATURN  = 1.4266664E09;
    ///** Distance of the uranus from the sun. (Avg. of orbit) */
    public static final double ORBIT_URANUS  = 2.8706582E09;
    ///** Distance of the neptune from the sun. (Avg. of orbit) */
    public static final double ORBIT_NEPTUNE = 4.4983964E09; 
    ///** Orbital velocity of the mercury around the sun. (Avg. of orbit) */
    public static final double VELOC_MERCURY = 170.503;
    ///** Orbital velocity of the venus around the sun. (Avg. of orbit) */
    public static final double VELOC_VENUS   = 126.074;
    ///** Orbital velocity of the earth around the sun. (Avg. of orbit) */
    public static final double VELOC_EARTH   = 107.218;
    ///** Orbital velocity of the mars around the sun. (Avg. of orbit) */
    public static final double VELOC_MARS    = 86.677;
    ///** Orbital velocity of the jupiter around the sun. (Avg. of orbit) */
    public static final double VELOC_JUPITER = 47.002;
    ///** Orbital velocity of the saturn around the sun. (Avg. of orbit) */
    public static final double VELOC_SATURN  = 34.701;
    ///** Orbital velocity of the uranus around the sun. (Avg. of orbit) */
    public static final double VELOC_URANUS  = 24.477;
    ///** Orbital velocity of the neptune around the sun. (Avg. of orbit) */
    public static final double VELOC_NEPTUNE = 19.566;
    
    /* The Moon (The Earth's Moon) */
    
    ///** The mass of the moon (kg)*/
    public static final double MASS_MOON = 7.34767309E22;
    ///** The radius of the moon (kms)*/
    public static final double RADIUS_MOON = 1737.5;
    ///** The distance of the moon to the earth (kms)*/
    public static final double ORBIT_MOON = 384_400;
    
    /**
     * The private constructor, as this is a utility class.
     */
    private GConsts() {}

}
