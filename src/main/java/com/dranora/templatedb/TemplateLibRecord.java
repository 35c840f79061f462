package com.dranora.templatedb;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.MPoint;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 *	TemplateLibRecord is a dictionary type class that contains
 *	records of template drawing entries in the TemplateDB
 *	replacement database.
 */

public class TemplateLibRecord extends TreeMap implements TemplateConstants
{
	/**
	 * Fixed serial identifier, so stored records stay readable only while the serialised field
	 * layout stays compatible.
	 */
	static final long serialVersionUID = 4848595637770403652L;


	protected String mPartNumber;
	protected String mSubPartNumbers;
	protected String mFileBase;			// Name of .svg file, without extension.
	private String mPartType = "";
	protected String mProductRange;
	protected String mComponent;
	protected String mGeometryFilePath;
	protected String mLabelFilePath;
	protected int mView;
	protected boolean mForceFlip;
	protected int mDrawnSide;
	protected boolean mOkToFlip;

	protected Vector mLabels;
	protected TemplateDrawing mDrawing;
	protected String mDwgNum;
	protected String mRev;
	protected String mChangeNote;
	protected transient Vector mColorSet;
	protected String mXtraID;

	public TemplateLibRecord()
	{
		mLabels = new Vector();
		mView = 0;
		mForceFlip = false;
	}


	/**
	 * Copy constructor. Labels, drawing and colour set are shared by reference with the source,
	 * not duplicated, so changing one record's label vector also changes the other's.
	 */
	public TemplateLibRecord(TemplateLibRecord source)
	{
		this();
		mPartNumber = source.mPartNumber;
		mSubPartNumbers = source.mSubPartNumbers;
		mFileBase = source.mFileBase;
		mProductRange = source.mProductRange;
		mComponent = source.mComponent;
		mGeometryFilePath = source.mGeometryFilePath;
		mLabelFilePath = source.mLabelFilePath;
        // Goes through setPartType, so the type is standardised again and an unrecognised value
        // may be logged again.
        setPartType(source.mPartType);
		mView = source.mView;
		mForceFlip = source.mForceFlip;
		mDrawnSide = source.mDrawnSide;
		mOkToFlip = source.mOkToFlip;
		mLabels = source.mLabels;
		mDrawing = source.mDrawing;
		mDwgNum = source.mDwgNum;
		mRev = source.mRev;
		mChangeNote = source.mChangeNote;
		mXtraID = source.mXtraID;
		mColorSet = source.mColorSet;

		// Copies the map entries (the auxiliary columns) one by one. Keys and values are shared,
		// not cloned.
		for (Iterator i=source.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			put(entry.getKey(), entry.getValue());
		}
	}


	/**
	 *	Return a string, comma separated, which describes this record.
	 */
	public String toString()
	{
		String s = getProductRange() + ", " +
				   getComponent() + ", " +
				   getPartType() + ", ";

		// View codes are 0 (none, printed empty), 1 (AP) and 2 (ML), the same set that setView
		// accepts.
		switch (getView())
		{
			case 0:
				s += "" + ", ";
				break;
			case 1:
				s += "AP" + ", ";
				break;
			case 2:
				s += "ML" + ", ";
				break;
			default:
				s += "Unknown View" + ", ";
				break;
		}

		s += getPartNumber();

		return s;
	}


	/**
	 *	Return the heading row for a report column.
	 */
	public String getRecordHeadings(Vector auxInfoColumnHeadings)
	{
		String delim = "\t";
		StringBuffer sb = new StringBuffer("FileName" + delim +
										   "PartType" + delim +
										   "View" + delim +
										   "Side" + delim +
										   "Part#" + delim +
										   "Drawing#" + delim +
										   "Revision" + delim +
										   "ECN" + delim +
										   "extraID" + delim);

		// Headings are tab-separated. The auxiliary headings follow the fixed columns with no
		// trailing tab, but if the vector is empty the line ends with the tab after "extraID".
		for (Iterator i=auxInfoColumnHeadings.iterator(); i.hasNext(); )
		{
			Object obj = i.next();
			sb.append(obj);
			if (i.hasNext())
				sb.append(delim);
		}

		return sb.toString();
	}


	/**
	 *	Return a string describing this record for a report column.
	 */
	public String getReportRecord(Vector auxInfoColumnHeadings)
	{
		String delim = "\t";
		// The column order here must match getRecordHeadings, or the report columns will not line
		// up with their headings.
		StringBuffer sb = new StringBuffer(getSvgFileBase() + ".SVG" + delim);
		sb.append(getPartType());
		sb.append(delim);

		switch (getView())
		{
			case 0:
				sb.append("");
				break;

			case 1:
				sb.append("AP");
				break;

			case 2:
				sb.append("ML");
				break;

			default:
				sb.append("Unknown View");
				break;
		}

		sb.append(delim);

		// Side codes are 0 (both), 3 (left) and 4 (right), the only values setDrawnSide accepts. A
		// flippable record always reports 0.
		switch (getBodySide())
		{
			case 0:
				sb.append("both");
				sb.append(delim);
				break;

			case 3:
				sb.append("left");
				sb.append(delim);
				break;

			case 4:
				sb.append("right");
				sb.append(delim);
				break;

			default:
				sb.append("Unknown Side");
				sb.append(delim);
				break;
		}

		sb.append(getPartNumber());
		sb.append(delim);
				  
		sb.append(getDrawingNum());
		sb.append(delim);
		
		sb.append(getRevision());
		sb.append(delim);
		
		sb.append(getChangeNote());
		sb.append(delim);
		
		sb.append(getXtraID());
		sb.append(delim);
		
		// Each auxiliary heading is used as a map key. A heading with no entry prints as "null",
		// because StringBuffer appends a null object that way.
		for (Iterator i=auxInfoColumnHeadings.iterator(); i.hasNext(); )
		{
			Object obj = i.next();
			sb.append(get(obj));
			if (i.hasNext())
				sb.append(delim);
		}

		return sb.toString();
	}


	/**
	 *	Return the part number for this record.
	 */
	public String getPartNumber()
	{
		return mPartNumber;
	}


	/**
	 *	Return the subsidiary part numbers for this record.
	 */
	public String getSubPartNumbers()
	{
		return mSubPartNumbers;
	}


	/**
	 *	Return the base name of the SVG file of the drawing from this record.
	 */
	public String getSvgFileBase()
	{
		return mFileBase;
	}


	/**
	 *	Return the product range for this record.
	 */
	public String getProductRange()
	{
		return mProductRange;
	}


	/**
	 *	Return the component type for this record.
	 */
	public String getComponent()
	{
		return mComponent;
	}


	/**
	 * @return the logical part type of this template.
	 */
	public String getPartType()
	{
		// A null or empty part type falls back to the component, so callers always get some type
		// when a component is set. Use getActualPartType to see the stored value.
		if(mPartType != null && !mPartType.equals(""))
			return mPartType;
		else
			return mComponent;
	}


	/**
	 * @return the part type of this template as stored in the archive,
	 * not taking any default value into account.
	 */
	public String getActualPartType()
	{
		return mPartType;
	}

	/**
	 *	Return the side the drawing of this record was drawn for.
	 */
	public int getDrawnSide()
	{
		return mDrawnSide;
	}


	/**
	 * @return true if graphic data can suitably be flipped.
	 */
	public boolean getOkToFlip()
	{
		return mOkToFlip;
	}


	/**
	 * @return the body side for the graphic data in this
	 * template, not taking a "look" side value into account.
	 */
	public int getBodySide()
	{
		// A drawing that may be flipped serves both sides, so it reports side 0 whatever side it
		// was drawn for.
		if (mOkToFlip)
			return 0;
		else
			return getDrawnSide();
	}


	/**
	 *	Return the "flip this puppy" flag.
	 */
	public boolean getForceFlip()
	{
		return mForceFlip;
	}


	/**
	 *	Return the labels for this record.
	 */
	public Vector getLabels()
	{
		return mLabels;
	}


	/**
	 *	Return the drawing for this record.
	 */
	public TemplateDrawing getDrawing()
	{
		return mDrawing;
	}


	public Vector getColorSet()
	{
		return mColorSet;
	}


	/**
	 *	Return the drawing number for this record.
	 */
	public String getDrawingNum()
	{
		return mDwgNum;
	}


	/**
	 *	Return the revision for this record.
	 */
	public String getRevision()
	{
		return mRev;
	}


	/**
	 *	Return the ChangeNote for this record.
	 */
	public String getChangeNote()
	{
		return mChangeNote;
	}


	/**
	 *	Return the extra ID for this record.
	 */
	public String getXtraID()
	{
		return mXtraID;
	}


	/**
	 *	Return the magical mating point, if any, as defined
	 *	by the associated drawing.
	 */
	public MPoint getMatePoint()
	{
		// The mate point is the centre of the extra path's bounding box. Bounds that are all zero
		// count as "no mate point" and give null.
		MPoint magic = null;
		TemplateDrawing drawing = getDrawing();
		if (drawing != null)
		{
			GeneralPath path = drawing.getExtraPath();
			if (path != null)
			{
				Rectangle2D bounds = path.getBounds2D();
				if ((bounds.getX() != 0.0) || (bounds.getY() != 0.0) ||
					(bounds.getWidth() != 0.0) || (bounds.getHeight() != 0.0))
				{
					// Example: bounds x=10, y=20, w=4, h=6 give the centre (12, 23). The x is then
					// negated, so the result is (-12, 23).
					magic = new MPoint((bounds.getX() +
									    bounds.getWidth()/2),
									   (bounds.getY() +
									    bounds.getHeight()/2));
				}
			}
		}

		if (magic != null)
			magic.x = -magic.x;

		return magic;
	}


	/**
	 *	Return the view for this record.
	 */
	public int getView()
	{
		return mView;
	}


	/**
	 *	Set the part number for this record.
	 */
	public void setPartNumber(String partNumber)
	{
		mPartNumber = partNumber;
	}


	/**
	 *	Set the subsidiary part numbers for this record.
	 */
	public void setSubPartNumbers(String subParts)
	{
		mSubPartNumbers = subParts;
	}


	/**
	 *	Mutator for the source file base name of drawing from this
	 *	record.
	 */
	public void setSvgFileBase(String svgBase)
	{
		mFileBase = svgBase;
	}


	/**
	 *	Set the product range for this record.
	 */
	public void setProductRange(String range)
	{
		mProductRange = range;
	}


	/**
	 *	Set the component type for this record.
	 */
	public boolean setComponent(String component)
	{
		// A recognised name is stored in its canonical capitalisation and gives true. Anything
		// else, null included, is stored exactly as given and gives false.
		String correctFormatArg =
							standardiseComponentOrPartName(component);
		if (correctFormatArg == null)
		{
			mComponent = component;
			return false;
		}
		else
		{
			mComponent = correctFormatArg;
			return true;
		}
	}


	/**
	 * @return true if the input part type string represents
	 *			a valid part type.
	 */
	public boolean setPartType(String type)
	{
		String correctFormatArg =
							standardiseComponentOrPartName(type);

		if (correctFormatArg == null)
		{
			// Null is logged unconditionally. A non-null invalid type is logged only on dev or
			// internal releases, or when the release check itself throws. Either way the value is
			// still stored.
			if (type == null)
			{
				Log.reportError(" TemplateLibRecord.setPartType(): Found null part type");
			}
			else
			{
				try
				{
					if (OVFeatureManager.isDevRelease() || OVFeatureManager.isInternalRelease())
					{
						Log.reportError("TemplateLibRecord.setPartType(): Found invalid part type '"
										+ type + "'. Accepting it regardless.");
					}
				}
				catch (Exception ex)
				{
					Log.reportError("TemplateLibRecord.setPartType(): Found invalid part type '"
									+ type + "'. Accepting it regardless.");
				}
			}
			mPartType = type;
			return false;
		}
		else
		{
			mPartType = correctFormatArg;
			return true;
		}
	}


	/**
	 *	Set the outline for this record.
	 */
	public void setOutline(TemplateDrawing drawing)
	{
		mDrawing = drawing;
	}


	/**
	 *	Set the drawing number for this record.
	 */
	public void setDrawingNum(String num)
	{
		mDwgNum = num;
	}


	/**
	 *	Set the revision for this record.
	 */
	public void setRevision(String rev)
	{
		mRev = rev;
	}


	/**
	 *	Set the revision note for this record.
	 */
	public void setChangeNote(String note)
	{
		mChangeNote = note;
	}


	/**
	 *	Set the extra ID field for this record.
	 */
	public void setXtraID(String xtra)
	{
		mXtraID = xtra;
	}


	public void setColorSet(Vector colorSet)
	{
		mColorSet = colorSet;
	}


	/**
	 *	Set the side the drawing of this record was drawn for.
	 */
	public void setDrawnSide(int side)
	{
		// Only 0, 3 and 4 are valid. These are the same codes getReportRecord maps to both, left
		// and right.
		if ((side != 3) && (side != 4) &&
			(side != 0))
		{
			throw new IllegalArgumentException("TemplateLibRecord." +
											   "setDrawnSide( " +
											   side + ")");
		}

		mDrawnSide = side;
	}


	/**
	 *	Set the "ok to flip" status.
	 */
	public void setOkToFlip(boolean okToFlip)
	{
		mOkToFlip = okToFlip;
	}


	/**
	 *	Set the "flip this puppy" flag.
	 */
	public void setForceFlip(boolean shouldFlip)
	{
		mForceFlip = shouldFlip;
	}


	/**
	 *	Set the view for this record.
	 */
	public void setView(int view)
		throws IllegalArgumentException
	{
		// Only 0, 1 and 2 are valid. These match the view names used in toString and
		// getReportRecord.
		if ((view != 0) && (view != 1) &&
			(view != 2))
		{
			throw new IllegalArgumentException("TemplateLibRecord." +
											   "setView( " + view + ")");
		}

		mView = view;
	}


	/**
	 *	Add a label to the current record.
	 */
	public void addLabel(String contents, float x, float y, String style)
	{
		// The label keeps the given fractional position. The one-argument overload leaves the
		// position unset.
		TextLabel label = new TextLabel(contents, x, y, style);
		mLabels.add(label);
	}


	/**
	 *	Add a label to the current record, assuming some
	 *	defaults.
	 */
	public void addLabel(String contents)
	{
		TextLabel label = new TextLabel(contents,
										TextLabel.STYLE_CENTERED);
		mLabels.add(label);
	}


	/**
	 *	Save method for object serialisation.
	 * @throws IOException if there is a file or archive error.
	 */
	protected void writeObject(ObjectOutputStream s)
		throws IOException
	{
		getDrawing();

		// mColorSet is transient, so it is not written here and comes back null after default
		// deserialisation.
		s.defaultWriteObject();
	}


	/**
	 * Matches names case-insensitively and returns the canonical spelling. For example, "stem"
	 * gives "Stem". The empty string is accepted as is, but only as an exact match. Null and
	 * unknown names give null.
	 */
	private String standardiseComponentOrPartName(String rawargument)
	{
		if (rawargument == null)
		{
			return null;
		}
		else if (rawargument.equalsIgnoreCase("Stem"))
		{
			return "Stem";
		}
		else if (rawargument.equalsIgnoreCase("StemExtension"))
		{
			return "StemExtension";
		}
		else if (rawargument.equalsIgnoreCase("FemoralPlug"))
		{
			return "FemoralPlug";
		}
		else if (rawargument.equalsIgnoreCase("Shell"))
		{
			return "Shell";
		}
		else if (rawargument.equalsIgnoreCase("Liner"))
		{
			return "Liner";
		}
		else if (rawargument.equalsIgnoreCase("Sleeve"))
		{
			return "Sleeve";
		}
		else if (rawargument.equalsIgnoreCase("Head"))
		{
			return "Head";
		}
		else if (rawargument.equalsIgnoreCase("Femoral"))
		{
			return "Femoral";
		}
		else if (rawargument.equalsIgnoreCase("TibialBase"))
		{
			return "TibialBase";
		}
		else if (rawargument.equalsIgnoreCase("TibialInsert"))
		{
			return "TibialInsert";
		}
		else if (rawargument.equalsIgnoreCase("FemoralBearing"))
		{
			return "FemoralBearing";
		}
		else if (rawargument.equalsIgnoreCase("HumeralHead"))
		{
			return "HumeralHead";
		}
		else if (rawargument.equalsIgnoreCase("GlenoidCup"))
		{
			return "GlenoidCup";
		}
		else if (rawargument.equalsIgnoreCase("Nail"))
		{
			return "Nail";
		}
		else if (rawargument.equalsIgnoreCase("Screw"))
		{
			return "Screw";
		}
		else if (rawargument.equalsIgnoreCase("Plate"))
		{
			return "Plate";
		}
		else if (rawargument.equalsIgnoreCase("Hole"))
		{
			return "Hole";
		}
		else if (rawargument.equalsIgnoreCase("FemRsfHead"))
		{
			return "FemRsfHead";
		}
		else if (rawargument.equalsIgnoreCase("FemRsfCup"))
		{
			return "FemRsfCup";
		}
		else if (rawargument.equalsIgnoreCase("HumeralStem"))
		{
			return "HumeralStem";
		}
		else if (rawargument.equalsIgnoreCase("ShoulderHead"))
		{
			return "ShoulderHead";
		}
		else if (rawargument.equalsIgnoreCase("ElbowHumeral"))
		{
			return "ElbowHumeral";
		}
		else if (rawargument.equalsIgnoreCase("ElbowUlnar"))
		{
			return "ElbowUlnar";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRadialHead"))
		{
			return "ElbowRadialHead";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRadialBody"))
		{
			return "ElbowRadialBody";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRsfProximalBody"))
		{
			return "ElbowRsfProximalBody";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRsfProximalHead"))
		{
			return "ElbowRsfProximalHead";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRsfDistalHead"))
		{
			return "ElbowRsfDistalHead";
		}
		else if (rawargument.equalsIgnoreCase("ElbowRsfDistalBody"))
		{
			return "ElbowRsfDistalBody";
		}
		else if (rawargument.equalsIgnoreCase("AnkleTibial"))
		{
			return "AnkleTibial";
		}
		else if (rawargument.equalsIgnoreCase("AnkleTalar"))
		{
			return "AnkleTalar";
		}
		else if (rawargument.equalsIgnoreCase("WristRadial"))
		{
			return "WristRadial";
		}
		else if (rawargument.equalsIgnoreCase("WristCarpal"))
		{
			return "WristCarpal";
		}
		else if (rawargument.equalsIgnoreCase("DigitDistal"))
		{
			return "DigitDistal";
		}
		else if (rawargument.equalsIgnoreCase("DigitProximal"))
		{
			return "DigitProximal";
		}
		else if (rawargument.equalsIgnoreCase("FingerProximal"))
		{
			return "FingerProximal";
		}
		else if (rawargument.equalsIgnoreCase("FingerJoint"))
		{
			return "FingerJoint";
		}
		else if (rawargument.equalsIgnoreCase("FingerDistal"))
		{
			return "FingerDistal";
		}
		else if (rawargument.equalsIgnoreCase("ToeProximal"))
		{
			return "ToeProximal";
		}
		else if (rawargument.equalsIgnoreCase("ToeJoint"))
		{
			return "ToeJoint";
		}
		else if (rawargument.equalsIgnoreCase("ToeDistal"))
		{
			return "ToeDistal";
		}
		else if (rawargument.equalsIgnoreCase("HipHemiStem"))
		{
			return "HipHemiStem";
		}
		else if (rawargument.equalsIgnoreCase("HipHemiHead"))
		{
			return "HipHemiHead";
		}

		else if (rawargument.equalsIgnoreCase("UnknownComponent"))
		{
			return "UnknownComponent";
		}
		else if (rawargument.equals(""))
		{
			return "";
		}
		else
			return null;
	}
}
