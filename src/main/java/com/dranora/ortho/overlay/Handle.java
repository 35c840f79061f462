/*
 * Holds one point of an overlay in two forms: user coordinates in mUser, which are archived, and
 * device coordinates in mDisplay, which are derived through the drawing environment's scaling
 * model. Each setter writes one form, recomputes the other, resets NaN values to zero and then
 * pushes the user point to the associated key location, if there is one. A key-bound handle also
 * observes that location and takes its position when it changes. The handle draws itself in one of
 * ten styles and tests mouse hits against its display point. After a restore, restoreToAction must
 * run before any method that uses mPad or mDisplay.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.KeyLocations;
import com.dranora.ortho.series.Series;
import com.dranora.util.DebugUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;
import java.util.Observer;

public class Handle
implements DranoRaArchivable, Observer
{
	/**
	 * Style codes run from 0 to STYLE_COUNT - 1, and setDisplayStyle rejects anything outside that
	 * range. draw() switches on the literals 2, 3 and 8, so renumbering DRAG_HANDLE_STYLE,
	 * ROTATOR_STYLE or PULLER_STYLE means changing draw() as well.
	 */
	public final static int STANDARD_STYLE = 0;
	public final static int CROSS_HAIR_STYLE = 1;
	public final static int DRAG_HANDLE_STYLE = 2;
	public final static int ROTATOR_STYLE = 3;
	public final static int END_BAR_STYLE = 4;
	public final static int PERISCOPE_STYLE = 5;
	public final static int ARROW_HEAD_STYLE = 6;
	public final static int BULLSEYE_STYLE = 7;
	public final static int PULLER_STYLE = 8;
	public final static int CROSS_CIRCLE_STYLE = 9;
	// number of styles above
	private final static int STYLE_COUNT = 10;
	/**
	 * Half-size in device pixels, so the standard selected box is 8 pixels wide (2 * 4). It is
	 * also the default hit tolerance and the arm length of every cross hair.
	 */
	public final static int STANDARD_HANDLE_SIZE = 4;

	// Used for drawing the rotator handle
	private final static AffineTransform ROTATE_90 = new AffineTransform(
			0.0f, 1.0f, -1.0f, 0.0f, 0.0f, 0.0f);

	//
	// the point that this handle is representing in user coordinates
	// this point is what is saved to disk
	//
	private UPoint mUser;
	
	/**
	 * Archived under field ID 10102. It selects the case in buildDrawnShape and the fill rule in
	 * draw().
	 */
	private int mDisplayStyle;
	/**
	 * Archived under field ID 10106.
	 */
	private Color mDisplayColor;
	
	/**
	 * Hits need both this and mInteractive; see canHit.
	 */
	private boolean mVisible;
	private boolean mInteractive;
	
	/**
	 * Archived under ID 10105 and never used by the drawing code here.
	 */
	private String mLabel;

	/**
	 * Null means the handle is free. When set, every position change is written to this key
	 * location, and the handle is registered as its observer.
	 */
	private String mAssociatedKey;
	
	//
	// the following is transient (i.e., never saved to disk)
	// 
	
	//
	// the same point in device coordinates
	//
	private transient DPoint mDisplay;
	/**
	 * Supplies the scaling model and the key locations. It is not archived, so a restored handle
	 * gets it from restoreToAction or reScale.
	 */
	private transient DrawingEnvironment mPad;
	/**
	 * Unit shape built around the origin on the first draw of a rotatable style. It is built only
	 * while null, then reused and moved to mDisplay on each selected draw.
	 */
	private transient GeneralPath mRotatableHandleShape;
	/**
	 * Radians, as AffineTransform.getRotateInstance expects. The rotator, end bar, arrow head and
	 * puller styles use it; the drag handle ignores it.
	 */
	private transient double mDisplayAngle;

	
	public Handle(DrawingEnvironment pad) 
	{
		// A user point of (0, 0); the display point is derived from it.
		this(pad, 0.0, 0.0);
	}
	
	// UPoint is the version of point which can be saved to disk
	//
	public Handle(DrawingEnvironment pad, DPoint p)
	{
		// Must come first, because setDisplayPoint writes into the DPoint that initialise
		// allocates.
		initialise();		
		mPad = pad;
		// The user point is derived from this display point through the inverse transform.
		setDisplayPoint(p.x, p.y);
	}

	
	public Handle(DrawingEnvironment pad, UPoint p) 
	{
		this(pad, p.x, p.y);
	}
	
	
	/**
	 * initialise allocates mUser, which setUserPoint then writes into in place.
	 */
	public Handle(DrawingEnvironment pad, double x, double y)
	{
		initialise();
		mPad = pad;
		setUserPoint(x, y);
	}
	
	
	/**
	 * Creates a handle tied to the given key location.
	 */
	public Handle(DrawingEnvironment pad, String key)
	{
		// A null suggestion is passed on to getKeyLocation unchanged.
		this(pad, key, null);
	}
	
	
	public Handle(DrawingEnvironment pad, String key, UPoint suggestion)
	{
		initialise();
		mPad = pad;
		mAssociatedKey = key;
		// update runs before addObserver, so the handle takes the location's current position at
		// once without pushing its own position back.
		Observable loc = mPad.getKeyLocation(mAssociatedKey, suggestion);
		update(loc, null);
		loc.addObserver(this);
	}

	
	// Tied to currentKey; alternateKey is only initialised here.
	//
	public Handle(DrawingEnvironment pad, String currentKey,
			UPoint currentInit, String alternateKey, UPoint alternateInit)
	{
		initialise();
		mPad = pad;
		mAssociatedKey = currentKey;
		// Only the alternate location is initialised; the handle neither observes it nor takes its
		// position. changeKeyPoint can switch to it later.
		mPad.initialiseKeyLocation(alternateKey, alternateInit);
		Observable loc = mPad.getKeyLocation(currentKey, currentInit);
		update(loc, null);
		loc.addObserver(this);
	}

	
	// used for "restore"
	public Handle()
	{
	}

	
	// Moves this handle over to another key location, taking its position.
	//
	public void changeKeyPoint(String newLoc)
	{
		KeyLocations.Location loc = null;
		
		// Only key-bound handles can change key; a free handle stays as it is.
		if (mAssociatedKey != null)
		{
			// The handle stops observing the old location before rebinding, so later changes to
			// that location no longer move it.
			loc = mPad.getKeyLocation(mAssociatedKey);
			loc.deleteObserver(this);
			mAssociatedKey = newLoc;
			loc = mPad.getKeyLocation(mAssociatedKey);
			// setUserPoint also calls updateKeyLocation, which writes the new location's own
			// position back to it before the handle subscribes.
			setUserPoint(loc.getPosition());
			loc.addObserver(this);
		}
		// else: IGNORE
		//
	}
	
	//	
	// callers who can assume that this point is true to the displayed screen
	// position should call this. Note that a side effect of this is to
	// recalculate the user point.
	public void setDisplayPoint(DPoint p)
	{
		setDisplayPoint(p.x, p.y);
	}
	
	
	// angle by which the rotatable handle shapes are drawn
	public void setDisplayAngle(double angle)
	{
		mDisplayAngle = angle;
	}
	
	//
	//
	public void setDisplayPoint(double x, double y)
	{
		// Writes into the existing DPoint, so mDisplay must already be allocated. The coordinates
		// are truncated to float.
		mDisplay.x = (float)x;
		mDisplay.y = (float)y;
		// mUser is reassigned from the inverse transform of the display point.
		mUser = mPad.getScalingModel().iTransform(mDisplay);		
		checkCoordinateValidity();
		updateKeyLocation();
	}

	
	/**
	 * Applies a delta given in screen coordinates to the user-space point.
	 */
	public void nudge(int deltaX, int deltaY)
	{
		// The y delta is negated before conversion; for example, nudge(0, 3) passes (0, -3) to
		// iDTransform.
		UDimension uVector = mPad.getScalingModel().iDTransform(deltaX, -deltaY);
		// The user point is moved first, and the display point is then recomputed from it rather
		// than shifted by the pixel delta.
		mUser.x += uVector.width;
		mUser.y += uVector.height;
		mDisplay = mPad.getScalingModel().transform(mUser);
		checkCoordinateValidity();
		updateKeyLocation();
	}

	public void setUserPoint(UPoint p)
	{
		setUserPoint(p.x, p.y);
	}

	public void setUserPoint(double x, double y)
	{
		// Written in place, so an object obtained earlier from getUserPoint sees the change.
		mUser.x = x;
		mUser.y = y;
		mDisplay = mPad.getScalingModel().transform(mUser);	
		checkCoordinateValidity();
		updateKeyLocation();
	}

	
	// the point that this handle is representing
	public DPoint getDisplayPoint()
	{
		// Returns the field itself, not a copy. Changing it directly skips NaN checking and the
		// key-location update.
		return mDisplay;
	}

	
	public UPoint getUserPoint()
	{
		// Also the field itself; see getDisplayPoint.
		return mUser;
	}


	// the user point in millimetres
	//
	public MPoint getMmPoint()
	{
		ScalingModel S = mPad.getScalingModel();
		// Each coordinate is converted on its own with usrToMm.
		return new MPoint(S.usrToMm(mUser.x), S.usrToMm(mUser.y));
	}

	
	public String getLabel()
	{
		return mLabel;
	}
	
	
	public void setLabel(String label)
	{
		mLabel = label;
	}
	
	
	public void setColor(Color color)
	{
		mDisplayColor = color;
	}
	

	/**
	 * Takes over the position of the associated KeyLocations location
	 * when it changes.
	 */
	@Override
	public void update(Observable obs, Object arg)
	{
		// Other observables are ignored. A null position, or one equal to mUser, changes nothing.
		if (obs instanceof KeyLocations.Location)
		{
			KeyLocations.Location loc =	(KeyLocations.Location) obs;
			UPoint newPos = loc.getPosition();
			if ((newPos != null) && (mUser.equals(newPos) == false))
			{
				// Copied in place. No updateKeyLocation call follows, so the position is not
				// written back to the location it came from.
				mUser.x = newPos.x; 
				mUser.y = newPos.y;
				mDisplay = mPad.getScalingModel().transform(mUser);
				checkCoordinateValidity();
			}
		}
		// else IGNORE
	}

	
	// DranoRaArchivable support
	//
	@Override
	public void saveObjectArchive(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
	    // 10100 is the default object ID; the overload below lets the caller choose one.
	    save.writeComplexObject(this, 10100);
	}

	
	public void saveObjectArchive(ObjectArchiveStream save, int theObjectID)
	throws IOException, ClassNotFoundException {
	    save.writeComplexObject(this, theObjectID);
	}

	
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
	    // Each field ID written here must match a case in restoreObjectArchiveData. Transient
	    // fields are not written.
	    save.writeInt(mDisplayStyle, 10102);
	    save.writeUserDefinedObject(mDisplayColor, 10106);
	    save.writeBoolean(mVisible, 10103);
	    save.writeBoolean(mInteractive, 10104);
	    save.writeSimpleObject(mLabel, 10105);
	    save.writeSimpleObject(mAssociatedKey, 10107);
	    
	    // mUser is written last, and only when non-null.
	    if (mUser != null) {
	        mUser.saveObjectArchive(save, 10101);
	        }
	    }


	final public void restoreObjectArchive(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
	    restore.readComplexObject(this);
	    }
	

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
	    
	    // Each archived field arrives with its ID. Unknown IDs are skipped, so archives with extra
	    // fields still load. A field that is absent keeps the value left by the no-argument
	    // constructor: false, 0 or null.
	    switch (restore.getClassID()) {
	        case 10101:
	            // The no-argument constructor leaves mUser null, so a fresh point is created here.
	            mUser = new UPoint();
	            mUser.restoreObjectArchive(restore);
	            break;
	        case 10102:
	            mDisplayStyle = restore.readInt();
	            break;
	        case 10103:
	            mVisible = restore.readBoolean();
	            break;
	        case 10104:
	            mInteractive = restore.readBoolean();
	            break;
	        case 10105:
	            mLabel = (String) restore.readSimpleObject();
	            break;
	        case 10106:
	            mDisplayColor = (Color) restore.readSimpleObject();
	            break;
	        case 10107:
	            mAssociatedKey = (String) restore.readSimpleObject();
	            break;
    		default:
    		    /* unknown id */
                restore.skipObject();
	    } // end SWITCH
	    } // end method


	// called by client after restore has finished
	public void restoreToAction(Object o)
	{
		// Must run before draw, the setters or hit tests, because the restore fills only the
		// archived fields.
		mPad = (DrawingEnvironment) o;
	
		// Writes the restored user point into the key location before the handle re-subscribes.
		updateKeyLocation();
		
		// allocate a DPoint for later usage, eg in setDisplayPoint
		mDisplay = mPad.getScalingModel().transform(mUser);
		
		if (mAssociatedKey != null) {
			// Re-SETUP the key-location 
			Observable loc = mPad.getKeyLocation(mAssociatedKey, mUser);
			// mDisplay is recomputed here again only if the location holds a different position.
			update(loc, null);
			loc.addObserver(this);
		}
	} 

	
	//
	// used by DrawingEnv to inform Handle that rescaling has occured
	//
	public void reScale(DrawingEnvironment pad)
	{
		// Replaces the environment, so later transforms use the new scaling model.
		mPad = pad;
		// the display point needs recalculating
		mDisplay = mPad.getScalingModel().transform(mUser); 		
		// no validation while the current series is read-only
		if (Series.getCurrentSeries().getReadOnly() == false)
		{
			// NaN coordinates are reset to zero only when the current series is writable.
			checkCoordinateValidity();
		}
	}
	

	public DrawingEnvironment getCurrentScale()
	{
		return mPad;
	}

	//
	//
	public void setDisplayStyle(int style) 
	{
		// For example, style 10 logs an error and falls back to STANDARD_STYLE.
		if ((style < 0) || (style >= STYLE_COUNT))
		{
			Log.reportError(
				"ERROR: Handle.setDisplayStyle() attempt to set unknown style ("
					+ style + ")");
			style = STANDARD_STYLE;
		}
		mDisplayStyle = style;
	}

	
	public int getDisplayStyle()
	{
		return mDisplayStyle;
	}
	

	public void setVisible(boolean vis)
	{
		mVisible = vis;
	}


	public boolean getVisible()
	{
		return mVisible;
	}


	public void setInteractive(boolean interactive)
	{
		mInteractive = interactive;
	}


	public boolean getInteractive()
	{
		return mInteractive;
	}


	public boolean canHit()
	{
		// Invisible or non-interactive handles are never hit.
		return ((mInteractive == true) && (mVisible == true));
	}
	
	
	/**
	 * Draws the handle if it is visible. Drag, rotator and puller handles are
	 * filled when selected. White is used when drawing in colour is off.
	 */
	public void draw(Graphics g, boolean selected)
	{
		// Restored at the end, so drawing leaves the caller's colour unchanged.
		Color savedColor = g.getColor();
		// exported drawings may be in black and white
		boolean drawInColor = OVPreferences.getColorDisplay();
		// While the environment is saving, colour is used only if both the colour-display and
		// export-in-colour preferences are on.
		if (drawInColor && mPad.weAreSaving())
		{
			drawInColor = OVPreferences.isExportDrawingInColor();
		}
		//
		if (drawInColor)
		{
			// the handle's own color, if any, overrides the current one
			if (mDisplayColor != null)
			{
				g.setColor(mDisplayColor);
			}
		}
		else
		{
			g.setColor(Color.WHITE);
		}
		
		if (mVisible)
		{
			Shape drawing = buildDrawnShape(selected);
			// unselected, non-interactive standard handles have no shape
			if (drawing != null)
			{
			// Drag (2), rotator (3) and puller (8) handles are filled when selected. Unselected,
			// their shape is a 2x2 square that gets outlined.
			switch (mDisplayStyle) 
			{
			case 2:
			case 3:
			case 8:
				if (selected)
				{
					((Graphics2D)g).fill(drawing);
				}
				else
				{
					((Graphics2D)g).draw(drawing);
				}
				break;
			// Every other style is only stroked.
			default: 
					((Graphics2D)g).draw(drawing);
			}
			}
		}
		g.setColor(savedColor);
	}

	
	public Shape getHotRegion()
	{
        Shape zone = null;
        
        if (mVisible)
        {
        	// Always uses the selected shape, so the region covers the larger form; for the
        	// standard style that is the 8x8 box. buildDrawnShape returns non-null for every style
        	// when visible and selected.
        	zone = buildDrawnShape(true).getBounds();
        }
        return zone;       
	}

	
	public boolean hitMe(int x, int y) 
	{
		return hitMe(x, y, STANDARD_HANDLE_SIZE);
	}

	
	public boolean hitMe(int x, int y, int size) 
	{
		boolean hit = false;
		// A square of side 2 * size + 5 from the display position is
		// tested; puller handles use the bounds of their drawn shape.
		//
		if (canHit() == true) {
		    // With size 4, diam is 13, so the square spans cent.x - 4 to cent.x + 9, and the same
		    // in y.
		    int diam = size + size + 5;
		    Rectangle2D bounds;

	        DPoint cent = getDisplayPoint();
		    
		    if (mDisplayStyle == PULLER_STYLE) {
	            // canHit implies visibility, so getHotRegion is non-null here. The bounds come
	            // from the shape at its current display angle.
	            bounds = getHotRegion().getBounds2D();
		        }
		    else {
		        bounds = new Rectangle2D.Double(cent.x - size, cent.y - size,
                    diam, diam);
		        }
			hit = bounds.contains(x, y);
		}
		// else ignore
		return hit; 
	}

	
	private void initialise()
	{
		// Allocates both point objects, which setters that write in place depend on.
		// mRotatableHandleShape is left as it is.
		mUser = new UPoint();
		mDisplayStyle = STANDARD_STYLE;
		// null: draw in the current graphics colour
		mDisplayColor = null;
		mVisible = true;
		mInteractive = true;
		mLabel = null;
		mDisplay = new DPoint();
		mDisplayAngle = 0;
		//
		mAssociatedKey = null;
	}


	// Pushes the user point to the associated key location, if any.
	//
	private void updateKeyLocation()
	{
		if (mAssociatedKey != null)
		{
			// The one-argument getKeyLocation is used, so the location for mAssociatedKey must
			// already exist.
			KeyLocations.Location loc = mPad.getKeyLocation(mAssociatedKey);
			loc.setPosition(mUser);
		}
		// else ignore
	}

	
	public String getKeyPoint()
	{
		return mAssociatedKey;
	}

	
	// Builds the shape for the current display style; null when not visible.
	//
	private Shape buildDrawnShape(boolean selected)
	{
		Shape drawShape = null;
		if (mVisible == true)
		{
		switch (mDisplayStyle) 
		{
			case CROSS_HAIR_STYLE: 
			{
				GeneralPath cross = new GeneralPath();
				// Two strokes, each 8 pixels long, centred on the display point.
				cross.moveTo((float) mDisplay.x, (float) (mDisplay.y - STANDARD_HANDLE_SIZE));
				cross.lineTo((float) mDisplay.x, (float) (mDisplay.y + STANDARD_HANDLE_SIZE));
				cross.moveTo((float) mDisplay.x - STANDARD_HANDLE_SIZE, (float) mDisplay.y);
				cross.lineTo((float) mDisplay.x + STANDARD_HANDLE_SIZE, (float) mDisplay.y);
				drawShape = cross;
				break;
			}
			case DRAG_HANDLE_STYLE: {
				if (mRotatableHandleShape == null) {
					// One arrow points toward -y, from the edge of the 4-pixel square to its tip
					// at (0, -15). ROTATE_90 maps (x, y) to (-y, x), so later copies have tips at
					// (15, 0), (0, 15) and (-15, 0), joined into one outline.
					mRotatableHandleShape = new GeneralPath();
					GeneralPath edge = new GeneralPath();
					edge.moveTo(-1.0f, - STANDARD_HANDLE_SIZE);
					edge.lineTo(-1.0f, -9.0f);
					edge.lineTo(-3.0f, -9.0f);
					edge.lineTo(0.0f, -15.0f);
					edge.lineTo(3.0f, -9.0f);
					edge.lineTo(1.0f, -9.0f);
					edge.lineTo(1.0f, - STANDARD_HANDLE_SIZE);
					edge.lineTo(4.0f, - STANDARD_HANDLE_SIZE);
					mRotatableHandleShape.append(edge, false);
					edge.transform(ROTATE_90);
					mRotatableHandleShape.append(edge, true);
					edge.transform(ROTATE_90);
					mRotatableHandleShape.append(edge, true);
					edge.transform(ROTATE_90);
					mRotatableHandleShape.append(edge, true);
					// The square part of the handle
					mRotatableHandleShape.closePath();
					mRotatableHandleShape.moveTo(3.0f, -3.0f);
					mRotatableHandleShape.lineTo( -3.0f, - 3.0f);
					mRotatableHandleShape.lineTo(-3.0f, 3.0f);
					mRotatableHandleShape.lineTo(3.0f, 3.0f);
					mRotatableHandleShape.closePath();
				}
				if (selected) {
					GeneralPath dragHandle = new GeneralPath();
					dragHandle.append(mRotatableHandleShape, false);
					// Only translated to the display point; no rotation is applied.
					dragHandle.transform(new AffineTransform(
							1, 0, 0, 1,
							mDisplay.x, mDisplay.y));
					drawShape = dragHandle;
				}
				else
				{
					// Unselected: a 2x2 square whose top-left corner is the display point.
					drawShape = new Rectangle2D.Float((float) mDisplay.x, (float) mDisplay.y, 2.0f, 2.0f);
				}
				break;
			}
			case ROTATOR_STYLE: 
			{
				if (mRotatableHandleShape == null) {
					mRotatableHandleShape = new GeneralPath();
					GeneralPath edge = new GeneralPath();
					edge.moveTo(-1.0f, - STANDARD_HANDLE_SIZE);
					edge.lineTo(-1.0f, -9.0f);
					edge.lineTo(-3.0f, -9.0f);
					edge.lineTo(0.0f, -15.0f);
					edge.lineTo(3.0f, -9.0f);
					edge.lineTo(1.0f, -9.0f);
					edge.lineTo(1.0f, - STANDARD_HANDLE_SIZE);
					edge.lineTo(STANDARD_HANDLE_SIZE, - STANDARD_HANDLE_SIZE);
					edge.lineTo(STANDARD_HANDLE_SIZE, STANDARD_HANDLE_SIZE);
					// Rotated once before the first append (tip at (15, 0)) and twice more before
					// the second (tip at (-15, 0)), giving two opposite arrows.
					edge.transform(ROTATE_90);
					mRotatableHandleShape.append(edge, false);
					edge.transform(ROTATE_90);
					edge.transform(ROTATE_90);
					mRotatableHandleShape.append(edge, true);
					// The square part of the handle.
					mRotatableHandleShape.closePath();
					mRotatableHandleShape.moveTo(3.0f, -3.0f);
					mRotatableHandleShape.lineTo( -3.0f, - 3.0f);
					mRotatableHandleShape.lineTo(-3.0f, 3.0f);
					mRotatableHandleShape.lineTo(3.0f, 3.0f);
					mRotatableHandleShape.closePath();
				}
				if (selected) {
					GeneralPath rotHandle = new GeneralPath();
					rotHandle.append(mRotatableHandleShape, false);
					// Rotation about the origin comes before translation, so the shape turns about
					// the display point itself.
					AffineTransform transform = AffineTransform.getRotateInstance(mDisplayAngle);
					rotHandle.transform(transform);
					transform = new AffineTransform(1, 0, 0, 1, mDisplay.x, mDisplay.y);
					rotHandle.transform(transform);
					drawShape = rotHandle;
				}
				else
				{
					drawShape = new Rectangle2D.Float((float) mDisplay.x, (float) mDisplay.y, 2.0f, 2.0f);
				}
				break;
			}
			case END_BAR_STYLE: 
			{
				if (mRotatableHandleShape == null) {
					mRotatableHandleShape = new GeneralPath();
					// A 24-pixel bar through the origin, vertical before rotation.
					mRotatableHandleShape.moveTo(0.0f, -12.0f);
					mRotatableHandleShape.lineTo(0.0f, 12.0f);
				}
				// this handle rotates with the display angle
				if (selected) {
					GeneralPath barHandle = new GeneralPath();
					barHandle.append(mRotatableHandleShape, false);
					AffineTransform transform = AffineTransform.getRotateInstance(mDisplayAngle);
					barHandle.transform(transform);
					transform = new AffineTransform(1, 0, 0, 1, mDisplay.x, mDisplay.y);
					barHandle.transform(transform);
					drawShape = barHandle; 
				}
				else
				{
					drawShape = new Rectangle2D.Float((float) mDisplay.x,
							(float) mDisplay.y, 2.0f, 2.0f);
				}
				break;
			}
			case PERISCOPE_STYLE: 
			{
				GeneralPath peri = new GeneralPath();
				// An 8x8 box centred on the point, with a cross hair inside it.
				peri.append(new Rectangle2D.Float((float) (mDisplay.x - STANDARD_HANDLE_SIZE),
								(float) (mDisplay.y - STANDARD_HANDLE_SIZE), 8.0f, 8.0f), false);
				peri.moveTo((float) mDisplay.x, (float) (mDisplay.y - STANDARD_HANDLE_SIZE));
				peri.lineTo((float) mDisplay.x, (float) (mDisplay.y + STANDARD_HANDLE_SIZE));
				peri.moveTo((float) (mDisplay.x - STANDARD_HANDLE_SIZE), (float) mDisplay.y);
				peri.lineTo((float) (mDisplay.x + STANDARD_HANDLE_SIZE), (float) mDisplay.y);
				drawShape = peri;
				break;
			}
			case ARROW_HEAD_STYLE: 
			{
				if (mRotatableHandleShape == null) {
					mRotatableHandleShape = new GeneralPath();
					// The tip is at the origin, with arms back to (8, -4) and (8, 4), so before
					// rotation the arrow points toward -x.
					float len = 8.0f;
					mRotatableHandleShape.moveTo(len, -STANDARD_HANDLE_SIZE);
					mRotatableHandleShape.lineTo(0.0f, 0.0f);
					mRotatableHandleShape.lineTo(len, STANDARD_HANDLE_SIZE);
				}
				// this handle rotates with the display angle
				//
				if (selected) {
					GeneralPath arrowHandle = new GeneralPath();
					arrowHandle.append(mRotatableHandleShape, false);
					AffineTransform transform = AffineTransform.getRotateInstance(mDisplayAngle);
					arrowHandle.transform(transform);
					transform = new AffineTransform(1, 0, 0, 1, mDisplay.x, mDisplay.y);
					arrowHandle.transform(transform);
					drawShape = arrowHandle;
				}
				else
				{
					drawShape = new Rectangle2D.Float((float) mDisplay.x, (float) mDisplay.y, 2.0f, 2.0f);
				}
				break;
			}
			case BULLSEYE_STYLE: 
			{
				GeneralPath bull = new GeneralPath();
				// Circles of radius 0.8, 2.8 and 5.2. The even-odd rule matters only when the
				// shape is filled, and draw() strokes this style.
				bull.append(new Ellipse2D.Float(
						(float) (mDisplay.x - 0.8), (float) (mDisplay.y - 0.8), 1.6f, 1.6f), false);
				bull.append(new Ellipse2D.Float(
						(float) (mDisplay.x - 2.8), (float) (mDisplay.y - 2.8), 5.6f, 5.6f), false);
				bull.append(new Ellipse2D.Float(
						(float) (mDisplay.x - 5.2), (float) (mDisplay.y - 5.2), 10.4f, 10.4f), false);
				bull.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				drawShape = bull;
				break;
			}
			case PULLER_STYLE:
			{
				if (mRotatableHandleShape == null) {
					mRotatableHandleShape = new GeneralPath();
					// The horizontal rod and the 'V' ends of the puller.
					GeneralPath puller = new GeneralPath();
					// A closed rod from x = 1 to a head whose tip is at (12, 0).
					puller.moveTo(1, -1);
					puller.lineTo(6, -1);
					puller.lineTo(6, -3);
					puller.lineTo(12, 0);
					puller.lineTo(6, 3);
					puller.lineTo(6, 1);
					puller.lineTo(1, 1);
					puller.closePath();
					mRotatableHandleShape.append(puller, false);
					// The top vertical bar.
					puller.reset();
					puller.moveTo(0, -9);
					puller.lineTo(0, -4);
					puller.lineTo(1, -4);
					puller.lineTo(1, -9);
					puller.closePath();
					mRotatableHandleShape.append(puller, false);
					// The bottom vertical bar.
					puller.reset();
					puller.moveTo(0, 9);
					puller.lineTo(0, 4);
					puller.lineTo(1, 4);
					puller.lineTo(1, 9);
					puller.closePath();
					mRotatableHandleShape.append(puller, false);
				}
				if (selected) {
					GeneralPath rotHandle = new GeneralPath();
					rotHandle.append(mRotatableHandleShape, false);
					AffineTransform transform = AffineTransform.getRotateInstance(mDisplayAngle);
					rotHandle.transform(transform);
					transform = new AffineTransform(1, 0, 0, 1, mDisplay.x, mDisplay.y);
					rotHandle.transform(transform);
					drawShape = rotHandle;
				}
				else
				{
					drawShape = new Rectangle2D.Float((float) mDisplay.x, (float) mDisplay.y, 2.0f, 2.0f);
				}
				break;
			}
			case CROSS_CIRCLE_STYLE:
			{
				// A circle with a cross hair through the display point.
				GeneralPath cross = new GeneralPath();
				// A circle of radius 5.2 with an 8-pixel cross hair through the display point.
				cross.append(
							 new Ellipse2D.Float((float) (mDisplay.x - 5.2),
								 (float) (mDisplay.y - 5.2), 10.4f, 10.4f), false);
				cross.moveTo((float) mDisplay.x, (float) (mDisplay.y - STANDARD_HANDLE_SIZE));
				cross.lineTo((float) mDisplay.x, (float) (mDisplay.y + STANDARD_HANDLE_SIZE));
				cross.moveTo((float) mDisplay.x - STANDARD_HANDLE_SIZE, (float) mDisplay.y);
				cross.lineTo((float) mDisplay.x + STANDARD_HANDLE_SIZE, (float) mDisplay.y);
				drawShape = cross;				
				break;
			}				
			default: 
			{
					// selected: bounding box; unselected: a small marker,
					// only for interactive handles.
					//
					if (selected)
					{
						drawShape = new Rectangle2D.Float((float) (mDisplay.x - STANDARD_HANDLE_SIZE), 
								(float) (mDisplay.y - STANDARD_HANDLE_SIZE), 8.0f, 8.0f);
					} else if(mInteractive == true)
					{
						// An unselected, non-interactive standard handle gets no shape, so draw()
						// skips it.
						drawShape = new Rectangle2D.Float((float) mDisplay.x, (float) mDisplay.y, 2.0f, 2.0f);
					}
				}
			} // end switch
		}
		
		return drawShape;
	}

	
	// Resets NaN coordinates to zero.
	//
	private void checkCoordinateValidity() throws IllegalArgumentException
	{
		// Only NaN is caught; infinite values pass through unchanged. err holds the bad value only
		// for the message.
		double err = 0.0;
		if (Double.isNaN(mUser.x) == true)
		{
			err = mUser.x;
			mUser.x = 0.0;
			DebugUtils.println("User.x has an illegal value: "+err);
		}
		if (Double.isNaN(mUser.y) == true)
		{
			err = mUser.y;
			mUser.y = 0.0;
			DebugUtils.println("User.y has an illegal value: "+err);
		}
		if (Double.isNaN(mDisplay.x) == true)
		{
			err = mDisplay.x;
			mDisplay.x = 0.0;
			DebugUtils.println("mDisplay.x has an illegal value: "+err);
		}
		if (Double.isNaN(mDisplay.y) == true)
		{
			err = mDisplay.y;
			mDisplay.y = 0.0;
			DebugUtils.println("mDisplay.y has an illegal value: "+err);
		}
	}
	
} // end class Handle
