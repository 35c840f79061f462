package com.dranora.ortho.api;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathspeedTestAPITest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * use_pathspeed_yn with use_test_mode_yn: the start says it failed to connect to the host and
     * runs without one; new data in the in-basket is then taken into the session folder to open.
     */
    @Test(timeout = 60000)
    public void testModeReportsNoHostThenTakesNewData() throws Exception {
        Properties features = new Properties();
        features.setProperty("use_pathspeed_yn", "y");
        features.setProperty("use_test_mode_yn", "y");
        File config = tmp.newFolder("Config");
        ProgramProcess.writeConfig(config, features);
        File report = new File(tmp.getRoot(), "report.txt");
        Process program = ProgramProcess.start(config, ProgramProcess.freePort(), "report", report.getPath());
        try {
            assertTrue(program.waitFor(45, TimeUnit.SECONDS));
        } finally {
            ProgramProcess.stop(program);
        }
        List<String> lines = Files.readAllLines(report.toPath());
        File session = new File(lines.get(3), "zzzTemp");
        if (session.isDirectory()) {
            for (File f : session.listFiles()) {
                f.delete();
            }
            session.delete();
        }
        assertEquals(PathspeedTestAPI.class.getName(), lines.get(0));
        assertTrue(lines.get(1), lines.get(1).contains("Failed to connect to: " + OVFeatureManager.getHostName()));
        assertEquals("true true false", lines.get(2));
    }
}
