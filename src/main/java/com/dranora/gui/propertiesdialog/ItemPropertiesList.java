/*
 * Holds an ordered list of ItemProperties with no duplicates, plus the ID, display name, help key,
 * display item and default flag of one chosen entry, which callers read as the list's title data.
 * Callers fill it through add. They can then walk the members, filter them by property key, write
 * one value to every member that has a key, or split the list into sub-lists that share an ID.
 * Observers are attached to or removed from each member. dispose disposes the members and drops
 * the vector, after which isEmpty reports true.
 */
package com.dranora.gui.propertiesdialog;

import com.dranora.ortho.manufacturer.ProsthesisSetProperties;
import com.dranora.ortho.overlay.DisplayListItem;

import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

public class ItemPropertiesList
{
	/**
	 * Members in insertion order; dispose sets it to null.
	 */
	private Vector mPropertiesList;
	/**
	 * The default fields are read from the chosen item at the moment it is added and are not
	 * refreshed if that item changes later; until the first add they keep their initial values.
	 */
	private int mDefaultID = 0;
	private String mDefaultDisplayName = "";
	private int mDefaultHelpKey = 0;
	private DisplayListItem mDefaultDisplayListItem = null;
	private boolean mIsDefaultProperties = false;


	public ItemPropertiesList()
	{
		mPropertiesList = new Vector();
	}


	/**
	 * The single item becomes the default, so a list built this way reports that item's ID as its
	 * default ID.
	 */
	public ItemPropertiesList(ItemProperties item)
	{
		this();
		add(item, true);
	}


	public void add(ItemProperties item)
	{
		add(item, false);
	}


	/**
	 * Null items and items already present (by equals, through Vector.contains) are ignored
	 * without error, and the default fields are then left unchanged.
	 */
	public void add(ItemProperties item, boolean setDefault)
	{
		if( ( item != null ) &&
			( ! mPropertiesList.contains(item) ) )
		{
			// The first accepted item becomes the default even when setDefault is false; a later
			// add with setDefault true overwrites all five default fields.
			if( setDefault || isEmpty() )
			{
				mDefaultID = item.getID();
				mDefaultDisplayName = item.getDisplayName();
				mDefaultHelpKey = item.getHelpKey();
				mDefaultDisplayListItem = item.getDisplayItem();
				mIsDefaultProperties = item.isDefaultProperties();
			}

			mPropertiesList.add(item);
		}
	}


	public boolean isEmpty()
	{
		// The null test covers a list that dispose has already released.
		return ( mPropertiesList == null ) || mPropertiesList.isEmpty();
	}


	public void dispose()
	{
		if( mPropertiesList != null )
		{
			Iterator i = mPropertiesList.iterator();

			while( i.hasNext() )
			{
				ItemProperties ip = (ItemProperties) i.next();

				// ProsthesisSetProperties members are removed from the list but are not disposed.
				if( ! ( ip instanceof ProsthesisSetProperties ) )
				{
					ip.dispose();
				}
			}

			mPropertiesList.clear();
			mPropertiesList = null;
		}

		mDefaultDisplayListItem = null;
	}


	public int size()
	{
		return mPropertiesList.size();
	}


	/**
	 * propertiesListIterator compares against this value; for each sub-list it builds, this is the
	 * ID of that sub-list's first member.
	 */
	private int getDefaultID()
	{
		return mDefaultID;
	}


	public String getDefaultDisplayName()
	{
		return mDefaultDisplayName;
	}


	public int getDefaultHelpKey()
	{
		return mDefaultHelpKey;
	}


	public DisplayListItem getDisplayItem()
	{
		return mDefaultDisplayListItem;
	}


	public boolean isDefaultProperties()
	{
		return mIsDefaultProperties;
	}


	public void addObserver(Observer obs)
	{
		Iterator list = propertiesIterator();

		while( list.hasNext() )
		{
			ItemProperties properties = (ItemProperties) list.next();
			properties.addObserver(obs);
		}
	}


	public void deleteObserver(Observer obs)
	{
		if( ! isEmpty() )
		{
			Iterator list = propertiesIterator();

			while( list.hasNext() )
			{
				ItemProperties properties = (ItemProperties) list.next();
				properties.deleteObserver(obs);
			}
		}
	}


	/**
	 * The result is a new list, so its default is the first member that has the key set, not this
	 * list's default.
	 */
	public ItemPropertiesList getItemProperties(PropertyKey prgName)
	{
		ItemPropertiesList foundlist = new ItemPropertiesList();

		Iterator list = propertiesIterator();

		while( list.hasNext() )
		{
			ItemProperties properties = (ItemProperties) list.next();

			if( properties.isValueSet(prgName) )
			{
				foundlist.add(properties);
			}
		}

		return foundlist;
	}


	public void setEntries(PropertyKey key, Object value)
	{
		setEntries(key, value, true);
	}


	/**
	 * Members without the key set are skipped rather than given the key; notify is passed through
	 * to each setEntry call unchanged.
	 */
	public void setEntries(PropertyKey key, Object value, boolean notify)
	{
		Iterator list = propertiesIterator();

		while( list.hasNext() )
		{
			ItemProperties properties = (ItemProperties) list.next();

			if( properties.isValueSet(key) )
			{
				properties.setEntry(key, value, notify);
			}
		}
	}


	public Iterator propertiesIterator()
	{
		return mPropertiesList.iterator();
	}


	/**
	 * Groups members by getID and keeps the order in which each ID first appears, e.g. members
	 * a(ID 3), b(ID 5), c(ID 3) give the sub-lists [a, c] and [b].
	 */
	public Iterator propertiesListIterator()
	{
		Vector returnList = new Vector();
		Iterator propetiesList = propertiesIterator();

		while( propetiesList.hasNext() )
		{
			ItemPropertiesList newPropetiesList = null;
			ItemProperties properties = (ItemProperties) propetiesList.next();
			Iterator newList = returnList.iterator();

			while( newList.hasNext() )
			{
				ItemPropertiesList currentList = (ItemPropertiesList) newList.next();

				// Each sub-list was created through the single-item constructor, so its default ID
				// is the ID of its first member and matches every later member of that group.
				if( properties.getID() == currentList.getDefaultID() )
				{
					newPropetiesList = currentList;
					break;
				}
			}

			if( newPropetiesList != null )
			{
				newPropetiesList.add(properties);
			}
			else
			{
				newPropetiesList = new ItemPropertiesList(properties);
				returnList.add(newPropetiesList);
			}
		}


		return returnList.iterator();
	}
}
