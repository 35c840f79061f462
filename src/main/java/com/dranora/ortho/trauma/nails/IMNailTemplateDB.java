/*
 * Template database for a nail product that tells the superclass which component each field id
 * belongs to. Both lookups switch on the same fifteen ids, so an id added to one switch must be
 * added to the other to keep the two in step.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public class IMNailTemplateDB extends MfrTemplateDB
{
    //--------------------------------------------------------------------
    public IMNailTemplateDB(Product product, MfrTemplateLib templateLib) {
        super(product, templateLib);
    }
    public IMNailTemplateDB() { }

    //--------------------------------------------------------------------
    public int getComponentType(int fieldID) throws IllegalArgumentException {
        // Every nail field, 10000 to 10007 and the kink and bend fields 10200 to 10206, belongs to
        // component 1000, "Nail", and any other id gives -1 instead of throwing.
        switch (fieldID) {
            case 10000  :
            case 10001  :
            case 10002  :
            case 10003   :
            case 10004   :
            case 10005   :
            case 10006   :
            case 10007   :
            case 10200   :
            case 10201   :
            case 10202   :
            case 10203   :
            case 10204   :
            case 10205   :
            case 10206   : return 1000;
        }
        return -1;
    }
    
    /**
     * Gives "Nail" for exactly the ids that getComponentType maps to 1000, and "UnknownComponent"
     * for any other id instead of throwing, matching the -1 case there.
     */
    public String getComponentName(int fieldID) throws IllegalArgumentException {
        switch (fieldID) {
            case 10000  :
            case 10001  :
            case 10002  :
            case 10003   :
            case 10004   :
            case 10005   :
            case 10006   :
            case 10007   :
            case 10200   :
            case 10201   :
            case 10202   :
            case 10203   :
            case 10204   :
            case 10205   :
            case 10206   : return "Nail";
        }
        return "UnknownComponent";
    }
}
