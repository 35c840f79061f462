package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.MissingResourceException;

import javax.swing.JLabel;

/**
 * The base class for all manufacturers. A <code>Manufacturer</code> instance
 * represents a particular manufacturer. Each manufacturer can contain one or
 * more <code>Product</code> instances.
 */
public abstract class Manufacturer implements Serializable, DranoRaArchivable {

	/**
	 * The manufacturer's name.
	 * @serial
	 */
	private String mName;


	/**
	 * This member variable contains a list of products available from this
	 * manufacturer. The objects in this list are <code>ProductItem</code>
	 * instances.
	 */
	private transient ProductList	mProductList;

	/**
	 * This variable is used to index through all of the products when the
	 * <code>getFirstProduct</code> and <code>getNextProduct</code> methods
	 * are called.
	 */
	private transient int			mProductIndex;

	private transient OVResourceBundle	mResBundle;


	/**
	 * Constructor taking the manufacturer's name.
	 * @param name	Manufacturer name
	 */
	public Manufacturer(String name) {
		mName = name;
	}



	/**
	 * A missing name is treated as an unset manufacturer and rejected; the list is created on
	 * first use.
	 */
	public void addProductItem(ProductItem item) {
		if (mName == null) {
			throw new NullPointerException("Manufacturer.addTemplateMetaData(...): Manufacturer name property has not been set");
		}

		if (mProductList == null) {
			mProductList = new ProductList();
		}

		mProductList.add(item);
	}

	public void removeProductItem(ProductItem item) {
		if (mName == null) {
			throw new NullPointerException("Manufacturer.addTemplateMetaData(...): Manufacturer name property has not been set");
		}

		if (mProductList != null) {
			mProductList.remove(item);
		}
	}



	/**
	* Method returns the manufacturer's name (as displayed to the user).
	* @return The manufacturer's name (as displayed to the user)
	*/
	public String getName() {
		return mName;
	}

	/**
	 * Falls back to the plain name when no bundle is set, the key is absent, or the value still
	 * begins with the "<I18N" marker.
	 */
	public String getNameI18N() {
		String name=null;
		if(mResBundle!=null){
			try{
				name=mResBundle.getString("manufacturer_name");
			}catch(MissingResourceException ex){

			}
		}

		if(name==null ||name.startsWith("<I18N")){
			name = getName();
		}

		return name;
	}

	/**
	 * Method returns the first product displayed by this manufacturer.
	 * @return Product		First product in list
	 */
	public ProductItem getFirstProduct() {
		return getFirstProduct(null);
	}

	/**
	 * Resets the cursor, so the shared index makes this iteration neither reentrant nor safe
	 * across threads.
	 */
	public ProductItem getFirstProduct(String operation) {
		mProductIndex = -1;
		return getNextProduct(operation);
	}

	/**
	 * Method returns the next product displayed by this manufacturer.
	 * @return Product		Next product in list
	 */
	public ProductItem getNextProduct() {
		return getNextProduct(null);
	}

	/**
	 * A null procedure name returns the next product without filtering; otherwise only products
	 * with at least one prosthesis fit for the procedure are returned.
	 */
	public ProductItem getNextProduct(String procedureName) {
		ProductItem nextProduct = null;
		if (mProductList != null) {
			int numProducts = mProductList.size();
			int productIndex = mProductIndex + 1;
			for (; productIndex < numProducts; productIndex++) {
				ProductItem foundProduct = mProductList.elementAt(productIndex);
				if (procedureName == null) {
					nextProduct = foundProduct;
					break;
				}
				boolean foundProcedure = false;

				// only return the product if it is available for the procedure
				ProsthesisItemList prosthesisList = null;
				try {
					prosthesisList = foundProduct.getProsthesisList();
					Iterator<Prosthesis> phs = prosthesisList.iterator();
					while (phs.hasNext()) {
						Prosthesis prosthesis = phs.next();
						if (prosthesis.isProcedureAppropriate(procedureName)) {
							foundProcedure = true;
							break;
						}
					}
				}

				catch (TemplateLoadingException ex) {
					// A load failure here is logged and turned into an IllegalStateException, so
					// callers see an unchecked error.
					Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should have been. ProductItem=" + foundProduct, ex);
					throw new IllegalStateException("Manufacturer.getNextProduct() " + ex.getMessage());
				}

				if (foundProcedure) {
					nextProduct = foundProduct;
					break;
				}
			}

			// When nothing further is found the index is left at the list size, so later calls
			// keep returning null until getFirstProduct resets it.
			mProductIndex = productIndex;
		}

		return nextProduct;
	}


	/**
	* Method returns a (printable) text string representing the name.
	* @return The manufacturer name as a text string
	*/
	public String toString() {
		return mName;
	}


	/**
	* Method returns the icon for this manufacturer to display to the user,
	* a centered label showing the manufacturer's name.
	* @return Label showing the manufacturer's name
	*/
	public JLabel getIcon() {
		JLabel mfrLogo = new JLabel(mName);
		mfrLogo.setAlignmentX(0.5f);

		return mfrLogo;
	}




// ------------ Archive methods -----------------

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {

		save.writePluginClassObject(this, 1000000);
	}

	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {

		// A null name is omitted from the archive; restore then leaves mName null, which makes
		// addProductItem throw.
		if (mName != null) {
			save.writeSimpleObject(mName, 1000001);
		}
	}



	public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {

		// The product list is transient, so it is recreated before reading; restored products from
		// class ID 2000000 are added to it.
		mProductList = new ProductList();
		restore.readComplexObject(this);
	}


	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {

		switch (restore.getClassID()) {
			case 1000001:
				mName = (String) restore.readSimpleObject();
				break;

			case 1000003:
				// Class IDs 1000003 and 1000004 are read past and discarded; any unknown ID is
				// skipped whole.
				restore.skipKnownObject();
				break;

			case 1000004:
				restore.skipKnownObject();
				break;

			case 2000000:
				String className = restore.getClassName();

				Product product = (Product) restore.makeRestoreObject();
				if (product != null) {
					mProductList.add(new ProductItem(product));
				}
				else {
					// A product class that cannot be instantiated is reported to the user instead
					// of aborting the restore.
					Environment.missingRestoreDlg(className,
								restore.getArchiveVersion(),
								restore.getApplicationName(),
								restore.getApplicationBuild(),
								restore.getApplicationVersion());
				}
				break;


			default:
				restore.skipObject();
		}
	}


	public void restoreToAction(Object view) {
	}

	/**
	 * A missing bundle leaves mResBundle unchanged, so getNameI18N falls back to the plain name.
	 */
	protected final void setResourceBundle(String resource) {
		try {
			mResBundle=OVResourceBundle.getBundle(resource);
		} catch (MissingResourceException ex) {
			// Do nothing
		}
	}
}
