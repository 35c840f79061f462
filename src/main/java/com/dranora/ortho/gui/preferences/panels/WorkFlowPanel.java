/*
 * Builds the workflow page: a mode combo, shown unless OVFeatureManager.isLight() is true, and a
 * password-guarded checkbox that prevents commits, shown when allowFakeCommit() permits it. Each
 * mode is a WorkFlowItem pairing its localized text with the numeric code kept in
 * EditPrefsControl. The combo's listener writes the chosen code straight back. The checkbox stores
 * a change only after the right password is entered; otherwise it puts itself back to the stored
 * state.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class WorkFlowPanel extends InternalPrefsPanel
{
    private static final OVResourceBundle mResBundle =
	OVResourceBundle.getBundle( "com.dranora.ortho.gui.preferences.panels.ResBundle" );
    /**
     * The only id the combo listener accepts.
     */
    private static final int WORKFLOWMODE_FIELD = 3;



    /**
     * Stored mode codes are auto 300, planning 301, templating 302 and post-op 303.
     */
    private final WorkFlowItem AUTO_KEY = new WorkFlowItem(mResBundle.getString("AutoMode"), 300 );

    private final WorkFlowItem PLANNING_KEY = new WorkFlowItem(mResBundle.getString("PlanningMode"), 301 );

    private final WorkFlowItem TEMPLATING_KEY = new WorkFlowItem(mResBundle.getString("TemplatingMode"), 302 );

    private final WorkFlowItem POSTOP_KEY = new WorkFlowItem(mResBundle.getString("PostOpMode"), 303 );

    /**
     * Modes in insertion order; being a Vector, it makes the combo list them in the order added,
     * not sorted by code.
     */
    private Vector mWorkFlowModeSet;
    private PreferenceCheckbox mInhibitCommitChkBox = new PreferenceCheckbox();
    private JComboBox mWorkFlowMode = new JComboBox();

    public WorkFlowPanel( EditPrefsControl editPrefsControl )
    {
        super( mResBundle.getString( "Settings_WorkFlow" ),
               mResBundle.getString( "Settings_WorkFlow_Tooltip" ),
               editPrefsControl );
        mWorkFlowModeSet = new Vector();
        initComponents();
    }

    /**
     * Switches only the two controls and does not call super.setEnabled, so the panel's own
     * enabled state is left as it was.
     */
    public void setEnabled( boolean enabled )
    {
        mWorkFlowMode.setEnabled( enabled );
        mInhibitCommitChkBox.setEnabled( enabled);
    }

    public void becomingVisible()
    {

    }

    private void initComponents()
    {
        mWorkFlowModeSet.add( AUTO_KEY );
        mWorkFlowModeSet.add( PLANNING_KEY );
        mWorkFlowModeSet.add( TEMPLATING_KEY );

        // Post-op is offered only when this preference is on; if the stored code is 303 while it
        // is off, no item matches and the combo keeps its first item.
        if( OVPreferences.isPostOpEnabled() )
        {
            mWorkFlowModeSet.add( POSTOP_KEY );
        }


        // populate the drop box if we can display it
        if( ! OVFeatureManager.isLight() )
        {
            mEnablePanel = true;
            // A fresh combo replaces the instance from the field initializer, which stays in place
            // when this branch is skipped, so setEnabled never meets null.
            mWorkFlowMode = new JComboBox();
            mWorkFlowMode.setToolTipText( mResBundle.getString( "workFlowMode_tooltip" ) );
            int currLevel = mEditPrefsControl.getWorkflowMode();

            WorkFlowItem selectedKey = null;
            int count = 0;
            for ( Iterator i=mWorkFlowModeSet.iterator(); i.hasNext(); )
            {
                WorkFlowItem currKey = (WorkFlowItem)i.next();
                mWorkFlowMode.addItem( currKey );
                // Codes are compared by value, and setSelectedItem then receives the very instance
                // that was added to the combo.
                if ( currLevel == currKey.getValue() )
                {
                    selectedKey = currKey;
                }
                count++;
            }
            if ( selectedKey != null )
            {
                mWorkFlowMode.setSelectedItem( selectedKey );
            }
            // Added after the initial selection, so loading does not write the mode back.
            mWorkFlowMode.addActionListener( new ComboBoxChangeListener( WORKFLOWMODE_FIELD) );
            addItem( mResBundle.getString(  "WorkFlowMode_" ), mWorkFlowMode , false );
        }


        boolean inhibitCommit = false;

        // mEnablePanel is set per added row, so with isLight() true and this feature off the panel
        // has no rows.
        if( OVFeatureManager.allowFakeCommit() )
        {
            mEnablePanel = true;

            mInhibitCommitChkBox =  new PreferenceCheckbox( mResBundle.getString( "Yes" ), mResBundle.getString( "Prevents_Commit_from" ) );
            mInhibitCommitChkBox.setSelected( mEditPrefsControl.getInhibitCommit() );
            mInhibitCommitChkBox.addItemListener(
                new ItemListener()
                {
                    private boolean mSelfGenerated = false;
                    public void itemStateChanged( ItemEvent e )
                    {

                        // Every user toggle asks for the password first; the box already shows the
                        // new state while the dialog is open.
                        if( !mSelfGenerated )
                        {
                            String password = OVDialogs.showPasswordDialog( WorkFlowPanel.this, mResBundle.getString( "Enter_password" ) );
                            // The comparison ignores case; on a match the new state from the event
                            // is stored.
                            if ( password != null && password.equalsIgnoreCase( "NoSave" ) )
                            {
                                boolean inhibit= ( e.getStateChange() == ItemEvent.SELECTED );
                                mEditPrefsControl.setInhibitCommit( inhibit );
                            }
                            else
                            {
                                // A null password means the dialog was cancelled, so the box is
                                // reverted without the error message.
                                if ( password != null )
                                {
				  OVDialogs.showMessageDialog( WorkFlowPanel.this,
                                                                mResBundle.getString( "Incorrect_password" ),
                                                                JOptionPane.ERROR_MESSAGE );
                                }
                                // setting the box back to its stored state fires this listener again,
                                // so that event has to be ignored
                                mSelfGenerated = true;
                                // The event's item is the checkbox itself, so it can be set back
                                // to the stored value.
                                JCheckBox box = (JCheckBox)e.getItem();
                                box.setSelected( mEditPrefsControl.getInhibitCommit() );
                                mSelfGenerated = false;
                            }

                        }
                    }
                }
            );
            addItem( mResBundle.getString(  "Prevent_Commit_" ), mInhibitCommitChkBox , false );
        }
    }

    /**
     * Reads the selected WorkFlowItem and stores its code; only WORKFLOWMODE_FIELD is handled, and
     * any other id throws.
     */
    private class ComboBoxChangeListener implements ActionListener
    {

        private int mFieldType;

        public ComboBoxChangeListener( int fieldType )
        {
            mFieldType = fieldType;
        }

        public void actionPerformed( ActionEvent evnt )
        {
            JComboBox cb = (JComboBox) evnt.getSource();

            switch( mFieldType )
            {
                case WORKFLOWMODE_FIELD:
                    WorkFlowItem item = (WorkFlowItem )cb.getSelectedItem();
                    mEditPrefsControl.setWorkflowMode( item.getValue() );
                    break;
                default:
                    throw new IllegalStateException(
                        "ReportPrefsPanel=ReportPrefsPanel.GeneralFieldListener.actionPerformed() Illegal field type=" +
                        mFieldType );
            }
        }
    }


    /**
     * Combo entry that shows its localized text through toString and carries the stored mode code.
     */
    private static class WorkFlowItem implements Comparable
    {
        private String mText = "";
        private int mValue = 0;

        public WorkFlowItem( String text, int value )
        {
            mText = text;
            mValue = value;
        }
        public String toString()
        {
            return mText;
        }
        public int getValue()
        {
            return mValue;
        }

        /**
         * Orders by code, so planning (301) sorts before templating (302); anything that is not a
         * WorkFlowItem compares as equal.
         */
        public int compareTo( Object wfobj )
        {
            if ( wfobj instanceof WorkFlowItem )
            {
                if ( this.getValue() < ((WorkFlowItem)wfobj).getValue() )
                    return -1;
                else if ( this.getValue() > ((WorkFlowItem)wfobj).getValue() )
                    return 1;
                return 0;
            }
            return 0;
        }
    }
}
