package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The SeriesDescriptionDialog is used to prompt the user for a series
 * description when a new series is created.
 */
public class SeriesDescriptionDialog extends OVDialogs
{
	/** Resource bundle. */
	private static final OVResourceBundle mResBundle     = OVResourceBundle.getBundle(
		"com.dranora.ortho.gui.ResBundle");

	/**
	 *  Series number used when no valid number was found and the
	 *  "High" series number strategy is in use.
	 */
	private static final int HIGH_SERIES_NUMBER = 100;

	/**
	 * Upper limit on the stored series description, counting any feature-supplied extra text
	 * appended on OK. For example, with 10 characters of extra text the user's text is cut to 54
	 * characters.
	 */
	private static final int MAX_SERIES_DESCRIPTION_CHARS = 64;
	
	/** Series description input field. */
	private OVI18NTextField mSeriesDescriptionField;
	
	/** The image series number input field. */
	private JTextField mImageSeriesNumberField;
	
	/** The report series number input field. */
	private JTextField mReportSeriesNumberField;
	
	/** Determines where the image sequence is sent: locally or remotely. */
	private JComboBox mSendToField;

	/** The Series object being edited. */
	private Series mSeries;

	/** The resource holding the data of the series being edited. */
	RemoteResource mSeriesResource;

	/** Set and cleared depending on way in which window is closed. */
	private boolean mConfirmed;

	/** true if both series numbers are to be fixed, not editable */
	private boolean mFixedSeriesNum;

	/** True if the records being save are committed records, as opposed to saved records. */
	private boolean mCommit;
	
	/** true if the existing image series number is kept */
	private boolean mSeriesNumReplaced;
	
	/**********************************************************************************/
	/** 
	 * Construct the SeriesDescriptionDialog
	 * 
	 * @param ser    The Series object being edited.
	 * @param commit Tells if it is for committed records or saved records.
	 * @param seriesNumReplaced   true if series is being replaced with a different series.
	 */
	public SeriesDescriptionDialog(Series ser, boolean commit, boolean seriesNumReplaced)
	{
		// The dialog is modal on the main frame, so the caller is blocked until close() runs and
		// can then read confirmed().
		super(MainFrame.getFrame(), true);
		
		mCommit = commit;
		mSeries = ser;
		// The resource may be null. Every later use of mSeriesResource checks for null, and a null
		// resource hides the series number fields and disables the destination box.
		mSeriesResource = mSeries.getSeriesPath();
		mSeriesNumReplaced = seriesNumReplaced;
		if (mSeriesResource != null) 
		{
			// The resource is analysed before initComponents, because shouldShowSeriesNum and
			// shouldEnableSendToBox rely on hasDcmImage.
			mSeriesResource.analyseResource(true);
		}
		/*
		 * series numbers are fixed when replacing, when the API supplies a
		 * number, or when no series number strategy is in use
		 */
		mFixedSeriesNum = seriesNumReplaced 
			||  Environment.getAPI().getNewImageSeriesNumber() != -1
			|| OVFeatureManager.getSeriesNumberStrategy().equalsIgnoreCase("None");

		// The fields are built first and filled afterwards, because the set methods write into the
		// text fields that initComponents creates.
		initComponents();
		setImageSeriesNumber();
		setReportSeriesNumber();
		setSeriesDescription();
		setupWindowHandlers();
	}

	/**********************************************************************************/
	/** Returns true if user confirmed the action.
	 *  This will be false if the Cancel button was clicked 
	 *  or the dialog window was closed in some way.
	 */
	public boolean confirmed()
	{
		return mConfirmed;
	}

	/**********************************************************************************/
	/** Finds a new image series number and displays it in the field.
	 */
	private void setImageSeriesNumber()
	{
		int serNum = -1;
		if (mSeriesNumReplaced)
		{
			// When a series is replaced, its existing image number is kept rather than a new one
			// being allocated.
			serNum = mSeries.getImageSeriesNumber();
		}
		else
		{
			serNum = Environment.getAPI().getNewImageSeriesNumber();
			// A negative API value means it supplies no number, so the next number after the
			// series' current one is used. For example, current 3 gives 4.
			if (serNum < 0)
				serNum = mSeries.getImageSeriesNumber() + 1;
		}
		// A result of zero or below falls back to 100 only under the "High" strategy. Under other
		// strategies the zero or negative value is shown as it is.
		if (serNum <= 0 && OVFeatureManager.getSeriesNumberStrategy().equalsIgnoreCase("High"))
		{
			serNum = HIGH_SERIES_NUMBER;
		}
			
		Integer serNumInt = new Integer(serNum);
		mImageSeriesNumberField.setText(serNumInt.toString());
	}

	
	/**********************************************************************************/
	/** Finds a new report series number and displays it in the field.
	 */
	private void setReportSeriesNumber()
	{
		// This is the same fallback as for the image number, but without the replace case, so the
		// report number is always newly derived.
		int serNum = Environment.getAPI().getNewReportSeriesNumber();
		if (serNum < 0)
			serNum = mSeries.getReportSeriesNumber() + 1;
		if( serNum <= 0 && OVFeatureManager.getSeriesNumberStrategy().equalsIgnoreCase("High"))
		{
			serNum = HIGH_SERIES_NUMBER;
		}
			
		Integer serNumInt = new Integer(serNum);
		mReportSeriesNumberField.setText(serNumInt.toString());
	}

	/**********************************************************************************/
	/** Set an initial series description depending on whether this is
	 * a committed record or a saved record.
	 */
	private void setSeriesDescription()
	{
		String seriesDescription;
		
		if (mCommit)
		{
			seriesDescription = mResBundle.getString("Committed_record"); 
			// The short variant replaces the long one, and the long one is looked up first either
			// way.
			if (OVFeatureManager.useShortDefaultSeriesDescription())
			{
				 seriesDescription = mResBundle.getString("Committed_record_short");
			}
		}
		else
		{
			seriesDescription = mResBundle.getString("Saved_record"); 
			if (OVFeatureManager.useShortDefaultSeriesDescription())
			{
				 seriesDescription = mResBundle.getString("Saved_record_short");
			}
		}
		// add Creation date to description
		java.util.Date now = new java.util.Date();
		java.text.DateFormat med = java.text.DateFormat.getDateTimeInstance(
				java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM);
		// The creation date and time in the default locale's MEDIUM format is appended after a
		// single space.
		seriesDescription = new StringBuffer().append(seriesDescription)
				.append(" ").append(med.format(now)).toString();

		mSeriesDescriptionField.setText(seriesDescription);
	}

	/**********************************************************************************/
	/** Build this dialog. Panel contains a Label and a text field allowing user to
	 * enter a new series description.
	 */
	private void initComponents()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());
		panel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Series_dialog_title")));
		panel.add(createTopContainer(), BorderLayout.CENTER);
		panel.add(createBottomContainer(), BorderLayout.SOUTH);

		setPanel(panel);

		Dimension size = panel.getPreferredSize();
		// The 50 pixels added to each side leave room around the panel's preferred size.
		setSize(size.width + 50, size.height + 50);

		// center on the DranoRa monitor
		int xPosition = 0;
		int yPosition = 0;
		Rectangle winRect = Monitors.getDranoRaMonitorBounds();
		// The dialog is centred on the DranoRa monitor. For example, x 1920, width 1920 and a
		// dialog width 400 give x = 1920 + 760 = 2680.
		xPosition = winRect.x + (winRect.width - getWidth()) / 2;
		yPosition = winRect.y + (winRect.height - getHeight()) / 2;
		setLocation(xPosition, yPosition);
	}
	
	/**********************************************************************************/
	/** Create the container for the top section of the panel.
	 */
	private Container createTopContainer()
	{
		JPanel buttonPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gridBagConst = new GridBagConstraints();

		buttonPanel.setLayout(gridbag);
		gridBagConst.fill = GridBagConstraints.HORIZONTAL;
		gridBagConst.anchor = GridBagConstraints.NORTHWEST;
		gridBagConst.ipady = 3;
		gridBagConst.ipadx = 3;
		gridBagConst.insets = new Insets(2, 2, 2, 2);

		// One GridBagConstraints object is reused for every cell, so each block resets gridx,
		// gridy, gridwidth and weightx before setConstraints copies them.
		gridBagConst.gridx = 0;
		gridBagConst.gridy = 0;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		JLabel SeriesLabel = new JLabel();
		gridbag.setConstraints(SeriesLabel, gridBagConst);
		SeriesLabel.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		SeriesLabel.setText(mResBundle.getString("Series_Description_Text"));
		SeriesLabel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		buttonPanel.add(SeriesLabel);

		gridBagConst.gridx = 1;
		gridBagConst.gridy = 0;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		mSeriesDescriptionField = new OVI18NTextField();
		gridbag.setConstraints(mSeriesDescriptionField,	gridBagConst);
		mSeriesDescriptionField .setPreferredSize(new HDimension(350, (int) mSeriesDescriptionField .getPreferredSize().getHeight()));
		mSeriesDescriptionField .setToolTipText(mResBundle.getString("Enter_Series_Description"));
		mSeriesDescriptionField .setCursor(new Cursor(Cursor.TEXT_CURSOR));
		mSeriesDescriptionField.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);
		buttonPanel.add(mSeriesDescriptionField );


		gridBagConst.gridx = 0;
		gridBagConst.gridy = 1;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		JLabel imageSeriesNumLabel = new JLabel();
		gridbag.setConstraints(imageSeriesNumLabel, gridBagConst);
		imageSeriesNumLabel.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		imageSeriesNumLabel.setText(mResBundle.getString("Image_Series_Number_Text"));
		imageSeriesNumLabel.setCursor(new Cursor(Cursor.TEXT_CURSOR));

		// weightx 1 lets the number columns take the extra horizontal space.
		gridBagConst.gridx = 1;
		gridBagConst.gridy = 1;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 1;
		mImageSeriesNumberField = new JTextField();
		gridbag.setConstraints(mImageSeriesNumberField, gridBagConst);
		mImageSeriesNumberField.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		mImageSeriesNumberField .setPreferredSize(new HDimension(150, (int) mImageSeriesNumberField .getPreferredSize().getHeight()));
		mImageSeriesNumberField .setToolTipText(mResBundle.getString("Enter_Series_Number"));
		mImageSeriesNumberField .setCursor(new Cursor(Cursor.TEXT_CURSOR));


		gridBagConst.gridx = 0;
		gridBagConst.gridy = 2;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		JLabel reportSeriesNumLabel = new JLabel();
		gridbag.setConstraints(reportSeriesNumLabel, gridBagConst);
		reportSeriesNumLabel.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		reportSeriesNumLabel.setText(mResBundle.getString("Report_Series_Number_Text"));
		reportSeriesNumLabel.setCursor(new Cursor(Cursor.TEXT_CURSOR));

		gridBagConst.gridx = 1;
		gridBagConst.gridy = 2;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 1;
		mReportSeriesNumberField = new JTextField();
		gridbag.setConstraints(mReportSeriesNumberField, gridBagConst);
		mReportSeriesNumberField.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		mReportSeriesNumberField .setPreferredSize(new HDimension(150, (int) mReportSeriesNumberField .getPreferredSize().getHeight()));
		mReportSeriesNumberField .setToolTipText(mResBundle.getString("Enter_Series_Number"));
		mReportSeriesNumberField .setCursor(new Cursor(Cursor.TEXT_CURSOR));

		// The fields are disabled here, whether or not they are added to the panel below.
		if (mFixedSeriesNum) 
		{
			/* Series numbers are fixed, so they cannot be edited */
			mImageSeriesNumberField.setEnabled(false);
			mReportSeriesNumberField.setEnabled(false);
		}
		
		if (shouldShowSeriesNum()) 
		{
			buttonPanel.add(imageSeriesNumLabel);
			buttonPanel.add(mImageSeriesNumberField);
			// Under a forced single series the report field is not shown, and OKAction copies the
			// image number into the report number.
			if (!OVFeatureManager.getForceSingleSeries())
			{
				buttonPanel.add(reportSeriesNumLabel);
				buttonPanel.add(mReportSeriesNumberField );
			}

		}

		
		gridBagConst.gridx = 0;
		gridBagConst.gridy = 3;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		JLabel sendToLabel = new JLabel();
		gridbag.setConstraints(sendToLabel, gridBagConst);
		sendToLabel.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		sendToLabel.setText(mResBundle.getString("Send_to_Text"));
		sendToLabel.setCursor(new Cursor(Cursor.TEXT_CURSOR));

		gridBagConst.gridx = 1;
		gridBagConst.gridy = 3;
		gridBagConst.gridwidth = 1;
		gridBagConst.weightx = 0;
		mSendToField= new JComboBox();
		mSendToField.addItem(mResBundle.getString("store_locally"));
		mSendToField.addItem(mResBundle.getString("store_remotely"));
		gridbag.setConstraints(mSendToField, gridBagConst);
		mSendToField.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		// The row height is taken from the report number field, so the combo box matches the text
		// rows.
		mSendToField.setPreferredSize(new HDimension(250, (int) mReportSeriesNumberField.getPreferredSize().getHeight()));
		mSendToField.setToolTipText(mResBundle.getString("Select_destination"));
		boolean dicomNetworkSetup = false;
		if (OVFeatureManager.doDicomNetworkExports())
		{
			dicomNetworkSetup = true;
		}
		
		if (dicomNetworkSetup)
		{
			// Index 0 is "store locally" and index 1 is "store remotely". OKAction treats any
			// index above 0 as a network send.
			mSendToField.setSelectedIndex(0);
			
			if (!shouldEnableSendToBox())
			{
				mSendToField.setEnabled(false);
			}
			else
			{
				if (dicomNetworkSetup)
				{
					// The default becomes remote only when the preference for this record type
					// (commit or save) does not ask for local storage.
					if (mCommit && !OVPreferences.getDicomOutgoingCommitLocal()
					   || !mCommit && !OVPreferences.getDicomOutgoingSaveLocal() )
					{
						mSendToField.setSelectedIndex(1);
					}
				}
			}
			
			// only show the destination box when the user controls where the data is sent
			if ( (mCommit && OVFeatureManager.getCommittedDataSendType().equalsIgnoreCase("UserControl") )
				 || (!mCommit && OVFeatureManager.getSavedDataSendType().equalsIgnoreCase("UserControl") ))
			{
				buttonPanel.add(sendToLabel);
				buttonPanel.add(mSendToField);
			}
		}

		// The pack here sizes the dialog before the panel is set, and initComponents then sets the
		// size explicitly.
		pack();
		return buttonPanel;
	}

	/**********************************************************************************/
	/** Determine if series number fields should appear on dialog, according to
	 *  the implemented number strategy and contents,
	 *  i.e. whether DICOM source data exists.
	 *  */
	private boolean shouldShowSeriesNum() 
	{
		boolean shouldShow = false;
		// The fields are shown only when a numbering strategy is in use and the resource holds a
		// DICOM image.
		if (!OVFeatureManager.getSeriesNumberStrategy().equalsIgnoreCase("None")) 
		{
			if (mSeriesResource != null)
			{
				if (mSeriesResource.hasDcmImage()) 
				{
					shouldShow = true;
				}
			}
		}
		return shouldShow;
	}

	/**********************************************************************************/
	/** Determine if user selectable 'Destination' comboBox should be enabled,
	 *  according to whether DICOM network exports are on, and a DICOM image exists.
	 *  */
	private boolean shouldEnableSendToBox() 
	{
		boolean shouldEnableSendToBox= false;
		if (OVFeatureManager.doDicomNetworkExports())
		{
			if (mSeriesResource != null)
			{
				if (mSeriesResource.hasDcmImage()) 
				{
					shouldEnableSendToBox= true;
				}
			}
		}
		return shouldEnableSendToBox;
	}

	
	/**********************************************************************************/
	/** Create the container for the bottom section of the panel.
	 * Button panel contains 'Action' buttons at the bottom of the
	 * panel under the facility panel.
	 */
	private Container createBottomContainer()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		// The final false leaves the buttons in the default font rather than the bold one.
		JButton okButton = addButton(mResBundle.getString("OK"), new OKAction(), false);
		JButton closeButton = addButton(mResBundle.getString("Cancel"), new CancelAction(), false);

		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
		return buttonPanel;
	}

	/**********************************************************************************/

	private static JButton addButton(String buttonTextI18N, ActionListener listener, boolean bold)
	{
		JButton button = new JButton();
		button.setText(buttonTextI18N);
		if (bold)
		{
			button.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		}
		button.addActionListener(listener);
		return button;
	}

	/**********************************************************************************/
	/** Configure the proper behavior for any attempt to close the window. In
	 * this case if the user is allowed to click the [x] in the header, the
	 * behavior will be the same as clicking 'Cancel'.
	 */
	private void setupWindowHandlers()
	{
		// The window system is not allowed to dispose the dialog. windowClosing calls close()
		// instead and leaves mConfirmed false, matching Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowListener()
		{
			public void windowActivated(WindowEvent e)
			{
			}

			public void windowDeactivated(WindowEvent e)
			{
			}

			public void windowIconified(WindowEvent e)
			{
			}

			public void windowDeiconified(WindowEvent e)
			{
			}

			public void windowOpened(WindowEvent e)
			{
			}

			public void windowClosed(WindowEvent e)
			{
			}

			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
	}

	/**********************************************************************************/
	/** Class implements the action invoked when the OK button is pressed.
	 */
	private class OKAction implements ActionListener
	{
		/**********************************************************************************/
		public void actionPerformed(ActionEvent e)
		{
			String seriesDesc = mSeriesDescriptionField.getText();
			
			// description must be entered, series number field should contain an integer.
			if (seriesDesc != null && seriesDesc.length() > 0)
			{
				// mConfirmed is set early and cleared again if the number check fails, so the
				// steps below run only when the input is valid.
				mConfirmed = true;
				if (!OVFeatureManager.getSeriesNumberStrategy().equalsIgnoreCase("None")) 
				{
					//  don't allow series num String to be non integer
				   int imageSerNum = -1;
				   // Both numbers start at -1, so a ParseException leaves a negative value and
				   // triggers the error below.
				   int reportSerNum = -1;;
					
					try
					{
						imageSerNum = NumberParser.parseInteger(mImageSeriesNumberField.getText());
						if (OVFeatureManager.getForceSingleSeries())
						{
							reportSerNum = imageSerNum;
						}
						else
						{
							reportSerNum = NumberParser.parseInteger(mReportSeriesNumberField.getText());
						}
					} 
					catch (java.text.ParseException pe)
					{
					}
					
					// Zero is accepted here. Only negative values, or text that did not parse, are
					// rejected.
					if (imageSerNum < 0 || reportSerNum < 0 )
					{
						DranoRa.showErrorDialog(mResBundle.getString("Series_num_not_int"));
						mConfirmed = false;
					}
					else
					{
						mSeries.setImageSeriesNumber(imageSerNum);
						mSeries.setReportSeriesNumber(reportSerNum);
					}
				}
				if(mConfirmed)
				{
					// The send flag is only ever set to true here. Choosing local storage leaves
					// any earlier value unchanged.
					if (OVFeatureManager.doDicomNetworkExports())
				    {
						int index = mSendToField.getSelectedIndex();
						if(index > 0)
						{
							// send remotely.
							// if index <= 0 then nothing is set.
							mSeries.setSendOnDicomNetwork(true);
						}
				    }
					String extraText = OVFeatureManager.getSeriesDescriptionExtraText(mCommit);
					// The user's text is cut so that the text plus the extra text fits in 64
					// characters. A description of 70 characters with 6 characters of extra text
					// is cut to 58.
					if(seriesDesc.length() + extraText.length() > MAX_SERIES_DESCRIPTION_CHARS)
					{
						seriesDesc = seriesDesc.substring(0, MAX_SERIES_DESCRIPTION_CHARS - extraText.length());
					}
					seriesDesc = new StringBuffer().append(seriesDesc).append(extraText).toString();
					mSeries.setExamName(seriesDesc);
					close();
				}
			}
			else
			{
				DranoRa.showErrorDialog("Series_description_empty");
			}

		}
	}

	/**********************************************************************************/
	/** Called when the Cancel button is pressed.
	 */
	private class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			mConfirmed = false;
			close();
		}
	}
}
