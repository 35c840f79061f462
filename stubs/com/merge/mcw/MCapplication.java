// Stand-in for com.merge.mcw.MCapplication (the Merge DICOM toolkit, reading only): a registered
// application, made by MC.mcRegisterApplication.
package com.merge.mcw;

public class MCapplication {
    final String mTitle;

    MCapplication(String title) {
        mTitle = title;
    }
}
