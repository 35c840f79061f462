package com.dranora.ortho.api;

import com.dranora.feature.ConfigWriter_Encrypted;
import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.extend.adapters.pathspeed.GEPathSpeed;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.Series;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The program in a process of its own, started the way DranoRa starts after its licence check
 * (arguments, feature manager, remote services, configuration, Environment, main frame, empty
 * series), with the CORBA settings ./run gives; quit() really ends it. Arguments: -CONFIGFOLDER
 * <folder> [report <file>]: with a report file it notes the API the start chose and the messages it
 * showed (and in PathSpeed test mode takes new data, then quits).
 */
public class ProgramProcess {
    public static final String ORB_CLASS = "com.inprise.vbroker.orb.ORB";
    /** Connection tries to a port where nothing listens give up after 3 s, not a minute. */
    public static final String CONNECT_TIMEOUTS = "com.sun.corba.ee.transport.ORBTCPConnectTimeouts";

    public static void main(String[] args) throws Exception {
        PrintStream report = args.length > 3 ? new PrintStream(args[3]) : null;
        Arguments.checkArgs(new String[] { args[0], args[1] }, new Vector());
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        OVFeatureManager.doDynamicConfig();
        RemoteServices.initServices();
        if (report != null) {
            // As DranoRa shows its splash first: the start's messages are dialogs, answered here.
            SplashFrame.getSplashScreen();
            DialogAnswerer answerer = new DialogAnswerer(null);
            new Environment(null, 3);
            answerer.finish();
            report.println(Environment.getAPI().getClass().getName());
            report.println(String.join("", answerer.texts).replace('\n', ' '));
            if (!(Environment.getAPI() instanceof PathspeedTestAPI)) {
                report.close();
                return;
            }
            // New data delivered into the in-basket, as the host does before newImageDataReady.
            Series.setCurrentSeries(new Series());
            File inBasket = new File(RemoteServices.getInBasket().getURL().toURI());
            File delivered = new File(inBasket, "Delivered_Knee");
            delivered.mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY), "jpg", new File(delivered, "ap.jpg"));
            report.println(Environment.newDataReady() + " " + new File(inBasket, "zzzTemp/ap.jpg").isFile() + " " + delivered.exists());
            report.println(inBasket);
            report.close();
            Environment.quit(false, true);
        }
        new Environment(null, 3);
        MainFrame.makeFrame(OVFeatureManager.getProductName());
        Series.setCurrentSeries(new Series());
        if (Environment.getAPI() instanceof PathspeedAPI) {
            // What readyForData (with ortholib's process id), hideWindow and a commit send to the host.
            GEPathSpeed host = ((PathspeedAPI) Environment.getAPI()).getHostServer();
            Environment.getAPI().readyForData(null);
            Environment.getAPI().hideWindow();
            host.saveMetaData("1.2.826.0.1.42", new File("Saved.OVS").toURI().toURL());
        }
    }

    /** Writes an installation's configuration file into the folder with the project's own writer. */
    public static void writeConfig(File folder, Properties features) throws Exception {
        new OVFeatureManager(false);
        new ConfigWriter_Encrypted(new RemoteResourceFile(new File(folder, "OrbTest.OVC"))).writeConfigParams(features);
    }

    public static Process start(File configFolder, int port, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("--add-exports");
        command.add("java.base/sun.net.smtp=ALL-UNNAMED");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dorg.omg.CORBA.ORBClass=" + ORB_CLASS);
        command.add("-Dorg.omg.CORBA.ORBSingletonClass=com.sun.corba.ee.impl.orb.ORBSingleton");
        command.add("-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true");
        command.add("-Dorg.omg.CORBA.ORBServerId=1");
        command.add("-Dcom.sun.corba.ee.POA.ORBPersistentServerPort=" + port);
        command.add("-Dcom.sun.corba.ee.ORBServerHost=127.0.0.1");
        command.add("-D" + CONNECT_TIMEOUTS + "=100:3000:100");
        for (String prop : new String[] { "allusers.dir", "java.util.prefs.userRoot", "java.library.path" }) {
            if (System.getProperty(prop) != null) {
                command.add("-D" + prop + "=" + System.getProperty(prop));
            }
        }
        for (String arg : args) {
            if (arg.startsWith("-D")) {
                command.add(arg);
            }
        }
        command.add(ProgramProcess.class.getName());
        command.add("-CONFIGFOLDER");
        command.add(configFolder.getPath());
        for (String arg : args) {
            if (!arg.startsWith("-D")) {
                command.add(arg);
            }
        }
        return new ProcessBuilder(command).inheritIO().start();
    }

    /** Ends the program's process and waits for it, so its windows are gone before the next test. */
    public static void stop(Process program) throws InterruptedException {
        program.destroy();
        program.waitFor(10, TimeUnit.SECONDS);
    }

    /** An ORB of this test's own, whose bind looks at the program's port on 127.0.0.1. */
    public static org.omg.CORBA.ORB clientOrb(int port) {
        return orb(port, new Properties());
    }

    /** An ORB of this test's own serving on the given port of 127.0.0.1. */
    public static org.omg.CORBA.ORB serverOrb(int port) {
        Properties props = new Properties();
        props.setProperty("com.sun.corba.ee.ORBServerPort", "" + port);
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        return orb(0, props);
    }

    private static org.omg.CORBA.ORB orb(int port, Properties props) {
        props.setProperty("org.omg.CORBA.ORBClass", ORB_CLASS);
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.ee.impl.orb.ORBSingleton");
        props.setProperty("vbroker.bind.corbaloc", "corbaloc:iiop:1.2@127.0.0.1:" + port);
        props.setProperty(CONNECT_TIMEOUTS, "100:3000:100");
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        return org.omg.CORBA.ORB.init(new String[0], props);
    }

    public static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
