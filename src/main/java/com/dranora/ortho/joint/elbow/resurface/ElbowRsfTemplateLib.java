package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

/**
* The ElbowRsfTemplateLib class manages template libraries for
* the Elbow Resurfacing Prosthesis.
*<p>
* @see com.dranora.templatedb.MfrTemplateLib
*
*/
public class ElbowRsfTemplateLib
extends MfrTemplateLib
implements DranoRaArchivable
{


/**
* A constant String for the Size field header.
*/
private static final String SIZE_FIELD_HEADING = "Size";

/**
* A constant String for the Length field header.
*/
private static final String LENGTH_FIELD_HEADING = "Length";

/**
* A constant String for the Type field header.
*/
private static final String TYPE_FIELD_HEADING = "Type";

/**
* A constant String for the Style field header.
*/
private static final String STYLE_FIELD_HEADING = "Style";

/**
* A constant String for the Surface field header.
*/
private static final String SURFACE_FIELD_HEADING = "Surface";

/**
* A constant String for the offset (mm) field header.
* (Only read for the proximal and distal head components).
*/
private static final String OFFSET_MM_FIELD_HEADING = "mmOffset";


/**
* A String[] that enumerates the field headings common to all
* field types.
*/
private static final String[] FIELD_HEADINGS =
{
    SIZE_FIELD_HEADING,
    LENGTH_FIELD_HEADING,
    TYPE_FIELD_HEADING,
    STYLE_FIELD_HEADING,
    SURFACE_FIELD_HEADING,
};

/**
* A constant int[] array of field constants for the Proximal Body
* component, in the order of FIELD_HEADINGS.
*/
private static final int[] PROXBODY_CONSTANTS =
{
    2655,
    2656,
    2657,
    2658,
    2659,
};

/**
* A constant int[] array of field constants for the Proximal Head
* component, in the order of FIELD_HEADINGS.
*/
private static final int[] PROXHEAD_CONSTANTS =
{
    2650,
    2651,
    2652,
    2653,
    2654,
};

/**
* A constant int[] array of field constants for the Distal Body
* component, in the order of FIELD_HEADINGS.
*/
private static final int[] DISTBODY_CONSTANTS =
{
    2665,
    2666,
    2667,
    2668,
    2669,
};

/**
* A constant int[] array of field constants for the Distal Head
* component, in the order of FIELD_HEADINGS.
*/
private static final int[] DISTHEAD_CONSTANTS =
{
    2660,
    2661,
    2662,
    2663,
    2664,
};

/**
* A constant MPoint at the origin.
*/
private static final MPoint ORIGIN = new MPoint();

// LIST OF PROXIMAL MODEL HEADS
    /**
    * A Vector of TemplateDBRecords that enumerates the properties,
    * required for creation of a prosthesis spec, of each model
    * record in the Proximal Head component of this Elbow Resurfacing
    * TemplateDB table.
    */
    private Vector mProximalHeadList = new Vector();

// LIST OF PROXIMAL MODEL BODIES
    /**
    * A Vector of TemplateDBRecords that enumerates the properties,
    * required for creation of a prosthesis spec, of each model
    * record in the Proximal Body component of this Elbow Resurfacing
    * TemplateDB table.
    */
    private Vector mProximalBodyList = new Vector();

// LIST OF DISTAL MODEL BODIES
    /**
    * A Vector of TemplateDBRecords that enumerates the properties,
    * required for creation of a prosthesis spec, of each model
    * record in the Distal Body component of this Elbow Resurfacing
    * TemplateDB table.
    */
    private Vector mDistalBodyList = new Vector();

// LIST OF DISTAL MODEL HEADS
    /**
    * A Vector of TemplateDBRecords that enumerates the properties,
    * required for creation of a prosthesis spec, of each model
    * record in the Distal Head component of this Elbow Resurfacing
    * TemplateDB table.
    */
    private Vector mDistalHeadList = new Vector();


//=========================================================
// Nonstatic Object Methods
//=========================================================

/**
* Construct a new ElbowRsfTemplateLib object.
*<p>
* No-argument constructor, used for archive restoration.
*
*/
public ElbowRsfTemplateLib ()
{
    // Archive restoration starts with four empty part lists; records are added one at a time by
    // restoreObjectArchiveData, so scanForTemplates is not called here.
    super();
}

/**
* Construct a new ElbowRsfTemplateLib object and scan it for templates.
*<p>
* @param lib The MfrTemplateLib this library is built from.
*
*/
public ElbowRsfTemplateLib (final MfrTemplateLib lib)
{
    super(lib);

    // Must follow super(lib) because scanForParts reads the library state the superclass
    // constructor copied in; the part lists are already allocated by their initializers at this
    // point.
    scanForTemplates();
}

/**
* This method is invoked for each object contained in this one when
* this object is being restored from an archive.
* Template records are added to the part list matching their class ID;
* any other object is passed on to the superclass.
*<p>
*
* @param restore The ObjectRestoreStream positioned to read the next
*                object.
*
* @throws ClassNotFoundException If an Object is an instance of an
*                                unknown class.
* @throws OptionalDataException If (for example) a looked-for object
*                               is not contained in the stream.
* @throws IOException If an IO error occurs while restoring.
*
*/
public void restoreObjectArchiveData(final ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
    // Holding "tray"s for objects to restore.
    TemplateDBRecord dbRec;

    // Switch on the next object's class ID, and restore it.
    switch(restore.getClassID())
    {
        // These class IDs must stay paired with the IDs passed to saveObjectArchive in
        // saveObjectArchiveData; a mismatch would restore records into the wrong part list or hand
        // them to the superclass.
        case 8000013:
            // The cast assumes every object archived under these IDs is a TemplateDBRecord; any
            // other type throws ClassCastException during restore.
            dbRec = (TemplateDBRecord)restore.makeRestoreObject();
            mDistalBodyList.add(dbRec);
        break;

        case 8000014:
            dbRec = (TemplateDBRecord)restore.makeRestoreObject();
            mProximalBodyList.add(dbRec);
        break;

        case 8000029:
            dbRec = (TemplateDBRecord)restore.makeRestoreObject();
            mDistalHeadList.add(dbRec);
        break;

        case 8000030:
            dbRec = (TemplateDBRecord)restore.makeRestoreObject();
            mProximalHeadList.add(dbRec);
        break;

        // Any other object is restored by the superclass.
        default:
            // Objects with any other class ID belong to the superclass archive, such as its own
            // fields written by super.saveObjectArchiveData.
            super.restoreObjectArchiveData(restore);
            break;
    }
}

/**
* Invoke restoreToAction() on every record in this library.
* The argument is not used.
*<p>
* @param object Ignored.
*
*/
public void restoreToAction(final Object object)
{
    // The -1 list is a fresh copy of all four part lists, so iterating it cannot be disturbed by
    // changes to the lists; getPartList never returns null, so the null check is only defensive.
    Vector totalList = getPartList(-1);
    if (totalList != null)
    {
        Iterator i = totalList.iterator();
        while(i.hasNext())
        {
            // Every stored record must be an ElbowRsfDBRecord here, although the lists are typed
            // only as TemplateDBRecord on restore; another subtype throws ClassCastException.
            ElbowRsfDBRecord dbRec = (ElbowRsfDBRecord)i.next();
            dbRec.restoreToAction();
        }
    }
}

/**
* Invoke restoreToAction() on every record in this library.
*<p>
*/
public void restoreToAction()
{
    // Same pass as restoreToAction(Object), taken through the all-components copy in the order
    // proximal head, proximal body, distal head, distal body.
    Vector totalList = getPartList(-1);
    if (totalList != null)
    {
        Iterator i = totalList.iterator();
        while(i.hasNext())
        {
            ElbowRsfDBRecord dbRec = (ElbowRsfDBRecord)i.next();
            dbRec.restoreToAction();
        }
    }

}

/**
* Store this object's archivable data, followed by every record of
* each part list under that list's class ID.
*<p>
*
* @param save The ObjectArchiveStream to which object data is
*             saved.
*
* @throws IOException If an IO error occurs while saving.
* @throws ClassNotFoundException If an Object is an instance of an
*                                unknown class.
*
*/
public void saveObjectArchiveData(final ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
    // The superclass data is written first, then each record is tagged with the class ID that
    // restoreObjectArchiveData switches on to route it back to the same list.
    super.saveObjectArchiveData(save);

    // Save all objects owned by the Part Lists.
    if (mDistalHeadList != null)
    {
        // An empty list writes nothing, so it restores as an empty list.
        Iterator i = mDistalHeadList.iterator();
        while (i.hasNext())
        {
            TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
            dbRec.saveObjectArchive(save, 8000029);
        }
    }
    if (mDistalBodyList != null)
    {
        Iterator i = mDistalBodyList.iterator();
        while (i.hasNext())
        {
            TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
            dbRec.saveObjectArchive(save, 8000013);
        }
    }
    if (mProximalHeadList != null)
    {
        Iterator i = mProximalHeadList.iterator();
        while (i.hasNext())
        {
            TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
            dbRec.saveObjectArchive(save, 8000030);
        }
    }
    if (mProximalBodyList != null)
    {
        Iterator i = mProximalBodyList.iterator();
        while (i.hasNext())
        {
            TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
            dbRec.saveObjectArchive(save, 8000014);
        }
    }
}

/**
* This template manager scans for templates for each of the
* four resurfacing components (proximal head and body, distal
* head and body), filling the matching part list.
*
* @throws IllegalArgumentException If an unknown part ID is
*                                  encountered.
*
*/
public void scanForTemplates()
throws IllegalArgumentException
{
    // Each component ID used here must also appear in makeRecord and getPartList, or scanning or
    // lookup throws IllegalArgumentException.
    scanForParts(310, "ElbowRsfProximalHead", mProximalHeadList);

    scanForParts(311, "ElbowRsfProximalBody", mProximalBodyList);

    scanForParts(320, "ElbowRsfDistalHead", mDistalHeadList);

    scanForParts(322, "ElbowRsfDistalBody", mDistalBodyList);
}


/**
* This method populates the ProsthesisSpec of the given record
* from the fields of the given library record, and returns the
* record.
*<p>
* The view, body side, and the fields common to all components are
* always copied; the head components also copy the mmOffset field and
* the body components copy the mate point.
*
* @param componentID The component ID of the record being populated.
* @param libRec The TemplateLibRecord read from the templatedb-format
*               database table for the current entry.
* @param dbRec The record whose ProsthesisSpec is populated.
*
* @return The populated record.
*
* @throws IllegalArgumentException If the component ID is unknown.
*
*/
protected TemplateDBRecord makeRecord(final int componentID,
                                      final TemplateLibRecord libRec,
                                      final ElbowRsfDBRecord dbRec)
{
    // Holds the value of each field read from the library record.
    String val;
    // Stays null only on the default path, which throws before the field loop reads it.
    int[] constants = null;


    // Get the prosthesis spec for this dbr, on which fields
    // are set below (the XRay view and body side as well as
    // the part fields).
    ElbowRsfProsthesisSpec spec = (ElbowRsfProsthesisSpec)dbRec.getProsthesisSpec();
    // View and body side are set before the switch so that every component gets them, including
    // the ID that ends up rejected.
    spec.setXrayView(libRec.getView());
    spec.setBodySide(libRec.getBodySide());

    // Get any mate points.
    MPoint pt = libRec.getMatePoint();

    // The componentID defines the field constants for this
    // component.   It also defines whether the mmOffset field
    // is read (head components) or the mate point is used
    // (body components).
    switch(componentID)
    {
        case 310:
            constants = PROXHEAD_CONSTANTS;
            // Get the mmOffset, if there is one.
            val = (String)libRec.get(OFFSET_MM_FIELD_HEADING);
            // A missing or empty mmOffset leaves the measure unset rather than storing an empty
            // value.
            if ((val != null) && (! val.equals("")))
            {
                // The head offsets go to their own measure fields (2670 proximal, 2671 distal),
                // kept apart from the five common field constants.
                spec.setFieldMeasure(val, 2670);
            }
        break;

        case 311:
            constants = PROXBODY_CONSTANTS;
            // Get the mate point, if there is one.
            if (pt != null)
            {
                // The mate point from a body record is stored as the mate point for the matching
                // head.
                spec.setProximalHeadMatePoint(pt);
            }
        break;

        case 320:
            constants = DISTHEAD_CONSTANTS;
            // Get the mmOffset, if there is one.
            val = (String)libRec.get(OFFSET_MM_FIELD_HEADING);
            if ((val != null) && (! val.equals("")))
            {
                spec.setFieldMeasure(val, 2671);
            }
        break;

        case 322:
            constants = DISTBODY_CONSTANTS;
            // Get the mate point, if there is one.
            if (pt != null)
            {
                spec.setDistalHeadMatePoint(pt);
            }
        break;

        default:
            // The message names scanForParts because this method is reached from scanning; the
            // caller gets the exception before any common field is copied.
            throw new IllegalArgumentException("ElbowRsfTemplateLib.scanForParts()"
                                               + " got an unknown part ID (" + componentID + ")");
    }

    /*
    * Add the non-empty common fields of the library record
    * into the ProsthesisSpec.
    * The "part field" are always Unit Keys.
    */
    for(int i=0; i<FIELD_HEADINGS.length; i++)
    {
        // The index i matches FIELD_HEADINGS to the component's constants array; both have five
        // entries in the same order, for example "Type" at index 2 maps to 2652 for the proximal
        // head.
        val = (String)libRec.get(FIELD_HEADINGS[i]);
        if ((val != null) && (! val.equals("")))
        {
            // Empty or missing values are skipped, so the spec keeps its default for those fields.
            spec.setFieldUK(constants[i], val);
        }
    }

    return dbRec;
}

/**
* Return the list of templates of the given type contained
* in this library.
*<p>
* If the component ID is -1, a new list holding the records of
* all four components is returned.
*<p>
* @param componentID The component ID for which a list is requested,
*                    or -1 for all components.
*
* @return java.util.Vector The list of records for the component.
*
* @throws IllegalArgumentException If the component ID is unknown.
*
*/
public Vector getPartList(final int componentID)
{
    switch(componentID)
    {
        case -1:
        {
            // A new Vector is built for -1, so changes to it do not affect this library, while the
            // single-component cases return the live list itself.
            Vector tot = new Vector();
            tot.addAll(mProximalHeadList);
            tot.addAll(mProximalBodyList);
            tot.addAll(mDistalHeadList);
            tot.addAll(mDistalBodyList);

            return tot;
        }

        case 310:
            return mProximalHeadList;

        case 311:
            return mProximalBodyList;

        case 320:
            return mDistalHeadList;

        case 322:
            return mDistalBodyList;

        default:
            throw new IllegalArgumentException("ElbowRsfTemplateLib.getPartList()"
                                               + " got an unknown part ID (" + componentID + ")");
    }
}

}
