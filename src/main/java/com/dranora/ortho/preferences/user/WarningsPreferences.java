/*
 * Saves deferred warnings as numbered child nodes of a warnings node and reads them back as
 * WarningRecord objects. setWarningsPrefs writes each non-null record's six fields under fixed
 * keys in nodes 0, 1, 2 and so on, with the expiry date as a long-style date string in the default
 * locale. getWarningsPrefs visits every child node, fills absent keys with zero or an empty
 * string, and parses the date text back. Store failures are ignored, so a read may return an empty
 * vector.
 */
package com.dranora.ortho.preferences.user;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/** Reads and writes warnings that were deferred by the user from/to the preferences */
public class WarningsPreferences
{
  // Data labels
  private static final String PREF_WARNING_EXP_CODE = "expcode";
  private static final String PREF_WARNING_EXP_DATE = "expdate";
  private static final String PREF_WARNING_EXP_OBNAME = "expobname";
  private static final String PREF_WARNING_EXP_INFO = "expinfo";
  private static final String PREF_WARNING_FLAGS = "flags";
  private static final String PREF_WARNING_DEFER_PERIOD = "defperiod";

  private Preferences mWarningsPrefs;

  public WarningsPreferences(Preferences user)
  {
    mWarningsPrefs = user.node("warnings");
  }

  /** Read the information from the preferences and return them as a WarningRecord vector
   */
  public final Vector getWarningsPrefs()
  {
    Vector warnings = new Vector();
    try
      {
        String[] entries = mWarningsPrefs.childrenNames();
        for (int entriesIndex = 0; entriesIndex < entries.length; entriesIndex++)
          {
            String entry = entries[entriesIndex];
            Preferences thisNode = mWarningsPrefs.node(entry);

            int expCode = thisNode.getInt(PREF_WARNING_EXP_CODE, 0);
            String expDateStr = thisNode.get(PREF_WARNING_EXP_DATE, "");
            String expObName = thisNode.get(PREF_WARNING_EXP_OBNAME, "");
            String expInfo = thisNode.get(PREF_WARNING_EXP_INFO, "");
            int flags = thisNode.getInt(PREF_WARNING_FLAGS, 0);
            int deferPeriod = thisNode.getInt(PREF_WARNING_DEFER_PERIOD, 0);
            // Convert the string for the expiration date to a date
            Date expDate = new Date();
            // If parsing fails expDate keeps the current time assigned just above, so an empty
            // string, or text written under another default locale, gives a record expiring at the
            // moment of reading.
            try
              {
                // The long date style carries no time of day, so a stored date comes back at
                // midnight of that day.
                expDate = DateFormat.getDateInstance(
                                                     DateFormat.LONG).parse(expDateStr);
              }
            catch (ParseException ex1)
              {
              }

            WarningRecord warning = new WarningRecord(expCode, expDate, expObName, expInfo,                                                       
                                                      flags, deferPeriod);
            warnings.add(warning);
          }
      }
    catch (BackingStoreException ex)
      {
      }

    return warnings;
  }

  /** Store the information in the preferences (from a WarningRecord vector)
   */
  public final void setWarningsPrefs(Vector warnings)
  {
    // Clear the preference structure
    resetPrefs();
    int nodeIndex = 0;
    for (int w = 0; w < warnings.size(); w++)
      {
        WarningRecord warning = (WarningRecord)warnings.get(w);
        // nodeIndex only advances for stored records, so [a, null, b] is written to nodes 0 and 1
        // with no gap.
        if (warning != null)
          {
            Preferences node = mWarningsPrefs.node(Integer.toString(nodeIndex));
            node.putInt(PREF_WARNING_EXP_CODE, warning.mExpirationCode);
            // Preferences.put and DateFormat.format reject null, so mExpirationDate,
            // mExpiringObjName and mExpirationInfo must be non-null here.
            node.put(PREF_WARNING_EXP_DATE, DateFormat.getDateInstance(DateFormat.LONG).format(
              warning.mExpirationDate));
            node.put(PREF_WARNING_EXP_OBNAME, warning.mExpiringObjName);
            node.put(PREF_WARNING_EXP_INFO, warning.mExpirationInfo);
            node.putInt(PREF_WARNING_FLAGS, warning.mFlags);
            node.putInt(PREF_WARNING_DEFER_PERIOD, warning.mDeferredPeriod);
            nodeIndex++;
          }
      }
  }

  public void resetPrefs()
  {
    try
      {
        // Preferences.clear removes only the keys held directly on the warnings node; its child
        // nodes are separate nodes.
        mWarningsPrefs.clear();
      }
    catch (BackingStoreException ex)
      {
      }
  }
}
