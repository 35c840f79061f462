package com.dranora.gui.fields.keycheck;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * KeyAdapter which disallows entering
 * of non-numbers in a JTextComponent.
 * If a character is typed that isn't a digit
 * a dialog box pops up notifying the user.
 *
 */
public class DoubleFieldAdapter extends PrefFieldAdapter
{

	private static final OVResourceBundle mResBundle = 
		OVResourceBundle.getBundle("com.dranora.gui.fields.keycheck.ResBundle");

	private static final int TOO_SMALL_ERROR = 2;
	private static final int TOO_BIG_ERROR = 3;

	private int tErrorCount = 0;
	protected double mMin, mMax;

	/**
	 * Creates a DoubleFieldAdapter that doesn't
	 * set the value of any preference and
	 * doesn't limit the range of the number.
	 *
	 * @param containingPanel the Panel containing the text field.
	 */
	public DoubleFieldAdapter(Component containingPanel)
	{
		this(0, FieldUpdater.NON_FIELDUPDATER, containingPanel,
				Double.NaN, Double.NaN);
	}


	/**
	 * Creates a DoubleFieldAdapter
	 * that sets the value of a preference.
	 *  
	 * @param fieldType the id of the field passed to the updater.
	 * @param updater the updater that receives the new value.
	 * @param containingPanel the Panel containing the text field.
	 */
	public DoubleFieldAdapter(int fieldType,
			                    FieldUpdater updater,
							    Component containingPanel)
	{
		this(fieldType, updater, containingPanel, Double.NaN, Double.NaN);
	}


	/**
	 * Creates a DoubleFieldAdapter
	 * that sets the value of a preference.
	 *  
	 * @param fieldType the id of the field passed to the updater.
	 * @param updater the updater that receives the new value.
	 * @param containingPanel the Panel containing the text field.
	 * @param min the smallest allowed value, or NaN for no limit.
	 * @param max the largest allowed value, or NaN for no limit.
	 */
	public DoubleFieldAdapter(int fieldType,
			                    FieldUpdater updater,
							    Component containingPanel,
							    double min, double max)
	{
		super(fieldType, updater, containingPanel);
		mMin = min;
		mMax = max;

		// Comparisons with NaN are always false, so a NaN bound never trips this check.
		if(max < min)
			throw new IllegalArgumentException(
					"Max must be greater than min");

		// set the default value depending on the minimum
		if(!Double.isNaN(mMin))
			setDefaultValue(mMin+"");
		else
			setDefaultValue("0");
	}


	/**
	 * If the text isn't a valid number,
	 * warn the user and restore the last valid text.
	 * After repeated errors the default value is used.
	 */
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
			tErrorCount = 0;
		}
		else if(tErrorCount < 2) {
			// mWarnState stays true while the dialog is open so that keyPressed only restores
			// mDefaultText.
			mWarnState = true;
			String msg = getErrorMessage(err);

			OVDialogs.showMessageDialog(mContainingPanel, msg,
					JOptionPane.ERROR_MESSAGE);

			mWarnState = false;
			textComponent.setText(mDefaultText);
			tErrorCount++;
		} else {
			updateField(mFieldType, "", mDefaultValue);
			tErrorCount = 0;
		}
	}


	protected void updateField(int fieldType, String newVal, String defaultVal)
	{
		// A lone "." or "-" is a number still being typed, so the default is stored in its place.
		if(newVal.length() == 0 ||
				(newVal.length() == 1 && newVal.matches("[.-].*")) )
			newVal = defaultVal;

		mPrefsUpdater.updateField(fieldType, newVal);
	}


	protected String getErrorMessage(int err) {
		switch(err) {
			case BAD_DATA_ERROR:
				return mResBundle.getString("enter_number");
			case TOO_SMALL_ERROR:
				return mResBundle.getString("number_out_of_range_min",
						new Double[] { new Double(mMin) });
			case TOO_BIG_ERROR:
				return mResBundle.getString("number_out_of_range_max",
						new Double[] { new Double(mMax) });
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
				// A lone "." or "-" is accepted as unfinished input, except a "-" when the minimum
				// is zero or more. For example, with min 0 a lone "-" gives TOO_SMALL_ERROR.
				if(text.length() == 1 && text.matches("[.-].*")) {
					if(Double.isNaN(mMin) || mMin < 0 || text.equals("."))
						err = NO_ERROR;
					else
						err = TOO_SMALL_ERROR;
				} else {
					double val = NumberParser.parseDouble(text);
					// Each bound is checked only when it isn't NaN.
					if(!Double.isNaN(mMin) && val < mMin)
						err = TOO_SMALL_ERROR;
					else if(!Double.isNaN(mMax) && val > mMax)
						err = TOO_BIG_ERROR;
				}
			}
		}
		catch(ParseException ex)
		{
			// The length test here always passes, because parsing only happens for non-empty text.
			if(text.length() > 0)
				err = BAD_DATA_ERROR;
		}

		return err;
	}

}
