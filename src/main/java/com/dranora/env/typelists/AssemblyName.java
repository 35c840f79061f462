package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * Fixed set of assembly types. Each constant carries a resource key, a tooltip key, an
 * abbreviation key and an optional old key that lets older names still resolve to the current
 * instance.
 */
public class AssemblyName extends Typelist {
   
   /**
    * Only keeps the bundle name visible to the I18n Util Tool; nothing in this class reads this
    * field.
    */
   private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle ( "com.dranora.env.typelists.ResBundle" ); // Useless fake but needed by I18n Util Tool
   
   /**
    * ALL has no old key, so getAssemblyName matches it only by toString() or getKey().
    */
   public static final AssemblyName ALL = new 
         AssemblyName("All", "AssemblyName_All_TTip", "AssemblyName_All_Abbr", null);
   public static final AssemblyName UNKNOWN_ASSEMBLY = new 
         AssemblyName("UnknownAssembly", "UnknownAssembly_TTip", "UnknownAssembly_Abbr", "UnknownAssembly");
   public static final AssemblyName ACETABULAR_ASSEMBLY = new 
         AssemblyName("Acetabular", "Acetabular_TTip", "Acetabular_Abbr", "Acetabular");
   public static final AssemblyName FEMORAL_ASSEMBLY = new 
         AssemblyName("Femoral", "Femoral_TTip", "Femoral_Abbr", "Femoral");
   public static final AssemblyName TIBIAL_ASSEMBLY = new 
         AssemblyName("Tibial", "Tibial_TTip", "Tibial_Abbr", "Tibial");
   public static final AssemblyName HUMERAL_ASSEMBLY = new 
         AssemblyName("Humeral", "Humeral_TTip", "Humeral_Abbr", "Humeral");
   public static final AssemblyName GLENOID_ASSEMBLY = new 
         AssemblyName("Glenoid", "Glenoid_TTip", "Glenoid_Abbr", "Glenoid");
   public static final AssemblyName ULNAR_ASSEMBLY = new 
         AssemblyName("Ulnar", "Ulnar_TTip", "Ulnar_Abbr", "Ulnar");
   public static final AssemblyName RADIAL_ASSEMBLY = new 
         AssemblyName("Radial", "Radial_TTip", "Radial_Abbr", "Radial");
   public static final AssemblyName TALAR_ASSEMBLY = new 
         AssemblyName("Talar", "Talar_TTip", "Talar_Abbr", "Talar");
   public static final AssemblyName CARPAL_ASSEMBLY = new 
         AssemblyName("Carpal", "Carpal_TTip", "Carpal_Abbr", "Carpal");
   public static final AssemblyName PROXIMAL_DIGIT_ASSEMBLY = new 
         AssemblyName("Proximal", "Proximal_TTip",  "Proximal_Abbr", "Proximal");
   public static final AssemblyName DISTAL_DIGIT_ASSEMBLY = new 
         AssemblyName("Distal", "Distal_TTip",  "Distal_Abbr", "Distal");
   public static final AssemblyName NAIL_ASSEMBLY = new 
         AssemblyName("Nail", "Nail_TTip",  "Nail_Abbr", "Nail");
   public static final AssemblyName PLATE_ASSEMBLY = new 
         AssemblyName("Plate", "Plate_TTip",  "Plate_Abbr", "Plate");
   public static final AssemblyName SCREW_ASSEMBLY = new 
         AssemblyName("Screws", "Screws_TTip",  "Screws_Abbr", "Screws");
   public static final AssemblyName FINGER_PROXIMAL_ASSEMBLY = new 
         AssemblyName("FingerProximal", "FingerProximal_TTip", "FingerProximal_Abbr", "FingerProximal");
   public static final AssemblyName FINGER_JOINT_ASSEMBLY = new 
         AssemblyName("FingerJoint", "FingerJoint_TTip", "FingerJoint_Abbr", "FingerJoint");
   public static final AssemblyName FINGER_DISTAL_ASSEMBLY = new 
         AssemblyName("FingerDistal", "FingerDistal_TTip", "FingerDistal_Abbr", "FingerDistal");
   public static final AssemblyName TOE_PROXIMAL_ASSEMBLY = new 
         AssemblyName("ToeProximal", "ToeProximal_TTip", "ToeProximal_Abbr", "ToeProximal");
   public static final AssemblyName TOE_JOINT_ASSEMBLY = new 
         AssemblyName("ToeJoint", "ToeJoint_TTip", "ToeJoint_Abbr", "ToeJoint");
   public static final AssemblyName TOE_DISTAL_ASSEMBLY = new 
         AssemblyName("ToeDistal", "ToeDistal_TTip", "ToeDistal_Abbr", "ToeDistal");
   public static final AssemblyName ELBOW_PROXIMAL_ASSEMBLY = new 
         AssemblyName("ElbowProximal", "ElbowProximal_TTip", "ElbowProximal_Abbr", "ElbowProximal");
   public static final AssemblyName ELBOW_DISTAL_ASSEMBLY = new 
         AssemblyName("ElbowDistal", "ElbowDistal_TTip", "ElbowDistal_Abbr", "ElbowDistal");
   
   /**
    * Every lookup and restore in this class searches only this array. A new constant that is not
    * added here falls back to UNKNOWN_ASSEMBLY. The order matters because getAssemblyName keeps
    * the last match.
    */
   private static final AssemblyName[] ALL_TYPES = {
      ALL, UNKNOWN_ASSEMBLY, ACETABULAR_ASSEMBLY, FEMORAL_ASSEMBLY, TIBIAL_ASSEMBLY, HUMERAL_ASSEMBLY,
      GLENOID_ASSEMBLY, ULNAR_ASSEMBLY, RADIAL_ASSEMBLY, TALAR_ASSEMBLY, CARPAL_ASSEMBLY, 
      PROXIMAL_DIGIT_ASSEMBLY, DISTAL_DIGIT_ASSEMBLY, NAIL_ASSEMBLY, PLATE_ASSEMBLY, SCREW_ASSEMBLY,
      FINGER_PROXIMAL_ASSEMBLY, FINGER_JOINT_ASSEMBLY, FINGER_DISTAL_ASSEMBLY, 
      TOE_PROXIMAL_ASSEMBLY, TOE_JOINT_ASSEMBLY, TOE_DISTAL_ASSEMBLY, 
      ELBOW_PROXIMAL_ASSEMBLY, ELBOW_DISTAL_ASSEMBLY
   };
   
   /**
    * Stays null for ALL and for instances built by the public no-argument constructor.
    */
   private String mOldKey = null;
   
   /**
    * Private so that only the constants above are created with keys.
    */
   private AssemblyName(String key, String tooltipKey, String abbreviationKey, String oldKey) {
      super(key, tooltipKey, abbreviationKey);
      mOldKey = oldKey;
   }
   
   /**
    * This constructor is needed because the restore mechanic
    * needs a zero parameter constructor to create an object
    * on restore. The restore mechanic compares
    * <code>Constructor.getModifiers()</code> and Modifier.isPublic(
    * <code>Modifier.isPublic()</code>) to see if the constructor can be restored. So it is
    * important to declare that constructor public.
    */
   public AssemblyName() {
   }
   
   /**
    * This method is only used to identify old typelists items consistent with this one 
    * @return the old key
    */
   public String getOldKey() {
      return mOldKey;
   }
   
   /**
    * Writes the object as part of <code>ObjectArchive</code>
    * @param save An open ObjectArchiveStream
    * @throws java.io.IOException Error writing the object
    * @throws java.lang.ClassNotFoundException A problem with the classes because of inheritance
    */
   public void saveObjectArchive( final ObjectArchiveStream save )
   throws IOException, ClassNotFoundException {
      
      // Type id used when writing to the archive. It must stay unchanged for archives written
      // earlier to read back.
      save.writeComplexObject( this, -200180 );
   }
   
   /**
    * Restores only into one of the ALL_TYPES instances, with UNKNOWN_ASSEMBLY as the fallback. The
    * array is copied into a new Vector on each call, so the constant array is never passed out.
    */
   static public AssemblyName restoreAssemblyName( final ObjectRestoreStream restore ) {
      Vector types = new Vector(Arrays.asList(ALL_TYPES));
      return (AssemblyName) Typelist.restoreTypeList(restore, types, UNKNOWN_ASSEMBLY);
   }

   /**
    * Get an AssemblyName corresponding to a given string 
    * @param type AssemblyName as string (<code>toString()</code>, <code>getKey()</code> or <code>getOldKey()</code>)
    * @return the corresponding AssemblyName instance or UNKNOWN_ASSEMBLY if not found
    */
   static public AssemblyName getAssemblyName(String type) {
      // UNKNOWN_ASSEMBLY is the result when nothing matches, including a null input. String.equals
      // never matches null.
      AssemblyName assemblyName = UNKNOWN_ASSEMBLY;
      Iterator it = Arrays.asList(ALL_TYPES).iterator();
      // The loop does not stop at the first hit. When several entries match the same string, the
      // one latest in ALL_TYPES wins.
      while (it.hasNext()) {
         AssemblyName curr = (AssemblyName)it.next();
         // The null check on the old key is needed because ALL, and instances made by the
         // no-argument constructor, have no old key.
         if (curr.toString().equals(type) || curr.getKey().equals(type) || 
               ((curr.getOldKey()!=null) && curr.getOldKey().equals(type))) {
            assemblyName = curr;
         }
      }
      return assemblyName;
   }
   
}
