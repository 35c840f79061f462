package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>BodyArea</code> is part of <tt>DranoRa</tt>
 */
public class BodyArea extends Typelist {
   
   /**
    * Only keeps the bundle name visible to the I18n Util Tool; nothing in this class reads this
    * field.
    */
   private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle ( "com.dranora.env.typelists.ResBundle" ); // Useless fake but needed by I18n Util Tool
   
   /**
    * Category codes stored in mType. Only JOINT and BONE are tested by isJoint and isBone; NONE
    * makes both return false.
    */
   public static final int NONE = 100;
   public static final int JOINT = 101;
   public static final int BONE = 102;
   
   /**
    * NOT_SET and ALL are left out of mBodyAreas. The iterator and getBodyArea never return ALL,
    * and ALL is accepted only on restore.
    */
   public static final BodyArea NOT_SET = new BodyArea( "Not_Set", "", "", NONE );
   public static final BodyArea ALL = new BodyArea( "all_bodyareas", "" , "" , NONE );
   
   /**
    * The three-argument constructor uses the key as the abbreviation.
    */
   public static final BodyArea HIP = new BodyArea( "hip", "hip_Tooltip", JOINT );
   public static final BodyArea KNEE = new BodyArea( "knee", "knee_Tooltip", JOINT );
   public static final BodyArea SHOULDER = new BodyArea( "shoulder", "shoulder_Tooltip", JOINT );
   public static final BodyArea SHOULDER_GIRDLE = new BodyArea( "shoulder_girdle", "shoulder_girdle_Tooltip", BONE );
   public static final BodyArea PELVIS = new BodyArea( "pelvis", "pelvis_Tooltip", BONE );
   public static final BodyArea ELBOW = new BodyArea( "elbow", "elbow_Tooltip", JOINT );
   public static final BodyArea WRIST = new BodyArea( "wrist", "wrist_Tooltip", JOINT );
   public static final BodyArea ANKLE = new BodyArea( "ankle", "ankle_Tooltip", JOINT );
   public static final BodyArea HANDS = new BodyArea( "hands", "hands_Tooltip", JOINT );
   public static final BodyArea FEET = new BodyArea( "feet", "feet_Tooltip", JOINT );
   public static final BodyArea UPPER_ARM = new BodyArea( "upper_arm", "upper_arm_Tooltip", BONE );
   public static final BodyArea LOWER_ARM = new BodyArea( "lower_arm", "lower_arm_Tooltip", BONE );
   public static final BodyArea THIGH = new BodyArea( "thigh", "thigh_Tooltip", BONE );
   public static final BodyArea LOWER_LEG = new BodyArea( "lower_leg", "lower_leg_Tooltip", BONE );
   public static final BodyArea SKULL_FACIAL = new BodyArea( "skull_facial", "skull_facial_Tooltip",  "skull_facial_Abbreviation", BONE);
   public static final BodyArea SPINE_CERVICAL = new BodyArea( "spine_cervical", "spine_cervical_Tooltip",  "spine_cervical_Abbreviation", BONE);
   public static final BodyArea SPINE_THORACIC = new BodyArea( "spine_thoracic", "spine_thoracic_Tooltip",  "spine_thoracic_Abbreviation", BONE);
   public static final BodyArea SPINE_LUMBAR = new BodyArea( "spine_lumbar", "spine_lumbar_Tooltip",  "spine_lumbar_Abbreviation", BONE);
   

   /**
    * Holds the selectable areas in sorted order. It is filled once in the static block, after all
    * constants exist.
    */
   private static final Vector mBodyAreas = new Vector();

   static {
      mBodyAreas.add(HIP);
      mBodyAreas.add(KNEE);
      mBodyAreas.add(SHOULDER);
      mBodyAreas.add(SHOULDER_GIRDLE);
      mBodyAreas.add(PELVIS);
      mBodyAreas.add(ELBOW);
      mBodyAreas.add(WRIST);
      mBodyAreas.add(ANKLE);
      mBodyAreas.add(HANDS);
      mBodyAreas.add(FEET);
      mBodyAreas.add(UPPER_ARM);
      mBodyAreas.add(LOWER_ARM);
      mBodyAreas.add(THIGH);
      mBodyAreas.add(LOWER_LEG);
      mBodyAreas.add(SKULL_FACIAL);
      mBodyAreas.add(SPINE_CERVICAL);
      mBodyAreas.add(SPINE_THORACIC);
      mBodyAreas.add(SPINE_LUMBAR);

      // The sort uses the natural ordering that Typelist defines, so the declaration order above
      // does not fix the iteration order.
      Collections.sort( mBodyAreas );
   }

   private int mType;
   /**
    * Built once per constant so that getSingletonArray never allocates a new array. It is
    * transient and so is not written with the object.
    */
   private transient BodyArea[] mSingletonBodyArea;

   private BodyArea( final String bodyArea, final String tooltip, final int type ) {
      this ( bodyArea, tooltip, bodyArea, type ); // default abbreviation is key
   }

   private BodyArea( final String bodyArea, final String tooltip, final String abbreviation, final int type ) {
      super ( bodyArea, tooltip, abbreviation );

      mType = type;
      // Callers share this array. Writing into it changes what every later caller of
      // getSingletonArray sees for this area.
      mSingletonBodyArea = new BodyArea[] {this};
   }

   /**
    * This constructor is needed because the restore mechanic
    * needs a zero parameter constructor to create an object
    * on restore. The restore mechanic compares
    * <code>Constructor.getModifiers()</code> and Modifier.isPublic(
    * <code>Modifier.isPublic()</code>) to see if the constructor can be restored. So it is
    * important to declare that constructor public.
    */
   public BodyArea() {}

   /**
    * Get an iterator of all possible <code>BodyArea</code>s.
    * @return item iterator
    */
   public static Iterator getIterator() {
    // This is the live iterator of the shared static Vector. Removing through it would change the
    // set for every caller.
    return mBodyAreas.iterator();
   }

   /**
    * Whether the bodyarea refers to a joint
    * @return true for a joint
    */
   public boolean isJoint() {
      return mType == JOINT;
   }

   /**
    * Whether the bodyarea refers to a bone, and not a joint
    * @return true for a bone, not a joint.
    */
   public boolean isBone() {
      return mType == BONE;
   }

   /**
    * Get an array containing the <code>BodyArea</code> object.
    * The problem of doing iteration over all <code>BodyArea</code>
    * objects is, that the array is created every time
    * again and there is the danger of inefficient code.
    * Use this method, where you need an array containing exactly
    * one <code>BodyArea</code> and are only interested in the
    * object.
    * @return array with one object
    */
   public BodyArea[] getSingletonArray() {
      // The same array instance is returned on every call; callers must not modify it.
      return mSingletonBodyArea;
   }
   
   /**
    * Writes the object as part of <code>ObjectArchive</code>
    * @param save An open ObjectArchiveStream
    * @throws java.io.IOException Error writing the object
    * @throws java.lang.ClassNotFoundException A problem with the classes because of inheritance
    */
   public void saveObjectArchive( final ObjectArchiveStream save )
   throws IOException, ClassNotFoundException {
      
      // Type id used when writing to the archive. It must stay unchanged for stored data to read
      // back.
      save.writeComplexObject( this, -200010 );
   }
   
   /**
    * Restore an object from the stream.
    * @param restore the restore stream to read from
    * @return the first object read from the restore stream
    */
   static public BodyArea restoreBodyArea( final ObjectRestoreStream restore ) {
      // This works on a copy, so adding ALL here never puts ALL into mBodyAreas.
      Vector bodyAreas = new Vector(mBodyAreas);
      bodyAreas.add(ALL);
      return (BodyArea) Typelist.restoreTypeList(restore, bodyAreas, NOT_SET);
   }
   
   /**
    * Get a BodyArea from string (either its key or toString())
    * @param area BodyArea (toString() or getKey())
    * @return BodyArea instance or NOT_SET
    */
   public static BodyArea getBodyArea(String area) {
      // NOT_SET is the result when nothing matches or when the input is null. The loop keeps the
      // last match in sorted order.
      BodyArea bodyArea = NOT_SET;
      Iterator it = mBodyAreas.iterator();
      while (it.hasNext()) {
         BodyArea curr = (BodyArea)it.next();
         // Matching is case-sensitive here, unlike BodyAxis and BodyLaterality.
         if (curr.toString().equals(area) || curr.getKey().equals(area)) {
            bodyArea = curr;
         }
      }
      return bodyArea;
   }
}
