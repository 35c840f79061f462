/*
 * Holds the template database record for a shoulder component, paired with a shoulder spec that a
 * subclass builds through makeProsthesisSpec. The main constructor accepts only component 200.
 * getReport lists the head size, and matches filters records against a requested spec by views and
 * head size. When archived, the spec is written as a nested object tagged 6000300 after the
 * superclass data. On restore that tag rebuilds the spec through the same factory.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

/**
 * Holds a database record for any Shoulder of a particular type,
 * as defined by a single manufacturer template library.
 */
public abstract class ShoulderDBRecord extends MfrTemplateDBRecord {

    /**
     * Created by makeProsthesisSpec, either in the main constructor or when the archive entry
     * 6000300 is restored. After the no-argument constructor it is null until that entry is read.
     */
    private ShoulderProsthesisSpec mSpec;

    /**
      * Creates a database record for a given part from
      * a the library record.
      */
    public ShoulderDBRecord( final int componentID, 
              final TemplateLibRecord rec ) throws IllegalArgumentException {
        super( componentID, rec );
        // Called from this constructor, so a subclass override runs before the subclass's own
        // field initializers and constructor body.
        mSpec = makeProsthesisSpec();
        // Only ID 200 is accepted. Any other ID, for example 201, throws IllegalArgumentException
        // after the spec has already been made.
        switch( componentID ) {
            case 200:
                 break;
            default:{
                throw new IllegalArgumentException(
                  new StringBuffer()
                      .append("ShoulderDBRecord.<init>() got an unknown part ID (")
                      .append(componentID)
                      .append(")")
                      .toString()
               );
           } // default
        }
    }

    /**
     * Default constructor for Object Persistence
     */
    public ShoulderDBRecord() {
        // Leaves mSpec null; restoreObjectArchiveData fills it in.
        super();
    }

    public Vector getReport() {
        Vector report = new Vector();
        // For component 200 a Size item is added first, but only when the head size code is not
        // -32159, the value clearSpec assigns. The superclass items always follow.
        switch( getComponentID() ) {
           case  200:  {
                // Report the parameterized values from the Head Size Code
                if( mSpec.getHeadSizeCode() != -32159 )
                    report.add( new ReportItem("Size", mSpec.getHeadSizeDisplay()) );
                break;
           }
        }
        report.addAll( super.getReport() );
        return report;
    }

    /** 
     * Returns the Prothesis Specification for this DB Record.
     */
    public ProsthesisSpec getProsthesisSpec() {
        return mSpec;
    }

    public boolean matches( ProsthesisSpec s ) {
        // A null spec matches any record, and a spec that is not a ShoulderProsthesisSpec matches
        // none. Otherwise views must match. For 200, the head size is compared only when the
        // requested code is set: a request of -32159 matches every 200 record with matching views.
        // 201 compares views only, and any other ID throws IllegalStateException.
        boolean matches = true;
        if (s != null) {
          if (s instanceof ShoulderProsthesisSpec) {
              ShoulderProsthesisSpec spec = (ShoulderProsthesisSpec)s;

              matches = matches && mSpec.viewsMatch( spec );
              int head = spec.getHeadSizeCode();

              switch( getComponentID() ) {
                  case 201:
                      break;   // No spec
                  case 200:
                      if( matches && head != -32159 )
                          matches = head == mSpec.getHeadSizeCode();
                      break;
                  default:
                     throw new IllegalStateException(
                        new StringBuffer()
                         .append("ShoulderDBRecord.matches() got illegal component ID (")
                         .append( getComponentID() )
                         .append(")")
                         .toString()
                   );
              }
          } else {
            matches = false;
          }
        }
        return matches;
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // The spec goes after the superclass data, so on restore its 6000300 entry comes after the
        // parent's entries.
        mSpec.saveObjectArchive(save);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) 
                              throws OptionalDataException, ClassNotFoundException, IOException {
        // Entry 6000300 gets a fresh spec from the factory and restores into it. Every other entry
        // is handed to the superclass.
        switch (restore.getClassID()) {
            case 6000300:
                 mSpec = makeProsthesisSpec();
                 mSpec.restoreObjectArchive(restore);
                 break;
            default:
                 super.restoreObjectArchiveData(restore);
        }
    }

     public void restoreToAction() { }

     //------------------------------------------------------------------------------

     protected abstract ShoulderProsthesisSpec makeProsthesisSpec();
}
