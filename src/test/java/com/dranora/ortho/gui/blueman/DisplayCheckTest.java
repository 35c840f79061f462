package com.dranora.ortho.gui.blueman;

import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.Test;

import com.dranora.ortho.ProgramStart;

/**
 * MAIN=com.dranora.ortho.gui.blueman.DisplayCheck ./run: the blueman test frame.
 */
public class DisplayCheckTest {

    @Test(timeout = 30000)
    public void frameOpensWithTheBluemanDisplayAndItsStatusLine() throws Exception {
        DisplayCheck.main(new String[0]);
        DisplayCheck shown = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof DisplayCheck && f.isShowing())
                shown = (DisplayCheck) f;
        assertNotNull(shown);
        try {
            assertTrue(shown.bluemanPanel1.isShowing());
            assertEquals("jLabel1", shown.statusText.getText());
            assertTrue(shown.icon.getIconWidth() > 0);
        } finally {
            shown.dispose();
        }
    }
}
