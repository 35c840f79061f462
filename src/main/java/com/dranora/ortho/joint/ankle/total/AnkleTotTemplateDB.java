/*
 * Maps ankle spec field IDs to the component they belong to: 2700–2704 give type 400 and name
 * "AnkleTibial", and 2710–2714 give type 401 and name "AnkleTalar".
 */
package com.dranora.ortho.joint.ankle.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public abstract class AnkleTotTemplateDB extends MfrTemplateDB {

    public AnkleTotTemplateDB(Product product, MfrTemplateLib lib) {
        super(product, lib);
    }


    public AnkleTotTemplateDB() {
    }


    /**
     * Return the component type that corresponds to the given field ID.
     */
    public int getComponentType(int fieldID) throws IllegalArgumentException {
        // Unknown IDs return -1; these pairings match the 400/"AnkleTibial" and 401/"AnkleTalar"
        // pairs that AnkleTotTemplateLib scans for, so they must change together.
        switch (fieldID) {
        case 2700:
        case 2701:
        case 2702:
        case 2703:
        case 2704: {
            return 400;
        }
        case 2710:
        case 2711:
        case 2712:
        case 2713:
        case 2714: {
            return 401;
        }
        default: {
            return -1;
        }
        }
    }


    /**
     * Return the component name that corresponds to the given field ID.
     */
    public String getComponentName(int fieldID) throws IllegalArgumentException {
        // Unknown IDs give "UnknownComponent" instead of an exception.
        switch (fieldID) {
        case 2700:
        case 2701:
        case 2702:
        case 2703:
        case 2704: {
            return "AnkleTibial";
        }
        case 2710:
        case 2711:
        case 2712:
        case 2713:
        case 2714: {
            return "AnkleTalar";
        }
        default: {
            return "UnknownComponent";
        }
        }
    }
}
