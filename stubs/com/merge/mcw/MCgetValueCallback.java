// Stand-in for com.merge.mcw.MCgetValueCallback (the Merge DICOM toolkit, reading only): takes an
// attribute's value chunk by chunk from MCdataSet.getValueToMethod.
package com.merge.mcw;

public interface MCgetValueCallback {
    void receiveData(MCattributeSet attributeSet, MCtag tag, MCdata data, boolean isFirst)
        throws MCcallbackCannotComplyException;
}
