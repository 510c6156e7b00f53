package de.selvodor.tools.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Selection model of a check tree: a selected path stands for its whole subtree.
 * <p>
 * Selecting a node selects its subtree (and its parent, once all siblings are selected); unselecting a node inside a
 * selected subtree unselects just that node with its subtree, its siblings stay selected.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {
    private static final long serialVersionUID = 1L;

    private final TreeModel model;

    public CheckTreeSelectionModel( TreeModel model ) {
        this.model = model;
        setSelectionMode( DISCONTIGUOUS_TREE_SELECTION );
    }

    /**
     * @param path the path to be tested
     * @param dig if {@code true}, a path under a selected ancestor counts as selected, too
     * @return whether the path is selected
     */
    public boolean isPathSelected( TreePath path, boolean dig ) {
        if ( !dig ) {
            return super.isPathSelected( path );
        }
        for ( TreePath p = path; null != p; p = p.getParentPath() ) {
            if ( super.isPathSelected( p ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param path the path to be tested
     * @return whether some, but not all, of the path's subtree is selected
     */
    public boolean isPartiallySelected( TreePath path ) {
        if ( isPathSelected( path, true ) ) {
            return false;
        }
        TreePath[] selectionPaths = getSelectionPaths();
        if ( null != selectionPaths ) {
            for ( TreePath selected : selectionPaths ) {
                if ( path.isDescendant( selected ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addSelectionPaths( TreePath[] paths ) {
        for ( TreePath path : paths ) {
            removeDescendants( path );
        }
        super.addSelectionPaths( paths );
        for ( TreePath path : paths ) {
            selectParentOfCompleteSiblings( path );
        }
    }

    @Override
    public void removeSelectionPaths( TreePath[] paths ) {
        for ( TreePath path : paths ) {
            if ( super.isPathSelected( path ) ) {
                super.removeSelectionPaths( new TreePath[] { path } );
            } else {
                unselectUnderSelectedAncestor( path );
            }
        }
    }

    private void removeDescendants( TreePath path ) {
        TreePath[] selectionPaths = getSelectionPaths();
        if ( null != selectionPaths ) {
            List<TreePath> descendants = new ArrayList<TreePath>();
            for ( TreePath selected : selectionPaths ) {
                if ( path.isDescendant( selected ) && !path.equals( selected ) ) {
                    descendants.add( selected );
                }
            }
            super.removeSelectionPaths( descendants.toArray( new TreePath[0] ) );
        }
    }

    /* Replaces a complete set of selected siblings by their parent, on every level above. */
    private void selectParentOfCompleteSiblings( TreePath path ) {
        TreePath parent = path.getParentPath();
        while ( null != parent && !super.isPathSelected( parent ) ) {
            Object parentNode = parent.getLastPathComponent();
            int childCount = model.getChildCount( parentNode );
            TreePath[] children = new TreePath[childCount];
            for ( int i = 0; i < childCount; i++ ) {
                children[i] = parent.pathByAddingChild( model.getChild( parentNode, i ) );
                if ( !super.isPathSelected( children[i] ) ) {
                    return;
                }
            }
            super.removeSelectionPaths( children );
            super.addSelectionPaths( new TreePath[] { parent } );
            parent = parent.getParentPath();
        }
    }

    /* Splits the selected ancestor into its children, down to the path, leaving out the path itself. */
    private void unselectUnderSelectedAncestor( TreePath path ) {
        Stack<TreePath> ancestors = new Stack<TreePath>();
        TreePath selectedAncestor = path.getParentPath();
        while ( null != selectedAncestor && !super.isPathSelected( selectedAncestor ) ) {
            ancestors.push( selectedAncestor );
            selectedAncestor = selectedAncestor.getParentPath();
        }
        if ( null == selectedAncestor ) {
            return;
        }
        ancestors.push( selectedAncestor );
        while ( !ancestors.isEmpty() ) {
            TreePath ancestor = ancestors.pop();
            Object keptOut = ( ancestors.isEmpty() ? path : ancestors.peek() ).getLastPathComponent();
            Object node = ancestor.getLastPathComponent();
            for ( int i = 0; i < model.getChildCount( node ); i++ ) {
                Object child = model.getChild( node, i );
                if ( child != keptOut ) {
                    super.addSelectionPaths( new TreePath[] { ancestor.pathByAddingChild( child ) } );
                }
            }
        }
        super.removeSelectionPaths( new TreePath[] { selectedAncestor } );
    }
}
