package com.dranora.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *        The valid state variable is set in the constructors.  After
 *        instantiation check this variable to see if the operation was
 *        successful.
 *
 *  <pre><code>
 *
 *        Interface routines modify and inherit
 *          GregorianCalendar routines.
 *
 *  </code></pre>
 *
 * The String constructor accepts either "/" or "-" as the date separator.
 */
public class ValidityDate extends GregorianCalendar {
  //--------------------------------
  //   Fields
  //--------------------------------
  /** month = jan */
  public static final String JAN = "jan";
  /** month = feb */
  public static final String FEB = "feb";
  /** month = mar */
  public static final String MAR = "mar";
  /** month = apr */
  public static final String APR = "apr";
  /** month = may */
  public static final String MAY = "may";
  /** month = jun */
  public static final String JUN = "jun";
  /** month = jul */
  public static final String JUL = "jul";
  /** month = aug */
  public static final String AUG = "aug";
  /** month = sep */
  public static final String SEP = "sep";
  /** month = oct */
  public static final String OCT = "oct";
  /** month = nov */
  public static final String NOV = "nov";
  /** month = dec */
  public static final String DEC = "dec";

  /**  Date Separator when string is YYYY/MMM/DD */
  public static final char SLASH_SEPARATOR = '/';
  /**  Date Separator when string is YYYY-MMM-DD */
  public static final char DASH_SEPARATOR = '-';
  /**
   * False until a constructor finishes successfully. On a failed parse the object still holds the
   * current date and time set by the implicit super().
   */
  private boolean mValid;
  private String mErrMsg;

  //--------------------------------
  //   Constructors
  //--------------------------------
  /**
   * Creates a date for today.
   */
  public ValidityDate() {
    // The three-argument constructor sets the time of day to midnight.
    this(new GregorianCalendar().get(Calendar.YEAR), new GregorianCalendar().get(Calendar.MONTH),
        new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
  }


  /**
   * @param year
   * @param month
   * @param day
   */
  public ValidityDate(int year, int month, int day) {
    super(year, month, day, 0, 0, 0);
    mValid = true;
  }


  /**
   * @param date
   */
  public ValidityDate(GregorianCalendar date) {
    this(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
  }


  /**
   * @param date
   */
  public ValidityDate (String date) {
    // Check for a date we can't do anything with first
    if (date != null && date.length() > 0) {
      // Determine which separator the date string uses.
      char separator = ' ';
      // A separator is chosen only if it occurs at least twice. If neither does, the space stays
      // the separator, so a space-separated date such as "5 mar 1999" still parses.
      if (date.indexOf (SLASH_SEPARATOR) != -1 &&
          date.indexOf (SLASH_SEPARATOR) != date.lastIndexOf (SLASH_SEPARATOR))
        separator =  SLASH_SEPARATOR;
      else if (date.indexOf (DASH_SEPARATOR) != -1 &&
               date.indexOf (DASH_SEPARATOR) != date.lastIndexOf (DASH_SEPARATOR))
        separator =  DASH_SEPARATOR;

      date = date.trim ();
      int len = date.length ();
      // These positions and len are taken after trimming, so the substrings below line up with the
      // trimmed string.
      int firstSeparator = date.indexOf (separator);
      int secondSeparator = date.lastIndexOf (separator);
      if (firstSeparator < 0 || secondSeparator < 0)
        mErrMsg = "ValidityDate.new() found an invalid date field <" + date + ">";
      else {
        // parse parts of date into distinct field since we don't know
        // which format is in use.
        String yyyy = "", mmm = "", dd = "";
        // Blanking the separators lets trim() strip them from the pieces that start at a separator
        // position.
        date = date.replace (separator, ' ');
        // A separator at index 4 means a four-digit year comes first (YYYY/MMM/DD). Anything else
        // is read as DD/MMM/YYYY.
        if (firstSeparator == 4) {
          yyyy = date.substring (0, firstSeparator).trim ();
          mmm = date.substring (firstSeparator, secondSeparator).trim ();
          dd = date.substring (secondSeparator, len).trim ();
        }
        else {
          dd = date.substring (0, firstSeparator).trim ();
          mmm = date.substring (firstSeparator, secondSeparator).trim ();
          yyyy = date.substring (secondSeparator, len).trim ();
        }

        // convert parts to valid date values
        int year, day;
        // 12 is outside Calendar's 0..11 months and marks "no month matched".
        int month = 12;
        try {
          // *** to save time could 'verify' each piece
          year = Integer.parseInt (yyyy);
          day = Integer.parseInt (dd);
          // A month text shorter than 3 characters leaves this null, and equalsIgnoreCase(null) is
          // false, so it is reported as an unknown month.
          String first3LettersOfMonth = null;
          if (mmm.length ()>= 3)
            first3LettersOfMonth = mmm.substring (0, 3);
          if (JAN.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.JANUARY;
          else if (FEB.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.FEBRUARY;
          else if (MAR.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.MARCH;
          else if (APR.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.APRIL;
          else if (MAY.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.MAY;
          else if (JUN.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.JUNE;
          else if (JUL.equalsIgnoreCase (first3LettersOfMonth) ||
                   "jly".equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.JULY;
          else if (AUG.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.AUGUST;
          else if (SEP.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.SEPTEMBER;
          else if (OCT.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.OCTOBER;
          else if (NOV.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.NOVEMBER;
          else if (DEC.equalsIgnoreCase (first3LettersOfMonth))
            month = Calendar.DECEMBER;

          if (month == 12)
            mErrMsg = "ValidityDate.new() unknown month <" + mmm + ">";
          else {
            // Clearing drops the current time of day set by the implicit super(), so the result is
            // midnight. The lenient default rolls an over-range day into the next month.
            super.clear ();
            super.set (year, month, day);
            mValid = true;
          }
        }
        catch (NumberFormatException e) {
          mErrMsg = "ValidityDate.new() found an invalid date field <" +
          yyyy + '/' + mmm + '/' + dd + ">";
        }
      }
    } // end of if
  }



  /**
   * Test for object validity.
   *
   * @return boolean
   */
  public boolean isValid () {
    return mValid;
  }


  /**
   * Get error message.
   *
   * @return String
   */
  public String getErrMsg () {
    return mErrMsg;
  }


  /** */
  public String toString () {
    // Produces year/month/day, e.g. "1999/mar/5", with a lowercase month and no zero padding. For
    // a four-digit year this is the year-first form the String constructor reads back.
    int yyyy = get (Calendar.YEAR);
    int dd = get (Calendar.DATE);
    String month = null;
    switch (get (Calendar.MONTH)) {
    case Calendar.JANUARY   : month = JAN;
    break;
    case Calendar.FEBRUARY  : month = FEB;
    break;
    case Calendar.MARCH     : month = MAR;
    break;
    case Calendar.APRIL     : month = APR;
    break;
    case Calendar.MAY       : month = MAY;
    break;
    case Calendar.JUNE      : month = JUN;
    break;
    case Calendar.JULY      : month = JUL;
    break;
    case Calendar.AUGUST    : month = AUG;
    break;
    case Calendar.SEPTEMBER : month = SEP;
    break;
    case Calendar.OCTOBER   : month = OCT;
    break;
    case Calendar.NOVEMBER  : month = NOV;
    break;
    case Calendar.DECEMBER  : month = DEC;
    break;
    }
    return "" + yyyy + '/' + month + '/' + dd;
  }

  /**
   * Returns the days to now.
   *
   * @return int
   */
  public int daysToNow () {
    // convert difference in milli-seconds to days
    long number = 0;
    GregorianCalendar now = new GregorianCalendar();
    // Positive when this date is later than now. Integer division drops partial days, e.g. 36
    // hours ahead gives 1.
    number = (getTimeInMillis() - now.getTimeInMillis()) / (long) 86400000;
    // A day count outside the int range makes this parse throw NumberFormatException.
    return (new Integer (number + "")).intValue();
  }

}
