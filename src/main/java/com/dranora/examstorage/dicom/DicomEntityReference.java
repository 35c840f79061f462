/*
 * Pairs a DICOM SOP class UID and SOP instance UID with an arbitrary extra object; the getters
 * return the values as the constructor received them.
 */
package com.dranora.examstorage.dicom;

public class DicomEntityReference
{
  String mClass;
  String mInstance;
  Object mExtra;

  public DicomEntityReference(String SOPClass, String SOPInstance, Object extra)
  { mClass    = SOPClass;
    mInstance = SOPInstance;
    mExtra    = extra;
  }

  public final String getSOPClass()
  { return mClass;
  }

  public final String getSOPInstance()
  { return mInstance;
  }

  public final Object getExtra()
  { return mExtra;
  }
}
