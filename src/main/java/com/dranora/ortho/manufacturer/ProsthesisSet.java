/*
 * Holds the prostheses chosen for one procedure, together with the user's per-prosthesis
 * selections, the exam selection, a lazily built properties object and optional data records keyed
 * by data key. Adding or removing a prosthesis also adds or removes its templates in the template
 * panel of every templating view, but only while this set is in the current series' prosthesis set
 * list. A change to the body-laterality property, seen through the observer callback, refreshes
 * every prosthesis template in every view. Saving writes the name record 3211 and then delegates
 * to each part, and restoring dispatches each record by class ID. restoreToAction must then supply
 * the view list that the template code depends on.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.Side;
import com.dranora.gui.propertiesdialog.PropertyEntry;
import com.dranora.gui.propertiesdialog.types.BodyLateralityPropertyType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.gui.prosthesis.ProsthesisSetMessages;
import com.dranora.ortho.orthopad.TemplatePanel;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.series.UserSelections;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ProsthesisSet implements DranoRaArchivable, Observer {

	private ProsthesisList mProsthesisList;							// Main listing of prostheses in set
	private UserSelections mUserTemplateSelections;					// User selections for prostheses in set.
	private UserSelection mUserExamSelection;						// Application selections for the set 
	private TemplatingViewList mTemplatingViewList;					// List of templating views associated with the set 
	private String mName;											// Identifier name for the set 
	private ProsthesisSetProperties mProperties;							// Properties for the set.
	/**
	 * A TreeMap holds at most one record per key, so keys must be mutually comparable, and the map
	 * iterates in sorted key order, which also fixes the order in which records are saved.
	 */
	private TreeMap mProsthesisData;									// Optional data associated with the prosthesis set 
	
	/**
	 * This is the laterality last applied to the templates, and it is not archived. It starts as
	 * IPSILATERAL, so a template refresh happens only when the property later holds a different
	 * value.
	 */
	private transient BodyLaterality tLaterality; 
				
	/**
	 * The view list and exam selection are shared with the caller and not copied, so this set
	 * works directly on the live views.
	 */
	public ProsthesisSet(TemplatingViewList views, UserSelection us) {
		mTemplatingViewList = views;
		mUserExamSelection = us;
		mName = "";
		mProsthesisList = new ProsthesisList();
		mUserTemplateSelections = new UserSelections();
		mProsthesisData = new TreeMap();
		tLaterality = BodyLaterality.IPSILATERAL; 
	}

	/**
	 * This constructor leaves the view list null, so template-touching methods such as clear and
	 * dispose need restoreToAction to supply the views first.
	 */
	public ProsthesisSet() {
		mName = "";
		mProsthesisList = new ProsthesisList();
		mUserTemplateSelections = new UserSelections();
		mUserExamSelection = new UserSelection();
		mProsthesisData = new TreeMap();
		tLaterality = BodyLaterality.IPSILATERAL;
	}
	
	/**
	 * The properties are built on first use through the overridable setupProperties hook, which
	 * must assign mProperties or this throws. Initialisation then sets the default laterality. The
	 * nested call to getProperties inside updateFromProperties sees the field as non-null, so it
	 * does not recurse.
	 */
	public ProsthesisSetProperties getProperties() {
		if(mProperties == null) {
			setupProperties();
			if(mProperties == null) throw new IllegalStateException("ProsthesisSet.getProperties() Properties not setup");
			initialiseProperties();
		}
		return mProperties;
	}
	
	protected void setupProperties() {
		mProperties = new ProsthesisSetProperties(this);
	}
	
	protected void initialiseProperties() {
		mProperties.setEntry(ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY, BodyLaterality.IPSILATERAL, false);
		// Because tLaterality already starts as IPSILATERAL, this call records the default without
		// refreshing any templates.
		updateFromProperties(null, null);
	}
	
	public void setProcedure(Procedure procedure) {
		// The procedure must not be null. Its localised text becomes the set name, and the
		// properties are created as a side effect.
		String procedureName = procedure.toLocaleString();
		setName(procedureName);
	}
	
	/**
	 * Setting the name also forces the properties into existence, so that their name entry is kept
	 * in step with mName.
	 */
	public void setName(String name) {
		mName = name;
		getProperties().updateName(name, name);
	}
	
	public String getName() {
		return mName;
	}
	
	public void update(Observable obs, Object obj) {
		updateFromProperties(obs, obj);
	}
	
	/**
	 * The new laterality is compared with the last applied value, and templates are refreshed only
	 * when they differ. A refresh calls updateProsthesisTemplates once for each view and each
	 * prosthesis, so 2 views with 3 prostheses give 6 calls. With no view list the new value is
	 * still recorded, so a later change is measured against it.
	 */
	public void updateFromProperties(Observable obs, Object obj) {
		if(getProperties() != null) {
			PropertyEntry oldEntry = null;
			if(obj instanceof PropertyEntry)
				oldEntry = (PropertyEntry)obj;
			BodyLaterality laterality = BodyLateralityPropertyType.getValue(getProperties(), ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY);
			if(laterality != tLaterality) {
				tLaterality = laterality;
				if(mTemplatingViewList != null) {
					int numViews = mTemplatingViewList.size();
					Iterator prosthesisItt;
					for(int v = 0; v < numViews; v++) {
						prosthesisItt = mProsthesisList.iterator();
						while(prosthesisItt.hasNext()) {
							// Update templates laterality to match
							mTemplatingViewList.get(v).updateProsthesisTemplates(
									(Prosthesis)prosthesisItt.next(), true);							
						}
					}
				}
			}
		}						
	}
	
	public boolean isDataPresent(ProsthesisData.ProsthesisDataKey key) {
		return getProsthesisData(key) != null;
	}
	
	/**
	 * A record whose key is null is ignored. A record whose key is already present replaces the
	 * old record.
	 */
	public void addProsthesisData(ProsthesisData data) {
		// Replace any old data of same key
		ProsthesisData.ProsthesisDataKey key = data.getKey();
		if(key != null)
			mProsthesisData.put(key, data);
	}
	
	/**
	 * The TreeMap key set is a live view, so removing from the returned set also removes the
	 * records.
	 */
	public Set getProsthesisDataKeySet() {
		return mProsthesisData.keySet();
	}
	
	public ProsthesisData getProsthesisData(ProsthesisData.ProsthesisDataKey key) {
		return (ProsthesisData)mProsthesisData.get(key);
	}
	
	/**
	 * getTemplatingSide - Side of subject involved in procedure and for this templating view.  
	 * 
	 * @param view the view to test
	 * @return the side.
	 */
	public Side getTemplatingSide(TemplatingView view) {
		// The side comes only from the exam selection's procedure laterality and is resolved
		// through Side.getSide with false.
		return Side.getSide(mUserExamSelection.getProcedureLaterality(), false);
	}
	
	/**
	 * isContralateralToView - this procedure is contralateral to the view.  
	 * 
	 * @param view the view to test
	 * @return true if the procedure is on the opposite side to the view.
	 */
	public boolean isContralateralToView(TemplatingView view) {
		// The result depends only on the set's laterality property: CONTRALATERAL gives true and
		// any other value gives false.
		boolean contralateral = false;
		if(getProperties() != null) {
			contralateral = BodyLateralityPropertyType.getValue(getProperties(), ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY) == BodyLaterality.CONTRALATERAL;
		}
		return contralateral;
	}
	
	
	/**
	 * getUserSelections - get the selections of the user to this prosthesis set
	 * 
	 * @return the selections as made by the user
	 */
	public UserSelections getUserSelections() {
		return mUserTemplateSelections;
	}
	
	public void setUserSelections(UserSelections us) {
		mUserTemplateSelections = us;
	}
	
	public UserSelection getUserSelection() {
		return mUserExamSelection;
	}
	
	public ProsthesisList getProsthesisList() {
		return mProsthesisList;
	}

	public void setProsthesisList(ProsthesisList list) {
		mProsthesisList = list;
	}

	public ProcedureLaterality getProcedureLaterality() {
		return mUserExamSelection.getProcedureLaterality();
	}

	/**
	 * A duplicate is only logged and is still added, so the list can hold it twice and templates
	 * are made for it again in each view.
	 */
	public void addProsthesis(Prosthesis newProsthesis) {
		// Check to see that the prosthesis is not already in the Set prior to addition. 
		if(mProsthesisList.contains(newProsthesis))
			DebugUtils.println("ProsthesisSet.addProsthesis() " + "addition of a duplicate prosthesis! " + newProsthesis);
		
		// Add and make the templates in each templating view
		mProsthesisList.add(newProsthesis);
		TemplatingView view;
		// When the set is not in the current series' list, only the list changes. Each view then
		// receives every template that makeAllTemplates builds for that view.
		if(Series.getCurrentSeries().getProsthesisSetList().contains(this)) {
			int numViews = mTemplatingViewList.size();
			for(int viewCount = 0; viewCount < numViews; viewCount++) {
				view = mTemplatingViewList.get(viewCount);
				Vector templatesToAdd;
				TemplatePanel templatePanel;
				templatePanel = view.getXRayFrame().getImagePad().getContentsPanel().getTemplatePanel();
				templatesToAdd = newProsthesis.makeAllTemplates(view);
				Iterator i = templatesToAdd.iterator();
				while(i.hasNext()) {
					templatePanel.addElement((ProsthesisTemplate)i.next());
				}
			}
		}
	}
	
	/**
	 * A prosthesis that is not in the set is logged but still goes through the whole removal.
	 * Templates are matched by identity against pt.getProsthesis().
	 */
	public void removeProsthesis(Prosthesis oldProsthesis) {
		// Check to see that the prosthesis is in the Set prior to removal
		if(!mProsthesisList.contains(oldProsthesis)) {
			String prosthesisSource = " unknown";
			DebugUtils.println("ProsthesisSet.removeProsthesis() " + "removal of a prosthesis that is not in the Set! (of " + prosthesisSource + " origin) " + oldProsthesis);
		}

		if(Series.getCurrentSeries().getProsthesisSetList().contains(this)) {
			int numViews = mTemplatingViewList.size();
			TemplatingView view;
			ProsthesisTemplate pt;
			DisplayList templateDisplayList;
			Object displayListItem;
			TemplatePanel templatePanel;
			Vector templatesToDispose = new Vector();
			for(int viewCount = 0; viewCount < numViews; viewCount++) {
				view = mTemplatingViewList.get(viewCount);
				// Get all the prosthesis templates
				templatePanel = view.getXRayFrame().getImagePad().getContentsPanel().getTemplatePanel();
				templateDisplayList = templatePanel.getDisplayList();
				Iterator i = templateDisplayList.iterator();
				// The same vector is reused for each view, so it is emptied before that view is
				// scanned.
				templatesToDispose.clear();
				while(i.hasNext()) {
					displayListItem = i.next();
					if(displayListItem instanceof ProsthesisTemplate) {
						pt = (ProsthesisTemplate)displayListItem;
						if(oldProsthesis == pt.getProsthesis())
							templatesToDispose.add(pt);
					}
				}
				i = templatesToDispose.iterator(); 			// Prevent a concurrent modification exception
				while(i.hasNext()) {
					pt = (ProsthesisTemplate)i.next();
					templateDisplayList.remove(pt);
					pt.dispose();
				}
			}
		}

		// Selection records are deleted, the prosthesis is removed from the list and disposed, and
		// the displays are refreshed, all whether or not the set is in the current series.
		mUserTemplateSelections.deleteProsthesisRecords(oldProsthesis);
		mProsthesisList.remove(oldProsthesis);
		oldProsthesis.dispose();
		
		Series.getCurrentSeries().updateViewDisplays();
	}

	public void addAll(ProsthesisList pl) {
		Iterator i = pl.iterator();
		while(i.hasNext()) {
			addProsthesis((Prosthesis)i.next());
		}
	}
	
	/**
	 * This removes every template belonging to any prosthesis in the set from each view, then
	 * deletes the selection records and disposes each prosthesis before emptying the list. It
	 * dereferences the view list without a check, so the views must be set.
	 */
	private void clearProsthesisList() {
		int numViews = mTemplatingViewList.size();
		TemplatingView view;
		ProsthesisTemplate pt;
		DisplayList templateDisplayList;
		Object displayListItem;
		TemplatePanel templatePanel;
		Vector templatesToRemoveFromView = new Vector();
		for(int viewCount = 0; viewCount < numViews; viewCount++) {
			view = mTemplatingViewList.get(viewCount);
			// Get all the prosthesis templates
			templatePanel = view.getXRayFrame().getImagePad().getContentsPanel().getTemplatePanel();
			templateDisplayList = templatePanel.getDisplayList();
			Iterator i = templateDisplayList.iterator();
			templatesToRemoveFromView.clear();
			while(i.hasNext()) {
				displayListItem = i.next();
				if(displayListItem instanceof ProsthesisTemplate) {
					pt = (ProsthesisTemplate)displayListItem;
					if(mProsthesisList.contains(pt.getProsthesis()))
						templatesToRemoveFromView.add(pt);
				}
			}
			i = templatesToRemoveFromView.iterator(); 			// Prevent a concurrent modification exception
			while(i.hasNext()) {
				pt = (ProsthesisTemplate)i.next();
				// Each template's lock entry is set to "false" before the template is removed and
				// disposed.
				pt.getProperties().setEntry(TemplateProperties.ENTRY_KEY_LOCK, "false", false);
				templateDisplayList.remove(pt);
				pt.dispose();
			}
		}
		Prosthesis prosthesis;
		Iterator i = mProsthesisList.iterator();
		while(i.hasNext()) {
			prosthesis = (Prosthesis)i.next();
			mUserTemplateSelections.deleteProsthesisRecords(prosthesis);
			prosthesis.dispose();
		}
		mProsthesisList.clear();
		
		Series.getCurrentSeries().updateViewDisplays();
	}
	
	/**
	 * The prosthesis list is cleared first because clearProsthesisList still needs the view list
	 * and selections, which are nulled later. Once disposed, most methods here dereference null
	 * fields.
	 */
	public void dispose() {
		if(mProsthesisList != null) {
			clearProsthesisList();
			mProsthesisList = null;
		}
		if(mUserExamSelection != null){
			mUserExamSelection.clear();
			mUserExamSelection = null;
		}
		if(mUserTemplateSelections != null) {
			mUserTemplateSelections.clearSelection();
			mUserTemplateSelections = null;
		}
		if(mProperties != null) {
			mProperties.dispose();
			mProperties = null;
		}
		if(mProsthesisData != null) {
			mProsthesisData.clear();
			mProsthesisData = null;
		}
		
		mTemplatingViewList = null;
	}
	
	/**
	 * Unlike dispose, clear keeps the properties, the view list and every field object, so the set
	 * can be reused.
	 */
	public void clear() {
		clearProsthesisList();

		if(mUserTemplateSelections != null)
			mUserTemplateSelections.clearSelection();
		
		if(mUserExamSelection != null)
			mUserExamSelection.clear();
		
		if(mProsthesisData != null) {
			mProsthesisData.clear();
		}
	}
	
	// Saving & Restoring the prosthesis set
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// The set is written under class ID 3210. The name record 3211 written below matches the
		// case that restoreObjectArchiveData reads.
		save.writeComplexObject(this, 3210);
	}
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeSimpleObject(mName, 3211);
		mProsthesisList.saveObjectArchive(save);
		mUserTemplateSelections.saveObjectArchive(save);
		mUserExamSelection.saveObjectArchive(save);
		// Properties are written only if they were ever created. When they are absent, a restored
		// set builds them lazily on first use.
		if(mProperties != null) mProperties.saveObjectArchive(save);
		
		// Data records are saved in the sorted key order of the TreeMap.
		Iterator i = mProsthesisData.keySet().iterator();
		while(i.hasNext()) {
			ProsthesisData.ProsthesisDataKey key = (ProsthesisData.ProsthesisDataKey)i.next();
			ProsthesisData data = (ProsthesisData)mProsthesisData.get(key);
			data.saveObjectArchive(save);
		}
	}
	
	public void restoreObjectArchive(ObjectRestoreStream restore) throws java.io.OptionalDataException, java.lang.ClassNotFoundException, java.io.IOException {
		restore.readComplexObject(this);
	}
	
	/**
	 * Each archived record is routed to its part by class ID, and any unrecognised ID is skipped
	 * rather than failing the restore.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws java.io.OptionalDataException, java.lang.ClassNotFoundException, java.io.IOException {
		switch(restore.getClassID()) {
		case 3220 :
			mProsthesisList.restoreObjectArchive(restore);
			break;
		case 1500 :
			mUserTemplateSelections.restoreObjectArchive(restore);
			break;
		case 1550 :
			mUserExamSelection.restoreObjectArchive(restore);
			break;
		case 3211 :
			mName = (String)restore.readSimpleObject();
			break;
		case 10015 :
			// Fresh properties get the IPSILATERAL default first and the archived values then
			// overwrite it. The set registers as an observer only after the values are loaded.
			mProperties = new ProsthesisSetProperties();
			initialiseProperties();
			mProperties.restoreObjectArchive(restore);
			mProperties.addObserver(this);
			break;
		case 5010100 :
			// Only hip joint data records are recognised here, and addProsthesisData stores each
			// one under its key.
			HipJointProsthesisData data = new HipJointProsthesisData();
			data.restoreObjectArchive(restore);
			addProsthesisData(data);
			break;
		default :
			restore.skipObject();
			break;
		}
	}
	
	/**
	 * The argument must be a TemplatingViewList, or the cast throws ClassCastException. The same
	 * object goes to the prosthesis list, while the properties receive this set.
	 */
	public void restoreToAction(Object o) {
		mTemplatingViewList = (TemplatingViewList)o;
		if (mProsthesisList != null)
			mProsthesisList.restoreToAction(o);
		if (mProperties != null)
			mProperties.restoreToAction(this);
	}
	
	public void restoreProperties(){
		if(mProperties != null) 
		{
			mProperties.restoreProperties();
			// The observers are notified so that they can re-read the restored values. For this
			// set, that means a laterality change is applied to its templates.
			mProperties.notifyObservers();
		}
	}

	/**
	 * An empty vector is returned when the list has been disposed; otherwise the list's own result
	 * is returned.
	 */
	public Vector getFaultyProstheses() {
		Vector faultyProstheses = new Vector();
		if(mProsthesisList != null)
			faultyProstheses = mProsthesisList.getFaultyProstheses();
		return faultyProstheses;
	}
	
	public Vector getChangedProstheses() {
		Vector changedProstheses = new Vector();
		if(mProsthesisList != null)
			changedProstheses = mProsthesisList.getChangedProstheses();
		return changedProstheses;
	}
	
	/**
	 * Ties from the user comparator are broken by hash code, so distinct prostheses are not merged
	 * in sorted sets. For example, equal prostheses with hash codes 10 and 20 compare as -1. Equal
	 * hash codes still give 0.
	 */
	public static class ProsthesisComparator implements Comparator {
		private ProsthesisItemList.ProsthesisUserComparitor PROSTHESIS_COMPARITOR = new ProsthesisItemList.ProsthesisUserComparitor();
		
		public int compare(Object o1, Object o2) {
			int comparison = PROSTHESIS_COMPARITOR.compare((Prosthesis)o1, (Prosthesis)o2); 
			if(comparison == 0) {
				comparison = Integer.compare(o1.hashCode(), o2.hashCode());
			}
			return comparison;
		}
	}
	
	public TreeSet getProsthesisSetMessages() {
		// Null message objects are skipped, and messages that the panel comparator ranks as equal
		// collapse into one entry of the TreeSet.
		TreeSet prosthesisSetMessages = new TreeSet(new ProsthesisSetMessages.PanelComparator());
		Iterator prosthesisItt = getProsthesisList().iterator();
		while (prosthesisItt.hasNext()) {
			Prosthesis prosthesis = (Prosthesis) prosthesisItt.next();
			ProsthesisSetMessages messages = prosthesis.getProsthesisSetMessages();
			if(messages != null) {
				prosthesisSetMessages.add(messages);
			}
		}
		return prosthesisSetMessages;
	}

}
