/*
 * Keeps the prosthesis sets of the current series in insertion order and ties them to the display
 * and the archive. Adding a set puts the templates of all its prostheses on the template panel of
 * each view that has an X-ray frame. Queries work out the body side per view from all sets and
 * find the set that owns a prosthesis. Saving writes each set in list order, restoring rebuilds
 * the sets one record at a time, and restoreToAction then replays each set and reports prostheses
 * that failed to load or have changed. dispose drops the list itself and ends the object's use,
 * while clear empties it and keeps it usable.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.archive.RestoreHandledException;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.TemplatePanel;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ProsthesisSetList implements DranoRaArchivable
{
	private static final OVResourceBundle mResBundle = 
		OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

	/**
	 * Raw list of ProsthesisSet objects in insertion order; it may hold the same set more than
	 * once, since adding a duplicate is only logged.
	 */
	private ArrayList mProsthesisSets = new ArrayList();
	
	/** Default constructor */
	public ProsthesisSetList()
	{
		
	}
		

	/**
	 * Adds a given ProsthesisSet to this ProsthesisSetList.
	 * A ProsthesisSet contains a group of related Prostheses.
	 */
	public void addProsthesisSet(ProsthesisSet ps)
	{
		// A duplicate is only reported to the debug output and is still added, so its templates
		// are placed on every view a second time.
		if (mProsthesisSets.contains(ps))
		{
			DebugUtils.println("ProsthesisSetList.addProsthesisSet() "
				+ "addition of a duplicate ProsthesisSet! "
				+ ps);
		} // if
		mProsthesisSets.add(ps);
		
        // A set with no prostheses is stored but adds nothing to any view.
        if (ps.getProsthesisList().size() > 0)
		{
			Series series = Series.getCurrentSeries();
	        TemplatingViewList viewList = series.getViewList();		
    	    int numViews = viewList.size();
	    	for (int viewCount = 0; viewCount < numViews; viewCount++)
		    {
			    // Get the view and add the templates of all prostheses to it
				//
    	        TemplatingView view = viewList.get(viewCount);
				// Views without an X-ray frame get no templates, because the template panel is
				// reached through that frame.
				if (view != null && view.getXRayFrame() != null)
				{
				    TemplatePanel templatePanel =
					    view.getXRayFrame().getImagePad().getContentsPanel().
						    getTemplatePanel();
				    Iterator prosthesisItt =
					    ps.getProsthesisList().iterator();
					while (prosthesisItt.hasNext())
					{
					    Prosthesis prosthesis =	(Prosthesis)prosthesisItt.next();
						Vector templatesToAdd = prosthesis.makeAllTemplates(view);
						Iterator templateItt = templatesToAdd.iterator();
					    while(templateItt.hasNext())
						{
					        templatePanel.addElement(
								(ProsthesisTemplate)templateItt.next());
						} // while (templateItt.hasNext()
					} // while (prosthesisItt.hasNext())
				    // The view is redrawn once, after the templates of all prostheses in the set
				    // are on its panel.
				    view.updateDisplay(true);
			    } // if (view != null)
		    } // for (int viewCount = 0; viewCount < numViews; viewCount++)
		} // if (ps.getProsthesisList.size() > 0)
	} // addProsthesisSet()
	
	/**
	 * This method computes the side of the body that is relevent to the
	 * given TemplatingView.
	 * Depending on the selection of prostheses on all of the ProsthesisSets
	 * this can return "left" or "right", "both" or "neither".
	 */
	public MeasurementLaterality[] getCurrentTemplateSide(TemplatingView view)
	{
		Iterator prosthesisSetItt = mProsthesisSets.iterator();
		// Each set adds one laterality, and the set collapses repeats; for example, three sets
		// that all give LEFT leave one entry.
		Set measurementLats = new HashSet();
		while(prosthesisSetItt.hasNext())
		{
			ProsthesisSet ps = (ProsthesisSet) prosthesisSetItt.next();
			measurementLats.add(
				MeasurementLaterality.getMeasurementLaterality(
					ps.getUserSelection().getProcedureLaterality(),
					ps.isContralateralToView(view)));
		} // while(prosthesisSetItt.hasNext())
		
		MeasurementLaterality[] laterality = null;
		// With one distinct value the result is that value's singleton array, and LEFT plus RIGHT
		// gives the shared LEFT_AND_RIGHT array. Any other case, such as an empty list or three
		// values, falls through to a plain array of the set's contents in hash order, which is
		// zero-length for no sets.
		if (measurementLats.size() == 1)
		{
			laterality = ((MeasurementLaterality) (measurementLats.iterator().next())).getSingletonArray();
		}
		else if (measurementLats.size() == 2 && 
			measurementLats.contains(MeasurementLaterality.LEFT) &&
			measurementLats.contains(MeasurementLaterality.RIGHT)) 
		{
			laterality = MeasurementLaterality.LEFT_AND_RIGHT;  
		}
		if (laterality == null)
		{
	        laterality = new MeasurementLaterality[measurementLats.size()];
		    laterality = (MeasurementLaterality[]) measurementLats.toArray(laterality);		
		}
		return laterality;		
	} // getCurrentTemplateSide()
	
	/** This method finds the ProsthesisSet for the given Prosthesis */
	public ProsthesisSet getProsthesisSetForProsthesis(Prosthesis prosthesis)
	{
		ProsthesisSet prosthesisSet = null;
		Iterator i = mProsthesisSets.iterator();
		while (i.hasNext())
		{
			ProsthesisSet ps = (ProsthesisSet) i.next();
			// The first set in list order that holds the prosthesis wins; null is returned when no
			// set holds it.
			if (ps.getProsthesisList().contains(prosthesis))
			{
				prosthesisSet = ps;
				break;
			} // if
		} // while (i.hasNext())
		return prosthesisSet;
	} // getProsthesisSetForProsthesis()
	
	
	/**
	 * Deletes the given ProsthesisSet.  
	 * All templates for the given ProsthesisSet are deleted also.
	 */
    public void deleteProsthesisSet(ProsthesisSet ps)
    {
    	// The set is disposed even when it is not in this list; that case is only logged.
    	ps.dispose();
    	if (!mProsthesisSets.contains(ps))
    	{
    		DebugUtils.println("ProsthesisSetList.deleteProsthesisSet() "
    				+ "ProsthesisSet is not in list! "
    				+ ps);    		
    	} // if
    	// Only the first occurrence is removed, so a set that was added twice stays in the list
    	// once.
    	mProsthesisSets.remove(ps); 
    } // deleteProsthesisSet()
    
    public boolean contains(ProsthesisSet prosthesisSet)
    {
    	return mProsthesisSets.contains(prosthesisSet);
    }
    
	public Iterator iterator()
	{
		return mProsthesisSets.iterator();
	}

	public int size()
	{
		return mProsthesisSets.size();
	}

	public boolean isEmpty()
	{
		return mProsthesisSets.isEmpty();
	}
		
	
	/** Remove all prostheses, prosthesis sets, and empty this list */
	public void dispose()
	{
		if (mProsthesisSets != null)
		{
			Iterator i = mProsthesisSets.iterator();
			while (i.hasNext())
			{
				ProsthesisSet ps = (ProsthesisSet) i.next();
				ps.clear();
			}
			// Each set is cleared before the reference is dropped; the null check makes a second
			// call do nothing.
			mProsthesisSets = null;
		} // if (mProsthesisSets != null)
	} // dispose()
	
	/** 
	 * Clears the ProsthesisSetList without setting mProsthesisSets to null.
	 * This lets you then use mProsthesisSets again afterwards.
	 */
	public void clear()
	{
	    Iterator i = mProsthesisSets.iterator();
		while (i.hasNext())
		{
			ProsthesisSet ps = (ProsthesisSet) i.next();
			ps.dispose();
		}
		// Sets are disposed first and then the same list object is emptied, so later adds keep
		// working.
		mProsthesisSets.clear();
	} // clear()
	
	public ProsthesisSet getFirstProsthesisSet()
	{
		ProsthesisSet ps = null;
		Iterator i = mProsthesisSets.iterator();
		// No hasNext check is made, so on an empty list the iterator's next throws
		// NoSuchElementException.
		ps = (ProsthesisSet) i.next();
		return ps;
	} // getFirstProsthesisSet()
	
	
// DranoRaArchivable interface
	
	public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
	{
		// The list is written under class ID 3200; its contents come from saveObjectArchiveData,
		// which writes each set in list order.
		save.writeComplexObject(this, 3200);
	}
	
	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException
	{
		Iterator i = mProsthesisSets.iterator();
		while (i.hasNext())
		{
			ProsthesisSet ps = (ProsthesisSet) i.next();
			ps.saveObjectArchive(save);
		} // while (i.hasNext())
	} // saveObjectArchiveData()

	public void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException
		{
			restore.readComplexObject(this);
		}

	
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException
	{
		// Each record read back is dispatched by class ID. A 3210 record becomes a new set that
		// reads its own data, restores its properties and is appended, so archive order is kept.
		// Any other record is skipped, so archives that hold other records still load.
		switch(restore.getClassID())
		{
			case 3210:
				ProsthesisSet ps = new ProsthesisSet();
				ps.restoreObjectArchive(restore);
				ps.restoreProperties();
				mProsthesisSets.add(ps);
				break;

			default:
				restore.skipObject();
				break;
		} // switch

	} // restoreObjectArchiveData()

	public void restoreToAction(Object action)
	{
		Vector faultyProstheses = new Vector();
		Vector changedProstheses = new Vector();
		Iterator setItt  = iterator();
		while (setItt.hasNext())
		{
			ProsthesisSet ps = (ProsthesisSet)setItt.next();
			ps.restoreToAction(action);
			// Messages from every set are gathered before anything is reported, so every set is
			// replayed even when an earlier one has faults.
			faultyProstheses.addAll(ps.getFaultyProstheses());
			changedProstheses.addAll(ps.getChangedProstheses());
		} // while (setItt.hasNext())
		if (faultyProstheses.size() > 0)
		{
			String outputDialog = "";
			String outputLog = "";
			Iterator i = faultyProstheses.iterator();
			while (i.hasNext())
			{
				ProsthesisList.ProsthesisLoadingMessage info =
					(ProsthesisList.ProsthesisLoadingMessage)i.next();
				// A separator is added only after earlier text, so two messages give "  A\n  B"
				// for the dialog and "a\nb" for the log.
				if (outputLog.length() > 0)
				{
					outputDialog += "\n";
					outputLog += "\n";
				} // if
				outputDialog += "  " + info.getDisplayMessage();
				outputLog += info.getLogMessage();
			} // while (i.hasNext())
			String logMessage = "Error while trying to creating WIP "
				+ "ProsthesisList with:\n"
				+ outputLog;
			String displayMessage =
				mResBundle.getString("template_error",
						new Object[] { outputDialog } );
			// When any prosthesis is faulty the method ends here with this exception, and the
			// changed-prosthesis message below is not shown.
			throw new RestoreHandledException(logMessage, displayMessage,
								true);			
		} // if (faultyProstheses.size() > 0)
		if (changedProstheses.size() > 0)
		{
			String outputDialog = "";
			Iterator i = changedProstheses.iterator();
			while (i.hasNext())
			{
				ProsthesisList.ProsthesisLoadingMessage info =
					(ProsthesisList.ProsthesisLoadingMessage)i.next();
				if (outputDialog.length() > 0)
				{
					outputDialog += "\n";
				} // if
				outputDialog += "  " + info.getDisplayMessage();
			} // while (i.hasNext())
			String displayMessage =
				mResBundle.getString("template_has_changed",
						new Object[] { outputDialog } );
			// Changed prostheses are only shown to the user as an error message, and the method
			// then returns normally.
			MainFrame.getFrame().showErrorMessage(displayMessage);						
		} // if (changedProstheses.size() > 0)
	} // restoreToAction()
		
	
} // class ProsthesisSetList
