package com.dranora.ortho.gui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.series.Series;

/**
 * The main window as Environment.initialise builds it once the licence is accepted.
 */
public class MainFrameTest {

    @Test(timeout = 60000)
    public void mainWindowShowsMenusInBasketAndTheVersionInAbout() throws Exception {
        ProgramStart.upToServices();
        new Environment(null, 1);
        MainFrame frame = MainFrame.makeFrame(OVFeatureManager.getProductName());
        try {
            JMenuBar bar = frame.getJMenuBar();
            List<JMenu> menus = new ArrayList<JMenu>();
            for (int i = 0; i < bar.getMenuCount(); i++)
                if (bar.getMenu(i) != null)
                    menus.add(bar.getMenu(i));
            assertEquals(5, menus.size());
            JMenu help = menus.get(4);
            assertSame(Environment.getAPI().getActions().getAboutAction(),
                    help.getItem(help.getItemCount() - 1).getAction());
            assertNotNull(ProgramStart.find(frame.getContentPane(), ExaminationMenu.class));

            // what initialise does after the licence, before findImageData shows the in-basket
            Series.setCurrentSeries(new Series());
            Method seriesList = Environment.class.getDeclaredMethod("initialiseSeriesList");
            seriesList.setAccessible(true);
            seriesList.invoke(null);
            InBasketEditor.setUseInBasket(false);
            frame.replaceCurrentCurtainPanel(InBasketEditor.getInBasketEditor());
            frame.setVisible(true);
            assertTrue(InBasketEditor.getInBasketEditor().isShowing());

            Environment.getAPI().getActions().getAboutAction().perform();
            AboutBox about = null;
            for (Window w : Window.getWindows())
                if (w instanceof AboutBox && w.isShowing())
                    about = (AboutBox) w;
            assertNotNull(about);
            assertTrue(ProgramStart.textsOf(about.getContentPane()).contains(Version.getVersionString()));
            assertEquals("7.0 STD", Version.getVersionString());
            about.dispose();
        } finally {
            frame.setVisible(false);
        }
    }
}
