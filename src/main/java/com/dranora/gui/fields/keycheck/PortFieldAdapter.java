/*
 * Validates a text field as a port number from 0 to 65535 and passes accepted text to a
 * FieldUpdater, using the key handling and error dialog of PrefFieldAdapter. Empty text counts as
 * valid and is sent as "0"; the defaultVal argument is not used.
 */
package com.dranora.gui.fields.keycheck;

import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;

public class PortFieldAdapter extends PrefFieldAdapter
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.fields.keycheck.ResBundle");

	private static final int NEGATIVE_ERROR = 2;
	private static final int TOO_BIG_ERROR = 3;

	public PortFieldAdapter(int fieldType,
							FieldUpdater updater,
							Component containingPanel)
	{
		super(fieldType, updater, containingPanel);
	}


	protected void updateField(int fieldType, String newVal, String defaultVal)
	{
		if(newVal.length() == 0)
			newVal = "0";

		mPrefsUpdater.updateField(fieldType, newVal);
	}


	protected String getErrorMessage(int err) {
		switch(err) {
			case BAD_DATA_ERROR:
				return mResBundle.getString("enter_number");
			case NEGATIVE_ERROR:
			case TOO_BIG_ERROR:
				return mResBundle.getString("port_out_of_range");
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
				long val = Long.parseLong(text);
				if(val < 0)
					err = NEGATIVE_ERROR;
				// A value cannot fail both tests; for example, 70000 gives TOO_BIG_ERROR and -1
				// gives NEGATIVE_ERROR.
				if(val > 65535)
					err = TOO_BIG_ERROR;
			}
		}
		catch(NumberFormatException ex)
		{
			if(text.length() > 0) {
				err = BAD_DATA_ERROR;
			}
		}

		return err;
	}

}
