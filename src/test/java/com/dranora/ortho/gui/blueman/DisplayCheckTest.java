package com.dranora.ortho.gui.blueman;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.dranora.ortho.ProgramStart;

/**
 * MAIN=com.dranora.ortho.gui.blueman.DisplayCheck ./run: the blueman test frame.
 */
public class DisplayCheckTest {

    @Test(timeout = 60000)
    public void frameShowsTheFigureWithItsHotSpotsAndReportsTheChoice() throws Exception {
        DisplayCheck.main(new String[0]);
        DisplayCheck shown = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof DisplayCheck && f.isShowing())
                shown = (DisplayCheck) f;
        assertNotNull(shown);
        try {
            final BluemanPanel figure = ProgramStart.find(shown.getContentPane(), BluemanPanel.class);
            final List<Component> spots = new ArrayList<Component>();
            for (Component c : figure.getComponents())
                if (c instanceof TransparentHotspotButton && c.isShowing())
                    spots.add(c);
            assertEquals(16, spots.size());
            // the user points at the left hip and clicks the first procedure that folds out
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    spots.get(0).dispatchEvent(new MouseEvent(spots.get(0), MouseEvent.MOUSE_ENTERED,
                            System.currentTimeMillis(), 0, 1, 1, 0, false));
                    ProgramStart.find(figure, ProcedureButton.class).doClick();
                }
            });
            String status = String.join(" ", ProgramStart.textsOf(shown.getContentPane()));
            assertTrue(status, status.contains("Total Hip Replacement, (Adult / Left / Hip)"));
        } finally {
            shown.dispose();
        }
    }
}
