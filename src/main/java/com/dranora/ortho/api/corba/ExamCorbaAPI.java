/*
 * Serves Exam calls by acting on one Series made per servant. Setters and getters forward to it,
 * and setExamFolder attaches storage resolved through RemoteServices. Image and patient-info calls
 * register new servants on this servant's default POA and return narrowed references. String
 * getters turn null into an empty string, since a CORBA string reply cannot carry null.
 */
package com.dranora.ortho.api.corba;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.util.function.Function;

import org.omg.PortableServer.Servant;

public class ExamCorbaAPI extends ExamPOA {
    protected String _name;
    /**
     * Assigned only in the constructor, so the same Series holds the state for every call on this
     * servant.
     */
    private Series ser;

    public ExamCorbaAPI(final String name) {
        this._name = "Exam";
        this.ser = new Series();
        this._name = name;
    }

    @Override
    public void setExamID(final String id) {
        // With no storage the ID is dropped without notice, so setExamFolder must run first.
        if (this.ser.getStorage() != null) {
            this.ser.getStorage().setExamID(id);
        }
    }

    @Override
    public void setExamName(final String name) {
        this.ser.setExamName(name);
    }

    @Override
    public void setExamFolder(final String path) {
        final boolean create = true;
        final RemoteResource remoteExamResource = RemoteServices.makeExamResource(path, RemoteServices.getInBasket(), create);
        // When no resource comes back, the existing storage stays in place.
        if (remoteExamResource != null) {
            final ExaminationStorage examStorage = new ExaminationStorage(remoteExamResource);
            this.ser.setStorage(examStorage);
        }
    }

    @Override
    public void openExam() {
        // Restoring happens only for a series marked archived or saved; integrationStart runs in
        // every case afterwards.
        if (this.ser.isArchive() || this.ser.isSave()) {
            this.ser.restoreArchive();
        }
        Environment.getActions().getNewSeriesAction().integrationStart();
    }

    @Override
    public String getExamID() {
        String examId = this.ser.getExamID();
        if (examId == null) {
            examId = "";
        }
        return examId;
    }

    @Override
    public String getExamName() {
        String examName = this.ser.getExamName();
        if (examName == null) {
            examName = "";
        }
        return examName;
    }

    @Override
    public PatientInfo getPatientInfo() {
        // Each call registers a new PatientInfoCorbaAPI servant; a failure in activation returns
        // null.
        return this.reference(new PatientInfoCorbaAPI(this._name), PatientInfoHelper::narrow);
    }

    @Override
    public Image newImage() {
        return this.image(new ImageCorbaAPI());
    }

    @Override
    public Image getCurrentImage() {
        // With no current view the reply carries a null reference.
        final TemplatingView view = this.ser.getCurrentView();
        if (view == null) {
            return null;
        }
        return this.image(new ImageCorbaAPI(view.getXRay().getImageDetails().getFileName()));
    }

    @Override
    public Image[] getImageList() {
        // Makes one reference per index from 0 to getImageCount()-1, each a new ImageCorbaAPI
        // named by that image's file name. With a count of 2 it gives two entries, and a failed
        // activation leaves null in that slot.
        final Image[] images = new Image[this.ser.getImageCount()];
        for (int i = 0; i < images.length; i++) {
            images[i] = this.image(new ImageCorbaAPI(this.ser.getImageDetails(i).getFileName()));
        }
        return images;
    }

    private Image image(final ImageCorbaAPI servant) {
        return this.reference(servant, ImageHelper::narrow);
    }

    /** The servant's reference on this servant's POA, narrowed; any failure is printed and null returned. */
    private <T> T reference(final Servant servant, final Function<org.omg.CORBA.Object, T> narrow) {
        try {
            return narrow.apply(_default_POA().servant_to_reference(servant));
        } catch (Exception e) {
            System.err.println(e);
            return null;
        }
    }

    @Override
    public boolean isSave() {
        return this.ser.isSave();
    }

    @Override
    public boolean isArchive() {
        return this.ser.isArchive();
    }
}
