/*
 * Shows one prosthesis set as a tab with three parts: a header row with a laterality toggle, an
 * editable set name and a delete button; a sorted column of ProsthesisPanel children, at most one
 * per prosthesis in the set's list; and a footer of label and value message rows. The panel
 * observes the set's ItemProperties, so property notifications reach update, which refreshes the
 * children's measurements, the header state and the message rows. updateProsthesisPanels keeps the
 * children in step with the set's prosthesis list, disposing panels whose prosthesis is gone and
 * creating panels for new ones, then re-sorts them. The constructor stores the set, view and
 * read-only flag before building components, and dispose detaches the observer and releases the
 * children.
 */
package com.dranora.ortho.gui.prosthesis;

import com.dranora.env.typelists.BodyLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.Side;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.BodyLateralityPropertyType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.ProsthesisList;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.manufacturer.ProsthesisSetProperties;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ProsthesisSetPanel extends ProsthesisSelectorTab
{
    /** Resource bundle for images used in gui. */
    private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.ortho.gui.prosthesis.ResImages");

    /** Resource bundle for GUI text. */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.prosthesis.ResBundle");

    /** Keys for FieldUpdator field */
    private static final int PANEL_NAME_FIELD = 100;

    /** Object for ordering the prosthesis panels. */
    private static final ProsthesisPanelComparator PANEL_ORDERER =
            new ProsthesisPanelComparator();

    /** Icon for the menu button. */
    public static final Icon MENU_ICON = getIcon(mImgBundle.getString("Menu"));

    /** Icon for the menu button when the cursor rolls over the button. */
    public static final Icon MENU_ROLLOVER_ICON = getIcon(mImgBundle
            .getString("Menu_Rollover"));

    /** Icon for the menu button when the button is selected. */
    public static final Icon MENU_SELECTED_ICON = getIcon(mImgBundle
            .getString("Menu_Selected"));

    /** Icon for the menu button when the button is disabled. */
    public static final Icon MENU_DISABLED_ICON = getIcon(mImgBundle
            .getString("Menu_Disabled"));

    /** Icon for the show button. */
    public static final Icon SHOW_ICON = getIcon(mImgBundle.getString("Show"));

    /** Icon for the show button. */
    public static final Icon SHOW_ROLLOVER_ICON = getIcon(mImgBundle
            .getString("Show_Rollover"));

    /** Icon for the show button. */
    public static final Icon SHOW_SELECTED_ICON = getIcon(mImgBundle
            .getString("Show_Selected"));

    /** Icon for the show button. */
    public static final Icon SHOW_DISABLED_ICON = getIcon(mImgBundle
            .getString("Show_Disabled"));

    /** Icon for the show button. */
    public static final Icon SHOW_SELECTED_ROLLOVER_ICON = getIcon(mImgBundle
            .getString("Show_Selected_Rollover"));

    /** Icon for the show button. */
    public static final Icon SHOW_SELECTED_DISABLED_ICON = getIcon(mImgBundle
            .getString("Show_Selected_Disabled"));

    /** Icon for the lock button. */
    public static final Icon LOCK_ICON = getIcon(mImgBundle.getString("Lock"));

    /** Icon for the lock button. */
    public static final Icon LOCK_ROLLOVER_ICON = getIcon(mImgBundle
            .getString("Lock_Rollover"));

    /** Icon for the lock button. */
    public static final Icon LOCK_SELECTED_ICON = getIcon(mImgBundle
            .getString("Lock_Selected"));

    /** Icon for the lock button. */
    public static final Icon LOCK_DISABLED_ICON = getIcon(mImgBundle
            .getString("Lock_Disabled"));

    /** Icon for the lock button. */
    public static final Icon LOCK_SELECTED_ROLLOVER_ICON = getIcon(mImgBundle
            .getString("Lock_Selected_Rollover"));

    /** Icon for the lock button. */
    public static final Icon LOCK_SELECTED_DISABLED_ICON = getIcon(mImgBundle
            .getString("Lock_Selected_Disabled"));

    /** The current view. */
    private TemplatingView mView;

    /** Vector of ProsthesisPanel objects. */
    private Vector mPanels = new Vector();

    /** Holder for ProsthesisPanels. */
    private JPanel mListContainer;

    /** String output panel. */
    private JPanel mOutputPanel = new JPanel();

    /**
     * Toggle in the header row; updateHeaderPanel selects it only when the resolved side is right,
     * and clicking it swaps the body laterality stored in the set's properties.
     */
    private OVI18NButton mLaterality;

    /**
     * Editable set name; key events go through a StringFieldAdapter tagged PANEL_NAME_FIELD, which
     * PanelLabelListener turns into setName calls.
     */
    private OVI18NTextField mLabel;

    /**
     * Header button that asks to delete this whole set from the current series.
     */
    private OVI18NButton mDelete;

    /**
     * Each action holds a back reference to this panel; dispose clears both action fields.
     */
    private LateralitySetAction mLateralityAction;

    private DeleteSetAction mDeleteAction;

    /** The ProsthesisSet for this panel. */
    private ProsthesisSet mProsthesisSet;

    /**
     * True when the panel was built with enableLists false; it disables the three header controls
     * and is passed inverted to makeProsthesisPanel, so child panels get the same editability.
     */
    private boolean mReadOnly = false;

    /**
     * The set's name is handed to the superclass as the tab title.
     */
    public ProsthesisSetPanel(ProsthesisSelectorTabbedPanel parent,
            TemplatingView view, ProsthesisSet prosthesisSet,
            boolean enableLists)
    {
        super(parent, prosthesisSet.getName());
        mProsthesisSet = prosthesisSet;
        // From here on, notifications from the set's properties call update on this panel until
        // dispose removes the observer.
        mProsthesisSet.getProperties().addObserver(this);
        mView = view;
        mReadOnly = !enableLists;
        // Must run after the fields above are set, because building the header and the child
        // panels reads mProsthesisSet, mView and mReadOnly.
        initComponents();
    }

    /**
     * Accessor for the procedure laterality.
     * 
     * @return The procedure laterality.
     */
    public ProcedureLaterality getProcedureLaterality()
    {
        return mProsthesisSet.getProcedureLaterality();
    }

    /**
     * Renames the model first, then the tab through the superclass, so both carry the same title;
     * PanelLabelListener calls this whenever the name field is edited.
     */
    public void setName(String title)
    {
        mProsthesisSet.setName(title);
        super.setName(title);
    }

    /**
     * Changes only the text field; unlike setName it leaves the set's stored name and the tab
     * title alone.
     */
    public void setFieldText(String text)
    {
        mLabel.setText(text);
    }

    /**
     * Accessor for ProsthesisSet.
     */
    public ProsthesisSet getProsthesisSet()
    {
        return mProsthesisSet;
    }

    /**
     * Releases children first, then the name field's key listeners, then the observer registration
     * on the set's properties, and the superclass last. Each block is null-guarded, so parts
     * already released are skipped.
     */
    public void dispose()
    {
        mView = null;
        mLaterality = null;
        mDeleteAction = null;
        mLateralityAction = null;
        mDelete = null;

        if (mOutputPanel != null)
        {
            mOutputPanel.removeAll();
            mOutputPanel = null;
        }

        if (mListContainer != null)
        {
            // Every component in the list container is cast to ProsthesisPanel;
            // updateProsthesisPanels adds only ProsthesisPanel children there.
            Component[] c = mListContainer.getComponents();

            for (int i = 0; i < c.length; i++)
            {
                ((ProsthesisPanel) c[i]).dispose();
            }

            mListContainer.removeAll();
            mListContainer = null;
        }

        if (mLabel != null)
        {
            // Removing each key listener, including the StringFieldAdapter, drops its chain of
            // references through PanelLabelListener back to this panel.
            KeyListener[] kl = mLabel.getKeyListeners();
            
            for (int i = 0; i < kl.length; i++)
            {
            	mLabel.removeKeyListener(kl[i]);
            }
            
            mLabel.removeAll();
            mLabel = null;
        }

        if (mProsthesisSet != null)
        {
            ItemProperties properties = mProsthesisSet.getProperties();
            if (properties != null)
            {
                // Without this the properties would keep calling update on a disposed panel whose
                // mProsthesisSet is already null.
                properties.deleteObserver(this);
            }
            mProsthesisSet = null;
        }

        if (mPanels != null)
        {
            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                ProsthesisPanel panel = (ProsthesisPanel) i.next();
                panel.dispose();
            }

            mPanels = null;
        }

        super.dispose();
    }

    /**
     * Forwards the visibility change to every child panel; unlike becomingVisible, nothing is
     * refreshed here.
     */
    public void becomingInvisible()
    {
        if (mPanels != null)
        {
            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                ProsthesisPanel panel = (ProsthesisPanel) i.next();
                panel.becomingInvisible();
            }
        }
    }

    /**
     * After forwarding to each child, runs a full updateFromView, so the children and the message
     * rows are refreshed every time the tab is shown. Does nothing once dispose has cleared
     * mPanels.
     */
    public void becomingVisible()
    {
        if (mPanels != null)
        {
            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                ProsthesisPanel panel = (ProsthesisPanel) i.next();
                panel.becomingVisible();
            }

            updateFromView();
        }
    }

    public void updateSelections()
    {
        // Same full refresh as updateFromView.
        updateFromView();
    }

    /**
     * For each child panel, in mPanels order, the spec, measurements and warning text are
     * reloaded; the footer message rows are then rebuilt from the set's current messages.
     */
    public void updateFromView()
    {
        if (mPanels != null)
        {
            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                ProsthesisPanel panel = (ProsthesisPanel) i.next();
                panel.becomingVisible();
                panel.updateFromProsthesisSpec();
                panel.updateFromMeasurements();
                panel.updateWarningMessage();
            }
        }

        updateDataMessagePanel();
    }

    /**
     * Switches the view to templating, editable unless the current series is read-only, then asks
     * the view to update its display.
     */
    public void templatingButtonActionPerformed(ActionEvent e)
    {
        mView.toTemplating(!Series.getCurrentSeries().getReadOnly());
        mView.updateDisplay(true);
    }

    /**
     * Observer callback for the set's properties. It refreshes only the children's measurements,
     * not their spec or warnings, then recomputes the header toggle from the stored body
     * laterality and rebuilds the message rows.
     */
    public void update(Observable o, Object arg)
    {
        if (mPanels != null)
        {
            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                ProsthesisPanel panel = (ProsthesisPanel) i.next();
                panel.updateFromMeasurements();
            }
        }

        updateHeaderPanel();
        updateDataMessagePanel();
    }

    /** Add a panels for new prostheses and remove the panels for deleted ones. */
    public void updateProsthesisPanels()
    {
        // Reconciles the children with the prosthesis list in two passes: the first removes panels
        // whose prosthesis the list no longer contains, the second creates panels for prostheses
        // that have none. A null list leaves the panels as they are.
        ProsthesisList prosthesisList = mProsthesisSet.getProsthesisList();
        boolean reorderOfPanelRequired = false;
        
        if (prosthesisList != null)
        {
            // Index loop rather than an iterator, because elements are removed from mPanels during
            // the walk.
            for(int panel = 0; panel < mPanels.size(); panel++)
            {
                ProsthesisPanel prosPanel = (ProsthesisPanel) mPanels.get(panel);
                if (!prosthesisList.contains(prosPanel.getProsthesis()))
                {
                    mPanels.remove(prosPanel);
                    mListContainer.remove(prosPanel);
                    prosPanel.dispose();
                    reorderOfPanelRequired = true;
                    // Stay on this index, the next panel has moved into it.
                    panel--;
                }
            }
            
            Iterator list = prosthesisList.iterator();
            while (list.hasNext())
            {
                boolean found = false;
                Prosthesis prosthesis = (Prosthesis) list.next();
                Iterator panels = mPanels.iterator();
                while (panels.hasNext())
                {
                    ProsthesisPanel prosPanel = (ProsthesisPanel)panels.next();
                    // Identity comparison: a prosthesis counts as covered only by a panel built
                    // for that exact object.
                    if (prosthesis == prosPanel.getProsthesis())
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    // A null result means no panel is made for that prosthesis; it is skipped now
                    // and tried again on the next call.
                    ProsthesisPanel prosPanel = prosthesis.makeProsthesisPanel(
                            mView, !mReadOnly);
                    if (prosPanel != null)
                    {
                        // The new panel goes into mPanels here; it enters the container in the
                        // reorder step below.
                        mPanels.add(prosPanel);
                        mListContainer.remove(prosPanel);
                        prosPanel.setListener(this);
                        reorderOfPanelRequired = true;
                    }
                }                
            }
        }
        
        // Rearrange the panels into order if we either added or removed one!
        if (reorderOfPanelRequired)
        {
            // Sorting and then re-adding every panel puts the container's children in sorted
            // order, because Swing's Container.add takes a component out of its current parent
            // before appending it, so each panel already present moves to the end in turn. With no
            // additions or removals the container is left untouched.
            Collections.sort(mPanels, PANEL_ORDERER);

            Iterator i = mPanels.iterator();

            while (i.hasNext())
            {
                mListContainer.add((ProsthesisPanel) i.next());
            }
        }
        
        revalidate();
    }
    
    /** Updates the header panel. */
    private void updateHeaderPanel()
    {
        // The toggle shows the side resolved from three inputs: the set's procedure laterality,
        // the view's current x-ray view and the body laterality stored in the properties. Only
        // Side.RIGHT selects it; any other result leaves it unselected.
        ItemProperties item = mProsthesisSet.getProperties();
        BodyLaterality bodylat = BodyLateralityPropertyType
                .getValue(item,
                        ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY);

        Side side = Side.getSide(mProsthesisSet.getProcedureLaterality(), mView
                .getCurrentXrayView(), bodylat);

        mLaterality.setSelected(side == Side.RIGHT);
        // Enable state is reapplied on every call, so a read-only panel stays disabled after any
        // update.
        mLaterality.setEnabled(!mReadOnly);
        mLabel.setEnabled(!mReadOnly);
        mDelete.setEnabled(!mReadOnly);
    }

    /** Update the data message panel. */
    private void updateDataMessagePanel()
    {
        // Rebuilds the footer from scratch on each call, so rows never pile up across updates; the
        // layout is reset as well.
        mOutputPanel.removeAll();
        mOutputPanel.setLayout(new BoxLayout(mOutputPanel,BoxLayout.Y_AXIS));

        // Each ProsthesisSetMessages group contributes one row per MessageData, in iteration
        // order.
        Iterator i = mProsthesisSet.getProsthesisSetMessages().iterator();
        while (i.hasNext())
        {
            ProsthesisSetMessages messages = (ProsthesisSetMessages) i.next();
            Vector messageList = messages.getMessages();
            Iterator m = messageList.iterator();
            while (m.hasNext())
            {
                ProsthesisSetMessages.MessageData data = (ProsthesisSetMessages.MessageData) m.next();
                String label = data.getLabel();
                String value = data.getValue();
                
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
                // Labels use bold fonts and values plain ones; each setFontType call passes a
                // standard and a big variant.
                OVI18NLabel labelComponent = new OVI18NLabel();
                labelComponent.setFontType(OVFontFactory.STANDARD_BOLD_FONT, 
                		                   OVFontFactory.BIG_BOLD_FONT);
        
                // With a non-empty value, the label becomes the argument of the localized
                // "messagesLabel" pattern. With a null or empty value the raw label is shown alone
                // and no value component is added; label "Offset" with value "" gives one bold
                // "Offset" row.
                if ( value != null && value.length() > 0 )
                {
                    label = mResBundle.getString("messagesLabel", 
                    		   new Object[] { label });
                }
        
                labelComponent.setText(label);
                panel.add(labelComponent);
                // A 3-pixel gap separates label and value, and the trailing glue keeps the row's
                // contents at the left.
                panel.add(Box.createHorizontalStrut(3));
        
                if (value != null && value.length() > 0)
                {
                    OVI18NLabel valueComponent = new OVI18NLabel();
                    valueComponent.setFontType(OVFontFactory.STANDARD_FONT, 
                    		OVFontFactory.BIG_FONT);
        
                    valueComponent.setText(value);
                    panel.add(valueComponent);
                }
        
                panel.add(Box.createHorizontalGlue());
                mOutputPanel.add(panel);
            }
        }

        mOutputPanel.revalidate();
    }

    /**
     * Builds the header row, the child list and the footer. The list container exists before
     * updateProsthesisPanels adds children to it, and updateHeaderPanel runs last because it
     * touches all three header controls.
     */
    private void initComponents()
    {
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
        
        mLateralityAction = new LateralitySetAction(this);
        // All six toggle icons come from the procedure of the set's user selection: the unselected
        // normal, rollover and disabled variants for each side.
        Procedure procedure = mProsthesisSet.getUserSelection().getProcedure();
        Icon leftUnselected = 
        	procedure.getUnselectedIcon(ProcedureLaterality.LEFT);
        Icon leftRollover = 
        	procedure.getUnselectedRolloverIcon(ProcedureLaterality.LEFT);
        Icon leftDisabled = 
        	procedure.getUnselectedDisabledIcon(ProcedureLaterality.LEFT);
        Icon rightSelected = 
        	procedure.getUnselectedIcon(ProcedureLaterality.RIGHT);
        Icon rightRollover = 
        	procedure.getUnselectedRolloverIcon(ProcedureLaterality.RIGHT);
        Icon rightDisabled = 
        	procedure.getUnselectedDisabledIcon(ProcedureLaterality.RIGHT);
        mLaterality =
        	new OVI18NButton(leftUnselected, leftRollover, rightSelected, 
        			       leftDisabled, rightRollover, rightDisabled, 
        			       mLateralityAction);
        
        mLaterality.setToolTipText(mResBundle.getString("Laterality_tooltip"));
        checkBoxPanel.add(mLaterality);
        
        mLabel = new OVI18NTextField();
        mLabel.setText(getName());
        // Edits reach setName through PanelLabelListener under the id PANEL_NAME_FIELD; any other
        // id would throw there.
        mLabel.addKeyListener(new StringFieldAdapter(
                PANEL_NAME_FIELD, new PanelLabelListener(this), this));
        checkBoxPanel.add(Box.createHorizontalStrut(1));
        checkBoxPanel.add(mLabel);

        mDeleteAction = new DeleteSetAction(this);
        // The delete button's icons are looked up by key in the image bundle, unlike the
        // laterality icons, which come from the procedure.
        mDelete = new OVI18NButton(mImgBundle.getString("Delete"), 
        		mImgBundle.getString("Delete_Rollover"), 
        		mImgBundle.getString("Delete_Selected"), 
        		mImgBundle.getString("Delete_Disabled"), mDeleteAction);
        mDelete.setToolTipText(mResBundle.getString("Delete_panel_tooltip"));
        checkBoxPanel.add(mDelete);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mListContainer = new JPanel();
        mListContainer.setLayout(new BoxLayout(mListContainer, BoxLayout.Y_AXIS));

        // Must follow the creation of mListContainer, since it adds the sorted child panels to it.
        updateProsthesisPanels();
        mainPanel.add(mListContainer);

        // Replaces the panel made by the field initializer with a fresh one.
        mOutputPanel = new JPanel();
        mOutputPanel.setLayout(new BoxLayout(mOutputPanel, 
                                             BoxLayout.Y_AXIS));

        // Header at the top, children in the centre, messages at the bottom.
        this.add(checkBoxPanel, BorderLayout.NORTH);
        this.add(mainPanel, BorderLayout.CENTER);
        this.add(mOutputPanel, BorderLayout.SOUTH);
        updateHeaderPanel();

        revalidate();
    }

    /**
     * Creates an icon.
     * 
     * @return The icon, or null if it could not be loaded.
     */
    private static Icon getIcon(String name)
    {
        // Returns null, after logging, when the resource is absent or cannot be read; a null name
        // returns null without logging. The static icon constants call this during class
        // initialisation, so each failure is reported once and that constant stays null.
        Icon image = null;

        if (name != null)
        {
            try
            {
                image = ResourceLoader.getResourceAsIcon(name);
                if (image == null)
                {
                    Log.reportError("ProsthesisSetPanel(): Can't find icon: "
                            + name);
                }
            }
            catch (IOException ex)
            {
                Log.reportException("Failed to read a icon resource:" + name,
                        ex);
            }
        }

        return image;
    }

    /** Renames the set when the name field is edited. */
    private static class PanelLabelListener implements FieldUpdater
    {
    	/**
    	 * Back reference used to rename the set.
    	 */
    	ProsthesisSetPanel mParentProsthesisSetPanel;
    	
    	public PanelLabelListener(ProsthesisSetPanel prosthesisSetPanel)
    	{
    		mParentProsthesisSetPanel = prosthesisSetPanel;
    	}
    	
		/**
		 * Only PANEL_NAME_FIELD is expected; any other id throws IllegalArgumentException naming
		 * the id and the value.
		 */
		public void updateField(int id, String newVal) 
		{
			switch (id)
			{
				case PANEL_NAME_FIELD:
					mParentProsthesisSetPanel.setName(newVal);
					break;
			    default:
				    throw new IllegalArgumentException(
						    "Unexpected field id: " + id + " with value: " 
						    + newVal);
			}
		}
    }
    
    
    /** Action to be taken when the laterality is changed. */
    private static class LateralitySetAction
            extends AbstractAction
    {
        /** Parent panel.  */
        private ProsthesisSetPanel mParentProsthesisSetPanel;

        public LateralitySetAction(ProsthesisSetPanel prosthesisSetPanel)
        {
            // The action's name is the first character of the localized "Laterality" string, so
            // that string must not be empty or construction throws.
            super(mResBundle.getString("Laterality").substring(0, 1));
            mParentProsthesisSetPanel = prosthesisSetPanel;
        }

        /**
         * Flips the button's selection directly, then swaps the body laterality in the set's
         * properties. The panel observes those properties, so any resulting notification runs
         * update, whose updateHeaderPanel sets the selection again from the resolved side.
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
        	OVI18NButton source = (OVI18NButton) actionEvent.getSource();
        	
        	source.setSelected(!source.isSelected());
        	
            ItemProperties item = mParentProsthesisSetPanel.mProsthesisSet.getProperties();
            BodyLaterality laterality = BodyLateralityPropertyType
                    .getValue(item,
                            ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY);

            item.setEntry(ProsthesisSetProperties.ENTRY_KEY_BODY_LATERALITY,
                    laterality.swapBodyLaterality());
        }
    }

    /** Action to be taken when delete prosthesis panel button is pressed. */
    private static class DeleteSetAction extends AbstractAction
    {
        /** Parent panel. */
        private ProsthesisSetPanel mParentProsthesisSetPanel;
        
        public DeleteSetAction(ProsthesisSetPanel prosthesisSetPanel)
        {
            // Named by the first character of the localized "Delete" string, the same way as the
            // laterality action.
            super(mResBundle.getString("Delete").substring(0, 1));
            mParentProsthesisSetPanel = prosthesisSetPanel;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            // Works on the current series' set list, not on a list held by this panel.
            ProsthesisSetList list = Series.getCurrentSeries()
                    .getProsthesisSetList();

            // The last remaining set cannot be deleted; the user only gets a message dialog.
            if (list.size() <= 1)
            {
            	OVDialogs.showMessageDialog(mParentProsthesisSetPanel, 
                    mResBundle.getString("no_delete_last_proc"), 
                    mResBundle.getString("Delete_Procedure_Title"),
                    3);
            }
            else
            {
                // Only after a confirmed answer is the set removed, the parent's panel lists
                // rebuilt from the updated list and the series' view displays refreshed.
                if (OVDialogs.showConfirmDialog(
                        mParentProsthesisSetPanel, 
                        mResBundle.getString("Delete_Procedure_Text"), 
                        mResBundle.getString("Delete_Procedure_Title"),
                        JOptionPane.YES_NO_OPTION))
                {
                        list.deleteProsthesisSet(mParentProsthesisSetPanel.mProsthesisSet);

                        mParentProsthesisSetPanel.getParentPanel().getState().refreshPanelLists(list);
                        Series.getCurrentSeries().updateViewDisplays();
                }
           
                // Focus moves on whether or not the deletion was confirmed.
                mParentProsthesisSetPanel.transferFocus();
            }
        }
    }

    /** Class to compare prosthesis panels. */
    public static class ProsthesisPanelComparator
            implements Comparator
    {
        /** The object to compare the prostheses of the panels. */
        private ProsthesisItemList.ProsthesisUserComparitor PROSTHESIS_COMPARITOR = new ProsthesisItemList.ProsthesisUserComparitor();

        /**
         * Panels are ordered by their prostheses through the user comparator, so the order of
         * mPanels and of the container follows the prostheses rather than the order in which the
         * panels were added.
         */
        public int compare(Object o1, Object o2)
        {
            ProsthesisPanel panel1 = (ProsthesisPanel) o1;
            ProsthesisPanel panel2 = (ProsthesisPanel) o2;
            int comparison = PROSTHESIS_COMPARITOR.compare(
                    panel1.getProsthesis(), panel2.getProsthesis());

            // Use the hashcodes when the prostheses compare as equal!
            if (comparison == 0) comparison = o1.hashCode() - o2.hashCode();

            return comparison;
        }
    }

}
