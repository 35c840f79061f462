package com.dranora.ortho.manufacturer;

import static org.junit.Assert.*;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.OrthoArchiveStream;
import com.dranora.ortho.archive.OrthoRestoreStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class KneeProsthesisSpecTest {

    public static class Spec extends KneeProsthesisSpec {
    }

    /** Stands for the template record that holds a spec in a saved session. */
    static class Holder implements Archivable {
        KneeProsthesisSpec mSpec;
        public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException { save.writeComplexObject(this, 1); }
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException { mSpec.saveObjectArchive(save); }
        public void restoreObjectArchive(ObjectRestoreStream restore) throws IOException, ClassNotFoundException { restore.readComplexObject(this); }
        public void restoreObjectArchiveData(ObjectRestoreStream restore) throws IOException, ClassNotFoundException {
            if (restore.getClassID() == 6000201) {
                mSpec = new Spec();
                mSpec.restoreObjectArchive(restore);
            }
        }
        public void restoreToAction(Object o) { }
    }

    /** The femoral and tibial bearing thickness, code and measure, survive a spec's archive. */
    @Test
    public void bearingThicknessSurvivesArchive() throws Exception {
        Holder holder = new Holder();
        holder.mSpec = new Spec();
        holder.mSpec.setField(2303, 4);
        holder.mSpec.setField(2301, 2);
        holder.mSpec.setField(2308, 3);
        holder.mSpec.setFemThicknessMeasure(9);
        holder.mSpec.setTibThicknessMeasure(12);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OrthoArchiveStream out = new OrthoArchiveStream(bytes);
        holder.saveObjectArchive(out);
        out.close();

        Holder back = new Holder();
        back.restoreObjectArchive(new OrthoRestoreStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(holder.mSpec, back.mSpec);
        assertEquals(2, back.mSpec.getField(2301));
        assertEquals(3, back.mSpec.getField(2308));
        assertEquals(9, back.mSpec.getFieldMeasure(2301));
        assertEquals(12, back.mSpec.getFieldMeasure(2308));
    }
}
