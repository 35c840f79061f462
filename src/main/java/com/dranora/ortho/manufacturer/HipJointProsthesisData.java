package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.geometry.UPoint;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * This class holds prosthesis data for a hip joint prosthesis.
 */
public class HipJointProsthesisData extends ProsthesisData {

    /**
     * The following keys uniquely identify data for a Hip Joint prostheses
     */
    public static final ProsthesisDataKey STEM_AXIS_ANGLE =
                                         new ProsthesisDataKey("StemAngle");
    public static final ProsthesisDataKey HEAD_TEMPLATE_LOC =
                                         new ProsthesisDataKey("HeadLoc");
    public static final ProsthesisDataKey CUP_TEMPLATE_LOC =
                                         new ProsthesisDataKey("CupLoc");
    public static final ProsthesisDataKey LEG_SHORTENING =
                                         new ProsthesisDataKey("Shortening");

    public HipJointProsthesisData(ProsthesisDataKey key) {
        super(key);
    }

    /**
     * Default constructor for the object archiving classes
     */
    public HipJointProsthesisData() {
        super();
    }

    /**
     * Sets the point value
     */
    public void setUPoint(UPoint p) {
        setValue(p);
    }

    /**
     * Gets the point value
     */
    public UPoint getUPoint() {
        return (UPoint)getValue();
    }

    /**
     * Special save method used only for saving the class data.
     */
    public void saveObjectArchive(ObjectArchiveStream save)
                                   throws IOException, ClassNotFoundException
    {
        // The whole object is written under class ID 5010100 as one complex object, and
        // restoreObjectArchive reads it back.
        save.writeComplexObject(this, 5010100);
    }

    /**
     * Saves a prosthesis data object in the object archive
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
                                  throws IOException, ClassNotFoundException {
        ProsthesisDataKey key = getKey();
        // Keys are compared by identity, so only these shared constants are saved; data with any
        // other key writes nothing.
        if (key == STEM_AXIS_ANGLE) {
            // Each key has its own class ID, and restoreObjectArchiveData uses that ID to restore
            // the key.
            save.writeDouble(getDoubleValue(), 5010101);
        } else if (key == HEAD_TEMPLATE_LOC) {
            save.writeComplexObject(getUPoint(), 5010102);
        } else if (key == CUP_TEMPLATE_LOC) {
            save.writeComplexObject(getUPoint(), 5010103);
        } else if (key == LEG_SHORTENING) {
            save.writeDouble(getDoubleValue(), 5010104);
        }
    }

    /**
     * Special restore method used only for restoring the class data.
     */
    public void restoreObjectArchive(ObjectRestoreStream restore)
                        throws OptionalDataException, ClassNotFoundException,
                               IOException
    {
        restore.readComplexObject(this);
    }

    /**
     * Restores the prosthesis data from the object archive.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
                        throws OptionalDataException, ClassNotFoundException,
                               IOException {

        // The class ID sets both the key and the value type: IDs 5010101 and 5010104 hold doubles,
        // 5010102 and 5010103 hold points.
        switch (restore.getClassID()) {

            case 5010101:
                setKey(STEM_AXIS_ANGLE);
                setDoubleValue(restore.readDouble());
                break;

            case 5010104:
                setKey(LEG_SHORTENING);
                setDoubleValue(restore.readDouble());
                break;

            case 5010102:
            {
                setKey(HEAD_TEMPLATE_LOC);
                // Each point is rebuilt as a new UPoint read from the stream, not shared with any
                // other data object.
                UPoint value = new UPoint();
                value.restoreObjectArchive(restore);
                setUPoint(value);
                break;
            }

            case 5010103:
            {
                setKey(CUP_TEMPLATE_LOC);
                UPoint value = new UPoint();
                value.restoreObjectArchive(restore);
                setUPoint(value);
                break;
            }

            default:
                // Unknown class IDs are skipped so the rest of the stream can still be read,
                // leaving the key and value unchanged.
                restore.skipObject();
                break;
        }
    }
}
