/*
 * Gathers DICOM tag numbers as shared constants: private tags as bracket strings, and standard
 * groups and elements as ints. The strings use the "[0xGGGG][0xEEEE]" form that
 * DicomElementTag.setDicomElementTag(String) parses. Each int element id pairs with the group id
 * declared above it, in the form setDicomElementTag(int, int) takes. Classes that implement this
 * interface, such as DicomEncoder, can use the names without qualifying them.
 */
package com.dranora.examstorage.dicom;

public interface DicomConstants
{
  /**
   * Groups 0x0021 and 0x2021 are odd, so DICOM treats them as private; element 0x0010 of a private
   * group holds the private creator text that reserves the 0x10xx element block used by the tags
   * below.
   */
  String OV_GROUP_OWNER   = "[0x0021][0x0010]";
  /**
   * For example, "[0x0021][0x100A]" parses to group 33 and element 4106; no constant covers
   * element 0x1001 or 0x1010.
   */
  String OV_DATATYPE_TAG02 = "[0x0021][0x1002]";
  String OV_DATATYPE_TAG03 = "[0x0021][0x1003]";
  String OV_DATATYPE_TAG04 = "[0x0021][0x1004]";
  String OV_DATATYPE_TAG05 = "[0x0021][0x1005]";
  String OV_DATATYPE_TAG06 = "[0x0021][0x1006]";
  String OV_DATATYPE_TAG07 = "[0x0021][0x1007]";
  String OV_DATATYPE_TAG08 = "[0x0021][0x1008]";
  String OV_DATATYPE_TAG09 = "[0x0021][0x1009]";
  String OV_DATATYPE_TAG0A = "[0x0021][0x100A]";
  String OV_DATATYPE_TAG0B = "[0x0021][0x100B]";
  String OV_DATATYPE_TAG0C = "[0x0021][0x100C]";
  String OV_DATATYPE_TAG0D = "[0x0021][0x100D]";
  String OV_DATATYPE_TAG0E = "[0x0021][0x100E]";
  String OV_DATATYPE_TAG0F = "[0x0021][0x100F]";
  String OV_IMAGETYPE_TAG  = "[0x0021][0x1011]";
  /**
   * Second private creator, for group 0x2021; its data-block tags reuse the element numbers 0x1002
   * to 0x100F of the data-type tags, so only the group tells the two sets apart.
   */
  String OV_GROUP_OWNER2  = "[0x2021][0x0010]";
  String OV_DATABLOCK_TAG02= "[0x2021][0x1002]";
  String OV_DATABLOCK_TAG03= "[0x2021][0x1003]";
  String OV_DATABLOCK_TAG04= "[0x2021][0x1004]";
  String OV_DATABLOCK_TAG05= "[0x2021][0x1005]";
  String OV_DATABLOCK_TAG06= "[0x2021][0x1006]";
  String OV_DATABLOCK_TAG07= "[0x2021][0x1007]";
  String OV_DATABLOCK_TAG08= "[0x2021][0x1008]";
  String OV_DATABLOCK_TAG09= "[0x2021][0x1009]";
  String OV_DATABLOCK_TAG0A= "[0x2021][0x100A]";
  String OV_DATABLOCK_TAG0B= "[0x2021][0x100B]";
  String OV_DATABLOCK_TAG0C= "[0x2021][0x100C]";
  String OV_DATABLOCK_TAG0D= "[0x2021][0x100D]";
  String OV_DATABLOCK_TAG0E= "[0x2021][0x100E]";
  String OV_DATABLOCK_TAG0F= "[0x2021][0x100F]";


  /**
   * In DICOM, group 0x0000 holds message command fields rather than data set attributes.
   */
  int COMMAND_GROUP_ID          = 0;

  /**
   * Element ids are decimal ints with the hex form in the trailing comment; 0x1030 also appears as
   * PATIENT_WEIGHT_ELEMENT and STUDY_DESCRIPTION_ELEMENT, so an element constant names a tag only
   * together with its group id.
   */
  int COMMAND_SOURCE_AE         = 4144; // 0x1030
  int COMMAND_DESTINATION_AE    = 1536; // 0x0600

  int DEVICE_GROUP_ID           = 24;   //0x0018

  int DEVICE_BODY_PART_ELEMENT         = 21; //0x0015
  /**
   * Device-group pixel spacing (0x0018,0x1164) is a different tag from IMAGE_PIXEL_SPACING
   * (0x0028,0x0030); in DICOM both hold row spacing then column spacing in millimetres.
   */
  int DEVICE_PIXEL_SPACING             = 4452; //0x1164
  int DEVICE_VIEW_POSITION_ELEMENT     = 20737; //0x5101

  int IMAGE_GROUP_ID                   = 40; // 0x0028

  int IMAGE_SAMPLES_PER_PIXEL          = 2; // 0x0002
  int IMAGE_PHOTOMETRIC_INTERP         = 4; // 0x0004
  /**
   * Planar configuration matters only when samples per pixel is above one: 0 interleaves the
   * samples of each pixel, and 1 stores each colour plane in turn.
   */
  int IMAGE_PLANAR_CONFIG              = 6; // 0x0006
  int IMAGE_FRAMES                     = 8; // 0x0008
  /**
   * Rows give the image height and columns its width in pixels; 2048 rows by 1536 columns at 16
   * bits allocated need 2048 * 1536 * 2 = 6291456 bytes of pixel data per frame.
   */
  int IMAGE_ROWS                       = 16; // 0x0010
  int IMAGE_COLUMNS                    = 17; // 0x0011
  @SuppressWarnings("unused")
  int IMAGE_PLANES                     = 18; // 0x0012
  int IMAGE_PIXEL_SPACING              = 48; // 0x0030
  @SuppressWarnings("unused")
  int IMAGE_ZOOM_FACTOR                = 49; // 0x0031
  @SuppressWarnings("unused")
  int IMAGE_ZOOM_CENTER                = 50; // 0x0032
  int IMAGE_PIXEL_ASPECT_RATIO         = 52;    //0x0034
  int IMAGE_CORRECTED_IMAGE            = 81;    //0x0051
  /**
   * Bits allocated is the storage size of one sample and bits stored the number of bits in use; 16
   * allocated with 12 stored gives unsigned values from 0 to 4095.
   */
  int IMAGE_BITS_ALLOCATED             = 256; // 0x0100
  int IMAGE_BITS_STORED                = 257; // 0x0101
  @SuppressWarnings("unused")
  int IMAGE_HIGH_BIT                   = 258; // 0x0102
  /**
   * Pixel representation 0 means unsigned samples and 1 means two's complement signed samples.
   */
  int IMAGE_PIXEL_REPRESENTATION       = 259; // 0x0103

  int IMAGE_SMALLEST_IMAGE_PIXEL_VALUE = 262; // 0x0106;
  int IMAGE_LARGEST_IMAGE_PIXEL_VALUE  = 263; // 0x0107;
  int IMAGE_SMALLEST_SERIES_PIXEL_VALUE= 264; // 0x0108;
  int IMAGE_LARGEST_SERIES_PIXEL_VALUE = 265; // 0x0109;

  int IMAGE_SMALLEST_PLANE_PIXEL_VALUE = 272;//0x0110
  int IMAGE_LARGEST_PLANE_PIXEL_VALUE  = 273;//0x0111

  int IMAGE_PIXEL_PADDING_VALUE      = 288; // 0x0120

  int IMAGE_QUALITY_CONTROL_IMAGE    = 768; // 0x0300
  int IMAGE_BURNED_IN_ANNOTATION     = 769; // 0x0301


  int IMAGE_PIXEL_INTENSITY_RELATIONSHIP      = 4160; // 0x1040
  int IMAGE_PIXEL_INTENSITY_RELATIONSHIP_SIGN = 4161; // 0x1041

  /**
   * Window center and width map stored values onto display grey levels; center 40 and width 400
   * spread about -160 to 240 over the full grey range.
   */
  int IMAGE_WINDOW_CENTER                     = 4176; // 0x1050
  int IMAGE_WINDOW_WIDTH                      = 4177; // 0x1051
  /**
   * Intercept and slope convert stored values to output units as stored * slope + intercept, so
   * 600 * 1 + (-1024) gives -424.
   */
  int IMAGE_RESCALE_INTERCEPT                 = 4178; // 0x1052
  int IMAGE_RESCALE_SLOPE                     = 4179; // 0x1053
  int IMAGE_RESCALE_TYPE                      = 4180; // 0x1054
  int IMAGE_WINDOW_CENTER_AND_WIDTH_EXPL      = 4181; // 0x1055
  @SuppressWarnings("unused")
  int IMAGE_RECOMMENDED_VIEWING_MODE          = 4240; // 0x1090
  /**
   * Each palette descriptor holds three numbers (entry count, first mapped value and bits per
   * entry) for its matching data element at 0x1201 to 0x1203.
   */
  int IMAGE_RED_PALETTE_LUT_DESCR             = 4353; // 0x1101
  int IMAGE_GREEN_PALETTE_LUT_DESCR           = 4354; // 0x1102
  int IMAGE_BLUE_PALETTE_LUT_DESCR            = 4355; // 0x1103
  @SuppressWarnings("unused")
  int IMAGE_PALETTE_COLOR_LUT_UID             = 4505; // 0x1199
  int IMAGE_RED_PALETTE_LUT_DATA              = 4609; // 0x1201
  int IMAGE_GREEN_PALETTE_LUT_DATA            = 4610; // 0x1202
  int IMAGE_BLUE_PALETTE_LUT_DATA             = 4611; // 0x1203
  @SuppressWarnings("unused")
  int IMAGE_SEG_RED_PALETTE_LUT_DATA          = 4641; // 0x1221
  @SuppressWarnings("unused")
  int IMAGE_SEG_GREEN_PALETTE_LUT_DATA        = 4642; // 0x1222
  @SuppressWarnings("unused")
  int IMAGE_SEG_BLUE_PALETTE_LUT_DATA         = 4643; // 0x1223
  @SuppressWarnings("unused")
  int IMAGE_IMPLANT_PRESENT                   = 4864; // 0x1300
  @SuppressWarnings("unused")
  int IMAGE_PARTIAL_VIEW                      = 4944; // 0x1350
  @SuppressWarnings("unused")
  int IMAGE_PARTIAL_VIEW_DESCR                = 4945; // 0x1351
  @SuppressWarnings("unused")
  int IMAGE_LOSSY_IMAGE_COMPRESSION           = 8464; // 0x2110
  @SuppressWarnings("unused")
  int IMAGE_LOSSY_IMAGE_COMPRESSION_RATIO     = 8466; // 0x2112

  /**
   * The descriptor, explanation and data elements below belong inside an item of this sequence and
   * stay in group 0x0028.
   */
  int IMAGE_MODALITY_LUT_SEQUENCE             = 12288; // 0x3000
  int IMAGE_LUT_DESCRIPTOR                    = 12290; // 0x3002
  int IMAGE_LUT_EXPLANATION                   = 12291; // 0x3003
  @SuppressWarnings("unused")
  int IMAGE_MODALITY_LUT_TYPE                 = 12292; // 0x3004
  int IMAGE_LUT_DATA                          = 12294; // 0x3006

  @SuppressWarnings("unused")
  int IMAGE_VOI_LUT_SEQUENCE                  = 12304; // 0x3010;
  @SuppressWarnings("unused")
  int IMAGE_SOFTCOPY_VOI_LUT_SEQUENCE         = 12560; // 0x3110;
  @SuppressWarnings("unused")
  int IMAGE_BIPLANE_ACQUISITION_SEQUENCE      = 20480; // 0x5000
  @SuppressWarnings("unused")
  int IMAGE_REPRESENTATIVE_FRAME_NUMBER       = 24592; // 0x6010
  @SuppressWarnings("unused")
  int IMAGE_FRAME_NUMBERS_OF_INTEREST         = 24608; // 0x6020
  @SuppressWarnings("unused")
  int IMAGE_FRAMES_OF_INTEREST_DESCR          = 24610; // 0x6022
  @SuppressWarnings("unused")
  int IMAGE_MASK_POINTERS                     = 24624; // 0x6030
  @SuppressWarnings("unused")
  int IMAGE_R_WAVE_POINTER                    = 24640; // 0x6040
  @SuppressWarnings("unused")
  int IMAGE_MASK_SUBTRACTION_SEQUENCE         = 24832; // 0x6100
  @SuppressWarnings("unused")
  int IMAGE_MASK_OPERATION                    = 24833; // 0x6101
  @SuppressWarnings("unused")
  int IMAGE_APPLICATION_FRAME_RANGE           = 24834; // 0x6102
  @SuppressWarnings("unused")
  int IMAGE_MASK_FRAME_NUMBERS                = 24848; // 0x6110
  @SuppressWarnings("unused")
  int IMAGE_CONTRAST_FRAME_AVERAGING          = 24850; // 0x6112
  @SuppressWarnings("unused")
  int IMAGE_MASK_SUB_PIXEL_SHIFT              = 24852; // 0x6114
  @SuppressWarnings("unused")
  int IMAGE_TID_OFFSET                        = 24864; // 0x6120
  @SuppressWarnings("unused")
  int IMAGE_MASK_OPERATION_EXPL               = 24976; // 0x6190

  int IMAGEPRINT_GROUP_ID                     = 8224; // 0x2020
  int IMAGEPRINT_IMAGE_POSITION               = 16; // 0x0010

  int INSTANCE_GROUP_ID                       = 32; // 0x0020
  int INSTANCE_STUDY_UID_ELEMENT              = 13; // 0x000d
  int INSTANCE_SERIES_UID_ELEMENT             = 14; // 0x000e
  int INSTANCE_STUDY_ID_ELEMENT               = 16; // 0x0010
  int INSTANCE_SERIES_NUMBER_ELEMENT          = 17; // 0x0011
  int INSTANCE_PATIENT_ORIENTATION_ELEMENT    = 32; // 0x0020
  int INSTANCE_LATERALITY_ELEMENT             = 96; // 0x0060

  /**
   * The group and the element are both 16, so patient name is tag (0x0010,0x0010).
   */
  int PATIENT_GROUP_ID                        = 16; // 0x0010
  int PATIENT_NAME_ELEMENT                    = 16; // 0x0010
  int PATIENT_ID_ELEMENT                      = 32; // 0x0020
  int PATIENT_DOB_ELEMENT                     = 48; // 0x0030
  int PATIENT_SEX_ELEMENT                     = 64; // 0x0040
  int PATIENT_WEIGHT_ELEMENT                  = 4144; // 0x1030
  int PATIENT_COMMENT_ELEMENT                 = 16384; // 0x4000

  /**
   * Pixel data is tag (0x7FE0,0x0010); 32736 is 0x7FE0 in decimal.
   */
  int PIXEL_GROUP_ID                          =  32736; // 0x7FE0
  int PIXEL_DATA_ELEMENT                      =  16; // 0x0010

  int STUDY_GROUP_ID                          = 8; // 0x0008
  int STUDY_CHAR_SET_ELEMENT                  = 5; // 0x0005
  int STUDY_DATE_ELEMENT                      = 32; // 0x0020
  int STUDY_ACCESSION_ID_ELEMENT              = 80; // 0x0050
  int STUDY_MODALITY_ELEMENT                  = 96; // 0x0060
  int STUDY_FROM_INSTITUTION_ELEMENT          = 128; // 0x0080
  @SuppressWarnings("unused")
  int STUDY_REFERRING_PHYSICIAN_ELEMENT       = 144; // 0x0090
  int STUDY_DESCRIPTION_ELEMENT               = 4144; // 0x1030
  @SuppressWarnings("unused")
  int STUDY_SERIES_DESCRIPTION_ELEMENT        = 4158; // 0x103e

  int STUDYINFO_GROUP_ID                      = 50; // 0x0032
  @SuppressWarnings("unused")
  int STUDYINFO_STATUS_ELEMENT                = 10; // 0x000a
  @SuppressWarnings("unused")
  int STUDYINFO_PROCEDURE_DESCRIPTION_ELEMENT = 4192; // 0x1060
}
