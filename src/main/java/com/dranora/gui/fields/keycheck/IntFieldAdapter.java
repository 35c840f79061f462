/*
 * Validates a text field as a whole number on each key release and passes accepted text to a
 * FieldUpdater. checkVal parses with Long.parseLong and compares the result with the bounds.
 * processComponent then forwards the text through updateField, or shows an error dialog and
 * restores mDefaultText, which is the last text that keyPressed found valid. Empty text and a lone
 * "-" count as valid unfinished input, and updateField sends the default value "0" in their place.
 */
package com.dranora.gui.fields.keycheck;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class IntFieldAdapter extends PrefFieldAdapter
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.fields.keycheck.ResBundle");

	private static final int TOO_SMALL_ERROR = 2;
	private static final int TOO_BIG_ERROR = 3;

	/**
	 * Held as long so that a value outside the int range still compares against the bounds; for
	 * example, "3000000000" gives TOO_BIG_ERROR rather than a parse error.
	 */
	protected long mMin, mMax;

	public IntFieldAdapter(int fieldType,
							FieldUpdater updater,
							Component containingPanel)
	{
		// Integer.MIN_VALUE and Integer.MAX_VALUE mark both bounds as unset, which getErrorMessage
		// relies on to choose its message.
		this(fieldType, updater, containingPanel,
				Integer.MIN_VALUE, Integer.MAX_VALUE);
	}


	public IntFieldAdapter(int fieldType,
							FieldUpdater updater,
							Component containingPanel,
							int min, int max)
	{
		super(fieldType, updater, containingPanel);
		mMin = min;
		mMax = max;
		// set up default value
		setDefaultValue("0");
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


	protected void updateField(int fieldType, String newVal, String defaultVal)
	{
		// checkVal accepts a lone "-", but it is not a number, so it is replaced by the default
		// just like empty text.
		if(newVal.length() == 0 ||
				(newVal.length() == 1 && newVal.charAt(0) == '-') )
			newVal = defaultVal;

		mPrefsUpdater.updateField(fieldType, newVal);
	}


	protected String getErrorMessage(int err) {
		switch(err) {
			case BAD_DATA_ERROR:
				return mResBundle.getString("enter_number");
			case TOO_SMALL_ERROR:
			case TOO_BIG_ERROR:
				// A bound left at the int range limit counts as unset. The message names the one
				// bound that is set, or both bounds otherwise.
				if((mMin == Integer.MIN_VALUE) == (mMax == Integer.MAX_VALUE))
					return mResBundle.getString("number_out_of_range_minmax",
						new Long[] { new Long(mMin), new Long(mMax) });
				else if(mMin == Integer.MIN_VALUE)
					return mResBundle.getString("number_out_of_range_max",
						new Long[] { new Long(mMax) });
				else if(mMax == Integer.MAX_VALUE)
					return mResBundle.getString("number_out_of_range_min",
						new Long[] { new Long(mMin) });
				return "";
			default:
				return mResBundle.getString("enter_number");
		}
	}


	protected int checkVal(String text)
	{
		int err = NO_ERROR;

		try
		{
			if(text.length() > 0) {
				// Long.parseLong rejects a lone "-", so that case reaches the catch below.
				long val = Long.parseLong(text);
				if(val < mMin)
					err = TOO_SMALL_ERROR;
				else if(val > mMax)
					err = TOO_BIG_ERROR;
			}
		}
		catch(NumberFormatException ex)
		{
			if(text.length() > 0) {
				// A lone "-" is taken as the start of a negative number, not as bad data.
				if(text.length() == 1 && text.charAt(0) == '-')
					err = NO_ERROR;
				else
					err = BAD_DATA_ERROR;
			}
		}

		return err;
	}

}
