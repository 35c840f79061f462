package com.dranora.ortho.series;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.rules.TemporaryFolder;

/** Starts the program's environment and shows an exam image in a view, as the program does after its licence check. */
public class OpenXRayView {
    /** Features, services, preferences and logs; the Environment once a JVM (a second one waits for the template loader). */
    public static void startEnvironment() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        if (Environment.getAPI() == null) {
            new Environment(null, 3);
        }
    }

    /** Writes the image as ap.jpg of a new exam folder under dir and opens it in a view. */
    public static TemplatingView open(File dir, String exam, BufferedImage image) throws Exception {
        File folder = new File(dir, exam);
        folder.mkdir();
        ImageIO.write(image, "jpg", new File(folder, "ap.jpg"));
        return open(folder);
    }

    /** Opens the first image of an exam folder in a view of the main frame. */
    public static TemplatingView open(File exam) throws Exception {
        startEnvironment();
        MainFrame.makeFrame("DranoRa");
        ExaminationStorage storage = new ExaminationStorage(new RemoteResourceFile(exam));
        Series series = new Series();
        series.setStorage(storage);
        series.startView(new XRay(storage.getImageDetails(0)));
        MainFrame.getFrame().setVisible(true);
        while (series.getCurrentView().getScalingModel().getAspectRatioX() == 0) {
            Thread.sleep(100); // laid out and shown
        }
        return series.getCurrentView();
    }

    /** Double-clicks a measure on the view's scale panel and answers the scaling dialog: the size in mm, then Marker. */
    public static void scale(TemplatingView view, DisplayListItem measure, DPoint at, final String mm) {
        Thread answerer = answer(w -> {
            DialogAnswerer.find(w, JTextField.class).setText(mm);
            DialogAnswerer.find(w, JButton.class).doClick(); // the first button: Marker
        });
        view.getXRayFrame().getImagePad().getContentsPanel().getScalePanel().doubleClickedItem(measure, (int) at.x, (int) at.y);
        answerer.interrupt();
    }

    /** Answers each modal window the program shows, on the event thread, until interrupted. */
    public static Thread answer(final Consumer<Window> user) {
        Thread answerer = new Thread() {
            public void run() {
                while (!isInterrupted()) {
                    for (final Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    user.accept(w);
                                }
                            });
                        }
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        answerer.start();
        return answerer;
    }

    /** A test's temporary folder; after the test the main frame is closed and the folder removed. */
    public static class Session extends TemporaryFolder {
        protected void after() {
            closeFrame();
            super.after();
        }
    }

    public static void closeFrame() {
        if (MainFrame.hasFrame()) {
            MainFrame.disposeFrame();
        }
    }
}
