package org.obsabex.gravsim;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the model's body ids: one leaf per body under a hidden root, in the model's order.
 */
public class ObjectTree extends JTree {

    /**
     * The hidden root that holds one leaf per body.
     */
    private final DefaultMutableTreeNode root;

    /**
     * The tree's model, through which every change is made so that the view follows it.
     */
    private final DefaultTreeModel treeModel;

    /**
     * Listeners told when a leaf is clicked or double clicked.
     */
    private final ArrayList<NodeClickListener> nodeClickListeners = new ArrayList<>();

    /**
     * Creates an empty tree, and fires the click listeners on mouse clicks on a leaf.
     */
    public ObjectTree() {
        // With asksAllowsChildren set to true, leaf display depends on allowsChildren. The root
        // may have children even while empty, and each body leaf is created with false.
        super(new DefaultTreeModel(new DefaultMutableTreeNode(), true));
        treeModel = (DefaultTreeModel) getModel();
        root = (DefaultMutableTreeNode) treeModel.getRoot();
        // Single selection keeps getSelected and setSelected down to at most one body.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                TreePath path = getPathForLocation(me.getX(), me.getY());
                if (path == null) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                for (NodeClickListener l : nodeClickListeners) {
                    // Swing delivers a click with count 1 before the one with count 2, so a double
                    // click first calls onNodeClicked and then onNodeDoubleClicked.
                    if (me.getClickCount() == 2) {
                        l.onNodeDoubleClicked((String) node.getUserObject(), node);
                    } else if (me.getClickCount() == 1) {
                        l.onNodeClicked((String) node.getUserObject(), node);
                    }
                }
            }
        });
    }

    /**
     * Appends a leaf for the given body id.
     *
     * @param id The body's id.
     */
    public void add(String id) {
        // Inserting through the model fires the event the view needs. Appending at the end keeps
        // the leaf index equal to the body's index in the model.
        treeModel.insertNodeInto(new DefaultMutableTreeNode(id, false), root, root.getChildCount());
    }

    /**
     * Removes the leaf of the given body id, if there is one.
     *
     * @param id The body's id.
     */
    public void remove(String id) {
        DefaultMutableTreeNode node = find(id);
        if (node != null) {
            treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * Removes every leaf.
     */
    public void clear() {
        // removeAllChildren fires no event, so reload is needed for the view to drop the leaves.
        root.removeAllChildren();
        treeModel.reload();
    }

    /**
     * Renames a leaf in place, keeping its index.
     *
     * @param oldId The body's id before the change.
     * @param newId The body's id after the change.
     */
    public void replace(String oldId, String newId) {
        DefaultMutableTreeNode node = find(oldId);
        if (node != null) {
            // Changing the user object alone does not repaint the view; nodeChanged notifies it.
            node.setUserObject(newId);
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Selects the leaf of the given body id.
     *
     * @param id The body's id, or null to clear the selection.
     */
    public void setSelected(String id) {
        // find never matches null, so null clears the selection.
        DefaultMutableTreeNode node = find(id);
        if (node == null) {
            clearSelection();
        } else {
            TreePath path = new TreePath(node.getPath());
            setSelectionPath(path);
            scrollPathToVisible(path);
        }
    }

    /**
     * Gets the selected body id.
     *
     * @return The id of the selected leaf, or null if none is selected.
     */
    public String getSelected() {
        TreePath path = getSelectionPath();
        if (path == null) {
            return null;
        }
        return (String) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /**
     * Gets a leaf's index under the root, which is its body's index in the model.
     *
     * @param node The leaf.
     * @return The leaf's index, or -1 if it is not under the root.
     */
    public int getIndex(TreeNode node) {
        // This holds only while leaves are added, removed and renamed in step with the model's
        // body list.
        return root.getIndex(node);
    }

    /**
     * Adds a listener told of clicks and double clicks on a leaf.
     *
     * @param l The listener to add.
     */
    public void addNodeClickListener(NodeClickListener l) {
        nodeClickListeners.add(l);
    }

    /**
     * Finds the leaf of the given body id.
     *
     * @param id The body's id.
     * @return The leaf, or null if there is none.
     */
    private DefaultMutableTreeNode find(String id) {
        // This is a linear search and the first match wins, so with duplicate ids only the first
        // leaf is ever found.
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            if (node.getUserObject().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /**
     * An interface to implement to listen for mouse clicks on a body's leaf.
     */
    public interface NodeClickListener {

        /**
         * Called on a single click on a leaf.
         *
         * @param bodyId The id of the clicked body.
         * @param node The clicked leaf.
         */
        public void onNodeClicked(String bodyId, TreeNode node);

        /**
         * Called on a double click on a leaf.
         *
         * @param bodyId The id of the clicked body.
         * @param node The clicked leaf.
         */
        public void onNodeDoubleClicked(String bodyId, TreeNode node);
    }
}
