package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.TransferSyntax;
import com.dranora.examstorage.dicom.ov.group.DeviceGroup;
import com.dranora.examstorage.dicom.ov.group.ImageGroup;
import com.dranora.examstorage.dicom.ov.group.InstanceGroup;
import com.dranora.examstorage.dicom.ov.group.PatientGroup;
import com.dranora.examstorage.dicom.ov.group.PixelGroup;
import com.dranora.examstorage.dicom.ov.group.StudyGroup;
import com.dranora.examstorage.dicom.ov.value.Value;
import com.dranora.util.DebugUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the DICOM data set header. Elements known to the data dictionary are sorted into the study, patient, device,
 * instance, image and pixel groups; unknown elements are skipped.
 */
public class DranoRaDicomHeader implements DicomConstants {
   private static final int FILE_GROUP = 0x0002;
   private StudyGroup mStudyData;
   private PatientGroup mPatientData;
   private ImageGroup mImageData;
   private InstanceGroup mInstanceData;
   private DeviceGroup mDeviceData;
   private PixelGroup mPixelData;

   private String mError;                      // Description of an error

   /**
    * Set to true if this class can read the Transfer Syntax encountered, which is generally uncompressed images. It is
    * false for compressed data.
    */
   private boolean mSyntaxSupported = false;

   /**
    * Load headers for various part of the image, [for debugging] provides public access to header so the parameters can
    * be read to the user.
    */
   public DranoRaDicomHeader() {
      mStudyData = new StudyGroup();
      mPatientData = new PatientGroup();
      mImageData = new ImageGroup();
      mInstanceData = new InstanceGroup();
      mDeviceData = new DeviceGroup();
   }

   /**
    * Load headers for various part of the image, [for debugging] provides public access to header so the parameters can
    * be read to the user.
    * 
    * @param ts Transfer Syntax used to encode the image data.
    */
   public DranoRaDicomHeader(TransferSyntax ts) {
      // This sets DranoRaDataElement's byte order to the syntax's through a static call. It is set
      // before the syntax checks, so it also happens for unsupported syntaxes.
      DranoRaDataElement.setBigEndian(ts.isBigEndian());
      // JPEG is tested before the general compressed case so that it gets its own message. In
      // either compressed case every group stays null, so getters and getValue must not be used
      // unless isTransferSyntaxSupported returns true.
      if(ts.isJPEGCompressed()) {
         mError = "Unsupported DICOM transfer syntax: JPEG Compressed";
      }
      else if(ts.isCompressed()) {
         mError = "Unsupported DICOM transfer syntax: " + ts.toString();
      }
      else {
         mStudyData = new StudyGroup();
         mPatientData = new PatientGroup();
         mImageData = new ImageGroup();
         mInstanceData = new InstanceGroup();
         mDeviceData = new DeviceGroup();
         mSyntaxSupported = true;
      }
   }

   /**
    * Read a header in from stream
    * 
    * @param in The InputStream
    * @param explicitVR A hint as to how the value representation is encoded.
    * @return true if the pixel data element was reached.
    * @throws IOException from {@link DataInputStream} and {@link DranoRaDataElement}
    */
   public boolean readHeaderStream(DataInputStream in, boolean explicitVR) throws IOException {
      boolean foundData = false;
      DebugUtils.println("DicomLog", "DicomHeader.read() in=" + in + ", implicitVR=" + explicitVR);

      // The pixel group is built fresh on each call, before any elements are read from the stream.
      mPixelData = new PixelGroup(in);

      DranoRaDataElement elem;
      while(!foundData) {
         elem = new DranoRaDataElement(in, explicitVR);
         int currGroup = elem.groupNumber();
         DebugUtils.println("DicomLog", "     elem=" + elem + ", foundData=" + foundData + ",currGroup=" + currGroup
               + ",currEntry=" + elem.elementNumber());

         // Time to get the meaning of this piece of data
         DranoRaDictionaryEntry entry = DranoRaDicomImageSource.DATA_DICT.get(currGroup, elem.elementNumber());
         // An unknown element in a group other than 0 is skipped and the loop goes on. An unknown
         // group 0 element ends the read, and the method then returns false.
         if(entry == null) { // unknown elements are skipped, an unknown group 0 element ends the read
            if(elem.groupNumber() != 0) {
               elem.skipField(in, explicitVR);
               DebugUtils.println("DicomLog", "     entry=null, skipping");

               continue;
            }
            break;
         }
         else {
            // Any element in group 0x7fe0 at 0x0010 or above counts as pixel data. Its value is
            // not read here; it is handed to the pixel group, and the loop stops with the stream
            // positioned at that data.
            foundData = ((currGroup == 0x7fe0) && (elem.elementNumber() >= 0x0010));
            DebugUtils.println("DicomLog", "DicomHeader.read(): " + elem + ", foundData=" + foundData);

            Value val = entry.getValue();
            // An element whose dictionary entry has no value representation is skipped and is not
            // sorted into any group.
            if(val == null) {
               System.err.println("DicomHeader.read() " + entry + " contains unknown value representation.");
               elem.skipField(in, explicitVR);
               continue;
            }
            else if(!foundData) {
               elem.readField(in, val);
            }
            else {
               mPixelData.addParam(elem, val);
               break;
            }

            // Groups that have no case here, including group 0002, are read and then dropped. The
            // 0x7fe0 case can only be reached for elements below 0x0010.
            switch(currGroup) {
               case 0x0008:
                  mStudyData.addParam(elem);
                  break;
               case 0x0010:
                  mPatientData.addParam(elem);
                  break;
               case 0x0018:
                  mDeviceData.addParam(elem);
                  break;
               case 0x0020:
                  mInstanceData.addParam(elem);
                  break;
               case 0x0028:
                  mImageData.addParam(elem);
                  break;
               case 0x7fe0:
                  mPixelData.addParam(elem, val);
                  break;
            }
         }
      }
      return foundData;
   }

   /**
    * get a specific value from the header structure
    * 
    * @param group DICOM group (Patient, Study etc)
    * @param entry header entry number
    */
   public String getValue(int group, int entry) {
      // An unlisted group returns an empty string. Groups 0x0028 and 0x7fe0 are not served here
      // and have to be read through getImage and getPixel.
      String returnValue = "";
      switch(group) {
         case 0x0008:
            returnValue = mStudyData.getValue(entry);
            break;
         case 0x0010:
            returnValue = mPatientData.getValue(entry);
            break;
         case 0x0018:
            returnValue = mDeviceData.getValue(entry);
            break;
         case 0x0020:
            returnValue = mInstanceData.getValue(entry);
            break;
      }
      return returnValue;
   }

   public StudyGroup getStudy() {
      return mStudyData;
   }

   public PatientGroup getPatient() {
      return mPatientData;
   }

   public ImageGroup getImage() {
      return mImageData;
   }

   public InstanceGroup getInstance() {
      return mInstanceData;
   }

   public DeviceGroup getDevice() {
      return mDeviceData;
   }

   public PixelGroup getPixel() {
      return mPixelData;
   }

   /**
    * Assuming that the transfer syntax was not supported (see {@link #isTransferSyntaxSupported()}), this returns a
    * message indicating why (i.e. the name of the unsupported format).
    * 
    * @return A description of an unsupported transfer syntax.
    */
   public String getError() {
      return mError;
   }

   /**
    * Can the image data be parsed using this class's header class? If this returns false, callers should instantiate a
    * class to parse compressed formats.
    * 
    * @return true if this class can parse the image data encountered.
    */
   public boolean isTransferSyntaxSupported() {
      return mSyntaxSupported;
   }

}
