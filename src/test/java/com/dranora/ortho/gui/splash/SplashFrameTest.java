package com.dranora.ortho.gui.splash;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dranora.ortho.ProgramStart;

/**
 * MAIN=com.dranora.ortho.gui.splash.SplashFrame ./run: the splash screen preview.
 */
public class SplashFrameTest {

    @Test(timeout = 30000)
    public void previewShowsTheSplashScreenWithItsLogo() throws Exception {
        SplashFrame.main(new String[0]);
        try {
            assertTrue(SplashFrame.getFrame().isShowing());
            assertTrue(ProgramStart.find(SplashFrame.getFrame().getContentPane(), DetailsSplashPanel.class).isShowing());
            assertNotNull(SplashPanel.getLogoIcon());
        } finally {
            SplashFrame.closeFrame(false);
        }
    }
}
