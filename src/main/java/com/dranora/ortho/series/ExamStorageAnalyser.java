package com.dranora.ortho.series;

import com.dranora.examstorage.ExamResource;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads an examination folder for ExaminationStorage: its images, exam (SER/OVE) file, patient
 * and notes files, DICOM study, lock, and the commit/save archives and reports in its output area.
 */
public class ExamStorageAnalyser {

    private static final String BAK_FOLDER_NAME = "bak";   // where RemoteResource.createBackup puts copies
    private static final String NOTES_FILE_NAME = "NOTES.OVN";

    private RemoteResource mFolder;
    private ExaminationStorage mOwner;
    private boolean mExtractArchives;

    private Vector mImages = new Vector();
    private DicomStudy mDicomStudy = new DicomStudy();
    private PatientDetails mPatient = new PatientDetails();
    private RemoteResource mSerFile;
    private RemoteResource mPatientFile;
    private RemoteResource mNotesFile;
    private RemoteResource mArchiveFile;
    private String mExamID;
    private String mExamName;
    private boolean mReadOK;
    private boolean mLocked;
    private boolean mArchive;
    private boolean mSave;
    private boolean mDicom;

    public ExamStorageAnalyser(RemoteResource folder, ExaminationStorage owner, boolean extractArchives) {
        mFolder = folder;
        mOwner = owner;
        mExtractArchives = extractArchives;
        mExamName = folder.getName();
        analyse();
    }

    private void analyse() {
        RemoteResource[] contents = mFolder.exists() ? mFolder.expandResource(false, true) : null;
        if (contents == null) {
            return;
        }
        mReadOK = true;
        Vector imageFiles = new Vector();
        Vector reports = new Vector();
        for (int i = 0; i < contents.length; i++) {
            RemoteResource res = contents[i];
            if (res.isSer()) {
                if (mSerFile == null || res.isNewSer()) mSerFile = res;
            } else if (res.isPatient()) {
                mPatientFile = res;
            } else if (res.isNotes()) {
                mNotesFile = res;
            } else if (res.isLock()) {
                mLocked = true;
            } else if (res.isImage()) {
                imageFiles.add(res);
            } else if (res.isDcmReport() || res.isJpgReport()) {
                reports.add(res);
            }
            mDicom |= res.isDicom() || res.isDcmReport();
        }

        findArchive(contents);
        if (mArchiveFile == null && mExtractArchives) {
            for (Iterator i = reports.iterator(); i.hasNext() && mArchiveFile == null; ) {
                try {
                    byte[] arc = new ExamResource((RemoteResource) i.next(), false).getArchive();
                    if (arc != null) {
                        mOwner.extractArchive(arc);
                        findArchive(mFolder.expandResource(false, true));
                    }
                } catch (Exception ex) {
                    Log.reportException("ExamStorageAnalyser: no archive in report of " + mFolder, ex);
                }
            }
        }

        if (mSerFile != null) {
            ExaminationFile examFile = new ExaminationFile(mSerFile);
            mReadOK = examFile.read(false);
            mExamID = examFile.getExamID();
            mPatient = examFile.getPatientDetails();
            for (Iterator i = examFile.getImageList().iterator(); i.hasNext(); ) {
                MedicalImage img = (MedicalImage) i.next();
                RemoteResource src = findByName(imageFiles, img.getFileName());
                if (src != null && img.isPermitted()) {
                    imageFiles.remove(src);
                    mImages.add(img);
                    readDicomHeader(img, src, false);   // the exam file's view and side stay
                }
            }
        }
        if (mPatientFile != null) {
            PatientDetails pat = new PatientDetails();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(mPatientFile.getInputStream()));
                pat.readPatientFile(in);
                in.close();
                mPatient = pat;
            } catch (IOException ex) {
                Log.reportException("ExamStorageAnalyser: cannot read " + mPatientFile, ex);
            }
        }
        for (Iterator i = imageFiles.iterator(); i.hasNext(); ) {
            RemoteResource src = (RemoteResource) i.next();
            MedicalImage img = new MedicalImage();
            img.setSource(src);
            if (img.isPermitted()) {
                mImages.add(img);
                readDicomHeader(img, src, true);
            }
        }

        if (mDicomStudy.isValid()) {
            if (mSerFile == null && mPatientFile == null) {
                PatientMetaInfo info = mDicomStudy.getPatient();
                mPatient.setSourceType(PatientDetails.SOURCE_DICOM);
                mPatient.setID(info.getPatientID());
                mPatient.setClearName(info.getPatientName() == null ? null : info.getPatientName().toString());
                mPatient.setClearNationalID(info.getPatientNationalID());
                mPatient.setClearGender(info.getPatientGender());
                mPatient.setClearDOB(info.getPatientDOB() == null ? null : info.getPatientDOB().toString());
            }
            if (mExamID == null) {
                mExamID = mDicomStudy.getStudy().getStudyInstanceUID();
            }
        }
        if (mExamID == null && !mImages.isEmpty()) {
            mExamID = mExamName;   // JPEG/BMP exams are known by their folder name
        }
    }

    private void readDicomHeader(MedicalImage img, RemoteResource src, boolean takeViewAndSide) {
        if (src.isDicom()) {
            try {
                ExamResource header = new ExamResource(src, false);
                if (header.isHeaderOK()) {
                    mDicomStudy.addImage(header);
                    if (takeViewAndSide) img.setXRayMetaInfo(header.getXRayMetaInfo());
                }
            } catch (Exception ex) {
                Log.reportException("ExamStorageAnalyser: cannot read DICOM header of " + src, ex);
            }
        }
    }

    private static RemoteResource findByName(Vector resources, String name) {
        for (Iterator i = resources.iterator(); i.hasNext(); ) {
            RemoteResource res = (RemoteResource) i.next();
            if (res.getName().equals(name)) return res;
        }
        return null;
    }

    /** A commit archive wins over a save; archives are looked for in the folder and its output area. */
    private void findArchive(RemoteResource[] contents) {
        mArchive = false;
        mSave = false;
        mArchiveFile = null;
        ArrayList all = new ArrayList();
        if (contents != null) all.addAll(java.util.Arrays.asList(contents));
        all.addAll(outputFiles(false));
        for (Iterator i = all.iterator(); i.hasNext(); ) {
            RemoteResource res = (RemoteResource) i.next();
            if (res.isCommit() && !mArchive) {
                mArchive = true;
                mSave = false;
                mArchiveFile = res;
            } else if (res.isSave() && !mArchive && !mSave) {
                mSave = true;
                mArchiveFile = res;
            }
        }
    }

    private RemoteResource getOutput() {
        return RemoteServices.getExamOutput(mFolder);
    }

    /** The files of the output area; with includeFolder, those of the exam folder too when it differs. */
    private ArrayList outputFiles(boolean includeFolder) {
        ArrayList files = new ArrayList();
        RemoteResource out = getOutput();
        if (out != null && out.exists()) {
            RemoteResource[] list = out.expandResource(false, true);
            if (list != null) files.addAll(java.util.Arrays.asList(list));
        }
        if (includeFolder && out != null && !out.equals(mFolder) && mFolder.exists()) {
            RemoteResource[] list = mFolder.expandResource(false, true);
            if (list != null) files.addAll(java.util.Arrays.asList(list));
        }
        return files;
    }

    private static final int COMMIT = 1, SAVE = 2, REPORT = 4, TEMPLATED = 8;

    private static boolean isKind(RemoteResource res, int kinds) {
        return ((kinds & COMMIT) != 0 && res.isCommit())
            || ((kinds & SAVE) != 0 && res.isSave())
            || ((kinds & REPORT) != 0 && (res.isJpgReport() || res.isDcmReport()))
            || ((kinds & TEMPLATED) != 0 && (res.isTempaltedJpg() || res.isTemplatedDcm()));
    }

    private boolean deleteOutput(int kinds) {
        boolean deleted = false;
        for (Iterator i = outputFiles(true).iterator(); i.hasNext(); ) {
            RemoteResource res = (RemoteResource) i.next();
            if (isKind(res, kinds)) {
                deleted |= res.delete();
            }
        }
        return deleted;
    }

    public boolean deleteTemplatedImageFiles() { return deleteOutput(TEMPLATED); }
    public boolean deleteAllOutputFiles() { return deleteOutput(COMMIT | SAVE | REPORT | TEMPLATED); }
    public boolean deleteCommitFile() { return deleteOutput(COMMIT); }
    public boolean deleteSaveFile() { return deleteOutput(SAVE); }

    /** Moves the earlier commit, save and report files into the "bak" folder of the output area. */
    public void backupSaveFiles() {
        for (Iterator i = outputFiles(false).iterator(); i.hasNext(); ) {
            RemoteResource res = (RemoteResource) i.next();
            if (isKind(res, COMMIT | SAVE | REPORT)) {
                res.createBackup(true);
            }
        }
    }

    private RemoteResource getBackupFolder() {
        RemoteResource out = getOutput();
        return out.makeRemoteResource(BAK_FOLDER_NAME, out, true);
    }

    public void restoreBackedUpFiles() {
        RemoteResource out = getOutput();
        RemoteResource bak = getBackupFolder();
        if (bak.exists()) {
            RemoteResource[] list = bak.expandResource(false, true);
            boolean restored = true;
            for (int i = 0; list != null && i < list.length; i++) {
                RemoteResource target = out.makeRemoteResource(list[i].getName(), out, false);
                if (!target.exists()) restored &= list[i].copyTo(target);
            }
            if (restored) bak.delete(true);
        }
    }

    public void deleteBackedUpFiles() {
        RemoteResource bak = getBackupFolder();
        if (bak.exists()) bak.delete(true);
    }

    public void clearPixels() {
        for (Iterator i = mImages.iterator(); i.hasNext(); ) {
            ((MedicalImage) i.next()).clearPixels();
        }
    }

    public void deleteImageFromExamFile(RemoteResource image) {
        if (mSerFile != null) new ExaminationFile(mSerFile).deleteImageFromExamFile(image);
        for (Iterator i = mImages.iterator(); i.hasNext(); ) {
            if (image.getName().equals(((MedicalImage) i.next()).getFileName())) i.remove();
        }
    }

    public void duplicateImageInExamFile(RemoteResource originalImage, RemoteResource newImage) {
        if (mSerFile != null) new ExaminationFile(mSerFile).duplicateImageInExamFile(originalImage, newImage);
    }

    /** Writes the exam file, unless one exists and replaceExisting is false. */
    public void writeSERFile(boolean replaceExisting, Series ser) {
        if (mSerFile != null && !replaceExisting) return;
        RemoteResource serFile = mSerFile != null ? mSerFile
            : mFolder.makeRemoteResource(mFolder.getName() + "." + RemoteResource.getExamFileExtension(), mFolder, false);
        PatientDetails pat = (ser != null && ser.getPatient() != null) ? ser.getPatient() : mPatient;
        try {
            PrintStream out = new PrintStream(serFile.getOutputStream());
            ExaminationFile.write(out, mExamID, pat, ser);
            out.close();
            mSerFile = serFile;
        } catch (IOException ex) {
            Log.reportException("ExamStorageAnalyser: cannot write " + serFile, ex);
        }
    }

    public void writePatientFile(RemoteResource folder, PatientDetails pat) {
        RemoteResource file = (mPatientFile != null && folder.equals(mFolder)) ? mPatientFile
            : folder.makeRemoteResource(folder.getName() + "." + RemoteResource.getPatientFileExtension(), folder, false);
        try {
            PrintStream out = new PrintStream(file.getOutputStream());
            pat.writePatientFile(out);
            out.close();
            mPatient = pat;
            mPatientFile = file;
        } catch (IOException ex) {
            Log.reportException("ExamStorageAnalyser: cannot write " + file, ex);
        }
    }

    public void readPatientNotesFile() {
        if (mNotesFile == null) mNotesFile = mFolder.getChild(NOTES_FILE_NAME, true);
        if (mNotesFile != null) {
            try {
                mPatient.readNotesFile(new BufferedReader(new InputStreamReader(mNotesFile.getInputStream())));
            } catch (IOException ex) {
                Log.reportException("ExamStorageAnalyser: cannot read " + mNotesFile, ex);
            }
        }
    }

    public RemoteResource getArchiveFile() { return mArchiveFile; }
    public String getExamID() { return mExamID; }
    public void setExamID(String id) { mExamID = id; }
    public String getExamName() { return mExamName; }
    public void setExamName(String name) { mExamName = name; }
    public DicomStudy getDicomStudy() { return mDicomStudy; }
    public PatientDetails getPatient() { return mPatient; }
    public boolean hasReadOK() { return mReadOK; }
    public boolean isLocked() { return mLocked; }
    public boolean isArchive() { return mArchive; }
    public boolean isSave() { return mSave; }
    public boolean isDicom() { return mDicom; }
    public boolean isValid() { return mReadOK && (mImages.size() > 0 || mArchive || mSave); }
    public int getImageCount() { return mImages.size(); }
    public MedicalImage getImageDetails(int index) { return (MedicalImage) mImages.get(index); }

    /** 3 (left) or 4 (right) when every image of known side agrees, else 0. */
    public int getDefaultSide() {
        int side = 0;
        for (Iterator i = mImages.iterator(); i.hasNext(); ) {
            int s = ((MedicalImage) i.next()).getSide();
            if (s != 0) {
                if (side != 0 && side != s) return 0;
                side = s;
            }
        }
        return side;
    }

    public boolean addXRay(XRay xray) {
        MedicalImage img = xray.getImageDetails();
        if (mImages.contains(img)) return false;
        mImages.add(img);
        return true;
    }

    public void removeXRays() {
        mImages.clear();
    }

    /** Copies an image file into the exam folder (unless it is there already) and adds it. */
    public boolean addFile(File file) throws MalformedURLException {
        RemoteResource src = new RemoteResourceFile(file);
        MedicalImage img = new MedicalImage();
        img.setSource(src);
        if (!img.isPermitted()) return false;
        RemoteResource target = src;
        if (!mFolder.equals(src.getParent())) {
            target = mFolder.makeRemoteResource(file.getName(), mFolder, false);
            if (!src.copyTo(target)) return false;
            target.analyseResource();
            img.setSource(target);
        }
        mImages.add(img);
        readDicomHeader(img, target, true);
        return true;
    }

    /**
     * Makes a new exam folder in the in-basket (or the temporary folder when exams are not local)
     * named after the first file, and copies the given files (File or path String) into it.
     */
    public static File createFolder(Iterator files) {
        ArrayList list = new ArrayList();
        while (files.hasNext()) {
            Object next = files.next();
            File f = (next instanceof File) ? (File) next : new File(String.valueOf(next));
            if (f.isFile()) list.add(f);
        }
        File base = null;
        if (RemoteServices.examinationsAreLocal()) {
            base = new File(RemoteServices.getInBasket().getFile());
        }
        if (base == null || !(base.isDirectory() || base.mkdirs())) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        String name = "Exam";
        if (!list.isEmpty()) {
            name = ((File) list.get(0)).getName();
            if (name.lastIndexOf('.') > 0) name = name.substring(0, name.lastIndexOf('.'));
        }
        File folder = new File(base, name);
        for (int n = 1; folder.exists(); n++) {
            folder = new File(base, name + "_" + n);
        }
        folder.mkdirs();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            File f = (File) i.next();
            try {
                Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
            } catch (IOException ex) {
                Log.reportException("ExamStorageAnalyser.createFolder: cannot copy " + f, ex);
            }
        }
        return folder;
    }

    /** Deletes an examination folder and everything in it. */
    public static void deleteSeriesFile(RemoteResource folder) {
        if (folder.exists()) {
            folder.delete(true);
        }
    }
}
