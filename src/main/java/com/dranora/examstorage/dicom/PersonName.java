/*
 * Parses a DICOM person name into up to three script groups split on '=', each holding up to five
 * components split on '^'. They are stored in NameGroup slots indexed by group ID minus
 * SINGLE_BYTE. getDicomEncoding returns the text given to the constructor, even after setContent
 * or setComponent change the parsed parts. toString rebuilds a readable name from the defined
 * groups.
 */
package com.dranora.examstorage.dicom;

public class PersonName 
{
	// component numbers are zero based
	// script group numbers start at 10
	// (ie 10 is the group number for single byte
	// 11 is group number for ideographic encoding
	// 12 is group number for phonetic encoding)
	//
	static final int FAMILY_NAME = 0;
	static final int GIVEN_NAME = 1;
	static final int MIDDLE_NAMES = 2;
	static final int TITLE = 3;
	static final int SUFFIX = 4;
	static final int NAME_COMPONENTS = 5;
	static final int SINGLE_BYTE = 10;
	static final int IDEOGRAPHIC = 11;
	static final int PHONETIC = 12;
	
	static final String SPACE = " ";
	static final String COMMA = ",";
	
	private NameGroup[] mGroups;
	private String mRawContent;
	
	public PersonName(String content)
	{
		mRawContent = content;
		mGroups = new NameGroup[3];
		setContent(content);
	}
	
	/**
	 * A null string is treated as empty, which still defines the single-byte group with an empty
	 * family name. Text after a third '=' is dropped, and an empty group after a delimiter is
	 * still defined: "A^B=" gives a single-byte group A, B and an ideographic group with an empty
	 * family name.
	 */
	public void setContent(String raw)
	{
		if (raw == null) raw = "";
		int startPos = 0;
		String group;
		for (int i = SINGLE_BYTE; i <= PHONETIC; i++)
		{
			int startNext = raw.indexOf('=', startPos);
			if (startNext < 0) // no more delimiters found
			{
				group = raw.substring(startPos);
				parseGroup(i, group);
				break;
			}
			else
			{
				group = raw.substring(startPos, startNext);
				parseGroup(i, group);
				startPos = startNext + 1;
			}
		}
	}
	
	public String getDicomEncoding()
	{
		return mRawContent;
	}
	
	public void setComponent(String content, int componentID, int groupID)
	{
		switch (groupID)
		{
		case SINGLE_BYTE:
		case IDEOGRAPHIC:
		case PHONETIC:
			break;
		default:
			throw new IllegalArgumentException("Unknown script group ID " + groupID);
		}
		
		switch (componentID)
		{
		case FAMILY_NAME:
		case GIVEN_NAME:
		case MIDDLE_NAMES:
		case TITLE:
		case SUFFIX:
			break;
		default:
			throw new IllegalArgumentException("Unknown component ID " + componentID);
		}
		
		// Group IDs 10 to 12 map to array slots 0 to 2; the group is created on first use.
		if (mGroups[groupID - SINGLE_BYTE] == null)
			mGroups[groupID - SINGLE_BYTE] = new NameGroup();
		NameGroup group = mGroups[groupID - SINGLE_BYTE];
		group.setComponent(content, componentID);
	}

	public String getComponent(int componentID)
	{
		return getComponent(componentID, SINGLE_BYTE);
	}
	
	public String getComponent(int componentID, int groupID)
	{
		switch (groupID)
		{
		case SINGLE_BYTE:
		case IDEOGRAPHIC:
		case PHONETIC:
			break;
		default:
			throw new IllegalArgumentException("Unknown script group ID " + groupID);
		}
		
		switch (componentID)
		{
		case FAMILY_NAME:
		case GIVEN_NAME:
		case MIDDLE_NAMES:
		case TITLE:
		case SUFFIX:
			break;
		default:
			throw new IllegalArgumentException("Unknown component ID " + componentID);
		}
        
		// Undefined groups and unset components both read as an empty string, never null.
		String rtn = "";
		
		NameGroup group = mGroups[groupID - SINGLE_BYTE];

		if (group != null)
		{
			String componentContent = group.getComponent(componentID);
			if (componentContent != null) rtn = componentContent;
		}
        
        return rtn;
	}
	
	/**
	 * Expects 10 to 12; other IDs index outside the three-slot array and throw.
	 */
	public boolean isGroupDefined(int groupID)
	{
		return mGroups[groupID - SINGLE_BYTE] != null;
	}
	
	/**
	 * Defined groups are joined by " , " and non-empty components by single spaces, so "A^B=C"
	 * gives "A B , C"; empty components are skipped.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
        
		int lastGroupID = 0;
        
        for (int i = SINGLE_BYTE; i <= PHONETIC; i++)  // for each group
        {
       		if (isGroupDefined(i))
       		{
       			if (lastGroupID > 0)
       			{
       				buff.append(SPACE);
       				buff.append(COMMA);
       				buff.append(SPACE);
       			}
       			lastGroupID = i;

       			boolean partFound = false;
       			
       			for (int c = FAMILY_NAME; c <= SUFFIX; c++) // for each component
       			{
       				String namePart = getComponent(c, i);
       				if (namePart.length() > 0)
       				{
       					if (partFound)
       						buff.append(SPACE);
       					buff.append(namePart);
       					partFound = true;
       				}
       			}
       		}
        }
        
		return buff.toString();
    }

    /**
     * At most five components are taken. When a '^' follows the suffix, the text after it is
     * dropped, so "a^b^c^d^e^f" keeps "e" as suffix.
     */
    private void parseGroup(int groupID, String group)
    {
    	int startPos = 0;
        for (int i = FAMILY_NAME; i < NAME_COMPONENTS; i++)
        {
        	String component; 
    		int startNext = group.indexOf('^', startPos);
    		
    		if (startNext < 0)
    		{
    			component = group.substring(startPos);
    			setComponent(component, i, groupID); //set last component and stop
    			break;
    		}
    		else
    		{
    			component = group.substring(startPos, startNext);
    			setComponent(component, i, groupID);
    			startPos = startNext + 1;
    		}
        }
    }
    
    private static class NameGroup
    {
    	/**
    	 * Five slots indexed by the component ID constants; values are trimmed on set, and unset
    	 * slots stay null.
    	 */
    	private String[] mComponents = new String[5];
    	
    	public NameGroup()
    	{
    	}
    	
    	public final void setComponent(String val, int componentID)
    	{
    		mComponents[componentID] = val.trim();
    	}
    	
    	public final String getComponent(int componentID)
    	{
    		return mComponents[componentID];
    	}
    }
}
