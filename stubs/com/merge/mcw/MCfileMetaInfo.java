// Stand-in for com.merge.mcw.MCfileMetaInfo (the Merge DICOM toolkit, reading only): the group 2
// file meta information of a file read by MCmediaStorageService (values as in MCattributeSet).
package com.merge.mcw;

import com.pixelmed.dicom.AttributeList;

public class MCfileMetaInfo extends MCattributeSet {
    MCfileMetaInfo(AttributeList list) {
        super(list);
    }
}
