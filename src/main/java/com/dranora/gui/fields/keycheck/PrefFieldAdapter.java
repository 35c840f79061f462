package com.dranora.gui.fields.keycheck;

import com.dranora.gui.OVDialogs;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * KeyAdapter which sets a preference item
 * each time a key is released in the text field.
 *
 */
public abstract class PrefFieldAdapter extends KeyAdapter
{

	/**
	 * Subclasses number their own errors from 2 upward.
	 */
	protected static final int NO_ERROR = 0;
	protected static final int BAD_DATA_ERROR = 1;

	/** the id of the field that is passed to the updater */
	protected int mFieldType;

	/**
	 * The last text that passed checkVal. It is restored after a warning.
	 */
	protected String mDefaultText = "";

	/**
	 * when true, indicates that the last field state was set
	 * because the user is warned about bad data, so nothing
	 * should happen
	 */
	protected boolean mWarnState;

	protected Component mContainingPanel;

	protected FieldUpdater mPrefsUpdater;
	protected String mDefaultValue;



	/**
	 * mDefaultValue starts empty until a subclass calls setDefaultValue.
	 */
	public PrefFieldAdapter(int fieldType,
			                FieldUpdater updater,
							Component containingPanel)
	{
		mFieldType = fieldType;
		mPrefsUpdater = updater;
		mContainingPanel = containingPanel;

		// set up default value
		mDefaultValue = "";
	}


	public void setDefaultValue(String val) { mDefaultValue = val; }


	/**
	 * the keyPressed event doesn't yet show
	 * the typed key in the text field, so all we do here
	 * is record what is in the text field if it is valid.
	 */
	public void keyPressed(KeyEvent e)
	{
		Object src = e.getSource();

		if(src instanceof JTextComponent) {
			JTextComponent textComponent = ((JTextComponent)src);

			// While the warning dialog is up, keys only restore the last valid text.
			if(mWarnState)
				textComponent.setText(mDefaultText);
			else
			{
				String text = textComponent.getText();

				int err = 0;
				// Empty text counts as valid, so clearing the field is remembered.
				if(text.length() > 0)
					err = checkVal(text);

				if(err == NO_ERROR)
					mDefaultText = text;
			}
		} else
			throw new IllegalStateException(
				"Only JTextComponents can use this field listener.");
	}

	/**
	 * the keyReleased event tells us what really
	 * is in the text field so we can use that to
	 * set the preference item.
	 */
	public void keyReleased(KeyEvent e)
	{
		Object src = e.getSource();

		// keyReleased sees the text after the edit, so validation and the update happen here.
		if(src instanceof JTextComponent)
			processComponent((JTextComponent)src);
		else
			throw new IllegalStateException(
				"Only JTextComponents can use this field listener.");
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
			// mWarnState is set only while the dialog is shown. The text is then rolled back to
			// the last valid value.
			mWarnState = true;
			String msg = getErrorMessage(err);

			OVDialogs.showMessageDialog(mContainingPanel, msg,
					JOptionPane.ERROR_MESSAGE);

			mWarnState = false;
			textComponent.setText(mDefaultText);
		}
	}


	protected abstract void updateField(int fieldType,
			                    String newVal,
								String defaultVal);

	protected abstract String getErrorMessage(int err);


	protected abstract int checkVal(String text);

}
