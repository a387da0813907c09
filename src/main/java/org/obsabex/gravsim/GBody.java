package org.obsabex.gravsim;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Representation of a body that has mass, size, color, and position.
 * 
 */
public class GBody implements Serializable {

    // Physical properties:
    private String     id;       ///< Unique name of the body, used for labeling, etc.
    /**
     * Mass in kilograms; calcForce and calcAccel both depend on this unit.
     */
    private double     mass;     ///< Mass of the body in kilograms.
    private double     radius;   ///< Maximum radius of the body in kilometers from centroid.
    private Color      color;    ///< Color of the body.
    /**
     * Position in kilometres; calcForce multiplies distances by 1000 to get metres.
     */
    private GPoint     position; ///< Position of the body relative to orbit center
    private GPoint     velocity; ///< Holds xy coordinates of velocity vector.
    private GPoint     acceleration;
    private GPoint     force;
    private GModel     model;
    
    // These fields and declarations allow the GBody to implement "Listener Pattern":
    private ArrayList<CollisionListener> collisionListeners = new ArrayList();
    private ArrayList<BodyChangedListener> changeListeners = new ArrayList();
    private ArrayList<SelectionChangedListener> selectionListeners =  new ArrayList();
    private ArrayList<MouseListener> mouseListeners = new ArrayList();

    /**
     * Constructor to create a such a body with the given parameters.
     * 
     * @param id       Unique, labelable, name of the body.
     * @param mass     Mass of the body in kilograms.
     * @param radius   Radius of the body in kilometers.
     * @param color    Color of the body.
     * @param x        X-coordinate of the body relative to the body it orbits.
     * @param y        Y-coordinate of the body relative to the body it orbits.
     * @param initVeloc Initial velocity of the body.
     * @param heading  Heading of the body in radians away from the x-axis.
     */
    public GBody(String id, double mass, double radius, Color color, double x, double y, double initVeloc, double heading) {
        this.id         = id;
        this.mass       = mass;
        this.radius     = radius;
        this.position   = new GPoint(x, y);
        // Splits speed into x and y by heading; for example speed 10 at heading pi/2 gives (0,
        // 10).
        this.velocity   = new GPoint(initVeloc * Math.cos(heading), initVeloc * Math.sin(heading));
        this.color      = color;
    }

    /* The following methods are used for physics/engine management */
    
    /**
     * Executes step calculations caused by the force between this and the other bodies of its model.
     * 
     * @throws NoModelException Thrown when this body has not been assigned a model to run on.
     */
    public void step() throws NoModelException  {
        // The order matters: force, then acceleration, then velocity, then position, so the new
        // velocity moves the body in the same step (semi-implicit Euler).
        force          = calcForce();
        acceleration    = calcAccel(force);
        velocity        = calcVeloc(acceleration);
        position        = calcPosition(velocity);
    }

    private GPoint calcForce() throws NoModelException {
        if (model == null) {throw new NoModelException();}
        GPoint force = new GPoint(0, 0);
        // Calculate force for each body:
        for (GBody b : model.getBodies()) {
                // equals on GBody is not overridden, so only this same object is skipped; a body
                // in the same place has no direction to pull in, so it adds no force.
                if (!b.equals(this)) {
                    double deltaX = (b.getX() - this.getX());
                    double deltaY = (b.getY() - this.getY());
                    double r = Math.sqrt(deltaX * deltaX + deltaY * deltaY);         // Current distance between this body and given (b)
                    if (r == 0) {continue;}
                    // F = G*m1*m2/r^2, with r turned from kilometres to metres.
                    double f  = ((GEnv.G * b.getMass() * this.getMass()) / ((r * GEnv.KILO) * (r * GEnv.KILO)));   // Force from given (b) on this body (N)
                    // deltaX/r and deltaY/r give a unit vector; scaling it by f splits the force
                    // into x and y parts.
                    double ratio = (f / r);                        // A ratio of the forces vs distance values, used to calculate unit vector.
                    double xF = (deltaX * ratio);                   // The x-force from given (b) on this body.
                    double yF = (deltaY * ratio);                   // The y-force from given (b) on this body.
                    force.x += xF;
                    force.y += yF;
                }
        }
        return force;
    }
            
    private GPoint calcAccel(GPoint force) {
        // The extra factor of 1000 turns m/s^2 into km/s^2, matching positions in kilometres.
        double xAccel = force.x / (this.getMass() * GEnv.KILO);
        double yAccel = force.y / (this.getMass() * GEnv.KILO);
        return new GPoint(xAccel, yAccel);
    }

    private GPoint calcVeloc(GPoint accel) {
        double xVeloc = this.velocity.x + (accel.x * model.getStepSize());
        double yVeloc = this.velocity.y + (accel.y * model.getStepSize());
        return new GPoint(xVeloc, yVeloc);
    }

    private GPoint calcPosition(GPoint veloc) {
        double x = this.getX() + (veloc.x * model.getStepSize());
        double y = this.getY() + (veloc.y * model.getStepSize());
        return new GPoint(x, y);
    }
    
    /* The following methods are standard getters and setters: */
    /* Modifier methods call body changed listeners. */
    
    public String getId() {
        return id;
    }
    
    public double getMass() {
        return mass;
    }
    
    public double getRadius() {
        return radius;
    }
    
    public Color getColor() {
        return color;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getVeloc() {
        return Math.sqrt((velocity.x * velocity.x) + (velocity.y * velocity.y));
    }
    
    public double getAccel() {
        // Throws NullPointerException until step has run once, since acceleration starts as null;
        // getForce and getForceAngle do the same.
        return Math.sqrt((acceleration.x * acceleration.x) + (acceleration.y * acceleration.y));
    }
    
    public double getForce() {
        return Math.sqrt((force.x * force.x) + (force.y * force.y));
    }

    public double getHeading() {
        return Math.atan2(velocity.y, velocity.x);
    }
    
    public double getForceAngle() {
        return Math.atan2(force.y, force.x);
    }
    
    public void setId(String id) {
        this.id = id;
        onChange();
    }

    public void setMass(double mass) {
        this.mass = mass;
        onChange();
    }

    public void setRadius(double radius) {
        this.radius = radius;
        onChange();
    }

    public void setColor(Color color) {
        this.color = color;
        onChange();
    }

    public void setX(double x) {
        // Changes position in place, so a GPoint shared with a caller would change as well.
        this.position.x = x;
        onChange();
    }

    public void setY(double y) {
        this.position.y = y;
        onChange();
    }
    
    public void setModel(GModel model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return id;
    }

    /* The following attributes and methods are  related to display code: */
    
    private boolean selected = false;
    private boolean hovered = false;

    public int getDisplayX(double zoom, GPoint pan) {
        // Model to screen: scale by zoom, then add pan; bodyAt in DisplayPanel reverses this.
        return (int) ((getX() * zoom) + pan.x);
    }

    public int getDisplayY(double zoom, GPoint pan) {
        return (int) ((getY() * zoom) + pan.y);
    }

    public int getDisplayRadius(double zoom) {
        // Truncates to int, so bodies smaller than one pixel at this zoom are drawn with radius 0.
        return   (int)(getRadius() * zoom);
    }

    public void draw(Graphics g, double zoom, GPoint pan) {
        g.setColor(color);
        g.fillOval(getDisplayX(zoom, pan) - getDisplayRadius(zoom), getDisplayY(zoom, pan) - getDisplayRadius(zoom), 2 * getDisplayRadius(zoom), 2 * getDisplayRadius(zoom));

        if (selected) {
            g.setColor(Color.WHITE);
            g.drawOval(getDisplayX(zoom, pan) - getDisplayRadius(zoom), getDisplayY(zoom, pan) - getDisplayRadius(zoom), 2 * getDisplayRadius(zoom), 2 * getDisplayRadius(zoom));
        }

        if (hovered) {
            // Translucent white wash over the fill marks hovering; the white outline above marks
            // selection.
            g.setColor(new Color(255,255,255,150));
            g.fillOval(getDisplayX(zoom, pan) - getDisplayRadius(zoom), getDisplayY(zoom, pan) - getDisplayRadius(zoom), 2 * getDisplayRadius(zoom), 2 * getDisplayRadius(zoom));
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        for (SelectionChangedListener l : selectionListeners) {
            l.onSelectionChanged(this, selected);
        }
    }
    
    public boolean isSelected() {
        return selected;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void move(double x, double y, double zoom) {
        // Each setter fires onChange, so listeners are notified twice per move.
        setX(x / zoom);
        setY(y / zoom);
    }
    
    public void onChange() {
        for(BodyChangedListener l : changeListeners){
            l.onBodyChanged(this);
        }
    }
    
    // MouseListenerInterface:
    
    public void onClicked() {
        for(MouseListener l : mouseListeners){
            l.onClicked(this);
        }
    }

    public void onHoverChanged(boolean hover) {
        this.hovered = hover;
        for(MouseListener l : mouseListeners){
           l.onHoverChanged(this, hover);
        }
    }

    public void onDragged(GPoint coord) {
        for(MouseListener l : mouseListeners){
            l.onDraged(this, coord);
        }
    }

    /* The following are simple Exception classes or inner-classes:  */
    
    class NoModelException extends Exception
    {
        NoModelException()
        {
            super("This GBody (" + GBody.this.getId() + ") has not been given a model to run in,"
                    + " set its model with the setModel(GModel model) method.");
        }
    }
    
    /* The following are listener interfaces: */
    
    public interface CollisionListener {
        public void onCollision(GBody body1, GBody body2);
    }
    
    public interface BodyChangedListener {
        public void onBodyChanged(GBody body);
    }
    
    public interface SelectionChangedListener {
        public void onSelectionChanged(GBody body, boolean selected);
    }
    
    public interface MouseListener {
        public void onClicked(GBody body);
        public void onHoverChanged(GBody body, boolean hover);
        public void onDraged(GBody b, GPoint coord);
    }
}
