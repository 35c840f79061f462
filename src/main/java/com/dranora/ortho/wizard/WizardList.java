/*
 * Filters a DisplayList down to its ProsthesisWizard items. setDisplayList supplies the list, and
 * each iterator call wraps it in a WizardIterator whose hasNext looks ahead for the next wizard
 * and whose next skips every other item.
 */
package com.dranora.ortho.wizard;

import com.dranora.ortho.overlay.DisplayList;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Wraps a DisplayList and returns an iterator over it
 * that lets only Wizards through.
 */
public class WizardList
{
	private DisplayList mWizards = null;
	
	public WizardList()
	{
	
	}
	
	public String inspectData(String clauseStart)
	{
	    if (mWizards == null)
	        return clauseStart + null;
	    return mWizards.inspectData(clauseStart);
	}
	
	public Iterator iterator()
	{
		// If no list has been set, the iterator's hasNext returns false.
		return (Iterator) new WizardIterator( mWizards );
	}
	
	
	public void
	setDisplayList(
		DisplayList dl
	)
	{
		mWizards = dl;
	}
	
	
	private static class WizardIterator 
		implements Iterator
	{
		ListIterator mIter = null;

		public
		WizardIterator(
			DisplayList	wizards
		)
		{
			if ( wizards != null )
				mIter = wizards.listIterator();
		}
		
		public Object 
		next()
		{
			Object curr = null;
			do
			{
				curr = mIter.next();
				if ( curr instanceof ProsthesisWizard ) 
					return curr;
			} while ( true );
		}
		
		public boolean 
		hasNext()
		{
			boolean has = false;
			if ( mIter == null ) return has;
			
			// Non-wizard items passed over here are consumed. previous() steps back over the
			// wizard that was found, so the following next() returns it.
			while ( mIter.hasNext() )
			{
				Object curr = mIter.next();
				if ( curr instanceof ProsthesisWizard )
				{
					has = true;
					mIter.previous();
					break;
				}
			}
			
			return has;	
		}
		
		
		public void
		remove()
		{ 
			mIter.remove(); 
		}
	}
	
}
