package com.dranora.util;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.jnlp.BasicService;
import javax.jnlp.ExtensionInstallerService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebstartLibraryInstallerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Run as a JNLP installer for a jar, where the JRE's lib/ext folder cannot be made (Java 17 has
     * none): it tells the installer service the install failed, never that it succeeded.
     */
    @Test(timeout = 30000)
    public void reportsFailureWhereTheJreExtFolderCannotBeMade() throws Exception {
        File jre = tmp.newFolder("jre");
        new File(jre, "bin").mkdir();
        new File(jre, "lib").createNewFile();
        File codeBase = tmp.newFolder("codebase");
        new File(codeBase, "lib").mkdir();
        Files.write(new File(codeBase, "lib/ext.jar").toPath(), new byte[] { 1, 2, 3 });
        File calls = new File(tmp.getRoot(), "calls.txt");
        Process installer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dinstall.jar=ext.jar", Host.class.getName(),
                new File(jre, "bin/java").getPath(), codeBase.toURI().toURL().toString(), calls.getPath()).inheritIO().start();
        assertTrue(installer.waitFor(20, TimeUnit.SECONDS));
        List<String> seen = Files.readAllLines(calls.toPath());
        assertTrue(seen.toString(), seen.contains("installFailed null"));
        assertFalse(seen.toString(), seen.toString().contains("installSucceeded"));
        assertFalse(new File(jre, "lib/ext/ext.jar").exists());
    }

    /** Plays the Web Start host: its installer and basic services, noting each installer call. */
    public static class Host {
        public static void main(final String[] args) throws Exception {
            final List<String> calls = new ArrayList<String>();
            final Object installerService = Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class[] { ExtensionInstallerService.class }, (proxy, method, a) -> {
                        calls.add(method.getName() + " " + (a == null ? null : Arrays.asList(a)));
                        return method.getName().equals("getInstalledJRE") ? args[0] : null;
                    });
            final Object basicService = Proxy.newProxyInstance(Host.class.getClassLoader(),
                    new Class[] { BasicService.class }, (proxy, method, a) -> new java.net.URL(args[1]));
            ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
                public Object lookup(String name) {
                    return name.equals("javax.jnlp.ExtensionInstallerService") ? installerService : basicService;
                }

                public String[] getServiceNames() {
                    return new String[] { "javax.jnlp.ExtensionInstallerService", "javax.jnlp.BasicService" };
                }
            });
            WebstartLibraryInstaller.main(new String[0]);
            Files.write(new File(args[2]).toPath(), calls);
        }
    }
}
