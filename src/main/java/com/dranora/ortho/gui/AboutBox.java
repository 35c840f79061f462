/*
 * Builds the application's About dialog: a tabbed pane whose Details tab stacks version and logo
 * panels, an expiry notice, the vendor address, optional support contacts, legal notices and, when
 * the license system is off, registration details. A License Information tab is added only when
 * the license system is off and an agreement panel exists. The notice label and registration text
 * area are instance fields created in the constructor before the tabs are built, because the
 * builder methods style and place them. Their text is filled in again by setVisible(true) each
 * time the dialog is shown, so it reflects current license and user data.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVLabel;
import com.dranora.gui.OVScrollPane;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.license.LicenseAgreementTab;
import com.dranora.ortho.gui.splash.SplashPanel;
import com.dranora.util.ValidityDate;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class AboutBox extends OVDialogs {
    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getResourceBundle("com.dranora.ortho.gui.ResBundle");

    private static final OVResourceBundle mLegalBundle = OVResourceBundle
            .getLegalBundle("com.dranora.ortho.ResLegalBundle");

    /**
     * Formatted from the "address" resource with three arguments. This depends on mResBundle being
     * declared above it, because static fields initialise in source order.
     */
    private static final String OFFICE_ADDRESS = mResBundle.getString("address", new Object[] {
            "1 Sample Street, Sample Town, Sample County, ZZ1 1ZZ",
            "http://www.vendor.example", "info@vendor.example" });

    /**
     * Registration text. It is styled and placed by getRegistrationPanel, and its text is
     * rewritten by updateUserDetails.
     */
    private JTextArea mNoticesArea;

    /**
     * Expiry notice label. It is styled in getDetailsPanel, and its text is set by updateNotice.
     */
    private OVLabel mNotice;

    public AboutBox() {
        super(MainFrame.getFrame(), false, 2);
        // Both shared components must exist before getTabbedPanel runs, since the Details tab
        // builder adds and configures them.
        mNoticesArea = new JTextArea();
        mNotice = new OVLabel();
        setTitle(mResBundle.getString("About", new Object[] { OVFeatureManager.getProductName() }));

        JPanel mMainPanel = new JPanel();
        mMainPanel.setLayout(new BorderLayout());
        // 600 is the outer width; inner panels use 600 - 30 = 570.
        mMainPanel.add(getTabbedPanel(600), BorderLayout.CENTER);
        setPanel(mMainPanel);

        DropImageReceiver.registerComponents(this);
        // Packing before setResizable(false) fixes the dialog at the packed size.
        pack();
        setResizable(false);
        // Offsets the dialog 60 pixels right and down from the parent's top-left corner, e.g. a
        // parent at (100, 50) places it at (160, 110).
        setLocation(getParent().getBounds().x + 60, getParent().getBounds().y + 60);
    }

    /**
     * Static builder: a titled box with the special-message label only when that message is
     * non-null, followed by a 15-pixel vertical spacer.
     */
    public static JPanel getVersionPanel() {
        JPanel verInfo = new JPanel();
        verInfo.setBorder(OVBorderFactory.createTitledBorder(mResBundle
                .getString("Version_Information")));
        verInfo.setLayout(new BoxLayout(verInfo, BoxLayout.Y_AXIS));
        if (Version.getSpecialMessage() != null) {
            JLabel special = new JLabel(Version.getSpecialMessage());
            verInfo.add(special);
        }
        verInfo.add(Box.createRigidArea(new HDimension(0, 15)));
        return verInfo;
    }

    public void setVisible(boolean show) {
        // Refreshes text before the superclass shows the dialog, so stale values are never
        // displayed; hiding leaves the text unchanged.
        if (show) {
            updateUserDetails();
            updateNotice();
        }
        super.setVisible(show);
    }

    /**
     * Shows the earlier of the license expiry and the software expiry. Without the license system,
     * only the software date is used; if neither date exists, the notice is cleared.
     */
    public void updateNotice() {
        ValidityDate licenseExpiryDate = null;
        if (OVFeatureManager.useLicenseSystem()) {
            licenseExpiryDate = LicenseManager.getManager().getExpirationDate();
        }
        ValidityDate sowftwareExpiryDate = Version.getExpiryDate();

        if (licenseExpiryDate != null) {
            // Rebuilds the license date from year, month and day only, so time of day plays no
            // part in the comparison.
            GregorianCalendar cal = new GregorianCalendar(licenseExpiryDate.get(Calendar.YEAR),
                    licenseExpiryDate.get(Calendar.MONTH), licenseExpiryDate.get(Calendar.DATE));
            // Calendar.after returns false for a null argument, so a missing software date keeps
            // the license date.
            if (cal.after(sowftwareExpiryDate)) {
                licenseExpiryDate = sowftwareExpiryDate;
            }
        }
        else {
            licenseExpiryDate = sowftwareExpiryDate;
        }

        if (licenseExpiryDate != null) {
            Calendar expiryDate = new GregorianCalendar(licenseExpiryDate
                    .get(Calendar.YEAR), licenseExpiryDate.get(Calendar.MONTH),
                licenseExpiryDate.get(Calendar.DATE));
            // LONG style in the default locale.
            DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
            mNotice.setText(mResBundle.getString("EXPIRES_ON",
                    new Object[] { fmt.format(expiryDate.getTime())}));
        }
        else {
            // The label keeps its fixed 30-pixel height even when empty, so the layout does not
            // shift.
            mNotice.setText("");
        }
    }

    /**
     * Two lines joined by a newline: the registration name, then the registration code, each
     * formatted from a resource.
     */
    private void updateUserDetails() {
        String userDetails = mResBundle.getString("Registration_Name_",
                new Object[] { Environment.getCurrentUserName() });
        userDetails = userDetails
                + "\n"
                + mResBundle.getString("Registration_Code_SER",
                        new Object[] { Environment.getCurrentRegistrationNumber()});
        mNoticesArea.setText(userDetails);
    }

    private JTabbedPane getTabbedPanel(int width) {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(mResBundle.getString("Details"), getDetailsPanel(width));
        // The license agreement tab appears only when the license system is off and
        // LicenseAgreementTab supplies a non-null pane.
        if (!OVFeatureManager.useLicenseSystem()) {
            OVScrollPane licencePanel = LicenseAgreementTab.getLicenseAgreement();
            if (licencePanel != null) {
                tabbedPane.addTab(mResBundle.getString("License_Information"), licencePanel);
            }
        }
        return tabbedPane;
    }

    /**
     * Sections are added top to bottom: version box, optional support box, additional notices,
     * then registration details only when the license system is off. The result is wrapped in a
     * scroll pane.
     */
    private OVScrollPane getDetailsPanel(int width) {
        JPanel detailsTab = new JPanel();
        detailsTab.setBorder(OVBorderFactory.createEmptyBorder(7));
        detailsTab.setLayout(new BoxLayout(detailsTab, BoxLayout.Y_AXIS));
        detailsTab.setBackground(OVColorFactory.getBackgroundColor());

        // Leaves room for borders inside the outer width, e.g. 600 gives 570.
        int insideWidth = width - 30;

        //version
        JPanel versionInfo = new JPanel();
        versionInfo.setLayout(new BoxLayout(versionInfo, BoxLayout.Y_AXIS));
        versionInfo.setBorder(OVBorderFactory.createTitledBorder(mResBundle
                .getString("Version_Information")));
        versionInfo.add(SplashPanel.getLogoPanel());

        versionInfo.add(SplashPanel.getTitlePanel(insideWidth, OVFeatureManager.getBuildName(),
                Version.getSpecialMessage()));
        versionInfo.add(Box.createVerticalStrut(5));
        
        versionInfo.add(SplashPanel.getVersionPanel(insideWidth));
        versionInfo.add(Box.createVerticalStrut(5));

        versionInfo.add(SplashPanel.getAdditionalNoticePanel(insideWidth));
        versionInfo.add(Box.createVerticalStrut(5));

        JPanel noticePanel = new JPanel();
        noticePanel.setLayout(new BoxLayout(noticePanel, BoxLayout.X_AXIS));
        // Only styling happens here; updateNotice supplies the text.
        mNotice.setFont(OVFontFactory.SMALL_BOLD_FONT.getFont());
        mNotice.setForeground(OVColorFactory.getDranoRaColor());
        mNotice.setMinimumSize(new HDimension(insideWidth, 30));
        mNotice.setPreferredSize(new HDimension(insideWidth, 30));
        noticePanel.add(mNotice);
        // Glue pushes the notice to the left edge.
        noticePanel.add(Box.createHorizontalGlue());
        versionInfo.add(noticePanel);

        versionInfo.add(getAddressPanel(insideWidth));
        detailsTab.add(versionInfo);

        // This is null when all four support strings are empty, and the section is then omitted.
        JPanel supportNotices = getSupportNoticesPanel(width);
        if (supportNotices != null) {
            JPanel supportInfo = new JPanel();
            supportInfo.setLayout(new BorderLayout());
            supportInfo.setBorder(OVBorderFactory.createTitledBorder(mResBundle
                    .getString("Support_Information")));
            supportInfo.add(supportNotices, BorderLayout.CENTER);

            detailsTab.add(supportInfo);
        }

        JPanel additionalNotices = new JPanel();
        additionalNotices.setLayout(new BorderLayout());
        additionalNotices.setBorder(OVBorderFactory.createTitledBorder(mResBundle
                .getString("Additional_Notices")));
        additionalNotices.add(getAdditionalNoticesPanel(insideWidth), BorderLayout.CENTER);
        detailsTab.add(additionalNotices);

        if (!OVFeatureManager.useLicenseSystem()) {
            JPanel registrationDetails = new JPanel();
            registrationDetails.setLayout(new BorderLayout());
            registrationDetails.setBorder(OVBorderFactory.createTitledBorder(mResBundle
                    .getString("Registration_Details")));
            registrationDetails.add(getRegistrationPanel(insideWidth), BorderLayout.CENTER);
            detailsTab.add(registrationDetails);
        }

        // Width is pinned, and height comes from the preferred height after all children are
        // added. This must stay after the last add, or later sections would be cut off.
        detailsTab.setMinimumSize(new HDimension(width, 300));
        detailsTab.setPreferredSize(new HDimension(width, (int)detailsTab.getPreferredSize()
                .getHeight()));

        return new OVScrollPane(detailsTab);
    }

    /**
     * Styles the shared registration area, wraps words, blocks editing and fills it once via
     * updateUserDetails; setVisible refreshes it later.
     */
    private JPanel getRegistrationPanel(int width) {
        JPanel panel = new JPanel();
        mNoticesArea.setFont(OVFontFactory.SMALL_FONT.getFont());
        mNoticesArea.setLineWrap(true);
        mNoticesArea.setWrapStyleWord(true);
        mNoticesArea.setMinimumSize(new HDimension(width, 30));
        mNoticesArea
                .setPreferredSize(new HDimension(width, (int)mNoticesArea.getPreferredSize()
                        .getHeight()));
        mNoticesArea.setEditable(false);
        panel.add(mNoticesArea);
        updateUserDetails();
        return panel;
    }

    /**
     * Each support getter must return a non-null string, since length() is called on all four.
     */
    private JPanel getSupportNoticesPanel(int width) {
        String supportName = OVFeatureManager.getSupportName();
        String supportTelephone = OVFeatureManager.getSupportTelephone();
        String supportEmail = OVFeatureManager.getSupportEmail();
        String supportWebsite = OVFeatureManager.getSupportWebsite();

        JPanel panel = null;
        if (supportName.length() > 0 || supportTelephone.length() > 0
                || supportEmail.length() > 0 || supportWebsite.length() > 0) {

            panel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            GridBagConstraints gridBagConst = new GridBagConstraints();

            panel.setLayout(gridbag);

            gridBagConst.fill = GridBagConstraints.HORIZONTAL;
            gridBagConst.anchor = GridBagConstraints.NORTHWEST;
            gridBagConst.ipady = 3;
            gridBagConst.ipadx = 3;
            gridBagConst.insets = new Insets(2, 2, 2, 2);

            // Row index is advanced only for fields that are shown, so rows pack without gaps,
            // e.g. only telephone and website give rows 0 and 1.
            int count = 0;

            if (supportName.length() > 0) {
                addLabelPanel(panel, gridbag, gridBagConst, count, mResBundle
                        .getString("Support_Name"), supportName);
                count++;
            }

            if (supportTelephone.length() > 0) {
                addLabelPanel(panel, gridbag, gridBagConst, count, mResBundle
                        .getString("Support_Telephone"), supportTelephone);
                count++;
            }

            if (supportEmail.length() > 0) {
                addLabelPanel(panel, gridbag, gridBagConst, count, mResBundle
                        .getString("Support_Email"), supportEmail);
                count++;
            }

            if (supportWebsite.length() > 0) {
                // The website value is passed through the "website_url" resource format rather
                // than shown raw.
                addLabelPanel(panel, gridbag, gridBagConst, count, mResBundle
                        .getString("Support_Website"), mResBundle.getString("website_url",
                        new Object[] { supportWebsite }));
                count++;
            }
        }

        return panel;
    }

    /**
     * Adds one label/value row to the grid. The shared constraints object is mutated, but gridx,
     * gridy, gridwidth and weightx are reset on each call. Fill, anchor, padding and insets come
     * from the caller. REMAINDER ends the row, and weight 1.0 gives the value column all extra
     * width.
     */
    private void addLabelPanel(JPanel panel, GridBagLayout gridbag,
            GridBagConstraints gridBagConst, int row, String labelString, String valueString) {
        int colPosition = 0;
        gridBagConst.gridx = colPosition;
        gridBagConst.gridy = row;
        gridBagConst.gridwidth = 1;
        gridBagConst.weightx = 0.0;

        OVLabel label = new OVLabel(labelString);
        gridbag.setConstraints(label, gridBagConst);
        panel.add(label);

        colPosition++;
        gridBagConst.gridx = colPosition;
        gridBagConst.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConst.weightx = 1.0;

        OVLabel value = new OVLabel(valueString);
        value.setFont(OVFontFactory.STANDARD_FONT.getFont());
        gridbag.setConstraints(value, gridBagConst);
        panel.add(value);
    }

    /**
     * Joins four legal-bundle strings with newlines into a wrapped, read-only area. It is fixed at
     * 60 pixels high with no horizontal scrollbar, so longer text scrolls vertically.
     */
    private OVScrollPane getAdditionalNoticesPanel(int width) {
        String notices = mLegalBundle.getString("Patents_message");
        notices = notices + "\n" + mLegalBundle.getString("includes_RSA");
        notices = notices + "\n" + mLegalBundle.getString("Some_portions_from_IBM");
        notices = notices + "\n" + mLegalBundle.getString("includes_L2FProdSkins");
        JTextArea noticesArea = new JTextArea(notices);
        noticesArea.setFont(OVFontFactory.SMALL_FONT.getFont());
        noticesArea.setLineWrap(true);
        noticesArea.setWrapStyleWord(true);
        noticesArea.setEditable(false);

        OVScrollPane panel = new OVScrollPane(noticesArea);
        panel.setBorder(OVBorderFactory.createEmptyBorder());
        panel.setMinimumSize(new HDimension(width, 60));
        panel.setPreferredSize(new HDimension(width, 60));
        panel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        return panel;
    }

    /**
     * Read-only, word-wrapped area showing the vendor name prefix followed by OFFICE_ADDRESS, at a
     * fixed 30-pixel height.
     */
    private JPanel getAddressPanel(int width) {
        JPanel panel = new JPanel();
        JTextArea address = new JTextArea("Sample Vendor Limited. " + OFFICE_ADDRESS);
        address.setFont(OVFontFactory.SMALL_FONT.getFont());
        address.setLineWrap(true);
        address.setWrapStyleWord(true);
        address.setMinimumSize(new HDimension(width, 30));
        address.setPreferredSize(new HDimension(width, 30));
        address.setEditable(false);
        panel.add(address);
        return panel;
    }
}
