/*
 * Builds the email preferences panel, with text fields for the SMTP server and the To, CC and
 * reply-to addresses, plus a Test button. These are shown only when the feature manager's email
 * permission is anything other than "None". Each field is seeded from EditPrefsControl, and a
 * document listener writes the field's full text back to the matching setter on every insert or
 * removal. That keeps the control equal to what is typed. isPanelOK validates those stored values
 * through EMailer.checkDetails, and the Test button queues a message built from the same stored
 * values.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.util.EMailer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Panel controlling the email settings, which are the SMTP server and the To, CC and reply-to addresses. If
 * email is not enabled via the feature list, the options are not shown.
 */
public class EmailSettingsPanel extends InternalPrefsPanel
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.gui.preferences.panels.ResBundle");

	/**
	 * Tags that tell the shared GeneralFieldListener which preference setter to call. The values
	 * only need to be distinct from each other.
	 */
	private static final int EMAIL_SERVER_FIELD = 1;

	private static final int EMAIL_TO_ADDRESS_FIELD = 2;

	private static final int EMAIL_CC_ADDRESS_FIELD = 3;

	private static final int EMAIL_FROM_ADDRESS_FIELD = 4;

	/**
	 * This default instance is replaced by a labelled button in initComponents when email is
	 * permitted.
	 */
	private PreferenceButton mTestButton = new PreferenceButton();

	private JTextField mEmailSMTPAddress = new JTextField();

	private JTextField mEmailTOAddress = new JTextField();

	private JTextField mEmailCCAddress = new JTextField();

	private JTextField mEmailFROMAddress = new JTextField();


	public EmailSettingsPanel(EditPrefsControl editPrefsControl)
	{
		super(mResBundle.getString("Settings_Email"), mResBundle.getString("Settings_Email_Tooltip"), editPrefsControl);
		initComponents();
	}

	public boolean isPanelOK()
	{
		boolean ok = true;
		// Leaving every field empty counts as valid. For example, four blank fields return true
		// without calling checkDetails. Otherwise the stored values, which the listeners keep in
		// step with the fields, are checked.
		if(	mEnablePanel && ( mEmailSMTPAddress.getText().length() > 0 ||
			mEmailTOAddress.getText().length() > 0 ||
			mEmailCCAddress.getText().length() > 0  ||
			mEmailFROMAddress.getText().length() > 0  ) )
			
			    ok = EMailer.checkDetails( mEditPrefsControl.getSmtpServer(),
										   mEditPrefsControl.getFromAddress(),
										   mEditPrefsControl.getToAddress(),
										   mEditPrefsControl.getCcAddress(),
										   true);
		return ok;
	}

	public void becomingVisible()
	{
	}

	private void initComponents()
	{
		// When the permission is "None", the fields stay empty and unattached, so isPanelOK
		// returns true.
		if (!OVFeatureManager.permitEmail().equals("None"))
		{
			mEnablePanel = true;
			PreferencePanel serverPanel = new PreferencePanel();
			mTestButton = new PreferenceButton(mResBundle.getString("Test"),
			        mResBundle.getString("TestButtonToolTip"));
			mTestButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The product name is formatted into both localised strings. This one also has
					// the software identity info appended before both strings are passed to
					// queueMail.
					String emailSubject = mResBundle.getString("TestMessageSubject",
							new Object[]
							{
								OVFeatureManager.getProductName()
							});
					emailSubject += ValidationManager.getSoftwareIdentityInfo();
					EMailer myMailer = new EMailer();
					// Reads the stored preference values rather than the field text. The two match
					// because every edit passes through the document listeners.
					myMailer.queueMail(
						mEditPrefsControl.getSmtpServer(),
						mEditPrefsControl.getFromAddress(),
						mEditPrefsControl.getToAddress(),
						mEditPrefsControl.getCcAddress(),
						mResBundle.getString("TestEmailSubject",
											 new Object[]
											 {
												 OVFeatureManager.getProductName()
											 }),
						emailSubject,
						true);
				}
			});
			// The text is set before the document listener is attached, so the initial fill does
			// not call setSmtpServer. Each field below follows the same order.
			mEmailSMTPAddress.setText(mEditPrefsControl.getSmtpServer());
			mEmailSMTPAddress.setToolTipText(mResBundle.getString("Enter_SMTP"));
			mEmailSMTPAddress.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			mEmailSMTPAddress.getDocument().addDocumentListener(new GeneralFieldListener(EMAIL_SERVER_FIELD));
			serverPanel.add(mEmailSMTPAddress);
			serverPanel.add(mTestButton);
			// The server field and the Test button share one row.
			addItem(mResBundle.getString("SMTP_Server_"), serverPanel, true);

			mEmailTOAddress.setText(mEditPrefsControl.getToAddress());
			mEmailTOAddress.setToolTipText(mResBundle.getString("Enter_TO"));
			mEmailTOAddress.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			mEmailTOAddress.getDocument().addDocumentListener(new GeneralFieldListener(EMAIL_TO_ADDRESS_FIELD));
			addItem(mResBundle.getString("To_"), mEmailTOAddress, true);

			mEmailCCAddress.setText(mEditPrefsControl.getCcAddress());
			mEmailCCAddress.setToolTipText(mResBundle.getString("Enter_CC"));
			mEmailCCAddress.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			mEmailCCAddress.getDocument().addDocumentListener(new GeneralFieldListener(EMAIL_CC_ADDRESS_FIELD));
			addItem(mResBundle.getString("CC_"), mEmailCCAddress, true);

			mEmailFROMAddress.setText(mEditPrefsControl.getFromAddress());
			mEmailFROMAddress.setToolTipText(mResBundle.getString("Enter_FROM"));
			mEmailFROMAddress.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			mEmailFROMAddress.getDocument().addDocumentListener(new GeneralFieldListener(EMAIL_FROM_ADDRESS_FIELD));
			addItem(mResBundle.getString("Reply_To_"), mEmailFROMAddress, true);
		}
	}

	/**
	 * One listener class serves all four fields. The tag given at construction selects which
	 * preference it writes.
	 */
	private class GeneralFieldListener implements DocumentListener
	{
		private int mFieldType;

		public GeneralFieldListener(int fieldType)
		{
			mFieldType = fieldType;
		}

		public void insertUpdate(DocumentEvent e)
		{
			processChange(e);
		}

		public void removeUpdate(DocumentEvent e)
		{
			processChange(e);
		}

		/**
		 * Attribute changes do not alter the text, so there is nothing to store.
		 */
		public void changedUpdate(DocumentEvent e)
		{
		}

		private void processChange(DocumentEvent evnt)
		{
			// Reads the whole document rather than the changed fragment, so each event stores the
			// complete current text. For example, typing a character after "smtp" stores the full
			// new string.
			Document d = evnt.getDocument();
			String addr = null;
			try
			{
				int len = d.getLength();
				addr = d.getText(0, len);
			}
			catch (BadLocationException e)
			{
				// If reading fails, addr stays null and that null is still passed to the setter
				// below.
				Log.getErrorLog().println(null, e);
			}
			switch (mFieldType)
			{
				case EMAIL_SERVER_FIELD:
					mEditPrefsControl.setSmtpServer(addr);
					break;
				case EMAIL_TO_ADDRESS_FIELD:
					mEditPrefsControl.setToAddress(addr);
					break;
				case EMAIL_CC_ADDRESS_FIELD:
					mEditPrefsControl.setCcAddress(addr);
					break;
				case EMAIL_FROM_ADDRESS_FIELD:
					mEditPrefsControl.setFromAddress(addr);
					break;
				// Unknown tags are ignored and nothing is stored.
				default:
					break;
			}
		}
	}
}
