package com.dranora.ortho.series;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.io.File;

/** Opens the first image of an exam folder in a view of the main frame, as the program does after its licence check. */
public class OpenXRayView {
    public static TemplatingView open(File exam) throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        new Environment(null, 3);
        MainFrame.makeFrame("DranoRa");
        ExaminationStorage storage = new ExaminationStorage(new RemoteResourceFile(exam));
        Series series = new Series();
        series.setStorage(storage);
        series.edit();
        series.startView(new XRay(storage.getImageDetails(0)));
        MainFrame.getFrame().setVisible(true);
        while (series.getCurrentView().getScalingModel().getAspectRatioX() == 0) {
            Thread.sleep(100); // laid out and shown
        }
        return series.getCurrentView();
    }
}
