package com.dranora.ortho.gui;

import com.dranora.ortho.series.PatientDetails;

/**
 * Class holding details of an event in a SeriesListPanel intended to communicate
 * with other modules of the application.
 */
public class ExamListNotification
{
	/**
	 * Operation codes passed in mOperation; the class itself does not check that a value is one of
	 * these.
	 */
	public static final int CLEAR = 0;
	public static final int SELECT = 1;
	public static final int SEND = 2;
	public static final int BRING_LOCAL = 3;
	
	SeriesListPanel mPanel;
	PatientDetails mPatientDetails;
	int mOperation;
	
	/** Constructor that sets panel and operation details */
	public ExamListNotification(SeriesListPanel panel, int operation)
	{
		mPanel = panel;
		mOperation = operation;
		// This constructor is for events with no particular patient; getPatientDetails then
		// returns null.
		mPatientDetails = null;
	}
	
	/**
	 * Constructor that sets panel and operation details, and specifies
	 * details of a patient for which the operation applies
	 */
	public ExamListNotification(SeriesListPanel panel, int operation, PatientDetails patientDetails)
	{
		mPanel = panel;
		mOperation = operation;
		mPatientDetails = patientDetails;
	}
	
	/** Returns the exam list panel that was the source of this event */
	public SeriesListPanel getPanel() { return mPanel; }
	
	/** Returns the operation that was performed */
	public int getOperation() { return mOperation; }
	
	/** Returns the patient's details pertinent to this event */
	public PatientDetails getPatientDetails() { return mPatientDetails; }
}
