package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.TextNoteFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

import javax.swing.JComponent;

public class AnnotationText extends DisplayListItem implements IncrementallyCreatable
{
    /** Local resource bundle. */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.overlay.ResBundle");
    /** The single handle which positions the text. */
    public static final int POINT_1 = 0;
    public static final int HANDLE_COUNT = 1;

    //-- State memorised during use --
    /** Tool tip displayed for this figure. */
    protected String mToolTipText;
    /** Actual text for content. */
    protected String mContent;

    /** Set while a drag is in progress. */
    protected transient boolean mDoingDrag = false;

    /** Used to display the text note. */
    protected transient TextNoteFigure mFigure;

    /**
     * Creates a new vector overlay with some associated text.
     * @param pad The drawing environment.
     * @param start The start point of the text.
     */
    public AnnotationText(DrawingEnvironment pad, DPoint start)
    {
        this(pad, start, null);
    }

    /**
     * Creates a new vector overlay with some text.
     * @param pad The drawing environment.
     * @param start The start point of the text.
     * @param toolTip Text for a tooltip displayed on the overlay.
     */
    public AnnotationText(DrawingEnvironment pad, DPoint start, String toolTip)
    {
        super(pad);
        mToolTipText = toolTip;

        //--Create the start handle at the passed point--
        mHandles = new Handle[HANDLE_COUNT];
        mHandles[POINT_1] = new Handle(pad, start);

        //--Set up the figure we are using to show the text--
        mFigure = new TextNoteFigure(0, toolTip);
        mFigureList.addFigure(mFigure);

        //-- Listen to presses on the figure --
        mFigure.addMouseListener(new TextDialog(this));
    }

    /**
     * Creates a new vector overlay with some text.
     * @param pad The drawing environment.
     * @param start The start point of the text.
     */
    public AnnotationText(DrawingEnvironment pad, UPoint start)
    {
        this(pad, start, null);
    }

    /**
     * Creates a new vector overlay with some text.
     * @param pad The drawing environment.
     * @param start The start point of the text.
     * @param toolTip Text for a tooltip displayed on the overlay.
     */
    public AnnotationText(DrawingEnvironment pad, UPoint start, String toolTip)
    {
        super(pad);
        mToolTipText = toolTip;

        //--Create the start handle at the passed point--
        mHandles = new Handle[HANDLE_COUNT];
        // Like the DPoint constructor, this one adds a click listener to the figure, so clicks
        // on the text reach handleClick.
        mHandles[POINT_1] = new Handle(pad, start);

        //--Set up the figure we are using to show the text--
        mFigure = new TextNoteFigure(0, toolTip);
        mFigureList.addFigure(mFigure);

        //-- Listen to presses on the figure --
        mFigure.addMouseListener(new TextDialog(this));
    }

    /**
     * Creates a new vector overlay with no properties or handles, presumably for use on a display list that
     * only restores this object.
     */
    public AnnotationText()
    {
        ToolProperties properties = new ToolProperties();
        setProperties(properties);
        // The label entry is added here so updateFromProperties and restoreToAction have one to
        // read and set.
        properties.addEntry(ToolProperties.LABEL, false);
    }
    //-- Incremental Creation --

    /**
     * Does nothing, drop out which tells the drawing pad to stop creating. (This can be called
     * from both the drawing pad and the Drawable).
     */
    public boolean firstIncrementalPoint(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        return false;
    }

    /**
     * Does nothing, stop incremental creation which tells the drawing pad to stop creating.
     */
    public boolean nextIncrementalPoint(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        return false;
    }

    /**
     * Not incrementally created, so just drop out.
     */
    public void stopIncrementalCreation(){}

    
    protected void setupProperties(){}

    protected void initialiseProperties(){}

    //-- Dragging and Property handling --

    /** Override to clear the drag flag. */
    protected void handleClick(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        int hit = hitHandle(hitX, hitY);
        // A click off the handle opens the item as a right-button click, but not while a drag is
        // ending; the drag flag is then cleared for the next click.
        if (hit == -1 && !mDoingDrag) super.handleClick(shiftDown, true, hitX, hitY);
        mDoingDrag = false;
    }

    /** Override to provides first step of drag operations. */
    public void startDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        mDoingDrag = true;
        super.startDrag(shiftDown, rightButton, hitX, hitY);
    }

    /** Override to provides last stage of drag operations. */
    public void endDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        mDoingDrag = false;
        // The superclass endDrag takes no right-button argument, so that flag is dropped.
        super.endDrag(shiftDown, hitX, hitY);
    }

    /** Update the displayed text from the label property. */
    public void updateFromProperties(Observable o, Object arg)
    {
        // Only the label property is read
    	
    	String inputValue = StringPropertyType.getValue(getProperties(), ToolProperties.LABEL);
        // A null or empty label is replaced by the default label from the resource bundle, so the
        // note never shows blank text from the properties.
        if(inputValue == null || inputValue.length() == 0){
            inputValue = mResBundle.getString("annotation_Default_Label");
        }
        setText(inputValue);
        setChanged();
    }


    //-- IO --

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        save.writeSimpleObject(mToolTipText, 10501);
        save.writeSimpleObject(mContent, 10502);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException
    {
        switch (restore.getClassID())
        {
            // The tags 10501 and 10502 must match those written in saveObjectArchiveData; other
            // tags go to the superclass.
            case 10501:
                mToolTipText = (String)restore.readSimpleObject();
                break;
            case 10502:
                mContent = (String)restore.readSimpleObject();
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }

    }

    public void restoreToAction(Object o)
    {
        super.restoreToAction(o);
        // The figure is rebuilt with the archived tool tip; a null mContent keeps the figure's own
        // text.
        mFigure = new TextNoteFigure(0, mToolTipText);

        //--Read text (if present) from the archive.--
        if (mContent != null) mFigure.setText(mContent);
        mFigureList.addFigure(mFigure);

        // Listen to presses on the figure again
        mFigure.addMouseListener(new TextDialog(this));
        
        // Restore text of annotation in the tool properties
        getProperties().setEntry(ToolProperties.LABEL, mContent, false);
    }

    public void addActionListener(ActionListener listener)
    {
        mFigure.addActionListener(listener);
    }

    /**
     * No measure is acquired for this overlay.
     */
    public double getMeasure()
    {
        return 0.0;
    }

    /**
     * Get this text overlay's text content. Text content cannot be null, if there is no text,
     * an empty string is returned.
     *
     * @return The current text content. Never null.
     */
    public String getText()
    {
        // A null content is reported as an empty string, so callers never see null.
        if (mContent == null) return "";
        return mContent;
    }

    /**
     * Set the text content.
     *
     * @param string The text content to display in this overlay.
     */
    public void setText(String string)
    {
        mContent = string;
        mFigure.setText(string);
    }

    protected Boundary updateBounds()
    {
        //--Find a bounding box based on the handle position.--
        DPoint p1 = mHandles[POINT_1].getDisplayPoint();

        int size = 9;
        Rectangle2D.Double rect = new Rectangle2D.Double(p1.x - 4.0,
                p1.y - 4.0, size, size);
        return new Boundary(rect);
    }
   
    private class TextDialog extends MouseAdapter{
    	
		AnnotationText mTextOverlay;
		
		public TextDialog(AnnotationText textOverlay){
			mTextOverlay = textOverlay;
		}
		
    	public void mousePressed(MouseEvent e){
    		Series series = Series.getCurrentSeries();
    		// Clicks are ignored on a read-only series; the figure's own location is passed as the
    		// hit point, so the hit test uses the figure position rather than where the pointer
    		// pressed.
    		if(!series.getReadOnly()){
    			Object src = e.getSource();
    			boolean shiftDown = e.isShiftDown();
    			boolean rightButton = false;
    			AnnotationText.this.handleClick(shiftDown, rightButton, ((JComponent)src).getLocation().x, ((JComponent)src).getLocation().y); 
    		}
    	}
    }
}
