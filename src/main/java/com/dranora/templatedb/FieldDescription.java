package com.dranora.templatedb;

import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p><code>FieldDescription</code> encapsulates the description of an associated field
 * for any component type, that is to say, a name (used for display) and a list of
 * permitted values that can be used with the  field.</p>
 */
public class FieldDescription
{
	private String mName;
	/**
	 * Kept as passed, not copied, so later changes by the caller show through getPermittedValues.
	 */
	private Vector mPermittedFieldValues;

	/*************************************************************************************
	 *
	 * Code Block:	Constructors
	 *
	 *************************************************************************************/

	public FieldDescription(String name, Vector permittedFieldValues)
	{
		mName = name;
		mPermittedFieldValues = permittedFieldValues;

		// Values are only logged when the list is non-null and non-empty; a null list is stored as
		// null.
		if (mPermittedFieldValues != null && mPermittedFieldValues.size() > 0)
		{
			DebugUtils.println("FieldDescription.init( " + name + ", fieldValues) VALUES:");
			Iterator i = mPermittedFieldValues.iterator();
			while (i.hasNext())
			{
				DebugUtils.println("  " + i.next());
			}
		}
	}

	/*************************************************************************************
	 *
	 * Code Block:	Public Methods:
	 *
	 *************************************************************************************/

	public String fieldName()
	{
		return mName;
	}

	/**
	 * Returns the stored list itself, possibly null.
	 */
	public Vector getPermittedValues()
	{
		return mPermittedFieldValues;
	}
}
