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
        // Only these class IDs carry the key as a simple object. BODY_AREA_TYPE_OLD_ARC is skipped as a known
        // object and every other ID as a generic one, so in those cases mKey stays null.
        switch (restore.getClassID())
        {
            case PROCEDURE_TYPE_OLD_VALUE_ARC:
            case BODY_AREA_VALUE_OLD_ARC:
            case LIFE_STAGE_OLD_VALUE_ARC:
                mKey = (String)restore.readSimpleObject();
                break;

            case BODY_AREA_TYPE_OLD_ARC:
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
