/*
 * Saves the rendered report page as a DICOM file linked to the current series' study. It can also
 * embed the series archive in the file. When the write succeeds, it tidies the exam storage and
 * can queue the series' DICOM reports for network sending. The default file name offered is
 * Report.DCM.
 */
package com.dranora.ortho.report;

import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.examstorage.dicom.DicomEncoder;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ReportContentDicom extends ReportContentImage {
    private final static OVResourceBundle mResBundle=OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");
    /**
     * When true, `writeImage` saves the series archive into memory and attaches it to the encoder.
     */
    boolean mIncludeArchive=false;

    public ReportContentDicom(ReportMetrics metrics) {
        this(metrics,false);
    }

    public ReportContentDicom(ReportMetrics metrics,boolean includeArchive) {
	super(metrics);
	mIncludeArchive=includeArchive;
    }

    protected File reportFileName() { return new File("Report.DCM"); }
    
    protected void writeImage(RemoteResource out) throws IOException {
    	
	ExaminationStorage storage=Series.getCurrentSeries().getStorage();
	// Pass the study and patient references.
	DicomStudy study=storage.getDicomStudy();
	// With an invalid study the user sees an error and nothing is written, but `finish` gets no
	// exception and reports no failure.
	if (!study.isValid()) {
	    DranoRa.showErrorDialog(mResBundle.getString("Cannot_create_dicom"));
            return;
	}
        DicomEncoder encoder=new DicomEncoder(mImage,study,null,null);
        if (mIncludeArchive) {
            // Let's try to encode the archive
            ByteArrayOutputStream archiveStream=new ByteArrayOutputStream();
            storage.saveArchive(Series.getCurrentSeries(),archiveStream);
            byte arc[]=archiveStream.toByteArray();
            int arcSize=arc.length;
            // Check that we have a even number of bytes of arc, if not add an extra zero byte.
            if ((arcSize&1)==1) archiveStream.write(0);
            encoder.setArchive(archiveStream.toByteArray(),storage.getArchiveTypeName());
        }
        // Raw colour output is chosen only when the export-format setting equals
        // "DICOM_COLOR_RAW", ignoring case.
        boolean saveRawColorDicom=OVFeatureManager.getExportImageFormat(false).equalsIgnoreCase("DICOM_COLOR_RAW");
        // Everything below runs only when the encoder reports a successful write.
        if (encoder.write(out,saveRawColorDicom,1,Series.getCurrentSeries().getReportSeriesNumber(),false)) {
        	
            // Without an output folder, the report is written into exam storage, so X-rays are
            // deleted, temporary archive files renamed and the series re-analysed.
            if (!OVFeatureManager.useOutputFolder()) {
                storage.deleteXRays();
                storage.renameTempArcFiles();
                storage.reAnalyse();
            }

            // Both the global feature and the series flag must be set. The series folder is
            // rescanned first, then every resource flagged as a DICOM report is sent, not only the
            // one just written.
            if (OVFeatureManager.doDicomNetworkExports() && Series.getCurrentSeries().sendOnDicomNetwork()) {
                DicomOutgoing dicomOutBox = DicomOutgoing.getDicomOutgoing();
                RemoteResource examFolder = storage.getSeriesPath();
                examFolder.analyseResource(true);
                RemoteResource [] files = examFolder.expandResource(false, true);
                for (int i=0; i < files.length; i++) {
                    if (files[i].isDcmReport()) {
                        dicomOutBox.sendFile(files[i]);
                    }
                }
            }
            // `finishSave` runs last, after cleanup and any network send.
            storage.finishSave(Series.getCurrentSeries(),out);
        }
    }
}
