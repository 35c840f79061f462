/*
 * Checks a text field only against an optional maximum length and passes the text unchanged to a
 * FieldUpdater on each key release. Any character is accepted, so checkVal itself only returns
 * TOO_BIG_ERROR; BAD_DATA_ERROR arises only if reading or checking the text throws. On error a
 * dialog names the limit and the field is reset to mDefaultText, the last text keyPressed found
 * valid.
 */
package com.dranora.gui.fields.keycheck;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class StringFieldAdapter extends PrefFieldAdapter
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.fields.keycheck.ResBundle");

	private static final int TOO_BIG_ERROR = 2;

	/**
	 * Zero or less means no limit; the three-argument constructor passes 0.
	 */
	private int mMaxLength;


	/**
	 * Creates a StringFieldAdapter
	 * with no limit on the length of the text.
	 *
	 * @param containingPanel the Panel containing the text field.
	 */
	public StringFieldAdapter(int fieldType,
							  FieldUpdater updater,
							  Component containingPanel)
	{
		this(fieldType, updater, containingPanel,
				0);
	}


	public StringFieldAdapter(int fieldType,
			FieldUpdater updater,
			Component containingPanel,
			int maxLength)
	{
		super(fieldType, updater, containingPanel);
		mMaxLength = maxLength;
	}


	protected void processComponent(JTextComponent textComponent)
	{
		int err = NO_ERROR;
		String result = "";

		try
		{
			result = textComponent.getText();
			err = checkVal(result);
		}
		catch(Exception e)
		{
			err = BAD_DATA_ERROR;
		}

		if(err == NO_ERROR) {
			updateField(mFieldType, result, mDefaultValue);
		}
		else {
			mWarnState = true;
			String msg = getErrorMessage(err);

			OVDialogs.showMessageDialog(mContainingPanel, msg,
					JOptionPane.ERROR_MESSAGE);

			mWarnState = false;
			textComponent.setText(mDefaultText);
		}
	}


	/**
	 * Empty text is forwarded as is; defaultValue is not used.
	 */
	protected void updateField(int fieldType, String newVal, String defaultValue)
	{
		mPrefsUpdater.updateField(fieldType, newVal);
	}


	protected String getErrorMessage(int err) {
		switch(err) {
			case BAD_DATA_ERROR:
				return mResBundle.getString("illegal_characters");
			case TOO_BIG_ERROR:
				return mResBundle.getString("string_too_big",
						new Integer[] { new Integer(mMaxLength) });
			default:
				return mResBundle.getString("illegal_characters");
		}
	}


	protected int checkVal(String text)
	{
		int err = NO_ERROR;

		if(mMaxLength > 0)
		{
			// For example, with a limit of 5, "abcdef" gives TOO_BIG_ERROR while "abcde" passes.
			if(text.length() > mMaxLength)
				err = TOO_BIG_ERROR;
		}

		return err;
	}

}
