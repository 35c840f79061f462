package com.dranora.ortho.geometry;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.text.NumberFormat;

/**
 * The vector is stored as three Cartesian components; the 2D constructors set z to 0.
 */
public class UVector implements DranoRaArchivable, Serializable
	{
	/* constructor */
	public UVector  ( ) { }
	
	
	/**
	* the (x,y) constructor for a 2D vector
	 *
	 * @param	double											- dx
	 * @param	double											- dy
	 *
	 **/
	public UVector ( double dx, double dy )
		{	this	( false, dx, dy )	;
		}
	
	/**
	* the (x,y,z) constructor for a 3D vector
	 *
	 * @param	double											- x length
	 * @param	double											- y length
	 * @param	double											- z length
	 *
	 **/
	public UVector ( double a, double b, double c )
		{	set ( a, b, c ) ;
		}
	
	/**
	* UPoint constructor
	 *
	 * @param	from, to										- UPoint ranges
	 *
	 **/
	public UVector ( UPoint from, UPoint to )
		{	this	( from.x, from.y, from.z, to.x, to.y, to.z )	;
		}

    /**
     * Both constructors built from a pair of points store to minus from, so the vector points from
     * the first point to the second.
     */
    public UVector ( DPoint from, DPoint to )
        {	this	( from.x, from.y, from.z, to.x, to.y, to.z )	;
        }

	public UVector ( Point2D from, Point2D to )
		{	this	( from.getX(), from.getY(), to.getX(), to.getY() )	;
		}
	
	/**
	* the coordinate points defining the vector
	 *
	 * @param	double											- x1 value
	 * @param	double											- y1 value
	 * @param	double											- z1 value
	 * @param	double											- x2 value
	 * @param	double											- y2 value
	 * @param	double											- z2 value
	 *
	 **/
	public UVector ( double fromX, double fromY, double fromZ, double toX, double toY, double toZ )
		{	set ( toX - fromX, toY - fromY, toZ - fromZ )	;
		}
	
	/**
	* the (x1,y1 x2,y2) constructor for a 2D vector
	 *
	 * @param	double											- x1 coordinate
	 * @param	double											- y1 coordinate
	 * @param	double											- x2 coordinate
	 * @param	double											- y2 coordinate
	 *
	 **/
	public UVector ( double fromX, double fromY, double toX, double toY )
		{
		// The 2D form fixes z at 0 at both ends, so the resulting vector always has mZ == 0.
		this	( fromX, fromY, 0.0d, toX, toY, 0.0d ) ;
		}
			
	/**
	* specific mode construction for a 2D vectors only
	 *
	 * @param	boolean										- mode indicator (true). polar, (false) rectangular
	 * @param	double										- vector angle or dx
	 * @param	double										- vector length or dy
	 *
	 **/
	public UVector(boolean polar, double a, double b)
    {
		// In polar mode, a is the angle in radians and b is the length: (pi/2, 2) gives (about 0,
		// 2). In rectangular mode, a and b are dx and dy.
		if	( polar )
				set ( b * Math.cos (a), b * Math.sin (a) );//x = r.cos()
		else	set ( a, b )		;
	}
	
	/**
	* a vector clone.
	 * <p>
	 *
	 * @param	v												- UVector to be cloned
	 *
	 **/
	public UVector ( UVector v )
		{	set ( v )	;
		}
	
	/**
	* returns x length
	 *
	 * @return	double										-	x
	 **/
	public final double getX ( )	{	return	mX	;	}
	
	/**
	* returns y length
	 *
	 * @return	double										-	y
	 **/
	public final double getY ( )	{	return	mY	;	}
	
	/**
	* returns z length
	 *
	 * @return	double										-	z
	 **/
	public final double getZ ( )	{	return	mZ	;	}
	
	/**
	* sets x length
	 *
	 * @param	a												-	x
	 *
	 * @return	void
	 **/
	public final void setX ( double a )	{	mX = a	;	}
	
	/**
	* sets y length
	 *
	 * @param	a												-	y
	 *
	 * @return	void
	 **/
	public final void setY ( double a )	{	mY = a	;	}
	
	/**
	* sets z length
	 *
	 * @param	a												-	z
	 *
	 * @return	void
	 **/
	public final void setZ ( double a )	{	mZ = a	;	}
	
	/**
	* sets the x and y lengths, z is set to 0
	 *
	 * @return	void
	 **/
	public final void set ( double a, double b )	{	set	( a, b, 0 )	;	}
	
	/**
	* sets the cartesian length for each axis
	 *
	 * @param	v												-	vector
	 *
	 * @return	void
	 **/
	public final void set ( UVector v )
		{	set	( v.mX, v.mY, v.mZ )	;
		}

	public final void set ( UPoint from, UPoint to )
		{	set	( to.x - from.x, to.y - from.y, to.z - from.z )	;
		}
	
	/**
	* set by the cartesian length for each axis
	 *
	 * @param	a												-	a'th coordinate to be set
	 * @param	b												-	b'th coordinate to be set
	 * @param	c												-	c'th coordinate to be set
	 *
	 * @return	void
	 **/
	public final void set ( double a, double b, double c )
		{	mX = a	;
			mY = b	;
			mZ = c	;
		}
	
	/**
	* test for equality
	 *
	 * @return	boolean										true for equality
	 **/
	public final boolean equals ( Object o )
		{
		boolean isEqual = false ;
			
		// Equality uses the Geometry.closeTo tolerance on each component, not an exact comparison;
		// hashCode is not overridden alongside this.
		if	( o != null && o instanceof UVector )
				{
				UVector	v = ( UVector ) o ;
				
				isEqual	=	Geometry.closeTo ( mX, v.mX )
						&&	Geometry.closeTo ( mY, v.mY )
						&&	Geometry.closeTo ( mZ, v.mZ )	;
				}
			
			return isEqual	;
		}
	
	////////////////////////
	// simple arithmetic //
	public final UVector add ( UVector a )
		{	return	new UVector	(	a.mX + mX	,
									a.mY + mY	,
									a.mZ + mZ	)	;
		}
	
	/**
	 * Adding a vector to a 2D point keeps this vector's z as the point's z, so the result is
	 * offset by mZ rather than sitting at z = 0.
	 */
	public final UPoint	add ( double x, double y )
		{	return	new UPoint ( x + mX	,
								 y + mY	,
								 mZ		)	;
		}
	
	public final UPoint	add ( double x, double y, double z )
		{	return	new UPoint ( x + mX	,
								 y + mY	,
								 z + mZ	)	;
		}
	
	public final UPoint	add ( UPoint p )
		{	return	add ( p.x, p.y, p.z )	;
		}
	
    public final DPoint	add ( DPoint p )
        {	return	new DPoint ( p.x + mX	,
                p.y + mY	,
                p.z + mZ	)	;
        }

    ////////////////////////
	// vector arithmetic //
	/**
	* returns the scalar dot product of (this).(b)
	 *
	 * @param	b										-	other UVector
	 *
	 * @return	double									= this.other
	 **/
	public final double dot ( UVector b )
		{	return ( ( mX * b.mX ) + ( mY * b.mY ) + ( mZ * b.mZ ) )	;
		}
	
	/**
	* returns  vector.cross.other UVector
	 *
	 * @param	b										-	other UVector
	 *
	 * @return	UVector								= this x other
	 **/
	final UVector	cross ( UVector b )
		{
		// This gives the right-handed product this x b; for example, x-axis x y-axis gives (0, 0,
		// 1).
		double
			x = ( mY * b.mZ - mZ * b.mY ),
			y = ( mZ * b.mX - mX * b.mZ ),
			z = ( mX * b.mY - mY * b.mX ) ;
		
			return new UVector ( x, y, z );
		}
	
	/**
	* returns other UVector.cross.vector = other x this
	 *
	 * @param	a										-	other UVector
	 *
	 * @return	UVector								= other x this
	 **/
	final UVector	preCross ( UVector a )
		{
		// The operands are swapped relative to cross, so a.preCross(b) equals b.cross(a), the
		// negation of a.cross(b).
		double
			x = ( a.mY * mZ - a.mZ * mY ),
			y = ( a.mZ * mX - a.mX * mZ ),
			z = ( a.mX * mY - a.mY * mX ) ;
		
		return new UVector ( x, y, z );
		}
	
	
	//////////////////////////////
	// vector specific methods //
	/**
	* returns an angle, radians anti clockwise from the x-axis (for a 2D vector)
	 *
	 * @return	double										-	angle
	 **/
	public final double angle ( )
		{	return	Math.atan2 ( mY, mX ) ;
		}
	
	/**
	* returns an angle in radians between the vector and the other vecto
	 * <p>
	 *
	 * @param	a												-	UVector
	 *
	 **/
	public final double angle ( UVector a )
		{	return	Math.acos ( Math.max ( -1.0d, Math.min ( 1.0d, dot ( a )
								/
								( magnitude () * a.magnitude () ) ) )	) ;
		}
	
	/**
	* returns the vector magnitude
	 *
	 * @return	double									= |this|
	 **/
	public final double magnitude ( )
		{	return ( Math.sqrt ( mX * mX + mY * mY + mZ * mZ ) )	;
		}
	
	/**
	* returns angle between vector & x-axis in the x-y plane
	 *
	 * @return	double									= angle
	 **/
	public final double angleXY ( )
		{	return ( Math.asin ( mY / Math.sqrt ( mX * mX + mY * mY ) ) ) ;
		}
	
	/**
	* returns angle between vector & x-axis in the xz plane
	 *
	 * @return	double									= angle
	 **/
	public final double angleXZ ( )
		{	return ( Math.asin ( - mZ / Math.sqrt ( mX * mX + mZ * mZ ) ) )	;
		}
	
	/**
	* returns angle between vector & y-axis in the yz plane
	 *
	 * @return	double									= angle
	 **/
	public final double angleYZ ( )
		{	return ( Math.asin ( mZ / Math.sqrt ( mY * mY + mZ * mZ ) ) ) ;
		}
	
	/**
	* returns angle between vector & x-axis
	 *
	 * @return	double									= angle
	 **/
	public final double angleX ( )
		{	return ( Math.acos ( mX / magnitude () ) ) ;
		}
	
	/**
	* returns angle between vector & y-axis
	 *
	 * @return	double									= angle
	 **/
	public final double angleY ( )
		{	return ( Math.acos ( mY / magnitude () ) ) ;
		}
	
	/**
	* returns angle between vector & z-axis
	 *
	 * @return	double									= angle
	 **/
	public final double angleZ ( )
		{	return ( Math.acos ( mZ / magnitude () ) ) ;
		}
	
	/**
	* a string reprentation of the data in the vector
	 *
	 * @return	String										-	vector data
	 **/
	public String toString ( )
		{	NumberFormat	fmt	= NumberFormat.getNumberInstance()	;
		
			// configure fixed point, 2 digit format
			fmt.setMinimumFractionDigits	( 2 ) ;
			// Two fraction digits are shown, in the default locale's number format; the z
			// component is left out when it is exactly 0, so 2D vectors print as <x,y>.
			fmt.setMaximumFractionDigits	( 2 ) ;
			
			return	"<" + fmt.format ( mX )
					+ ","
					+ fmt.format ( mY )
					+ ( ( mZ == 0 ) ? "" : ( "," + fmt.format	( mZ ) ) )
					+ ">" ;
		}
	
	// iData
	private	double	mX, mY, mZ ;
	
//////////////////////////////////////////////////////////////////
	// DranoRaArchivable interface
	//////////////////////////////////
	/**
	 * write the current object to a stream
	 *
	 * <br>
	 *
	 * @param ObjectArchiveStream            - stream to write to
	 *               * <br>
	 * @return void
	 */
	public void saveObjectArchive
	(
	ObjectArchiveStream save
	)
		throws IOException, ClassNotFoundException
	{
		// tell the stream that there is a new object
		save.writeComplexObject ( this, 15105 );
	}

	public void saveObjectArchive
	(
	ObjectArchiveStream save,
	int objectID
	)
		throws IOException, ClassNotFoundException
	{
		// tell the stream that there is a new object
		save.writeComplexObject ( this, objectID );
	}
		
	/**
	* write the data defining the current object to a stream
	 *
	 * <br>
	 *
	 * @param ObjectArchiveStream            - stream to write to
	 *               * <br>
	 * @return void
	 */
	public void saveObjectArchiveData
		(
		ObjectArchiveStream save
		)
		throws IOException, ClassNotFoundException
	{
		// tell the stream that the following items are data for this object
		save.writeDouble ( mX, 15106 );
		// These tags must match the cases in restoreObjectArchiveData; 15105 is the tag for the
		// object itself.
		save.writeDouble ( mY, 15107 );
		save.writeDouble ( mZ, 15108 );
	}

	/**
	* restore the current term to it's state archived
	 *
	 * <br>
	 *
	 * @param ObjectRestoreStream            - stream to read from
	 *               * <br>
	 * @return void
	 */
	public void restoreObjectArchive
		(
		ObjectRestoreStream restore
		)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		// find the object that is the most recent to be processed
		restore.readComplexObject ( this );
	}
	
	/**
	* restore the current term to it's state archived
	 *
	 * <br>
	 *
	 * @param ObjectRestoreStream            - stream to read from
	 *               * <br>
	 * @return void
	 */
	public void restoreObjectArchiveData
		(
		ObjectRestoreStream restore
		)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		// init
		mZ = 0;
		
		// find the attribute for this object
		switch ( restore.getClassID() )
			{
			// mZ is reset to 0 on every call, and each call restores a single field. If the 15108
			// item is read before 15106 or 15107, the later call resets z back to 0.
			case    15106:
				mX = restore.readDouble();
				break;
			case    15107:
				mY = restore.readDouble();
				break;
			case    15108:
				mZ = restore.readDouble();
				break;
				
			default  :
				// skip past this data attribute
				restore.skipObject();
			}
	}

	public void restoreToAction ( Object target )
	{	// no action required
	}
}
