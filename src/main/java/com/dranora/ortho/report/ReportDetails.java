package com.dranora.ortho.report;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.customfields.CustomFields;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.customfields.data.CustomFieldSection;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.gui.prosthesis.ProsthesisSetMessages;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisInformation;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.MedicalImage;
import com.dranora.ortho.series.PatientDetails;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.series.XRay;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ReportDetails 
{
	// Class to create the report details.
	// Patient, user, xray, planning result, prosthesis
	// and notes sections are all written by this.
	
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.report.ResBundle");
	
	private static NumberFormat mFmt = NumberFormat.getNumberInstance();
	
	private static String NO_VIEW_TEXT = mResBundle.getString("Extra_measurements");
	
	public static boolean buildReport(ReportContent content, boolean addNotes, boolean saving)
	{
		// Use the current series to generate the report text,
		// and only create the notes section if flag is explicitly set by caller.
		
		Series currSeries = Series.getCurrentSeries();
		// Returns false when there is no current series or it has no patient, without writing
		// anything.
		if (currSeries == null || currSeries.getPatient() == null)
		{
			// No point when no patient is available.
			return false;
		}
		// A null content is replaced by a fresh pane, so the report is still built even though the
		// caller never sees the result.
		if (content == null)
		{
			// Create a temporary content.
			content = new ReportContentPane();
		}
		return buildReport(currSeries, content, addNotes, saving);
	}
	public static boolean buildReport(Series series, ReportContent content, boolean addNotes, boolean saving)
	{
		// Use the series to generate the report text,
		// and only create the notes section if flag is explicitly set by caller.
		
		if (series == null || series.getPatient() == null || content == null)
		{
			// No point when no patient is available.
			// No place to put output.
			return (content != null);
		}
		
		// The sections are written in a fixed order: title, date, patient, user, views, shared
		// measurements, prosthesis sets and then optional notes.
		content.appendHeading(OVFeatureManager.getReportTitle(), ReportContent.MAIN_HEAD);
		content.appendDataLine(mResBundle.getString("Report_Date"), LocaleFactory.getInstance().getDateInstance().format(new Date()));
		
		// Write the patient details first.
		
		content.appendHeading(mResBundle.getString("Patient_Details"), ReportContent.HEADER_1);
		writePatientReport(series.getPatient(), content);
		
		// Write the user details of the series.
		
		content.appendHeading(mResBundle.getString("User_Details"), ReportContent.HEADER_1);
		writeUserReport(series, content);
		
		// Step through all of the views that are present in the series.
		
		content.appendHeading(mResBundle.getString("Xrays"), ReportContent.HEADER_1);
		writeViewReports(series, content);
		
		// Other planning results
		// This information is that shared by multiple or all views.
		
		content.appendHeading(mResBundle.getString("Planning_Results"), ReportContent.HEADER_1);
		writeMeasurementReport(series.getMeasurements(), series.getViewList(), content);
		
		// Step through each of the prosthesis sets in the series.
		
		Iterator prosthesisSetItt = series.getProsthesisSetList().iterator();
		while (prosthesisSetItt.hasNext()) /* for each prosthesis set */
		{
			ProsthesisSet prosthesisSet = (ProsthesisSet) prosthesisSetItt.next();
			writeProsthesisSetReport(prosthesisSet, content, saving);
		}
		
		// The notes are presented only when requested by the caller.
		
		if (addNotes)
		{
			//
			// Notes
			//
			content.appendHeading(mResBundle.getString("Additional_Notes"), ReportContent.HEADER_1);
			
			writeNotesReport(series, content);
		}
			
		//
		// Prize 
		//

		writePrize(series, content);
			
		// Notifying success or failure of this process.
	    
		return (content != null);
	}
	private static void writeNotesReport(Series series, ReportContent content)
	{
		boolean fieldsAdded = false;
		
		//
		// Write notes to the report.
		//
		
		CustomFields fields = series.getNoteFields();
		
		// Notes are written only when fields exist, are not empty and are flagged for output;
		// otherwise the no notes message is written instead.
		if (fields != null && !fields.isEmpty() && fields.shouldOutputNotes())
		{
			//
			// Get the report title, content will generate 
			// a report title if one is not set here.
			//
			
			String title = fields.getDisplayTitle();
			
			if (title != null)
			{
				content.appendDataLine(mResBundle.getString("customFieldTitle"), 
															mResBundle.getString("customFieldData", new Object[] {title}));
			}
			
			//
			// Enumerate the sections, building up 
			// and output each in turn.
			//
			
			Iterator i = fields.getIterator();
			while (i.hasNext())
			{
				CustomFieldSection section = (CustomFieldSection) i.next();
				String sectionLabel = section.getLabel();
				
				//
				// Enumerate the entries, building up 
				// an output for each in turn.
				//
				
				Vector entryList = new Vector();
				Iterator e = section.getEntriesIterator();
				while (e.hasNext())
				{
					CustomFieldEntry entry = (CustomFieldEntry) e.next();
					String entryLabel = entry.getLabel();
					String entryPost  = entry.getPostLabel();
					// A missing post label becomes an empty string so that it can be placed in the
					// formatted entry.
					if (entryPost == null)
					{
						entryPost = "";
					}
					String entryValue = entry.getValue();
					
					// Entries without a value are dropped. A null label selects the format that
					// holds only the value and post label.
					if (entryValue != null)
					{
						if (entryLabel != null)
						{
							entryList.add(mResBundle.getString("customFieldEntry", new Object[] {entryLabel, entryValue, entryPost}));
						}
						else
						{
							entryList.add(mResBundle.getString("customFieldEntry2", new Object[] {entryValue, entryPost}));
						}
					}
				}
				
				// Sections whose entries were all dropped produce no output and do not count
				// towards fieldsAdded.
				if (entryList.size() > 0)
				{
					 String[] entries = new String[entryList.size()];
					 entries = (String[]) entryList.toArray(entries);
					 
					// Output the entries.
					 
					if (sectionLabel == null)
					{
						content.appendParagraph(entries);
					}
					else
					{
						content.appendDataLine(sectionLabel, entries);
					}
					 
					 // Some content has been created.
					 
					 fieldsAdded = true;
				}
			} // while
		} // if notes not empty
		
		//
		// Add a message to say that there are no notes.
		//
		
		if (!fieldsAdded)
		{
			content.appendParagraph(mResBundle.getString("NOcustomFields"));
		}
	}
	public static String getReportHeader()
	{
		// Return a header from this report if one if required.
		// This returns a formatted string for a page header displaying
		// user selected patient details, as set by the preferences.
		
		Series currSeries = Series.getCurrentSeries();
		return getReportHeader(currSeries);
	}
	public static String getReportHeader(Series currSeries)
	{
		// Return a header from this report if one if required.
		// This returns a formatted string for a page header displaying
		// user selected patient details, as set by the preferences.
		
		StringBuffer header = new StringBuffer();
		
		if (currSeries != null)
		{
			PatientDetails patient = currSeries.getPatient();
			int patientDetailLevel = OVPreferences.getPatientDetails();
			
			if (patient != null)
			{
				// Detail level 2 hides the patient entirely and shows the report title instead.
				// Level 1 adds name and date of birth after the ID, and any other level shows the
				// ID only.
				if (patientDetailLevel != 2)
				{
					header.append(mResBundle.getString("Patient_"));
					
					String id = patient.getID();
					if (id != null && id.length() > 0)
					{
						header.append(id + "    ");
					}
					
					if (patientDetailLevel == 1)
					{
						String name = patient.getClearName();
						if (name != null && name.length() > 0)
						{
							header.append(name + "     ");
						}
						
						String dob = patient.getClearDOB();
						if (dob != null && dob.length() > 0)
						{
							header.append(mResBundle.getString("DOB_") + dob + "     ");
						}
					}
				}
				else
				{
					header.append(OVFeatureManager.getReportTitle());
				}
			}
		}
		
		return header.toString();
	}
	private static void writePatientReport(PatientDetails patient, ReportContent content)
	{
		// Add the patient details to the content.

		String reportItem = null;
		int patientDetailLevel = OVPreferences.getPatientDetails();
		
		// Detail level 2 replaces all patient data with a single suppression message. Level 1
		// writes the full record, and any other level writes the ID only.
		if (patientDetailLevel == 2)
		{
			content.appendParagraph(mResBundle.getString("Patient_Details_Suppressed"));
		}
		else
		{
			// A missing ID is reported as unknown rather than omitted, so the ID line is always
			// present when details are shown.
			reportItem = patient.getID();
			if (reportItem == null)
			{
				reportItem = mResBundle.getString("Unknown");
			}
			content.appendDataLine(mResBundle.getString("ID"), reportItem);
			
			//
			// Additionally write out the rest of the data,
			// only if the preferences allow it.
			//
			
			if (patientDetailLevel == 1)
			{
				reportItem = patient.getClearName();
				if (reportItem == null)
				{
					reportItem = mResBundle.getString("Unknown");
				}
				content.appendDataLine(mResBundle.getString("Name"), reportItem);
				
				reportItem = patient.getClearDOB();
				if (reportItem == null)
				{
					reportItem = mResBundle.getString("Unknown");
				}
				
				content.appendDataLine(mResBundle.getString("Date_of_Birth"), reportItem);
				
				reportItem = patient.getClearNationalID();
				if (reportItem == null)
				{
					reportItem = mResBundle.getString("Unknown");
				}
				
				content.appendDataLine(patient.getNationalIDLabel(), reportItem);
				
				reportItem = patient.getClearGender();
				if (reportItem == null)
				{
					reportItem = mResBundle.getString("Unknown");
				}
				
				content.appendDataLine(mResBundle.getString("Gender"), reportItem);
				
				// Unlike the other fields, empty or null notes produce no line at all.
				reportItem = patient.getClearNotes();
				if (reportItem != null && reportItem.length() > 0)
				{
					content.appendDataLine(mResBundle.getString("Notes"), reportItem);
				}
			}
		}
	}
	private static void writeUserReport(Series currSeries, ReportContent content)
	{
		// Add the user details to the content.
		
		SimpleDateFormat fmt = new SimpleDateFormat();
		
		// Get the dates.
		
		Date commitDate = currSeries.getCommitDate();
		Date saveDate   = currSeries.getSaveDate();
		
		//
		// Generate the author info.
		//
		
		content.appendDataLine(mResBundle.getString("Report_Generated_by"), 
								new String[] {currSeries.getTemplatingUser(),
											  mResBundle.getString("at_", new Object[] {currSeries.getTemplatingInstitution()})});
		// Committed details take precedence over saved details, and nothing is written when
		// neither date is set.
		if (commitDate != null)
		{
			content.appendDataLine(mResBundle.getString("Committed_by"), 
					new String[] {currSeries.getCommittingUser(),
								  mResBundle.getString("at_", new Object[] {currSeries.getCommittingInstitution()}),
								  mResBundle.getString("on_", new Object[] {fmt.format(commitDate)})});
		}
		else if (saveDate != null)
		{
			content.appendDataLine(mResBundle.getString("Saved_by"), 
					new String[] {currSeries.getSaveUser(),
								  mResBundle.getString("at_", new Object[] {currSeries.getSaveInstitution()}),
								  mResBundle.getString("on_", new Object[] {fmt.format(saveDate)})});
		}
	}
	private static void writeViewReports(Series s, ReportContent content)
	{
		// Write out the details for all of the views in the series.
		
		if (!s.hasViewedXrays())
		{
			content.appendParagraph(mResBundle.getString("No_views_were"));
		}
		else
		{
			TemplatingViewList views = s.getViewList();
			
			// Create an output section for each templating view in the list.
			
			for (int i = 0; i < views.size(); i++)
			{
				TemplatingView view = views.get(i);
				
				String xrayNameHead = view.getXRay().getReference();

				// References longer than 38 characters are split over two level 3 headings, the
				// first holding exactly 38 characters and the second the remainder.
				if (xrayNameHead.length() > 38)
				{
					// Too long for one line...
					// Split into two parts, 38 on first
					// and the rest on second.
					
					content.appendHeading(xrayNameHead.substring(0, 38), ReportContent.HEADER_2);
					content.appendHeading(xrayNameHead.substring(38), ReportContent.HEADER_2);
				}
				else
				{
					// Ok for a single line.
					
					content.appendHeading(xrayNameHead, ReportContent.HEADER_2);
				}
				
				ImageDrawPad pad = null;
				ScalingModel scale = null;
				
				if (!view.isScaled())
				{
				    content.appendParagraph(mResBundle.getString("This_x_ray_has_not"));
				}
				else
				{
					// The pad and scaling model are fetched only for scaled views; they stay null
					// otherwise, which later suppresses the size lines and the screenshot.
					pad = view.getXRayFrame().getImagePad();
					scale = pad.getScalingModel();
					if (!scale.scaledByMarker())
					{
						content.appendParagraph(mResBundle.getString("Warning_approx_measures"));
					}
				}
			
				//
				// View data
				//
				
				// Write out the view details
				content.appendDataLine(mResBundle.getString("XRay_View"), view.getCurrentXrayProjectionString());
				
				// A measuring side ID of 0, or one equal to the template side, means there is no
				// separate measuring side, so only the planning side is shown.
				if (view.getMeasuringSideID() == 0 || view.getTemplateSideID() == view.getMeasuringSideID())
				{
					// No separate measuring side,
					// so only the planning side is written.
					if (view.getTemplateSide() != null)
					{
						content.appendDataLine(mResBundle.getString("Planning_Side"), view.getTemplateSide());
					}
				}
				else
				{
					// Sides are different, so only the measuring side is written.
					content.appendDataLine(mResBundle.getString("Measuring_Side"), view.getMeasuringSide());
				}
				
				// Write out the scaling and report details.
				
				MedicalImage imgD = view.getXRay().getImageDetails();
				writePresentationReport(imgD, content);
				
				// Image size, magnification and the screenshot are written only for views whose
				// pad and scaling model were obtained above.
				if (pad != null && scale != null)
				{
					UDimension imageSize = scale.getImageSizeMM();
					
					String w = Measurements.formatMMValue(imageSize.width);
					String h = Measurements.formatMMValue(imageSize.height);
					String widthMsg  = mResBundle.getString("width", new Object[] {w});
					String heightMsg = mResBundle.getString("height", new Object[] {h});
					
					content.appendDataLine(mResBundle.getString("Xray_image_size"), 
							               new String[] {widthMsg, heightMsg});
					
					double oversizeRatio = scale.getOversizeRatio();
					
					// A NaN ratio means the scaled size and magnification cannot be derived, so
					// both lines are written as unknown rather than printing NaN.
					if (new Double(oversizeRatio).isNaN())
					{
						content.appendDataLine(mResBundle.getString("Scaled_x_ray_size"), mResBundle.getString("Unknown"));
						content.appendDataLine(mResBundle.getString("Percent_Magnification"), mResBundle.getString("Unknown"));
					}
					else
					{
						// The scaled size is the raw image size multiplied by the oversize ratio,
						// e.g. 430 mm wide at a ratio of 0.8 gives 344 mm.
						w = Measurements.formatMMValue(imageSize.width * oversizeRatio);
						h = Measurements.formatMMValue(imageSize.height * oversizeRatio);
						widthMsg  = mResBundle.getString("width", new Object[] {w});
						heightMsg = mResBundle.getString("height", new Object[] {h});
						content.appendDataLine(mResBundle.getString("Scaled_x_ray_size"), 
				                               new String[] {widthMsg, heightMsg});
						
						// The percentage is the inverse of the oversize ratio, rounded to the
						// nearest whole number. A ratio of 0.8 gives 100 / 0.8 + 0.5 = 125.5,
						// reported as 125%.
						int percentOversize = (int) (100. / oversizeRatio + 0.5);
				
						content.appendDataLine(mResBundle.getString("Percent_Magnification"), 
											   percentOversize + "%");
					}
					
					// Add the image to the screenshot list.
					
					content.addScreenshot(pad);
				}
			} // next view
		}
	}
	private static void writeMeasurementReport(Measurements m, TemplatingViewList templatingViews, ReportContent content)
	{
		// Write out the individual measurements for the series.
		// The extra pass after the last view covers measurements without a view.
		
		boolean measurementAdded = false;
		// mFmt is shared and static, so these settings persist for every later user of it.
		mFmt.setMinimumFractionDigits(0);
		mFmt.setMaximumFractionDigits(0);
		
		// The view list is passed in by the caller and should come from the same series as the
		// measurements.
		
		// The loop runs one step past the last view; on that extra pass view stays null, so
		// measurements not tied to any view are written under NO_VIEW_TEXT.
		for (int t = 0; t <= templatingViews.size(); t++)
		{
			TemplatingView view = null;
			if (t < templatingViews.size())
			{
				// Get the specified view.
				view = templatingViews.get(t);
			}
			
			if (!m.hasMeasurements(view))
			{
				// No measurements for this view.
				continue;
			}
			
			// Write out a view's worth of measurements.
			// Set the view title.
			
			String viewTitle = NO_VIEW_TEXT;
			
			if (view != null)
			{
				XRay xray = view.getXRay();
				if (xray != null)
				{
					viewTitle = xray.getReference();
				}
			}
			
			// Write out the view title.
			
			content.appendHeading(viewTitle, ReportContent.HEADER_3);
				
			Iterator w = MeasurementLaterality.getIterator();
			while (w.hasNext())
			{
				MeasurementLaterality laterality = (MeasurementLaterality) w.next();
			
				Iterator i = m.getMeasurementKeys().iterator();
				while (i.hasNext())
				{
					MeasurementKey key = (MeasurementKey) i.next();
				
					if (!m.isHidden(key, laterality, view))
					{
					    String label = m.getReportLabel(key, laterality, view);
					    String value = m.getReportValue(key, laterality, view);
					    
					    if (label != null && value != null)
					    {
					    	// Valid data.
					    	// List the details required.
					    	
					    	if (laterality == MeasurementLaterality.LEFT ||
					    		laterality == MeasurementLaterality.RIGHT)
					    	{
					    		// Output the laterality too.
					    		
					    		label = mResBundle.getString("measurement_label", new Object[] {label, laterality.toString()});
					    	}
					    	
					    	content.appendDataLine(label, value);
						    measurementAdded = true;
					    }
					}
				}
			}
		} // next view
		
		if (!measurementAdded)
		{
			content.appendParagraph(mResBundle.getString("No_measurements_taken"));
		}
	}
	private static void writePresentationReport(MedicalImage imgD, ReportContent content)
	{
		// Save the presentation information.
		
		// WL and WWs scaled to the dicom range.
		
		double win = imgD.getWindowWidth();
		double ctr = imgD.getWindowCenter();
		// Window width and centre are held as fractions and are multiplied by the maximum pixel
		// value to report them in the image's own range. A width of 0.5 with a maximum of 4095 is
		// reported as 2047, since the cast truncates.
		int realWin = (int) (win * imgD.getMaxPixInt());
		int realLev = (int) (ctr * imgD.getMaxPixInt());
		
		String widthMsg  = mResBundle.getString("width", new Object[] {String.valueOf(realWin)});
		String centerMsg = mResBundle.getString("center", new Object[] {String.valueOf(realLev)});
		
		content.appendDataLine(mResBundle.getString("Window"), new String[] {widthMsg, centerMsg});
		
		if (imgD.getNegate())
		{
			content.appendDataLine(mResBundle.getString("Greyscale_Sense"), mResBundle.getString("Negated"));
		}
		
		content.appendDataLine(mResBundle.getString("Image_Orientation"), imgD.getOrientationReport());
	}
	private static void writeProsthesisSetReport(ProsthesisSet prosthesisSet, ReportContent content, boolean saving)
	{
		//
		// Description section
		//
				
		UserSelection userSelection = prosthesisSet.getUserSelection();
		
		Procedure procedure = userSelection.getProcedure();
		String procedureName = null;
		if (procedure != null && procedure != Procedure.NOT_SET)
		{
			procedureName = procedure.toLocaleString();
		}
		else
		{
			procedureName = mResBundle.getString("None");
		}
					
		BodyArea area = userSelection.getBodyArea();
		String areaName = mResBundle.getString("Not_Set");
		// Unlike procedure and laterality, the area is not checked for null before it is compared
		// and converted.
		if (area != BodyArea.NOT_SET)
		{
			areaName = area.toString();					
		}
		
		ProcedureLaterality pl = userSelection.getProcedureLaterality();
		String procedureLaterality;
		if (pl != null && pl != ProcedureLaterality.NOT_SET)
		{
			procedureLaterality = pl.toString(); 
		}
		else
		{
			procedureLaterality = mResBundle.getString("Not_Set");
		}
		
		content.appendHeading(prosthesisSet.getName(), ReportContent.HEADER_1);
		
		content.appendDataLine(mResBundle.getString("Procedure_planned"), procedureName);
		content.appendDataLine(mResBundle.getString("Body_Area"), areaName);
		content.appendDataLine(mResBundle.getString("Procedure_Side"), procedureLaterality);
		
		// Write messages from the prosthesis selection itself.
		
		Iterator s = prosthesisSet.getProsthesisSetMessages().iterator();
		while (s.hasNext())
		{
			ProsthesisSetMessages messages = (ProsthesisSetMessages) s.next();
			
			// For the selection, display sub-items in the summary area.
			
			Vector messageList = messages.getMessages();
			Iterator m = messageList.iterator();
			while (m.hasNext())
			{
				// Get the data out.
				ProsthesisSetMessages.MessageData data = (ProsthesisSetMessages.MessageData) m.next();
				
				content.appendDataLine(data.getLabel(), data.getValue());
			}
		}
		
		//
		// Data section
		//
		
		boolean foundSome = false;
		
		Iterator i = prosthesisSet.getProsthesisList().iterator();
		while (i.hasNext()) /* for each prosthesis class */
		{
			Prosthesis curr = (Prosthesis) i.next();
			
			// Save the prosthesis title and system output.
			
			content.appendHeading(curr.getReportTitle(), ReportContent.HEADER_2);
			
			// If the item has been changed, indicate this fact.
			
			ProsthesisInformation restoredInfo = curr.getRestoredProsthesisInformation();
			if (restoredInfo != null)
			{
				content.appendParagraph(mResBundle.getString("Prosthesis_Changed"));
			}
			
			writeProsthesisReport(curr, content, saving);
			
			foundSome = true;
		}
		
		// A set with no prostheses still gets its heading and description, followed by a message
		// that none were selected.
		if (!foundSome)
		{
			content.appendParagraph(mResBundle.getString("No_prostheses_were"));
		}
	}
	private static void writeProsthesisReport(Prosthesis pros, ReportContent content, boolean saving)
	{
		//
		// Generate the report using the report items
		// supplied by the prosthesis.
		//
		
		Vector list = pros.getReport();
		Iterator i = list.iterator();
		while (i.hasNext())
		{
			Object item = i.next();
			// Entries in the list that are not ReportItem instances are skipped without output.
			if (item instanceof ReportItem)
			{
				// Add it to the report.
				
				ReportItem r = (ReportItem) item;
				String label = r.getLabel();
				String value = r.getValue();
				int    type  = r.getType();
				
				// The split is applied only when saving; on screen the label and value always
				// share one line.
				if (saving)
				{
					// Ensure than the length of the
					// written name and value does not 
					// exceed the paragraph length limit.
					
					if (label.length() > 60)
					{
						// The label alone is over the limit.
						// Write out two lines.
						
						content.appendDataLine("", label, type);
						if (value.length() > 0)
						{
							content.appendDataLine("", value, type);
						}
					}
					else
					{
						content.appendDataLine(label, value, type);
					}
				}
				else
				{
					content.appendDataLine(label, value, type);
				}
			}
		}
	}
	private static void writePrize(Series s, ReportContent content)
	{
		//
		// Prize container. Not used.
		//
	}
}
