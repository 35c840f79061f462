/*
 * Maps each WristTot spec field ID to the component that owns it: radial stem IDs 2900-2904 and
 * radial body IDs 2910-2914 give "WristRadial" and type 601, while carpal IDs 2920-2924 give
 * "WristCarpal" and 602. These are the same name and type pairs that
 * WristTotTemplateLib.scanForTemplates scans for, so both switches must stay in step with it.
 */
package com.dranora.ortho.joint.wrist.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

/** This is the WristTot prosthesis database.
 */

public abstract class WristTotTemplateDB
extends     MfrTemplateDB
{
    //================ CONSTRUCTORS ===================

    /** Build a WristTot object.
     */
    public
    WristTotTemplateDB( Product p, MfrTemplateLib tempLib)
    {
        // Hands the product and library to MfrTemplateDB unchanged; this class adds no state of
        // its own.
        super( p, tempLib );
    }

    /** Default constructor for ObjectArchive compatibility
     */
    public
    WristTotTemplateDB( ) { }

    //================ OPERATIONS ===================

    public
    String getComponentName(int fieldID)
    throws IllegalArgumentException
    {
        // Unknown IDs do not throw; for example, 2905, which falls between the stem and body
        // ranges, yields "UnknownComponent".
        switch (fieldID) {
        case 2900:
        case 2901:
        case 2902:
        case 2903:
        case 2904:
        case 2910:
        case 2911:
        case 2912:
        case 2913:
        case 2914:
           return "WristRadial";
        case 2920:
        case 2921:
        case 2922:
        case 2923:
        case 2924:
            return "WristCarpal";
        default:
            return "UnknownComponent";
        }
    }

    public
    int getComponentType(int fieldID)
    throws IllegalArgumentException
    {
        // Unknown IDs give -1, which WristTotTemplateLib.getPartList reads as "all components", so
        // a bad field ID passed through there lists every part.
        switch (fieldID) {
        case 2900:
        case 2901:
        case 2902:
        case 2903:
        case 2904:
        case 2910:
        case 2911:
        case 2912:
        case 2913:
        case 2914:
           return 601;
        case 2920:
        case 2921:
        case 2922:
        case 2923:
        case 2924:
            return 602;
        default:
            return -1;
        }
    }
}
