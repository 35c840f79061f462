package com.dranora.ortho.orthopad;

import com.dranora.env.typelists.XrayView;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.keycheck.DoubleFieldAdapter;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.RadioSelector;
import com.dranora.ortho.overlay.AutoMarkerMeasure;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.MeasurementCircle;
import com.dranora.ortho.overlay.MeasurementLine;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.resources.ResourceLoader;
import com.dranora.templatedb.TemplateConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for scaling the image
 *
 */
public class ScalePanel extends VectorPanel
    implements TemplateConstants
{
    /**
     * Text and icon-path bundles; every user-visible string and dialog icon location in this panel
     * is looked up here by key.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle( "com.dranora.ortho.orthopad.ResBundle" );
    private static final OVResourceBundle mResImages = OVResourceBundle.getBundle( "com.dranora.ortho.orthopad.ResImages" );

    /**
     * Inclusive range, in millimetres, for the typed physical size: 10 and 1000 are accepted,
     * while 9.9 or 1000.1 show an error and reopen the dialog. Both bounds are also passed as
     * arguments into the error messages.
     */
    private static final int SMALLEST_SCALE_VALUE = 10;
    private static final int LARGEST_SCALE_VALUE = 1000;

    private static final int AP_BUTTON_INDEX = 0;
    private static final int ML_BUTTON_INDEX = 1;
    /**
     * Values stored in mScaleType by the Marker and Ruler buttons; doRescaleDialog chooses its
     * calibration branch from them.
     */
    private static final int MARKER_VALUE = 1;
    private static final int RULER_VALUE = 2;
    private static final int OPTIONS_COUNT = 2;

    /**
     * Positions of the dialog buttons in the array given to JOptionPane; the Marker button at
     * index 0 is also passed as the pane's initial value.
     */
    private static final int MARKER_BUTTON_INDEX = 0;
    private static final int RULER_BUTTON_INDEX = 1;
    private static final int HELP_BUTTON_INDEX = 2;
    private static final int CANCEL_BUTTON_INDEX = 3;
    private static final int BUTTONS_COUNT = 4;

    /**
     * Lengths below this are refused before any dialog opens: a measure of 0.004 only shows an
     * error, while 0.005 proceeds to the dialog.
     */
    private static final double MINIMUM_MARKER_SIZE_U = 0.005; // The smallest ruler/marker size in units
    //  that can be accepted.
    protected Vector mRescaleListenerList = new Vector<>();


    /**
     * Raw text of the size field, set only by the Marker or Ruler button and reset to null each
     * time the dialog opens, so null after the dialog closes means neither of those buttons was
     * pressed.
     */
    private String  mScaleValue = null;

    /**
     * Mode chosen by the last Marker or Ruler click; showScaleDialog does not reset it between
     * dialogs.
     */
    private int mScaleType;

    /**
     * Current modal scale dialog; the button listeners dispose it, which returns control to
     * showScaleDialog.
     */
    private JDialog mDlg;

    /**
     * Reused across dialogs, so its key listeners are stripped and replaced each time a dialog
     * opens.
     */
    private JTextField mScaleMeterField = new JTextField(20);

    /**
     * Recreated for each oversize confirmation and prefilled from the pad's current oversize text;
     * the Ruler branch reads it again after confirmation.
     */
    private JTextField mOversizeField;
    private RadioSelector mProjectionSelector;
    /**
     * Set only by the Cancel button, or by Escape, which clicks it; showScaleDialog returns this
     * value.
     */
    private boolean mCancelled;
    private JButton mMarkerBtn;
    private JButton mCancelBtn;
    private JCheckBox mSaveSize;

    // ---< Viewable observer members >---------------------------------------

    private ViewChangeObserver mViewChangeObserver;
    /**
     * View observed for projection changes; it stays null when the constructor got no view, and
     * then no observer is created either.
     */
    private TemplatingView     mView;

    // ---< Static members >--------------------------------------------------

    /* For displaying a double value as a String: */
    private static final NumberFormat LOCAL_NUMBER_FORMAT = NumberFormat.getInstance();


    /**
     * Constructor
     */
    public ScalePanel( DrawingEnvironment pad, TemplatingView view, boolean viewOnly )
    {
        super( pad, mResBundle.getString( "Position_this_meter" ), viewOnly );

        // Initialise the foreground display colour.
        setFgColor( OVPreferences.getScaleColor() );

        // Both entry points into doRescaleDialog, double-clicks and meter actions, depend on the
        // registrations made here.
        initialiseDisplayList();

        if( view != null )
        {
            mView = view;
            mViewChangeObserver = new ViewChangeObserver( this );
            view.addObserver( mViewChangeObserver );
        }
    }

    /**
     * Called from the constructor; the default action-listener registration is what routes
     * MeterDisplay activations to actionPerformed.
     */
    protected void initialiseDisplayList()
    {
        // Add this as mouse double-click listener for measurements.
        mDisplayList.addDoubleClickListener( this );

        // Add this as action listener for the meter display.
        mDisplayList.setDefaultActionListener( this, 101 );
    }

    /**
     * Double click listener
     */
    public void doubleClickedItem( DisplayListItem item, int hitX, int hitY )
    {
        // Resize the image to the scale set by the measurement.
        // Check item it is a measurement
        if( item instanceof MeasurementLine
            || item instanceof MeasurementCircle
            || item instanceof AutoMarkerMeasure )
        {
            String text = null;
            // getMeasure gives the length in the pad's user units. It is converted to millimetres
            // only for the prefilled text, and the raw user-unit value is what gets calibrated.
            // While the model is not SCALED the text stays null and the dialog falls back to the
            // default marker size.
            double uMeas = item.getMeasure();

            ScalingModel sm = mPad.getScalingModel();
            if( sm.getCalibratedStatus() == ScalingModel.SCALED )
            {
                double measMM = sm.usrToMm( uMeas );
                text = Measurements.formatValue( measMM,
                                                 1,
                                                 true );
            }

            doRescaleDialog( uMeas,
                             text,
                             hitX,
                             hitY );
        }
    }

    /**
     * Item clicked listener.
     * This method does the rescaling to the MeterDisplay instance.
     */
    public void actionPerformed( ActionEvent e )
    {
        // Only MeterDisplay sources are handled; any other action source is ignored.
        Object src = e.getSource();

        if( src instanceof MeterDisplay )
        {
            // Stop any further tool action.
            ToolBarSystem.resetTool();

            MeterDisplay meter = (MeterDisplay)src;
            String text = null;
            double uMeas = meter.getUnscaledLength();

            ScalingModel sm = mPad.getScalingModel();
            if( sm.getCalibratedStatus() == ScalingModel.SCALED )
            {
                double measMM = sm.usrToMm( uMeas );
                text = Measurements.formatValue( measMM,
                                                 1,
                                                 true );
            }

            // The meter's position is used as the hit point, placing the dialog beside the meter.
            doRescaleDialog( ((MeterDisplay)src).getUnscaledLength(),
                             text,
                             meter.getX(),
                             meter.getY() );
        }
    }

    /**
     * Adds a rescale event listener
     * @param listener the rescale event listener
     */
    public void addRescaleListener( RescaleListener listener )
    {
        // Vector allows duplicates, so a listener added twice is notified twice, and
        // removeRescaleListener drops only the first occurrence. Neither method may be called
        // after dispose, which sets the list to null.
        mRescaleListenerList.addElement( listener );
    }

    /**
     * Removes a rescale event listener
     * @param listener the rescale event listener
     */
    public void removeRescaleListener( RescaleListener listener )
    {
        mRescaleListenerList.removeElement( listener );
    }

    /**
     * Return the projection selector used for this dialog.
     */
    private RadioSelector getProjectionSelector()
    {
        // Returns null until the first dialog has been built and again after dispose;
        // ViewChangeObserver checks for that.
        return mProjectionSelector;
    }

    /**
     * Fires a rescaling event to the listeners.
     *
     * @param oversizeRatio
     */
    private void fireRescaleEvent( double oversizeRatio )
    {
        // Listeners are called in registration order, and each receives the same ratio.
        for( Enumeration<?> e = mRescaleListenerList.elements(); e.hasMoreElements(); )
        {
            RescaleListener l = (RescaleListener) e.nextElement();
            l.reScaleTo( oversizeRatio );
        }
    }

    /**
     * Notify the rescale listeners and update all measurements.
     */
    private void triggerRescale()
    {
        // Listeners are notified before the pad refreshes its measurements, and the ratio is read
        // from the scaling model after the dialog has changed it.
        fireRescaleEvent( mPad.getScalingModel().getOversizeRatio() );

        // We need to update all measurements to acknowledge the new size.
        mPad.updateAllMeasurements( null );
    }

    /**
     *  Show the dialog to do rescaling image.
     */
    private void doRescaleDialog( double measuredVal, String displayedLength,
                                  int hitX, int hitY )
    {
        // A near-zero measurement gets only an error message; no dialog is shown.
        if( measuredVal < MINIMUM_MARKER_SIZE_U )
        {
            MainFrame.getFrame().showErrorMessage( mResBundle.getString( "Measure_Too_Small" ) );
        }
        else
        {
            boolean OK = false;

            // Each pass shows the dialog once. The loop ends on cancel, a successful rescale, a
            // null size value or an unknown scale type. Every other path (error message,
            // unconfirmed oversize, parse failure) reopens the dialog, which is prefilled again
            // from displayedLength or the default size.
            while( !OK )
            {
                try
                {
                    boolean cancelled =
                        showScaleDialog( mResBundle.getString( "Please_enter_the_size" ),
                                         displayedLength,
                                         hitX, hitY );

                    if( !cancelled )
                    {
                        // While the current view's projection reads 0 the error is shown and the
                        // dialog reopens; the dialog's selector writes a chosen projection
                        // straight to the current view.
                        if( Series.getCurrentSeries().getCurrentView().getCurrentXrayProjection() == 0 )
                        {
                            MainFrame.getFrame().showErrorMessage( mResBundle.getString( "Please_indicate" ) );
                        }
                        else if( mScaleValue == null )
                        {
                            // Neither Marker nor Ruler was pressed, for example because the window
                            // was closed: leave without changing the scale.
                            OK = true;
                        }
                        else
                        {
                            // Runs for every entered value before it is parsed or range-checked,
                            // so it takes effect even when the value is then rejected.
                            mPad.getScalingModel().setImageResolution( mPad.hasOwnResolution() );

                            // A parse error jumps to the catch below, which shows a message and
                            // repeats the loop.
                            double sizeInMM = getDoubleFromString( mScaleValue );
                            if( sizeInMM < SMALLEST_SCALE_VALUE )
                            {
                                Object[] msgArgs =
                                    { new Integer( SMALLEST_SCALE_VALUE ),
                                      new Integer( LARGEST_SCALE_VALUE ) };
                                String msg = mResBundle.getString( "size_toosmall", msgArgs );
                                MainFrame.getFrame().showErrorMessage( msg );
                            }
                            else if( sizeInMM > LARGEST_SCALE_VALUE )
                            {
                                    Object[] msgArgs =
                                    { new Integer( SMALLEST_SCALE_VALUE ),
                                      new Integer( LARGEST_SCALE_VALUE ) };
                                String msg = mResBundle.getString( "size_toobig", msgArgs );
                                MainFrame.getFrame().showErrorMessage( msg );
                            }
                            else if( mScaleType == MARKER_VALUE )
                            {

                                // Marker mode pairs the measured user-unit length with the typed
                                // millimetres and changes nothing else about the image.
                                mPad.getScalingModel().setPhysicalMeasurement( measuredVal, sizeInMM );
                                mPad.getScalingModel().setScaledByMarker( true );

                                triggerRescale();
                                OK = true;
                            }
                            else if( mScaleType == RULER_VALUE )
                            {
                                // Ruler mode multiplies the measured value by the image's larger
                                // pixel dimension to get a pixel length. Example: a 2000 x 1500
                                // image and a measure of 0.05 give 100 pixels, and a typed 25 mm
                                // then gives a resolution of 4 pixels per mm.
                                Dimension imgPix = ((ImageDrawPad)mPad).getImageSizePix();
                                int dominant = imgPix.width > imgPix.height ? imgPix.width : imgPix.height;
                                double measuredValPix = dominant * measuredVal;

                                double res = measuredValPix / sizeInMM;
                                Double resolution = new Double( res );

                                // Ask to confirm oversize ratio to use.
                                if( showConfirmOversizeDialog( mResBundle.getString( "Please_enter_the" ) ) )
                                {
                                    // showConfirmOversizeDialog returns true only after this
                                    // field's text parsed and was accepted by the pad, so the
                                    // parse below repeats a value that already passed.
                                    if( mOversizeField != null )
                                    {
                                        // Oversize factor;
                                        double val = getDoubleFromString( mOversizeField.getText() );

                                        // Continuing the example, 2000 / 4 and 1500 / 4 give an
                                        // image of 500 x 375 mm.
                                        mPad.getScalingModel().setImageSizeMM( imgPix.width / res,
                                                                              imgPix.height / res );

                                        ((ImageDrawPad)mPad).setResolution( resolution );

                                        // This formula treats val as a percentage: with val 115
                                        // the divisor is 100 / 115, so a measure of 0.05 is stored
                                        // as 0.0575 against the typed millimetres.
                                        mPad.getScalingModel().setPhysicalMeasurement( measuredVal / (100 / val ), sizeInMM );
                                        mPad.getScalingModel().setScaledByMarker( false );
                                        triggerRescale();
                                        OK = true;
                                    }
                                }
                            }
                            else
                            {
                                // Reached only with a size value but a scale type other than
                                // Marker or Ruler; the loop ends after the message.
                                MainFrame.getFrame().showErrorMessage( mResBundle.getString( "Im_sorry_you_must" ) );
                                OK = true;
                            }
                        }
                    }
                    else
                    {
                        // Dialog has been cancelled
                        return;
                    }
                }
                catch( ParseException exception )
                {
                    // Any parse failure, of the size text or the oversize text, lands here, and
                    // the dialog is shown again.
                    MainFrame.getFrame().showErrorMessage( mResBundle.getString( "Im_sorry_I_didn_t" ) );
                }
            }
        }
    }

    /**
     * Convert a String to a double.
     * @exception ParseException Thrown if it couldn't parse.
     */
    private double getDoubleFromString( String str )
        throws ParseException
    {
        // Uses the default locale, as LOCAL_NUMBER_FORMAT does when it fills the field, so the
        // decimal separator follows the user's locale. parse reads only the leading number, so
        // "12mm" gives 12, while empty or non-numeric text throws ParseException.
        NumberFormat nf = NumberFormat.getNumberInstance();
        Number value = nf.parse( str );

        return value.doubleValue();
    }

    /**
     * Show the scaling dialog.
     * End user selects the type of scaling to use, and inputs the
     * other necessary data.
     * @param message      Message to display.
     * @param scaleValue   Default value or null if not to be set.
     */
    private boolean showScaleDialog( String message, String scaleValue,
                                     int hitX, int hitY )
    {
        // Each call resets the shared result fields so values from an earlier dialog can't carry
        // into this one.
        double size = OVPreferences.getDefaultMarkerSize();
        mScaleMeterField.setText( "" );
        mScaleValue = null;
        mCancelled = false;

        // Prefill order: the supplied millimetre text, else the default marker size when it is
        // positive, else empty.
        if( scaleValue != null )
        {
            mScaleMeterField.setText( scaleValue );
        }
        else if( size > 0.0 )
        {
            mScaleMeterField.setText( LOCAL_NUMBER_FORMAT.format( size ) );
        }

        // Initialise the projection selector
        TemplatingView view = Series.getCurrentSeries().getCurrentView();
        // Rebuilt for each dialog and preselected from the current view's projection; it is
        // disabled once the view is scaled.
        mProjectionSelector = new RadioSelector( XrayView.getIterator(), 0 );
        mProjectionSelector.setSelectedItem( view.getCurrentXrayProjectionString() );
        mProjectionSelector.setActionListener( new ProjectionActionListener() );

        mProjectionSelector.setEnabled( !view.isScaled() );

        // Initialise panel with basic components
        JPanel viewPanel = new JPanel();
        viewPanel.setLayout( new BoxLayout( viewPanel, BoxLayout.X_AXIS ) );
        JLabel tvLabel = new JLabel( mResBundle.getString( "Templating_View" ) );
        tvLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );
        viewPanel.add( tvLabel );
        viewPanel.add( Box.createHorizontalStrut( 3 ) );
        viewPanel.add( mProjectionSelector );

        // Missing or unreadable icons are logged, and the buttons are then built with a null icon
        // instead of aborting the dialog.
        String iconPath = mResImages.getString( "icons_dialogs_Marker" );
        Icon markerIcon = null;
        try
        {
            markerIcon = ResourceLoader.getResourceAsIcon( iconPath );

            if( markerIcon == null )
            {
                Log.reportError( "ScalePanel.showScaleDialog(): Can't find icon:" + iconPath );
            }
        }
        catch( IOException ex )
        {
            Log.reportException( "Failed to read a icon resource:" + iconPath , ex );
        }

        iconPath = mResImages.getString( "icons_dialogs_spacer" );
        Icon spacerIcon = null;
        try
        {
            spacerIcon = ResourceLoader.getResourceAsIcon( iconPath );

            if( spacerIcon == null )
            {
                Log.reportError( "ScalePanel.showScaleDialog(): Can't find icon:" + iconPath );
            }
        }
        catch( IOException ex )
        {
            Log.reportException( "Failed to read a icon resource:" + iconPath , ex );
        }

        // For instructions
        JLabel messageLabel = new JLabel( message );
        messageLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );

        // Marker button
        mMarkerBtn = new JButton( " " + mResBundle.getString( "Marker" ), markerIcon );
        mMarkerBtn.setFont( OVFontFactory.STANDARD_BOLD_FONT.getFont() );
        mCancelBtn = new JButton( mResBundle.getString( "Cancel" ), spacerIcon );

         // Add key listener to the projection selector.
        mProjectionSelector.addKeyListener( new DialogKeyAdapter( mMarkerBtn, mCancelBtn ) );

        // Earlier listeners are removed first so that reopening the dialog doesn't stack
        // Enter/Escape handlers on the reused field.
        java.awt.event.KeyListener[] kl = mScaleMeterField.getKeyListeners();
        for( int i = 0; i < kl.length; i++ )
        {
            mScaleMeterField.removeKeyListener( kl[i] );
        }
        mScaleMeterField.addKeyListener( new MeterContentFieldListener( mMarkerBtn, mCancelBtn, mDlg ) );

        // Components to display
        Object[] dialogComponents = { messageLabel, mScaleMeterField, viewPanel };

        mMarkerBtn.setToolTipText( mResBundle.getString( "Click_this_button_if" ) );
        // Marker and Ruler only copy the mode and field text into the shared fields and close the
        // dialog; doRescaleDialog validates the text afterwards.
        mMarkerBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                mScaleType = MARKER_VALUE;
                mScaleValue = mScaleMeterField.getText();
                mDlg.dispose();
            }
        } );

        iconPath = mResImages.getString( "icons_dialogs_Ruler" );
        Icon rulerIcon = null;
        try
        {
            rulerIcon = ResourceLoader.getResourceAsIcon( iconPath );

            if( rulerIcon == null )
            {
                Log.reportError( "ScalePanel.showScaleDialog(): Can't find icon:" + iconPath );
            }
        }
        catch( IOException ex )
        {
            Log.reportException( "Failed to read a icon resource:" + iconPath , ex );
        }

        JButton rulerBtn = new JButton( " " + mResBundle.getString( "Ruler" ), rulerIcon );
        rulerBtn.setToolTipText( mResBundle.getString( "Click_this_button_if1" ) );
        rulerBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                mScaleType = RULER_VALUE;
                mScaleValue = mScaleMeterField.getText();
                mDlg.dispose();
            }
        } );

        // Help opens an information message on top and leaves the scale dialog open.
        JButton helpBtn = new JButton( mResBundle.getString( "Help" ), spacerIcon );
        helpBtn.setToolTipText( mResBundle.getString( "Click_this_button_if3" ) );
        helpBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                JOptionPane.showMessageDialog( (ImageDrawPad)mPad,
                                               mResBundle.getString( "Scale_dailog_help" ),
                                               mResBundle.getString( "Help" ) ,
                                               JOptionPane.INFORMATION_MESSAGE );
            }
        } );

        mCancelBtn.setToolTipText( mResBundle.getString( "Click_this_button_if2" ) );
        // Also clears mScaleValue, so a cancelled dialog never carries a size value.
        mCancelBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                mCancelled = true;
                mScaleValue = null;
                mDlg.dispose();
            }
        } );

        JButton[] buttons = new JButton[BUTTONS_COUNT];
        buttons[MARKER_BUTTON_INDEX] = mMarkerBtn;
        buttons[RULER_BUTTON_INDEX] = rulerBtn;
        buttons[HELP_BUTTON_INDEX] = helpBtn;
        buttons[CANCEL_BUTTON_INDEX] = mCancelBtn;

        // Results come from the shared fields set by the custom buttons, not from the pane's
        // value.
        JOptionPane pane = new JOptionPane( dialogComponents,
                                            JOptionPane.QUESTION_MESSAGE,
                                            JOptionPane.YES_NO_OPTION,
                                            null,
                                            buttons, buttons[0] );

        // Add key listener.
        pane.addKeyListener( new DialogKeyAdapter( mMarkerBtn, mCancelBtn ) );

        pane.setBackground( OVColorFactory.getBackgroundColor() );
        pane.updateUI();
        // createDialog returns a modal dialog, so setVisible below blocks until a button listener
        // disposes it or the window is closed.
        mDlg = pane.createDialog( this, mResBundle.getString( "Scale_Image" ) );
        mDlg.setFont( OVFontFactory.STANDARD_FONT.getFont() );
        mDlg.pack();

        // Dialog location - try not to obscure the measurement being
        // changed
        int locX = getLocationOnScreen().x + hitX + 30;
        // The dialog is placed 30 pixels right of the hit point with its bottom edge at the hit
        // point's height, then the bounds pass through Monitors.validateBounds. Example: a panel
        // at screen (100, 200), a hit at (50, 300) and a 150-pixel-high dialog give (180, 350).
        int locY = getLocationOnScreen().y + hitY - mDlg.getHeight();
        Rectangle before = new Rectangle( locX, locY, mDlg.getWidth(), mDlg.getHeight() );
        Rectangle after = Monitors.validateBounds( before, mDlg.getWidth(), mDlg.getHeight() );

        mDlg.setLocation( after.x, after.y );
        mDlg.setVisible( true );

        mScaleMeterField.requestFocus();

        // True only after Cancel; closing the window returns false and leaves mScaleValue null.
        return mCancelled;
    }

    /**
     *  Show the dialog to confirm the oversize ratio, repeating until a
     *  valid value is accepted or the dialog is not confirmed.
     */
    private boolean showConfirmOversizeDialog( String message )
    {
        boolean optionButton;
        boolean retval = false;

        // A new field is built for each confirmation, prefilled with the pad's current oversize
        // text, and reused across the retries below so the user's edit is kept.
        mOversizeField = new JTextField( ((ImageDrawPad)mPad).getOversizeTextField(), 20 );

        optionButton = confirmOversizeDialog( message );
        // Repeats while the user confirms. Text that parses and is accepted by the pad's
        // setOversizeTextField ends the loop, and unparsable or rejected text silently reopens the
        // dialog.
        while( optionButton )
        {
            try
            {
                double value = getDoubleFromString( mOversizeField.getText() );
                boolean checkOversize = ((ImageDrawPad)mPad).setOversizeTextField( value );
                if( checkOversize )
                {
                    retval = true;
                    break; // end
                }
            }
            catch( ParseException ex )
            {}

            optionButton = confirmOversizeDialog( message );
        }

        // Leaving the loop without acceptance means optionButton is false, so the result is true
        // only for an accepted value and false on cancel or close.
        return retval == true ? retval : optionButton;
    }

    /**
     * Confirm oversize dialog with option button
     * @param message  Message to display.
     */
    private boolean confirmOversizeDialog( String message )
    {
        // For instructions
        JLabel messageLabel = new JLabel( message );
        messageLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );

        // Wraps the shared mOversizeField, so its text survives between calls.
        Object[] dialogComponents = { messageLabel, mOversizeField };
        JOptionPane oversizePane = new JOptionPane( dialogComponents,
                                                    JOptionPane.QUESTION_MESSAGE,
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    null );

        oversizePane.setBackground( OVColorFactory.getBackgroundColor() );
        oversizePane.updateUI();
        JDialog dlg = oversizePane.createDialog( (ImageDrawPad)mPad, mResBundle.getString( "Confirm_Oversize" ) );
        dlg.setFont( OVFontFactory.STANDARD_FONT.getFont() );
        dlg.setVisible( true );

        mOversizeField.requestFocus();

        // The value is null when the dialog window is closed.
        Object selected = oversizePane.getValue();
        // OK_OPTION has the same value as YES_OPTION, so this matches the OK button; Cancel or
        // closing the window gives false.
        if( selected instanceof Integer && ((Integer) selected).intValue() == JOptionPane.YES_OPTION )
        {
            return true;
        }

        return false;
    }

    /**
     * Release resources used by the scale panel.
     */
    public void dispose()
    {
        // The observer is detached from the view before it is cleared, so the view no longer calls
        // into this panel.
        super.dispose();

        mDlg = null;

        mOversizeField = null;
        mSaveSize = null;

        if( mViewChangeObserver != null )
        {
            if( mView != null )
            {
                mView.deleteObserver( mViewChangeObserver );
            }
            mViewChangeObserver.dispose();
            mViewChangeObserver = null;
        }

        // After this, addRescaleListener and removeRescaleListener must not be called.
        if( mRescaleListenerList != null )
        {
            mRescaleListenerList.clear();
            mRescaleListenerList = null;
        }

        // Key and action listeners are stripped from the field and buttons to drop the references
        // between those components and this panel.
        if( mScaleMeterField != null )
        {
            java.awt.event.KeyListener[] kl = mScaleMeterField.getKeyListeners();
            for( int i = 0; i < kl.length; i++ )
            {
                mScaleMeterField.removeKeyListener( kl[i] );
            }

            mScaleMeterField = null;
        }

        if( mProjectionSelector != null )
        {
            mProjectionSelector.dispose();
            mProjectionSelector = null;
        }

        if( mCancelBtn != null )
        {
            ActionListener[] listners = mCancelBtn.getActionListeners();
            for( int i = 0; i < listners.length; i++ )
            {
                mCancelBtn.removeActionListener( listners[i] );
            }
            mCancelBtn = null;

        }

        if( mMarkerBtn != null )
        {
            ActionListener[] listners = mMarkerBtn.getActionListeners();
            for( int i = 0; i < listners.length; i++ )
            {
                mMarkerBtn.removeActionListener( listners[i] );
            }
            mMarkerBtn = null;
        }

        mView = null;
    }

    /**
     * subclass to build a Key Adapter for the OptionPane
     */
    private static class DialogKeyAdapter extends KeyAdapter
    {
        /**
         * Enter clicks the Marker button and Escape clicks Cancel, so the keyboard takes the same
         * path as the mouse. The adapter is attached to both the projection selector and the
         * option pane.
         */
        protected JButton mInnerMarkerBtn;
        protected JButton mInnerCancelBtn;

        public DialogKeyAdapter( JButton markerBtn, JButton cancelBtn )
        {
            this.mInnerMarkerBtn = markerBtn;
            this.mInnerCancelBtn = cancelBtn;
        }

        /**
         * Invoked when a key has been pressed.
         */
        public void keyPressed( KeyEvent e )
        {
            //-- Key listener for enter key and cancel key
            if( e.getKeyCode() == KeyEvent.VK_ENTER )
            {
               mInnerMarkerBtn.doClick();
            }
            else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
            {
               mInnerCancelBtn.doClick();
            }
        }
    }

    /**
     * Inner class to build the key listener for the check acceptance of the
     * data entered
     */
    private static class MeterContentFieldListener extends DoubleFieldAdapter
    {
        /**
         * Same Enter/Escape mapping as DialogKeyAdapter, but any other key is passed on to
         * DoubleFieldAdapter, which also receives the component given to the constructor.
         */
        protected JButton mInnerMarkerBtn;
        protected JButton mInnerCancelBtn;

        public MeterContentFieldListener( JButton markerBtn, JButton cancelBtn, Component component )
        {
            super( component );

            this.mInnerMarkerBtn = markerBtn;
            this.mInnerCancelBtn = cancelBtn;
        }

        /**
         * Invoked when a key has been pressed.
         */
        public void keyPressed( KeyEvent e )
        {
            //-- Key listener for enter key and cancel key
            if( e.getKeyCode() == KeyEvent.VK_ENTER )
            {
               mInnerMarkerBtn.doClick();
            }
            else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
            {
               mInnerCancelBtn.doClick();
            }
            else
            {
                super.keyPressed( e );
            }
        }
    }

    /**
     * Inner class observing view changes to update projection selector.
     */
    private static class ViewChangeObserver implements Observer
    {
        /**
         * Cleared by dispose; ScalePanel.dispose first detaches this observer from the view.
         */
        private ScalePanel mParentScalePanel = null;

        public ViewChangeObserver( ScalePanel scalePanel )
        {
            mParentScalePanel = scalePanel;
        }

        // ---< For implementing Observer >-------------------------------------

        public void update( Observable o, Object args )
        {
            // Observable is a TemplatingView.
            if( o instanceof TemplatingView )
            {
                TemplatingView view = (TemplatingView)o;

                // Notifications from other observables are ignored, and so is a change while the
                // selector is null, which is before the first dialog and after dispose.
                RadioSelector projectionSelector = mParentScalePanel.getProjectionSelector();
                if( projectionSelector != null )
                {
                     projectionSelector.setSelectedItem( view.getCurrentXrayProjectionString() );
                }
            }
        }

        // ---< Object members >------------------------------------------------

        /**
         * Free any member object that might have any reference
         * to other objects.
         */
        private void dispose()
        {
            mParentScalePanel = null;
        }
    }

    /**
     * Action listener for projection selector.
     */
    private static class ProjectionActionListener implements ActionListener
    {
        /**
         * The action command is the selected item's text, mapped back to an XrayView. The view
         * updated is whichever one is current in the current series when the click happens, not
         * mView.
         */
        public void actionPerformed( ActionEvent evt )
        {
            Series.getCurrentSeries().getCurrentView().setXrayView( XrayView.getXrayView( evt.getActionCommand() ) );
        }
    }
}
