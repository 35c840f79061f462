package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.templatedb.TemplateDBArchivable;
import com.dranora.templatedb.TemplateDrawing;
import com.dranora.templatedb.TemplateLib;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;
import com.dranora.util.ValidityDate;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * TemplateDB is a database of templates for an orthopaedic implant,
 * built from a single template library.
 */
public abstract class TemplateDB implements TemplateConstants, Serializable,
                                       DranoRaArchivable,
                                       TemplateDBArchivable {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

    /** Reference to parent product */
    protected Product mProduct;
    /** List of names of corresponding Prosthesis models */
    protected ProsthesisList mProsthesisList;
    /** Lib from which this TemplateDB was made */
    protected TemplateLib mLib;

    // ------------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------------
    
    public TemplateDB( Product product ) {
       mProduct = product;
       mProsthesisList = new ProsthesisList();
    }

    public TemplateDB() { super();}

    // ------------------------------------------------------------------------------
    // Public Interface
    // ------------------------------------------------------------------------------

    /**
     * Returns the product to which this TemplateDB refers.
     */
    public Product getProduct() { return mProduct; }

    /**
     * mLib is only set by restoreObjectArchiveData() in this class, so these pass-throughs depend
     * on it having been assigned first.
     */
    public Map getExtraHeaderFields() { return mLib.getExtraHeaderFields(); }

    public ImageIcon getProsthesisBanner( String prosthesisName ) throws IllegalArgumentException {
        return mLib.getProsthesisBanner( prosthesisName );
    }

    public byte[] getProsthesisBannerBytes( String prosthesisName ) {
        return mLib.getProsthesisBannerBytes( prosthesisName );
    }

    /**
     * Returns the list of prosthesis models of this database.
     */
    public ProsthesisList getProsthesisList() { return mProsthesisList; }

    /*
     * Returns the vector containing all 
     * PartRecords for this part. NOTE: Don't change the list
     */
    public Vector getPartList( int componentID ) {
       return mLib.getPartList( componentID );
    }

    public Vector selectTemplate( ProsthesisSpec prosthesisSpec, 
                                  int componentID, 
                                  int angle ) {

        // An axis angle that cannot be mapped is logged and gives an empty list, so callers never
        // get an exception for it.
        try {
            return selectTemplate( prosthesisSpec, componentID,
                                   BodyAxis.getBodyAxis(angle) );
        } catch (BodyAxis.UnknownBodyAxis ex) {
            Log.reportException( ex );
            return new Vector();
        }
        
    }

    /**
     * Returns true if the drawing given is part of the database. 
     */
    public boolean containsDrawing(TemplateDrawing drawing) {
        boolean containsDrawing = false;
        Iterator i = mLib.getRecords().iterator();
        while (i.hasNext()) {
            TemplateLibRecord record = (TemplateLibRecord) i.next();
            // Compares by identity, so an equal drawing that is a different object is not found.
            if (record.getDrawing() == drawing) {
                containsDrawing = true;
                break;
            }
        }
        return containsDrawing;
    }

    /**
     * Selects for only those TemplateDBRecord whose ProsthesisSpec's match
     * what is in the TemplateSpec and angles of the template match the angle
     * of the view.
     */
    public Vector selectTemplate( ProsthesisSpec prosthesisSpec, int componentID, BodyAxis viewAxis ) {

        try {
            // getPartList() reports an unknown component with IllegalArgumentException, which
            // becomes an empty result here.
            Vector partList = mLib.getPartList( componentID ); // Parts compatible with layer
            return selectOneList( prosthesisSpec, partList, viewAxis );
        } catch (IllegalArgumentException ex) {
            DebugUtils.println("TemplateDB.selectTemplate( componentID=" + componentID +
                ") Unknown Component. Returning empty list.");
            return new Vector();
        }
    }           

    /**
      * Returns a list of only those TemplateDBRecord whose specific field measurement 
      * were closest to the user specified measures and whose ProsthesisSpec
      * match what is in the supplied ProsthesisSpec and whose ComponentID is supplied.
      *
      * Selection is based on one measurement. If selections are "tied"
      * return all qualified ones. 
      *
      * @param spec currently being used for the templating session
      * @param fieldOfInterest measurement of interest
      * @param componentID the prosthic component in question
      * @return List of TemplateDBRecords
      */
     public TemplateDBRecord[] selectFromMeasurements(ProsthesisSpec spec, 
                                         int fieldOfInterest, 
                                         int componentID, 
                                         Orientation view) {
         try {
             Vector partList = mLib.getPartList( componentID ); 
             return selectOneListFromMeasurements( spec, fieldOfInterest, partList, view );
         } catch (IllegalArgumentException ex) {
             DebugUtils.println("TemplateDB.selectFromMeasurements( componentID=" + componentID +
                 ") Unknown Component. Returning empty list.");
             return new TemplateDBRecord[0];
         }
     }

    /**
     * Gets the componentID for the given fieldID. This is not a static 
     * method, and instead needs to be implemented for each TemplateDB.
     */
    public abstract int getComponentType( final int fieldID );

    /**
     * Returns the Cemented or Cementless code for this template lib
     */
    public int getFixingMethod() {
      int method;
      String methodName = mLib.getFixingMethod();
      // A missing or empty fixing method counts as cemented (301); any name other than Cemented or
      // Cementless throws.
      if ((methodName == null) || methodName.equals("") || "Cemented".equalsIgnoreCase(methodName)) {
          method = 301;
      } else if ("Cementless".equalsIgnoreCase(methodName)) {
          method = 302;
      } else {
          throw new IllegalStateException("Unknown Fixing Method: " + methodName);
      }
      return method;
    }

    /**
     * Returns the component name correspinding to the ID
     */
    public abstract String getComponentName( final int fieldID );

    /**
     * This method is implemented by subclasses to return a list of 
     * entry record objects that satisfy the constraints of fieldID.
     *
     * @param spec spec currently being used for the templating session
     * @param fieldID for which record wants the possible values
     * @param componentID ID for the component being measured
     * @param specificView the view desired
     * @return array of records containing the possible values for the given field ID
     */
    protected abstract TemplateDBRecord[] makeFieldList( 
                                ProsthesisSpec spec, int fieldID, int componentID, 
                                BodyAxis specificView 
        ) throws IllegalArgumentException;

    // ---------------------------------------------------------------
    // Initialization of TemplageGUI
    // ----------------------------------------------------------------

    /**
     * This returns an array of possible values for a field , when 
     * the field is for a particular component as defined by fieldID.
     *
     * @param spec The curent spec being used in the current session
     * @param field returns possible values for this field
     * @param specificView the specific view for which to find the values
     * @return array of records containing the possible values for the given field ID
     */
    public TemplateDBRecord[] entryList(ProsthesisSpec spec, int field, BodyAxis specificView)
            throws IllegalArgumentException {
        int componentID = getComponentType(field); 
        return makeFieldList( spec, field, componentID, specificView );
    }


    /**
      * Returns a Calendar object representing the date on which the TemplateLib that created this
      * TemplageDB expires, or null if that date is not valid.
      */
    public java.util.Calendar getExpiryCalendar() {
        Calendar expiryDate = null;
        // Returns the ValidityDate itself as the Calendar, or null when the stored expiry string
        // is not valid.
        final ValidityDate date = new ValidityDate(mLib.getExpirationDate());
        if (date.isValid()) {
          expiryDate = date;
        }
        return expiryDate;
    }

    /**
     * Returns the expiration date of the template library for 
     * which this template database was made
     */
    public String getExpirationDate() { return mLib.getExpirationDate(); }

    /**
     * Returns the compatibility version of this template library.
     */
    public int getCompatibilityVersion() {
        return mLib.getCompatibilityVersion();
    }

    /**
     * Returns the version string of this template library.
     */
    public String getVersion() {
        return mLib.getVersionString();
    }

    // = = = = Object Persistence = = = = = = = = = = = = == = = = = = = = = = = == 

    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Tag 7000000 marks the whole DB; its data is only the TemplateLib, which is restored
        // under tag 1000.
        save.writePluginClassObject(this, 7000000);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
         TemplateLib tLib = mLib;
         tLib.saveObjectArchive(save);
    }

    final public void restoreObjectArchive(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
         restore.readComplexObject(this);
    }

     public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
     {
            switch (restore.getClassID())
            {
                case 1000:
                    mLib = (TemplateLib) restore.makeRestoreObject();
                    break;
                default:
                    // Unknown tags are skipped, so archives holding extra objects still load.
                    restore.skipObject();
            }
     }

    public void restoreToAction(Object obj) {
        // The Product is not restored from the stream; the caller passes it in here, and it must
        // happen after the library is restored since mLib is used next.
        mProduct = (Product)obj;   // Fix the Product pointer
        mLib.restoreToAction(obj);  // Pass it on to the TemplateLib
    }

    // = = = = = = = = Utilities = = = = = = = = = == = = = = = = = = = = = = == = 

    /**
     * Selects the TemplateDBRecords of partList that fit the given spec and view axis.
     */
    protected abstract Vector selectOneList( 
        ProsthesisSpec key,
        Vector partList, 
        BodyAxis viewAxis 
    );

      /** 
       * Selects for only those TemplateDBRecords in partList
       * whose views match those of the supplied ProsthesisSpec and whose
       * measurement of the given field is the largest one below the user's.
       *
       * @param userSpec the currently selected spec to match
       * @param fieldOfInterest measurement of interest
       * @param partList list of PartRecords for a particular implant Layer ie., backing<br>
       * @param prosView orientation of the prosthesis to the X-ray
       * @return array of the selected TemplateDBRecords
       */
      protected TemplateDBRecord[] selectOneListFromMeasurements( ProsthesisSpec userSpec,
                                                          int fieldOfInterest,
                                                          Vector partList,
                                                          Orientation prosView) {

          // Picks the records with the largest measurement strictly below the
          // user's measurement (all of them if tied). If there is none,
          // falls back to the smallest record with matching views.
          ArrayList qualified = new ArrayList ();
	      Iterator recordIterator = partList.iterator();
          boolean viewsMatch = false;
          MfrTemplateDBRecord curr;
          MfrTemplateDBRecord smallestRec = null;
          double userDimension = userSpec.getFieldMeasure( fieldOfInterest );
          double  recDimension;
          // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a
          // record whose measure is zero or negative can never become largestBelow.
          double largestBelow = Double.MIN_VALUE;
          double minPros = Double.MAX_VALUE;

          while( recordIterator.hasNext() ) {
             curr = (MfrTemplateDBRecord)recordIterator.next();
             viewsMatch = curr.getProsthesisSpec().viewsMatch( userSpec );
		     // Records whose views do not match are ignored entirely, and this includes the
		     // fallback choice.
		     if( viewsMatch ) {
                recDimension = curr.getFieldMeasure( fieldOfInterest );

                // book-keep the smallest, for default
                if( recDimension < minPros) {
                    minPros = recDimension;
                    smallestRec = curr;
                }

                // The test is strict: a record exactly equal to the user's measure does not
                // qualify. For example, with user 50 and records 40, 45, 45, 50, both 45s are
                // returned.
                if( recDimension < userDimension ) {
                   if( recDimension > largestBelow ) {
                      // Start over, only the largest is valid
                      largestBelow = recDimension;
                      qualified.clear();
                      qualified.add( curr );
                   } else if( recDimension == largestBelow )
                       qualified.add( curr ); // Keep it, there are ties
                } 

             }  
 	      }

          // Default to the smallest
          if( qualified.size() == 0 && smallestRec != null ) {
              qualified.add( smallestRec ); // Default to smallest
          }


		  TemplateDBRecord[] records = new TemplateDBRecord[ qualified.size() ];
		  qualified.toArray( records );  // copy them over
			
		  return records;
      }

    /**
     * Returns true, after showing an error message, if the given release date
     * of these templates lies in the future. An invalid date is logged.
     */
    protected boolean checkReleased(String start) {
        // The date is only compared with now; an invalid date is logged (when it has a message)
        // and is treated as released.
        boolean testOnly = false;  // assume
        final ValidityDate begin = new ValidityDate(start);
        final GregorianCalendar now = new GregorianCalendar();
        final String productName = new StringBuffer()
               .append(getProduct().getManufacturer().toString())
               .append(" ")
               .append(getProduct().toString())
               .toString();
        if (begin.isValid()) {
            if (now.before(begin)) {
                final String errMsg = mResBundle.getString(
                    "templatesnotreleased", 
                    new Object[]{productName}
                );
                // Showing the error here needs the main frame; the return value only tells the
                // caller the templates are not released yet.
                MainFrame.getFrame().showErrorMessage(errMsg);
                testOnly = true;
            }
        } else {
            final String msg = begin.getErrMsg();
            if (msg != null) {
              Log.reportError(msg);
            }
        }
        return testOnly;
    }

}
