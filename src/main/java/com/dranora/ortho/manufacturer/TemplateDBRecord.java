package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.Side;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Vector;

/**
 *  Record stored in a template database table indicating a particular
 *  prosthesis at a specific X-ray view and which side of the patient.
 *  Also indicates whether the original drawing for that template needs
 *  flipping to switch between left and right.
 *
 */
public abstract class TemplateDBRecord
     implements
          Serializable,
          TemplateConstants,
		  DranoRaArchivable {

	/**
	 * Shared empty result for records that override no fields; being zero-length, callers cannot
	 * change its contents through it.
	 */
	private static final int [][] NO_OVERRIDDEN_FIELD_IDS = new int[0][0];

	/**
	 *  Constructor.
	 *
	 * @param  componentID          ID of this prosthesis.
	 * @param  viewType             View for which this prosthesis is used.
	 * @param  bodySide             Side of the body on which the prosthesis is used.
	 * @param  drawnSide			  which side is drawn by the template artwork (is it left or right) 
	 * @param  drawingFlipped       true to flip horizontally when displaying, false
	 *      						for no flip.
	 * @exception  IllegalArgumentException  declared for invalid arguments.
	 */
	public TemplateDBRecord(int componentID, int viewType, int bodySide, int drawnSide, boolean drawingFlipped) throws IllegalArgumentException {
		super();
		mComponentID = componentID;
		mViewType = viewType;
		// Raw ints are converted to the typed laterality and side here, so the stored fields are
		// never plain ints.
		mBodySide = ProcedureLaterality.getProcedureLaterality(bodySide);
		mForcedFlip = drawingFlipped;
		mDrawnSide = Side.getSide(drawnSide);
	}

	/**
	 *  Constructor which initializes all values to their unset defaults.
	 */
	public TemplateDBRecord() {
		// -1 marks a record whose component has not been set yet, for example one built before
		// restoring from an archive.
		mComponentID = -1;
		mViewType = 0;
		mBodySide = ProcedureLaterality.NOT_SET;
		mDrawnSide = Side.NOT_SET;
		mForcedFlip = false;
	}

	/**
	 * Subclasses that override spec fields replace this; the base record reports none.
	 */
	public int [][] getOverriddenFieldIDs() {
		return NO_OVERRIDDEN_FIELD_IDS;
	}

	/**
	 *  Returns a string representation of the object. 
	 *
	 * @return    a String representation of the object.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{").append( DebugUtils.getClassName(this) ).append(":").append( mComponentID ).append(",");
		buffer.append( mViewType ).append(",");
		buffer.append( mDrawnSide ).append(",");
		buffer.append( mBodySide ).append(",");
		buffer.append( mForcedFlip ).append("}");
		return buffer.toString();
	}

	/**
	 *  Gets the ID of the prosthesis.
	 * @return the ID of the component
	 */
	public final int getComponentID() {
		return mComponentID;
	}

	/**
	 * Obtains the body axis this template should be viewed from.
	 * @return the body axis for the view type of this record
	 */
	public final BodyAxis getBodyAxis() throws BodyAxis.UnknownBodyAxis {
		// Throws when the stored view type does not map to a known body axis, so a
		// default-constructed record with view type 0 may fail here.
		return BodyAxis.getBodyAxis( mViewType );
	}
	
	/**
	 * Which side is drawn by the template artwork (is it left or right) 
	 */
	public final Side getDrawnSide() {
		return mDrawnSide;
	}
	
	/**
	 * Obtains the orientation of the original artwork from which the template is produced.
	 * @return the orientation of the drawing
	 */
	public final Orientation getDrawingOrientation() throws BodyAxis.UnknownBodyAxis {
		// NOT_SET is returned for any axis other than sagittal or transverse, and for a transverse
		// view whose drawn side is neither left nor right.
		Orientation orient = Orientation.NOT_SET;
		BodyAxis axis = getBodyAxis();
		// Sagittal artwork is always treated as anterior, whatever side it was drawn for.
		if ( axis == BodyAxis.SAGITTAL ) {
			orient = Orientation.ANTERIOR;
		} else if ( axis == BodyAxis.TRANSVERSE ) {
			// On transverse views the orientation follows the side the artwork was drawn for.
			if ( mDrawnSide == Side.LEFT ) {
				orient = Orientation.LEFT;
			} else if ( mDrawnSide == Side.RIGHT ) {
				orient = Orientation.RIGHT;
			}
		}		
		return orient;
	}
	
	/**
	 *  Gets the side of the body on which the prosthesis is used in screen relative to the viewing angle. (So this is reversed for transverse xrays) 
	 * @return the body side using this prosthesis
	 */
	public final ProcedureLaterality getProcedureLaterality() {
		return mBodySide;
	}

	/**
	 * Accepts the same int codes as the constructor and converts them the same way.
	 */
	protected final void setLaterality(int laterality) {
		mBodySide = ProcedureLaterality.getProcedureLaterality(laterality);
	}
	
	
	/**
	 *  Gets whether to flip the drawing horizontally when displaying.
	 * @return true if the drawing should be flipped
	 */
	public final boolean getForceFlip() {
		return mForcedFlip;
	}

	/**
	 * Creates a Figure from this DBRecord.
	 * @param panel  the ovPanel on which the figure will be used.
	 * @param template  the Template for which we are producing a Figure.
	 * @param proInstance  the prosthesis for which we are producing a Figure.
	 * @return an appropriate Figure from this DBRecord.  Returns null if no template should be used with this panel    
	 */
	abstract public Figure makeFigure(VectorPanel panel, ProsthesisTemplate template, Prosthesis proInstance);

	/**
	 * Gets a Vector of HierarchicalRecords.
	 * Each HierarchicalRecord in the returned Vector 
	 * is used in a RecordReport.  So the resultant Vector can serve as the input
	 * to the RecordReport constructor.
	 * @return a Vector of HierarchicalRecords used in building a RecordReport of this DBRecord.
	 */
	abstract public Vector getReport();

	/**
	 *  Returns whether this record can be used with the given spec.
	 *
	 * @param  spec  the prosthesis specification.
	 * @return    whether this record can be used with the given spec.
	 */
	abstract public boolean matches(ProsthesisSpec spec);

	/**
	 * Return the prosthesis spec.
	 *
	 * @return the prosthesis specification represented by this instance.
	 */
	abstract public ProsthesisSpec getProsthesisSpec(); 

	/**
	 * These field accessors delegate to the subclass spec, so getProsthesisSpec must not return
	 * null when they are called.
	 */
	public int getFieldMeasure(int fID) {
		return getProsthesisSpec().getFieldMeasure(fID);
	}

	
	public final int getField(int fID) {
		return getProsthesisSpec().getField(fID);
	}

	
	public final String getFieldDisplay(int i) {
		return getProsthesisSpec().getFieldDisplay(i);
	}
	
	/**
	 * Writes the complex object properties to the stream using the default
	 * plugin class id.
	 * 
	 * @param save an open stream to write to.
	 * @exception IOException if a io exception occurs.
	 * @exception ClassNotFoundException if there was a linkage error.
	 */
	public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
		
		// use the default simple class
		save.writePluginClassObject( this, 9000000 );
	} 

	/**
	 * Writes the complex object properties to the stream using the given class id.
	 * 
	 * @param save an open stream to write to.
	 * @param classID the class id to write the object with.
	 * @exception IOException if a io exception occurs.
	 * @exception ClassNotFoundException if there was a linkage error.
	 */
	public void saveObjectArchive(ObjectArchiveStream save, int classID) throws IOException, ClassNotFoundException {
		// Lets a subclass archive itself under its own class id instead of the default used by the
		// one-argument overload.
		save.writePluginClassObject(this, classID );
	}
	
	/**
	 * Each property is written under its own id; restoreObjectArchiveData must read back with the
	 * same ids, so changing an id breaks older archives.
	 */
	public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException {
		save.writeInt( mComponentID,	9000001 );
		save.writeInt( mViewType,		9000002 );
		// Enums are stored as their int codes and converted back through the same lookups on
		// restore.
		save.writeInt( mBodySide.getInt(),	9000003 );
		save.writeInt( mDrawnSide.getInt(),   9000004 );
		save.writeBoolean( mForcedFlip,    9000005 );
	}
	/**
	 * Restores this object to the complex object property written to the stream.
	 * 
	 * @param restore opened stream which contains the property
	 * @exception OptionalDataException data was read.
	 * @exception ClassNotFoundException if there was a linkage error.
	 * @exception IOException if an I/O error occurs.
	 */
	public final void restoreObjectArchive(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException {
	
		restore.readComplexObject(this);
	}

	/**
	 * Restores a complex property stored in the stream, to this object.
	 * 
	 * @param restore opened stream which contains the property
	 * @exception OptionalDataException data was read.
	 * @exception ClassNotFoundException if there was a linkage error.
	 * @exception IOException if an I/O error occurs
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)	throws OptionalDataException, ClassNotFoundException, IOException {
		
		// The stream reports the id of the next property, so properties can arrive in any order
		// and each case reads only its own value.
		switch ( restore.getClassID() ) {
		
			case 9000001:
			   mComponentID = restore.readInt();
			   break;
			
			case 9000002:
			   mViewType = restore.readInt();
			   break;
			
			case 9000003:
			   mBodySide = ProcedureLaterality.getProcedureLaterality( restore.readInt() );
			   break;
			   
			case 9000004:
			   mDrawnSide = Side.getSide( restore.readInt() );
			   break;
			
			case 9000005:
			   mForcedFlip = restore.readBoolean();
			   break;
				
				// unknown property: skip it
			   default:
				// Unknown ids are skipped so archives holding extra properties still load; their
				// values are simply lost.
				restore.skipObject();
				break;
		}
	}
	/**
	 * No post-restore work is needed in the base record; subclasses may override.
	 */
	public void restoreToAction( Object context ) { }
	public void restoreToAction() {	restoreToAction(null); }

	/**
	 * ID which tells which component this record applies to.
	 */
	private int mComponentID;
	/**
	 *  View to which this prosthesis is applied.
	 */
	private int mViewType;
	/**
	 * Side of the body on which the product is used
	 */
	private ProcedureLaterality mBodySide;
	/**
	 * Which side of the drawing is drawn (left or right).
	 */
	private Side mDrawnSide;
	/**
	 *  True if the image must be flipped horizontally before it can be used.
	 */
	private boolean mForcedFlip;
}
