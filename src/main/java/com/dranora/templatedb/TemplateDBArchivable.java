package com.dranora.templatedb;

import com.dranora.archive.Archivable;

/**
*	Implemented by objects that can be written to a template catalog.
*/
public interface TemplateDBArchivable extends Archivable {

// codes used to identify Archivable data
	public static final int TEMPLATELIB_ARC = 1000;
		// manufacturer name
	public static final int TEMPLATELIB_MFRNAME_ARC = 1001;
		// product name
	public static final int TEMPLATELIB_PRODUCT_ARC = 1003;
		// surgical procedure this is relevant to
	public static final int TEMPLATELIB_PROCEDURE_ARC = 1005;
		// starting date of the library data
	public static final int TEMPLATELIB_STARTDATE_ARC = 1006;
		// expiry date of the library data
	public static final int TEMPLATELIB_EXPDATE_ARC = 1007;
		// the name of the product class
	public static final int TEMPLATELIB_PRODUCT_CLASSNAME_ARC = 1008;
		// the data version number
	public static final int TEMPLATELIB_DATAVER_ARC = 1009;
		// the data minor-version number
	public static final int TEMPLATELIB_DATAMINVER_ARC = 1010;
		// the build number
	public static final int TEMPLATELIB_BUILDVER_ARC = 1011;
		// the fixing method
	public static final int TEMPLATELIB_FIXING_METHOD_ARC = 1012;
		// the product title
	public static final int TEMPLATELIB_PRODUCT_TITLE_ARC = 1013;
		// extra headers
	public static final int TEMPLATELIB_EXTRA_HEADERS_ARC = 1014;


	/**
	 * Codes are grouped by range: 1000s for library fields, 2000s for drawing data and 3000s for
	 * text labels. Archived data is identified by these values, so an existing code must keep its
	 * number.
	 */
	public static final int TEMPLATEDRWG_OUTLINEPATH = 2001;
	public static final int TEMPLATEDRWG_GUIDEPATH = 2002;
	public static final int TEMPLATEDRWG_DECORATIONPATH = 2003;
	public static final int TEMPLATEDRWG_HOTZONEPATH = 2004;
	/**
	 * Superseded by TEMPLATEDRWG_TRANSFORM_ARC but still defined. Giving 2005 a new meaning would
	 * clash with data already stored under it.
	 */
	public static final int TEMPLATEDRWG_TRANSFORM_OLD_ARC = 2005;
	public static final int TEMPLATEDRWG_BASEANGLE_ARC = 2006;
	public static final int TEMPLATEDRWG_EXTRAPATH = 2007;
	/**
	 * This code is used for storing the drawing's absolute transform, replacing the old code.
	 */
	public static final int TEMPLATEDRWG_TRANSFORM_ARC = 2008;

	public static final int TEXTLABEL_LOCATIONX_ARC = 3001;
	public static final int TEXTLABEL_LOCATIONY_ARC = 3002;
	public static final int TEXTLABEL_CONTENTS_ARC = 3003;
	public static final int TEXTLABEL_STYLE_ARC = 3004;
}
