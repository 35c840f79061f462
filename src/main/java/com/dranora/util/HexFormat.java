package com.dranora.util;

/**
*   <b>HexFormat</b> Formats numbers into a string of hexadecimal digits.
*<p>
*   There are two ways to use this class.  The most common use would be<br>
*   construct a <code>HexFormat</code> object and reuse it several times.<p>
<code><pre>
*       HexFormat fmt = new HexFormat( 8 );     // 8 characters.
*       int fudge = 42;
*       System.out.println( fmt.format( fudge ));
</pre></code></p>
*   If you only need to format a few numbers, then the convenience objects<br>
*   HEX_2, HEX_4, HEX_8, or HEX_16 provide constant HexFormat templates.<br>
<code><pre>
*       System.out.println( HEX_8.format( fudge ));
</pre></code>
*   This could also be used to produce a similar string<br>
<code><pre>
*       OV.log("Value = 0x" + Long.toHexString( 42 ));
</pre></code>
*/
public class HexFormat
{
    /** A convenience constant <code>HexFormat</code> object */
    public static final HexFormat HEX_2 = new HexFormat(2);

    /** A convenience constant <code>HexFormat</code> object */
    public static final HexFormat HEX_4 = new HexFormat(4);
    
    /** A convenience constant <code>HexFormat</code> object */
    public static final HexFormat HEX_8 = new HexFormat(8);
    
    /** A convenience constant <code>HexFormat</code> object */
    public static final HexFormat HEX_16 = new HexFormat(16);
    
    // Class & instance variables
    private int mFieldWidth = 8;
    

    /**
    *   Constructor. Constructs a HexFormat with a particular field width.
    *
    * @param   fieldWidth  the number of digits in each hexadecimal number.
    *                      <br>If the value formatted is larger than the field allows,<br>
    *                      high order digits will be truncated.  e.g a field<br>
    *                      width of 4 will display the int value 42 as 002A,<br>
    *                      but 2^32 would be displayed as 0000.
    */
    public HexFormat( int fieldWidth ) { mFieldWidth = fieldWidth; }


    /**
    *   Constructor. Constructs a HexFormat with standard 8 hex digit field.
    */
    public HexFormat() { this( 8 ); }


    /**
    *   Formats an int value into a hexadecimal string.
    *
    * @param   num The number to format into a string
    * @return      Hex formatted string in a <code>StringBuffer</code>
    */
    public StringBuffer format( int num ) { return format( 0L | num ); }


    /**
    *   Formats a short value into a hexadecimal string.
    *
    * @param   num The number to format into a string
    * @return      Hex formatted string in a <code>StringBuffer</code>
    */
    public StringBuffer format( short num ) { return format( 0L | num ); }


    /**
    *   Formats a byte value into a hexadecimal string.
    *
    * @param   num The number to format into a string
    * @return      Hex formatted string in a <code>StringBuffer</code>
    */
    public StringBuffer format( byte num ) { return format( 0L | num ); }


    /**
    *   Formats a block of byte values into a string of hexadecimal numbers.
    *
    * @param   bytes   The numbers to format into a string
    * @return  Hex formatted string in a <code>StringBuffer</code>.  Each byte
    *          looks like "B2 3A ", a 3 character field with a trailing space.
    */
    public StringBuffer format( byte[] bytes ) {
        // Here mFieldWidth caps the number of bytes rather than digits; a width of 2 prints at
        // most two bytes, such as "B2 3A ".
        int count = bytes.length;
        if (count > mFieldWidth) { count = mFieldWidth; }
        StringBuffer out = new StringBuffer();
        for ( int i = 0; i < count; i++) {
            // formatNibble masks with 0x0f, so the sign bits shifted in from a negative byte are
            // dropped.
            out.append(formatNibble(bytes[i] >> 4));
            out.append(formatNibble( bytes[i] ) );
            out.append(' ');
        }
        return out;
    }
    
    
    /**
    *   Formats a long value into a hexadecimal string.
    *
    * @param   num The number to format into a string
    * @return  Hex formatted string in a <code>StringBuffer</code>.
    */
    public StringBuffer format( long num ) {
        char[] buff = new char[ mFieldWidth ];
        // Fills from the right, lowest nibble first; 42 with width 4 gives "002A", and higher
        // digits are cut off.
        for (int i = mFieldWidth - 1; i >= 0; i--) {
            buff[ i ] = formatNibble( num );
            // The unsigned shift keeps negative values from filling with sign bits.
            num = num >>> 4;
        }
        
        StringBuffer rtn = new StringBuffer( mFieldWidth );
        rtn.append( buff );
        return rtn;
    }
    
    
    /**
    *   Formats a 4 bit "nibble" value into a single hexadecimal character.
    *
    * @param   nibble Value to format
    * @return  The character representation.<br>
    *          digits 0..9 as '0'...'9', and symbols 10..15 as 'A'...'F'.
    *
    */
    private char formatNibble( long nibble ) {
        switch ( (int)(nibble & 0x0f) ) {
            case 0:     return '0';
            case 1:     return '1';
            case 2:     return '2';
            case 3:     return '3';
            case 4:     return '4';
            case 5:     return '5';
            case 6:     return '6';
            case 7:     return '7';
            case 8:     return '8';
            case 9:     return '9';
            case 10:    return 'A';
            case 11:    return 'B';
            case 12:    return 'C';
            case 13:    return 'D';
            case 14:    return 'E';
            case 15:    return 'F';
            default:
                // Cannot be reached, because the mask keeps the value between 0 and 15.
                throw new IllegalStateException("HexFormat.formatNibble( " + nibble + ") illegal digit (" + (nibble & 0xFF) + ").");
        }
    }
}
