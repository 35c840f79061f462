package com.dranora.archive;

import com.dranora.util.ManifestConstants;

/**
 * Additional constants for entries in a jar manifest file related to archives.
 */
public interface ArchiveManifestConstants extends ManifestConstants {
   /** The name of the attribute specifying the location of the plugin named in the preceding block.
     */
   public static String PLUGIN_LOC = "Plugin-Location";

   /** The value that can appear in the PLUGIN_LOC attribute signifying that the plugin is internal,
     * that is it's class will appear in the same Jar file as the manifest.
     */
   public static String PLUGIN_LOC_INT = "Internal";

   /** The value that can appear in the PLUGIN_LOC attribute signifying that the plugin is external,
     * that is it's class will appear in some other Jar file.
     */
   public static String PLUGIN_LOC_EXT = "External";


   /** The name of the attribute specifying the type of code in this block, such as an Archive element
    * or a plugin.
    */
   public static String MEMBER_TYPE = "Member-Type";

   /** The value that can appear in the MEMBER_TYPE attribute signifying that the member is an Archive element.
    */
   public static String MEMBER_TYPE_ARC = "Archive";

   /** The value that can appear in the MEMBER_TYPE attribute signifying that the member is a plugin class.
    */
   public static String MEMBER_TYPE_PLUG = "Plugin-Class";

};
