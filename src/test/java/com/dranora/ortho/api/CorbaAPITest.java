package com.dranora.ortho.api;

import static org.junit.Assert.*;

import com.dranora.ortho.api.corba.DranoRaCorbaInterface;
import com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper;
import com.dranora.ortho.api.corba.Exam;
import com.dranora.ortho.api.corba.Status;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.ORB;

public class CorbaAPITest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** use_corba_yn from the installation's Config folder: a client in another ORB drives the integration API. */
    @Test(timeout = 90000)
    public void clientFindsTheIntegrationApiAndDrivesAnExam() throws Exception {
        File exam = tmp.newFolder("Smith_Knee");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY), "jpg", new File(exam, "ap.jpg"));
        Properties features = new Properties();
        features.setProperty("use_corba_yn", "y");
        File config = tmp.newFolder("Config");
        ProgramProcess.writeConfig(config, features);
        int port = ProgramProcess.freePort();
        Process program = ProgramProcess.start(config, port);
        ORB orb = ProgramProcess.clientOrb(port);
        try {
            DranoRaCorbaInterface api = bind(orb);
            while (api.getCurrentStatus() == Status.STATUS_STARTING) {
                Thread.sleep(200);
            }
            assertEquals(Status.STATUS_IDLE, api.getCurrentStatus());
            Exam newExam = api.newExam("surgeon");
            newExam.setExamName("Smith Knee");
            newExam.setExamFolder(exam.getPath());
            newExam.setExamID("EX42");
            Exam current = api.getCurrentExam();
            assertEquals("Smith Knee", current.getExamName());
            assertEquals("EX42", current.getExamID());
            assertEquals("EX42", api.getCurrentExamID());
            assertEquals(1, current.getImageList().length);
            assertFalse(current.isSave() || current.isArchive());
            assertTrue(api.quit());
            assertTrue(program.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        } finally {
            ProgramProcess.stop(program);
            orb.destroy();
        }
    }

    /** Binds as the generated helper does, until the program has its server up. */
    private static DranoRaCorbaInterface bind(ORB orb) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return DranoRaCorbaInterfaceHelper.bind(orb, "/DranoRaCorbaInterface_poa", "DranoRaCorbaInterface".getBytes());
            } catch (org.omg.CORBA.OBJECT_NOT_EXIST notYet) {
                if (i > 120) {
                    throw notYet;
                }
                Thread.sleep(500);
            }
        }
    }
}
