package com.dranora.ortho.manufacturer;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.generic.PlainHip;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.util.Vector;

import org.junit.Test;

public class TemplateLibraryTest {

    /** What the product loader does after its licence wait, then the stem's size as the report shows it. */
    @Test
    public void libraryStemLoadsAndReportsItsSize() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, null);
        RemoteServices.initServices();
        ProductItem item = new ProductItem(RemoteServices.getTemplatesFolder().getChild("Plain Hip Stem.OVT", false), true);
        assertTrue(item.isVersionOK() && item.isProductAllowed());
        item.loadTemplate();
        item.getManufacturer().addProductItem(item);
        assertSame(item, ManufacturerList.getManufacturer("Generic").getFirstProduct());

        Product product = item.getProduct();
        assertEquals(1, product.getProsthesisList().size());
        MfrTemplateDBRecord stem = (MfrTemplateDBRecord) product.getTemplateDB().getPartList(1).get(0);
        Vector report = stem.getReport();
        assertEquals("12", ((ReportItem) report.get(0)).getValue());
        assertNotNull(stem.getDrawing().getOutlinePath());
    }

    /** A cup of one shell surface answers a query for that surface only, as stems do for theirs. */
    @Test
    public void cupMatchesItsShellSurfaceOnly() {
        PlainHip.Record cup = new PlainHip.Record(2, new TemplateLibRecord());
        ((HipProsthesisSpec) cup.getProsthesisSpec()).setField(2016, 1);
        HipProsthesisSpec query = new PlainHip.Spec();
        query.setField(2016, 2);
        assertFalse(cup.matches(query));
        query.setField(2016, 1);
        assertTrue(cup.matches(query));
    }
}
