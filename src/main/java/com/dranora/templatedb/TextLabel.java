package com.dranora.templatedb;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.geometry.UPoint;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 *	This transient complex class models text labels that get
 *	associated with the record.
 */

public class TextLabel implements Serializable, TemplateDBArchivable
{
	public static final String STYLE_BOLD = "B";
	public static final String STYLE_ITALIC = "I";
	public static final String STYLE_CENTERED = "C";
	public static final String STYLE_LEFT_ALIGNED = "L";
	public static final String STYLE_RIGHT_ALIGNED = "R";
	/**
	 * Sentinel marking "no location set". A real coordinate equal to this value would be read as
	 * unset.
	 */
	private static final float DEFAULT_LOCATION = -123456f;

    static final long serialVersionUID = 2110919797094206674L;

	protected String mContents;
	protected float mLocationX;
	protected float mLocationY;
	protected String mStyle;

	/**
	 *	Does a little initialisation.
	 */
	public TextLabel()
	{
		mLocationX = DEFAULT_LOCATION;
		mLocationY = DEFAULT_LOCATION;
	}


	/**
	 * The location stays at the sentinel, so getLocation returns null for labels built this way.
	 */
	public TextLabel(String contents, String style)
	{
		this();
		setContents(contents);
		setStyle(style);
	}


	public TextLabel(String contents, float x, float y)
	{
		// This constructor skips this(), but both coordinates are set straight away, so the
		// sentinel is never needed.
		setContents(contents);
		setLocation(x, y);
	}


	public TextLabel(String contents, float x, float y, String style)
	{
		this(contents, x, y);
		setStyle(style);
	}


	/**
	 *	Return the label contents.
	 */
	public String getContents()
	{
		return mContents;
	}


	/**
	 *	Change the contents in this label.
	 */
	public void setContents(String contents)
	{
		mContents = contents;
	}


	/**
	 *	Return the layout location, specified as a fraction of
	 *	the layout space along each axis. Can return null if
	 *	the x y location have never been defined.
	 */
	public UPoint getLocation()
	{
		UPoint location = null;
		// Both coordinates must be set. If only one is still the sentinel, no location is
		// returned.
		if ((mLocationX != DEFAULT_LOCATION) &&
			(mLocationY != DEFAULT_LOCATION))
		{
			location = new UPoint(mLocationX, mLocationY);
		}
		return location;
	}


	/**
	 * Specify preferred location of label to viewer.
	 */
	public void setLocation(float xFrac, float yFrac)
	{
		mLocationX = xFrac;
		mLocationY = yFrac;
	}


	/**
	 * Obtain label style.
	 */
	public String getStyle()
	{
		return mStyle;
	}


	/**
	 * Specify label style with a string specification.
	 * Multiple styles can be specified in the style string, as
	 * follows:
	 *	"B" Bold
	 *	"I" Italic
	 *	"C" Centered
	 *	"L" Left Aligned
	 *	"R" Right Aligned
	 * So, in order to specify both bold and centered text, you
	 * could use the following formulation:
	 *	"BC"
	 */
	public void setStyle(String style)
	{
		mStyle = style;
	}


	/**
	 * Leaf.
	 */
	public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
	{
	}


	/**
	 * Save textlabel to archive stream.
	 */
	public void saveObjectArchive(ObjectArchiveStream save, int classID)
			throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, classID);
	}


	/**
	 * Bottom out at the leaf level.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		// The IDs 3001 to 3004 must match the cases in restoreObjectArchiveData. Both coordinates
		// are always written, the sentinel included, so an unset location stays unset after a
		// round trip.
		save.writeFloat(mLocationX, TEXTLABEL_LOCATIONX_ARC);
		save.writeFloat(mLocationY, TEXTLABEL_LOCATIONY_ARC);

		// Null contents and style are left out of the archive, so after a restore they remain
		// null.
		if (mContents != null)
			save.writeSimpleObject(mContents, TEXTLABEL_CONTENTS_ARC);

		if (mStyle != null)
			save.writeSimpleObject(mStyle, TEXTLABEL_STYLE_ARC);
	}


	/**
	 * Load textlabel from archive stream.
	 */
	public final void restoreObjectArchive(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		restore.readComplexObject(this);
	}


	public void restoreToAction(Object container)
	{
	}


	/**
	 * Extract textlabel-specific data by class ID; unknown
	 * entries are skipped.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException
	{
		switch (restore.getClassID())
		{
			case TEXTLABEL_LOCATIONX_ARC:
				mLocationX = restore.readFloat();
				break;

			case TEXTLABEL_LOCATIONY_ARC:
				mLocationY = restore.readFloat();
				break;

			case TEXTLABEL_CONTENTS_ARC:
				mContents = (String) restore.readSimpleObject();
				break;

			case TEXTLABEL_STYLE_ARC:
				mStyle = (String) restore.readSimpleObject();
				break;

			default:
				// Skipping keeps the stream aligned when an archive holds IDs this version does
				// not know.
				restore.skipObject();
				break;
		}
	}
}
