/*
 * Converts between text and int, double or float values through shared NumberFormat instances, one
 * pair for the current locale and one pair fixed to English. Each parse method rejects input
 * unless the formatter consumes the whole string, so a value with trailing characters fails
 * instead of being cut short. All methods are static and synchronized on the class because they
 * share one ParsePosition and formatters that are not thread-safe. setCurrentLocale replaces the
 * locale-dependent pair, after which the plain parse and asString methods follow the new locale
 * while the UK methods keep English symbols.
 */
package com.dranora.gui.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * NumberParser - Throws a ParseException if the parsing doesn't end at the end
 * of the string.
 * <p>
 * 
 */
public abstract class NumberParser
{

  /**
     * The shared integer formatter instance
     */
  private static NumberFormat INT_FORMATTER = NumberFormat.getIntegerInstance();

  /**
   * getIntegerInstance parses integers only, so "12.5" stops at the '.' and parseIntegerUK rejects
   * it with error offset 2.
   */
  private static final NumberFormat INT_FORMATTER_UK = NumberFormat
      .getIntegerInstance( Locale.ENGLISH );

  /**
     * The shared double formatter instance
     */
  private static NumberFormat DOUBLE_FORMATTER = NumberFormat.getNumberInstance();

  private static final NumberFormat DOUBLE_FORMATTER_UK = NumberFormat
      .getNumberInstance( Locale.ENGLISH );

  /**
   * Reused by every parse call, which is why each method holds the class lock while using it.
   */
  private static ParsePosition mParsePos = new ParsePosition( 0 );

  public final static synchronized int parseIntegerUK( String src ) throws ParseException
  {
    // Reset because the previous call left its end index here; starting from that index would skip
    // characters.
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    Number num = INT_FORMATTER_UK.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    // parse returns null instead of throwing when nothing is readable; for an empty string the
    // index stays 0 and passes the length test, so the null check is what makes "" throw.
    if( lastCharRead >= src.length() && num != null )
    {
      return num.intValue();
    }
    // The error offset is where parsing stopped, e.g. "12abc" reads two characters and reports
    // offset 2.
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  public final static synchronized int parseInteger( String src ) throws ParseException
  {
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    Number num = INT_FORMATTER.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    if( lastCharRead >= src.length() && num != null )
    {
      return num.intValue();
    }
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  public final static synchronized double parseDoubleUK( String src ) throws ParseException
  {
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    // With English symbols, "1,234.5" is read in full as 1234.5, since comma grouping is accepted.
    Number num = DOUBLE_FORMATTER_UK.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    if( lastCharRead >= src.length() && num != null )
    {
      return num.doubleValue();
    }
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  public final static synchronized double parseDouble( String src ) throws ParseException
  {
    // Strict mode: the whole string must be consumed.
    return parseDouble( src, true );
  }

  public final static synchronized double parseDouble( String src, boolean strict )
      throws ParseException
  {
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    Number num = DOUBLE_FORMATTER.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    // With strict false, trailing text is ignored; if nothing parsed, a ParseException is
    // thrown.
    if( num != null && (lastCharRead >= src.length() || strict == false) )
    {
      return num.doubleValue();
    }
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  public final static synchronized float parseFloatUK( String src ) throws ParseException
  {
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    Number num = DOUBLE_FORMATTER_UK.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    if( lastCharRead >= src.length() && num != null )
    {
      // The parsed value is narrowed to float, so digits beyond float precision are lost.
      return num.floatValue();
    }
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  public final static synchronized float parseFloat( String src ) throws ParseException
  {
    mParsePos.setIndex( 0 );
    mParsePos.setErrorIndex( -1 );

    Number num = DOUBLE_FORMATTER.parse( src, mParsePos );
    int lastCharRead = mParsePos.getIndex();
    if( lastCharRead >= src.length() && num != null )
    {
      return num.floatValue();
    }
    throw new ParseException( "Illegal character(s) detected in " + src, lastCharRead );
  }

  /**
   * The number instance keeps at most three fraction digits by default, so 1.23456 formats as
   * "1.235" in English.
   */
  public final static synchronized String asString( double value )
  {
    return DOUBLE_FORMATTER.format( value );
  }

  public final static synchronized String asString( float value )
  {
    return DOUBLE_FORMATTER.format( value );
  }

  /**
   * Grouping is applied, e.g. 1234567 becomes "1,234,567" in English.
   */
  public final static synchronized String asString( int value )
  {
    return INT_FORMATTER.format( value );
  }

  public final static synchronized String asStringUK( double value )
  {
    return DOUBLE_FORMATTER_UK.format( value );
  }

  public final static synchronized String asStringUK( float value )
  {
    return DOUBLE_FORMATTER_UK.format( value );
  }

  public final static synchronized String asStringUK( int value )
  {
    return INT_FORMATTER_UK.format( value );
  }

  /**
     * Inform NumberParser of the new current locale
     * 
     * @param locale
     */
  public final static synchronized void setCurrentLocale( Locale locale )
  {
    // Both assignments happen under the class lock, so no parse or format sees a mix of old and
    // new locale formatters.
    DOUBLE_FORMATTER = NumberFormat.getNumberInstance( locale );
    INT_FORMATTER = NumberFormat.getIntegerInstance( locale );
  }

} // end public class NumberParser
