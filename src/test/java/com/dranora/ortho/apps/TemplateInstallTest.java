package com.dranora.ortho.apps;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TemplateInstallTest {

    /** -INSTALL's worker: installs the library's .OVT from a folder into the templates folder. */
    @Test
    public void installCopiesLibraryIntoTemplatesFolder() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, null);
        RemoteServices.initServices();
        File templates = new File(RemoteServices.getTemplatesFolder().getStrippedFilePath());
        File source = Files.createTempDirectory("install").toFile();
        File copy = new File(source, "Plain Hip Copy.OVT");
        Files.copy(new File(templates, "Plain Hip Stem.OVT").toPath(), copy.toPath());
        File installed = new File(templates, copy.getName());
        try {
            assertTrue(TemplateInstaller.install(null, new RemoteResourceFile(source), false, false));
            assertTrue(installed.exists());
            assertTrue(copy.exists());
        } finally {
            for (File f : templates.listFiles())
                if (f.getName().startsWith("Plain Hip Copy"))
                    f.delete();
            copy.delete();
            source.delete();
        }
    }
}
