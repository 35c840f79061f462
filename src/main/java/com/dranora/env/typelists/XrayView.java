/*
 * Defines the X-ray view constants AP, ML, PA and LM, plus NOT_SET and ALL, each with an integer
 * value and a key reused as its abbreviation. The lookup list holds only the four real views, so
 * string lookup and iteration skip NOT_SET and ALL. getXrayView(int) recognises all six, and
 * restore accepts ALL through a widened copy of the list. flip pairs AP with PA and ML with LM.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the view of an object in the image.
 *
 */
public class XrayView extends Typelist {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");
    // not used here; keeps the bundle visible to the i18n tool

    public static final XrayView NOT_SET = new XrayView("not_set", "",0);
    public static final XrayView AP = new XrayView("AP", "AP_Tooltip",1);
    public static final XrayView ML = new XrayView("ML", "ML_Tooltip",2);
    public static final XrayView PA = new XrayView("PA", "PA_Tooltip",3);
    public static final XrayView LM = new XrayView("LM", "LM_Tooltip",4);
    public static final XrayView ALL = new XrayView("all", "all_xrayview_Tooltip", 99);
    
    private int mIntValue;

    private static final Vector mViewTypes = new Vector();
    static {
    	mViewTypes.add(AP);
        mViewTypes.add(PA);
        mViewTypes.add(ML);
    	mViewTypes.add(LM);
    }
    
    private XrayView(String value, String tooltip, int intValue) {
        // The key doubles as the abbreviation key, so toAbbreviationString and toString resolve
        // the same resource.
        super(value,tooltip,value);
        mIntValue = intValue;
    }
    
    public static Iterator getIterator() {
        return mViewTypes.iterator();
    } 
    
    /**
     * Any value other than 0, 1, 2, 3, 4 or 99 throws IllegalArgumentException instead of falling
     * back, unlike the string overload.
     */
    public static XrayView getXrayView(int i) {	    
        XrayView side = null;
    	if (i == XrayView.NOT_SET.getInt()) {
            side = XrayView.NOT_SET;
        } else if (i == XrayView.AP.getInt()) {
            side = XrayView.AP;
        } else if (i == XrayView.ML.getInt()) {
            side = XrayView.ML;
        } else if (i == XrayView.PA.getInt()) {
            side = XrayView.PA;
        } else if (i == XrayView.LM.getInt()) {
            side = XrayView.LM;
        } else if (i == XrayView.ALL.getInt()) {
        	side = XrayView.ALL;
        } else {
        	throw new IllegalArgumentException("Unrecognised TemplateView int: " + i);
        }
    	return side;
    }   

    public int getInt() {
      return mIntValue;
    }

    public static XrayView flip(XrayView xrayView) {
    	XrayView view = XrayView.NOT_SET;
    	// NOT_SET, ALL and null have no mirror and return NOT_SET.
    	if (xrayView == XrayView.AP) { view = XrayView.PA; } 
    	else if (xrayView == XrayView.PA) { view = XrayView.AP; } 
    	else if (xrayView == XrayView.ML) { view = XrayView.LM; } 
    	else if (xrayView == XrayView.LM) { view = XrayView.ML; }
    	return view;
    } 
    
    public static XrayView getXrayView(Orientation orientation) {
    	XrayView xrayView = XrayView.AP;
    	// Only LEFT and RIGHT orientations give ML; every other orientation, including null, gives
    	// AP.
    	if (orientation == Orientation.LEFT || orientation == Orientation.RIGHT) { xrayView = XrayView.ML; } 
    	return xrayView;
    }
    
	public static XrayView getXrayView(String string) {
	    XrayView xrayView = XrayView.NOT_SET;
		Iterator i = mViewTypes.iterator();
		while (i.hasNext()) {
    		XrayView curr = (XrayView)i.next();
    		// The loop has no break, so the last matching view in list order is kept. No match or
    		// a null argument gives NOT_SET.
    		if (curr.toString().equals(string) || curr.getKey().equals(string)) { xrayView = curr; }
    	}
    	return xrayView;
	}	

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		 save.writeComplexObject(this,-200140);
	}
	
	public static XrayView restoreXrayView(ObjectRestoreStream restore) {
		 // ALL is added only to this copy, so an archived ALL restores while the shared list and
		 // getIterator still exclude it. Unknown keys give NOT_SET.
		 Vector views = new Vector(mViewTypes);
		 views.add(XrayView.ALL);
		 return (XrayView)Typelist.restoreTypeList(restore,views,XrayView.NOT_SET); 
	}
	
}
