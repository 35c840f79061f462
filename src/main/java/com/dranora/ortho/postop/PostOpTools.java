package com.dranora.ortho.postop;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.util.Iterator;
import java.util.Vector;

/**
 *
 * This class captures all the knowledge about the available tools.
 *
 * To add a new tool:<br>
 *
 * Add a new definition to List Of Tool ID's.<br>
 * Add the tool's descriptor to the mToolList List in the Constructor.<br>
 * Add an entry in the switch statement in getPostOpTool().<br>
 * <br>
 * The tool descriptor takes the text name for the tool from the tool itself.<br>
 *
 */

public class PostOpTools
{
    /*
     *  List Of Tool ID's
     */
     public static final int NO_TOOL_ID = -1;  //  Finished iteration
     /**
      * Tool IDs are looked up by value, so each must stay distinct and must never equal
      * NO_TOOL_ID. The gap at 1007 is not used by any tool here.
      */
     private static final int CUP_ANGLE_ID = 1000;
     private static final int CUP_WEAR_ID = 1001;
     private static final int STEM_ANGLE_ID = 1002;
     private static final int STEM_SUBSIDENCE_ID = 1003;
     private static final int COBB_ANGLE_ID = 1004;
     private static final int BEAM_CENTER_ID = 1005;
     private static final int SHAFT_ANGLE_ID = 1006;
     private static final int ACETABULAR_COVER_ID = 1008;
     private static final int SOCKET_ELEVATION_ID = 1009;
     private static final int CUP_POSITION_ID = 1010;
     private static final int EXETER_CUP_POSITION_ID = 1011;
     private static final int PELVIC_ORIENTATION_ID = 1012;
     private static final int MORSCHER_CUP_WEAR_ID = 1013;

    /**
     *  Tool Descriptor, used to store all the information about a tool.
     *  Once created a ToolDescriptor is never changed.
     */
    private static class ToolDescriptor
    {
        /**
         * The ID that getFirstToolID, getNextToolID, getDisplayString and getPostOpTool match
         * callers' requests against.
         */
        private int mID;
        /**
         * A prototype built with the no-argument constructor. It is only queried for its name and
         * applicability and is never placed on a view.
         */
        ProsthesisWizard mTool;

        /**
         *  This constructor creates the prototype tool for the given ID,
         *  which supplies the name and the applicability checks.
         *  Create new descriptors here as tools are added to the system
         *  @param   id   One of the ID;s defined above.
         */
        public ToolDescriptor( int id )
        {
            // An ID with no case below throws, so a descriptor can never be built with a null
            // prototype.
            mID = id;
            switch ( mID )
            {
                case CUP_ANGLE_ID:
                    mTool = new CupAngleTool();
                    break;
                case CUP_WEAR_ID:
                    mTool = new ExeterCupWearTool();
                    break;
                case MORSCHER_CUP_WEAR_ID:
                    mTool = new MorscherCupWearTool();
                    break;
                case COBB_ANGLE_ID:
                    mTool = new CobbAngleWizard();
                    break;
                case STEM_ANGLE_ID:
                    mTool = new StemAngleTool();
                    break;
                case STEM_SUBSIDENCE_ID:
                    mTool = new StemSubsidenceTool();
                    break;
                case BEAM_CENTER_ID:
                    mTool = new BeamCenter();
                    break;
                case SHAFT_ANGLE_ID:
                    mTool = new ShaftAngleTool();
                    break;
                case ACETABULAR_COVER_ID:
                    mTool = new AcetabularCoverWizard();
                    break;
                case SOCKET_ELEVATION_ID:
                    mTool = new SocketElevationWizard();
                    break;
                case PELVIC_ORIENTATION_ID:
                    mTool = new PelvicOrientationTool();
                    break;
                case CUP_POSITION_ID:
                    mTool = new CupPositionWizard();
                    break;
                case EXETER_CUP_POSITION_ID:
                    mTool = new ContemporaryCupPositionWizard();
                    break;
                default:
                    throw new IllegalArgumentException(
                        "PostOpTools.ToolDescriptor.<init>( " + id + ") unknown wizard ID" );
            }
        }

        public String getName()
        {
            return mTool.getDisplayName();
        }

        /**
         * Asks the prototype, so procedure rules live in the tool class and are not repeated in
         * this table.
         */
        public boolean okForProcedure( String operationName )
        {
            return mTool.isProcedureAppropriate( operationName );
        }

        public boolean okForView( XrayView view )
        {
            return mTool.isViewAppropriate( view );
        }

        public int getID()
        {
            return mID;
        }
    }

    // Now all the stuff for the Post Op Tools class per se.

    // List of Tools ..

    private Vector mToolList = new Vector();
    /**
     * A single shared cursor over mToolList. getNextToolID continues from where the last
     * getFirstToolID or getNextToolID call stopped, so two interleaved walks of the list disturb
     * each other.
     */
    private Iterator mIterator = null;

    /**
     * Created lazily on the first getPostOpTools call. The null check is not synchronized.
     */
    private static PostOpTools mPostOpTools;     // the only instance

    /**
     *  Constructor , build the table of tools here.  For all accesses to this table, use
     *  getPostOpTool() to retieve the required tool.
     */
    private PostOpTools()
    {
        // Insertion order is the order in which getFirstToolID and getNextToolID offer tools.
        // CUP_ANGLE_ID has a descriptor case and a factory case but is not added, so it is never
        // offered, getDisplayString throws for it, and getPostOpTool returns null for it.
        mToolList.add( new ToolDescriptor( CUP_POSITION_ID ) );
        mToolList.add( new ToolDescriptor( CUP_WEAR_ID ) );
        mToolList.add( new ToolDescriptor( MORSCHER_CUP_WEAR_ID ) );

        mToolList.add( new ToolDescriptor( STEM_ANGLE_ID ) );
        mToolList.add( new ToolDescriptor( STEM_SUBSIDENCE_ID ) );
        mToolList.add( new ToolDescriptor( COBB_ANGLE_ID ) );
        mToolList.add( new ToolDescriptor( BEAM_CENTER_ID ) );
        mToolList.add( new ToolDescriptor( SHAFT_ANGLE_ID ) );
        mToolList.add( new ToolDescriptor( ACETABULAR_COVER_ID ) );
        mToolList.add( new ToolDescriptor( SOCKET_ELEVATION_ID ) );
        mToolList.add( new ToolDescriptor( EXETER_CUP_POSITION_ID ) );
        mToolList.add( new ToolDescriptor( PELVIC_ORIENTATION_ID ) );
    }

    /**
     * Every caller shares one instance, and with it the iteration cursor in mIterator.
     */
    public static PostOpTools getPostOpTools()
    {
        if( mPostOpTools == null )
        {
            mPostOpTools = new PostOpTools();
        }
        return mPostOpTools;
    }

    /**
     * Restarts the shared cursor and returns the first tool that suits both the operation and the
     * view, or NO_TOOL_ID if none does. Call this before getNextToolID.
     */
    public int getFirstToolID( String operationName, XrayView xrayView )
    {
        int returnID = NO_TOOL_ID;

        // A fresh iterator is what makes this call restart the sequence from the top of the list.
        mIterator = mToolList.iterator();

        while ( mIterator.hasNext() )
        {
            ToolDescriptor tool = (ToolDescriptor) mIterator.next();
            if ( isSuitable( tool, operationName, xrayView ) )
            {
                returnID = tool.getID();
                break;
            }
        }
        return returnID;
    }

    /**
     * Continues from the last tool returned. It throws NullPointerException if getFirstToolID has
     * never been called, because mIterator is still null. Once the list is exhausted, every call
     * returns NO_TOOL_ID until getFirstToolID is called again.
     */
    public int getNextToolID( String operationName, XrayView xrayView )
    {
        int returnID = NO_TOOL_ID;

        // The operation and view may differ from those given to getFirstToolID. Only the tools not
        // yet visited are tested.
        while ( mIterator.hasNext() )
        {
            ToolDescriptor tool = (ToolDescriptor) mIterator.next();
            if ( isSuitable( tool, operationName, xrayView ) )
            {
                returnID = tool.getID();
                break;
            }
        }
        return returnID;
    }

    /**
     *  Given the tool's ID return a string that describes that tool.
     *
     *  @param   toolID  The tool's ID
     *  @return  String  The description
     */
    public String getDisplayString( int toolID )
    {
        Iterator i = mToolList.iterator();
        while ( i.hasNext() )
        {
            ToolDescriptor tool = (ToolDescriptor) i.next();
            if ( tool.getID() == toolID )
            {
               return tool.getName();
            }
        }
        // Reached both for a truly unknown ID and for an ID whose class exists but is not added to
        // mToolList.
        throw new IllegalArgumentException( "PostOpTools.getDisplayString( " + toolID + ") Unknown Tool ID." );
    }


    /**
     *  Determine whether a tool descriptor is applicable to the given
     *  operation and view.
     *
     *  @param tool  The descriptor
     *
     *  @return  true if the tool is appropriate for use
     */
    private boolean isSuitable( ToolDescriptor tool, String operationName, XrayView xrayView )
    {
        // Both checks must pass. The procedure check runs first, so the view check is skipped when
        // the procedure fails.
        return tool.okForProcedure( operationName ) && tool.okForView( xrayView );
    }


    /**
     *  The guts of the class is this factory method.  It returns
     *  the tool to be used for the input toolID.  The toolID must be one of those defined
     *  as a constant at the top of this class.
     *
     *  @param    view            The View the tool will display on
     *  @param    procedureName   The operation currently being planned
     *  @param    toolID          The integer identifying the required tool
     *  @param    laterality      Left or Right, laterality.
     *  @param    pad             Drawing Environment
     *
     *  @return  The tool to be used or null if no tool matching the input unique ID
     *           is appropriate for the procedure
     */
    public ProsthesisWizard getPostOpTool( TemplatingView view, String procedureName,
                                           int id, MeasurementLaterality laterality,
                                           DrawingEnvironment pad )
    {
        // Stays null when the ID is not in mToolList or the procedure check fails. Unlike
        // getFirstToolID, the view is not checked here.
        ProsthesisWizard tool = null;

        Iterator i = mToolList.iterator();
        while ( i.hasNext() )
        {
            ToolDescriptor descr = (ToolDescriptor) i.next();
            // Only the procedure is rechecked here. The view passed in is not tested for
            // suitability.
            if ( (id == descr.getID() ) && descr.okForProcedure( procedureName ) )
            {
                // Now do the switch on id and make the tool instance
                // note that the order of the case items here has nothing to do with
                //  the ID order

                switch ( id )
                {
                    // The argument lists differ between tools. BeamCenter, CobbAngleWizard,
                    // SocketElevationWizard and PelvicOrientationTool take no laterality.
                    case CUP_ANGLE_ID:
                        tool = new CupAngleTool( view, pad, id, laterality );
                        break;
                    case CUP_WEAR_ID:
                        tool = new ExeterCupWearTool( view, pad, id, laterality );
                        break;
                    case MORSCHER_CUP_WEAR_ID:
                        tool = new MorscherCupWearTool(view, pad, id, laterality);
                        break;
                    case STEM_ANGLE_ID:
                        tool = new StemAngleTool( view, pad, id, laterality );
                        break;
                    case STEM_SUBSIDENCE_ID:
                        tool = new StemSubsidenceTool( view, pad, id, laterality );
                        break;
                    case BEAM_CENTER_ID:
                        tool = new BeamCenter( view, pad, id );
                        break;
                    case COBB_ANGLE_ID:
                        tool = new CobbAngleWizard( view, pad, id );
                        break;
                    case SHAFT_ANGLE_ID:
                        tool = new ShaftAngleTool( view, pad, id, laterality );
                        break;
                    case ACETABULAR_COVER_ID:
                        tool = new AcetabularCoverWizard( view, pad, id, laterality );
                        break;
                    case SOCKET_ELEVATION_ID:
                        tool = new SocketElevationWizard( view, pad, id );
                        break;
                    case CUP_POSITION_ID:
                        tool = new CupPositionWizard( view, pad, id, laterality );
                        break;
                    case EXETER_CUP_POSITION_ID:
                        tool = new ContemporaryCupPositionWizard( view, pad, id, laterality );
                        break;
                    case PELVIC_ORIENTATION_ID:
                        tool = new PelvicOrientationTool( view, pad, id );
                        break;
                    default:
                        throw new IllegalArgumentException( "PostOpTools.getPostOpTool() Illegal wizard id = 1.0" );
                }
                // Stops at the first matching descriptor, so only one instance is built per call.
                break;
            }
        }
        return tool;
    }
}
