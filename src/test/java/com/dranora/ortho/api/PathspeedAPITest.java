package com.dranora.ortho.api;

import static org.junit.Assert.*;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfaceOperations;
import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePOATie;
import com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface;
import com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceHelper;
import com.dranora.ortho.feature.OVFeatureManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class PathspeedAPITest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * use_pathspeed_yn: the program binds to the host (a Centricity stand-in on the in-tree
     * CorbaInterfacePOA) and sends it setProcessID, show and saveMetaData; the host then drives the
     * program's DranoRaCorbaServer with newImageDataReady, show, hide and quit.
     */
    @Test(timeout = 90000)
    public void programAndHostTalkBothWays() throws Exception {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
        String ip = InetAddress.getLocalHost().getHostAddress();
        int hostPort = ProgramProcess.freePort();
        ORB host = ProgramProcess.serverOrb(hostPort);
        Properties features = new Properties();
        features.setProperty("use_pathspeed_yn", "y");
        File config = tmp.newFolder("Config");
        ProgramProcess.writeConfig(config, features);
        int port = ProgramProcess.freePort();
        Process program = null;
        try {
            startHost(host, ip, calls);
            program = ProgramProcess.start(config, port, "-Dvbroker.bind.corbaloc=corbaloc:iiop:1.2@127.0.0.1:" + hostPort);
            assertEquals("setProcessID [DranoRa, " + program.pid() + "]", calls.poll(60, TimeUnit.SECONDS));
            assertEquals("show null", calls.poll(20, TimeUnit.SECONDS));
            assertEquals("saveMetaData [1.2.826.0.1.42, " + new File("Saved.OVS").toURI().toURL() + "]", calls.poll(20, TimeUnit.SECONDS));

            ORB client = ProgramProcess.clientOrb(port);
            try {
                DranoRaCorbaInterface program2 = DranoRaCorbaInterfaceHelper.bind(client, "/DranoRaCorbaInterface_poa" + ip, ("DranoRaCorbaInterface" + ip).getBytes());
                assertTrue(program2.newImageDataReady());
                assertTrue(program2.hide());
                assertTrue(program2.show());
                assertTrue(program2.quit());
            } finally {
                client.destroy();
            }
            assertTrue(program.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, program.exitValue());
        } finally {
            if (program != null) {
                ProgramProcess.stop(program);
            }
            host.destroy();
        }
    }

    /**
     * use_pathspeed_yn with no host on its address: the start says it cannot connect and takes its
     * own CORBA server down again, so nothing finds the program's interface.
     */
    @Test(timeout = 90000)
    public void withoutAHostTheProgramTakesItsServerDown() throws Exception {
        Properties features = new Properties();
        features.setProperty("use_pathspeed_yn", "y");
        File config = tmp.newFolder("Config");
        ProgramProcess.writeConfig(config, features);
        File report = new File(tmp.getRoot(), "report.txt");
        int port = ProgramProcess.freePort();
        Process program = ProgramProcess.start(config, port, "-Dvbroker.bind.corbaloc=corbaloc:iiop:1.2@127.0.0.1:" + ProgramProcess.freePort(),
                "report", report.getPath());
        ORB client = ProgramProcess.clientOrb(port);
        try {
            while (!report.exists() || Files.readAllLines(report.toPath()).size() < 2) {
                Thread.sleep(200);
            }
            List<String> lines = Files.readAllLines(report.toPath());
            assertEquals(PathspeedAPI.class.getName(), lines.get(0));
            String cannotConnect = OVResourceBundle.getBundle("com.dranora.ortho.extend.adapters.pathspeed.ResBundle")
                    .getString("cannotconnect", new Object[] { OVFeatureManager.getProductName(), OVFeatureManager.getHostName() });
            assertTrue(lines.get(1), lines.get(1).contains(cannotConnect));
            String ip = InetAddress.getLocalHost().getHostAddress();
            try {
                DranoRaCorbaInterfaceHelper.bind(client, "/DranoRaCorbaInterface_poa" + ip, ("DranoRaCorbaInterface" + ip).getBytes());
                fail("the program's server is still up");
            } catch (OBJECT_NOT_EXIST expected) {
            }
        } finally {
            ProgramProcess.stop(program);
            client.destroy();
        }
    }

    /** The host's CorbaInterface, named as GEPathSpeed binds it, noting each call it gets. */
    private static void startHost(ORB orb, String ip, final BlockingQueue<String> calls) throws Exception {
        POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        POA poa = root.create_POA("CorbaInterface_poa" + ip, root.the_POAManager(),
                new Policy[] { root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID) });
        CorbaInterfaceOperations ops = (CorbaInterfaceOperations) Proxy.newProxyInstance(
                CorbaInterfaceOperations.class.getClassLoader(), new Class[] { CorbaInterfaceOperations.class },
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + (args == null ? null : Arrays.asList(args)));
                    return method.getReturnType() == int.class ? Integer.valueOf(0) : Boolean.TRUE;
                });
        poa.activate_object_with_id(("CorbaInterface" + ip).getBytes(), new CorbaInterfacePOATie(ops));
        root.the_POAManager().activate();
    }
}
