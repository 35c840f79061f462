/*
 * Wraps a MedicalImage for one x-ray and forwards most calls to it; when no image is set, each
 * accessor either returns a fallback (null, an empty string, an empty UDimension or a resource
 * text) or throws IllegalStateException. The image file's location is resolved against the current
 * Series: its series path normally, or the temporary folder when the series is flagged as using
 * temp x-rays. Archiving writes the medical image and, if the feature manager enables image
 * archiving, the image file under id 5001. Restoring reads these back and decides which folder
 * receives the file, and restoreToAction then hands the opened file to the medical image.
 */
package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.image.ImageProcessor;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.io.IOException;
import java.io.OptionalDataException;
import java.net.MalformedURLException;
import java.net.URL;

public class XRay implements DranoRaArchivable {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.series.ResBundle");
    private MedicalImage mMedicalImage = null;
    /**
     * Holds the file opened during a restore; restoreObjectArchive clears it first, case 5001 sets
     * it, and restoreToAction falls back to the series folder when it is still null.
     */
    private transient RemoteResource mImageFile;

    public XRay() {
    }

    public XRay(MedicalImage details) {
        this();
        mMedicalImage = details;
    }

    public ScalingModel getScalingModel() {
        return mMedicalImage.getScalingModel();
    }

    public void setScalingModel(ScalingModel sm) {
        mMedicalImage.setScalingModel(sm);
    }

    public XRayMetaInfo getXrayInfo() {
        XRayMetaInfo info = null;
        if (mMedicalImage != null)
            info = mMedicalImage.getXRayMetaInfo();
        return info;
    }

    public String getImageError() {
        // Fallback text is returned only when no medical image is set; otherwise the medical
        // image's own error text is returned.
        String reason = "unknown reason";

        if (mMedicalImage != null)
            reason = mMedicalImage.getImageError();
        return reason;
    }

    public void setResolution(String val) {
        if (mMedicalImage != null)
            mMedicalImage.setResolution(val);
    }

    public void negateImage(boolean beNegative) {
        if (mMedicalImage != null)
            mMedicalImage.negateImage(beNegative);
    }

    public void flipImage(boolean horizontal, boolean vertical, boolean anticlockwise90) {
        if (mMedicalImage != null)
            mMedicalImage.flipImage(horizontal, vertical, anticlockwise90);
    }

    public void setOriginalPixelSize(int imageWidth, int imageHeight) {
        if (mMedicalImage != null)
            mMedicalImage.setOriginalPixelSize(imageWidth, imageHeight);
    }

    public String getRecentError() {
        if (mMedicalImage == null)
            return mResBundle.getString("NoImage");
        return mMedicalImage.getRecentError();
    }

    public UDimension getImageDimensionsMM() {
        if (mMedicalImage == null)
            return new UDimension();
        return mMedicalImage.getImageDimensionsMM();
    }

    public ImageProcessor getDisplayableImage() {
        if (mMedicalImage == null)
            return null;
        // The source is re-resolved on every call, so the current series folder and temp flag are
        // used each time the image is built.
        mMedicalImage.setSource(getImageResource());
        return mMedicalImage.getDisplayableImage();
    }

    public String getFileName() {
        if (mMedicalImage == null)
            return "";
        return mMedicalImage.getFileName();
    }

    public String getReference() {
        if (mMedicalImage == null)
            return "";
        // The reference is the medical image's toString; toString below adds one trailing space to
        // it.
        return mMedicalImage.toString();
    }

    /**
     * Accessor.
     *
     * @returns MedicalImage the XRay MedicalImage object.
     */
    public final MedicalImage getImageDetails() {
        // Unlike the other accessors, this one refuses to return null, so callers get a clear
        // failure instead of a later null dereference.
        if (mMedicalImage == null)
            throw new IllegalStateException("XRay.getImageDetails(). No image has been set.");

        return mMedicalImage;
    }

    /**
     * Accessor.
     *
     * @returns URL the xray file URL.
     */
    public URL getImageURL() {
        return getImageResource().getURL();
    }

    /**
     * Accessor.
     *
     * @returns RemoteResource the xray file URL.
     */
    public RemoteResource getImageResource() {
        RemoteResource image = null;

        if (mMedicalImage == null)
            throw new IllegalStateException("XRay.getImageURL(). No image has been set.");

        try {
            RemoteResource context;

            // The folder follows the series' temp flag, which restoreObjectArchiveData sets, so
            // this resolves to the same folder the restored file was written into.
            if (!Series.getCurrentSeries().isTempXRays())
                context = Series.getCurrentSeries().getSeriesPath();
            else
                context = new RemoteResourceFile(PathSettings.getTemporaryFolder());

            String imageName = mMedicalImage.getFileName();
            // Spaces and '#' are escaped for use in a URL, e.g. "hip scan #2.png" becomes
            // "hip%20scan%20%232.png"; other characters are left as they are.
            imageName = imageName.replaceAll(" ", "%20");
            imageName = imageName.replaceAll("#", "%23");

            image = RemoteServices.makeExamResource(imageName, context);

        } catch (MalformedURLException e) {
            // On a malformed URL the exception is only logged, and the method returns null.
            Log.reportException(e);
        }

        return image;
    }

    public String getUniqueIdentifier() {
        if (mMedicalImage == null)
            throw new IllegalStateException("XRay.getUniqueIdentifier(). No image has been set.");

        // The ref is preferred and the file name is the fallback; an empty string counts as
        // missing, and if both are missing the method throws rather than return an empty
        // identifier.
        String unique = mMedicalImage.getRef();
        if (unique == null || unique.length() == 0)
            unique = mMedicalImage.getFileName();

        if (unique == null || unique.length() == 0)
            throw new IllegalStateException("XRay.getUniqueIdentifier(). Cannot generate a unique identifier.");

        return unique;
    }

    public String toString() {
        return getReference() + " ";
    }

    // **************************************************************************
    // Archivable implementation
    // **************************************************************************

    /**
     * @see DranoRaArchivable#saveObjectArchive
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // just use the delegate method
        save.writeComplexObject(this, 5000);
    }

    /**
     * @see DranoRaArchivable#saveObjectArchiveData
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // write the medical image object
        if (mMedicalImage != null)
            mMedicalImage.saveObjectArchive(save);

        // write the image file if it is part of the archive format
        if (OVFeatureManager.archiveImages()) {
            // Written after the medical image, so on restore the file name is already known when
            // id 5001 is read.
            RemoteResource image = getImageResource();
            save.writeFile(image, 5001);
        }
    }

    /**
     * @see DranoRaArchivable#restoreObjectArchive
     */
    public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        // Clearing first means a file opened by an earlier restore cannot leak into this one.
        mImageFile = null;
        // just use the delegate method
        restore.readComplexObject(this);
    }

    /**
     * @see DranoRaArchivable#restoreObjectArchiveData
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {

        switch (restore.getClassID()) {
            // restore the xray medical image object
            case 6000:
                // Each 6000 record replaces any previous medical image with a fresh one that reads
                // its own fields from the stream.
                mMedicalImage = new MedicalImage();
                mMedicalImage.restoreObjectArchive(restore);

                break;

            // restore the xray file
            case 5001:
                // The file needs the restored medical image's name, and the name must be a bare
                // file name so the file lands directly in the chosen folder; "a/b.png" or ".." is
                // rejected with IOException.
                if (mMedicalImage == null || !isPlainFileName(mMedicalImage.getFileName()))
                    throw new IOException("XRay.restoreObjectArchiveData(). Invalid image file name.");

                // Record whether the image file is part of the exam file.
                if (Series.getCurrentSeries().isSave()) {
                    // When the series is being saved, the file goes to the series folder and the
                    // temp flag is cleared; otherwise it goes to the temporary folder and the flag
                    // is set, keeping getImageResource pointed at the same place.
                    Series.getCurrentSeries().setTempXRays(false);
                    mImageFile = getXrayImageFile();
                } else {
                    Series.getCurrentSeries().setTempXRays(true);
                    mImageFile = getTempImageFile();
                }
                restore.readFile(mImageFile);
                break;


            // Unknown ids are skipped, so archives carrying extra records still restore.
            default:
                // unknown objects or class objects get ignored
                restore.skipObject();
        }
    }

    /**
     * @return true if the name denotes a single file without any folder component.
     */
    private static boolean isPlainFileName(String name) {
        // "scan.png" passes; ".", "..", "", null and any name containing '/' or '\\' fail.
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    // **************************************************************************
    // Project Modifications
    // **************************************************************************

    /**
     * Called when the XRay is fully reconstituted.
     */
    public void restoreToAction(Object o) {

        // perform any tasks related an action of a saved project.
        mMedicalImage.restoreToAction(o);

        // assign the medical image the opened resource
        if (mImageFile == null)
            mImageFile = getXrayImageFile();

        // reanalyse the image file before handing it to the medical image
        mImageFile.analyseResource();
        // mImageFile is either the file read from the archive or the file in the series folder,
        // and whichever it is becomes the image source.
        mMedicalImage.setSource(mImageFile);
    }

    // **************************************************************************
    // Additional image file management
    // **************************************************************************

    /**
     * Delete the image file associated with this object.
     */
    public void removeXRayFile(boolean deleteFromExamFile) {
        // The local file is deleted in every call; the exam file entry is removed only when
        // requested.
        getImageResource().delete();
        if (deleteFromExamFile)
            Series.getCurrentSeries().getStorage().deleteImageFromExamFile(getImageResource());
    }

    /**
     * Creates a copy of the xray image file associated with this object.
     *
     * @return a new XRay using the copied file.
     */
    public XRay duplicateXRayFile() {
        // The file is copied first so the new MedicalImage can point at the copy while taking its
        // other details from this one.
        RemoteResource newResource = getImageResource().makeFileCopy();
        MedicalImage newDetails = new MedicalImage(newResource, mMedicalImage);
        XRay newXRay = new XRay(newDetails);
        // Records the copy in the exam storage so it is kept alongside the original.
        Series.getCurrentSeries().getStorage().duplicateImageInExamFile(getImageResource(), newResource);
        return newXRay;
    }

    /**
     * Returns the location of the medical image file in the temporary folder.
     *
     * @return the temporary image file resource.
     */
    private RemoteResource getTempImageFile() {
        RemoteResource theFile = null;
        if (mMedicalImage == null)
            throw new IllegalStateException("XRay.getTempImageFile(). No image has been set.");

        try {
            RemoteResource tempFolder = new RemoteResourceFile(PathSettings.getTemporaryFolder());
            // Here the file name is used unescaped, directly inside the temporary folder.
            theFile = new RemoteResourceFile(mMedicalImage.getFileName(), tempFolder);
        } catch (MalformedURLException e) {
            Log.reportException(e);
        }
        return theFile;
    }

    private RemoteResource getXrayImageFile() {
        RemoteResource theFile = null;
        if (mMedicalImage == null)
            throw new IllegalStateException("XRay.getTempImageFile(). No image has been set.");

        try {

            RemoteResource seriesFolder = Series.getCurrentSeries().getSeriesPath();
            // The file name is resolved against the current series path.
            theFile = RemoteServices.makeExamResource(mMedicalImage.getFileName(), seriesFolder);

        } catch (MalformedURLException e) {
            Log.reportException(e);
        }
        return theFile;
    }

    // **************************************************************************
    // Memory cleanup
    // **************************************************************************

    public void dispose() {
        // Drops both references; any later call that needs the image throws or returns its
        // fallback.
        mMedicalImage = null;
        mImageFile = null;
    }
}
