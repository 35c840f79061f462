/*
 * Keeps a sorted table of named configuration features, each stored as a FeatureValue subclass
 * that parses and checks its text. The type of a feature is chosen by the text after the last
 * underscore of its key: yn, ynx, str, int, fstr or enum. The constructor seeds defaults, and
 * later definitions arrive through setFeature or the "key=value;" lists of setFeatures, optionally
 * with a tag and an expiry date. Redefining a key moves the previous concrete value to a numbered
 * key and links the new value to it, so getFeature can fall back when a value has expired and
 * revertFeatures can undo tagged definitions. The typed getters read through getFeature and return
 * false, "" or 0 when nothing is found, and verify condenses the whole table into a hex hash with
 * a check digit.
 */
package com.dranora.feature;

import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class FeatureSet implements FeatureKeys
{
   /**
    * Build stage names. The constructor stores lower-cased copies in mEnumBuildStage, and
    * FeatureValueEnum lower-cases input before looking it up, so enum values match regardless of
    * case.
    */
   public static final String ENUM_BUILD_STAGE_DEV                  = "Dev";
   public static final String ENUM_BUILD_STAGE_INTERN               = "Internal";
   public static final String ENUM_BUILD_STAGE_ALPHA                = "Alpha";
   public static final String ENUM_BUILD_STAGE_BETA                 = "Beta";
   public static final String ENUM_BUILD_STAGE_CANDIDATE            = "Candidate";
   public static final String ENUM_BUILD_STAGE_FINAL                = "Final";

   /**
    * Allowed values of integration_type_enum, held lower-cased in mEnumIntegrationType.
    */
   public static final String ENUM_INTERGRATION_PARTNER             = "Partner";
   public static final String ENUM_INTERGRATION_GENERIC             = "Generic";
   public static final String ENUM_INTERGRATION_DIRECT              = "Direct";

   /**
    * Allowed values of flex_license_type_enum, held lower-cased in mEnumFlexLicencingType.
    */
   public static final String ENUM_FLEX_TYPE_ALL                    = "All";
   public static final String ENUM_FLEX_TYPE_USER                   = "User";
   public static final String ENUM_FLEX_TYPE_WORKSTATION            = "Workstation";
   public static final String ENUM_FLEX_TYPE_SERVER                 = "Server";
   public static final String ENUM_FLEX_TYPE_CONCURRENT             = "Concurrent";

   /**
    * Pattern for expiry strings passed to setFeature. SimpleDateFormat yields the start of that
    * day in the default time zone, so a feature counts as expired as soon as its expiry day
    * begins. A string that fails to parse rejects the whole definition.
    */
   public static final String EXPIRY_DATE_FORMAT                    = "yyyy-MM-dd";

   /**
    * Maps each key to its FeatureValue, sorted by key. Current definitions sit under their plain
    * keys and superseded ones under numbered keys from makeUniqueKey, and verify and report see
    * both kinds.
    */
   protected TreeMap mFeatures = new TreeMap();
   /**
    * Lower-cased allowed values for each enum feature, handed to FeatureValueEnum by getEnum.
    */
   protected TreeSet mEnumBuildStage;
   protected TreeSet mEnumIntegrationType;
   protected TreeSet mEnumFlexLicencingType;

   /** Create a set of features holding the default values. */

   public FeatureSet()
   {
      // These sets must be filled before the setFeature calls below, because getEnum hands them to
      // FeatureValueEnum, which stores "" when the set is null.
      mEnumBuildStage = new TreeSet();
      mEnumBuildStage.add(ENUM_BUILD_STAGE_DEV.toLowerCase());
      mEnumBuildStage.add(ENUM_BUILD_STAGE_INTERN.toLowerCase());
      mEnumBuildStage.add(ENUM_BUILD_STAGE_ALPHA.toLowerCase());
      mEnumBuildStage.add(ENUM_BUILD_STAGE_BETA.toLowerCase());
      mEnumBuildStage.add(ENUM_BUILD_STAGE_CANDIDATE.toLowerCase());
      mEnumBuildStage.add(ENUM_BUILD_STAGE_FINAL.toLowerCase());

      mEnumIntegrationType = new TreeSet();
      mEnumIntegrationType.add(ENUM_INTERGRATION_PARTNER.toLowerCase());
      mEnumIntegrationType.add(ENUM_INTERGRATION_GENERIC.toLowerCase());
      mEnumIntegrationType.add(ENUM_INTERGRATION_DIRECT.toLowerCase());

      mEnumFlexLicencingType = new TreeSet();
      mEnumFlexLicencingType.add(ENUM_FLEX_TYPE_ALL.toLowerCase());
      mEnumFlexLicencingType.add(ENUM_FLEX_TYPE_USER.toLowerCase());
      mEnumFlexLicencingType.add(ENUM_FLEX_TYPE_WORKSTATION.toLowerCase());
      mEnumFlexLicencingType.add(ENUM_FLEX_TYPE_SERVER.toLowerCase());
      mEnumFlexLicencingType.add(ENUM_FLEX_TYPE_CONCURRENT.toLowerCase());

      // Defaults pass the same rules as any later definition. They carry no tag, so revertFeatures
      // never removes them, and redefining one moves it aside, e.g. is_test_yn becomes
      // is_test_1_yn.
      setFeature("is_test_yn", "n");                                    // Not a test version.
      setFeature("plain_text_cfg_yn", "n");                             // No plain text configuration files.
      setFeature("feature_report_yn", "n");                             // Don't write a feature report.

      setFeature("debug_level_int", "0");                               // Logging is turned off.
      // An empty string is accepted, since only null values are rejected for non-abstract
      // features.
      setFeature("debug_sig_str", "");                                  // Logging request signature is an empty string.

      setFeature("jre_minimum_str", "1.4.1");                           // Oldest supported JRE.
      setFeature("jre_maximum_str", "1.5.0_09");                        // Latest supported JRE.
      // Comma-separated list kept as one plain string; enumContains can test membership in lists
      // like this.
      setFeature("jre_notsupported_str", "1.4.1_01,1.4.2_09,1.5.0_08"); // Black list of unsupported JREs.

      // Checked against mEnumIntegrationType, filled above; "Direct" is stored with its original
      // case.
      setFeature("integration_type_enum", ENUM_INTERGRATION_DIRECT);    // Direct integration.

      setFeature("flex_license_yn", "y");                               // Use Flex licensing.
	  setFeature("flex_license_hosts_str", "MAC");                      // Flex license hosts.
      setFeature("is_demo_yn", "n");                                    // Not a demo.
      setFeature("supported_langs_str", LocaleFactory.getUKEnglishInstance().getLocale().getLanguage());               // Only the British English language.
      setFeature("non_licensed_langs_str", LocaleFactory.getUKEnglishInstance().getLocale().getLanguage());            // Don't license the British English language version.
      setFeature("flex_license_type_enum", ENUM_FLEX_TYPE_ALL);        // Lease any type of license.
      setFeature("flex_license_concurrent_int", "1");                   // Default number of concurrent licenses.
      // The _str suffix keeps this as plain text, with no per-element parsing.
      setFeature("flex_license_lease_persistent_str", "0,5,10");                // Lease persistence threshold.
      setFeature("flex_license_lease_duration_int", "30");              // Default lease duration.
      setFeature("flex_license_lease_check_int", "20");                 // Default license check period.

      setFeature("default_font_str", "Verdana");                        // Default font.
      setFeature("international_font_str", "SansSerif");                // International default font.
      setFeature("demo_font_str", "Serif");                             // Demo font.
   }

   // Public methods.

   public boolean getFeatureYN(String featureKey)
   {
      // A missing key, a null key, or an expired value with no older definition behind it all
      // yield false.
      boolean featureVal = false;

      // The cast throws ClassCastException if the key names a feature of another type, such as an
      // _int key.
      FeatureValueYN theFeat = (FeatureValueYN)getFeature(featureKey);

      if (theFeat != null)
         featureVal = theFeat.getValue();

      return featureVal;
   }

   public String getFeatureStr(String featureKey)
   {
      String featureVal = "";

      // FeatureValueYNX and FeatureValueEnum extend FeatureValueString, so ynx and enum keys can
      // be read here too. A yn, int or fstr key throws ClassCastException.
      FeatureValueString theFeat = (FeatureValueString)getFeature(featureKey);

      if (theFeat != null)
         featureVal = theFeat.toString();

      return featureVal;
   }

   public String getFeatureYNX(String featureKey)
   {
      String featureVal = "";

      // Returns the lower-cased y, n or x stored by FeatureValueYNX, or "" when nothing is found.
      FeatureValueYNX theFeat = (FeatureValueYNX)getFeature(featureKey);

      if (theFeat != null)
         featureVal = theFeat.toString();

      return featureVal;
   }

   public int getFeatureInt(String featureKey)
   {
      int featureVal = 0;

      // Defaults to 0 when nothing is found, which can't be told apart from a stored 0.
      FeatureValueInt theFeat = (FeatureValueInt)getFeature(featureKey);

      if (theFeat != null)
         featureVal = theFeat.getValue();

      return featureVal;
   }

   public double getFeatureDbl(String featureKey)
   {
      double featureVal = 0d;

      // Reads keys with the _fstr suffix, which makeFeatureValue maps to FeatureValueDouble.
      FeatureValueDouble theFeat = (FeatureValueDouble)getFeature(featureKey);

      if (theFeat != null)
         featureVal = theFeat.getValue();

      return featureVal;
   }

   /**
    *  Returns the hex hash of the features followed by a hex check digit.
    */

   public String verify()
   {
      // TreeMap.hashCode sums key.hashCode() ^ value.hashCode() over all entries, so numbered
      // superseded entries count too. FeatureValue.hashCode uses only the raw definition text, so
      // tags, expiry dates and flags do not count. A negative sum prints as eight hex digits in
      // two's complement.
      String hashCode = Integer.toHexString(mFeatures.hashCode());

      int total = 0;

      for (int i=0; i < hashCode.length(); i++)
      {
         String aChar = hashCode.substring(i, i + 1);

         // Adds the numeric value of each hex digit.
         total += Integer.parseInt(aChar, 16);
      }

      int mod = total % 16;
      // Picks the digit that brings the digit sum to a multiple of 16. For hash "1a2" the sum is
      // 1+10+2=13, so the check digit is 3 and the result is "1a23".
      int checkDigit = (mod == 0) ? 0 : 16 - mod;
      hashCode += Integer.toHexString(checkDigit);

      return hashCode;
   }

   public boolean enumContains(String featureKey, String value)
   {
      boolean contains = false;

      // Elements are split on commas and compared ignoring case but without trimming. A missing
      // key gives "", which splits to one empty element, so only an empty value matches then.
      String[] feats = getFeatureStr(featureKey).split(",");

      for (int i=0; i < feats.length; i++)
      {
         if (value.equalsIgnoreCase(feats[i]))
         {
            contains = true;
            break;
         }
      }

      return contains;
   }

   // Protected methods.

   protected void setFeature(String featureKey, String valueStr)
   {
      // Plain definition: not abstract, not final, no expiry and no tag.
      setFeature(featureKey, valueStr, false, false, (String)null, (String)null);
   }

   protected void setFeature(String featureKey, String valueStr, String expiry, String tag)
   {
      setFeature(featureKey, valueStr, false, false, expiry, tag);
   }

   protected void setFeature(String featureKey, String valueStr, String expiry)
   {  setFeature(featureKey, valueStr, false, false, expiry, (String)null);
   }

   protected void setFeature(String featureKey, String valueStr, boolean featAbstract, boolean featFinal)
   {
      setFeature(featureKey, valueStr, featAbstract, featFinal, (String) null, (String) null);
   }

   /**
    * <P>Defines feature values and adheres to the following rules.
    *
    * <UL>
    * <LI>Abstract attributes are declared as a null value in the first
    * definition and set to a value in a later definition.</LI>
    *
    * <LI>When a feature is redefined, the previous definition is kept
    * under a unique key.</LI>
    *
    * <LI>The last definition has precedence over those before it.</LI>
    *
    * <LI>Null-valued non-abstract features are banned.</LI>
    *
    * <LI>Final features can't be redefined.</LI>
    *
    * <LI>A feature can't be both abstract and final.</LI>
    *
    * <LI>A defined feature may not be defined as abstract.</LI>
    *
    *</UL>
    */

   protected void setFeature(String featureKey, String valueStr, boolean featAbstract, boolean featFinal, String expiry, String tag)
   {
      // Each check below runs only while okFeature is still true, and a failed check only logs a
      // message and leaves the table unchanged.
      boolean okFeature = true;
      Date expiryDate = null;

      // A null or empty expiry means the value never expires.
      if (expiry != null && !expiry.equals(""))
      {
         try
         {  SimpleDateFormat dateFormat = new SimpleDateFormat(EXPIRY_DATE_FORMAT);
            expiryDate = dateFormat.parse(expiry);
         }
         catch (Exception e)
         {  System.err.println("Invalid feature expiry date: " + expiry);
            okFeature = false;
         }
      }

      if (okFeature && featAbstract && featFinal)
      {  System.err.println("Feature cannot be both abstract and final: " + featureKey);
         okFeature = false;
      }

      if (okFeature)
      {
         if (mFeatures.containsKey(featureKey))
         {
            FeatureValue feature = (FeatureValue)mFeatures.get(featureKey);

            // Once a key holds a final value, no later definition of it is accepted, abstract or
            // not.
            if (feature.isFinal())
            {  DebugUtils.println("Cannot redefine final feature: " + featureKey);
               okFeature = false;
            }
         }
      }

      if (okFeature)
      {
         if (featAbstract)
         {
            // An abstract placeholder must be the first definition of its key and carry no value;
            // a later definition fills it.
            if (mFeatures.containsKey(featureKey))
            {  DebugUtils.println("Cannot redefine feature as abstract: " + featureKey);
               okFeature = false;
            }
            else if (valueStr != null)
            {  DebugUtils.println("Abstract feature must have null value: " + featureKey);
               okFeature = false;
            }
         }
      }

      if (okFeature)
      {
         // Abstract-and-final was already rejected above, so this rejects null for every
         // non-abstract definition.
         if ((featFinal || !featAbstract) && valueStr == null)
         {  DebugUtils.println("Feature cannot have null value: " + featureKey);
            okFeature = false;
         }
      }

      if (okFeature)
      {
         try
         {
            boolean addition = false;
            // A trailing + appends the new text to the previous value instead of replacing it:
            // x_str holding "a,b", then x_str+ with ",c", yields "a,b,c". Only string-based types
            // implement addTo, so for yn, int and fstr keys the + form simply replaces.
            if (featureKey.endsWith("+"))
            {  addition = true;
               featureKey = featureKey.substring(0, featureKey.length() - 1);
            }

            String oldFeatKey = null;
            FeatureValue oldFeat = (FeatureValue)mFeatures.get(featureKey);

            // A previous concrete value is kept under a numbered key and marked overridden, so
            // revertFeatures and expiry fallback can reach it. An abstract placeholder is just
            // replaced, leaving oldFeatKey null.
            if (oldFeat != null)
            {
               if (!oldFeat.isAbstract())
               {
                  oldFeatKey = makeUniqueKey(featureKey, 1);
                  oldFeat.setIsOverridden(true);
                  mFeatures.put(oldFeatKey, oldFeat);
               }
            }

            // Type constructors report an unparsable value with IllegalStateException, which is
            // caught below.
            FeatureValue newFeat = makeFeatureValue(featureKey, valueStr, expiryDate);

            newFeat.setAbstract(featAbstract);
            newFeat.setFinal(featFinal);
            // Links to the superseded entry, or null when there was none; getFeature follows this
            // link when the new value has expired.
            newFeat.setOverridden(oldFeatKey);
            newFeat.setTag(tag);

            if (addition)
            {
               if (oldFeat != null)
                  newFeat.addTo(oldFeat);
            }

            mFeatures.put(featureKey, newFeat);
         }
         catch (IllegalStateException e)
         { DebugUtils.println(
              "FeatureSet.setFeature(). Set '" + featureKey +
              "' failed, reason: " + e);
         e.printStackTrace (System.err);
         }
      }
   }

   /**
    * Parses a list such as "is_demo_yn=y; x_str+=abc" into setFeature calls with the given tag and
    * no expiry. Entries are split on ';' and then on the first '=', so values may contain '=' but
    * not ';'. Keys and values are trimmed, and the key x_str+ here appends "abc".
    */
   protected void setFeatures(String features, String tag)
   {
      if (features != null)
      {
         features = features.trim();

         if (tag != null)
            tag = tag.trim();

         // Extract features from the feature list.

         while (features.length() > 0)
         {
            int delimiter = features.indexOf(";");
            String feature;

            // A ';' at the very start is not taken as a separator, so the rest of the list is then
            // treated as one entry.
            if (delimiter > 0)
            {
               feature = features.substring(0, delimiter);
               features = features.substring(delimiter+1).trim();
            }
            else
            {
               feature = features;
               features = "";
            }

            // Extract feature key and value.

            int keySep = feature.indexOf("=");

            // keySep > 0 skips entries with no '=' or an empty key; entries with an empty value
            // are skipped below.
            if (keySep > 0)
            {
               String key = feature.substring(0, keySep).trim();
               String value = feature.substring(keySep+1).trim();

               if (key != null && key.length() > 0 && value != null && value.length() > 0)
                  setFeature(key, value, (String)null, tag);
            }
         }
      }
   }

   /**
    * Undoes one layer of tagged definitions. A null revertTag matches any tag, and entries without
    * a tag, such as the constructor defaults, are never touched. For a matching current
    * definition, its superseded value, if any, returns to the plain key with its overridden mark
    * cleared; otherwise the key disappears.
    */
   protected void revertFeatures(String revertTag)
   {
      // Removals and replacements are gathered first and applied after the loop, because changing
      // mFeatures while iterating it would throw ConcurrentModificationException.
      TreeMap removeFeatures = new TreeMap();
      TreeMap replaceFeatures = new TreeMap();
      Iterator i = mFeatures.entrySet().iterator();

      while(i.hasNext())
      {
         Map.Entry entry = (Map.Entry)i.next();
         String featureKey = (String)entry.getKey();
         FeatureValue featureVal = (FeatureValue)entry.getValue();
         String featureTag = featureVal.getTag();

         // Numbered entries are marked overridden, so only definitions under plain keys are
         // reverted.
         if (featureTag != null && (revertTag == null || revertTag.equals(featureTag)) && !featureVal.isOverridden())
         {
            String oldFeatKey = featureVal.getOverridden();

            if (oldFeatKey != null)
            {
               FeatureValue oldFeatVal = (FeatureValue)mFeatures.get(oldFeatKey);

               if (oldFeatVal != null && !oldFeatVal.isAbstract())
               {
                  removeFeatures.put(oldFeatKey, null);
                  oldFeatVal.setIsOverridden(false);
                  // The restored value keeps its own overridden link, so a later call with its tag
                  // can undo one more layer. Example: default is_demo_yn=n, then tag t sets y;
                  // reverting t removes is_demo_1_yn and is_demo_yn, then puts n back under
                  // is_demo_yn.
                  replaceFeatures.put(featureKey, oldFeatVal);
               }
            }

            removeFeatures.put(featureKey, null);
         }
      }

      i = removeFeatures.entrySet().iterator();

      while(i.hasNext())
      {
         Map.Entry entry = (Map.Entry)i.next();
         String featureKey = (String)entry.getKey();

         mFeatures.remove(featureKey);
      }

      // Runs after the removals so that restored values are not deleted again.
      mFeatures.putAll(replaceFeatures);
   }

   /**
    * Inserts a counter before the type suffix: is_test_yn with suffix 1 gives is_test_1_yn. If
    * that key is taken, it retries from the original key with 2, giving is_test_2_yn. The key must
    * contain an underscore, or substring throws StringIndexOutOfBoundsException.
    */
   protected String makeUniqueKey(String oldKey, int suffix)
   {
      String newKey = oldKey.substring(0, oldKey.lastIndexOf("_"));
      String typeID = oldKey.substring(oldKey.lastIndexOf("_"));

      // Add a key suffix.

      newKey += "_" + suffix + typeID;

      // Ensure no clash with existing features.

      if (mFeatures.get(newKey) != null)
      {
         ++suffix;
         newKey = makeUniqueKey(oldKey, suffix);
      }

      return newKey;
   }

   // Internal methods.

   protected FeatureValue makeFeatureValue(String featureKey, String valueStr, Date expiry) throws IllegalStateException
   {
      // With no underscore, lastIndexOf returns -1 and the whole key becomes the type ID.
      String typeID = featureKey.substring(featureKey.lastIndexOf("_") + 1);

      FeatureValue theValue = null;

      if (typeID.equals("yn"))
         theValue = new FeatureValueYN(valueStr, expiry);
      else if (typeID.equals("ynx"))
         theValue = new FeatureValueYNX(valueStr, expiry);
      else if (typeID.equals("str"))
         theValue = new FeatureValueString(valueStr, expiry);
      else if (typeID.equals("int"))
         theValue = new FeatureValueInt(valueStr, expiry);
      else if (typeID.equals("fstr"))
         theValue = new FeatureValueDouble(valueStr, expiry);
      else if (typeID.equals("enum"))
         theValue = new FeatureValueEnum(valueStr, getEnum(featureKey), expiry);
      else
         DebugUtils.println("Unknown feature type: " + typeID);

      return theValue;
   }

   /**
    * The lookup matches the full key, so a trailing + must be stripped first, as setFeature does
    * before calling makeFeatureValue.
    */
   protected TreeSet getEnum(String featureKey)
   {
      TreeSet set = null;

      // Enum names not listed here get a null set. FeatureValueEnum then stores "" with no
      // validation.
      if (featureKey.equals("build_stage_enum"))
         set = mEnumBuildStage;
      else if (featureKey.equals("integration_type_enum"))
         set = mEnumIntegrationType;
      else if (featureKey.equals("flex_license_type_enum"))
         set = mEnumFlexLicencingType;

      return set;
   }

   // Reports abstract features that were never defined.

   protected void validate() throws IllegalStateException
   {
      Iterator i = mFeatures.entrySet().iterator();

      while(i.hasNext())
      {
         Object entry = i.next();
         String featureKey = (String)((Map.Entry)entry).getKey();
         FeatureValue featureVal = (FeatureValue)((Map.Entry)entry).getValue();

         // A later definition replaces a placeholder with a non-abstract value, so the entries
         // found here are placeholders never filled. They are only logged; nothing is thrown.
         if (featureVal.isAbstract() && !featureVal.isDefined())
            DebugUtils.println("Abstract feature is undefined: " + featureKey);
      }
   }

   /**
    * Logs every entry, numbered superseded ones included, as tab-separated key, value text, expiry
    * and tag, with "" for a missing expiry or tag.
    */
   protected void report()
   {
      Iterator i = mFeatures.entrySet().iterator();

      while(i.hasNext())
      {
         Object entry = i.next();
         String featureKey = (String)((Map.Entry)entry).getKey();
         FeatureValue featureVal = (FeatureValue)((Map.Entry)entry).getValue();
         String expiryStr = "";
         Date expiry = featureVal.getExpiry();

         if (expiry != null)
            expiryStr = expiry.toString();

         String tag = featureVal.getTag();
         if (tag == null)
            tag = "";

         RemoteServices.writeLog(5, featureKey+"\t"+featureVal+"\t"+expiryStr+"\t"+tag);
      }
   }

   /**
    * Returns null for a null or unknown key. An expired value is skipped by following its
    * overridden link recursively, e.g. an expired x_str falls back to x_1_str, until an unexpired
    * value or a null link is reached. Nothing is removed from the table.
    */
   protected FeatureValue getFeature(String featureKey)
   {
      FeatureValue theFeat = null;

      if (featureKey != null)
      {
         if (mFeatures.containsKey(featureKey))
         {
            theFeat = (FeatureValue)mFeatures.get(featureKey);

            if (theFeat.expired())
               theFeat = getFeature(theFeat.getOverridden());
         }
      }

      return theFeat;
   }

   /**
    * Base of every stored value. It holds the raw definition text, the abstract, final and
    * overridden flags, the link to the superseded entry, the tag and the expiry; subclasses parse
    * the text in their constructors.
    */
   public static class FeatureValue extends Object
   {
      protected boolean                mAbstract = false;
      protected boolean                mFinal = false;
      /**
       * True only when a non-null value was given, which abstract placeholders lack.
       */
      protected boolean                mDefined = false;
      /**
       * Raw text as defined, used by hashCode and so by verify; subclasses keep their parsed value
       * separately.
       */
      protected String                 mStrValue = "";
      protected java.util.Date         mExpiry = null;
      /**
       * Key of the definition this one replaced, whereas mIsOverridden marks this entry as having
       * been replaced.
       */
      protected String                 mOverridden = null;
      protected String                 mTag = null;
      protected boolean                mIsOverridden = false;

      public FeatureValue()
      {
      }

      public FeatureValue(String value, Date expiry)
      {
         if (value != null)
         {
            mStrValue = value;
            mDefined = true;
         }

         if (expiry != null)
            mExpiry = expiry;
      }

      public boolean isAbstract()
      {  return mAbstract;
      }

      public boolean isFinal()
      {  return mFinal;
      }

      public boolean isDefined()
      {  return mDefined;
      }

      public java.util.Date getExpiry()
      {  return mExpiry;
      }

      public String getOverridden()
      {  return mOverridden;
      }

      public String getTag()
      {  return mTag;
      }

      public boolean isOverridden()
      {  return mIsOverridden;
      }

      public void setAbstract(boolean abs)
      {  mAbstract = abs;
      }

      public void setFinal(boolean fin)
      {  mFinal = fin;
      }

      public void setTag(String tag)
      {  mTag = tag;
      }

      public void setOverridden(String overridden)
      {  mOverridden = overridden;
      }

      public void setIsOverridden(boolean overridden)
      {  mIsOverridden = overridden;
      }

      /**
       * Does nothing, so a + definition of a type that doesn't override this replaces the old
       * value outright.
       */
      public void addTo(FeatureValue oldFeat)
      {
      }

      public boolean expired()
      {
         boolean expired = false;

         if (mExpiry != null)
         {
            java.util.GregorianCalendar calendar = new GregorianCalendar();

            // Compared against the clock on every call, so a value can become expired while the
            // program runs.
            if (mExpiry.before(calendar.getTime()))
               expired = true;
         }

         return expired;
      }

      /**
       * Throws instead of returning, aborting the subclass constructor; setFeature catches the
       * exception.
       */
      protected void illegalConstruction(String value)
      {
         throw new IllegalStateException("Invalid value for " +
               getClass() + ": " + value);
      }

      /**
       * Based only on the raw text; equals is not overridden.
       */
      public int hashCode()
      {
         return mStrValue.hashCode();
      }
   }

   private static class FeatureValueYN extends FeatureValue
   {
      private boolean mValue;

      private FeatureValueYN()
      {
      }

      /**
       * Accepts y or n in any case and stores a boolean; anything else throws
       * IllegalStateException through illegalConstruction. A null value leaves false.
       */
      FeatureValueYN(String value, Date expiry)
      {  super(value, expiry);

         if (value != null)
         {
            if (value.equalsIgnoreCase("y"))
               mValue = true;
            else if (value.equalsIgnoreCase("n"))
               mValue = false;
            else
               illegalConstruction(value);
         }
      }

      private boolean getValue()
      {  return mValue;
      }

      /**
       * Gives lower-case output regardless of the input's case.
       */
      public String toString()
      {
         if (mValue)
            return "y";
         else
            return "n";
      }
   }

   private static class FeatureValueString extends FeatureValue
   {
      protected String mValue;

      private FeatureValueString()
      {
      }

      FeatureValueString(String value, Date expiry)
      {  super(value, expiry);
         mValue = value;
      }

      public String getValue()
      {  return mValue;
      }

      public String toString()
      {  return getValue();
      }

      /**
       * Prepends the previous value. Both entries share a key and therefore a type suffix, which
       * is what the cast relies on.
       */
      public void addTo(FeatureValue oldFeat)
      {
         mValue = ((FeatureValueString)oldFeat).getValue() + mValue;
      }
   }

   private static class FeatureValueYNX extends FeatureValueString
   {
      private FeatureValueYNX()
      {
      }

      FeatureValueYNX(String value, Date expiry)
      {  super(value, expiry);

         if (value != null)
         {
            // The super constructor stored the raw text, and this replaces it with the lower-cased
            // form, so "Y" is read back as "y".
            if (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("n") || value.equalsIgnoreCase("x"))
               mValue = value.toLowerCase();
            else
               illegalConstruction(value);
         }
      }
   }

   private static class FeatureValueEnum extends FeatureValueString
   {
      FeatureValueEnum()
      {
      }

      FeatureValueEnum(String value, TreeSet set, Date expiry)
      {  super(value, expiry);

         if (value != null)
         {
            if (set != null)
            {
               // After lower-casing, each comma-separated element must be in the allowed set;
               // elements are not trimmed. The text is stored with its original case, so
               // "Partner,direct" is accepted and kept as is.
               String[] values = value.split(",");

               for (int i=0; i < values.length; i++)
               {
                  if (!set.contains(values[i].toLowerCase()))
                     illegalConstruction(value);
               }

               mValue = value;
            }
            else
               mValue = "";
         }
      }
   }

   private static class FeatureValueInt extends FeatureValue
   {
      private int mValue;

      private FeatureValueInt()
      {
      }

      private int getValue()
      {  return mValue;
      }

      FeatureValueInt(String value, Date expiry)
      {  super(value, expiry);

         if (value != null)
         {
            try
            {  mValue = Integer.parseInt(value);
            }
            catch (NumberFormatException ex)
            {  illegalConstruction(value);
            }
         }
      }

      public String toString()
      {  return Integer.toString(mValue);
      }
   }

   private static class FeatureValueDouble extends FeatureValue
   {
      private double mValue;

      private FeatureValueDouble()
      {
      }

      private double getValue()
      {  return mValue;
      }

      FeatureValueDouble(String value, Date expiry)
      {  super(value, expiry);

         if (value != null)
         {
            try
            {
               // A ParseException from NumberParser becomes IllegalStateException, as with the
               // other types.
               mValue = NumberParser.parseDoubleUK(value);
            }
            catch (ParseException ex)
            {  illegalConstruction(value);
            }
         }
      }

      /**
       * Prints the parsed number, not the original definition text.
       */
      public String toString()
      {  return Double.toString(mValue);
      }
   }
}
