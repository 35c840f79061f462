package com.dranora.ortho.geometry;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * Each side is paired with the interior angle opposite it, so side A is the one facing angle A;
 * the index constants A, B and C select both a side and an angle.
 */
public class UTriangle implements Serializable, DranoRaArchivable
	{
	// constant indices for the 3 sides / opposite interior angles of the triangle
	public static final int A = 0;
	public static final int B = 1;
	public static final int C = 2;
	
	/**
	* construct a new default object containing NaN values
	 * NaN values imply that the value has not been properly set
	 **/
	public UTriangle ( )
		{			// start with NaN for the invalid values
			// All six values start as NaN, so isValid() stays false until one of the setters has
			// filled in the whole triangle.
			mSideA	=	mSideB	= mSideC
					=	mAngA	= mAngB	= mAngC
					=	Double.NaN	;
		}
	
	/**
	* construction via a UTriangle object
	 *
	 * @param	t										- input object
	 **/
	public UTriangle ( UTriangle t )
		{
			mSideA	=	t.mSideA	;
			mSideB	=	t.mSideB	;
			mSideC	=	t.mSideC	;
			
			mAngA	=	t.mAngA		;
			mAngB	=	t.mAngB		;
			mAngC	=	t.mAngC		;
		}
	
	/**
	* construction via 3 strait line distances
	 *
	 * @param	a, b, c								- length for each of the three sides of a triangle
	 **/
	public UTriangle ( double a, double b, double c )
		{
			setSides ( a, b, c ) ;
		}
	
	/**
	* construction via three points
	 *
	 * @param	ptA, ptB, ptC					- coordinate for each of three pointa on the triangle's perimeter
	 **/
	public UTriangle ( UPoint ptA, UPoint ptB, UPoint ptC )
		{	this	( ptA.x,	ptA.y,	ptB.x,	ptB.y,	ptC.x,	ptC.y ) ;
		}
	
	/**
	* construction via three points
	 *
	 * @param	ptA, ptB, ptC					- coordinate for each of three pointa on the triangle's perimeter
	 **/
	public UTriangle ( DPoint ptA, DPoint ptB, DPoint ptC )
		{	this	( ptA.x,	ptA.y,	ptB.x,	ptB.y,	ptC.x,	ptC.y ) ;
		}
	
	/**
	* construction via three points
	 *
	 * @param	ptA, ptB, ptC					- coordinate for each of three pointa on the triangle's perimeter
	 **/
	public UTriangle ( Point2D ptA, Point2D ptB, Point2D ptC )
		{	this	( ptA.getX(),	ptA.getY(),	ptB.getX(),	ptB.getY(),	ptC.getX(),	ptC.getY() ) ;
		}
	
	/**
	* construction via three pairs of Cartesian coordinates
	*
	* @param	aX, aY								- Cartesian coordinate for vertex A
	* @param	bX, bY								- Cartesian coordinate for vertex B
	* @param	cX, cY								- Cartesian coordinate for vertex C
	**/
	public UTriangle ( double aX, double aY, double bX, double bY, double cX, double cY )
		{
		// Each side is the distance between the two vertices other than its own name, so side A
		// runs from B to C and faces vertex A.
		double	sideA	= Geometry.distance ( bX, bY, cX, cY ),
				sideB	= Geometry.distance ( aX, aY, cX, cY ),
				sideC	= Geometry.distance ( bX, bY, aX, aY ) ;
			
			setSides ( sideA, sideB, sideC )	;
		}
	
	
	/**
	* returns true for vaild geometry data
	 * <p>
	 * returns false for data that is still the NaN data defined in the default constructor
	 *
	 * @return	boolean								- status
	 **/
	public boolean isValid ( )
		{	return	!Double.isNaN ( mSideA ) && !Double.isNaN ( mSideB ) && !Double.isNaN ( mSideC )
				&&	!Double.isNaN ( mAngA  ) && !Double.isNaN ( mAngB  ) && !Double.isNaN ( mAngC  )	;
		}
	
	/**
	* find an angle by its index
	 * <p>
	 * the values returned are in radians
	 *
	 * @param	angleID							- index of the angle under test
	 *
	 * @return	double								- angle
	 **/
	public final double getAngle ( int angleID )
		{
		// Angles are in radians; a value outside A, B or C throws rather than returning this
		// initial zero.
		double	angle	= 0	;
			
		// get the line
			switch ( angleID )
				{
				case C	:
						angle	= mAngC	;
						break	;
				
				case B	:
						angle	= mAngB	;
						break	;
				
				case A	:
						angle	= mAngA	;
						break	;
				
				default :
						throw new IllegalArgumentException ( "Unknown angle identifier (" + angleID + ")" ) ;
				}
			
		return	angle ;
		}
	
	/**
	* find a side by the index of its opposite angle
	 *
	 * @param	angleID							- index of the angle under test
	 *
	 * @return	double								- side
	 **/
	public final double getSide ( int angleID )
		{
		// The argument names the opposite angle, so getSide(A) returns the side that faces vertex
		// A.
		double	side	= 0	;
			
		// get the line
			switch ( angleID )
				{
				case C	:
						side	= mSideC	;
						break	;
				
				case B	:
						side	= mSideB	;
						break	;
				
				case A	:
						side	= mSideA	;
						break	;
				
				default :
						throw new IllegalArgumentException ( "Unknown angle identifier (" + angleID + ")" ) ;
				}
			
		return	side ;
		}
	
	/**
	* find the height of the triangle measured from the given vertex
	 *
	 * @param	angleID							- index of the angle under test
	 *
	 * @return	double								- height
	 **/
	public final double getHeight ( int angleID )
		{
		double	height	= 0	;
			
		// compute the triangle's equivelent of rise
			switch ( angleID )
				{
				case C	:
						// The height dropped from vertex C equals side B times sin(angle A); for a
						// 3-4-5 triangle with C the right angle, that is 4 * 0.6 = 2.4, which is
						// 3*4/5.
						height	= getSide ( B ) * Math.sin ( mAngA ) ;
						break	;
				
				case A	:
						height	= getSide ( C ) * Math.sin ( mAngB ) ;
						break	;
				
				case B	:
						height	= getSide ( A ) * Math.sin ( mAngC ) ;
						break	;
				
				default :
						throw new IllegalArgumentException ( "Unknown angle identifier (" + angleID + ")" ) ;
				
				}
			
		return	height ;
		}
	
	/**
	* set the triangles side data
	 * <br>
	 * compute the relevant angles
	 *
	 * @param	a, b, c								- side lengths
	 *
	 * @return	void
	 **/
	public final void setSides ( double a, double b, double c )
		{
		// Only NaN is rejected here; zero, negative or impossible lengths pass through and leave
		// NaN angles when the arccosine argument falls outside [-1, 1].
		if	( Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c) )
			throw new IllegalArgumentException (
									"one or more sides are Illegal ("
								+	a
								+	", "
								+	b
								+	", "
								+	c
								+	")"
									)	;
		else
			{			// set the side values
						mSideA	= a	;
						mSideB	= b	;
						mSideC	= c	;
						
						// find the angles to match
						mAngA	= includedAngles ( mSideA, mSideB, mSideC ) ;
						// The opposite side goes first and the two sides bounding the angle
						// follow, which is why the argument order changes for each angle.
						mAngB	= includedAngles ( mSideB, mSideA, mSideC ) ;
						mAngC	= includedAngles ( mSideC, mSideA, mSideB ) ;
			}	}
	
	/**
	* construction with two side lengths and the angle between them
	 * <br>
	 * compute the relevant vales
	 *
	 * @param	a, b, angleC							- 2 side lengths and the included angle
	 *
	 * @return	void
	 **/
	public final void setSidesAndIncludedAngle ( double a, double b, double angleC )
		{
		// The angle is taken to lie between sides a and b, so it becomes angle C and side C is
		// then found by the law of cosines.
		if	( Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(angleC) )
			throw new IllegalArgumentException (
									"one or more parameters are Illegal ("
								+	a
								+	", "
								+	b
								+	", "
								+	angleC
								+	")"
									)	;
		else
			{			// set the side and angle values
						mSideA	= a			;
						mSideB	= b			;
						
						// Angle C keeps the caller's value unchanged; unlike
						// setABAndExcludedAngle, it is not normalised here.
						mAngC	= angleC	;
						
						// remaining side
						mSideC	= sideOppositeAngle ( a, b, angleC ) ;
						
						// angles
						if	( Double.isNaN ( mSideC ) )
								{	mAngA	= mAngB	= Double.NaN ;
								}
						else	{	mAngA	= includedAngles ( mSideA, mSideB, mSideC ) ;
									// When the computed side C is NaN, angles A and B are set to
									// NaN too, so isValid() reports the triangle as incomplete.
									mAngB	= includedAngles ( mSideB, mSideA, mSideC ) ;
								}
			}	}
	
	/**
	* construction with two angles and the side between them
	 * <br>
	 * compute the relevant vales
	 *
	 * @param	angleA, angleB, c					- 2 angles and the side length between them
	 *
	 * @return	void
	 **/
	public final void setAnglesAndSide ( double angleA, double angleB, double c )
		{
		// Side c lies between angles A and B; the third angle is pi minus their sum, and the other
		// two sides follow from the law of sines.
		if	( Double.isNaN(angleA) || Double.isNaN(angleB) || Double.isNaN(c) )
			throw new IllegalArgumentException (
									"one or more parameters are Illegal ("
								+	angleA
								+	", "
								+	angleB
								+	", "
								+	c
								+	")"
									)	;
		else
			{			// set the side and angle values
						mAngA	= angleA	;
						mAngB	= angleB	;
						
						mSideC	= c			;
						
						// remaining angle
						mAngC	= Math.PI - ( angleA + angleB ) ;
						
						// find side lengths
						double	height	= Math.sin ( mAngC ) ;
						
						// Side A = c * sin(A) / sin(C); for angles of 60 and 60 degrees with c =
						// 2, C is 60 and both sides come out as 2. When the angles add up to pi,
						// sin(C) is 0 and the sides become infinite or NaN.
						mSideA	= ( c / height ) * Math.sin ( angleA ) ;
						mSideB	= ( c / height ) * Math.sin ( angleB ) ;
			}	}
	
	/**
	* construction from the length of 2 side and one angle
	 * <br>
	 * the angle given here can be of either side as there can be an acute triangle AND an obtuse triangle
	 * for the same data
	 * <br>
	 * which ever triangle is created can be determined by the fourth parameter
	 * <br>
	 * compute the relevant vales
	 *
	 * @param	a, b, angleA						- 2 side lengths an one angle
	 * @param	largerC							- boolean flag.  true selects the triangle with the longer side C
	 *
	 * @return	void
	 **/
	public final void setABAndExcludedAngle ( double a, double b, double angleA, boolean largerC )
		{
		// This is the ambiguous side-side-angle case: sin(B) = b * sin(A) / a can have two
		// solutions, B and pi - B, and largerC picks between them.
		if	( Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(angleA) )
			throw new IllegalArgumentException (
									"one or more parameters are Illegal ("
								+	a
								+	", "
								+	b
								+	", "
								+	angleA
								+	")"
									)	;
		else
			{			// set the side and angle values
						mSideA	= a									;
						mSideB	= b									;
						mAngA	= Geometry.normaliseAngle ( angleA ) ;
						
						// If |sin B| is greater than 1, no triangle exists; the sides and angle A
						// are still stored, but angle B, angle C and side C keep whatever values
						// they had before.
						double	result = 0	;
						
						// first compute the angle that is required
							result	= Math.sin ( mAngA ) * b / a ;		// <- sin ( angleB )
							
							// check to make sure that the result is within the required bounds
							if	( result <= 1 &&	result >= -1	)
								{				// find the angle
												// asin returns an angle in [-pi/2, pi/2], so angB1
												// is the acute candidate and angB2 = pi - angB1 is
												// the obtuse one.
												double	angB1	= Math.asin ( result ) ;
												
												// find the first aprocation side C
												double	angC1	= ( Math.PI - ( angB1 + mAngA ) ) ;
												// With the obtuse candidate, angC2 can come out
												// negative, which gives a negative sideC2; that
												// candidate then never counts as the larger one.
												double	sideC1	= ( a * Math.sin ( angC1 ) / Math.sin ( mAngA ) ) ;
												
												// find the second aprocation
												double	angB2	= ( Math.PI - angB1 ) ;
												// Angle A and side a are shared by both candidates;
												// only angle B, and therefore angle C and side C,
												// differ between them.
												double	angC2	= ( Math.PI - ( angB2 + mAngA ) ) ;
												double	sideC2	= ( a * Math.sin ( angC2 ) / Math.sin ( mAngA ) ) ;
												
												// make the assignment based on the required triangle
												if	( largerC )
														{
														// keep the triangle with the longer side C
														mAngB	= ( sideC1 > sideC2	)	? angB1 : angB2	;
														// Angle B, angle C and side C are all chosen from
														// the same candidate, so the three values always
														// belong to one consistent triangle.
														mAngC	= ( sideC1 > sideC2	)	? angC1 : angC2	;
														mSideC	= ( sideC1 > sideC2	)	? sideC1 : sideC2	;
														}
												
												else	{	// keep the triangle with the shorter side C
															mAngB	= ( sideC1 > sideC2 && sideC2 > 0	)	? angB2 : angB1	;
															mAngC	= ( sideC1 > sideC2 && sideC2 > 0	)	? angC2 : angC1	;
															mSideC	= ( sideC1 > sideC2 && sideC2 > 0	)	? sideC2 : sideC1	;
														}	}
			}	}
	
	/**
	* a helper function to find the angle between two sides
	 * @param	opposite								- side length opposite the angle under test
	 * @param	b, c									- side lengths bounding the angle under test
	 *
	 * @return	double								- angle between b and c
	 **/
	private double includedAngles ( double opposite, double b, double c )
		{	double	cosTheta	= ( (b * b) + (c * c) - ( opposite * opposite ) )	/	( 2 * b * c ) ;
			
			// When b or c is zero, 0/0 gives NaN and this returns NaN. An argument outside [-1, 1]
			// also gives NaN, because Math.acos returns NaN for it.
			if	( Double.isNaN ( cosTheta ) )
					return	Double.NaN ;
			else
					return	Math.acos	( cosTheta ) ;
		}
	
	/**
	* a helper function to find the side length opposite to a given angle
	 *
	 * @param	a, b									- side lengths for two angles
	 * @param	angleC								- the angle between a & b
	 *
	 * @return	double								- length of the side opposite angleC
	 **/
	private double sideOppositeAngle ( double a, double b, double angleC )
		{	double	c2	= ( ( a * a ) + ( b * b ) - ( 2 * a * b * Math.cos ( angleC ) ) )	;
			
			// A negative squared length is mapped to NaN before Math.sqrt is called, so callers
			// can detect an impossible side with a single isNaN check.
			if	( Double.isNaN ( c2 ) || c2 < 0 )
					return	Double.NaN ;
			else
					return	Math.sqrt	( c2 ) ;
		}
	
	// interior data
	protected double	mSideA	,	mSideB	,	mSideC	;
	protected double	mAngA	,	mAngB	,	mAngC	;
	
////////////////////////////////////////////////////////////////////
// DranoRaArchivable Interface
	/**
	* write the current object to a stream
	 *
	 * <br>
	 * @param	ObjectArchiveStream			- stream to write to
	 *
	 * <br>
	 * @return	void
	 **/
	public void saveObjectArchive ( ObjectArchiveStream save )
		throws IOException, ClassNotFoundException
		{
		// tell the stream that there is a new object
						save.writeComplexObject ( this, 15120 ) ;
		}
	
	/**
	 * The caller's objectID replaces the default type tag 15120, so this object can be written
	 * under a different identifier.
	 */
	public void saveObjectArchive ( ObjectArchiveStream save, int objectID )
		throws IOException, ClassNotFoundException
		{
		// tell the stream that there is a new object
						save.writeComplexObject ( this, objectID ) ;
		}
	
	/**
	* write the data defining the current object to a stream
	 *
	 * <br>
	 * @param	ObjectArchiveStream			- stream to write to
	 *
	 * <br>
	 * @return	void
	 **/
	public void saveObjectArchiveData ( ObjectArchiveStream save )
		throws IOException, ClassNotFoundException
		{
		// tell the stream that the following items are data for this object
						save.writeDouble ( mSideA, 15121 )	;
						// Each field has its own tag, and restoreObjectArchiveData switches on
						// these same numbers; a tag must change in both places at once or archives
						// already written will no longer load.
						save.writeDouble ( mSideB, 15122 )	;
						save.writeDouble ( mSideC, 15123 )	;
						
						save.writeDouble ( mAngA, 15124 )	;
						save.writeDouble ( mAngB, 15125 )	;
						save.writeDouble ( mAngC, 15126 )	;
		}
	
	/**
	* restore the current term to it's state archived
	 *
	 * <br>
	 * @param	ObjectRestoreStream			- stream to read from
	 *
	 * <br>
	 * @return	void
	 **/
	public void restoreObjectArchive	( ObjectRestoreStream restore )
		throws OptionalDataException, ClassNotFoundException, IOException
		{
		// find the object that is the most recent to be processed
						restore.readComplexObject ( this ) ;
		}
	
	/**
	* restore the current term to it's state archived
	 *
	 * <br>
	 * @param	ObjectRestoreStream			- stream to read from
	 *
	 * <br>
	 * @return	void
	 **/
	public void restoreObjectArchiveData ( ObjectRestoreStream restore )
		throws OptionalDataException, ClassNotFoundException, IOException
		{
		// find the attribute for this object
		switch ( restore.getClassID() )
			{
			// Fields are restored one tagged item per call, so the order they arrive in does not
			// matter; a field whose tag is missing keeps its current value, and unknown tags are
			// skipped.
			case	15121 :
					mSideA = restore.readDouble();
					break ;
				
			case	15122 :
					mSideB = restore.readDouble();
					break ;
				
			case	15123 :
					mSideC = restore.readDouble();
					break ;
				
			case	15124 :
					mAngA = restore.readDouble();
					break ;
				
			case	15125 :
					mAngB = restore.readDouble();
					break ;
				
			case	15126 :
					mAngC = restore.readDouble();
					break ;
				
			default	:
					// skip past this data attribute
					restore.skipObject();
			}
		}
	
	public void	restoreToAction ( Object target )
		{	// no action required
		}
	}
