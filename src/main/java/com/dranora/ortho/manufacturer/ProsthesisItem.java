/*
 * Represents one prosthesis in a product list, backed either by a ProsthesisHeader summary or by a
 * fully loaded Prosthesis. While a header exists and no prosthesis is loaded, accessors answer
 * from the header, and most of them call getProsthesis only when the header gives null.
 * getProsthesis looks up the full object by name in the parent ProductItem's product and caches
 * it. After that, accessors read from the prosthesis instead of the header. A header-only item
 * needs setProductItem before it can load, and most accessors can throw the loading exceptions.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;

import javax.swing.Icon;

public class ProsthesisItem implements Cloneable
{
	private ProsthesisHeader		mHeader = null;
	private Prosthesis				mProsthesis = null;
	private ProductItem				mParentItem = null;

	// Constructors
	public ProsthesisItem(ProsthesisHeader header)
	{
		mHeader = header;
	}
	public ProsthesisItem(Prosthesis prosthesis)
	{
		mProsthesis = prosthesis;
	}

	public void setProductItem(ProductItem parent)
	{
		mParentItem = parent;
	}

	/**
	 * Compares product names only, ignoring case, against another item or a Prosthesis. Any other
	 * type, or a TemplateLoadingException while fetching a name, gives false.
	 */
	public boolean equals(Object obj)
	{
		boolean equals = false;
		try {
			if (obj instanceof ProsthesisItem) {
				equals = getProductName().equalsIgnoreCase(((ProsthesisItem)obj).getProductName());
			} else if (obj instanceof Prosthesis) {
				equals = getProductName().equalsIgnoreCase(((Prosthesis)obj).getProductName());
			}
		} catch (TemplateLoadingException e) {
			// Rejection will occur if product can't be found.
		}

		return equals;
	}

	public String getProductName() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		String name = null;
		if (useHeader()) {
			name = mHeader.getProductName();
		}

		if (name == null) {
			name = getProsthesis().getProductName();
		}
		return name;
	}

	public String getProsthesisName() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		String name = null;
		if (useHeader()) {
			name = mHeader.getProsthesisName();
		}

		if (name == null) {
			name = getProsthesis().getProsthesisName();
		}
		return name;
	}

	/**
	 * While the header is in use its answer stands even when false, so nothing is loaded. The
	 * prosthesis is asked only when there is no header or the prosthesis is already loaded.
	 */
	public boolean isProcedureAppropriate(String i18nName) throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		boolean set = false;
		boolean isAppropriate = false;

		if (useHeader()) {
			isAppropriate = mHeader.isProcedureAppropriate(i18nName);
			set = true;
		}

		if (!set && !isAppropriate) {
			isAppropriate = getProsthesis().isProcedureAppropriate(i18nName);
		}
		return isAppropriate;
	}

	public Procedure[] getAppropriateProcedures() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		Procedure[] procedures = null;
		if (useHeader()) {
			procedures = mHeader.getAppropriateProcedures();
		}

		if (procedures == null) {
			procedures = getProsthesis().getAppropriateProcedures();
		}
		return procedures;
	}

	/**
	 * Shallow copy: the clone shares the header, prosthesis and parent item with this one.
	 */
	public Object clone()
	{
		try {
			ProsthesisItem p = (ProsthesisItem)super.clone();
			return p;
		} catch (CloneNotSupportedException e) {
			Log.reportException("ProsthesisItem.clone() got CloneNotSupportedException", e);
		}
		return null;
	}

	/**
	 * Unlike clone, this builds a new item around a full copy of the prosthesis, loading the
	 * prosthesis first if needed. The new item has no header or parent, and the result is null
	 * when the copy is null.
	 */
	public ProsthesisItem getCopy() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		ProsthesisItem item = null;
		Prosthesis copiedProsthesis = getProsthesis().getCopyAll();
		if (copiedProsthesis != null) {
			item = new ProsthesisItem(copiedProsthesis);
		}
		return item;
	}

	public boolean equalsProductName(String prodname) throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		return getProductName().equalsIgnoreCase(prodname);
	}

	public boolean equalsProsthesisName(String prosthnam) throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		return getProsthesisName().equalsIgnoreCase(prosthnam);
	}

	public Prosthesis getProsthesis() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		// With a parent, a missing prosthesis is looked up by the header's prosthesis name in the
		// parent product's list and cached. A failed lookup reports the parent's remote resource.
		if (mProsthesis == null && mParentItem != null) {
			if (mHeader != null && useHeader()) {
				ProsthesisItemList prosthesisItems = new ProsthesisItemList(mParentItem.getProduct().getProsthesisList());
				mProsthesis = prosthesisItems.findProsthesis(mHeader.getProsthesisName());
			}

			if (mProsthesis == null) {
				throw new ProsthesisLoadingException(mParentItem.getRemoteResource(), "Prosthesis not setup correctly and is null");
			}
		}

		// Reached with no prosthesis only when there is no parent, so nothing can be loaded. The
		// message carries the header name, e.g. "Prosthesis not setup correctly and is null [X]".
		if (mProsthesis == null) {
			throw new ProsthesisLoadingException(null, new StringBuffer().append("Prosthesis not setup correctly and is null [").append(mHeader != null ? mHeader.getProsthesisName() : null).append("]").toString());
		}
		return mProsthesis;
	}
	protected void setProsthesis(Prosthesis prosthesis)
	{
		mProsthesis = prosthesis;
	}

	public Object inspectData(String featureName) throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		Prosthesis prosthesis = getProsthesis();

		return prosthesis.inspectData(featureName);
	}

	public ProsthesisHeader getProsthesisHeader() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		// The header is taken from the prosthesis only when none was given. Because the prosthesis
		// is then loaded, useHeader stays false afterwards.
		if (mHeader == null) {
			mHeader = getProsthesis().getProsthesisHeader();
		}
		return mHeader;
	}

	public Icon getProsthesisBanner() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		Icon icon = null;
		if (useHeader()) {
			icon = mHeader.getProsthesisBanner();
		}

		if (icon == null) {
			icon = getProsthesis().getProsthesisBanner();
		}
		return icon;
	}

	public boolean isPlanningAppropriate() throws ProsthesisLoadingException, ProductLoadingException,
			LibraryLoadingException
	{
		boolean set = false;
		boolean isAppropriate = false;

		if (useHeader()) {
			isAppropriate = mHeader.isPlanningAppropriate();
			set = true;
		}
		
		if (!set && !isAppropriate) {
			isAppropriate = getProsthesis().isPlanningAppropriate();
		}
		return isAppropriate;
	}

	public String toString()
	{
		String message = "";

		if (mParentItem != null && mParentItem.getRemoteResource() != null) {
			message = new StringBuffer().append("resource=").append(mParentItem.getRemoteResource()).toString();
		}

		// Reading the names can load the prosthesis as a side effect; a loading failure just
		// leaves that part out of the text.
		try {
			String productName = getProductName();
			if (message.length() > 0)
				message = new StringBuffer().append(message).append(", ").toString();

			message = new StringBuffer().append(message).append("product=").append(productName).toString();
		} catch (TemplateLoadingException ex) {
			//ignore
		}

		try {
			String prosthesisName = getProsthesisName();
			if (message.length() > 0)
				message = new StringBuffer().append(message).append(", ").toString();

			message = new StringBuffer().append(message).append("prosthesis=").append(prosthesisName).toString();
		} catch (TemplateLoadingException ex) {
			//ignore
		}

		return message;
	}

	public void dispose()
	{
		// An item with a parent is removed through the parent; otherwise it is taken out of the
		// prosthesis list from ProductDatabase.getProductDB().
		if (mParentItem != null) {
			mParentItem.disposeAndRemove();
		} else {
			ProductDatabase.getProductDB().getProsthesisList().remove(this);
		}
	}

	// private methods
	private boolean useHeader()
	{
		// Header answers are used only until the full prosthesis is loaded.
		return headerLoaded() && !prosthesisLoaded();
	}

	private boolean headerLoaded()
	{
		return mHeader != null;
	}

	private boolean prosthesisLoaded()
	{
		return mProsthesis != null;
	}
}
