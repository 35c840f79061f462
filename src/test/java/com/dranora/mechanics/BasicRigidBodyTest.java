package com.dranora.mechanics;

import static org.junit.Assert.*;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.OrthoArchiveStream;
import com.dranora.ortho.archive.OrthoRestoreStream;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BasicRigidBodyTest {

    /** Stands for the part of a session that holds a body, as a hinge holds its two. */
    static class Holder implements Archivable {
        BasicRigidBody mBody;
        public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException { save.writeComplexObject(this, 1); }
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException { mBody.saveObjectArchive(save, 2); }
        public void restoreObjectArchive(ObjectRestoreStream restore) throws IOException, ClassNotFoundException { restore.readComplexObject(this); }
        public void restoreObjectArchiveData(ObjectRestoreStream restore) throws IOException, ClassNotFoundException {
            if (restore.getClassID() == 2) {
                mBody = new BasicRigidBody();
                mBody.restoreObjectArchive(restore);
            }
        }
        public void restoreToAction(Object o) { }
    }

    /** A body saved with named points comes back with those points. */
    @Test
    public void namedPointsSurviveArchive() throws Exception {
        Holder holder = new Holder();
        holder.mBody = new BasicRigidBody();
        holder.mBody.setLocation("Knee", new Point2D.Double(3, 4));
        holder.mBody.setLocation("Ankle", new Point2D.Double(-2, 10));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OrthoArchiveStream out = new OrthoArchiveStream(bytes);
        holder.saveObjectArchive(out);
        out.close();

        Holder back = new Holder();
        back.restoreObjectArchive(new OrthoRestoreStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(new Point2D.Double(3, 4), back.mBody.getLocation("Knee", new Point2D.Double()));
        assertEquals(new Point2D.Double(-2, 10), back.mBody.getLocation("Ankle", new Point2D.Double()));
    }
}
