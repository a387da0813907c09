package astronomy.model;

import java.awt.Color;
import java.util.ArrayList;

import org.obsabex.gravsim.GPoint;

/**
 * A body with mass in kg, radius in km, velocity in km/s and position in pixels.
 */
public class MassObject {

    //constants for the model//
    private final double WIDTH_OF_MODEL_KM = 1.0e8;
    private final double WIDTH_OF_MODEL_PX = 700;
    private final double KM_IN_PX = WIDTH_OF_MODEL_KM / WIDTH_OF_MODEL_PX;
    private final double M_IN_KM = 1000;
    /**
     * G is 1/1000 of its SI value. Force divided by mass in kg therefore yields km/s², which
     * matches the velocity in km/s.
     */
    private final double GRAVITATIONAL_CONSTANT = 6.67384e-14;

    //variables//
    private double mass;
    private double radius;
    private GPoint position;
    private Color color;
    private Vector velocVector;
    
    //constructor//
    public MassObject(GPoint position, Vector vector, double mass, double radius, Color color) {
        this.velocVector = vector;
        this.mass = mass;
        this.radius = radius;
        this.color = color;
        this.position = position;
    }
    
    //getter methods//
    
    public double getRadius() {
        return radius;
    }
    
    public GPoint getPosition() {
        return position;
    }
    
    public double getX() {
        return position.x;
    }
    
    public double getY() {
        return position.y;
    }
    
    public double getMass() {
        return mass;
    }
    
    public Color getColor() {
        return color;
    }

    /**
     * Velocity is first updated from every other body, then the position moves using the new
     * velocity. With fewer than two objects the body only drifts.
     */
    public void update(double deltaSeconds, ArrayList<MassObject> objects) {
        //base formula is acceleration = (gravitational force)/mass
        
        if (objects.size() < 2) {
        } else { // checking if the ArrayList is populated
            for (MassObject mo : objects) {
                // MassObject does not override equals, so this compares identity and skips only
                // the body itself.
                if (!(mo.equals(this))) {
                    
                    Vector accelVector = getAcceleration(this, mo);
                    
                    //new velocity is initial velocity + acceleration * time passed
                    velocVector.xValue += accelVector.xValue * deltaSeconds;
                    velocVector.yValue += accelVector.yValue * deltaSeconds;
                }
            }
        }
        
        //offset in kilometers is velocity * deltaTime
        double xOffset = velocVector.xValue * deltaSeconds;
        double yOffset = velocVector.yValue * deltaSeconds;

        //converting the offset to pixels
        double xOffsetPixels = xOffset/KM_IN_PX;
        double yOffsetPixels = yOffset/KM_IN_PX;
        
        position.x += xOffsetPixels;
        position.y += yOffsetPixels;
    }

    /**
     * This method return the gravitational force (in Newtons) between
     * two mass objects (in Kg*m/s^2) F = Gm1m2/r^2 where G = Gravitational
     * Constant
     */
    private double getGravityForce(MassObject m1, MassObject m2) {
        
        //converting pixels to kilometers//
        double deltaX = m1.getX()*KM_IN_PX - m2.getX()*KM_IN_PX;
        double deltaY = m1.getY()*KM_IN_PX - m2.getY()*KM_IN_PX;
        
        //cartesian distance between two points formula
        double r = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        
        //conversion of the distance to meters
        double F = (GRAVITATIONAL_CONSTANT * (m1.getMass() * m2.getMass()))/(r*r*M_IN_KM*M_IN_KM);
        
        return F;
    }


    private Vector getAcceleration(MassObject m1, MassObject m2) {
        
        double deltaX = m2.getX()-m1.getX();
        double deltaY = m2.getY()-m1.getY();
        double a = getGravityForce(m1, m2)/m1.getMass();
        // Dividing by the pixel distance yields a unit direction. The pixel units cancel in ratio
        // * deltaX.
        double ratio = a/(Math.sqrt(deltaX*deltaX+deltaY*deltaY));
//divide the acceleration into x and y components which are then added to
//the current speed (along this axis)
        double xA = ratio * deltaX;
        double yA = ratio * deltaY;
        return new Vector(xA, yA);
    }

    public Vector getVelocity() {
        return velocVector;
    }
    
    public double getXVelocity() {
        return velocVector.xValue;
    }
    
    public double getYVelocity() {
        return velocVector.yValue;
    }
    
    /**
     * The heavier body absorbs the mass of an overlapping lighter one, which is removed from the
     * shared list. Equal masses do not merge, and velocity and radius are unchanged.
     */
    public void handleCollision(ArrayList<MassObject> masses) {
        for (int i = 0; i < masses.size(); i++) {

            double deltaX = getX() - masses.get(i).getX();
            double deltaY = getY() - masses.get(i).getY();
            double deltaDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // Converts the pixel distance to km so it can be compared with the sum of the radii in
            // km.
            if (deltaDistance*KM_IN_PX < getRadius() + masses.get(i).getRadius()) {
                if (!masses.get(i).equals(this)) {
                    if (this.mass > masses.get(i).getMass()) {
                        this.mass += masses.remove(i).getMass();
                        i--;
                    }
                }
            }
        }
    }
    
}
