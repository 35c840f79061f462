/*
 * Maps hip template field IDs to a component type code and a component name. The two switches
 * group the same IDs, so a field's type and name always agree.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.templatedb.MfrTemplateLib;

public abstract class HipTemplateDB extends MfrTemplateDB {

    public HipTemplateDB(Product product, MfrTemplateLib templateLib) {
        super(product, templateLib);
    }

    public HipTemplateDB() {
    }

    /**
     * For example, 2001 or 2203 gives 101 (Head), 2002/2003/2006/2009 give 1 (Stem) and 2204 gives
     * 102. An unknown ID returns -1 rather than throwing.
     */
    public int getComponentType(int fieldID) throws IllegalArgumentException {
        switch(fieldID) {
            case 2001:
            case 2203:
                return 101;
            case 2002:
            case 2003:
            case 2006:
            case 2009:
                return 1;
            case 2204:
                return 102;
            default:
                return -1;
        }
    }

    /**
     * An unknown ID returns "UnknownComponent" and is not thrown, matching the -1 from
     * getComponentType.
     */
    public String getComponentName(int fieldID) throws IllegalArgumentException {
        switch(fieldID) {
            case 2001:
            case 2203:
                return "Head";
            case 2002:
            case 2003:
            case 2006:
            case 2009:
                return "Stem";
            case 2204:
                return "FemoralPlug";
            default:
                return "UnknownComponent";
        }
    }
}
