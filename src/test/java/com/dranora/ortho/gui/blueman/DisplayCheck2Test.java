package com.dranora.ortho.gui.blueman;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class DisplayCheck2Test {

    @Test
    public void showsTheMousePositionOverTheBodyFigure() {
        DisplayCheck2 check = new DisplayCheck2();
        check.pack();
        check.setVisible(true);
        assertTrue(check.imgIcon.getIconWidth() > 0);
        check.image.dispatchEvent(new MouseEvent(check.image, MouseEvent.MOUSE_MOVED, 0, 0, 12, 34, 0, false));
        assertEquals("(x=12,y=34)", check.statusText.getText());
        check.image.dispatchEvent(new MouseEvent(check.image, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0, 0, false));
        assertEquals("(x=?,y=?)", check.statusText.getText());
        check.dispose();
    }
}
