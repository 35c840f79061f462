/*
 * Keeps one shared product database whose products come from the manufacturer list and are filled
 * in by a background loader thread. The first getProductDB call builds the instance and starts
 * ProductDatabaseLoader. That loader reads the remote template list, settles class-name and
 * version conflicts, waits for the license, then loads each permitted template and attaches it to
 * its manufacturer. Later getProductDB calls block until that thread ends, and most queries
 * rebuild the shared product list from the manufacturers and scan it linearly, turning template
 * load failures into IllegalStateException. A second, low-priority thread preloads the preferred
 * prostheses named in the preferences.
 */
package com.dranora.ortho.env;

import com.dranora.license.LicenseManager;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.LibraryLoadingException;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.ManufacturerList;
import com.dranora.ortho.manufacturer.ProductItem;
import com.dranora.ortho.manufacturer.ProductList;
import com.dranora.ortho.manufacturer.ProductLoadingException;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;
import com.dranora.util.VersionTranslator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Only getProductDB creates instances, since the constructor is private.
 */
public class ProductDatabase extends Hashtable
{

	/**
	 * Shared result of getProductList: each call clears and refills this same object, so a list a
	 * caller got earlier changes under it when another query runs.
	 */
	private ProductList mProductList;

	private static ProductDatabase mProductDB;

	/**
	 * Static so getProductDB can tell whether the constructor got far enough to start the loader,
	 * and can poll that loader until it finishes.
	 */
	private static ProductDatabaseLoader mLoadingThread;

	private ManufacturerList mManufacturerList;

	private ProductDatabase()
	{
		mProductList = new ProductList();
		try
		{
			// If reading the manufacturer list throws, the loader is never started, so
			// getProductDB does not keep this instance and a later call tries again.
			mManufacturerList = ManufacturerList.getManufacturerList();
			mLoadingThread = new ProductDatabaseLoader();
		}
		catch (Exception e)
		{
			Log.reportException("Exception while reading in Product Database", e);
		}
	}

	/*
	 * Creates the singleton on first use and starts loading the templates. Later calls wait for the loading thread to finish before
	 * returning 'mProductDB'.
	 */
	public synchronized static ProductDatabase getProductDB()
	{
		if (mProductDB != null)
		{
			// With the counter as shown, getThreadCounter returns 0 every time, so currentCounter
			// equals lastThreadCounter and waitCounter goes 6, 7, 8 and stays above 5; the loop
			// therefore ends only when the loader has finished, checked every 500 ms.
			int waitCounter = 6;
			// lastThreadCounter and waitCounter let the wait end early when
			// the loader thread counter changes.
			int lastThreadCounter = ProductDatabaseLoader.getThreadCounter();
			while (!mLoadingThread.hasFinished() && (waitCounter > 5))
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ex)
				{
					// An interrupt is only logged; the loop goes on waiting.
					Log.reportException("Exception while reading in Product Database", ex);
				}
				int currentCounter = ProductDatabaseLoader.getThreadCounter();
				if (currentCounter < lastThreadCounter)
				{
					// The loader counter went down, stop waiting.
					break;
				}
				if (currentCounter > lastThreadCounter)
				{
					// A new loader has started; reset the counter, which ends
					// the wait.
					waitCounter = 0;
				}
				else
				{
					waitCounter++;
				}
			}
		}
		else
		{
			// The first call returns at once without waiting, so its caller may see a partly
			// loaded product list.
			mProductDB = new ProductDatabase();
			if (mLoadingThread == null)
			{
				// A null loader means the constructor failed; clearing the instance makes the next
				// call build again, and this call returns null.
				mProductDB = null;
			}
		}
		return mProductDB;
	}

	public synchronized static void closeProductDB()
	{
		if (mProductDB != null)
		{
			// close has an empty body, so this call has no effect.
			mProductDB.close();
		}
	}

	public static ProductList getProductDBList()
	{
		// Goes through getProductDB, so on any call after the first it blocks until the loader
		// thread is done.
		return getProductDB().getProductList();
	}

	public static void loadPreferredProstheses()
	{
		// Simply need to grab instance of product DB in order to
		// create preferred prosthesis loader
		if (getProductDB() != null)
		{
			// The constructor starts its own thread, so this returns immediately; getProductDB
			// above has already waited for the template loader unless this was the first call.
			new PreferredProsthesesLoader();
		}

	}

	public void close()
	{

	}

	public Manufacturer getManufacturerOf(String productName)
	{
		// The match is exact and case-sensitive on product name only, unlike getProductItem; the
		// first match wins, and no match raises IllegalArgumentException rather than returning
		// null.
		Manufacturer mfr = null;
		ProductList products = getProductList();
		Iterator i = products.getIterator();
		while (i.hasNext())
		{
			ProductItem item = (ProductItem) i.next();
			try
			{
				if (item.getProductName().equals(productName))
				{
					mfr = item.getManufacturer();
					break;
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + item, ex);
				throw new IllegalStateException("ProductDatabase.getManufacturerOf() " + ex.getMessage());
			}
		}
		if (mfr == null)
		{
			throw new IllegalArgumentException("Unknown Product Name (" + productName + ") passed to ProductDatabase.getManufacturerOf()");
		}
		return mfr;
	}

	public ProductItem getProductItem(String productName)
	{
		// Matches case-insensitively on either product name or product class name, returns the
		// first hit in manufacturer order, and returns null when none match.
		ProductItem product = null;
		ProductList list = getProductList();
		Iterator i = list.getIterator();
		while (i.hasNext())
		{
			ProductItem item = (ProductItem) i.next();
			try
			{
				if (item.getProductName().equalsIgnoreCase(productName) || item.getProductClassName().equalsIgnoreCase(productName))
				{
					product = item;
					break;
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + item, ex);
				throw new IllegalStateException("ProductDatabase.getProductItem() " + ex.getMessage());
			}
		}
		return product;
	}

	public ProductList getProductList()
	{
		if (mProductList == null)
		{
			mProductList = new ProductList();
		}
		else
		{
			mProductList.clear();
		}
		// Products come from the manufacturers, which the loader thread fills as it accepts
		// templates, so a call made while it runs sees only those attached so far.
		fillProductList(mProductList, mManufacturerList);
		return mProductList;
	}

	private static void fillProductList(ProductList list, ManufacturerList manufacturerList)
	{
		Iterator i = manufacturerList.iterator();
		while (i.hasNext())
		{
			Manufacturer manufacturer = (Manufacturer) i.next();
			// Uses each manufacturer's first/next cursor; a null from either ends that
			// manufacturer's products.
			ProductItem product = manufacturer.getFirstProduct();
			while (product != null)
			{
				list.add(product);
				product = manufacturer.getNextProduct();
			}
		}
	}

	public ProsthesisItemList getProsthesisList()
	{
		ProsthesisItemList list = new ProsthesisItemList();
		ProductList products = getProductList();
		Iterator i = products.getIterator();
		while (i.hasNext())
		{
			ProductItem item = (ProductItem) i.next();
			// Products whose prosthesis list is null add nothing; the result joins the lists in
			// product order, so the same prosthesis name in two products appears twice.
			ProsthesisItemList subList = getProsthesisList(item);
			if (null != subList)
			{
				list.addAll(subList);
			}
		}
		return list;
	}

	public ProsthesisItemList getProsthesisList(ProductItem productItem)
	{
		ProsthesisItemList list = new ProsthesisItemList();
		try
		{
			// The empty list made above is replaced by the item's own list, so the caller gets
			// that object itself, or null if the item returns null.
			list = productItem.getProsthesisList();
		}
		catch (TemplateLoadingException ex)
		{
			Log.getErrorLog();
			Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + productItem, ex);
			throw new IllegalStateException("ProductDatabase.getProsthesisList() " + ex.getMessage());
		}
		return list;
	}

	public ProsthesisItem getFirstProsthesis(String prosthesisName)
	{
		ProsthesisItem prsth = null;
		// Searches the merged list of all products, ignoring case, so when two products hold the
		// same prosthesis name the one from the earlier product wins.
		ProsthesisItemList prosthesis = getProsthesisList();
		Iterator i = prosthesis.iterator();
		while (i.hasNext())
		{
			ProsthesisItem prosthesisItem = (ProsthesisItem) i.next();
			try
			{
				if (prosthesisItem.getProsthesisName().equalsIgnoreCase(prosthesisName))
				{
					prsth = prosthesisItem;
					break;
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem=" + prosthesisItem, ex);
				throw new IllegalStateException("ProductDatabase.getFirstProsthesis() " + ex.getMessage());
			}
		}
		return prsth;
	}

	public ProsthesisItem getProsthesisFromProduct(String prosthesisName, String productName)
	{
		ProsthesisItem prsth = null;
		ProductList products = getProductList();
		Iterator i = products.getIterator();
		while (i.hasNext())
		{
			ProductItem item = (ProductItem) i.next();
			try
			{
				// Only the first product whose name matches, ignoring case, is searched: the break
				// below ends the outer loop whether or not the prosthesis was found there, leaving
				// null if it was not.
				if (item.getProductName().equalsIgnoreCase(productName))
				{
					Iterator j = getProsthesisList(item).iterator();
					while (j.hasNext())
					{
						ProsthesisItem pr = (ProsthesisItem) j.next();
						if (pr.getProsthesisName().equalsIgnoreCase(prosthesisName))
						{
							prsth = pr;
							break;
						}
					}
					break;
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + item, ex);
				throw new IllegalStateException("ProductDatabase.getProsthesisFromProduct() " + ex.getMessage());
			}
		}
		return prsth;
	}

	public Vector getProductNameList()
	{
		return getProductNameList(null);
	}

	public Vector getProductNameList(String prosthesisName)
	{
		// One entry is added per matching prosthesis, so a product name repeats once for each of
		// its prostheses that matches.
		Vector set = new Vector();
		ProsthesisItemList list = getProsthesisList();
		Iterator i = list.iterator();
		while (i.hasNext())
		{
			ProsthesisItem item = (ProsthesisItem) i.next();
			try
			{
				// A null name matches every prosthesis; otherwise the match is exact and
				// case-sensitive.
				if ((prosthesisName == null) || item.getProsthesisName().equals(prosthesisName))
				{
					set.add(item.getProductName());
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + item, ex);
				throw new IllegalStateException("ProductDatabase.getProductNameList() " + ex.getMessage());
			}
		}
		return set;
	}

	/**
	 * getSupportedProcedureList examines the IDs of the Prosthesis and returns a list of the procedures that are supported
	 * by the product database.
	 */
	public Vector getSupportedProcedureList()
	{
		Vector list = new Vector();
		ProductList products = getProductList();
		Iterator i = products.getIterator();
		while (i.hasNext())
		{
			ProductItem item = (ProductItem) i.next();
			try
			{
				// Procedures are gathered per product from its prosthesis list; the contains check
				// below relies on Procedure equality.
				Vector procedures = item.getProsthesisList().getProcedureList();
				Iterator p = procedures.iterator();
				while (p.hasNext())
				{
					Procedure procedure = (Procedure) p.next();
					if (!list.contains(procedure))
					{
						list.add(procedure);
					}
				}
			}
			catch (TemplateLoadingException ex)
			{
				Log.getErrorLog();
				Log.reportException("Product not loaded correctly, but should have been. ProductItem=" + item, ex);
				throw new IllegalStateException("ProductDatabase.getSupportedProcedureList() " + ex.getMessage());
			}
		}
		// Several products can support the same procedure; duplicates are
		// skipped above.
		Collections.sort(list); // Sort relies on compareTo() implemented by
		// Procedure.
		return list;
	}

	/**
	 * Started from the ProductDatabase constructor on its own thread; mThread is static, so
	 * hasFinished always reports on the most recently started loader.
	 */
	private static class ProductDatabaseLoader implements Runnable
	{
		public static final int STARTED = 1001;

		public static final int ADD_NEW = 1002;

		public static final int REMOVE_CURRENT = 1003;

		public static final int DUPLICATE = 1004;

		public static final int EXISITS = 1005;

		private static Thread mThread;

		public ProductDatabaseLoader()
		{
			mThread = new Thread(this);
			mThread.start();
		}

		public void run()
		{
			ProductList productsToAdd = new ProductList();
			// A null list skips all template work, but the duplicate-name check below still runs,
			// over an empty list.
			RemoteResource[] dbList = RemoteServices.getTemplatesList();

			if (dbList != null)
			{
				for (int i = 0; i < dbList.length; i++)
				{
					RemoteResource curr = dbList[i];

					try
					{
						// Only template resources are wrapped; addToList may keep, replace or drop
						// the new item against one with the same class name.
						if (curr.isTemplateDB())
						{
							ProductItem item = new ProductItem(curr);
							addToList(productsToAdd, item);
						}
					}
					catch (TemplateLoadingException ex)
					{
						// A failure on one resource is warned about and logged, then the loop
						// moves on to the next one.
						ValidationManager.getManager().createWarningFromToday(ValidationManager.TEMPLATE_CORRUPT, curr.getName(), curr.getFile(),
								5, 30);
						Log.reportException("Error while adding product (" + curr.getName() + ") to Product Database", ex);
					}
				}
				// The filtering loop below calls isProductAllowed, and this wait keeps it from
				// running until the license manager reports a loaded license; interrupts are
				// logged and the wait continues, so it has no time limit.
				while (!LicenseManager.getManager().isLicenseLoaded())
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ex)
					{
						Log.reportException("Exception while reading in Product Database", ex);
					}
				}


				// Now see if any templates are not permitted with this type of
				// ortho package
				Iterator i = productsToAdd.getIterator();
				
				while (i.hasNext())
				{
					ProductItem item = (ProductItem) i.next();
					if (null != item)
					{
						try
						{
							// Only items passing both checks are loaded and attached to their
							// manufacturer, which is what makes them visible to getProductList;
							// rejected or failing ones are disposed and stay only in
							// productsToAdd.
							if (item.isVersionOK() && item.isProductAllowed())
							{
								item.loadTemplate();
								item.getManufacturer().addProductItem(item);
							}
							else
							{
								item.dispose();
							}
						}
						catch (TemplateLoadingException ex)
						{
							ValidationManager.getManager().createWarningFromToday(ValidationManager.TEMPLATE_CORRUPT,
									item.getRemoteResource().getName(), item.getRemoteResource().getFile(), 5, 30);
							Log.reportException(
									"Error while adding product (" + item.getRemoteResource().getName() + ") to Product Database", ex);
							item.dispose();
						}
					}
				}
			}
			
			
			// Product names must be unique.
			// If the feature is enabled, print out a list of name
			// duplicates for debugging
			if ( OVFeatureManager.permitNoTemplatesMatchCheck() )
			{
				String latestProductName = null;
				// Maps product name to item; put returns the earlier item with the same name,
				// which flags a duplicate, and it covers every entry in productsToAdd, including
				// ones disposed above.
				Map allProductNames  = new HashMap( productsToAdd.size() );
				Iterator allProductIterator = productsToAdd.getIterator();
				while (allProductIterator.hasNext() )
				{
					try
					{
						// Reset before each item so the warning in the catch still names something
						// when getProductName throws for the current item.
						latestProductName = "unknown";
						ProductItem item = (ProductItem) allProductIterator.next();
						latestProductName = item.getProductName();
						Object previousProductOfSameName = allProductNames.put( item.getProductName() , item );
						if ( previousProductOfSameName != null )
						{
							DebugUtils.println("WARNING: There is more than one Prosthesis with the name '" + latestProductName + "'");
							DebugUtils.println(item.toString());
							DebugUtils.println(previousProductOfSameName.toString());
						}
					}
					catch ( TemplateLoadingException tle )
					{
						DebugUtils.println("WARNING: Unable to check for matching ProductNames for '"+latestProductName+"' due to TemplateLoadingException");
					}
				}
			}
		}

		public void addToList(ProductList list, ProductItem newProductItem) throws ProductLoadingException, LibraryLoadingException
		{
			// The lookup is by product class name; null means no item with this class name is
			// listed yet.
			ProductItem existingProductItem = list.findMatchingProductItem(newProductItem.getProductClassName());

			if (existingProductItem == null)
			{
				// It's not already in the list, so add it.
				list.add(newProductItem);
			}
			else if (existingProductItem.matchesClassName(newProductItem))
			{
				if (!existingProductItem.matchesProductName(newProductItem) && existingProductItem.matchesClassSizes(newProductItem))
				{
					// The two productItems have the same className, but
					// different Names. Also, they have exactly matching
					// prosthesis items.
					// Therefore, it is being introduced under a second name,
					// so we must add it.
					list.add(newProductItem);
					return;
				}

				// Reached when the product names match or the class sizes differ, so the two
				// entries are treated as one product in different versions.
				VersionTranslator existingVersion = new VersionTranslator(existingProductItem.getVersion());
				VersionTranslator itemVersion = new VersionTranslator(newProductItem.getVersion());
				int compareValue = itemVersion.compareTo(existingVersion);

				// Only a strictly newer version replaces the existing entry; an equal or older one
				// is dropped. The copy left out is warned about and listed for the checker to remove.
				if (compareValue > 0)
				{
					// It's already in the list, but this Version is better.
					// We'll add this one and remove the old one.
					list.add(newProductItem);
					list.remove(existingProductItem);
					ValidationManager.getManager().createWarningFromToday(ValidationManager.TEMPLATE_CONFLICTS,
							existingProductItem.getRemoteResource().getName(), existingProductItem.getRemoteResource().getFile(),
							5, 30);
					ManufacturerList.getManufacturerList().getProblemFiles().add(existingProductItem.getRemoteResource());
				}
				else
				{
					ValidationManager.getManager().createWarningFromToday(ValidationManager.TEMPLATE_CONFLICTS,
							newProductItem.getRemoteResource().getName(), newProductItem.getRemoteResource().getFile(),
							5, 30);
					ManufacturerList.getManufacturerList().getProblemFiles().add(newProductItem.getRemoteResource());
				}
			}
		}

		public boolean hasFinished()
		{
			boolean finished = true;
			if (mThread != null)
			{
				// A set interrupt flag counts as finished even if the thread is still running.
				finished = (!mThread.isAlive() || mThread.isInterrupted());
			}
			return finished;
		}

		private static int getThreadCounter()
		{
			// Returns 0 in every case, so the counter comparisons in getProductDB never see a
			// change.
			return 0;
		}

	}

	/**
	 * Loads each preferred prosthesis in the background: getProsthesis is called only for its
	 * loading effect, and its result is dropped.
	 */
	private static class PreferredProsthesesLoader implements Runnable
	{

		private static Thread mThread;

		public PreferredProsthesesLoader()
		{
			mThread = new Thread(this);
			// Minimum priority, so this preload yields to other threads.
			mThread.setPriority(Thread.MIN_PRIORITY);
			mThread.start();
		}

		public void run()
		{
			ProsthesisItemList list = OVPreferences.getPreferredProsthesisList();
			int rowCount = list.size();
			for (int row = 0; row < rowCount; row++)
			{
				ProsthesisItem item = (ProsthesisItem) list.elementAt(row);
				// A null entry in the preferences list is skipped.
				if (item != null)
				{
					try
					{
						item.getProsthesis();
					}
					catch (TemplateLoadingException ex)
					{
						// The failing resource is taken from the exception, not the item; the item
						// is disposed and the loop continues with the next row.
						ValidationManager.getManager().createWarningFromToday(ValidationManager.TEMPLATE_CORRUPT, ex.getResource().getName(),
								ex.getResource().getFile(), 5, 30);
						Log.reportException("Error while adding product (" + ex.getResource().getName() + ") to Product Database", ex);
						item.dispose();
						Log.getErrorLog();
						Log.reportException("Prosthesis not loaded correctly, but should have been. Prosthesis=" + item, ex);
					}
				}
			}
		}
	}
}
