package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

/**
 * This class represents a library of screw templates.
 */
public class ScrewTemplateDB extends MfrTemplateDB {

    ////////////////////
    // PUBLIC METHODS //
    ////////////////////

    /**
     * Make a screw template library.
     */
    public ScrewTemplateDB(Product product, MfrTemplateLib mfrTemplateLib) {
        super(product, mfrTemplateLib);
    }

    /**
     * The default constructor.
     */
    public ScrewTemplateDB() {
        super();
    }

    /**
     * Return the component type associated with a DB Field. 
     * @param field The field to check
     * @return The screw component type, or -1 if the Field is not recognised.
     */
    public int getComponentType(int field) throws IllegalArgumentException {
        // Field IDs 10300 to 10302, 10304 and 10305 all belong to the screw component, 1001. Any
        // other field gives -1 instead of throwing.
        switch (field) {
            case 10300:
            case 10301:
            case 10302:
            case 10304:
            case 10305:
                return 1001;
            default:
                return -1;
        }
    }

    /**
     * Return the string name of the component associated with a DB Field. 
     */
    public String getComponentName(int componentID) throws IllegalArgumentException {
        // The cases test field IDs, not the 1001 value returned by getComponentType, so passing
        // 1001 gives "UnknownComponent".
        switch (componentID) {
            case 10300:
            case 10301:
            case 10302:
            case 10304:
            case 10305:
                return "Screw";
            default:
                return "UnknownComponent";
        }
    }

}
