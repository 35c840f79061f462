package com.dranora.ortho.api.corba;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;

public class ExamCorbaAPI extends ExamPOA {
    protected String _name;
    private Series ser;

    public ExamCorbaAPI(final String name) {
        this._name = "Exam";
        this.ser = new Series();
        this._name = name;
    }

    @Override
    public void setExamID(final String s) {
    }

    @Override
    public void setExamName(final String s) {
        this.ser.setExamName(s);
    }

    @Override
    public void setExamFolder(final String path) {
        final boolean create = true;
        final RemoteResource remoteExamResource = RemoteServices.makeExamResource(path, null, create);
        if (remoteExamResource != null) {
            final ExaminationStorage examStorage = new ExaminationStorage(remoteExamResource);
            this.ser.setStorage(examStorage);
        }
    }

    @Override
    public void openExam() {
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
        return null;
    }

    @Override
    public Image newImage() {
        return null;
    }

    @Override
    public Image getCurrentImage() {
        return null;
    }

    @Override
    public Image[] getImageList() {
        final Image[] array = new Image[0];
        return array;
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
