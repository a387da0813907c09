package org.obsabex.gravsim;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A GBodyView is a visual representation of a GBody, it is
 * extension of the JComponent class. It allows selection (onClick), and
 * individual repainting when moved.
 *
 */
public class GBodyView extends JComponent implements MouseListener, MouseMotionListener {

    private Color color;
    private boolean isSelected = false;
    private boolean isHovered = false;
    
    /**
     * Constructor of a GBodyView, it calls the JComponent's constructor
     * and sets the given attributes.
     * 
     * @param x         Top-left corner x-coordinate of bounding rectangle.
     * @param y         Top-left corner y-coordinate of bounding rectangle.
     * @param radius    Radius of the bodyView
     * @param color     Color to fill the bodyView oval with.
     */
    public GBodyView(int x, int y, int radius, Color color) {
        super();
        // The bounds are the circle's square, 2*radius on a side, with x and y as its top-left
        // corner.
        this.setBounds(x, y, radius * 2, radius * 2);
        this.color = color;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    /**
     * Paints this component, this method is overridden/overloaded,
     * it paints the image buffer of the JComponent, called by repaint() method.
     * 
     * @param g Graphics object to draw component with.
     */
    @Override
    public void paintComponent(Graphics g) {
        g.setColor(color);
        g.fillOval(0, 0, this.getWidth(), this.getHeight());
        if (isSelected) {
            // Selected is drawn as a translucent white wash and hovered as a white outline, the
            // reverse of GBody.draw.
            g.setColor(new Color(255,255,255,150));
            g.fillOval(0, 0, this.getWidth(), this.getHeight());
        }
        // If hovered over, draw white bounding circle.
        if (isHovered) {
            g.setColor(Color.WHITE);
            g.drawOval(0, 0, this.getWidth(), this.getHeight());
        }
    }
    
    /**
     * Sets the body a selected, overlaying white, semi-transparent bodyView.
     * 
     * @param set Boolean to set the bodyView as selected.
     */
    public void setSelected(boolean set) {
        if (set) {
            isSelected = true;  // Set selected state.
        } else {
            isSelected = false; // Else don't.
        }
        repaint();  // Repaint bodyView.
    }
    
    /**
     * Returns whether this bodyView is selected or not.
     * 
     * @return True if selected; false if not.
     */
    public boolean isSelected() {
        return isSelected;
    }
    
    /**
     * Moves the bodyView to the given x and y coordinates.
     * It also automatically repaints the bodyView to the new coordinates.
     * 
     * @param x X position to move bodyView to.
     * @param y Y position to move bodyView to.
     */
    @Override
    public void move(int x, int y) {
        // Centres the view on (x, y); the width and height stay the same.
        this.setBounds(x - (this.getWidth() / 2), y - (this.getHeight() / 2), this.getWidth(), this.getHeight());
        repaint();
    }
    
    /* -----------------------------------------------------------------------*/
    /* MouseListener interface implementation:  (Mostly unused)               */
    /* -----------------------------------------------------------------------*/

    /**
     *
     * @param me MouseEvent to handle.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        // Selection technique:
        for (BodyClickedListener lsr : clickListeners) {
            lsr.onClicked();
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        
    }

    /**
     * When the mouse enters the bodyView, repaint the view to show the highlight.
     * 
     * @param me MouseEvent to handle. 
     */
    @Override
    public void mouseEntered(MouseEvent me) {
        isHovered = true;
        repaint();
    }

    /**
     * When the mouse exits the bodyView, repaint the view to clear highlight.
     * 
     * @param me MouseEvent to handle. 
     */
    @Override
    public void mouseExited(MouseEvent me) {
        isHovered = false;
        repaint();
    }

    /**
     *
     * @param me MouseEvent to handle.
     */
    @Override
    public void mouseDragged(MouseEvent me) {
        mouseMoved(me);
        // Event coordinates are relative to this component, so its origin is added to get parent
        // coordinates; the view then centres on the cursor.
        move(this.getX()+me.getX(), this.getY()+me.getY());
        for (BodyMovedListener lsr : moveListeners) {
            // Listeners get component-relative coordinates, not parent ones.
            lsr.onMoved(me.getX(), me.getY());
        }
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        // Skipped when no main window is registered, so the view also works without one.
        if (GEnv.mainWindow != null) {
           GEnv.mainWindow.setCoordDisplay(this.getX()+me.getX(), this.getY()+me.getY());
        }
    }

    /**
     * Array list of BodyMovedListeners, when this bodyView is moved, all
     * listeners to it are notified so they can handle GUI updates.
     */
    ArrayList<BodyMovedListener> moveListeners = new ArrayList();
    /**
     * Array list of BodyClickedListeners, when this bodyView is clicked, all
     * listeners to it are notified so they can handle GUI updates.
     */
    ArrayList<BodyClickedListener> clickListeners = new ArrayList();

    /**
     *
     * @param lsr
     */
    public void addBodyMovedListener(BodyMovedListener lsr) {
        moveListeners.add(lsr);
    }

    /**
     *
     * @param lsr
     */
    public void addBodyClickedListener(BodyClickedListener lsr) {
        clickListeners.add(lsr);
    }

    /**
     *
     */
    public interface BodyClickedListener {
        /**
         *
         */
        public void onClicked();
    }

    /**
     *
     */
    public interface BodyMovedListener {
        /**
         *
         * @param mouseX
         * @param mouseY
         */
        public void onMoved(int mouseX, int mouseY);
    }
}
