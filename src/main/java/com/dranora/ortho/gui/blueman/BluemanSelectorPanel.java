package com.dranora.ortho.gui.blueman;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.layouts.VerticalFlowLayout;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.selectors.TemplateSelectable;
import com.dranora.ortho.gui.selectors.TemplateSelectorButtonPanel;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.ProsthesisProperties;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A TemplateSelectable panel that allows selection of procedures graphically.
 */
public class BluemanSelectorPanel extends JPanel implements TemplateSelectable {
	//===============================================================================================================
	// STATIC
	//---------------------------------------------------------------------------------------------------------------
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.blueman.ResBundle");
	//===============================================================================================================
	// INSTANCE
	//---------------------------------------------------------------------------------------------------------------
	//-----
	// Global
	//-----
	private ProsthesisSet mProsthesisSet;
	private BluemanDisplayPanel mOperationSelector;
	private BluemanOVModelAdaptor mBluemanModel;
	private TemplateSelectorButtonPanel mProductPanel;
	private BluemanChangeListener mListener;
	private BluemanReselectionNotifier mReselectionNotifier;
	private int mHelpKey = 0;

	//===============================================================================================================
	// CONSTRUCTORS
	//---------------------------------------------------------------------------------------------------------------
	/**
	 * Creates new BluemanSelectorPanel for the procedure selection.
	 * @param prosthesisSet - ProsthesisSet that needs to keep track of the selections.
	 * @param step - Start index to be used for the panel.
	 * @param helpKey - Key to be used for help requests.
	 */
	public BluemanSelectorPanel(final ProsthesisSet prosthesisSet, int step, final int helpKey) {
		//-----
		// Initialize all data members
		//-----
		mReselectionNotifier = new BluemanReselectionNotifier();
		mHelpKey = helpKey;
		mListener = new BluemanChangeListener(this, mReselectionNotifier);

		//=====
		// Initialize the data members
		//=====
		mProsthesisSet = prosthesisSet;

		//-----
		// Create the layout manager for the input panel
		//-----
		setLayout(new VerticalFlowLayout(0, 0, 0, true, false));

		//=====
		// Create panel to contain the operation selection blueman
		//=====
		final JPanel operationPanel = new JPanel();
		// BoxLayout axis 0 is X_AXIS, so the blueman and anything later added to this panel sit
		// side by side.
		operationPanel.setLayout(new BoxLayout(operationPanel, 0));
		// The step number is post-incremented here and again for the template border, so a start
		// of 2 titles the panels step 2 and step 3.
		operationPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle
				.getString("step_Select_Procedure", new Object[] { new Integer(step++) })));
		operationPanel.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(mHelpKey));

		//-----
		// Create the Blueman.
		//-----
		mBluemanModel = new BluemanOVModelAdaptor();
		// Create the BluemanView
		mOperationSelector = new BluemanDisplayPanel(mBluemanModel, prosthesisSet.getUserSelection().getLifeStage());

		//-----
		// Add the top-level panels to the interior panel
		//-----
		mOperationSelector.setToolTipText(mResBundle.getString("Select_the_operation"));
		mOperationSelector.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(mHelpKey));
		// Only events named "bluemanprocedureselect" reach the listener; the display panel must
		// fire under exactly this name or selections are never copied into the user selection.
		mOperationSelector.addPropertyChangeListener("bluemanprocedureselect", mListener);
		operationPanel.add(mOperationSelector);

		//-----
		// Create a ButtonPanel
		//-----
		mProductPanel = new TemplateSelectorButtonPanel(this, null);

		//-----
		// Create the Title Border and reference the mProductPanel
		//-----
		final JPanel templateSelectorPanel = new JPanel();
		templateSelectorPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("step_Select_template",
				new Object[] { new Integer(step++) })));
		templateSelectorPanel.add(mProductPanel);

		//-----
		// Place all the components within the main panel
		//-----
		add(operationPanel);
		add(templateSelectorPanel);
	}

	//===============================================================================================================
	// METHODS
	//---------------------------------------------------------------------------------------------------------------
	/**
	 * Disposes of the resources used by this object.
	 */
	public void dispose() {
		//-----
		// Release the resources used by the data members
		//-----
		if (mOperationSelector != null) {
			// The listener is detached before the display panel is disposed so no late property
			// event can reach a listener whose prosthesis set is about to become null.
			mOperationSelector.removePropertyChangeListener(mListener);
			mOperationSelector.dispose();
			mOperationSelector = null;
		}
		if (mReselectionNotifier != null) {
			// Observers are dropped here; addObserver or removeObserver after dispose fails
			// because the notifier reference is then null.
			mReselectionNotifier.deleteObservers();
			mReselectionNotifier = null;
		}
		if (mProductPanel != null) {
			mProductPanel.dispose();
			mProductPanel = null;
		}
		mProsthesisSet = null;
		mListener = null;
		// After dispose every field used by the public methods is null, so the panel must not be
		// reused.
		removeAll();
	}

	//===============================================================================================================
	// TEMPLATE SELECTABLE
	//---------------------------------------------------------------------------------------------------------------
	/**
	 * Set the <code>Prosthesis</code> (product) that is selected.
	 * <p>
	 * implements <code>TemplateSelectable</code> interface
	 * @param prosthesisItem ProsthesisItem that is selected.
	 * @exception IllegalStateException
	 *              thrown when the prosthesisItem.getProsthesis() fails
	 * @see com.dranora.ortho.gui.selectors.TemplateSelectable#setCurrentProsthesis(ProsthesisItem)
	 */
	public void setCurrentProsthesis(final ProsthesisItem prosthesisItem) {
		// A null item is ignored without error.
		if (prosthesisItem != null) {
			try {
				/*
				 * If there is already a prosthesis for this kind in the list, then
				 * remove it. This is because the connection with the deselect
				 * event.
				 */
				final String prosthesisType = prosthesisItem.getProsthesisName();
				// This set is the same instance the listener holds, so changes here decide which
				// prostheses the next procedure change strips from the prosthesis set.
				final Set procedureProsthesiss = mListener.getProcedureProsthesiss();
				// Only the first prosthesis with a matching name is replaced; the break also stops
				// iteration immediately after the removal, so the iterator is not advanced past a
				// structural change.
				final Iterator i = mProsthesisSet.getProsthesisList().iterator();
				while (i.hasNext()) {
					final Prosthesis currentProsthesis = (Prosthesis) i.next();
					if (currentProsthesis.getProsthesisName().equals(prosthesisType)) {
						mProsthesisSet.removeProsthesis(currentProsthesis);
						procedureProsthesiss.remove(currentProsthesis);
						break;
					}
				}

				// Now add the prosthesis
				mProsthesisSet.addProsthesis(prosthesisItem.getProsthesis());
				procedureProsthesiss.add(prosthesisItem.getProsthesis());
			} catch (TemplateLoadingException ex) {
				Log.getErrorLog();
				Log.reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem=" + prosthesisItem, ex);
				// A load failure is turned into an unchecked IllegalStateException after it is
				// logged.
				throw new IllegalStateException("BluemanSelectorPanel.setCurrentProsthesis() " + ex.getMessage());
			}
		}
	}

	/**
	 * Removes the given prosthesis item from the current selection
	 * @param item ProsthesisItem item to remove from the selection
	 */
	public void removeProsthesisItem(final ProsthesisItem item) {
		try {
			// Unlike setCurrentProsthesis, this does not drop the item from the listener's
			// tracking set, so a later procedure change may try to remove it again.
			mProsthesisSet.removeProsthesis(item.getProsthesis());
			mProductPanel.updateIconPanel();
		} catch (TemplateLoadingException ex) {
			Log.getErrorLog();
			Log.reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem=" + item, ex);
			throw new IllegalStateException("BluemanSelectorPanel.removeProsthesisItem() " + ex.getMessage());
		}
	}

	/**
	 * Remove the ProsthesisSet reference. This will consider that all previously viewed prosthesis
	 * are not in view for this panel.  This allows the selection panel to be reused.
	 * <p>
	 * @param prosthesisSet ProsthesisSet to be viewed
	 */
	public void setProsthesisSet(final ProsthesisSet prosthesisSet) {
		mProsthesisSet = prosthesisSet;

		// Selections and tracked prostheses are cleared before the new set is consulted, so
		// nothing from the previous set is removed from the new one on the next procedure change.
		mOperationSelector.clearSelections();
		mListener.getProcedureProsthesiss().clear();
		final Procedure procedure = mProsthesisSet.getUserSelection().getProcedure();
		// NOT_SET and null both leave the product panel's previous selection untouched.
		if (procedure != null && procedure != Procedure.NOT_SET) {
			mProductPanel.setSelection(procedure);
		}
	}

	/**
	 * Retrieve the ProsthesisSet reference.
	 * <p>
	 * @return ProsthesisSet being used
	 */
	public ProsthesisSet getProsthesisSet() {
		return mProsthesisSet;
	}

	/**
	 * Enables or Disables the capabilities of this object to allow for user specification.
	 * @param enabled (true or false).
	 */
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		//-----
		// Enable or disable the components used by this object
		//-----
		mOperationSelector.setEnabled(enabled);
		mProductPanel.setEnabled(enabled);
	}

	/**
	 * Retrieves the TemplateSelectorButtonPanel for this blueman panel.
	 * <p>
	 * @return (TemplateSelectorButtonPanel)
	 */
	private TemplateSelectorButtonPanel getProductPanel() {
		return mProductPanel;
	}

	/**
	 * Retrieves the help key that is used for this panel
	 * <p>
	 * @return int
	 */
	public int getHelpKey() {
		return mHelpKey;
	}

	//===============================================================================================================
	// TEMPLATESELECTABLE METHODS
	//---------------------------------------------------------------------------------------------------------------
	/**
	 * Get a copy of the List of Prosthesiss currently Selected.
	 * <p>
	 * implements <code>TemplateSelectable</code> interface
	 * @see com.dranora.ortho.gui.selectors.TemplateSelectable#getProsthesisList()
	 */
	public ProsthesisItemList getProsthesisList() {
		return new ProsthesisItemList(mProsthesisSet.getProsthesisList());
	}

	/**
	 * Get most preferred product within ProsthesisItemList,
	 * this is for products that maynot be preference-able at
	 * the top level.
	 * Always returns null here.
	 * <p>
	 * implements <code>TemplateSelectable</code> interface
	 * @param prosthesisName String name of the product
	 * @return String corresponding name of product
	 * @see com.dranora.ortho.gui.selectors.TemplateSelectable#getPreferredProduct(java.lang.String)
	 */
	public String getPreferredProduct(final String prosthesisName) {
		return null;
	}

	/**
	 * Flag to see if a procedure has been selected.
	 * @return boolean - Flag TRUE if a procedure is selected; FALSE if not.
	 * @see com.dranora.ortho.gui.selectors.TemplateSelectable#isProcedureSelected()
	 */
	public boolean isProcedureSelected() {
		boolean selected = false;
		//-----
		// Check to see if a procedure is selected.
		//-----
		if (mProsthesisSet != null) {
			final UserSelection us = mProsthesisSet.getUserSelection();
			if (us != null) {
				// Only the procedure is checked; a null set or null user selection counts as not
				// selected.
				selected = us.getProcedure() != Procedure.NOT_SET;
			}
		}
		return selected;
	}

	/**
	 * Flag to test if the side has been selected
	 * @return boolean - Flag TRUE if the side has been selected; FALSE if not.
	 */
	public boolean isSideSelected() {
		// Unlike isProcedureSelected, this has no null guards on the set or user selection.
		return mProsthesisSet.getUserSelection().getProcedureLaterality() != ProcedureLaterality.NOT_SET;
	}

	/**
	 * Method used to set the procedure based on the values within the current user selection
	 */
	public void setProcedure() {

		final UserSelection userSelection = mProsthesisSet.getUserSelection();

		Procedure procedure = Procedure.NOT_SET;
		ProcedureLaterality side = ProcedureLaterality.NOT_SET;
		BodyArea bodyarea = BodyArea.NOT_SET;
		LifeStage stage = LifeStage.NOT_SET;
		ProcedureType procedureType = ProcedureType.NOT_SET;

		if (userSelection != null) {
			procedure = userSelection.getProcedure();
			side = userSelection.getProcedureLaterality();
			bodyarea = userSelection.getBodyArea();
			stage = userSelection.getLifeStage();
			procedureType = userSelection.getProcedureType();
		}

		// The returned series is not used.
		Series.getCurrentSeries();
		//-----
		// If all the data is valid; make the selection with the given information
		//-----
		if (procedure != null && procedure != Procedure.NOT_SET && side != ProcedureLaterality.NOT_SET && bodyarea != BodyArea.NOT_SET && procedureType != ProcedureType.NOT_SET) {

			mOperationSelector.makeSelection(procedure, procedureType, side, stage, bodyarea);
		}
	}

	/**
	 * Adds an Observer to the set of observers for this object, provided that it is not the same as some other observer already in the set.
	 * <p>
	 * @param obs Observer
	 * @see java.util.Observable#addObserver(java.util.Observer)
	 */
	public void addObserver(final Observer obs) {
		// Observers are told, with no argument, each time the listener finishes a blueman event
		// that had a user selection.
		mReselectionNotifier.addObserver(obs);
	}

	/**
	 * Deletes an Observer from the set of observers of this object.
	 * @param obs Observer
	 * @see java.util.Observable#deleteObserver(java.util.Observer)
	 */
	public void removeObserver(final Observer obs) {
		mReselectionNotifier.deleteObserver(obs);
	}

	/**
	 * Simple class for a notifier that will inform any observers who
	 * might have a reference to a BluemanReselectionNotifier
	 */
	public static class BluemanReselectionNotifier extends Observable {

		//===============================================================================================================
		// CONSTRUCTORS
		//---------------------------------------------------------------------------------------------------------------
		/**
		 * Default constructor
		 */
		public BluemanReselectionNotifier() {
		}

		//===============================================================================================================
		// METHODS
		//---------------------------------------------------------------------------------------------------------------
		/**
		 * A trigger method for bluemanChanged. After processing, notify any observers that the
		 * blueman selection processing has been completed.
		 */
		public void bluemanChanged() {
			// Alert any observers that the procedure has been selected.
			setChanged();
			// setChanged must come first; Observable ignores notifyObservers while the changed
			// flag is clear.
			notifyObservers();
		}
	}

	//===============================================================================================================
	// PROPERTYCHANGELISTENER METHODS
	//---------------------------------------------------------------------------------------------------------------
	/**
	 * Listener for the Blueman user changes. Main trigger for when a procedure selection has changed.
	 * Hence, when they change the procedure, all change events are handled here.
	 */
	private static class BluemanChangeListener implements PropertyChangeListener {

		//===============================================================================================================
		// INSTANCE
		//---------------------------------------------------------------------------------------------------------------
		private BluemanSelectorPanel mParentPanel;
		private BluemanReselectionNotifier mReselectionNotifier;
		/**
		 * Holds the prostheses added for the current procedure, so they alone are removed when the
		 * procedure changes; templates chosen otherwise stay.
		 */
		private Set mProsthesissForProcedure;

		//===============================================================================================================
		// CONSTRUCTORS
		//---------------------------------------------------------------------------------------------------------------
		/**
		 * Creates an instance of the change listener for the events sent form the blueman when
		 * the procedure intention of the user changes.
		 * <p>
		 * @param parentPanel BluemanSelectorPanel which is parent to this.
		 * @param bluemanNotifier BluemanReselectionNotifier to alert someone that the selection changed
		 */
		public BluemanChangeListener(final BluemanSelectorPanel parentPanel, final BluemanReselectionNotifier bluemanNotifier) {
			mParentPanel = parentPanel;
			mReselectionNotifier = bluemanNotifier;
			mProsthesissForProcedure = new HashSet();
		}

		//===============================================================================================================
		// ACCESSORS
		//---------------------------------------------------------------------------------------------------------------
		/**
		 * Access to the Set of Prothesiss for the current procedure
		 * <p>
		 * @return Set of Prothesiss currently available (nevery null - may be empty though)
		 */
		private Set getProcedureProsthesiss() {
			return mProsthesissForProcedure;
		}

		//===============================================================================================================
		// PROPERTY CHANGE LISTENER METHODS
		//---------------------------------------------------------------------------------------------------------------
		/**
		 * Handles any change that is made via a property listener
		 * @param propertyChangeEvent PropertyChangeEvent
		 */
		public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
			//=====
			// First check the given property change to determine if any changes
			// were made to the blueman.
			//=====
			final ProsthesisSet prosthesisSet = mParentPanel.getProsthesisSet();
			final UserSelection currentUserSelection = prosthesisSet.getUserSelection();
			if (currentUserSelection != null) {
				final UserSelection usUpdate = (UserSelection) propertyChangeEvent.getNewValue();
				if (usUpdate != null) {
					//-----
					// check the procedure.
					//-----
					final Procedure updatedProcedure = usUpdate.getProcedure();
					final ProcedureType updatedProcedureType = usUpdate.getProcedureType();
					final LifeStage updatedLifeStage = usUpdate.getLifeStage();
					final BodyArea updatedBodyArea = usUpdate.getBodyArea();
					final ProcedureLaterality updatedSide = usUpdate.getProcedureLaterality();

					// Enum-style values are compared by identity, so a different instance with
					// equal content counts as a change.
					if (currentUserSelection.getProcedure() != updatedProcedure) {
						// Change occurred... so change the user selection
						currentUserSelection.setProcedure(updatedProcedure);
						prosthesisSet.setProcedure(updatedProcedure);

						//-----
						// Change the prosthesis list according to preferences
						//-----
						// Add all default ones
						boolean preferedFound = false;
						ProsthesisItemList preferedProsthesisList = null;
						ProsthesisItem preferedProsthesisItem = null;
						// The list is fetched again after any load failure, relying on the
						// preferences dropping the disposed item; if the same item keeps failing
						// this loop never ends.
						while (!preferedFound) {
							// Assume all will be found
							preferedFound = true;
							// Remove all templates that were chosen for this procedure, or added by an
							// earlier pass, then empty the ProsthesisSet storage
							Iterator i = mProsthesissForProcedure.iterator();
							while (i.hasNext()) {
								prosthesisSet.removeProsthesis((Prosthesis) i.next());
							}
							mProsthesissForProcedure.clear();

							preferedProsthesisList = OVPreferences.getPreferredProsthesisListForProcedure(updatedProcedure.getI18NName());
							i = preferedProsthesisList.iterator();
							while (i.hasNext()) {
								preferedProsthesisItem = (ProsthesisItem) i.next();
								try {
									// A full copy is added so edits to this prosthesis do not
									// alter the shared preference item; on a null copy the shared
									// one is used as a fallback.
									Prosthesis prosthesisCopy = preferedProsthesisItem.getProsthesis().getCopyAll();
									if (prosthesisCopy == null) {
										Log.reportError("BluemanChangeListener.propertyChange() Unable to construct a new Prosthesis, reusing the one given " + preferedProsthesisItem);
										prosthesisCopy = preferedProsthesisItem.getProsthesis();
									}
									prosthesisSet.addProsthesis(prosthesisCopy);
									mProsthesissForProcedure.add(prosthesisCopy);
								} catch (TemplateLoadingException ex) {
									// Prostheses already added on this pass are removed from the
									// set before the retry adds them again.
									preferedFound = false;
									// Error occured, so remove the prosthesis from list since unavailable
									final TemplateLoadingException.TemplateLoadingError error = new TemplateLoadingException.TemplateLoadingError(preferedProsthesisItem, ex);
									error.logError("Prosthesis not loaded correctly, but should have been.  Prosthesis removed from list.");
									// Remove and clean up the resource
									preferedProsthesisItem.dispose();
								}
							}
						}
					}

					//-----
					// Now check to see if the procedure type has changed.
					//-----
					if (currentUserSelection.getProcedureType() != updatedProcedureType) {
						// Update occured so change the user selection
						currentUserSelection.setProcedureType(updatedProcedureType);
					}

					//-----
					// Now check to see if the stage has changed.
					//-----
					if (currentUserSelection.getLifeStage() != updatedLifeStage) {
						// Update occured so change the user selection
						currentUserSelection.setLifeStage(updatedLifeStage);
					}

					//-----
					// Now check to see if the bodyarea has changed.
					//-----
					if (currentUserSelection.getBodyArea() != updatedBodyArea) {
						// Update occured so change the user selection
						currentUserSelection.setBodyArea(updatedBodyArea);
					}

					//-----
					// Now check to see if the side has changed.
					//-----
					if (currentUserSelection.getProcedureLaterality() != updatedSide) {
						//=====
						// Check if the default side of the current series storage matches
						// the newly selected side
						//=====
						boolean displayWarning = false;
						// The current series is dereferenced without a null check.
						final Series currentSeries = Series.getCurrentSeries();
						if (currentSeries.getStorage() != null) {
							switch (currentSeries.getStorage().getDefaultSide()) {
							// Default side 3 conflicts with a RIGHT choice and 4 with LEFT; any
							// other value never warns.
							case 3:
								if (updatedSide == ProcedureLaterality.RIGHT) {
									displayWarning = true;
								}
								break;
							case 4:

								if (updatedSide == ProcedureLaterality.LEFT) {
									displayWarning = true;
								}
								break;
							default:
								break;
							}
							//=====
							// Display the warning dialog if NEEDED because of a conflict of sides
							//=====
							if (displayWarning) {
								OVDialogs.showMessageDialog(mParentPanel, mResBundle.getString("TemplatingSide_do_not_match"), JOptionPane.WARNING_MESSAGE);
							}
						}
						//-----
						// We must remove any existing orientations that are no longer
						// valid now that the user has changed the Laterality..  This must occur
						// before the Laterality is changed too.
						//-----
						final Iterator prosthesisIterator = prosthesisSet.getProsthesisList().iterator();
						while (prosthesisIterator.hasNext()) {
							final Prosthesis prosthesis = (Prosthesis) prosthesisIterator.next();
							// Orientations are recomputed for the new side on every prosthesis in
							// the set before the laterality is stored, as the comment above
							// requires.
							final Orientation initialOrientation = prosthesis.getInitialOrientationToPatient(updatedSide);
							prosthesis.getProperties().setEntry(ProsthesisProperties.ENTRY_KEY_ORIENTATION, initialOrientation, false);
						}
						currentUserSelection.setProcedureLaterality(updatedSide);
					}

					mParentPanel.getProductPanel().setSelection(currentUserSelection.getProcedure());
				} else {
					// Selection deleted
					currentUserSelection.setProcedure(Procedure.NOT_SET);
					currentUserSelection.setLifeStage(LifeStage.NOT_SET);
					currentUserSelection.setBodyArea(BodyArea.NOT_SET);
					currentUserSelection.setProcedureType(ProcedureType.NOT_SET);

					mParentPanel.getProductPanel().clearSelection();
				}
				//-----
				// Now set keys that needed for reference.  This pulls correct help from the Help System.
				//-----
				HelpSystem.getHelpSystem().setContextKey(mParentPanel.getHelpKey());
				//-----
				// Notify and send a reference to the registered observers
				//-----
				mReselectionNotifier.bluemanChanged();
			}
			//-----
			// Display the logs if there are any events to show to the end-user
			//-----
			ValidationManager.getManager().logNotifications();
		}
	}
}
