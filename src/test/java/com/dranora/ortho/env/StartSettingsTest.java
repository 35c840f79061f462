package com.dranora.ortho.env;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.MeasurementKey;

/**
 * Rules the start rests on: the command line, the saved window sets, and keeping windows on the
 * screen.
 */
public class StartSettingsTest {

    @Test
    public void commandLineValuesFilesAndSlashFlags() throws Exception {
        File folder = Files.createTempDirectory("dranora-args").toFile();
        try {
            assertEquals(Arguments.TEMPLATE_INSTALL_SYSTEM,
                    Arguments.checkArgs(new String[] {"-INSTALL", folder.getAbsolutePath()}, new Vector()));
            assertEquals(folder.getAbsolutePath(), Arguments.getInstallFolder());
            Vector files = new Vector();
            assertEquals(Arguments.HELP_SYSTEM, Arguments.checkArgs(new String[] {"/help", folder.getAbsolutePath()}, files));
            assertEquals(1, files.size());
            // a value is read once: what follows it is a file to open, and a value is no file
            files = new Vector();
            Arguments.checkArgs(new String[] {"-USERNAME", "Templates", "-SOCKETCHECK", "5150",
                    folder.getAbsolutePath()}, files);
            assertEquals("Templates", Arguments.getUserName());
            assertEquals(5150, Arguments.getSocketToCheck());
            assertEquals(Arrays.asList(new File(folder.getAbsolutePath())), files);
        } finally {
            folder.delete();
        }
    }

    @Test(timeout = 30000)
    public void helpWindowSettingsAreKeptAsTheHelpWindowSet() {
        new OVFeatureManager(false);
        UserPreferences prefs = new UserPreferences();
        HelpWindowSettings help = new HelpWindowSettings(prefs.getSettings(SettingsSet.HELP_WINDOW_SETTINGS));
        prefs.setSettings(help);
        assertSame(help, prefs.getSettings(SettingsSet.HELP_WINDOW_SETTINGS));
        assertTrue(prefs.getSettings(SettingsSet.WINDOW_SETTINGS) instanceof WindowSettings);
    }

    /** Prosthesis settings are written to the preferences file and read back; an edited copy leaves them as they were. */
    @Test(timeout = 30000)
    public void prosthesisSettingsAreSavedAndEditedAsACopy() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, null);
        RemoteServices.initServices();
        ProsthesisSettings pros = new ProsthesisSettings();
        pros.initialisePreferredProstheses();
        pros.setAnteriorReferencing(true);
        pros.setProsthesisCustomSetting("stem", "offset", "12");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(pros);
        out.close();
        ProsthesisSettings read = (ProsthesisSettings) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(read.getAnteriorReferencing());
        assertEquals("12", read.getProsthesisCustomSetting("stem", "offset"));
        new ProsthesisSettings(read).setProsthesisCustomSetting("stem", "offset", "14");
        assertEquals("12", read.getProsthesisCustomSetting("stem", "offset"));
    }

    /** A new field scenario lists the visible measurements by their key names; a label or report flag changed on a copy leaves it as it was. */
    @Test(timeout = 30000)
    public void fieldScenarioSettings() {
        String offset = MeasurementKey.FEMORAL_HEAD_OFFSET_KEY.getKey();
        FieldSettings fields = new FieldSettings();
        fields.newScenario("Hip");
        assertEquals(MeasurementKey.getVisibleKeys().size(), fields.getKeys().size());
        assertTrue(fields.getKeys().contains(offset));
        fields.setValuesForKey(offset, "Offset", true, false);
        FieldSettings copy = new FieldSettings(fields);
        copy.setLabelForKey(offset, "Femoral offset");
        copy.includeInReports(offset, false);
        assertEquals("Offset", fields.getLabelForKey(offset));
        assertTrue(fields.includeInReports(offset));
    }

    @Test(timeout = 30000)
    public void windowsAreKeptOnTheScreenAndAboveTheirMinimumSize() {
        new OVFeatureManager(false);
        Rectangle screen = Monitors.getDranoRaMonitorBounds();
        Rectangle dragged = Monitors.validateBounds(
                new Rectangle(screen.x + screen.width - 100, screen.y - 50, 400, 300), 200, 200);
        assertEquals(new Rectangle(screen.x + screen.width - 400, screen.y, 400, 300), dragged);
        Rectangle huge = Monitors.validateBounds(new Rectangle(-5000, -5000, 99999, 99999), 200, 200);
        assertEquals(screen, huge);
        assertEquals(new Dimension(600, 600), Monitors.validateBounds(new Rectangle(screen.x, screen.y, 10, 10), 600, 600).getSize());
    }
}
