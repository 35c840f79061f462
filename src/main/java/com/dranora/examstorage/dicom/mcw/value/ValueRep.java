/*
 * Creates value objects by reflection from a value representation code: the code's string form is
 * joined to this package name and the suffix "Value", and that class is loaded and built through
 * its no-argument constructor. An instance can also hold one code plus a flag for a long length
 * field, and build a value for its own code.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCvr;

public class ValueRep {

    private static final String VALUE_CLASS_LOCATION = "com.dranora.examstorage.dicom.mcw.value";
    
    private boolean mBig;
    private MCvr mValueType;

    public boolean hasBigLength() {
        return mBig;
    }

    public Value makeValue() {
        return makeValue(mValueType);
    }

    /**
     * Any failure to load or construct the class becomes an IllegalStateException naming the
     * class; a null code is appended as "null", giving a class name ending in "nullValue".
     */
    public static Value makeValue(MCvr valueRepresentation) {

        Value mValClass = null;
        Class valClass;

        try {

            StringBuffer valueName = new StringBuffer();

            valueName.append(VALUE_CLASS_LOCATION);
            valueName.append(".");
            valueName.append(valueRepresentation);
            valueName.append("Value");

            valClass = Class.forName(valueName.toString());
            mValClass = (Value)valClass.newInstance();


        } catch (IllegalAccessException ex) {
            throw (new IllegalStateException("value representation class ("
                    + valueRepresentation + "Value) illegal access error"));
        } catch (InstantiationException ex) {
            throw (new IllegalStateException("value representation class ("
                    + valueRepresentation + "Value) instantiation error"));
        } catch (ClassNotFoundException ex) {
            throw (new IllegalStateException("value representation class ("
                    + valueRepresentation + "Value) not found"));
        }


        return (mValClass);
    }

    public void setValueType(MCvr type) {
        mValueType = type;
    }

    public MCvr getValueType() {
        return(mValueType);
    }

    protected void setBigLength(boolean big) {
        mBig = big;
    }

}
