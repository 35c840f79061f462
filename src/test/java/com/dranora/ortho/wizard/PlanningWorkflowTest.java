package com.dranora.ortho.wizard;

import static org.junit.Assert.*;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.dicom.DialogDriver;
import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.ProgramStart;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.report.ReportItem;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.env.BasicWizardDB;
import com.dranora.ortho.env.WizardDB;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.overlay.IncrementallyCreatable;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.OpenXRayView;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.mechanics.BasicRigidBodyShape;
import com.dranora.mechanics.JointedTriangles;
import com.dranora.ortho.postop.CupAngleTool;
import com.dranora.ortho.postop.CupPositionWizard;
import com.dranora.ortho.postop.PostOpTools;
import com.dranora.ortho.postop.StemAngleTool;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.ortho.toolbar.tools.AngleTool;
import com.dranora.ortho.toolbar.tools.CircleMeterTool;
import com.dranora.ortho.toolbar.tools.CobbAngleTool;
import com.dranora.ortho.toolbar.tools.LineMeterTool;
import com.dranora.ortho.toolbar.tools.MultiAngleTool;
import com.dranora.ortho.toolbar.tools.ToolItem;
import com.dranora.templatedb.TemplateConstants;

import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The planning workflow on one 400x300 AP X-ray: exam, view, line-meter scaling, wizards, tools, post-op. */
public class PlanningWorkflowTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private File mDir;
    private Series mSeries;
    private TemplatingView mView;
    private ImageDrawPad mPad;
    private ScalingModel mScaling;

    @BeforeClass
    public static void startWorkstation() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        new Environment(null, 3);
        MainFrame.makeFrame("DranoRa");
    }

    @AfterClass
    public static void closeWorkstation() {
        MainFrame.disposeFrame();
    }

    @Before
    public void openExam() throws Exception {
        mDir = mTmp.getRoot();
        File exam = new File(mDir, "Smith_Hip");
        exam.mkdir();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY), "jpg", new File(exam, "ap.jpg"));
        ExaminationStorage storage = new ExaminationStorage(new RemoteResourceFile(exam));
        mSeries = new Series();
        mSeries.setStorage(storage);
        // the body figure's choice, as its listener stores it once the template loader has answered
        UserSelection body = new UserSelection(LifeStage.ADULT);
        ProsthesisSet set = mSeries.initialiseNewProsthesisSet(body);
        body.setProcedure(TemplatingActivity.TOTAL_HIP_REPLACEMENT);
        set.setProcedure(TemplatingActivity.TOTAL_HIP_REPLACEMENT);
        body.setProcedureLaterality(ProcedureLaterality.LEFT);
        body.setBodyArea(BodyArea.HIP);
        mSeries.startView(new XRay(storage.getImageDetails(0)));
        MainFrame.getFrame().setVisible(true);
        mView = mSeries.getCurrentView();
        mView.setCurrentXrayView(XrayView.AP);
        mPad = mView.getXRayFrame().getImagePad();
        mScaling = mView.getXRay().getScalingModel();
        while (mScaling.getAspectRatioX() == 0) {
            Thread.sleep(100);
        }
    }

    @After
    public void close() throws Exception {
        mSeries.endSeries(Series.KILL);
    }

    /** Pixel position of an image pixel (x right, y down). */
    private DPoint pixel(double x, double y) {
        return mPad.getScalingModel().transform(new UPoint(x / 400 * mScaling.getAspectRatioX(), mScaling.getAspectRatioY() * (1 - y / 300)));
    }

    /** A line meter 200 image pixels long, given as 50 mm in the scaling dialog. */
    private DisplayListItem scaleWithLineMeter() throws Exception {
        DPoint a = pixel(100, 150), b = pixel(300, 150);
        DisplayListItem meter = new LineMeterTool().getDisplayListItem(mPad, a, b, "meter");
        OpenXRayView.scale(mView, meter, b, "50");
        return meter;
    }

    /** Procedure chosen, X-ray and its view picked: the view opens on that X-ray with the procedure's wizards. */
    @Test(timeout = 60000)
    public void examSetUpOpensTheView() throws Exception {
        assertSame(mView, Environment.getCurrentView());
        assertEquals("ap.jpg", mView.getXRay().getFileName());
        assertEquals(XrayView.AP, mView.getCurrentXrayView());
        assertFalse(mView.isScaled());
        assertSame(TemplatingActivity.TOTAL_HIP_REPLACEMENT, ((ProsthesisSet) mSeries.getProsthesisSetList().iterator().next()).getUserSelection().getProcedure());
        List<Integer> offered = new java.util.ArrayList<Integer>();
        String thr = TemplatingActivity.TOTAL_HIP_REPLACEMENT.getI18NName();
        WizardDB wizards = BasicWizardDB.getWizardDB();
        for (int id = wizards.getFirstCommonWizardID(thr, XrayView.AP, TemplatingView.PLANNING_STAGE, BodyArea.HIP, LifeStage.ADULT); id != -1;
             id = wizards.getNextCommonWizardID(thr, XrayView.AP, TemplatingView.PLANNING_STAGE, BodyArea.HIP, LifeStage.ADULT))
            offered.add(id);
        assertTrue(offered.toString(), offered.contains(1) && !offered.contains(3)); // hip joint AP, not knee femoral AP
    }

    @Test(timeout = 60000)
    public void lineMeterScalesTheXRay() throws Exception {
        DisplayListItem meter = scaleWithLineMeter();
        assertEquals(ScalingModel.SCALED, mScaling.getCalibratedStatus());
        assertTrue(mView.isScaled());
        assertEquals(50.0, mScaling.usrToMm(meter.getMeasure()), 0.1);
        assertEquals(100.0, mScaling.usrToMm(mScaling.getAspectRatioX()), 1.0); // 400 px at 200 px per 50 mm
    }

    /** A second scaling dialog, on a line meter 100 pixels long, closed by its window: the scale stays. */
    @Test(timeout = 60000)
    public void closedScalingDialogKeepsTheScale() throws Exception {
        DisplayListItem meter = scaleWithLineMeter();
        mView.toScaling(); // back to the Scaling pane
        while (!mPad.getContentsPanel().getScalePanel().isShowing()) {
            Thread.sleep(100);
        }
        DPoint b = pixel(200, 100);
        DisplayListItem other = new LineMeterTool().getDisplayListItem(mPad, pixel(100, 100), b, "other");
        Thread answerer = OpenXRayView.answer(w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        try {
            mPad.getContentsPanel().getScalePanel().doubleClickedItem(other, (int) b.x, (int) b.y);
        } finally {
            answerer.interrupt();
        }
        assertEquals(50.0, mScaling.usrToMm(meter.getMeasure()), 0.1);
    }

    /** Hip joint AP and knee femoral AP wizards on the scaled view put their readings into the measurements. */
    @Test(timeout = 60000)
    public void hipAndKneeWizardsMeasure() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        Measurements m = mView.getMeasurements();

        ProsthesisWizard hip = addWizard(1);
        hip.updateMeasurements();
        double head = m.getMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY, MeasurementLaterality.LEFT, mView);
        assertTrue(head > 0);
        assertEquals(mScaling.usrToMm(Geometry.distance(hip.getPoint(11), hip.getPoint(5))), head, 1e-6);

        ProsthesisWizard knee = addWizard(3);
        knee.updateMeasurements();
        assertEquals(Geometry.angle(knee.getPoint(6), knee.getPoint(5)),
                     m.getMeasurement(MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY, MeasurementLaterality.LEFT, mView), 1e-9);
    }

    /** Hip joint AP and ML wizards: a right-button drag inside the head, Shift pressed midway, moves the head by the mouse's travel. */
    @Test(timeout = 60000)
    public void hipHeadRightDragWithShiftPressedMidwayMovesTheHead() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        for (int id : new int[] {1, 2}) {
            ProsthesisWizard hip = addWizard(id);
            int a = id == 1 ? 5 : 4, centre = id == 1 ? 9 : 7; // ACETABULUM_A, CENTER_ROTATION
            UPoint before = new UPoint(hip.getPoint(centre));
            DPoint from = mScaling.transform(Geometry.midPoint(before, hip.getPoint(a))); // inside the head
            int x = (int) from.x, y = (int) from.y;
            hip.startDrag(false, true, x, y);
            hip.continueDrag(true, x + 10, y + 5);
            hip.completeChange();
            hip.endDrag(true, x + 10, y + 5);
            hip.completeChange();
            UPoint start = mScaling.iTransform(x, y), moved = mScaling.iTransform(x + 10, y + 5);
            assertEquals(hip.toString(), before.x + moved.x - start.x, hip.getPoint(centre).x, 1e-9);
            assertEquals(hip.toString(), before.y + moved.y - start.y, hip.getPoint(centre).y, 1e-9);
        }
    }

    /** With a second body-figure choice whose procedure is not picked yet, the knee femoral lateral wizard still measures. */
    @Test(timeout = 60000)
    public void kneeLateralWizardMeasuresBeforeAProcedureIsPicked() throws Exception {
        mSeries.initialiseNewProsthesisSet(new UserSelection(LifeStage.ADULT));
        scaleWithLineMeter();
        mView.toMeasuring();
        ProsthesisWizard knee = addWizard(4);
        knee.updateMeasurements();
        assertTrue(mView.getMeasurements().isMeasured(MeasurementKey.FEMORAL_WIDTH_LAT_KEY, knee.getLaterality(), mView));
    }

    /** Dragging the knee osteotomy wizard's femoral head moves it by the mouse's travel. */
    @Test(timeout = 60000)
    public void kneeOsteotomyWizardHeadFollowsTheMouse() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        ProsthesisWizard wizard = addWizard(100);
        UPoint before = new UPoint(wizard.getPoint(0)); // on the head circle
        DPoint from = mScaling.transform(Geometry.midPoint(before, wizard.getPoint(12))); // inside it
        DPoint to = new DPoint(from.x + 15, from.y - 10);
        wizard.startDrag(false, false, (int) from.x, (int) from.y);
        wizard.continueDrag(false, (int) to.x, (int) to.y); // as the display list does on mouse drag and up
        wizard.completeChange();
        wizard.endDrag(false, (int) to.x, (int) to.y);
        wizard.completeChange();
        UPoint moved = mScaling.iTransform((int) to.x, (int) to.y), start = mScaling.iTransform((int) from.x, (int) from.y);
        assertEquals(before.x + moved.x - start.x, wizard.getPoint(0).x, 1e-9);
        assertEquals(before.y + moved.y - start.y, wizard.getPoint(0).y, 1e-9);
    }

    /** The knee osteotomy's cut femur (jointed triangles) carries its bone regions along a straight move of either end. */
    @Test(timeout = 60000)
    public void osteotomyCutBonesFollowAStraightMove() throws Exception {
        BasicRigidBodyShape distal = new BasicRigidBodyShape(new Point2D[] { new Point2D.Double(-20, 0), new Point2D.Double(20, 0), new Point2D.Double(0, 100) });
        BasicRigidBodyShape proximal = new BasicRigidBodyShape(new Point2D[] { new Point2D.Double(-20, 0), new Point2D.Double(20, 0), new Point2D.Double(0, -300) });
        Point2D medialCut = new Point2D.Double(20, 0);
        JointedTriangles femur = new JointedTriangles("FEM", new Point2D.Double(0, 100), medialCut, new Point2D.Double(0, -300), medialCut,
                                                      new Point2D.Double(-20, 0), distal, proximal);
        Point2D knee = femur.getActiveEnd(), head = femur.getPassiveEnd();
        femur.translateEndU(knee.getX(), knee.getY() + 30); // the knee straight down
        assertEquals(30.0, distal.getBounds2D().getY(), 1e-6);
        femur.translateEndV(head.getX() + 10, head.getY()); // the head straight across
        assertEquals(-10.0, proximal.getBounds2D().getX(), 1e-6);
    }

    /** A session saved once the knee osteotomy wizard's knee is moved in its reduction phase reopens with the knee there, and the knee moves on. */
    @Test(timeout = 60000)
    public void sessionWithReducedKneeOsteotomyReopens() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        ProsthesisWizard wizard = addWizard(100);
        wizard.getProperties().setEntry(WizardProperties.ENTRY_KEY_PHASE, "true"); // its Phase property, as the properties dialog sets it
        DPoint knee = wizard.getHandles()[5].getDisplayPoint(); // the knee centre, shown in the reduction phase
        drag(wizard, 5, new DPoint(knee.x + 12, knee.y + 4)); // moves the cut bones
        UPoint moved = new UPoint(wizard.getPoint(5));
        ProgramStart.templatesLoaded();
        mSeries.edit(); // the exam's editors, as Open builds them after its lease gate
        mSeries.endSeries(Series.SAVE); // as the Save action does after its lease gate
        ExaminationStorage saved = new ExaminationStorage(new RemoteResourceFile(new File(mDir, "Smith_Hip")));
        saved.restoreArchive(); // as Open does after its lease gate
        mSeries = saved.getExamination();
        ProsthesisWizard back = (ProsthesisWizard) mSeries.getCurrentView().getWizardIterator().next();
        assertEquals(moved.x, back.getPoint(5).x, 1e-9);
        assertEquals(moved.y, back.getPoint(5).y, 1e-9);
        knee = back.getHandles()[5].getDisplayPoint();
        drag(back, 5, new DPoint(knee.x - 6, knee.y + 4)); // the restored cut bones move on
        assertNotEquals(moved.x, back.getPoint(5).x, 1e-6);
    }

    /** A hip joint wizard in a reopened session moves over to the other hip when the X-ray's side is set to right. */
    @Test(timeout = 60000)
    public void reopenedHipWizardFollowsTheXRaySide() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        addWizard(1);
        ProgramStart.templatesLoaded();
        mSeries.edit(); // the exam's editors, as Open builds them after its lease gate
        mSeries.endSeries(Series.SAVE); // as the Save action does after its lease gate
        ExaminationStorage saved = new ExaminationStorage(new RemoteResourceFile(new File(mDir, "Smith_Hip")));
        saved.restoreArchive(); // as Open does after its lease gate
        mSeries = saved.getExamination();
        TemplatingView view = mSeries.getCurrentView();
        ProsthesisWizard back = (ProsthesisWizard) view.getWizardIterator().next();
        double middle = mScaling.getAspectRatioX() / 2, before = back.getPoint(0).x - middle;
        view.setTemplateLaterality(TemplateConstants.RIGHT_TEXT); // the side tool's Right
        assertTrue(before * (back.getPoint(0).x - middle) < 0); // now on the other half of the X-ray
    }

    /** A bone leaning left and bent to the right: the osteotomy wedge's apex is on the inside (right) of the bend. */
    @Test(timeout = 60000)
    public void osteotomyWedgeApexOnTheInsideOfTheBend() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        ProsthesisWizard wizard = addWizard(31); // the osteotomy wizard
        double[] along = {-110, -10, 10, 110}; // distal and proximal ends of part A, then of part B, from the bend at (200,150)
        double[] angle = {110, 110, 80, 80};    // part A 110 degrees, part B 80 degrees
        for (int end = 0; end < 4; end++) {
            double a = Math.toRadians(angle[end]), x = 200 + along[end] * Math.cos(a), y = 150 - along[end] * Math.sin(a);
            drag(wizard, 2 * end, pixel(x + 8 * Math.sin(a), y + 8 * Math.cos(a)));
            drag(wizard, 2 * end + 1, pixel(x - 8 * Math.sin(a), y - 8 * Math.cos(a)));
        }
        assertTrue(wizard.getPoint(8).x > wizard.getPoint(14).x); // wedge apex right of the axes' crossing
    }

    /** The unicondylar knee femoral lateral wizard's posterior condyle point, dragged off its line, stays on the line along the shaft through the condyle point. */
    @Test(timeout = 60000)
    public void uniKneePosteriorCondyleDragStaysOnItsLine() throws Exception {
        scaleWithLineMeter();
        mView.toMeasuring();
        UniKneeFemoralLatWizard knee = (UniKneeFemoralLatWizard) addWizard(16);
        double axis = knee.getFemoralAxisAngle();
        DPoint from = knee.getHandles()[5].getDisplayPoint();
        DPoint to = mScaling.transform(Geometry.getPolarPoint(knee.getPoint(5), axis + Math.PI / 2, mScaling.getAspectRatioX() / 20)); // 20 pixels across the line
        knee.startDrag(false, false, (int) from.x, (int) from.y, 5);
        knee.continueDrag(false, (int) to.x, (int) to.y); // as the display list does on mouse drag
        knee.completeChange();
        assertEquals(0.0, Math.sin(Geometry.angle(knee.getPoint(4), knee.getPoint(5)) - axis), 1e-6);
    }

    private ProsthesisWizard addWizard(int id) {
        ProsthesisWizard wizard = BasicWizardDB.getWizardDB().getCommonWizard(mView, TemplatingView.PLANNING_STAGE, id, mPad, MeasurementLaterality.LEFT);
        mView.addWizard(wizard);
        mPad.addWizard(wizard);
        return wizard;
    }

    /** Circle meter, angle and Cobb angle drawn on the scaled view; a tool's default label edited as the properties dialog does. */
    @Test(timeout = 60000)
    public void drawingToolsMeasureAndPropertiesEdit() throws Exception {
        scaleWithLineMeter(); // 4 pixels a millimetre

        DisplayListItem circle = new CircleMeterTool().getDisplayListItem(mPad, pixel(150, 150), pixel(250, 150), "circle");
        drag(circle, 2, pixel(200, 100)); // third point on a circle of 100 pixels across
        assertEquals(25.0, mScaling.usrToMm(circle.getMeasure()), 0.3);

        DisplayListItem angle = new AngleTool().getDisplayListItem(mPad, pixel(300, 150), pixel(200, 150), "angle");
        drag(angle, 2, pixel(200, 50));
        Handle[] h = angle.getHandles();
        assertEquals(90.0, Math.toDegrees(Geometry.angle(h[0].getUserPoint(), h[1].getUserPoint(), h[2].getUserPoint())), 1.0);

        DisplayListItem cobb = new CobbAngleTool().getDisplayListItem(mPad, pixel(100, 100), pixel(300, 100), "cobb");
        drag(cobb, 2, pixel(100, 200));
        drag(cobb, 3, pixel(300, 200 - 200 * Math.tan(Math.toRadians(30))));
        assertEquals(30.0, cobb.getMeasure(), 1.0);

        ItemProperties lineMeter = ToolBarSystem.getTool(ToolItem.LINE_METER_TOOL);
        String label = StringPropertyType.getValue(lineMeter, ToolProperties.LABEL);
        try {
            assertTrue(lineMeter.setEntry(ToolProperties.LABEL, "Femur"));
            assertEquals("Femur", OVPreferences.getToolProperties(lineMeter.getName()).get(ToolProperties.LABEL.getI18NName()));
        } finally {
            lineMeter.setEntry(ToolProperties.LABEL, label == null ? "" : label);
        }
    }

    /**
     * The post-op cup tools (cup angle, cup position) report the cup angle they draw: the cup
     * 40 degrees to the transischial line gives 40, not its supplement.
     */
    @Test(timeout = 60000)
    public void postOpCupToolsReportTheDrawnCupAngle() throws Exception {
        scaleWithLineMeter();
        mView.toPostOp();
        double c = Math.cos(Math.toRadians(40)), s = Math.sin(Math.toRadians(40));
        ProsthesisWizard[] tools = {new CupAngleTool(mView, mPad, 1000, MeasurementLaterality.LEFT),
                                    new CupPositionWizard(mView, mPad, 1010, MeasurementLaterality.LEFT)};
        for (ProsthesisWizard tool : tools) {
            mView.addWizard(tool);
            mPad.addOverlay(4, tool);
            drag(tool, CupAngleTool.LINE_A, pixel(50, 250));
            drag(tool, CupAngleTool.LINE_B, pixel(350, 250));
            drag(tool, CupAngleTool.CUP_A, pixel(100 + 150 * c, 250 - 150 * s));
            drag(tool, CupAngleTool.CUP_B, pixel(100 + 250 * c, 250 - 250 * s));
            tool.updateMeasurements();
            assertEquals(tool.toString(), 40.0, mView.getMeasurements().getMeasurement(MeasurementKey.POST_CUP_ANGLE, MeasurementLaterality.LEFT, mView), 1.0);
        }
    }

    /** The Morscher cup wear tool records the implanted femoral head's diameter from its head circle. */
    @Test(timeout = 60000)
    public void morscherCupWearToolRecordsTheHeadDiameter() throws Exception {
        scaleWithLineMeter(); // 4 pixels a millimetre
        mView.toPostOp();
        ProsthesisWizard wear = addWizard(1013);
        drag(wear, 0, pixel(175, 150)); // three points of a head 50 pixels across
        drag(wear, 1, pixel(200, 125));
        drag(wear, 2, pixel(225, 150));
        wear.updateMeasurements();
        assertEquals(12.5, mView.getMeasurements().getMeasurement(MeasurementKey.POST_HEAD_DIAMETER, MeasurementLaterality.LEFT, mView), 0.3);
    }

    /** A multi-angle of three lines; a click on its end point removes that point, the last joint becoming the end. */
    @Test(timeout = 60000)
    public void multiAngleEndPointClickedAway() throws Exception {
        scaleWithLineMeter();
        DPoint[] clicks = {pixel(50, 250), pixel(100, 200), pixel(150, 150), pixel(250, 250), pixel(350, 150)};
        DisplayListItem multi = new MultiAngleTool().getDisplayListItem(mPad, clicks[0], clicks[0], "multi");
        // as the display list creates it: press, drag, release, then a click for each further point
        multi.startCreate(false, (int) clicks[0].x, (int) clicks[0].y);
        multi.continueCreate(false, (int) clicks[1].x, (int) clicks[1].y);
        ((IncrementallyCreatable) multi).firstIncrementalPoint(false, false, (int) clicks[1].x, (int) clicks[1].y);
        for (int i = 2; i < clicks.length; i++)
            ((IncrementallyCreatable) multi).nextIncrementalPoint(false, false, (int) clicks[i].x, (int) clicks[i].y);
        multi.completeChange();
        Handle[] h = multi.getHandles();
        assertEquals(6, h.length);
        UPoint lastJoint = new UPoint(h[3].getUserPoint());
        DPoint end = h[5].getDisplayPoint();
        multi.startDrag(false, false, (int) end.x, (int) end.y);
        multi.click(false, false, (int) end.x, (int) end.y);
        h = multi.getHandles();
        assertEquals(4, h.length);
        assertEquals(lastJoint, h[3].getUserPoint());
    }

    /** Drags a handle of an item to a point, as the display list does with the mouse. */
    private static void drag(DisplayListItem item, int handle, DPoint to) {
        DPoint from = item.getHandles()[handle].getDisplayPoint();
        item.startDrag(false, false, (int) from.x, (int) from.y, handle);
        item.continueDrag(false, (int) to.x, (int) to.y);
        item.completeChange();
        item.endDrag(false, (int) to.x, (int) to.y);
        item.completeChange();
    }

    /**
     * A post-op tool (stem angle) measures on the scaled view; "Export post-op measurements" writes its table.
     * Post-op is a feature the licence grants (the std build excludes it), so the tool is made as
     * PostOpTools.getPostOpTool makes it once that check has passed.
     */
    @Test(timeout = 60000)
    public void postOpToolMeasuresAndExports() throws Exception {
        scaleWithLineMeter();
        mView.toPostOp();
        assertNull(PostOpTools.getPostOpTools().getPostOpTool(mView, "", 1002, MeasurementLaterality.LEFT, mPad));
        ProsthesisWizard stemAngle = new StemAngleTool(mView, mPad, 1002, MeasurementLaterality.LEFT);
        mView.addWizard(stemAngle);
        mPad.addOverlay(4, stemAngle);
        stemAngle.updateMeasurements();
        assertTrue(mView.getMeasurements().isMeasured(MeasurementKey.POST_STEM_ANGLE_AP_ANGLE, stemAngle.getLaterality(), mView));

        final File table = new File(mDir, "postop.xls");
        Thread answerer = OpenXRayView.answer(w -> {
            JFileChooser chooser = DialogAnswerer.find(w, JFileChooser.class);
            if (chooser != null) {
                chooser.setSelectedFile(table);
                chooser.approveSelection();
            }
        });
        assertTrue(Environment.getAPI().getActions().getExportPostOpAction().doIt());
        answerer.interrupt();
        List<String> lines = Files.readAllLines(table.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("PatientID\tImageID\t"));
        assertEquals(lines.get(0).split("\t").length, lines.get(1).split("\t", -1).length);
    }

    /**
     * The library's stem and cup on the scaled view, as the body figure's listener adds the
     * preferred prostheses once the template loader is done; then the Templating panel, as its
     * "Align to wizards" builds it.
     */
    private void placeLibraryHip() throws Exception {
        scaleWithLineMeter();
        ProgramStart.templatesLoaded();
        ProsthesisSet set = (ProsthesisSet) mSeries.getProsthesisSetList().iterator().next();
        for (Object item : OVPreferences.getPreferredProsthesisListForProcedure(TemplatingActivity.TOTAL_HIP_REPLACEMENT.getI18NName()))
            set.addProsthesis(((ProsthesisItem) item).getProsthesis().getCopyAll());
        assertTrue(Environment.getActions().getToTemplatingAction().doIt());
    }

    /** The Templating panel has a panel for the stem and one for the cup; each one's Show draws its template, hidden until then. */
    @Test(timeout = 60000)
    public void libraryHipTemplatesShownOnTheXRay() throws Exception {
        placeLibraryHip();
        List<ProsthesisPanel> panels = DialogDriver.find(MainFrame.getFrame().getContentPane(), ProsthesisPanel.class);
        assertEquals(2, panels.size());
        for (ProsthesisPanel panel : panels) {
            ProsthesisTemplate template = template(mView, panel.getProsthesis());
            assertFalse(template.isVisible());
            ProgramStart.find(ProgramStart.find(panel, ProsthesisPanel.VisibleButton.class), AbstractButton.class).doClick();
            assertTrue(template.isVisible() && template.hasFigures());
        }
        String shown = placed(mView).toString();
        assertTrue(shown, shown.matches("\\[Plain Hip Cup .*Shell Size=52 .*, Plain Hip Stem .*Stem Size=12 .*"));
    }

    /** A session saved with the library's stem and cup placed, the cup moved, reopens with both at their places and sizes. */
    @Test(timeout = 60000)
    public void sessionWithLibraryHipReopens() throws Exception {
        placeLibraryHip();
        Prosthesis cup = (Prosthesis) ((ProsthesisSet) mSeries.getProsthesisSetList().iterator().next()).getProsthesisList().get(1);
        drag(template(mView, cup), ProsthesisTemplate.MOVEMENT_POINT_HANDLE, pixel(250, 200));
        Set<String> placed = placed(mView);
        mSeries.edit(); // the exam's editors, as Open builds them after its lease gate
        mSeries.endSeries(Series.SAVE); // as the Save action does after its lease gate
        ExaminationStorage saved = new ExaminationStorage(new RemoteResourceFile(new File(mDir, "Smith_Hip")));
        saved.restoreArchive(); // as Open does after its lease gate
        mSeries = saved.getExamination();
        assertEquals(placed, placed(mSeries.getCurrentView()));
    }

    private static List<ProsthesisTemplate> templates(TemplatingView view) {
        List<ProsthesisTemplate> templates = new ArrayList<ProsthesisTemplate>();
        for (java.util.Iterator i = view.getXRayFrame().getImagePad().getContentsPanel().getTemplatePanel().getDisplayList().iterator(); i.hasNext(); ) {
            Object item = i.next();
            if (item instanceof ProsthesisTemplate)
                templates.add((ProsthesisTemplate) item);
        }
        return templates;
    }

    private static ProsthesisTemplate template(TemplatingView view, Prosthesis prosthesis) {
        for (ProsthesisTemplate template : templates(view))
            if (template.getProsthesis() == prosthesis)
                return template;
        throw new AssertionError("no template of " + prosthesis);
    }

    /** Each template on the view: its product, its size from the report and where it is on the X-ray. */
    private static Set<String> placed(TemplatingView view) {
        Set<String> placed = new TreeSet<String>();
        for (ProsthesisTemplate template : templates(view)) {
            String report = "";
            for (Object line : template.getProsthesis().getReport())
                report += ((ReportItem) line).getLabel() + "=" + ((ReportItem) line).getValue() + " ";
            placed.add(template.getProsthesis().getProduct() + " " + report + "at " + template.getHandles()[0].getUserPoint());
        }
        return placed;
    }
}
