package com.dranora.ortho.env;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.help.TOCItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.gui.HelpFrame;

/**
 * ./run -HELP: the help window with the help set's contents.
 */
public class HelpSystemTest {

    @Test(timeout = 60000)
    public void helpWindowShowsTheHelpSetContents() throws Exception {
        ProgramStart.upToServices();
        new Environment(null, 2);
        HelpSystem.getHelpSystem().displayHelpScreen();
        HelpFrame shown = null;
        for (Window w : Window.getWindows())
            if (w instanceof HelpFrame && w.isShowing())
                shown = (HelpFrame) w;
        assertNotNull(shown);
        try {
            JTree contents = ProgramStart.find(shown.getContentPane(), JTree.class);
            assertTrue(contents.getRowCount() > 1);
            boolean about = false;
            for (int i = 0; i < contents.getRowCount(); i++) {
                Object item = ((DefaultMutableTreeNode) contents.getPathForRow(i).getLastPathComponent()).getUserObject();
                about |= ((TOCItem) item).getName().equals("About");
            }
            assertTrue(about);
        } finally {
            shown.dispose();
        }
    }
}
