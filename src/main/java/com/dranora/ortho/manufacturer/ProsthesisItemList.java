package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * <p>Title: OrthoPlan</p>
 * <p>Description: A collection of prosthesis</i>
 * The prosthesis are held as prosthesisItems. This behaves exactly like a Vector
 * when defined. The constructors are as follows:
 * - ProsthesisItemList(Collection c): A list populated from the collection c.
 * - ProsthesisItemList(): A list with default size.
 * - ProsthesisItemList(int initialCapacity): A list with initialCapacity size.
 * - ProsthesisItemList(int initialCapacity,int capacityIncrement): A list with 
 *       initialCapacity size which is being expanded by capacityIncrement entries
 *       if the capacity is overflown.
 * </p>
 */
public class ProsthesisItemList
	extends Vector 
	implements TemplateConstants, DranoRaArchivable
{
	
	// ============================= DEFINITION ===============================//

    /**
     * Constructs a list containing elements of the specified collection
     * in the order they are returned by the collection's Iterator.
     */
    public ProsthesisItemList(Collection c) 
	{
		// Vector's no-argument constructor runs implicitly before this, so a null collection gives
		// an empty list with the default capacity. The elements go through the overridden addAll,
		// so Prosthesis values are wrapped and other types are rejected.
		if (c != null) addAll(c);
    }

    /**
     * Constructs an empty list with the default size (10).
     */
    public ProsthesisItemList() 
	{
        super();
    }

    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param   initialCapacity   the initial capacity of the list.
     */
    public ProsthesisItemList(int initialCapacity) 
	{
        super(initialCapacity);
    }

    /**
     * Constructs an empty list with the specified initial capacity and capacity increment.
     *
     * @param   capacityIncrement   the amount to grow the capacity by when
     *                              it needs to grow
     * @param   initialCapacity   the initial capacity of the list.
     */
    public ProsthesisItemList(int initialCapacity, int capacityIncrement) 
	{
        super(initialCapacity, capacityIncrement);
    }
	
	// ============================= FUNCTIONALITY ============================//
	
	/**
	 * Print the full data of this item list. This method iterates through all
	 * prosthesisItems and displays the full contents.
	 * @param clauseStart <p>A string to place at the start of every clause</p>
	 * @return <p>A string containing the data of every ProsthesisItem</p>
	 */
	public String inspectData(String clauseStart)
	{
		// create a buffer
		StringBuffer local = new StringBuffer();
		
		// iterate through all prosthesisItems
		Iterator i = iterator();
		while(i.hasNext())
		{
			// extract the ProsthesisItem
			Object curr = i.next();
			// if this a prosthesis print it
			if (curr instanceof ProsthesisItem)
				try{
					// If an item is not loaded, its text is left out entirely, with no marker.
					// Non-ProsthesisItem entries cannot normally be present, but they would be
					// printed with toString.
					local.append(((ProsthesisItem)curr).inspectData(
						clauseStart));
				}catch(TemplateLoadingException ex)
				{
					// prosthesisItem is not loaded so 
					/// a lot of data may be missing.
				}
			else
				local.append(clauseStart).append(curr);
		}
			
		// return the results
		return local.toString();
		
	}
	
	// ============================= OVERRIDES ================================//
		
    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any subsequent
     * elements to the right (adds one to their indices).
     *
     * @param index index at which the element is to be inserted.
     * @param prosthesis element to be inserted.
     * @throws    ArrayIndexOutOfBoundsException if index is out of range
     *		  (index < 0 || index > size()).
     */
    public void add(int index, Object prosthesis)
	{
		// Every mutator below enforces the same rule: a ProsthesisItem is stored as given, a
		// Prosthesis is wrapped in a new ProsthesisItem, and anything else, including null, throws
		// IllegalArgumentException. The casts in the lookup and archive methods rely on this rule.
		ProsthesisItem item = null;
		if (prosthesis instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesis;
		else if (prosthesis instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesis);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		
		// all is OK so append the value
		super.add(index, item);
    }
    
    
    /**
     * Appends the specified element to the end of this list.
     *
     * @param prosthesisItem element to be appended to this list.
     * @return true (as per the general contract of Collection.add).
     */
    public boolean add(Object prosthesisItem)
	{
		ProsthesisItem item = null;
		if (prosthesisItem instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesisItem;
		else if (prosthesisItem instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesisItem);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		
		// all is OK so append the value
		return super.add(item);
    }
	    
    
    /**
     * Appends all of the elements in the specified Collection to the end of
     * this list, in the order that they are returned by the
     * specified Collection's iterator.  The behavior of this operation is
     * undefined if the specified Collection is modified while the
     * operation is in progress.  (This implies that the behavior of this
     * call is undefined if the specified Collection is this list, and
     * this list is nonempty.)
     *
     * @param c the elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean addAll(Collection c)
	{
		// create a buffer to hold the ProsthesisItems
		Vector list = new Vector();
			
		// create an iterator
		Iterator i = c.iterator();
		// iterate through the prosthesis building the array
		while(i.hasNext())
		{
			// All elements are converted into a temporary buffer before the list is touched. If
			// one element is illegal, the exception leaves this list unchanged rather than partly
			// appended.
			Object obj = i.next();
			ProsthesisItem item = null;
			if (obj instanceof ProsthesisItem)
				item = (ProsthesisItem)obj;
			else if (obj instanceof Prosthesis)
				item = new ProsthesisItem((Prosthesis)obj);
			else
			{
				// illegal value
				throw new IllegalArgumentException(
					"Attempt to a a non ProsthesisItem to a "+
					"ProsthesisItemList");
			}
			// add the value to the buffer
			list.add(item);	
		}
		
		// append the list
		return super.addAll(list);
    }
	
    
    /**
     * Inserts all of the elements in the specified Collection into this
     * List, at the specified position.  Shifts the element currently at
     * that position (if any) and any subsequent elements to the right
     * (increases their indices).  The new elements will appear in the list
     * in the order that they are returned by the
     * specified Collection's iterator.
     *
     * @param index index at which to insert first element
     *		    from the specified collection.
     * @param c elements to be inserted into this List.
     * @return <tt>true</tt> if this List changed as a result of the call.
     * @throws    ArrayIndexOutOfBoundsException if index out of range (index
     *		  &lt; 0 || index &gt; size()).
     */
    public boolean addAll(int index, Collection c)
	{
		// create a buffer to hold the ProsthesisItems
		Vector list = new Vector();
			
		// create an iterator
		Iterator i = c.iterator();
		// iterate through the prosthesis building the array
		while(i.hasNext())
		{
			// The same all-or-nothing conversion is used here. A bad element anywhere in c leaves
			// the list as it was, even if the index would also have been out of range.
			Object obj = i.next();
			ProsthesisItem item = null;
			if (obj instanceof ProsthesisItem)
				item = (ProsthesisItem)obj;
			else if (obj instanceof Prosthesis)
				item = new ProsthesisItem((Prosthesis)obj);
			else
			{
				// illegal value
				throw new IllegalArgumentException(
					"Attempt to a a non ProsthesisItem to a "+
					"ProsthesisItemList");
			}
			// add the value to the buffer
			list.add(item);	
		}
			
		// The index is checked by Vector only after the whole collection has been converted. An
		// illegal element is therefore reported before a bad index.
		return super.addAll(index, list);
	}
	
    
    /**
     * Adds the specified component to the end of this vector,
     * increasing its size by one. The capacity of this vector is
     * increased if its size becomes greater than its capacity.
     *
     * @param   prosthesis   the component to be added.
     */
    public void addElement(Object prosthesis)
	{
		ProsthesisItem item = null;
		if (prosthesis instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesis;
		else if (prosthesis instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesis);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		super.addElement(item);
    }
	
    
    /**
     * Inserts the specified element as a component in this list at the
     * specified index.
     *
     * @param prosthesis element to be inserted.
     * @param index position where to insert the new element.
     * @throws    ArrayIndexOutOfBoundsException if the index was invalid.
     */
    public void insertElementAt(Object prosthesis, int index)
	{
		ProsthesisItem item = null;
		if (prosthesis instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesis;
		else if (prosthesis instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesis);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		super.insertElementAt(item, index);
    }
	
    
    /**
     * Replaces the element at the specified position in this list with the specified element.
     *
     * @param index index of element to replace.
     * @param prosthesis element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws    ArrayIndexOutOfBoundsException if index out of range
     *		  (index < 0 || index >= size()).
     */
    public Object set(int index, Object prosthesis)
	{
		ProsthesisItem item = null;
		if (prosthesis instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesis;
		else if (prosthesis instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesis);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		
		return super.set(index, item);
    }
	
    
    /**
     * Sets the component at the specified index of this
     * vector to be the specified object. The previous component at that
     * position is discarded.
     *
     * The index must be a value greater than or equal to {@code 0}
     * and less than the current size of the vector.
     *
     * @param   prosthesis     what the component is to be set to.
     * @param   index   the specified index.
     */
    public void setElementAt(Object prosthesis, int index)
	{
		ProsthesisItem item = null;
		if (prosthesis instanceof ProsthesisItem)
			item = (ProsthesisItem)prosthesis;
		else if (prosthesis instanceof Prosthesis)
			item = new ProsthesisItem((Prosthesis)prosthesis);
		else
		{
			// illegal value
			throw new IllegalArgumentException(
				"Attempt to a a non ProsthesisItem to a "+
				"ProsthesisItemList");
		}
		
		super.setElementAt(item, index);
	}

	
	// ============================= USER FUNCTIONALITY =====================// 
	    
    /**
	 * Returns the ProsthesisItem whose name matches the name.
	 * @param name <p>The name of the prosthesis to retrieve.</p>
	 * @return <p>The prosthesis found or null if no matching prosthesis
	 *			is found</p>
	 * @throws ProductLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 * @throws ProsthesisLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 * @throws LibraryLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 */
	public ProsthesisItem findProsthesisItem(String name)
		throws ProductLoadingException,
			   ProsthesisLoadingException,
				LibraryLoadingException
	{
		// This holds the element currently being tested, not the result. It is reset after each
		// miss, so a search that matches nothing returns null.
		ProsthesisItem prosthesis = null;
		
		// only search if a name is provided
		if (name != null)
		{
			// iterate through all prostheses
			Iterator i = iterator();
			// Matching accepts either the prosthesis name or the product name, and the first match
			// in list order wins. A null name always returns null without iterating.
			while(i.hasNext())
			{
				// get the prosthesis
				prosthesis = (ProsthesisItem)i.next();
				// see if it is the target
				if (prosthesis.equalsProsthesisName(name) ||
					prosthesis.equalsProductName(name))
					// return the prosthesis
					return prosthesis;
				// If this reset were removed, a failed search would return the last element
				// checked.
				prosthesis = null;	
			}
		}
		// return the found prosthesis (or null if not found)
		return prosthesis;
	}
	
    
    /**
	 * Returns the prosthesis whose name matches the name.
	 * @param name <p>The name of the prosthesis to retrieve.</p>
	 * @return <p>The prosthesis found or null if no matching prosthesis
	 *			is found</p>
	 * @throws ProductLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 * @throws ProsthesisLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 * @throws LibraryLoadingException <p>One of the products for
	 *			a prosthesis's list was not found</p>
	 */
	public Prosthesis findProsthesis(String name)
		throws ProductLoadingException,
			   ProsthesisLoadingException,
			   LibraryLoadingException
   {
	   	// declare a variable to hold the Prosthesis
		Prosthesis foundProsthesis = null;
		
		// try to find the prosthesis
		ProsthesisItem item = findProsthesisItem(name);
		
		// if the prosthesis was found extract the prosthesis from it
		if (item != null)	foundProsthesis = item.getProsthesis();
			
		// return the found prosthesis
		return foundProsthesis;
	}
		
    
    /**
	 * Determines if this ProsthesisItemList already contains the prosthesis.
	 * @param prosthesis <p>The prosthesis to search for.</p>
	 * @return <p>True if the prosthesis was found. False if it was not
			found.</p>
	 */
	public boolean containsProsthesis(Prosthesis prosthesis)
	{
		boolean containsProsthesis = false;
		
		// create an iterator
		Iterator i = iterator();
		// check all prosthesis items
		while(i.hasNext())
		{
			ProsthesisItem item = (ProsthesisItem)i.next();
			
			try{
				// This compares by identity, not equals. An equal but distinct Prosthesis instance
				// is reported as absent.
				if (item.getProsthesis() ==
							 prosthesis)
				{
					containsProsthesis = true;
					break;
				}
			}catch(TemplateLoadingException ex)
			{
				Log.getErrorLog().reportException(
							"Prosthesis not loaded correctly, but should "+
							"have been. ProsthesisItem="+item,
							ex);
					// A load failure is treated as a programming error. It is logged and rethrown
					// unchecked, so callers never see a partial false.
					throw new IllegalStateException(
						  "ProsthesisItemList.getProcedureList() "+
						  ex.getMessage());
			}
			
		}
		return containsProsthesis;
	}
	   
	
	/**
	 * Returns the list of procedures handled by this list as a vector of
	 * Procedure instances.
	 * @return <p>A vector of Procedure instances.</p>
	 */
	public Vector getProcedureList()
	{
		Vector list = new Vector();
		
		// iterate through the ProsthesisItems
		Iterator i = iterator();
		while(i.hasNext())
		{
			// extract the prosthesisItem
			ProsthesisItem item = (ProsthesisItem)i.next();
			// get it's list of procedures
			try{
				// The procedures are appended in list order with no duplicate removal. Two items
				// sharing a procedure put it in the result twice.
				Procedure procedures[] = 
						item.getAppropriateProcedures();
						
				// add each procedure into the procedureList
				for(int p=0;p<procedures.length;p++)
				{
					list.add(procedures[p]);
				}
			}catch(TemplateLoadingException ex)
			{
				Log.getErrorLog().reportException(
							"Prosthesis not loaded correctly, but should "+
							"have been. ProsthesisItem="+item,
							ex);
					throw new IllegalStateException(
						  "ProsthesisItemList.getProcedureList() "+
						  ex.getMessage());
			}
		}
		return list;
	}
	

	
    /**
     * Sorts this list according to a comparator. 
	 * The vector will be sorted in order of procedure.
	 * If the procedures are the same then the prosthesis names
	 * will be used. If the prosthesis names are the same then product
	 * will be used.
	 */
	public void sort()
	{
		// The comparator's static block reads the procedure order the first time it is used.
		sort(new ProsthesisUserComparitor());
	}
	
	/**
     * Sorts this list according to a comparator. This method uses
	 * a comparitor in the standard sorting method.
     */
    public void sort(Comparator comparitor)
    {
        super.sort(comparitor);
    }
	
	// ============================= DranoRaArchivable ===================================//
	
	/**
	 * Writes this prosthesisList to the file as a complex type.
	 * @param save <p>An output stream used to save data to
	 * 					the prosthesisList library.</p>
	 * @throws IOException Raised by file writing methods.
	 */
	public void saveObjectArchive(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		
		// save this prosthesisList as a complex object
		save.writeComplexObject(this,100001700);
		
	}

	/**
	 * Writes the data of this ProsthesisList.
	 * @param save <p>An output stream used to save data to
	 * 					the prosthesisList library.</p>
	 * @throws IOException Raised by file writing methods.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		
		// save every prosthesis
		Iterator i = iterator();
		while(i.hasNext())
		{
			ProsthesisItem prosthesisItem = (ProsthesisItem)i.next();
			try{
					// Only the header of each item is written, not the loaded prosthesis data.
					// Restore rebuilds items from these headers.
					ProsthesisHeader header = prosthesisItem.getProsthesisHeader();
					header.saveObjectArchive(save);
			}catch(TemplateLoadingException ex)
			{
				Log.getErrorLog().reportException(
							"Prosthesis not loaded correctly, but should "+
							"have been. ProsthesisItem="+prosthesisItem,
							ex);
					throw new IllegalStateException(
						  "ProsthesisItemList.saveObjectArchiveData(header) "+
						  ex.getMessage());
			}
				
		}
		
	}

	/**
	 * Reads an archive of this prosthesis list from the file.
	 * @param restore <p>An input stream used to restore data from
	 * 					the prosthesis list instance.</p>
	 * @throws IOException Raised by file/stream methods.
	 * @throws OptionalDataException Raised by stream methods.
	 * @throws ClassNotFoundException Raised by stream methods.
	 */
	public void restoreObjectArchive(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		// The complex-object reader calls back into restoreObjectArchiveData once per stored
		// object.
		restore.readComplexObject(this);
	}

	/**
	 * Reads the data of this prosthesis list.
	 * @param restore <p>An input stream used to restore data from
	 * 					the prosthesis list instance.</p>
	 * @throws IOException Raised by file/stream methods.
	 * @throws OptionalDataException Raised by stream methods.
	 * @throws ClassNotFoundException Raised by stream methods.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		
		// restore the data matching the type
		switch(restore.getClassID())
		{
		// This class ID must match the one the header writes for itself during save, otherwise
		// saved items would be skipped on restore.
		case 100010100:
			{
				// create a new prosthesis header
				ProsthesisHeader header = new ProsthesisHeader();
				// The header must be fully read before it is wrapped. add then stores it as a
				// ProsthesisItem without needing the prosthesis loaded.
				header.restoreObjectArchive(restore);
				// add it to the prosthesisList
				add(new ProsthesisItem(header));
			}
			break;
		default:
			// skip the object in the stream
			restore.skipObject();
			break; 
		}	
	}
	
	/**
	 * Informs the receiver of all available actions
	 */
	public void restoreToAction(Object o)
	{
		// if this is a product item then update all prostheses
		if (o instanceof ProductItem)
		{
			// iterate through all prostheses
			Iterator i = iterator();
			while(i.hasNext())
			{
				ProsthesisItem item = (ProsthesisItem)i.next();				
				// Every item receives the same ProductItem, whatever its prosthesis. Objects of
				// other types are ignored.
				item.setProductItem((ProductItem)o);
			}
		}
	}

    // == == == == == == == == == == == == == Inner Types == == == == == == == //
	/**
	 * This inner type is used to provide an ordered listing of Prostheses
	 * based on the Procedures that make up each prosthesis. The Procedures
	 * ordering is provided by the TemplatingActivity. Other ordering of
	 * prostheses occur if the procedure is the same in each case.
	 * If the prosthesisNames are different then the lexical order 
	 * of the 2 names is used.
	 * If the prosthesisNames are the same then the lexical order 
	 * of the 2 Products is used.
	 */
	public static class ProsthesisUserComparitor implements Comparator
	{
		
		// == == == == == == == == == == == == MEMBERS == == == == == == == == // 
		
		// The priority of procedures in the form of a String array.
		private static final String[] PROCEDURE_PRIORITY;
		
		// == == == == == == == == DEFINITION == == == == == == == == == == == //
		static {
			// This is resolved once, when the class is first used. Procedures added to
			// TemplatingActivity afterwards are not reflected in this array.
			Procedure[] procedureListInPriorityOrder = 
				TemplatingActivity.getProcedures();
			PROCEDURE_PRIORITY = 
				new String[procedureListInPriorityOrder.length];
			for(int i=0;i<PROCEDURE_PRIORITY.length;i++)
			{
				PROCEDURE_PRIORITY[i] = procedureListInPriorityOrder[i].
												getI18NName();
			}
		}
		
		/**
		 * Compares two. If the prosthesis have the same surgical procedure
		 * then the name of the prosthesis is used. If the prosthesis have
		 * different surgical procedures then the Procedure.compare
		 * function is used to provide an ordering.
		 * @param o1 <p>The first item to compare. This is expected to be a 
		 * ProsthesisItem</p>
		 * @param o2 <p>The second item to compare. This is expected to be a 
		 * ProsthesisItem</p>
		 * @return <p>A standard comparitor result</p>
		 */
		public int compare(Object o1, Object o2)
		{
			// declare variables for prosthesis items to compare
			ProsthesisItem item1 = null;
			ProsthesisItem item2 = null;
			// declare variables for Procedures to compare
			Procedure procedure1 = null;
			Procedure procedure2 = null;
			
			try{
				// A buffer of items may contain ProsthesisItems or 
				// Prostheses. Extract the first Prosthesis type
				if (o1 instanceof ProsthesisItem)
				{
					item1 = (ProsthesisItem)o1;
					// Only the first procedure of each item takes part in the ordering. An item
					// with no procedures throws ArrayIndexOutOfBoundsException here, and that is
					// not caught below.
					procedure1 = item1.getAppropriateProcedures()[0];
				}
				else if (o1 instanceof Prosthesis)
				{
					Prosthesis p1 = (Prosthesis)o1;
					item1 = new ProsthesisItem(p1);
					procedure1 = p1.getAppropriateProcedures()[0];
				}
				
				// A buffer of items may contain ProsthesisItems or 
				// Prostheses. Extract the second Prosthesis type
				if (o2 instanceof ProsthesisItem)
				{
					item2 = (ProsthesisItem)o2;
					procedure2 = item2.getAppropriateProcedures()[0];
				}
				else if (o2 instanceof Prosthesis)
				{
					Prosthesis p2 = (Prosthesis)o2;
					item2 = new ProsthesisItem(p2);
					procedure2 = p2.getAppropriateProcedures()[0];
				}
								
				// compare the procedures
				if (procedure1 != null &&
					procedure2 != null &&
					!procedure1.equals(procedure2))
					return procedure1.compareTo(procedure2);
				
				// If there are 2 prostheses do a standard comparison on
				// the prostheses
				if (item1 != null && item2 != null)
				{
					// A null prosthesis name on item1 would throw a NullPointerException here.
					// Only TemplateLoadingException is caught.
					int prosthesisNameComparison = 
						item1.getProsthesisName().
							compareTo(item2.getProsthesisName());
					if (prosthesisNameComparison != 0)
						return prosthesisNameComparison;
			
					// the prosthesisNames are the same so check the products
					int productNameComparison = 
						item1.getProductName().
							compareTo(item2.getProductName());
					if (productNameComparison != 0)
						return productNameComparison;
					
					// if this is reached the procedures are the same
					// so display the items 
					return item1.toString().compareTo(item2.toString());
				}
			}catch(TemplateLoadingException ex)
			{
				// This is not a fatal exception
				// can happen if a prosthesis 
				// is not loaded
			}
			// if there are not 2 prostheses or products do not compare
			return 0;
		}
		
	}
}
