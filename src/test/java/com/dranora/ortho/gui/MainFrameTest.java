package com.dranora.ortho.gui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dranora.gui.OVPopupPanel;
import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.preferences.PreferencesDialog;
import com.dranora.ortho.gui.preferences.panels.ScenarioEditorPanel;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.preferences.user.Scenario;
import com.dranora.ortho.series.Series;

/**
 * The main window as Environment.initialise builds it once the licence is accepted.
 */
public class MainFrameTest {
    private static MainFrame frame;

    @BeforeClass
    public static void mainWindow() throws Exception {
        ProgramStart.upToServices();
        new Environment(null, 1);
        frame = MainFrame.makeFrame(OVFeatureManager.getProductName());
    }

    @Test(timeout = 60000)
    public void mainWindowShowsMenusInBasketAndTheVersionInAbout() throws Exception {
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

    /**
     * File > Preferences once the template loader is done: a click on the Display tab opens it;
     * " Export in Color" changed and saved is read back from the settings files on the next open.
     */
    @Test(timeout = 60000)
    public void preferencesOpenOnATabAndSaveASetting() throws Exception {
        ProgramStart.templatesLoaded();
        Series.setCurrentSeries(new Series());
        frame.setVisible(true);
        boolean was = OVPreferences.isExportDrawingInColor();
        try {
            PreferencesDialog prefs = openPreferences();
            AbstractButton colour = displayTab(prefs, " Export in Color");
            assertEquals(was, colour.isSelected());
            SwingUtilities.invokeAndWait(() -> {
                colour.doClick();
                DialogAnswerer.button(prefs, "Save").doClick();
            });
            assertFalse(prefs.isShowing());
            OVPreferences.setExportDrawingInColor(was); // unsaved, so the files have to give it back
            OVPreferences.synchronisePrefs();
            assertEquals(!was, displayTab(openPreferences(), " Export in Color").isSelected());
        } finally {
            OVPreferences.setExportDrawingInColor(was);
            OVPreferences.exportPrefs();
            frame.setVisible(false);
        }
    }

    /** Preferences, Post-Op tab's scenario table: a control-click on a row switches that field's export; a second one switches it back. */
    @Test(timeout = 60000)
    public void scenarioRowExportSwitchesOnControlClick() throws Exception {
        ProgramStart.templatesLoaded();
        EditPrefsControl prefs = new EditPrefsControl();
        prefs.setCurrentScenario(new Scenario("Hip")); // as New Scenario does, unsaved
        JTable table = ProgramStart.find(new ScenarioEditorPanel(prefs), JTable.class);
        Object was = table.getValueAt(0, 2);
        for (int click = 0; click < 2; click++) {
            SwingUtilities.invokeAndWait(() -> {
                table.setRowSelectionInterval(0, 0);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0,
                        InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals(click == 1, was.equals(table.getValueAt(0, 2)));
        }
    }

    /** A popup shown over the main window and given a larger panel grows to show all of it. */
    @Test(timeout = 60000)
    public void shownPopupGrowsToALargerPanel() throws Exception {
        OVPopupPanel popup = new OVPopupPanel() {};
        JPanel larger = new JPanel();
        larger.setPreferredSize(new Dimension(300, 250));
        Dimension[] shown = new Dimension[1];
        frame.setVisible(true);
        try {
            SwingUtilities.invokeAndWait(() -> {
                popup.setPanel(new JPanel());
                popup.show(frame.getContentPane(), 10, 10);
            });
            SwingUtilities.invokeAndWait(() -> popup.setPanel(larger));
            SwingUtilities.invokeAndWait(() -> shown[0] = larger.getVisibleRect().getSize());
            assertEquals(larger.getPreferredSize(), shown[0]);
        } finally {
            popup.setVisible(false);
            frame.setVisible(false);
        }
    }

    private static PreferencesDialog openPreferences() throws Exception {
        SwingUtilities.invokeAndWait(() -> Environment.getActions().getEditPrefsAction().doIt());
        for (Window w : Window.getWindows())
            if (w instanceof PreferencesDialog && w.isShowing())
                return (PreferencesDialog) w;
        throw new AssertionError("no Preferences dialog");
    }

    /** Clicks the Display tab with the mouse and gives the named check box on it. */
    private static AbstractButton displayTab(PreferencesDialog prefs, String box) throws Exception {
        JTabbedPane tabs = ProgramStart.find(prefs.getContentPane(), JTabbedPane.class);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle tab = tabs.getBoundsAt(tabs.indexOfTab("Display Tab"));
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1));
            prefs.validate();
        });
        AbstractButton found = DialogAnswerer.button(prefs, box);
        assertTrue(found.isShowing());
        return found;
    }
}
