package com.dranora.gui.dicom;

import com.dranora.dicomservices.DicomJobSetup;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Does in a query dialog what the user does: waits for the patients found, and chooses one. */
public class DialogDriver {
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** Waits for the query to fill the patient tree; returns the patient nodes' texts. */
    static List<String> patients(QueryDialog dialog) throws InterruptedException {
        DefaultMutableTreeNode root = root(dialog);
        for (int i = 0; i < 100 && root.getChildCount() == 0; i++) {
            Thread.sleep(100);
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < root.getChildCount(); i++) {
            names.add(root.getChildAt(i).toString());
        }
        return names;
    }

    /** Double-clicks the patient node at index, then waits for a DICOM file to arrive in the in-basket. */
    static Path chooseAndWaitForImport(QueryDialog dialog, int index, File inBasket) throws Exception {
        JTree tree = find(dialog.mInboxView, JTree.class).get(0);
        Vector chosen = new Vector();
        chosen.add(new TreePath(((DefaultMutableTreeNode) root(dialog).getChildAt(index)).getPath()));
        dialog.selectionChosen(tree, chosen);
        return DicomJobSetup.waitForImport(inBasket);
    }

    private static DefaultMutableTreeNode root(QueryDialog dialog) {
        return (DefaultMutableTreeNode) find(dialog.mInboxView, JTree.class).get(0).getModel().getRoot();
    }
}
