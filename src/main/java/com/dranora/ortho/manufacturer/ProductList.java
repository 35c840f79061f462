/*
 * Keeps an ordered, growable list of ProductItem objects and finds an item by its product class
 * name.
 */
package com.dranora.ortho.manufacturer;

import java.util.Iterator;
import java.util.Vector;

public class ProductList {
	private Vector mProductList;

	public ProductList() {
		mProductList = new Vector();
	}

	public int size() {
		return mProductList.size();
	}

	public void add(ProductItem item) {
		mProductList.add(item);
	}
	
	public void remove(ProductItem item) {
		mProductList.remove(item);
	}
		
	public ProductItem elementAt(int productIndex) {
		return (ProductItem) mProductList.elementAt(productIndex);
	}
	
	public Iterator getIterator() {
	  return mProductList.iterator();
	}
	
	public void clear() {
		mProductList.clear();
	}

	/**
	 * Matching uses the elements' equals method.
	 */
	public boolean contains(Object object) {
		return mProductList.contains(object);
	}
	
	// Returns the last item whose product class name matches
	public ProductItem findMatchingProductItem(String productClassName) {
  	ProductItem foundItem = null;
  	Iterator i = getIterator();
  	while(i.hasNext()) {
  		ProductItem item = (ProductItem)i.next();
  		// An item whose class name cannot be read throws TemplateLoadingException; it is treated
  		// as a non-match and the search goes on.
  		try {
  			String currentClassName = item.getProductClassName();
  			if(currentClassName.equals(productClassName)) {
  			  // Scanning continues after a match, so a later item with the same name replaces an
  			  // earlier one.
  			  foundItem = item;
  			}
  		} catch (TemplateLoadingException tle) {
  			// Just keep looking
  		}
  	}
  	// Null when the list is empty or no readable item matches.
  	return foundItem;
  }
}
