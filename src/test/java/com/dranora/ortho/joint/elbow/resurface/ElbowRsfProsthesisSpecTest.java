package com.dranora.ortho.joint.elbow.resurface;

import static org.junit.Assert.*;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.OrthoArchiveStream;
import com.dranora.ortho.archive.OrthoRestoreStream;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.series.Series;
import com.dranora.templatedb.TemplateDrawing;
import com.dranora.templatedb.TemplateLibRecord;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ElbowRsfProsthesisSpecTest {

    public static class Spec extends ElbowRsfProsthesisSpec {
    }

    public static class Record extends ElbowRsfDBRecord {
        public Record(int componentID, TemplateLibRecord rec) { super(componentID, rec); }
        public Record() { }
        protected ElbowRsfProsthesisSpec makeProsthesisSpec() { return new Spec(); }
    }

    /** Stands for the session part that holds a template's record, as ProductHeader holds its items. */
    static class Holder implements Archivable {
        Object mRecord;
        public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException { save.writeComplexObject(this, 1); }
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException { ((Archivable) mRecord).saveObjectArchive(save); }
        public void restoreObjectArchive(ObjectRestoreStream restore) throws IOException, ClassNotFoundException { restore.readComplexObject(this); }
        public void restoreObjectArchiveData(ObjectRestoreStream restore) throws IOException, ClassNotFoundException {
            if (restore.getClassID() != 1) mRecord = restore.makeRestoreObject();
        }
        public void restoreToAction(Object o) { }
    }

    /** The library's values (codes, "mmOffset" in mm, body mate points) survive a record's archive. */
    @Test
    public void libraryValuesSurviveArchive() throws Exception {
        TemplateLibRecord libRec = new TemplateLibRecord();
        libRec.setOutline(new TemplateDrawing(new GeneralPath(new Rectangle(0, 0, 10, 20))));
        Record record = new Record(310, libRec);
        ElbowRsfProsthesisSpec spec = (ElbowRsfProsthesisSpec) record.getProsthesisSpec();
        spec.setField(2650, 120);
        spec.setField(2669, 7);
        spec.setFieldMeasure("2.5", 2670);
        spec.setFieldMeasure("-1.2", 2671);
        spec.setProximalHeadMatePoint(new MPoint(-3.0, 4.5));
        spec.setDistalHeadMatePoint(new MPoint(1.0, -2.0));
        assertEquals(25, spec.getFieldMeasure(2670));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OrthoArchiveStream out = new OrthoArchiveStream(bytes);
        Holder holder = new Holder();
        holder.mRecord = record;
        Series.setCurrentSeries(new Series());
        try {
            holder.saveObjectArchive(out);
        } finally {
            Series.setCurrentSeries(null);
        }
        out.close();
        Holder restored = new Holder();
        restored.restoreObjectArchive(new OrthoRestoreStream(new ByteArrayInputStream(bytes.toByteArray())));
        ElbowRsfProsthesisSpec back = (ElbowRsfProsthesisSpec) ((Record) restored.mRecord).getProsthesisSpec();

        assertEquals(spec, back);
        assertEquals(120, back.getField(2650));
        assertEquals(-32159, back.getField(2655));
        assertEquals(7, back.getField(2669));
        assertEquals(25, back.getFieldMeasure(2670));
        assertEquals(-12, back.getFieldMeasure(2671));
        assertEquals(-3.0, back.getProximalHeadMatePoint().x, 0);
        assertEquals(-2.0, back.getDistalHeadMatePoint().y, 0);
    }

    @Test
    public void unknownFieldsAreRefused() {
        Spec spec = new Spec();
        assertEquals(-32159, spec.getFieldMeasure(2650));
        try { spec.getField(2670); fail(); } catch (IllegalArgumentException expected) { }
        try { spec.setField(2649, 1); fail(); } catch (IllegalArgumentException expected) { }
        try { spec.setFieldMeasure(1f, 2669); fail(); } catch (IllegalArgumentException expected) { }
        try { spec.setFieldMeasure("x", 2670); fail(); } catch (IllegalArgumentException expected) { }
    }
}
