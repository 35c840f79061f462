package com.dranora.examstorage;

import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;

/**
 * Get to the data set without knowing which type.
 */
public interface ImageDataSet {

   /**
    * @return the underlying data set object of the native API
    */
   Object getNativeSet();

   /** Get rid of the image data. */
   void cleanup();

   /** @return The PatientName field of the PatientModule. */
   PersonName getPatientName();

   /** @return The Patient's Birthdate field of the PatientModule. */
   InterpretedDate getPatientDOB();
}
