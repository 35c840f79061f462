/*
 * Stores display preferences (measure fill, size-to-fit on start, color display, anti-aliasing and
 * one drawing color per layer) and serializes them behind a leading version marker. The
 * no-argument constructor fills in defaults, and the copy constructor takes values from another
 * instance. readObject accepts three marker versions and fills in defaults for fields the older
 * formats lack. writeObject always emits the newest layout, so a read after a write goes through
 * the version 3 branch.
 */
package com.dranora.ortho.env;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DisplaySettings extends SettingsSet {

    public boolean getSolidMeasures() { return mSolidMeasures; }
    public boolean getAntiAliasDraw() { return mAntiAliasDraw; }
    public boolean getStartSizeToFit() { return mStartSizeToFit; }
    public boolean getColorDisplay() { return mColorDisplay; }

    /** Return the drawing color of the given layer. */
    public Color getLayerColor( final int layer ) {
        // Layers are numbered 1 to 4 (templating, measuring, scaling, post-op); the no-layer color
        // is never returned here, and any other number, such as 0, throws.
        switch( layer ) {
            case 1: {
                return mTemplatingColor;
            }
            case 2: {
                return mMeasuringColor;
            }
            case 3: {
                return mScalingColor;
            }
            case 4: {
                return mPostOpColor;
            }
            default: {
                throw new IllegalArgumentException( "Attempt to get the color of an " +
                                                    "unknown layer" );
            }
        }
    }

    public DisplaySettings() {
        super( 3 );

        mSolidMeasures = true;
        mStartSizeToFit = true;
        mColorDisplay = true;
        mNoLayerColor = DEFAULT_NO_LAYER_COLOR;
        mScalingColor = DEFAULT_SCALING_COLOR;
        mMeasuringColor = DEFAULT_MEASURING_COLOR;
        mTemplatingColor = DEFAULT_TEMPLATING_COLOR;
        mPostOpColor = DEFAULT_POSTOP_COLOR;
        mAntiAliasDraw = true;
    }

    public DisplaySettings( SettingsSet rhs ) {
        super( 3 );
        // The argument must actually be a DisplaySettings, or this cast throws ClassCastException.
        DisplaySettings s = (DisplaySettings)rhs;
        
        mSolidMeasures = s.mSolidMeasures;
        mStartSizeToFit = s.mStartSizeToFit;
        mColorDisplay = s.mColorDisplay;
        mScalingColor = s.mScalingColor;
        mMeasuringColor = s.mMeasuringColor;
        mTemplatingColor = s.mTemplatingColor;
        mPostOpColor = s.mPostOpColor;
        mAntiAliasDraw = s.mAntiAliasDraw;
    }
    
    // Fields are written after a version marker so that older
    // formats can still be read.
    private void writeObject( ObjectOutputStream out ) throws IOException {
        // The marker goes first so readObject can pick a layout; the booleans are autoboxed to
        // Boolean objects to match the casts in readObject, and this order must stay the same as
        // the version 3 branch there.
        out.writeObject( PREFS_VERSION_3 );
        out.writeObject( mSolidMeasures );
        out.writeObject( mStartSizeToFit );
        out.writeObject( mColorDisplay );
        out.writeObject( mAntiAliasDraw );
        out.writeObject( mNoLayerColor );
        out.writeObject( mScalingColor );
        out.writeObject( mMeasuringColor );
        out.writeObject( mTemplatingColor );
        out.writeObject( mPostOpColor );
    }

    private void readObject( ObjectInputStream in) throws IOException, ClassNotFoundException {
        mAntiAliasDraw = true; // default when missing from older prefs files
        // A marker other than 1, 2 or 3 matches no branch, so nothing else is read and only the
        // anti-aliasing default is set.
        Integer fileVer = (Integer)in.readObject();
        if (fileVer.equals(PREFS_VERSION_1)) {
            mSolidMeasures = ((Boolean)in.readObject()).booleanValue();
            mStartSizeToFit = ((Boolean)in.readObject()).booleanValue();
            mColorDisplay = ((Boolean)in.readObject()).booleanValue();
            mNoLayerColor = (Color)in.readObject();
            mScalingColor = (Color)in.readObject();
            mMeasuringColor = (Color)in.readObject();
            mTemplatingColor = (Color)in.readObject();
            // Version 1 streams stop after the templating color, so the post-op color takes its
            // default.
            mPostOpColor = DisplaySettings.DEFAULT_POSTOP_COLOR;
        } else if (fileVer.equals(PREFS_VERSION_2)) {
            mSolidMeasures = ((Boolean)in.readObject()).booleanValue();
            mStartSizeToFit = ((Boolean)in.readObject()).booleanValue();
            mColorDisplay = ((Boolean)in.readObject()).booleanValue();        
            mNoLayerColor = (Color)in.readObject();
            mScalingColor = (Color)in.readObject();
            mMeasuringColor = (Color)in.readObject();
            mTemplatingColor = (Color)in.readObject();
            mPostOpColor = (Color)in.readObject();
        } else if (fileVer.equals(PREFS_VERSION_3)) {
            // Version 3 adds the anti-aliasing option
            
            mSolidMeasures = ((Boolean)in.readObject()).booleanValue();
            mStartSizeToFit = ((Boolean)in.readObject()).booleanValue();
            mColorDisplay = ((Boolean)in.readObject()).booleanValue();        
            // In this layout the anti-alias flag comes right after the other three flags and
            // before the colors.
            mAntiAliasDraw = ((Boolean)in.readObject()).booleanValue();
            mNoLayerColor = (Color)in.readObject();
            mScalingColor = (Color)in.readObject();
            mMeasuringColor = (Color)in.readObject();
            mTemplatingColor = (Color)in.readObject();
            mPostOpColor = (Color)in.readObject();
        }
    }

    // Constants.

    // Serialized format versions.
    private static final Integer PREFS_VERSION_1 = new Integer(1);
    /**
     * Markers are compared with equals, so the Integer value read from the stream, not object
     * identity, picks the branch.
     */
    private static final Integer PREFS_VERSION_2 = new Integer(2);
    private static final Integer PREFS_VERSION_3 = new Integer(3);
    
    private static final Color LIST_SELECTION_COLOR = new Color(255, 200, 255);

    // Default layer colors.
    private static final Color DEFAULT_NO_LAYER_COLOR = Color.darkGray;
    /**
     * Red scaling, blue measuring, magenta templating and green post-op; a version 1 file also
     * takes the post-op default on read.
     */
    private static final Color DEFAULT_SCALING_COLOR = new Color( 0xff, 0x00, 0x00 );
    private static final Color DEFAULT_MEASURING_COLOR = new Color( 0x00, 0x00, 0xff );
    private static final Color DEFAULT_TEMPLATING_COLOR = new Color( 0xff, 0x00, 0xff );
    private static final Color DEFAULT_POSTOP_COLOR = new Color( 0x00, 0x96, 0x00 );

    /**
     * Fixed so that the serialization class check keeps matching streams written before later
     * changes to the class.
     */
    static final long serialVersionUID = -5577697534058267510L;    
    // Data
    private boolean mSolidMeasures; 
    private boolean mStartSizeToFit; 
    private boolean mColorDisplay;
    /**
     * Set by the default constructor and written and read with the other fields, though
     * getLayerColor has no layer number for it.
     */
    private Color mNoLayerColor;
    private Color mScalingColor;
    private Color mMeasuringColor;
    private Color mTemplatingColor;
    private Color mPostOpColor;
    private boolean mAntiAliasDraw;
}
