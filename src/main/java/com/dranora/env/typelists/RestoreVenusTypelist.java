package com.dranora.env.typelists;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * This type is only for reading an older typelist record. It extracts the key string and refuses
 * to be written back.
 */
public class RestoreVenusTypelist implements Archivable {

    private String mKey;


    public RestoreVenusTypelist() {
    }

    public String getKey() {
        return mKey;
    }


    /**
     * Both save paths throw, so a restored instance must be converted to a current typelist before
     * anything is archived again.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        throw new IOException("OldTypeList must not be archived");
    }

    public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException {
        throw new IOException("OldTypeList must not be archived");
    }

    public void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        restore.readComplexObject(this);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Only these class IDs carry the key as a simple object. 11102 is skipped as a known
        // object and every other ID as a generic one, so in those cases mKey stays null.
        switch (restore.getClassID())
        {
            case 11031:
            case 11101:
            case 11201:
                mKey = (String)restore.readSimpleObject();
                break;

            case 11102:
                restore.skipKnownObject();
                break;
            
            default:
                restore.skipObject();
                break;
        }
    }

    /**
     * This is left empty on purpose: callers read the result through getKey.
     */
    public void restoreToAction(Object obj)
    {
        /* currently, we do nothing here */
    }
}
