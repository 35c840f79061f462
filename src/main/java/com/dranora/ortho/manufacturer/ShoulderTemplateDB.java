package com.dranora.ortho.manufacturer;

import com.dranora.templatedb.MfrTemplateLib;

/**
 * ShoulderTemplateDB is a database of templates for an orthopaedic implant, namely a shoulder joint.
 */
public abstract class ShoulderTemplateDB extends MfrTemplateDB {

    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------

    public ShoulderTemplateDB( Product product, MfrTemplateLib lib ) {
        super( product, lib );
    }

    /**
      * This constructor should only be used by object persistence
      */
    public ShoulderTemplateDB() {super();}

    // -----------------------------------------------------------------------------
    // Implementatin of TemplateDB
    // -----------------------------------------------------------------------------

    public int getComponentType( int fieldID ) throws IllegalArgumentException {
        
        // Field 2400 (the head size) belongs to component 200, the humeral head. Unknown fields
        // give -1 instead of throwing, in spite of the throws clause.
        switch( fieldID ) {
            case 2400: 
                return 200;
            default: 
              return -1;
        }
    }

    public String getComponentName( int fieldID ) throws IllegalArgumentException {
        
        // Unknown fields give a placeholder name instead of throwing.
        switch( fieldID ) {
            case 2400:
               return "HumeralHead";
            default:
               return "UnknownComponent";
        }
    }

}
