package com.dranora.archive;

import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Locale;

/**
 * Represents an dranora object archive itself.
 * This descriptor stores information about the archive itself, including
 * the version of the archive format, the application used to generate it,
 * the locale, the archive name and type.
 * Fields which were not provided are left as null.
 */

public class ArchiveDescriptor implements Archivable {
   /** The format that should be put in archive descriptors written by this implementation.
   */
   private static final String ARCHIVE_FORMAT_VERSION = "2.4";

   /** The version of archive format.
   */
   private String mArchiveVersion = null;

   /** The name of the application that created the archive.
   */
   private String mApplicationName = null;

   /** The build number of the application that created the archive.
   */
   private String mApplicationBuild = null;

   /** The version of the application that created the archive.
   */
   private String mApplicationVersion = null;

   /** Country of locale in which the application was running.
   */
   private String mLocaleCountry = null;

   /** Language of the locale used to generage the archive.
   */
   private String mLocaleLanguage = null;

   /** Variant of the locale used to generage the archive.
   */
   private String mLocaleVariant = null;

   /** The name given to this archive.
   */
   private String mArchiveName = null;

   /** The type of archive.
   */
   private int mArchiveType = 0;

   /**
     * Constructor to build current archive descriptor.
     * Fills in the locale information of the current locale.
     */
   public ArchiveDescriptor() {
      // Only the locale fields are filled here. The archive version stays null until
      // saveObjectArchive sets it, and the application and archive name fields stay null unless
      // another constructor or a setter fills them.
      super();
      final Locale locale = LocaleFactory.getInstance().getLocale();
      this.setLocaleCountry( locale.getCountry() );
      this.setLocaleLanguage( locale.getLanguage() );
      this.setLocaleVariant( locale.getVariant() );
   }

   /**
     * Constructor to build current archive descriptor.
     * This includes information about the versions of the application
     * applied to the code which produced this archive.
     * @param appName String The name of the application creating this archive.
     * @param appBuild String The build of the application creating this archive.
     * @param appVersion String The version of the application creating this archive.
     */
   public ArchiveDescriptor( final String appName, final String appBuild, final String appVersion ) {
      // Runs the locale setup first, so every descriptor with application details also carries the
      // current locale.
      this();
      this.setApplicationName( appName );
      this.setApplicationBuild( appBuild );
      this.setApplicationVersion( appVersion );
   }

   /**
     * Constructor to build current archive descriptor.
     * This includes information about the versions of the application
     * applied to the code which produced this archive.
     * @param appName String The name of the application creating this archive.
     * @param appBuild String The build of the application creating this archive.
     * @param appVersion String The version of the application creating this archive.
     * @param archiveName String The name of this archive.
     * @param archiveType int The type of this archive.
     */
   public ArchiveDescriptor( final String appName, final String appBuild, final String appVersion, final String archiveName, final int archiveType ) {
      // Chains through the three-argument constructor, so the locale and application fields are
      // set before the name and type.
      this( appName, appBuild, appVersion );
      this.setArchiveName( archiveName );
      this.setArchiveType( archiveType );
   }

   /**
     * Gets the version of the file format of the archive.
     * @returns String The version of the file format in this archive.
     */
   public String getArchiveVersion() {
      return mArchiveVersion;
   }

   /**
     * Gets the name application creating this archive.
     * @returns String The name of the application creating this archive.
     */
   public String getApplicationName() {
      return mApplicationName;
   }

   /**
     * Gets the build of the application creating this archive.
     * @returns String The build of the application that created this archive.
     */
   public String getApplicationBuild() {
      return mApplicationBuild;
   }

   /**
     * Gets the version of the application creating this archive.
     * @returns String The version vof the application that created this archive.
     */
   public String getApplicationVersion() {
      return mApplicationVersion;
   }

   /**
     * Gets the locale country of the application generating this archive.
     * @returns String The country of the locale.
     */
   public String getLocaleCountry() {
      return mLocaleCountry;
   }

   /**
     * Gets the locale language of the application generating this archive.
     * @returns String The language of the locale.
     */
   public String getLocaleLanguage() {
      return mLocaleLanguage;
   }

   /**
     * Gets the locale variant of the application generating this archive.
     * @returns String The variant of the locale.
     */
   public String getLocaleVariant() {
      return mLocaleVariant;
   }

   /**
     * Gets the name of this archive.
     * @returns String The name of this archive.
     */
   public String getArchiveName() {
      return mArchiveName;
   }

   /**
     * Gets the type of this archive.
     * @returns int The type of this archive.
     */
   public int getArchiveType() {
      return mArchiveType;
   }

   /**
     * Sets the version of the archive format.
     * @param arcVersion String The version of the archive file format in this archive.
     */
   public void setArchiveVersion( final String arcVersion ) {
      mArchiveVersion = arcVersion;
   }

   /**
     * Sets the name of the application.
     * @param appName String The name of the application creating this archive.
     */
   public void setApplicationName( final String appName ) {
      mApplicationName = appName;
   }

   /**
     * Sets the build of the application.
     * @param appBuild String The build of the application creating this archive.
     */
   public void setApplicationBuild( final String appBuild ) {
      mApplicationBuild = appBuild;
   }

   /**
     * Sets the version of the application.
     * @param appVersion String The version of the application creating this
     * archived file.
     */
   public void setApplicationVersion( final String appVersion ) {
      mApplicationVersion = appVersion;
   }

   /**
     * Sets the locale country of the application.
     * @param localeCountry String The country of the locale in use.
     */
   public void setLocaleCountry( final String localeCountry ) {
      mLocaleCountry = localeCountry;
   }

   /**
     * Sets the locale language of the application.
     * @param localeLanguage String The language of the lcoale in use.
     */
   public void setLocaleLanguage( final String localeLanguage ) {
      mLocaleLanguage = localeLanguage;
   }

   /**
     * Sets the locale variant of the application.
     * @param localeVariant String The variant of the locale in use.
     */
   public void setLocaleVariant( final String localeVariant ) {
      mLocaleVariant = localeVariant;
   }

   /**
     * Sets the name of this archive.
     * @param archiveName String The name of this archive.
     */
   public void setArchiveName( final String archiveName ) {
      mArchiveName = archiveName;
   }

   /**
     * Sets the type of this archive.
     * @param archiveType int The type of this archive.
     */
   public void setArchiveType( final int archiveType ) {
      mArchiveType = archiveType;
   }

   /**
     * Saves the object to an archive.
     * Sets the archive format version, then writes this descriptor as a complex object.
     * @param save The object archive output stream to save the object to.
     */

   public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
      // Set the version when we save the archive, so that the saved version is current one.
      mArchiveVersion = ARCHIVE_FORMAT_VERSION;
      // The descriptor is written under ARC_DESCRIPTOR_ARC. Its fields are then written through
      // saveObjectArchiveData.
      save.writeComplexObject(this, Archivable.ARC_DESCRIPTOR_ARC);
   }

   /**
     * Saves the descriptor fields to an archive.
     * Fields that are null are not written.
     * @param save The object archive output stream to save the object to.
     */

   public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {

      // A null field writes no chunk at all. After restore, restoreObjectArchive leaves that field
      // null.
      if (mArchiveVersion != null) save.writeSimpleObject(mArchiveVersion, Archivable.DESC_ARCVERSION_ARC);
      if (mApplicationName != null) save.writeSimpleObject(mApplicationName, Archivable.DESC_APPLICATION_ARC);
      if (mApplicationBuild != null) save.writeSimpleObject(mApplicationBuild, Archivable.DESC_APPBUILD_ARC);
      if (mApplicationVersion != null) save.writeSimpleObject(mApplicationVersion, Archivable.DESC_APPVERSION_ARC);
      if (mLocaleCountry != null) save.writeSimpleObject(mLocaleCountry, Archivable.DESC_LOCALE_COUNTRY_ARC);
      if (mLocaleLanguage != null) save.writeSimpleObject(mLocaleLanguage, Archivable.DESC_LOCALE_LANGUAGE_ARC);
      if (mLocaleVariant != null) save.writeSimpleObject(mLocaleVariant, Archivable.DESC_LOCALE_VARIANT_ARC);
      if (mArchiveName != null) save.writeSimpleObject(mArchiveName, Archivable.DESC_ARCHIVE_NAME_ARC);

      // The archive type is always written, even when it is 0, because an int field has no null to
      // stand for "not set".
      save.writeInt(mArchiveType, Archivable.DESC_ARCHIVE_TYPE_ARC);
   }

   /**
     * Restores an object from an archive.
     * Clears all fields, then reads this descriptor as a complex object.
     * @param restore The object restore input stream to restore the object from.
     */

   public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException  {
      // Reset every field before reading, so a descriptor reused for restore does not keep values
      // from earlier use when the archive has no chunk for that field.
      mArchiveVersion = null;
      mApplicationName = null;
      mApplicationBuild = null;
      mApplicationVersion = null;
      mLocaleCountry = null;
      mLocaleLanguage = null;
      mLocaleVariant = null;
      mArchiveName = null;
      mArchiveType = 0;
      restore.readComplexObject(this);
   }

   /**
     * Restores the descriptor fields from an archive.
     * Unknown fields are skipped by calling ObjectRestoreStream.skipObject().
     * @param restore The object restore input stream to restore the object from.
     */

   public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
      // Called once for each field chunk. The cast to String relies on each of these IDs having
      // been written as a String by saveObjectArchiveData.
      switch (restore.getClassID()) {
         case Archivable.DESC_ARCVERSION_ARC:
            mArchiveVersion = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_APPLICATION_ARC:
            mApplicationName = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_APPBUILD_ARC:
            mApplicationBuild = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_APPVERSION_ARC:
            mApplicationVersion = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_LOCALE_COUNTRY_ARC:
            mLocaleCountry = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_LOCALE_LANGUAGE_ARC:
            mLocaleLanguage = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_LOCALE_VARIANT_ARC:
            mLocaleVariant = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_ARCHIVE_NAME_ARC:
            mArchiveName = (String) restore.readSimpleObject();
            break;
         case Archivable.DESC_ARCHIVE_TYPE_ARC:
            mArchiveType = restore.readInt();
            break;
         default:
            // Unknown IDs are skipped, so archives written with extra descriptor fields can still
            // be read.
            restore.skipObject();
            break;
      }
   }

   /**
     * Converts a restored object into a new actionable object for scripting.
     * Does nothing for the descriptor.
     * @param newAction A clone of the existing action.
     */

   public void restoreToAction(Object newAction) {}

   /**
     * Utility method to dump the descriptor to the debug output.
     */
   public void debugDisplay() {
      // The archive name and type are not printed.
      DebugUtils.println( mArchiveVersion );
      DebugUtils.println( mApplicationName );
      DebugUtils.println( mApplicationBuild );
      DebugUtils.println( mApplicationVersion );
      DebugUtils.println( mLocaleCountry );
      DebugUtils.println( mLocaleLanguage );
      DebugUtils.println( mLocaleVariant );
   }
};
