package org.obsabex.gravsim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Swing panel that draws the model's bodies with zoom and pan, and turns mouse input into
 * selection, hovering, body dragging, view panning and a context menu.
 */
public class DisplayPanel extends JPanel {

    /**
     * The model to display
     */
    private GModel model;

    /**
     * The zoom factor (1 = 100%)
     */
    private double zoom = 0.0001;

    /**
     * The x,y coordinates that the view is shifted by (in pixels)
     */
    private GPoint pan = new GPoint(0, 0);

    /**
     * The selected body, if any.
     */
    private GBody selectedBody;

    // Fields relating to scaling/dragging bodies.
    private GPoint panPoint; ///< The point to pan displayed bodies from (if no selected body).
    /**
     * Body under the cursor when the button went down; when set, dragging moves this body rather
     * than panning.
     */
    private GBody draggingBody;
    /**
     * Last body told it is hovered, so it can be told when the cursor leaves it.
     */
    private GBody lastHoveredBody;

    // These fields and declarations allow the DisplayPanel to implement "Listener Pattern":
    /**
     * A collection of SelectionChangedListener objects interested in receiving
     * notifications when the user changes body selections.
     */
    private ArrayList<SelectionChangedListener> selectionChangedListeners = new ArrayList();

    /**
     * Adds a SelectionChangedListener to the collection of listeners that are
     * interested in receiving notifications of when the user changes body
     * selections.
     */
    public void addSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListeners.add(listener);
    }

    /**
     * A collection of ContextActionListener objects interested in receiving
     * notifications of when the user selects a body, then right clicks on the
     * display.
     */
    private ArrayList<ContextActionListener> contextActionListeners = new ArrayList();

    /**
     * Adds a ContextActionListener to the collection of listeners that are
     * interested in receiving notifications of when the user right clicks on
     * the display.
     */
    public void addContextActionListener(ContextActionListener listener) {
        contextActionListeners.add(listener);
    }

    /**
     * A collection of MouseMovedListener objects interested in receiving
     * notifications of when the user's mouse moves over the display.
     */
    public ArrayList<MouseMovedListener> mouseMovedListeners = new ArrayList();

    /**
     * Adds a MouseMovedListener to the collection of listeners that are
     * interested in receiving notifications of when the user's mouse moves over
     * the display.
     */
    public void addMouseMovedListener(MouseMovedListener l) {
        mouseMovedListeners.add(l);
    }

    /**
     * Creates new form DisplayPanel
     */
    public DisplayPanel(GModel model) {
        initComponents();
        this.model = model;
    }

    // -------------------------------------------------------------------------
    // Getters/Setters
    // -------------------------------------------------------------------------
    /**
     * Gets selected body.
     *
     * @return the selected body, or null if no body is selected
     */
    public GBody getSelected() {
        return selectedBody;
    }

    /**
     * Gets the zoom setting.
     *
     * @return the zoom value
     */
    public double getZoom() {
        return zoom;
    }

    /**
     * Gets pan.
     *
     * @return pan
     */
    public GPoint getPan() {
        return pan;
    }

    /**
     * Gets pan x. A convenience method that returns pan.x
     *
     * @return pan.x
     */
    public double getPanX() {
        return pan.x;
    }

    /**
     * Gets pan y. A convenience method that returns pan.y
     *
     * @return pan.y;
     */
    public double getPanY() {
        return pan.y;
    }

    /**
     * Gets the real world coordinate of the given display coordinate.
     *
     * @param point Coordinate to convert.
     * @return Converted coordinate.
     */
    public GPoint getRealCoord(GPoint point) {
        // Divides by zoom only and ignores pan, so a pixel position must have pan taken off first;
        // with zoom 0.0001, 50 pixels maps to 500000 units.
        return new GPoint(point.x / zoom, point.y / zoom);
    }

    /**
     * Gets the display coordinate of the given real world coordinate.
     *
     * @param point Coordinate to convert.
     * @return Converted coordinate.
     */
    public GPoint getDisplayCoord(GPoint point) {
        // Multiplies by zoom only; pan is not added, unlike the drawing code in GBody.
        return new GPoint(point.x * zoom, point.y * zoom);
    }

    /**
     * Sets the given body as selected, and calls all registered
     * SelectionChangedListener objects.
     *
     * @param body The body to add to selection.
     */
    public void setSelected(GBody body) {
        // Remove selection from current selection:
        if (selectedBody != null && !selectedBody.equals(body)) {
            // Only the old body is cleared; reselecting the same body keeps its flag, so it is not
            // toggled off and back on.
            getSelected().setSelected(false);
        }
        // Set new selected body for displaypanel, and for body:
        selectedBody = body;
        if (selectedBody != null) {
            // Passing null clears the selection; listeners below still fire and receive null.
            body.setSelected(true);
        }
        // Notify all SelectionChangedListener objects of selection change:
        for (SelectionChangedListener l : selectionChangedListeners) {
            l.onSelectionChanged(body);
        }
        // Repaint display:
        repaint();
    }

    /**
     * Sets the zoom factor and calls repaints.
     *
     * @param zoom Zoom factor to set.
     */
    public void setZoom(double zoom) {
        // The argument is scaled by 1e-6, so setZoom(100) gives a stored zoom of 0.0001 and
        // getZoom never returns what was passed in.
        this.zoom = zoom * 0.000001;
        repaint();
    }

    /**
     * Sets the pan to the given GPoint.
     *
     * @param pan The pan GPoint to set.
     */
    public void setPan(GPoint pan) {
        // Keeps the caller's object; later dragging changes its x and y in place, so the caller
        // sees those changes.
        this.pan = pan;
        repaint();
    }

    /**
     * Sets to model to display objects from.
     *
     * @param model GModel object to display objects from.
     */
    public void setModel(GModel model) {
        this.model = model;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Listeners route to the private handlers below, which assume model is non-null once the
        // constructor has run.
        setBackground(new java.awt.Color(102, 0, 102));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                DisplayPanel.this.mouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                DisplayPanel.this.mousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                DisplayPanel.this.mouseReleased(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                DisplayPanel.this.mouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                DisplayPanel.this.mouseMoved(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Handles mouse-clicks.
     *
     * @param evt
     */
    private void mouseClicked(MouseEvent evt) {//GEN-FIRST:event_mouseClicked
        // Handle left clicks (that don't involve dragging):
        if (SwingUtilities.isLeftMouseButton(evt) && !model.isRunning()) {
            // A click on empty space returns null and so clears the selection.
            GBody bodyClicked = bodyAt(evt.getX(), evt.getY());
            setSelected(bodyClicked);
            // onClicked runs after listeners have seen the new selection.
            if (selectedBody != null) {
                getSelected().onClicked();
            }
        } 
        // Display context menu (if not running):
        else if (SwingUtilities.isRightMouseButton(evt) && !model.isRunning()) {
            // Menu items are fixed when the menu is built, so Edit and Delete appear only if a
            // body was selected before this right click.
            ContextMenu contextMenu = new ContextMenu(new GPoint(evt.getX(), evt.getY())) {

                @Override
                public void initItems() {
                    add(new JMenuItem("New"));
                    if (selectedBody != null) {
                        add(new JMenuItem("Edit"));
                        add(new JMenuItem("Delete"));
                    }
                }

                @Override
                public void onItemSelected(String itemText, GPoint contextLocation) {
                    for (ContextActionListener l : contextActionListeners) {
                        // The current selectedBody is read when the item is chosen, not when the
                        // menu was opened; it may be null for "New".
                        l.contextActionPerformed(itemText, selectedBody, contextLocation);
                    }
                }

            };
            // Shown at the click point, which is also passed on as the context location in pixels.
            contextMenu.show(this, evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_mouseClicked

    /**
     * Handles dragging of both the display and displayed bodies.
     * @param evt
     */
    private void mouseDragged(MouseEvent evt) {//GEN-FIRST:event_mouseDragged
        // Drag selected body (if not running):
        if (draggingBody != null && !model.isRunning()) {
            // Takes pan off the cursor position before move divides by zoom, the inverse of
            // getDisplayX and getDisplayY.
            draggingBody.move(evt.getX() - pan.x, evt.getY() - pan.y, zoom);
        } else if (panPoint != null) {
            // Pans by the change since the last drag event, then resets panPoint, so each event
            // adds only its own step.
            pan.x += (evt.getX() - panPoint.x);
            pan.y += (evt.getY() - panPoint.y);
            panPoint.x = evt.getX();
            panPoint.y = evt.getY();
        }
        // Keeps hover state and coordinate listeners current while dragging.
        mouseMoved(evt);
        repaint();
    }//GEN-LAST:event_mouseDragged

    /**
     * Handles mouse-hover-changing updates.
     *
     * @param evt
     */
    private void mouseMoved(MouseEvent evt) {//GEN-FIRST:event_mouseMoved
        GBody hoveredBody = bodyAt(evt.getX(), evt.getY());
        // The old body is unhovered only when the cursor reaches a different body; moving onto
        // empty space does not reach this branch, and lastHoveredBody is never reset to null.
        if (hoveredBody != lastHoveredBody && (lastHoveredBody != null)) {
            lastHoveredBody.onHoverChanged(false);
        }
        if (hoveredBody != null) {
            hoveredBody.onHoverChanged(true);
            lastHoveredBody = hoveredBody;
        }
        for (MouseMovedListener l : mouseMovedListeners) {
            // Reports raw panel pixels, not model coordinates.
            l.mouseMoved(new GPoint(evt.getX(), evt.getY()));
        }
        repaint();
    }//GEN-LAST:event_mouseMoved

    /**
     * Handles drag start updates.
     *
     * @param evt
     */
    private void mousePressed(MouseEvent evt) {//GEN-FIRST:event_mousePressed
        // Chooses between body dragging and view panning for the whole gesture.
        draggingBody = bodyAt(evt.getX(), evt.getY());
        // No body at clicked point:
        if (draggingBody == null) {
            panPoint = new GPoint(evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_mousePressed

    /**
     * Handles drag end updates.
     * @param evt The MouseEvent generated by this.
     */
    private void mouseReleased(MouseEvent evt) {//GEN-FIRST:event_mouseReleased
        // Both are cleared so a later drag without a new press does nothing.
        panPoint = null;
        draggingBody = null;
    }//GEN-LAST:event_mouseReleased

    /**
     * Makes modification to screen coordinates that include pan and zoom, then
     * returns the body at that location.
     *
     * @param x X coordinate to get body at.
     * @param y Y coordinate to get body at.
     * @return GBody at (x,y).
     */
    private GBody bodyAt(int x, int y) {
        // Screen to model: take off pan, then divide by zoom, the inverse of GBody.getDisplayX.
        return model.getBodyAt((x - pan.x) / zoom, (y - pan.y) / zoom);
    }

    /**
     * Overriding JPanel method.
     *
     * @param g Graphics to draw gravity system to.
     */
    @Override
    public void paintComponent(Graphics g) {
        // Clears the background before the bodies are drawn over it.
        super.paintComponent(g);
        // Draw bodies:
        for (GBody b : model.getBodies()) {
            b.draw(g, zoom, pan);
        }

    }

    /**
     * This is an abstract inner class used to generate context menus
     * dynamically, it simplifies the use and implementation of context menus.
     *
     * <br>
     *
     * <br><b>Example Implementation:</b><br>
     * <code><pre>
     *
     *         // A ContextMenu to be created at the location of the mouse click:
     *         ContextMenu c = new ContextMenu(new GPoint(evt.getX(), evt.getY())) {
     *
     *             // Initiates context menu items inside this abstract method:
     *             public void initItems() {
     *                 add(new JMenuItem("Move Left"));
     *                 add(new JMenuItem("Move Right"));
     *                 add(new JMenuItem("Draw Vertex"));
     *                 add(new JMenuItem("Delete Vertex"));
     *             }
     *
     *             // This abstract method is inherited, and implemented via the onItemSelected listener.
     *             public void onItemSelected(String itemText, GPoint contextLocation) {
     *                System.out.println("Selected: " + itemText);
     *             }
     *         };
     *         c.show(this, evt.getX(), evt.getY());
     * </pre></code><br>
     *
     * To implement, extend the ContextMenu class using anonymous inner class
     * structure, implement the initItems method to configure your context menu
     * items. Create a new ContextMenu object of the new type (as in the example
     * above).<br>
     * <br>
     * Notes: The context menu must be
     * displayed using <code>show(this, evt.getX(), evt.getY());</code> inside
     * a listener of some kind (as in the example above).
     *
     */
    abstract class ContextMenu extends JPopupMenu {

        /**
         * The Constructor. The ContextMenu class is abstract and must be
         * extended, the extension's constructor must call the ContextContext
         * constructor passing the location of the context menu.
         *
         * @param contextLocation The location in the DisplayPanel that the
         * context menu item was selected in (the mouse event's x and y
         * respectively).
         */
        public ContextMenu(final GPoint contextLocation) {
            // The initItems method is inherited, its used the configure menu
            // items in constructor:
            initItems();
            // An array of menu items, initiated by the initItems method
            // (inherited):
            Component[] items = getComponents();
            // Every child must be a JMenuItem, or the cast throws ClassCastException; initItems
            // must add nothing else.
            for (int i = 0; i < items.length; i++) {
                final JMenuItem item = (JMenuItem) items[i];
                // Add ActionListener to all item in list:
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // Item text is the command string listeners match on, so renaming a menu
                        // label changes the action.
                        ContextMenu.this.onItemSelected(item.getText(), contextLocation);
                    }
                });
            }
        }

        /**
         * This is an abstract method that is inherited by any class derived from
         * this class. The purpose of this method is to initiate the contents of
         * the context menu. To use: override this method in the anonymous
         * inner-class extension (see the extension of the class in the header
         * of this class), then add JMenuItem objects to the menu.
         */
        public abstract void initItems();

        /**
         * This is an abstract method that is inherited by any class derived
         * from this class. The purpose of this method is to wait for an
         * ActionEvent to occur when a context menu item is selected, it
         * effectively acts as an ActionListener implementation. To use: define
         * actions in method.
         *
         * @param itemText The text in the selected menu item.
         * @param contextLocation The location in the DisplayPanel that the
         * context menu item was selected from.
         */
        public abstract void onItemSelected(String itemText, GPoint contextLocation);
    }

    /**
     * An interface to implemented to listen for GBody selected changed events.
     *
     */
    public interface SelectionChangedListener {

        /**
         * This method is called in the setSelected method, when the selected
         * body is changed. Authors can override this method to handle selection
         * change in their implementations.
         *
         * @param body New selected body (could be null).
         */
        public void onSelectionChanged(GBody body);
    }

    /**
     * An interface to implement to listen for GBody context action performed
     * events.
     *
     */
    public interface ContextActionListener {

        /**
         * This method is called when a context menu item is selected.
         * Authors can implement this method to handle the action in their
         * implementations.
         *
         * @param actionCmd The command string from the context action. This
         * takes the name of the context menu in the <code>add(new
         * JMenuItem("Name")</code> statement.
         * @param contextBody The body that was selected when the context menu
         * was clicked.
         * @param contextLocation The location of the mouse in the DisplayPanel
         * when the context menu item was selected.
         */
        public void contextActionPerformed(String actionCmd, GBody contextBody, GPoint contextLocation);
    }

    /**
     * An interface to implement to listen for MouseMoved events in the
     * DisplayPanel.
     *
     */
    public interface MouseMovedListener {

        /**
         * This method is called when the mouse is moved over the DisplayPanel.
         * Authors can override this method to handle the movement in their
         * implementations.
         *
         * @param location The location the mouse was moved to.
         */
        public void mouseMoved(GPoint location);
    }

}
