/*
 * Builds the selection panel for a total shoulder prosthesis: one JList for each stem field
 * (diameter, length, type, style, surface) and each head field (size, type, style, length). The
 * lists are arranged as a stem group and a head group inside mListCarrier. makeDisplay creates the
 * lists once and leaves out those with fewer than two entries. The other methods then act on all
 * nine lists: they clear them, set their selection from a ShoulderTotProsthesisSpec, or supply
 * titles by field ID from the template-constants resource bundle. The lists stay null until
 * makeDisplay has run.
 */
package com.dranora.ortho.joint.shoulder.total;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Prosthesis panel for total shoulder prostheses, showing selection lists
 * for the humeral stem and humeral head fields.
 */
public class ShoulderTotProsthesisPanel extends ProsthesisPanel {
    /**
     * Shared bundle that supplies both the group border titles and the per-field titles returned
     * by getFieldTitle.
     */
    private static final OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.
            getTemplateConstantsBundle( "com.dranora.templatedb.TemplateConstantsBundle" );
    /**
     * makeDisplay assigns every list even when its sub-panel is not shown, so clearSelection and
     * updateFromProsthesisSpec can address all nine.
     */
    protected JList mDiamList;
    protected JList mLengthList;
    protected JList mStemTypeList;
    protected JList mStemStyleList;
    protected JList mStemSurfaceList;
    protected JList mHeadSizeList;
    protected JList mHeadTypeList;
    protected JList mHeadStyleList;
    protected JList mHeadLengthList;

    /**
     * Guards makeDisplay so that repeated calls add no second set of panels to mListCarrier.
     */
    private boolean mDisplayCreated;

    public ShoulderTotProsthesisPanel(Prosthesis prosthesis, TemplatingView activeView, boolean active) {
        super( prosthesis, activeView, active );
        // The display is built only when mListCarrier is present; otherwise the lists remain null
        // until makeDisplay is called.
        if( mListCarrier != null ) {
            makeDisplay( active );
        }
    }


    /**
     * Builds the stem and head selection lists once; lists with fewer than
     * two entries are not shown.
     */
    protected void makeDisplay(boolean active) {

        if( !mDisplayCreated ) {
            // Stem sub-panels sit side by side along X, and each sub-panel stacks its own title
            // and list along Y.
            final JPanel stemPanes = new JPanel();
            stemPanes.setBorder( OVBorderFactory.
                    createTitledBorder(
                            mTemplateConstantsBundle.getString( "HumeralStem" )
                    )
            );

            stemPanes.setLayout( new BoxLayout(stemPanes, BoxLayout.X_AXIS) );


            //Build a list with a title for DiamList
            final JPanel diam = new JPanel();
            diam.setLayout( new BoxLayout(diam, BoxLayout.Y_AXIS) );

            mDiamList = buildList( diam, ShoulderTotProsthesisSpec.STEM_DIAM, active );
            // A list with zero or one entry is created but its sub-panel is left out. For example,
            // a STEM_DIAM model of size 1 still sets mDiamList, but diam is never added to
            // stemPanes.
            if( mDiamList.getModel().getSize() > 1 ) {
                stemPanes.add( diam );
            }


            //Build a list with a title for LengthList
            final JPanel length = new JPanel();
            length.setLayout( new BoxLayout(length, BoxLayout.Y_AXIS) );

            mLengthList = buildList( length, ShoulderTotProsthesisSpec.STEM_LENGTH, active );

            if( mLengthList.getModel().getSize() > 1 ) {
                stemPanes.add( length );
            }

            //Build a list with a title for mStemTypeList
            JPanel stemType = new JPanel();
            stemType.setLayout( new BoxLayout(stemType, BoxLayout.Y_AXIS) );

            mStemTypeList = buildList( stemType, ShoulderTotProsthesisSpec.STEM_TYPE, active );

            if( mStemTypeList.getModel().getSize() > 1 ) {
                stemPanes.add( stemType );
            }

            //Build a list with a title for mStemStyleList
            JPanel stemStyle = new JPanel();
            stemStyle.setLayout( new BoxLayout(stemStyle, BoxLayout.Y_AXIS) );

            mStemStyleList = buildList( stemStyle, ShoulderTotProsthesisSpec.STEM_STYLE, active );

            if( mStemStyleList.getModel().getSize() > 1 ) {
                stemPanes.add( stemStyle );
            }

            //Build a list with a title for mStemSurfaceList
            JPanel stemSurface = new JPanel();
            stemSurface.setLayout( new BoxLayout(stemSurface, BoxLayout.Y_AXIS) );

            mStemSurfaceList = buildList( stemSurface, ShoulderTotProsthesisSpec.STEM_SURFACE, active );

            if( mStemSurfaceList.getModel().getSize() > 1 ) {
                stemPanes.add( stemSurface );
            }


            // The head group is built the same way as the stem group, with its own titled border.
            final JPanel headPanes = new JPanel();

            headPanes.setBorder( OVBorderFactory.
                    createTitledBorder(
                            mTemplateConstantsBundle.getString( "HumeralHead" )
                    )
            );

            headPanes.setLayout( new BoxLayout(headPanes, BoxLayout.X_AXIS) );


            JPanel head_size = new JPanel();
            head_size.setLayout( new BoxLayout(head_size, BoxLayout.Y_AXIS) );

            mHeadSizeList = buildList( head_size, ShoulderTotProsthesisSpec.HEAD_SIZE, active );

            if( mHeadSizeList.getModel().getSize() > 1 ) {
                headPanes.add( head_size );
            }

            JPanel head_type = new JPanel();
            head_type.setLayout( new BoxLayout(head_type, BoxLayout.Y_AXIS) );

            mHeadTypeList = buildList( head_type, ShoulderTotProsthesisSpec.HEAD_TYPE, active );

            if( mHeadTypeList.getModel().getSize() > 1 ){
                headPanes.add( head_type );
            }

            JPanel head_style = new JPanel();
            head_style.setLayout( new BoxLayout(head_style, BoxLayout.Y_AXIS) );

            mHeadStyleList = buildList( head_style, ShoulderTotProsthesisSpec.HEAD_STYLE, active );

            if( mHeadStyleList.getModel().getSize() > 1 ){
                headPanes.add( head_style );
            }

            JPanel head_length = new JPanel();
            head_length.setLayout( new BoxLayout(head_length, BoxLayout.Y_AXIS) );

            mHeadLengthList = buildList( head_length, ShoulderTotProsthesisSpec.HEAD_LENGTH, active );

            if( mHeadLengthList.getModel().getSize() > 1 ){
                headPanes.add( head_length );
            }

            // Create whole shoulder panel.
            final JPanel stemAll = new JPanel();
            stemAll.setLayout( new BoxLayout(stemAll, BoxLayout.Y_AXIS) );

            // The head group is added only if head size or head type has more than one entry. With
            // size and type at one entry each and head style at three, the whole head group stays
            // hidden, style list included. The stem group is always added below it, even when all
            // of its sub-panels were left out.
            if( mHeadSizeList.getModel().getSize() > 1 || mHeadTypeList.getModel().getSize() > 1 ) {

                stemAll.add( headPanes );
            }
            stemAll.add( stemPanes );

            // This panel itself is set to stack vertically, while the combined stemAll panel goes
            // into mListCarrier.
            this.setLayout( new BoxLayout(ShoulderTotProsthesisPanel.this, BoxLayout.Y_AXIS) );

            mListCarrier.add( stemAll );
        }
        // This is set outside the guard, so it stays true on every later call and the block above
        // runs only once.
        mDisplayCreated = true;
    }


    /**
     * Clears all nine lists, hidden ones included, so makeDisplay must have built them first.
     */
    public void clearSelection() {
        clearSelection( mDiamList );
        clearSelection( mLengthList );
        clearSelection( mStemTypeList );
        clearSelection( mStemStyleList );
        clearSelection( mStemSurfaceList );

        clearSelection( mHeadSizeList );
        clearSelection( mHeadTypeList );
        clearSelection( mHeadStyleList );
        clearSelection( mHeadLengthList );
    }


    protected void updateFromMeasurements(Measurements meas) {
        //Nothing to update from measurements
    }


    protected void updateFromProsthesisSpec(ProsthesisSpec spec) {
        // The cast throws ClassCastException for any other spec type. Each list's selection is set
        // from the matching field of the spec, and the panel is then repainted so the new
        // selections show.
        ShoulderTotProsthesisSpec x = (ShoulderTotProsthesisSpec) spec;

        setSelection( mDiamList, x, x.getField( ShoulderTotProsthesisSpec.STEM_DIAM ) );
        setSelection( mLengthList, x, x.getField( ShoulderTotProsthesisSpec.STEM_LENGTH ) );
        setSelection( mStemTypeList, x, x.getField( ShoulderTotProsthesisSpec.STEM_TYPE ) );
        setSelection( mStemStyleList, x, x.getField( ShoulderTotProsthesisSpec.STEM_STYLE ) );
        setSelection( mStemSurfaceList, x, x.getField( ShoulderTotProsthesisSpec.STEM_SURFACE ) );

        setSelection( mHeadSizeList, x, x.getField( ShoulderTotProsthesisSpec.HEAD_SIZE ) );
        setSelection( mHeadTypeList, x, x.getField( ShoulderTotProsthesisSpec.HEAD_TYPE ) );
        setSelection( mHeadStyleList, x, x.getField( ShoulderTotProsthesisSpec.HEAD_STYLE ) );
        setSelection( mHeadLengthList, x, x.getField( ShoulderTotProsthesisSpec.HEAD_LENGTH ) );

        repaint();

    }


    /**
     * Returns the sagittal axis whatever fieldID is passed.
     */
    public BodyAxis getMeasureProjection(int fieldID) {
        return BodyAxis.SAGITTAL;
    }

    protected  String getFieldTitle( int fieldID ){
        // Maps each field ID to its title key in the bundle, with HEAD_LENGTH using the
        // short-title key. IDs not listed fall back to the superclass title. The HUMHEAD fields
        // get titles here although makeDisplay builds no list for them.
        switch( fieldID ){
            case ( ShoulderTotProsthesisSpec.HUMHEAD_SIZE ):
                return mTemplateConstantsBundle.getString( "HUMHEAD_SIZE_TITLE" );
            case ( ShoulderTotProsthesisSpec.HUMHEAD_RADIUS ):
                return mTemplateConstantsBundle.getString( "HUMHEAD_RADIUS_TITLE" );
            case ( ShoulderTotProsthesisSpec.HUMHEAD_COVERAGE ):
                return mTemplateConstantsBundle.getString( "HUMHEAD_COVERAGE_TITLE" );
            case ( ShoulderTotProsthesisSpec.STEM_DIAM ):
                return mTemplateConstantsBundle.getString( "STEM_DIAM_TITLE" );
            case ( ShoulderTotProsthesisSpec.STEM_LENGTH ):
                return mTemplateConstantsBundle.getString( "STEM_LENGTH_TITLE" );
            case ( ShoulderTotProsthesisSpec.STEM_TYPE ):
                return mTemplateConstantsBundle.getString( "STEM_TYPE_TITLE" );
            case ( ShoulderTotProsthesisSpec.STEM_STYLE ):
                return mTemplateConstantsBundle.getString( "STEM_STYLE_TITLE" );
            case ( ShoulderTotProsthesisSpec.STEM_SURFACE ):
                return mTemplateConstantsBundle.getString( "STEM_SURFACE_TITLE" );
            case ( ShoulderTotProsthesisSpec.HEAD_SIZE ):
                return mTemplateConstantsBundle.getString( "HEAD_SIZE_TITLE" );
            case ( ShoulderTotProsthesisSpec.HEAD_TYPE ):
                return mTemplateConstantsBundle.getString( "HEAD_TYPE_TITLE" );
            case ( ShoulderTotProsthesisSpec.HEAD_STYLE ):
                return mTemplateConstantsBundle.getString( "HEAD_STYLE_TITLE" );
            case ( ShoulderTotProsthesisSpec.HEAD_LENGTH ):
                return mTemplateConstantsBundle.getString( "HEAD_LENGTH_TITLE_SHORT" );
            default:
                return super.getFieldTitle( fieldID );
        }
    }
}
