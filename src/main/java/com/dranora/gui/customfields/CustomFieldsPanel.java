/*
 * Builds a Swing form from a CustomFields model. Each section's heading, and each entry's label,
 * input component and trailing label, go on a four-column GridBagLayout. Below the grid, a notes
 * area reports load warnings, a missing form or the form's title. setCustomFields rebuilds
 * everything inside mFieldsPanel, and updateNoticePanel reads the model it stored. Entry
 * components come from each entry's type and are kept in mComponentList, so setEnabled can switch
 * them all together.
 */
package com.dranora.gui.customfields;

import com.dranora.gui.OVFontFactory;
import com.dranora.gui.customfields.data.CustomFieldEntry;
import com.dranora.gui.customfields.data.CustomFieldSection;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextArea;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CustomFieldsPanel extends JPanel {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.customfields.ResBundle");

    private CustomFields mCustomFields = null;
    private JPanel mFieldsPanel;
    private Vector mComponentList = new Vector();
    /**
     * Read-only text areas in the notes area: the first holds the main message and the second the
     * optional detail text.
     */
    private OVI18NTextArea mStandardDetails = new OVI18NTextArea();
    private OVI18NTextArea mFurtherDetails = new OVI18NTextArea();

    public CustomFieldsPanel() {
        setLayout(new BorderLayout());
        mFieldsPanel = new JPanel();
        mFieldsPanel.setLayout(new BorderLayout());
        add(mFieldsPanel, BorderLayout.CENTER);
    }

    public CustomFields getCustomFields() {
        return mCustomFields;
    }

    /**
     * Enables or disables this panel and every collected input component. Disabling also blanks
     * the detail text, which stays blank after re-enabling until updateNoticePanel sets it again.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mFieldsPanel.setEnabled(enabled);
        for (Iterator componentsIterator = mComponentList.iterator(); componentsIterator.hasNext();) {
            JComponent component = (JComponent) componentsIterator.next();
            component.setEnabled(enabled);
        }
        if (!enabled) {
            mFurtherDetails.setText("");
        }
    }

    /**
     * Rebuilds the form from scratch. It clears mFieldsPanel, lays the sections into a new grid
     * panel at NORTH, then builds and fills a notes panel at SOUTH.
     */
    public boolean setCustomFields(CustomFields custom) {
        boolean setOk = false;
        mCustomFields = custom;
        mFieldsPanel.removeAll();

        JPanel contentPanel = new JPanel();
        setOk = true;

        GridBagLayout gridbag = new GridBagLayout();
        contentPanel.setLayout(gridbag);
        // One constraints object is reused for every cell. This works because
        // GridBagLayout.setConstraints stores a copy, so later changes to c don't move components
        // already added.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.ipady = 0;
        c.ipadx = 0;
        c.insets = new Insets(0, 2, 0, 2);

        // Grid columns: 0 holds an indent spacer, 1 the entry label, 2 the input component and 3
        // the post label. Section headings span columns 0 and 1.
        int row = 0;
        for (Iterator i = mCustomFields.getIterator(); i.hasNext();) {
            CustomFieldSection section = (CustomFieldSection) i.next();

            OVI18NLabel labeltext = new OVI18NLabel();
            labeltext.setFontType(OVFontFactory.MEDIUM_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);
            labeltext.setFocusable(false);
            labeltext.setText(section.getLabel());
            labeltext.setToolTipText(section.getToolTipText());
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 2;
            c.weightx = 0;
            gridbag.setConstraints(labeltext, c);
            contentPanel.add(labeltext);

            for (Iterator e = section.getEntriesIterator(); e.hasNext();) {
                CustomFieldEntry entry = (CustomFieldEntry) e.next();

                // Only labelled entries move to a new row first. Example: after a heading at row
                // 0, an unlabelled first entry puts its component on row 0 beside the heading,
                // while a labelled one goes to row 1.
                if (entry.getLabel() != null) {
                    row++;
                    OVI18NLabel entrytext = new OVI18NLabel();
                    entrytext.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);
                    entrytext.setFocusable(false);
                    entrytext.setText(entry.getLabel());
                    entrytext.setToolTipText(entry.getToolTipText());

                    JPanel spacer = new JPanel();
                    spacer.add(javax.swing.Box.createHorizontalStrut(10));
                    c.gridx = 0;
                    c.gridy = row;
                    c.gridwidth = 1;
                    c.weightx = 0;
                    gridbag.setConstraints(spacer, c);
                    contentPanel.add(spacer);
                    c.gridx = 1;
                    c.gridy = row;
                    c.gridwidth = 1;
                    c.weightx = 0;
                    // Labels sit against the input to their right. The anchor is reset to
                    // NORTHWEST straight after, because c is shared with every later cell.
                    c.anchor = GridBagConstraints.NORTHEAST;
                    gridbag.setConstraints(entrytext, c);
                    contentPanel.add(entrytext);
                    c.anchor = GridBagConstraints.NORTHWEST;
                }

                c.gridx = 2;
                c.gridy = row;
                c.weightx = 1;
                // Without a post label the component spans columns 2 and 3; with one it keeps only
                // column 2, leaving column 3 free for the post label.
                c.gridwidth = 2;
                if (entry.getPostLabel() != null) {
                    c.gridwidth = 1;
                }
                JComponent component = entry.getPanelComponent();
                gridbag.setConstraints(component, c);
                contentPanel.add(component);
                mComponentList.add(component);

                if (entry.getPostLabel() != null) {
                    OVI18NLabel entryend = new OVI18NLabel();
                    entryend.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);
                    entryend.setFocusable(false);
                    entryend.setText(entry.getPostLabel());
                    c.gridx = 3;
                    c.gridy = row;
                    c.gridwidth = 1;
                    c.weightx = 1;
                    gridbag.setConstraints(entryend, c);
                    contentPanel.add(entryend);
                }

                row++;
            }

            // A full-width spacer row closes each section, so the next heading starts one row
            // below it.
            JPanel spacer = new JPanel();
            spacer.add(javax.swing.Box.createVerticalStrut(0));
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 4;
            c.weightx = 1;
            gridbag.setConstraints(spacer, c);
            contentPanel.add(spacer);
            row++;
        }

        mFieldsPanel.add(contentPanel, BorderLayout.NORTH);

        JPanel noticePanel = new JPanel();
        // Notes area: a label column whose vertical glue keeps the label at the top, a 2-pixel
        // gap, then a column holding the two text areas.
        noticePanel.setLayout(new BoxLayout(noticePanel, BoxLayout.X_AXIS));
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        OVI18NLabel label = new OVI18NLabel(mResBundle.getString("custom_notes"));
        label.setFontType(OVFontFactory.SMALL_BOLD_FONT, OVFontFactory.STANDARD_BOLD_FONT);
        labelPanel.add(label);
        labelPanel.add(javax.swing.Box.createVerticalGlue());
        noticePanel.add(labelPanel);
        noticePanel.add(javax.swing.Box.createHorizontalStrut(2));

        JPanel detailsPanel = new JPanel();
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));
        mStandardDetails.setFontType(OVFontFactory.SMALL_FONT, OVFontFactory.STANDARD_FONT);
        mStandardDetails.setWrapStyleWord(true);
        mStandardDetails.setLineWrap(true);
        mStandardDetails.setEditable(false);
        detailsPanel.add(mStandardDetails);
        mFurtherDetails.setFontType(OVFontFactory.SMALL_FONT, OVFontFactory.STANDARD_FONT);
        mFurtherDetails.setWrapStyleWord(true);
        mFurtherDetails.setLineWrap(true);
        mFurtherDetails.setEditable(false);
        detailsPanel.add(mFurtherDetails);
        noticePanel.add(detailsPanel);

        updateNoticePanel();
        mFieldsPanel.add(noticePanel, BorderLayout.SOUTH);

        return setOk;
    }

    /**
     * Picks the notes text in priority order. Any warning text wins. Next, if no form has loaded,
     * it shows the missing file's name, or the display title when there is no name. Otherwise it
     * shows the title, plus a customisation hint when the resource's parent is named Default. A
     * model must be set first, because clear leaves it null.
     */
    public void updateNoticePanel() {
        StringBuffer warningMessages = mCustomFields.getWarnings();
        if (warningMessages.length() > 0) {
            mStandardDetails.setText(mResBundle.getString("error_info"));
            mFurtherDetails.setText(mResBundle.getString("error_details", new Object[] {warningMessages}));
        } else if (!mCustomFields.hasXMLLoaded()) {
            String filename = mCustomFields.getFileName();
            if (filename.length() > 0) {
                mStandardDetails.setText(mResBundle.getString("form_not_found", new Object[] {filename}));
                mFurtherDetails.setText("");
            } else {
                mStandardDetails.setText(mCustomFields.getDisplayTitle());
                mFurtherDetails.setText("");
            }
        } else {
            String title = mCustomFields.getDisplayTitle();
            mStandardDetails.setText(title);
            RemoteResource parentResource = mCustomFields.getRemoteResource().getParent();
            // When the parent is not "Default", further details is cleared.
            if (parentResource != null && parentResource.getName().equals("Default")) {
                mFurtherDetails.setText(mResBundle.getString("can_be_customised"));
            } else {
                mFurtherDetails.setText("");
            }
        }
    }

    /**
     * Empties the form and forgets the model, so setCustomFields must run again before
     * updateNoticePanel.
     */
    public void clear() {
        mFieldsPanel.removeAll();
        mCustomFields = null;
    }
}
