package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.archive.RestoreException;
import com.dranora.archive.RestoreHandledException;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.env.typelists.RestoreVenusTypelist;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.gui.customfields.CustomFields;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.activity.Activity;
import com.dranora.ortho.activity.ElbowResurfacing;
import com.dranora.ortho.activity.HipResurfacing;
import com.dranora.ortho.activity.HumeralHeadResurfacing;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.activity.TotalAnkleReplacement;
import com.dranora.ortho.activity.TotalElbowReplacement;
import com.dranora.ortho.activity.TotalFingerJointReplacement;
import com.dranora.ortho.activity.TotalHipJointReplacement;
import com.dranora.ortho.activity.TotalKneeJointReplacement;
import com.dranora.ortho.activity.TotalShoulderReplacement;
import com.dranora.ortho.activity.TotalToeJointReplacement;
import com.dranora.ortho.activity.TotalWristReplacement;
import com.dranora.ortho.activity.UnicompartmentalKneeReplacement;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.BasicEditor;
import com.dranora.ortho.gui.ExaminationEditor;
import com.dranora.ortho.gui.FinishEditor;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.NotepadEditor;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisList;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.report.ReportPanel;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.util.PluginClassLoader;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

/**
 * The Series class manages all of the information (Patient, image views, measurements, etc..)
 * that is associated with a patient's case. The class should remain as small as possible
 * and all the behaviour should be delegated to logical parts of the system. For example the
 * main templating functions are delegated to various TemplatingView classes
 *
 * A facade interface is given to the client, e.g. the
 * EditorGUI, so that the GUI does not have to know what a view is. Once the GUI has
 * created the image view then methods can be directly applied to that view
 * (e.g. setting the component and size).
 * 
 */

public class Series implements DranoRaArchivable
	{
		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");
	
		// The endSeries() disposal codes:
		public static final int KILL = 1;
		public static final int COMMIT = 2;
		public static final int SAVE = 3;
		public static final int DELETE = 4;
		
		// The change types for notifyCurrViewChange()
		private static final int LOSING_CURRENCY = 1;
		private static final int GAINED_CURRENCY = 2;
		
		// The states for the workflow machine
		public static final int NONE = 101;
		public static final int EXAMINATION = 102;
		public static final int WORKING = 103;
		public static final int FINISH = 104;
		public static final int NOTEPAD = 105;
	
		// The current Series under Series edit
		private static Series mCurrentSeries;
	
		// Exam name held by the Series itself; when not set, the name is taken
		// from the ExaminationStorage.
		private String mExamName;

		private PatientDetails mPatient;
		private TemplatingViewList mViews;
		private ProsthesisSetList mProsthesisSetList;
		private Measurements mMeasurements;
		private boolean mReadOnly;
		private String mCommittingUser;
		private String mCommittingInstitution;
		private Date mCommittingDate;
		private String mSavingUser;
		private String mSavingInstitution;
		private Date mSavingDate;
		private boolean mPaediatricAssessmentIncluded=false;
		private boolean mPostOpEnabled=false;
		private boolean mTraumaIncluded=false;
		private int mImageSeriesNumber = -1;
		private int mReportSeriesNumber = -1;
		
		// (Transient) Data that is *not* persisted.
		
		private static PluginClassLoader mPluginLoader = new PluginClassLoader();
		
		private transient ExaminationStorage mStorage;
		private transient Vector mCurrViewChangeListeners;
		private transient ExaminationEditor mExaminationEditor;
		private transient NotepadEditor mNotepadEditor;
		private transient FinishEditor mFinishEditor;
		private transient TemplatingView mCurrentView;
		private transient boolean mDirty;
		private transient boolean mEditingIdle = false;
		private transient int mWorkFlowStage = NONE;
		private transient boolean mTempXRays;
		private transient boolean mMarkUnsaved = false;
		private transient String mImageSeriesUID = null;
		private transient boolean mOperationLocked = false;
		private transient boolean mSendOnDicomNetwork = false;
		private transient boolean mPreferenceSetup = false;
		private transient DisplayListItem mCopyItem = null;
		private transient ScalingModel mCopyScale = null;
		// Members to cache the restore data
		private transient Procedure mRestoreProcedure;
		private transient ProcedureType mRestoreProcedureType;
		private transient ProcedureLaterality mRestoreProcedureLaterality;
		private transient BodyArea mRestoreBodyArea;
		private transient LifeStage mRestoreLifeStage;
		private transient ProsthesisList mRestoreProsthesisList;
		private transient UserSelections mRestoreUserSelections;
		private transient String[] mRestoreDBVersions;
		private transient CustomFields mRestoreCustomFields;

	public Series()
	{
		initialise();
		clearSeries(false);
	}
	
	/**
	 * initialise() is called as part of the constructor and from forceClearSeries()
	 */
	
	public void initialise()
	{
		// These containers must exist before clearSeries() runs in the constructor, because it
		// clears them.
		mProsthesisSetList = new ProsthesisSetList();
		mViews=new TemplatingViewList();
		mCurrViewChangeListeners=new Vector();
		mMeasurements=new Measurements();
	}
	
	/**
	 * Returns the Series currently being edited, or null if there is none.
	 */

	public static Series getCurrentSeries()
	{
		return mCurrentSeries;
	}
	
	public static void setCurrentSeries(Series ser)
	{
		mCurrentSeries=ser;
	}
	

	public static PluginClassLoader getPluginLoader()
	{
		return mPluginLoader;
	}
	
	public boolean hasViewedXrays()
	{
		boolean hasViewed=false;
		if (getViewList().size()>0)
			hasViewed=true;
		return hasViewed;
	}
	
	public final boolean isPaediatricAssessmentEnabled()
	{
		return mPaediatricAssessmentIncluded;
	}
	
	/**
	 * With no series, the preference value is used instead.
	 */
	public static boolean isPaediatricAssessmentEnabled(Series series)
	{
		if (series != null)
		{
			return series.isPaediatricAssessmentEnabled();
		}
		else
		{
			return OVPreferences.isPaediatricAssessmentEnabled();
		}
	}
	
	public final boolean isPostOpEnabled()
	{
		return mPostOpEnabled;
	}
	
	public static boolean isPostOpEnabled(Series series)
	{
		if (series != null)
		{
			return series.isPostOpEnabled();
		}
		else
		{
			return OVPreferences.isPostOpEnabled();
		}
	}
	
	public final boolean isTraumaEnabled()
	{
		return mTraumaIncluded;
	}
	
	public static boolean isTraumaEnabled(Series series)
	{
		if (series != null)
		{
			return series.isTraumaEnabled();
		}
		else
		{
			return OVPreferences.isTraumaEnabled();
		}
	}
	

	
	
	
	/**
	 * Supply a white space prefix and it outputs a test format that shows how the object is set up
	 */
	
	public String inspectData(String clauseStart)
	{
		StringBuffer local = new StringBuffer();

		local.append(clauseStart + "dirty=" + mDirty + ", workflowstage=" + mWorkFlowStage);
		local.append(clauseStart + "mViews:" + mViews.inspectData(clauseStart + "  "));

		return local.toString();
	}
	
	public Measurements getMeasurements()
	{
		return mMeasurements;
	}
	
	public PatientDetails getPatient()
	{
		return mPatient;
	}
	
	public TemplatingView getCurrentView()
	{
		return mCurrentView;
	}
		
	public String getNoteText()
	{
		return mStorage.getNotes();
	}
	
	public CustomFields getNoteFields()
	{
		return mNotepadEditor.getCustomFields();
	}
	
	public RemoteResource getSeriesPath()
	{
		if (mStorage!=null)
			return mStorage.getSeriesPath();
		return null;
	}
	
	public String getExamID()
	{
		if (mStorage==null)
			return null;
		else
			return mStorage.getExamID();
	}
	
	public String getExamName()
	{
		String examName=null;
		if (mExamName!=null)
			examName=mExamName;
		else if (mStorage!=null)
			examName=mStorage.getExamName();
		return examName;
	}

	public String getUserInputExamName()
	{
		return mExamName;
	}

	public void setExamName(String examName)
	{
		mExamName=examName;
	}
	 
	public void setImageSeriesNumber(int serNum)
	{
		mImageSeriesNumber = serNum;
	}

	public void setReportSeriesNumber(int serNum)
	{
		mReportSeriesNumber = serNum;
	}

	/**
	 * The first prosthesis set decides the result. With no sets, LifeStage.ALL is returned.
	 */
	public LifeStage getBaseLifeStage()
	{
		LifeStage defaultLifeStage = LifeStage.ALL;
		Iterator i = getProsthesisSetList().iterator();
		if (i.hasNext())
		{
			defaultLifeStage = ((ProsthesisSet)i.next()).getUserSelection().getLifeStage();
		}
		return defaultLifeStage;
	}

	/**
	 * The first prosthesis set decides the result. With no sets, NOT_SET is returned.
	 */
	public ProcedureType getBaseProcedureType()
	{
		ProcedureType baseProcedureType = ProcedureType.NOT_SET;
		Iterator i = getProsthesisSetList().iterator();
		if (i.hasNext())
		{
			baseProcedureType = ((ProsthesisSet)i.next()).getUserSelection().getProcedureType();
		}
		return baseProcedureType;
	}
	
	
	
	
	
	// RO Flags -------------------------------------------------------------------------
	
	
	public boolean getReadOnly()
	{
		return mReadOnly;
	}
	
	public int getImageSeriesNumber()
	{
		return mImageSeriesNumber;
	}

	public int getReportSeriesNumber()
	{
		// -1 means no report series number was set, so the image series number is used instead.
		if (OVFeatureManager.getForceSingleSeries() || mReportSeriesNumber == -1)
		return mImageSeriesNumber;
		return mReportSeriesNumber;
	}
	
	public TemplatingViewList getViewList()
	{
		return mViews;
	}
	
	public void rememberUserSelection(int fieldID, int selectedCode)
	{
	
		}
	
	
	
	
	
	
	

	public String getCommittingUser()
	{
		return mCommittingUser;
	}
	
	public String getCommittingInstitution()
	{
		return mCommittingInstitution;
	}
	
	public String getSaveUser()
	{
		return mSavingUser;
	}
	
	public String getSaveInstitution()
	{
		return mSavingInstitution;
	}
	
	public String getTemplatingUser()
	{
		return Environment.getAPI().getFullUserName();
	}
	
	public String getTemplatingInstitution()
	{
		if (OVFeatureManager.useLicenseSystem())
		{
			return LicenseManager.getManager().getInstitutionName();
		}
		else
		{
			return null;
		}
	}
	
	public Date getCommitDate()
	{
		return mCommittingDate;
	}
	
	public Date getSaveDate()
	{
		return mSavingDate;
	}
	

	
	
	// GUI Stuff ----------------------------------------------------------------------------

	
	
	ExaminationEditor getExaminationEditorPanel()
	{
		return mExaminationEditor;
	}
	
	public boolean okToClose()
	{
		return !mDirty;
	}
	
	public BasicEditor getCurrentEditor()
	{
		switch (mWorkFlowStage)
		{
			case EXAMINATION:
				return mExaminationEditor;
			case FINISH:
				return mFinishEditor;
			case NOTEPAD:
				return mNotepadEditor;
			case WORKING: 
			{
				TemplatingView currView = getCurrentView();
				if (currView != null)
					return currView.getEditor();
				else
					return null;
			}	
			default:
				return null;
		}
	}

	
	
	
	// When the operator moves backwards and forwards through the views, the
	// Series changes it's current currency view.
	
	
	
	public void setCurrentView(TemplatingView view)
	{
		// A null view clears the current view only if there is one and the listeners agree to give
		// it up.
		if (null == view)
		{
			if (mCurrentView != null && notifyCurrViewChange(LOSING_CURRENCY))
			{
				mCurrentView=null;
				notifyCurrViewChange(GAINED_CURRENCY);
			}
		}
		else if (!view.isSameAs(mCurrentView) && notifyCurrViewChange(LOSING_CURRENCY))
		{
			for (int i=0; i<mViews.size(); i++)
			{
				TemplatingView v=mViews.get(i);
				if (v!=null && v.isSameAs(view))
				{
					mCurrentView=view;
					break;
				}
			}
			notifyCurrViewChange(GAINED_CURRENCY);
		}
	}

	
	// **** Series Stuff ***** 
	

	
	/**
	 * Tells the series to mark its output as as not having been saved. This is used
	 * for bookmarking work in progress before they have been finished.
	 * 
	 * @param markUnsaved	True to mark as not saved i.e. a work in progress
	 */
	public void setMarkUnsaved(boolean markUnsaved)
	{
		mMarkUnsaved = markUnsaved;
	}
	
	
	
	/**
	 * Tells the TemplatingViewList to tell all of the views to update their displays,
	 * later on the event dispatch thread.
	 */
	
	public void updateViewDisplays()
	{
		// The update is deferred to the Swing event thread, so it runs after the current event has
		// finished.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				mViews.updateDisplays();
			}		
		});
	}
	
	
	
	public void setOperationLock(boolean lock)
	{
		mOperationLocked = lock;
	}
	
	
	
	public void setPatientDetails(PatientDetails patient)
	{
		mPatient = patient;
		if (mStorage!=null)
		{
			mStorage.savePatientDetails(patient);
		}
	}

	/**
	 * Returns the data storage unit of the series. Used by callers
	 * that need to be able to navigate through all the data in an Exam.
	 * @return	The ExaminationStorage object associated with the Series data
	 */
	public ExaminationStorage getStorage()
	{
		return mStorage;
	}
	
	/**
	 * Sets the storage of the series and makes this the current series. Archived or
	 * saved exams are restored from the storage.
	 * @param store ExaminationStorage object for the associated examination
	 */
	public void setStorage(ExaminationStorage store)
	{
		mStorage = store;
		
		setCurrentSeries(this);
		
		// Archives and saves are restored at once, and their read-only flag comes from the
		// archive. New exams start editable.
		if (store.isArchive() || store.isSave())
		{
			// These are views of previous stuff
			mPatient = store.getPatientDetails();
			restoreToAction(null);	// No restore flag to be applied
		}
		else
		{
			// These are real values
			mReadOnly = false;
			mPatient = store.getPatientDetails();
		}
	}
	
	/** 
	 * Deletes the series if it should be deleted on cancel, otherwise only its temporary archive files.
	 */
	
	public void cleanUpOnQuit()
	{
		if (shouldDeleteOnCancel())
		{
			deleteSeries();
		}
		else
		{
			deleteTempArcFiles();
		}
	}


	/**
	 * asks the ExaminationStorage object of the Series to remove itself
	 * @return	true if the deletion process was successful
	 */
	public boolean deleteSeries()
	{
		boolean deleted = false;
		if (mStorage != null)
			deleted = mStorage.deleteSeries();
		return deleted;
	}
	
	/**
	 * Asks the ExaminationStorage to delete its temporary archive files.
	 */
	
	public void deleteTempArcFiles()
	{
		if (mStorage != null)
		{
			mStorage.deleteTempArcFiles();
		}
	}
	
	public void restoreArchive()
	{
		if (mStorage != null)
			mStorage.restoreArchive();
	}
	
	public int getImageCount()
	{
		int imageCount = 0;
		if (mStorage != null)
		{
			imageCount = mStorage.getImageCount();
		}
		return imageCount;
	}

	public MedicalImage getImageDetails(int index)
	{
		MedicalImage image = null;
		if (mStorage != null)
		{
			image = mStorage.getImageDetails(index);
		}
		return image;
	}

	public void specifyStorage(ExaminationStorage store)
	{
		mStorage = store;
	}
	
	
	/**
	 * Records whether temporary x-rays are being used.
	 * 
	 * @param temp	true if the x-rays are temporary
	 */
	
	public void setTempXRays(boolean temp)
	{
		mTempXRays = temp;
	}
	
	public boolean isTempXRays()
	{
		return mTempXRays;
	}
	
	public String getReportSeriesUID()
	{
		String reportSeriesUID = null;
		// With a forced single series, the report shares the image series UID and creates it if it
		// is missing. Otherwise every call returns a new UID.
		if (OVFeatureManager.getForceSingleSeries())
		{
			// If force the instance set IDs to be the same, we make up a new uid if there is none.
			if (mImageSeriesUID == null)
			{
				mImageSeriesUID = DicomUtils.createUID(1);
			}
			reportSeriesUID = mImageSeriesUID;
		}
		else
		{
			/* Create a new UID */
			reportSeriesUID = DicomUtils.createUID(1);
		}
		return reportSeriesUID;
	}
	
	public String getImageSeriesUID()
	{
		// The UID is created lazily and kept until clearSeries().
		if (mImageSeriesUID == null)
		{
			mImageSeriesUID = DicomUtils.createUID(2);
		}
		return mImageSeriesUID;
	}
	
	public boolean sendOnDicomNetwork()
	{
		return mSendOnDicomNetwork;
	}
	
	/**
	 * Sets whether the exam is to be sent to the dicom network
	 * 
	 * @param send	true to send the exam data once saved
	 */
	public void setSendOnDicomNetwork(boolean send)
	{
		mSendOnDicomNetwork = send;
	}
	
	private void setCommittingUser(String userName)
	{
		mCommittingUser = userName;
		mCommittingInstitution = getTemplatingInstitution();
		mCommittingDate = new Date();
		
		// A commit can't be a save, so clear those fields down
		mSavingUser = "";
		mSavingInstitution = null;
		mSavingDate = null;
	}
	
	
	
	private void setSavingUser(String userName)
	{
		// Saving does not clear the commit details, so both may be present.
		mSavingUser = userName;
		mSavingInstitution = getTemplatingInstitution();
		mSavingDate = new Date();
	}
	
	
	/**
	 * This is whether the storage really is a save
	 */
	
	public boolean isSaveReally()
	{
		boolean save = false;
		if (getStorage() != null)
		{
			save = getStorage().isSave();
		}
		return save;
	}
	
	/**
	 * This is whether it is a save, either really or effectively
	 */
	
	public boolean isSave()
	{
		boolean save = false;
		if (getStorage() != null)
		{
			save = getStorage().isSave();
			
			// Series's read only overrides
			
			if (save)
			{
				// A read-only series stored as a save counts as an archive (see isArchive()), not
				// a save.
				save = !getReadOnly();
			}
		}
		return save;
	}
	
	/**
	 * This is whether the storage really is an archive
	 */
	
	public boolean isArchiveReally()
	{
		boolean save = false;
		if (getStorage() != null)
		{
			save = getStorage().isArchive();
		}
		return save;
	}
	
	/**
	 * This is whether it is an archive, either really or effectively
	 */
	
	public boolean isArchive()
	{
		boolean archive = false;
		if (getStorage() != null)
		{
			archive = getStorage().isArchive();

			// Series's read only overrides

			if (!archive)
			{
				// A read-only series counts as an archive even if its storage is a save.
				archive = getReadOnly();
			}
		}
		return archive;
	}

	/**
	 * Asks the ExaminationStorage to delete all of its output files.
	 */
	public void deleteAllOutputFiles()
	{
		if (getStorage() != null)
		{
			getStorage().deleteAllOutputFiles();
		}
	}
	
	
	/**
	 * Asks the ExaminationStorage to restore its backed up files.
	 */

	public void restoreBackedUpFiles()
	{
		if (getStorage() != null)
		{
			getStorage().restoreBackedUpFiles();
		}
	}
	
	/**
	 * Should the exam be deleted when the user cancels?
	 */
	
	public boolean shouldDeleteOnCancel()
	{
		boolean shouldDelete = false;

		// Setting 1 always deletes. Setting 2 deletes only new exams that are neither archives nor
		// saves. Any other value keeps the exam.
		if (OVFeatureManager.deleteOnCancel() == 1)
		{
			shouldDelete = true;
		}
		else if (OVFeatureManager.deleteOnCancel() == 2 && !isArchive() && !isSave())
		{
			shouldDelete = true;
		}

		return shouldDelete;
	}

	/*
	* Dumps the selected data so that Excel can analyse it
	*/

	public void dumpData()
	{
		// Style 0 is the database style: one shared file that is appended to, with a header row
		// only when the file is created.
		boolean databaseStyle = (OVPreferences.getDataDumpStyle() == 0);
		PrintStream out = null;
		File outFile = null;

		String fieldSep = "\t";
		String recordSep = "\n";

		try
		{
			File prevLoc = new File(OVPreferences.getExportURL().getFile());
			ExaminationStorage storage = getStorage();
			if (storage != null)
			{
				// When storage exists, the chooser starts from the series path name instead of the
				// export location.
				prevLoc = new File(storage.getSeriesPath().getName());
			}
	
			String fileName;
			if (databaseStyle)
			{
				// when using it as a database the field names are a constant
				fileName = "Measurements.xls";
			}
			else
			{
				// when using it on a per patient basis then the patient ID acts as a title
				fileName = mPatient.getID()+"_measurements.xls";
			}
			
			JFileChooser picker = new JFileChooser();
			picker.setSelectedFile(new File(prevLoc, fileName));
			picker.setFileHidingEnabled(true);
			picker.setMultiSelectionEnabled(false);
			picker.setFileSelectionMode(JFileChooser.FILES_ONLY);
			picker.setDialogType(JFileChooser.SAVE_DIALOG);
			picker.setAcceptAllFileFilterUsed(false);
	
			int rval = picker.showSaveDialog(MainFrame.getFrame());
			if (rval == JFileChooser.APPROVE_OPTION)
			{
				StringBuffer buff;
	
				outFile = picker.getSelectedFile();
				if (outFile.exists())
				{
					// database - just append as before
					if (databaseStyle)
					{
							out = new PrintStream(new FileOutputStream(outFile, true));		
					}
					// per patient - ask the user before overwriting the existing file
					else
					{
						String msg = mResBundle.getString("already_exists_Do_you",
							new Object[] { outFile.getName() });
						// If the user declines to overwrite, out stays null and nothing is
						// written.
						if (MainFrame.getFrame().userConfirms(msg))
							out = new PrintStream(new FileOutputStream(outFile));		
					}
				}
				else
				{
					out = new PrintStream(new FileOutputStream(outFile));
	
					if (databaseStyle)
					{
						buff = new StringBuffer();
		
						getMeasurements().dumpKeys(buff, fieldSep);
		
						for (int i=0; i<mViews.size(); i++)
						{
							TemplatingView view=mViews.get(i);
							view.dumpKeys(buff, fieldSep);
						}
						buff.append(recordSep);
		
						out.print(buff.toString());
					}
				}
	
				// file is opened now - record started
	
				if (out != null)
				{
					buff = new StringBuffer();
	
					String imageID = "";
					if (mViews.size() > 0)
					{
						// The record is keyed by the first view's x-ray, or by an empty ID when no
						// views exist.
						imageID = mViews.get(0).getXRay().getUniqueIdentifier();
					}
	
					buff.append(getMeasurements().dumpMeasurements(
						mPatient.getID(), imageID, fieldSep, recordSep, databaseStyle));
	
					for (int i=0; i<mViews.size(); i++)
					{
						TemplatingView view=mViews.get(i);
						buff.append(view.dumpData(fieldSep, recordSep, databaseStyle));
					}
		
					buff.append(recordSep);
					out.print(buff.toString());
				}
			}
		}
		catch (FileNotFoundException ex1)
		{
			String message = "Can't write to file";

			if (outFile != null)
			{
				message += " "+outFile.toString();
			}
			Log.reportError(message);

		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ex2)
				{}
			}
		}
	}
	
	
	/**
	 * Ends the series with the given disposal method, then closes the data panels,
	 * pops the curtain panels and clears the series.
	 * 
	 * @param disposalMethod	COMMIT, SAVE, KILL, DELETE
	 */
	
	public void endSeries(int disposalMethod)
	{	
		TimePassing passing = null;
		try
		{
			passing = new TimePassing(MainFrame.getFrame());
			passing.start();
			switch (disposalMethod)
			{
				case COMMIT:
					// The series is made read-only before save(), so the archive records a
					// committed series.
					mReadOnly = true;
					setCommittingUser(Environment.getAPI().getFullUserName());
					// When commits are inhibited, an error is shown but the series is still closed
					// and cleared below.
					if (OVPreferences.getInhibitCommit())
					{
						DranoRa.showErrorDialog(mResBundle.getString("Im_sorry_this_the"));
					}
					else
					{
						save();
					}
					break;
				
				case SAVE:
					mReadOnly = false;
					setSavingUser(Environment.getAPI().getFullUserName());
					save();
					break;
					
				case DELETE:
					if (mStorage != null)
						mStorage.deleteSeries();
					break;
				
				case KILL:
					// Nothing to dispose of
					break;
					
				default:
					// The throw happens before any panels are closed. The finally block still
					// stops the progress indicator.
					throw new IllegalArgumentException("Series.endSeries() received an unknown disposal"
										+ " code ("+disposalMethod+")");
			}
	
			MainFrame.getFrame().closeAllDataPanels();
			MainFrame.getFrame().clearWindowsMenu();
	
			JPanel curtainPanel = MainFrame.getFrame().currentCurtainPanel();
			// Pop the curtain panels down to the InBasketEditor if it is used, otherwise pop them all
			if (InBasketEditor.useInBasket() && !mMarkUnsaved)
			{
				while (curtainPanel != null && !(curtainPanel instanceof InBasketEditor))
				{
					MainFrame.getFrame().popCurtainPanel();
					curtainPanel = MainFrame.getFrame().currentCurtainPanel();
				}
			}
			else
			{
				while (curtainPanel != null)
				{
					MainFrame.getFrame().popCurtainPanel();
					curtainPanel = MainFrame.getFrame().currentCurtainPanel();
				}
			}
	
			// The storage is released as ready only after a save or commit.
			clearSeries(disposalMethod==SAVE || disposalMethod==COMMIT);

			MainFrame.getFrame().showEditorPanel();
			
			if (Environment.isQuitOnTerminateSet())
				Environment.quit();
		}
		finally
		{
			// TimePassing is stopped whatever the outcome, including exceptions from save().
			if (passing != null)
				passing.interrupt();
		}
			
	}

	/**
	 * Remove a view.
	 * @param xray The X-Ray whose view is removed
	 */

	public void removeView(XRay xray)
	{
		for (int i=0; i<mViews.size(); i++)
		{
			TemplatingView view=mViews.get(i);
			String xrayID = view.getXRay().getUniqueIdentifier();
			 if (xrayID != null)
			 {
				// Only the first view with a matching x-ray ID is removed. Views whose x-ray has
				// no ID are never matched.
				if (xrayID.equals(xray.getUniqueIdentifier()))
				{
					mViews.remove(view);
					break;
				}
			}
		}
	}
	
	

	
	
	
	
	
	
	/**
	 * The instance of this class has just been given an X-Ray identifier. The
	 * caller wants to start work on this view, so do all that is necessary
	 * to start the view, i.e. track back through the list and if it is not there
	 * then create it.
	 */

	public void startView(XRay xray)
	{		
		boolean alreadyOpen = false;
		// Opening a view locks operations. clearSeries() is what releases the lock.
		setOperationLock(true);
		
		// A view needs a prosthesis set, so a default all-ages set is created on first use.
		if (mProsthesisSetList.isEmpty())
		{
			initialiseNewProsthesisSet(new UserSelection(LifeStage.ALL));
		}
		
		// Changing images so reset tool
		
		if (0 == mViews.size())
		{
			ToolBarSystem.resetTool();
		}

		for (int i=0; i<mViews.size(); i++)
		{
			TemplatingView view=mViews.get(i);
			String xrayID = view.getXRay().getUniqueIdentifier();
			
			if (xrayID != null && xrayID.equals(xray.getUniqueIdentifier()))
			{
				alreadyOpen = true;
				setCurrentView(view);
				break;
			}
		}
		
		if (!alreadyOpen)
		{
			TemplatingView view = new TemplatingView();
			mViews.add(view);
			mDirty = true;

			// With a current view, the switch waits for listener consent. If it is refused, the
			// new view stays in the list uninitialised and is not made current.
			if (mCurrentView != null)
			{
				if (notifyCurrViewChange(LOSING_CURRENCY))
				{
					mCurrentView = view;
					view.initialise(xray, mReadOnly);
					notifyCurrViewChange(GAINED_CURRENCY);
				}
			}
			else
			{
				mCurrentView = view;
				view.initialise(xray, mReadOnly);
				notifyCurrViewChange(GAINED_CURRENCY);
			}
		}
	}

	public void openView(String viewName)
	{
	
		Toolkit.getDefaultToolkit().beep();
		Log.reportError("Series: Open view not yet implemented");
	}

	
	
	

	/**
	 * Starts editing the exam: creates the editors and shows the examination editor
	 * if they have not been created yet.
	 */

	public void edit()
	{
		// Preference values are used unless an archive restore has just supplied the flags. The
		// flag is then reset, so only the first edit() after a restore keeps the archived values.
		if (!mPreferenceSetup)
		{
			// Use the settings from OVPreferences unless the values were restored from the archive.
			mPaediatricAssessmentIncluded = OVPreferences.isPaediatricAssessmentEnabled();
			mPostOpEnabled = OVPreferences.isPostOpEnabled();
			mTraumaIncluded = OVPreferences.isTraumaEnabled();
		}
		mPreferenceSetup = false;

		// The editors are only built once per series. clearSeries() and restoreToAction() null
		// mExaminationEditor to allow a rebuild.
		if (mExaminationEditor == null)
		{
			// Source type 102 is treated specially here; its meaning is defined by PatientDetails.
			if (getPatient().getSourceType()==102)
				getPatient().setNationalIDLabel();
			
			if (getProsthesisSetList().isEmpty())
			{
				initialiseNewProsthesisSet(new UserSelection(LifeStage.ALL));
			}

			// There is always at least one set at this point, because an empty list is filled just
			// above.
			ProsthesisSet firstProsthesisSet = (ProsthesisSet)getProsthesisSetList().iterator().next();
			
			if (mExaminationEditor != null)
				mExaminationEditor.dispose();
			mExaminationEditor = new ExaminationEditor(firstProsthesisSet);
			
			if (mNotepadEditor != null)
			{
				mNotepadEditor.dispose();
				mNotepadEditor = null;
			}
			mNotepadEditor = new NotepadEditor();
			if (mRestoreCustomFields != null)
			{
				mNotepadEditor.setCustomFields(mRestoreCustomFields, mReadOnly);
			}
			
			if (mFinishEditor != null)
			{
				mFinishEditor.dispose();
				mFinishEditor=null;
			}
			mFinishEditor = new FinishEditor();
			
			MainFrame.getFrame().pushCurtainPanel(mExaminationEditor);
		}
	}
	

	
	/**
	 * Adds new images. A single directory adds the files it contains.
	 * If there is no storage yet, one is created from the images.
	 */
	
	public int addImages(List images)
	{
		int numAdded = 0;
		if (!mReadOnly)
		{
			Iterator i = null;
			
			
			// If only one item...
			if (images.size() == 1)
			{
				File file = (File)images.get(0);
				if (file != null && file.isDirectory())
				{
					File[] rawList = FileSystemView.getFileSystemView().getFiles(file, true);
					
					Vector fileList = new Vector();
					int fileCount = rawList.length;
					for (int fileN = 0; fileN < fileCount; fileN++)
					{
						if (rawList[fileN].isFile())
						{
							fileList.add(rawList[fileN]);
						}
					}
					i = fileList.iterator();
				}
				else
				{
					i = images.iterator();
				}
			}
			else
			{
				i = images.iterator();
			}
			
			
			
			if (mStorage == null)
			{
				ExaminationStorage store = ExaminationStorage.createStorage(i);
				numAdded = store.getImageCount();
				
				// A new storage is only kept if it produced images or turned out to be an archive
				// or save. Otherwise the series stays without storage and numAdded is 0.
				if (numAdded > 0 || store.isArchive() || store.isSave())
				{
					setStorage(store);
					
					if (isArchive() || isSave())
					{
						store.restoreArchive();
					}
					
					edit();
				}
			}
			else
			{
				numAdded = 0;
				while (i.hasNext())
				{
					Object curr = i.next();
					// With existing storage only File entries are offered. numAdded counts just
					// those that the storage accepted.
					if (curr instanceof File)
					{
						if (mStorage.addFile((File)curr))
						{
							numAdded ++;
						}
					}
				}
			}
	
			if (mExaminationEditor != null)
			{
				mExaminationEditor.refreshImageList(this);
			}
		}
		
		return numAdded;
	}

	public void addCurrViewChangeListener(CurrViewChangeListener listener)
	{
		mCurrViewChangeListeners.add(listener);
	}
	
	
	
// --- END MAIN SERIES METHODS ----------------------------------------------------------------------------------------
	
	
// --- START SAVE AND COMMIT METHODS ----------------------------------------------------------------------------------
	

	 /**
	 * Writes the report, the archive and the SER file of the series into its storage.
	 * 
	 * Shared by COMMIT and SAVE
	 */
	
	public void save()
	{
		// The dirty flag is cleared before anything is written, so a failed save still lets the
		// series close.
		mDirty = false;
		
		boolean archiveDone = false;
		
		// This is a fresh storage on the same path, kept apart from mStorage so that reAnalyse()
		// below sees the files that were just written.
		ExaminationStorage storage = new ExaminationStorage(getSeriesPath());
		
		if (mMarkUnsaved && getSeriesPath() != null)
		{
			getSeriesPath().markUnsaved();
		}
		
		DicomStudy study = storage.getDicomStudy();
		
		String studyUID = null;
		
		if (OVFeatureManager.generateWorklistStatus() && study.isValid())
		{
			studyUID = study.getStudy().getStudyInstanceUID();
		}
		
		// The previous output is backed up first. The backup is deleted only after the result has
		// been recognised as an archive or save.
		storage.backupSaveFiles(); 	
		
		if (OVFeatureManager.commitExportReport() && imagesCompatibleWithSaveType())
		{
			RemoteResource theReport=null;
			// This exports the Report into the Series's ExaminationStorage.
			try
			{
				ReportPanel panel = new ReportPanel();
				theReport = storage.makeReportFile(this, true);
				panel.saveReport(theReport, true);
				
				// When the report export also writes the archive, the separate archive write below
				// is skipped.
				if(OVFeatureManager.exportArchive(true))
                {
                    archiveDone=true;
                }
			}
			catch (OutOfMemoryError e)
			{
				// The partly written report is removed and the error is rethrown. Other report
				// failures are only logged, and the archive is still written.
				System.gc();
				if (theReport!=null)
					theReport.delete();
				
				Log.reportException("Report failed ",e);
				throw e;

			}
			catch(Exception e)
			{
				// Other report failures are only logged
				Log.reportException(e);
			}

		}
		
        if (!archiveDone)
        {	
            storage.saveArchive(this);
        }

		
		
		if (OVFeatureManager.writeSEROnSave())
		{
			storage.writeSERFile(true,this);
		}

		// Always reanalyses after the archive is done
		
		storage.reAnalyse();
		
		// Now if we have GOT an archive or a save then we do what is required

		if (storage.isArchive() || storage.isSave())
		{
			// delete original if required in both cases
			if ((OVFeatureManager.useOutputFolder() && shouldDeleteOnCancel())
			|| sendOnDicomNetwork())
			{
				mStorage.deleteSeries();
			}
			else
			{
				boolean rename = false;
			
				// The rename setting is compared without case. "Dicom_Only" renames only folders
				// that already hold a DICOM image or report.
				if (OVFeatureManager.getRenameOnSaveType().equalsIgnoreCase("Always"))
				{
					rename = true;
				}
				else if (OVFeatureManager.getRenameOnSaveType().equalsIgnoreCase("Dicom_Only"))
				{
					RemoteResource seriesFolder = getSeriesPath();
					if (seriesFolder != null)
					{
						if (seriesFolder.hasDcmImage() || seriesFolder.hasDcmReport())
						{
							rename = true;
						}
					}
				}
				if (rename)
				mStorage.renameSeriesFolder();	
			}
		
			if (studyUID != null)
			{
				WorklistManager wl = new WorklistManager();
				// mReadOnly is true only after a COMMIT (see endSeries()), which is what separates
				// Committed from Saved.
				if (mReadOnly)
				{
					// Creates a worklist status entry for a committed
					wl.createNewWorklistStatusEntry(studyUID, "Committed");			}
				else
				{
					// Creates a worklist status entry for a saved exam
					wl.createNewWorklistStatusEntry(studyUID, "Saved");
				}
			}
		
			storage.deleteBackedUpFiles();
			
			// Signal that new PACS data is available
		
			Environment.setPACSDataAvailable(true);
		}
	}

// --------------------- END MAIN PUBLIC METHODS ----------------------------------------------------------------------------------


// -------------------- START: ARCHIVE METHODS + PASSTHROUGH METHODS ----------------------------------------------------------------


	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		PluginClassLoader theLoader = getPluginLoader();
        if (theLoader != null)
        {
            save.setPluginClasses(filterClasses(theLoader));
        }
    
		save.writeComplexObject(this, 1000);
	}
	
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		// Archive type 2 leaves out the class table (1008).
		if (save.getArchiveType() != 2)
		{
			save.writeClasses(1008);
		}

		save.writeBoolean(mReadOnly, 1003);
		save.writeInt(mImageSeriesNumber, 1011);
		save.writeInt(mReportSeriesNumber, 1012);
		save.writeBoolean(mPaediatricAssessmentIncluded, 1015);
		save.writeBoolean(mPostOpEnabled, 1016);
		save.writeBoolean(mTraumaIncluded, 1017);
		save.writeSimpleObject(mCommittingUser, 1004);
		save.writeSimpleObject(mCommittingInstitution, 1013);
		save.writeSimpleObject(mCommittingDate, 1005);
		save.writeSimpleObject(mSavingUser, 1006);
		save.writeSimpleObject(mSavingInstitution, 1014);
		save.writeSimpleObject(mSavingDate, 1007);
		save.writeSimpleObject(mExamName, 1009);

		if (mPatient != null)
		{
			mPatient.saveObjectArchive(save);
		}
		
		if (mMeasurements != null)
		{
			mMeasurements.saveObjectArchive(save);
		}
		
		// This needs mNotepadEditor to exist, which edit() or restoreToAction() guarantees.
		CustomFields notes = getNoteFields();
		if (notes != null)
		{
			notes.saveObjectArchive(save);
		}
        
    
        // Update the prosthesis counts before the prosthesis sets are written

        Prosthesis.createProsthesisCounts(mProsthesisSetList);
        
        
		if (mProsthesisSetList != null)
		{
			mProsthesisSetList.saveObjectArchive(save);
		}
		
		if (mViews != null)
		{
			for (int i=0; i<mViews.size(); i++)
			{
				TemplatingView view=mViews.get(i);
				view.saveObjectArchive(save);
			}
		}
	}
	
	
	/** 
	 * Resets the cached restore data to its defaults and reads the series from the archive.
	 * The restored data is applied later by restoreToAction().
	 */
	
	public final void restoreObjectArchive(ObjectRestoreStream restore) throws
		OptionalDataException, ClassNotFoundException, IOException
	{
		if (mProsthesisSetList!=null)
			mProsthesisSetList.clear();
		mRestoreProcedure = null;
		mRestoreProcedureType = ProcedureType.ELECTIVE;
		mRestoreProcedureLaterality = ProcedureLaterality.NOT_SET;
		mRestoreBodyArea = BodyArea.ALL;
		mRestoreLifeStage = LifeStage.ADULT;
		mRestoreProsthesisList = new ProsthesisList();
		mRestoreUserSelections = null;
		mRestoreDBVersions = null;
		mRestoreCustomFields = null;
		// This is set back to true only if one of the flags 1015-1017 is read, so older archives
		// fall back to the preferences in edit().
		mPreferenceSetup = false;
		restore.setPluginLoader(getPluginLoader());
		// Each object read from the archive is passed back to restoreObjectArchiveData() according
		// to its class ID.
		restore.readComplexObject(this);
	}
	
	
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        // The class IDs must match the ones written by saveObjectArchiveData(). Reordering or
        // reusing an ID breaks archives that have already been written.
        switch (restore.getClassID())
        {
			case 1001:
			{
				String procName = (String)restore.readSimpleObject();
                mRestoreProcedure = Activity.getProcedureFromString(procName);
                break;
			}
            
			case 1002:
			{
				int procedureSide = restore.readInt();
                mRestoreProcedureLaterality = ProcedureLaterality.getProcedureLaterality(procedureSide);
				break;
			}
            
			case 1003:
			{
				mReadOnly = restore.readBoolean();
				break;
			}
            
			case 1004:
			{
				mCommittingUser = (String)restore.readSimpleObject();
				break;
			}
            
			case 1005:
			{
				mCommittingDate = (Date)restore.readSimpleObject();
				break;
			}
            
			case 1006:
			{
				mSavingUser = (String)restore.readSimpleObject();
				break;
			}
            
			case 1007:
			{
				mSavingDate = (Date)restore.readSimpleObject();
				break;
			}
            
			case 1008:
			{
				restore.readClasses();
				break;
			}
            
			case 1009:
			{
				mExamName = (String)restore.readSimpleObject();
				break;
			}
            
			case 1010:
			{
                // This is NOT an object - merely a string representing the database
                // version!
				String verString = (String)restore.readSimpleObject();
                // Several version strings may appear. Each one extends the array by one, and the
                // prosthesis list is rebuilt against all of the versions seen so far. For example,
                // two 1010 entries give a two-element array.
                if (mRestoreDBVersions == null)
                {
                    mRestoreDBVersions = new String[1];
                    mRestoreDBVersions[0] = verString;
                }
                else
                {
                    int length = mRestoreDBVersions.length;
                    String[] newDBVersions = new String[length+1];
                    System.arraycopy(mRestoreDBVersions, 0, newDBVersions, 0, length);
                    newDBVersions[length] = verString;
                    mRestoreDBVersions = newDBVersions;
                }
                // This replaces any list built from an earlier version string, so prostheses
                // (3000000) are only kept if they come after the last version entry.
                mRestoreProsthesisList = new ProsthesisList(mRestoreDBVersions);
				break;
			}
            
			case 1011:
			{
				mImageSeriesNumber = restore.readInt();
				break;
			}
            
			case 1012:
			{
				mReportSeriesNumber = restore.readInt();
				break;
			}
            
			case 1013:
			{
				mCommittingInstitution = (String)restore.readSimpleObject();
				break;
			}
            
			case 1014:
			{
				mSavingInstitution = (String)restore.readSimpleObject();
				break;
			}

			case 1015:
			{
				mPaediatricAssessmentIncluded = restore.readBoolean();
				mPreferenceSetup = true;	// Ensures restored value is used.
				break;
			}
			case 1016:
			{
				mPostOpEnabled = restore.readBoolean();
				mPreferenceSetup = true;	// Ensures restored value is used.
				break;
			}
			case 1017:
			{
				mTraumaIncluded = restore.readBoolean();
				mPreferenceSetup = true;	// Ensures restored value is used.
				break;
			}
	
			case 1500:
			{
				// User template selections
                mRestoreUserSelections = new UserSelections();
                // Any prosthesis that failed to load aborts the restore, and all of the failure
                // messages are joined into a single dialog and log text.
                if (mRestoreProsthesisList != null)
                {
                    if (mRestoreProsthesisList.getFaultyProstheses().size() > 0)
                    {
                        String outputDialog = "";
                        String outputLog = "";
                        Iterator i = mRestoreProsthesisList.getFaultyProstheses().iterator();
						
                        while (i.hasNext())
                        {
                            // Dialog display
							
                            ProsthesisList.ProsthesisLoadingMessage info = (ProsthesisList.ProsthesisLoadingMessage)i.next();
                            // The dialog text and the log text grow together, so testing the log
                            // length also decides the dialog separator.
                            if (outputLog.length() != 0)
                            {
                                outputDialog += "\n";
                                outputLog += "\n";
                            }
                            outputDialog += "  " + info.getDisplayMessage();
                            outputLog += info.getLogMessage();
                        }
                        String logMessage = "Error while trying to creating WIP ProsthesisList with:\n"+outputLog;
                        String displayMessage = mResBundle.getString(
                            "template_error", new Object[]{outputDialog});
						throw new RestoreHandledException(logMessage, displayMessage, true);
                    }
                    else
                    {
                        mRestoreUserSelections.restoreObjectArchive(restore);
                    }
                }
                else
                {
					String logMessage = "Error while trying to set user template selections - no saved template list found";
                    String displayMessage = mResBundle.getString("template_selections_error");
                    throw new RestoreException(logMessage, displayMessage, true);
                }
                
                break;
			}
            case 2000:
			{
				mPatient = new PatientDetails();
				mPatient.restoreObjectArchive(restore);
				break;
			}

			
			case 3000:
			{
				if (mMeasurements!=null)
				{
					mMeasurements.clear();
				}

				mMeasurements=new Measurements();
				mMeasurements.restoreObjectArchive(restore);
				break;
			}

			case 3200:
			{
				mProsthesisSetList = new ProsthesisSetList();
				mProsthesisSetList.restoreObjectArchive(restore);
				break;
			}
			
			// Views are appended in archive order. mViews is not cleared here, so the restore
			// relies on starting from an empty list.
			case 4000:
			{
				TemplatingView view = new TemplatingView();
				view.restoreObjectArchive(restore);
				mViews.add(view);
				break;
			}
			
            case 11000:
            {
                mRestoreProcedure = (Procedure)restore.makeRestoreObject();
                break;
            }
			case 11030:
			{
				// Venus Type list stuff
				
				RestoreVenusTypelist restoreTypeList = new RestoreVenusTypelist();
				restoreTypeList.restoreObjectArchive(restore);
				ProcedureType restored = ProcedureType.getProcedureType(restoreTypeList.getKey());
				// A NOT_SET key keeps the default set in restoreObjectArchive() rather than
				// overwriting it.
				if (restored != ProcedureType.NOT_SET)
				{
					mRestoreProcedureType = restored;
				}
				break;
			}
			case 11100:
			{
				// Venus Type list stuff
				
				RestoreVenusTypelist restoreTypeList = new RestoreVenusTypelist();
				restoreTypeList.restoreObjectArchive(restore);
				BodyArea restored = BodyArea.getBodyArea(restoreTypeList.getKey());
				if (restored != BodyArea.NOT_SET)
				{
					mRestoreBodyArea = restored;
				}
				break;
			}
			case 11200:
			{
				// Venus Type list stuff
				
				RestoreVenusTypelist restoreTypeList = new RestoreVenusTypelist();
				restoreTypeList.restoreObjectArchive(restore);
				LifeStage restored = LifeStage.getLifeStage(restoreTypeList.getKey());
				if (restored != LifeStage.NOT_SET)
				{
					mRestoreLifeStage = restored;
				}
				break;
			}
			
			// Procedures stored as their own classes
			case 12000:
			{
				mRestoreProcedure = new PlanningActivity.PlanningProcedure();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12001:
			{
				mRestoreProcedure = new PostOpActivity.PostOpProcedure();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12002:
			{
				mRestoreProcedure = new HumeralHeadResurfacing();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12003:
			{
				mRestoreProcedure = new TemplatingActivity.AllTemplatingProcedures();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12004:
			{
				mRestoreProcedure = new TemplatingActivity.NotImplementedProcedure();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12005:
			{
				mRestoreProcedure = new TotalHipJointReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12006:
			{
				mRestoreProcedure = new TotalKneeJointReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12007:
			{
				mRestoreProcedure = new TotalShoulderReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12008:
			{
				mRestoreProcedure = new UnicompartmentalKneeReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12009:
			{
				mRestoreProcedure = new HipResurfacing();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12010:
			{
				mRestoreProcedure = new TotalElbowReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12011:
			{
				mRestoreProcedure = new TotalAnkleReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12012:
			{
				mRestoreProcedure = new TotalWristReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12013:
			{
				mRestoreProcedure = new ElbowResurfacing();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12014:
			{
				mRestoreProcedure = new TotalFingerJointReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 12015:
			{
				mRestoreProcedure = new TotalToeJointReplacement();
				mRestoreProcedure.restoreObjectArchive(restore);
				break;
			}
			case 3000000:
			{
                String className = restore.getClassName();
                // A null result means the prosthesis class could not be made, and the user is told
                // which class and archive produced it instead of the restore failing.
                Prosthesis prosthesis = (Prosthesis)restore.makeRestoreObject();
                if (prosthesis != null)
                {
                    mRestoreProsthesisList.add(prosthesis);
                }
                else
                {
                    Environment.missingRestoreDlg(className, restore.getArchiveVersion(), 
                        restore.getApplicationName(), restore.getApplicationBuild(), 
                        restore.getApplicationVersion());
                }
				break;
			}
			case -300000:
			{
				mRestoreCustomFields = new CustomFields(false);
				mRestoreCustomFields.restoreObjectArchive(restore);
				break;
			}
            default:
				// Important that we skip objects that are not recognised so that the
				// archive is stays in-kilter
				restore.skipObject();
		}
	}




	/**
	 * Applies the cached restore data to the series: rebuilds the prosthesis sets, the views,
	 * the editors and the notes from what was read by restoreObjectArchive().
	 */
	
	

	public void restoreToAction(Object o)
	{
		if ((mStorage != null) && (mPatient != null))
		{
			// Once read-only, a series stays read-only. A series that is not read-only becomes
			// read-only when its storage cannot be edited.
			mReadOnly = mReadOnly || (mReadOnly == false && mStorage.isEditable() == false);
			
			// Reset the list of change listeners and null the editor
			mCurrViewChangeListeners = new Vector();
			
			mExaminationEditor = null;
			
			mMeasurements.restoreToAction(o);
			mPatient.restoreToAction(o);
			
			// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
			// Reinstates the structure that should exist
			// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
			
			mCurrentView = null;
            
			// Archives without a 3200 prosthesis set list get a single set built from the cached
			// procedure, laterality, life stage and body area.
			if (mProsthesisSetList.isEmpty())
			{
				UserSelection userSelection = new UserSelection(
					mRestoreProcedure,
					mRestoreProcedureType,
					mRestoreProcedureLaterality,
					mRestoreLifeStage,
					mRestoreBodyArea
				);
				// First Prosthesis Set built if we have no list
				ProsthesisSet prosthesisSet = new ProsthesisSet(mViews, userSelection);
				prosthesisSet.setProsthesisList(mRestoreProsthesisList);
				prosthesisSet.setUserSelections(mRestoreUserSelections);
				mProsthesisSetList.addProsthesisSet(prosthesisSet);
			}
			
			mProsthesisSetList.restoreToAction(mViews);
			
			// Clear the x-rays of the storage when restoring to read only, before
			// the x-rays of the views are added.
			
			if (mReadOnly)
			{
				getStorage().removeXRays();
			}
			
			if (mViews != null && mViews.size() > 0)
			{
				for (int i=0; i<mViews.size(); i++)
				{
					TemplatingView view=mViews.get(i);
					// Each view becomes current in turn, so the last view in the list ends up as
					// the current view.
					mCurrentView=view;
					view.restoreToAction(o);
					setWorkFlowStage(WORKING);
					
					// The x-ray of each view is added to the storage
					
					getStorage().addXRay(view.getXRay());
				}
				setOperationLock(true);
				
				if (mExaminationEditor!=null)
					mExaminationEditor.dispose();
				mExaminationEditor = new ExaminationEditor(mProsthesisSetList.getFirstProsthesisSet());

				if (mFinishEditor!=null)
				{
					mFinishEditor.dispose();
					mFinishEditor=null;
				}
				mFinishEditor = new FinishEditor();
			}
			
			if (mNotepadEditor != null)
			{
				mNotepadEditor.dispose();
				mNotepadEditor = null;
			}
			mNotepadEditor = new NotepadEditor();
			
			// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
			// The current values of the Custom Fields must be the values that have been restored
			// \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
			
			if (mRestoreCustomFields == null)
			{
				if (mReadOnly)
				{
					String notes = mPatient.getClearNotes();
					if (notes != null && notes.length() != 0)
					{
						mRestoreCustomFields = new CustomFields(
							mResBundle.getString("Restored_Notes_Title"), notes);
					}
					else
					{
						mRestoreCustomFields = new CustomFields(
							mResBundle.getString("No_Notes_Taken"));
					}
				}
				
			}
			else
			{
				mRestoreCustomFields.restoreToAction(o);
			}
		
			if (mRestoreCustomFields != null)
			{
				mNotepadEditor.setCustomFields(mRestoreCustomFields, mReadOnly);
			}
			
			// Restoring does not count as an edit, so the user can close without saving.
			mDirty = false;
		}
		else
		{	
			// Callers must set both the storage and the patient first. setStorage() does this
			// before it calls here.
			throw new IllegalStateException("Series & Patient must both be intialised before calling restore()");
		}
	}
	
	
	
	public String[] getRestoreDBVersions()
	{
		return mRestoreDBVersions;
	}
    
    /**
        Returns only the plugin classes whose package matches that of a prosthesis in use.
    */
    
    TreeMap filterClasses(PluginClassLoader theLoader)
    {
        // The filtered map keeps only the plugin classes whose package matches the package of a
        // prosthesis in use, so the archive carries no unrelated plugins.
        TreeMap theClasses = theLoader.getLivePluginClasses();
        TreeMap filteredClasses = new TreeMap();
        PluginClassLoader newLoader = new PluginClassLoader();
        newLoader.setLivePluginClasses(theClasses);
        Iterator entryItt = theClasses.entrySet().iterator();
        while (entryItt.hasNext())
        {
            Map.Entry entry = (Map.Entry)entryItt.next();
            String keyName = (String)entry.getKey();
            Object mapValue = entry.getValue();
            try
            {
                Class theClass = newLoader.findClass(keyName);
                String className = theClass.getName();
                int dotIndex = className.lastIndexOf('.');
                // A name without a dot is compared as a whole, as if it were the package.
                String classPackage = (dotIndex > -1)? className.substring(0, dotIndex): className;
                Iterator setItt = getProsthesisSetList().iterator();
                while (setItt.hasNext())
                {
                    ProsthesisSet ps = (ProsthesisSet)setItt.next();
                    Iterator prosthesisItt = ps.getProsthesisList().iterator();
                    while (prosthesisItt.hasNext())
                    {
                        Prosthesis prosthesis = (Prosthesis)prosthesisItt.next();
                        String prosthesisName = prosthesis.getClass().getName();
                        dotIndex = prosthesisName.lastIndexOf('.');
                        String prosthesisPackage = (dotIndex > -1)?
                            prosthesisName.substring(0, dotIndex): prosthesisName;
                        if (classPackage.equals(prosthesisPackage))
                        {
                            filteredClasses.put(keyName, mapValue);
                            break;
                        }
                    }
                }
            
            }
            /*
                A class that cannot be found is left out of the filtered classes.
            */
            
            catch (ClassNotFoundException e)
            {
            }
            catch (NoClassDefFoundError e)
            {
            }
    
        }
    
        return filteredClasses;
    }
    
    
    public boolean usesRecord(TemplateDBRecord dbRec)
    {
        boolean inUse = false;
        Iterator setItt = getProsthesisSetList().iterator();
        while (setItt.hasNext())
        {
            ProsthesisSet ps = (ProsthesisSet)setItt.next();
            // Every set is checked. The result is true if any set uses the record.
            if (ps.getUserSelections().hasComponentRecord(dbRec))
            {
                inUse = true;
            }
        }
        return inUse;
    }
    
    
	
// -------------------- END: ARCHIVE METHODS AND PASSER METHODS ----------------------------------------------------------------


// -------------------- START: NOTIFICATION METHODS ----------------------------------------------------------------------------


		
	public void removeXRayFiles()
	{
		if (mViews != null && mViews.size() > 0)
		{
			for (int i=0; i<mViews.size(); i++)
			{
				mViews.get(i).removeXRayFiles();
			}
		}
	}
	

	/**
	 * Sets the current state of the workflow machine. Places in the code change our progress round
	 * the workflows states.
	 * 
	 * @param stage	EXAMINATION, WORKING, FINISH, NOTEPAD, NONE
	 */
	public void setWorkFlowStage(int stage)
	{
		mWorkFlowStage = stage;
	}
	
	/**
	 * 
	 * @return	the current position in the workflow process
	 */
	public int getWorkFlowStage()
	{
		return mWorkFlowStage;
	}
	
	/**
	 * sets mEditingIdle; it is set to true when the Series is cleared.
	 * @param idle
	 */
	public void setEditingIdle(boolean idle)
	{
		mEditingIdle = idle;
	}
	
	/**
	 * 
	 * @return mEditingIdle
	 */
	public boolean getEditingIdle()
	{
		return mEditingIdle;
	}
	
	
	
    public boolean isOperationLocked()
		{
			// A read-only series is always locked, whatever the operation lock says.
			return mOperationLocked || getReadOnly();
		}
    
    public boolean imagesCompatibleWithSaveType()
    {
       
        boolean compatible = true;

        // For DICOM export formats the save is compatible only when the series folder already
        // holds a DICOM image. With no series path it is not compatible.
        if (OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM")
			|| OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM_COLOR")
			|| OVFeatureManager.getExportImageFormat(true).equalsIgnoreCase("DICOM_COLOR_RAW"))
		{
			compatible = false;
			RemoteResource seriesRes=getSeriesPath();
			if (seriesRes!=null)
			{
				seriesRes.analyseResource(true);
				if (seriesRes.hasDcmImage())
					compatible=true;
			}
		}
        return compatible;
    }

    
	public void setCopyItem(DisplayListItem copyItem)
	{
		mCopyItem = copyItem;
	}
	
	public DisplayListItem getCopyItem()
	{
		return mCopyItem;
	}
	
	public void setCopyScale(ScalingModel copyScale)
	{
		mCopyScale = copyScale;
	}
	
	public ScalingModel getCopyScale()
	{
		return mCopyScale;
	}
	
	
	
// -------------------- START: PRIVATE METHODS ----------------------------------------------------------------------------

	/**
	 * Notifies the current view change listeners that the current view is being lost
	 * or has been gained.
	 * 
	 * @param changeType LOSING_CURRENCY or GAINED_CURRENCY
	 * @return	the result of the last listener's losingCurrency() call, false otherwise
	 */
	private boolean notifyCurrViewChange(int changeType)
	{
		// Every listener is told about the change, but only the last listener's losingCurrency()
		// answer is returned. With no listeners registered this returns false, so callers that
		// need a LOSING_CURRENCY approval will not switch views.
		boolean changeView=false;
		Iterator i = mCurrViewChangeListeners.iterator();

		while (i.hasNext())
		{
		
			switch (changeType)
			{
				// At the loosing state
				case LOSING_CURRENCY:
				{
					// Each call overwrites the previous answer, so an earlier listener's refusal
					// can be outweighed by a later listener's consent.
					changeView=((CurrViewChangeListener) i.next()).losingCurrency();
				}
				break;
				// At the gained state
				case GAINED_CURRENCY:
				{
					((CurrViewChangeListener) i.next()).gainedCurrency();
				}
				break;
				default:
				{
					throw new IllegalArgumentException("Series.notifyCurrViewChange("+changeType+"): Unknown change type.");
				}
			}
		}
		return changeView;
	}
	
	
    /**
        Adds a new Prosthesis Set to the series with the specified Exam Selection.
    */
    
    public ProsthesisSet initialiseNewProsthesisSet(UserSelection userExamSelection)
    {
        ProsthesisSet ps = new ProsthesisSet(mViews, userExamSelection);
        mProsthesisSetList.addProsthesisSet(ps);
        return ps;
    }

    public ProsthesisSetList getProsthesisSetList()
    {
        return mProsthesisSetList;
    }

	private void clearSeries(boolean ready)
	{
		try
		{
			// The storage must be unlocked before mStorage is nulled below, because unlock() reads
			// it.
			unlock(ready);

			mExamName=null;
			mPatient = null;
			mStorage = null;
			mViews.clear();
			mMeasurements.clear();
			
			mReadOnly = false;
			mTempXRays = false;
			
			mCommittingUser = "";
			mCommittingInstitution = null;
			mCommittingDate = null;
			mSavingUser = "";
			mSavingInstitution = null;
			mSavingDate = null;
			
			if (mExaminationEditor != null)
			{
				mExaminationEditor.dispose();
				mExaminationEditor = null;
			}
			
			if (mCurrentView!=null)
			{
				mCurrentView.dispose();
				mCurrentView=null;
			}
			
			if (mNotepadEditor != null)
			{
				mNotepadEditor.dispose();
				mNotepadEditor = null;
			}
			mRestoreCustomFields = null;
			
			if (mFinishEditor != null)
			{
				mFinishEditor.dispose();
				mFinishEditor = null;
			}
			
			mCurrViewChangeListeners.clear();
			mProsthesisSetList.clear();
			
			mDirty = false;
			mImageSeriesNumber = -1;
			mReportSeriesNumber = -1;
			mMarkUnsaved = false;
			mImageSeriesUID = null;
			mOperationLocked = false;
			mSendOnDicomNetwork = false;

			setWorkFlowStage(NONE);
			setEditingIdle(true);
		}
		catch(Throwable throwable)
		{
			// Reset the fields without the clean up calls
		
			Log.reportException("Exception generated during Series close down.",throwable);
			// If any disposal call fails, the fields are reset without calling dispose() again,
			// and initialise() installs fresh lists.
			forceClearSeries();
		}
		
	}
	
	private void forceClearSeries()
	{
		mExamName=null;
		mPatient = null;
		mStorage = null;
		mReadOnly = false;
		mTempXRays = false;
		
		mCommittingUser = "";
		mCommittingInstitution = null;
		mCommittingDate = null;
		mSavingUser = "";
		mSavingInstitution = null;
		mSavingDate = null;

		mExaminationEditor = null;
		mCurrentView = null;
		mNotepadEditor = null;
		mRestoreCustomFields = null;
		mFinishEditor = null;
		
		mDirty = false;
		mImageSeriesNumber = -1;
		mReportSeriesNumber = -1;
		mMarkUnsaved = false;
		mImageSeriesUID = null;
		mOperationLocked = false;
		mSendOnDicomNetwork = false;
		mWorkFlowStage = NONE;
		mEditingIdle = true;

		// New containers are created instead of clearing the old ones, because clearing may be
		// what failed.
		initialise();
	}
	
    public void unlock(boolean ready)
    {
       
        RemoteResource resource=null;
        if (mStorage!=null)
            resource=mStorage.getSeriesPath();
        if (resource != null)
		{
            // With an output folder, the source folder is always released as not ready, and only
            // the exam output carries the ready and unsaved flags.
            if (OVFeatureManager.useOutputFolder())
            {
                resource.stopUsing(false, false);
                RemoteResource examOut = RemoteServices.getExamOutput(resource);
                examOut.stopUsing(ready, mMarkUnsaved);
            }
            else
            {
                resource.stopUsing(ready, mMarkUnsaved);
            }
		}
    }
	
// -------------------- END: PRIVATE METHODS ----------------------------------------------------------------------------
	
	
	


}
