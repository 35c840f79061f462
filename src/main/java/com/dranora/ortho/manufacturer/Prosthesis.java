package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Colour;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProsthesisName;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.ColourPropertyType;
import com.dranora.gui.propertiesdialog.types.OrientationPropertyType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.XRayPanel;
import com.dranora.ortho.gui.prosthesis.ProsthesisSetMessages;
import com.dranora.ortho.report.ReportItem;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.trauma.screws.ScrewProsthesisProperties;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.util.CookieManager;
import com.dranora.util.DebugUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Base class for a prosthesis.
*/

abstract public class Prosthesis
  implements Cloneable, TemplateConstants, DranoRaArchivable, Serializable, Observer
{
  private final static OVResourceBundle mTemplateConstantsBundle = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");

  private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

  // ******************************************************************************************************************
  // 1     C O N S T A N T S
  // ******************************************************************************************************************

  public static final int HELPTYPE_TEMPLATING_BANNER = 101;
  public static final int HELPTYPE_PLANNING_BANNER = 102;
  public static final int HELPTYPE_EXAMINATION_BANNER = 103;
  public static final int HELPTYPE_PREF_BANNER = 104;

  public static final String PROCEDURE_NAME_NOT_SET = "NOTSET";

  private static final double DEFAULT_CARTILAGE_THICKNESS_MM = 2.0d;

  // ******************************************************************************************************************
  // 2     V A R I A B L E   F I E L D S
  // ******************************************************************************************************************

  /** The main header information, created on first request.
  */
  private transient ProsthesisHeader mProsthesisHeader = null;

  /** The prosthesis components.
  */
  private ProsthesisComponent[] mComponents;

  /** The manufacturer.
  */
  private Manufacturer mManufacturer;

  /** The product.
  */
  private Product mProduct;

  /** The prosthesis banner.
  */
  private Icon mBanner;

  /** The prosthesis banner as a byte array.
  */
  private byte[] mBannerBytes;

  /** the properties of this Prosthesis.
  @serial
  */
  protected ItemProperties mProperties;

  /** The archive count. The Prosthesis's index among the prostheses with the same prosthesis name.
  */
  private int mArchiveCount = 0;

  /** The warning and error messages for the Prosthesis when used in a Plan
  */
  protected transient ProsthesisSetMessages tProsthesisSetMessages;

  /** The ProsthesisInformation for this Prosthesis in a restored Series (null for Prosthesis in a new Series).
  */
  private transient ProsthesisInformation tRestoredInfo = null;

  // ******************************************************************************************************************
  // 3     C O N S T R U C T O R S
  // ******************************************************************************************************************

  /** Constructs a prosthesis from a manufacturer, product, and component list.
  @param mfr the Manufacturer of the product.
  @param product the required Product.
  @param components the required ProsthesisComponent[]. It must be non-null, but may be empty.
  */
  protected Prosthesis( Manufacturer mfr, Product product, ProsthesisComponent[] components )
  {
    mManufacturer = mfr;
    mProduct = product;
    mComponents = components;
    if (mComponents == null)
      throw new IllegalArgumentException( "Prosthesis.<new> component list must not be null" );

    // transient, so set up here and again after restore
    setUpProsthesisSetMessages();
  }

  /** default constructor.
  */
  public Prosthesis()
  {
  }

  // ******************************************************************************************************************
  // 4     N O N - C O N S T R U C T O R   M E T H O D S
  // ******************************************************************************************************************

  /** Sets up the properties and observes them.
  */
  protected void setupProperties()
  {
    mProperties = new com.dranora.ortho.manufacturer.ProsthesisProperties( this );
    mProperties.addObserver( this );
  }

  /** sets up initial values for the mProperties: the default colour, the valid orientations and the initial orientation.
  */
  protected void initialiseProperties()
  {
    if (mProperties != null)
    {
      // The values are set without notification, so no display update happens during
      // initialisation.
      mProperties.setEntry( ProsthesisProperties.ENTRY_KEY_COLOR, Colour.DEFAULT, false);

      // the choices of orientation, then the initial selection
      mProperties.setEntry( ProsthesisProperties.ENTRY_KEY_ORIENTATION, this.getValidOrientations(), false );
      // The laterality comes from the prosthesis's ProsthesisSet in the current Series. It is
      // NOT_SET when the prosthesis is in no set.
      Orientation initialOrientation = getInitialOrientationToPatient( getProcedureLaterality());
      mProperties.setEntry( ProsthesisProperties.ENTRY_KEY_ORIENTATION, initialOrientation, false );

      // The template refresh here only happens if an orientation value ended up set.
      updateFromProperties( null, null );
    }
  }

  /** dispose of the prosthesis and the references inside it
  */
  public void dispose()
  {
    // This only drops references; the product is kept. The properties' observers are removed so
    // they no longer call back into this prosthesis.
    mComponents = null;

    mManufacturer = null;
    mComponents = null;

    if (mProperties != null)
    {
      mProperties.deleteObservers();
      mProperties = null;
    }
  }

  /** the orientations that this prosthesis can have
  */
  protected Orientation[] getValidOrientations()
  {
    return Orientation.NOT_SET.getSingletonArray();
  }

  /** Gets the initial prosthesis orientation for placement on the initial series view. This defaults to the first valid orientation
  or Orientation.NOT_SET if there are none.
  @param procedureLaterality tells whether this is a right hand or left had approach.
  @return the orientation of the prosthesis before any orientation has been explicitly selected.
  */
  public Orientation getInitialOrientationToPatient( ProcedureLaterality procedureLaterality )
  {
    Orientation[] validOrientations = getValidOrientations();
    // An empty array of valid orientations gives NOT_SET. The default list holds only NOT_SET.
    if (validOrientations.length > 0)
    {
      return validOrientations[ 0 ];
    }
    else
    {
      return Orientation.NOT_SET;
    }
  }

  /** gets the ItemProperties for this Prosthesis, setting them up and initialising them on first use.
  */
  public ItemProperties getProperties()
  {
    if (mProperties == null)
    {
      // setupProperties may be overridden. The null check catches an override that creates no
      // properties, before initialiseProperties relies on them.
      setupProperties();
      if (mProperties == null)
        throw new IllegalStateException( "Prosthesis.getProperties() Properties not setup" );

      // initialiseProperties ends in updateFromProperties, which calls back into getProperties.
      // mProperties is already non-null by then, so the call does not recurse.
      initialiseProperties();
    }

    return mProperties;
  }

  /** updates the templates of this prosthesis from the properties when an orientation is set.
  */
  public void updateFromProperties( Observable source, Object parameter )
  {
    ItemProperties properties = getProperties();
    if (properties.isValueSet( ProsthesisProperties.ENTRY_KEY_ORIENTATION ))
    {
      // This needs a current Series with a view list.
      Series.getCurrentSeries().getViewList().updateProsthesisTemplates( this );
    }
  }// updateFromProperties

  /** called by the ItemProperties when the data changes.
  */
  public void update( Observable obs, Object obj )
  {
    // Any change to the properties redraws every display of the current Series, whatever entry
    // changed.
    Series.getCurrentSeries().getViewList().updateDisplays();
  }

  // ******************************************************************************************************************
  // 5     A C C E S S   M E T H O D S
  // ******************************************************************************************************************

  /** returns the choice of colour for this Prosthesis, Colour.NaC if there is no colour value set.
  */
  public Colour getColour()
  {
    Colour colour = Colour.NaC;
    ItemProperties properties = getProperties();
    // getProperties creates the properties when they are missing, so this returns NaC only when no
    // colour value is set.
    if ((properties != null) && properties.isValueSet( ProsthesisProperties.ENTRY_KEY_COLOR ))
    {
      colour = ColourPropertyType.getValue( properties, ProsthesisProperties.ENTRY_KEY_COLOR );
    }

    return colour;
  }

  /** gets a String version of the current state of this to be printed on a single line.
  */
  public String toString()
  {
    return "<Prosthesis " + getProduct() + " " + getProsthesisName() + " " + getOrientation() + ">";
  }

  /** Returns a copy of the prosthesis including the archive count, the banner and a copy of the properties.
  */
  public Prosthesis getCopyAll()
  {
    Prosthesis prosthesis = getCopy();
    prosthesis.mArchiveCount = mArchiveCount;
    // The banner is loaded on this instance first, so the copy shares the same bytes and icon and
    // does not read the TemplateDB again.
    if (mBannerBytes == null)
    {
      // need to read in the icon if we don't have it
      this.getProsthesisBanner();
    }
    prosthesis.mBannerBytes = mBannerBytes;
    prosthesis.mBanner = mBanner;
    // The copy gets its own properties object, so later changes to either prosthesis do not affect
    // the other. The copied entries are not announced to observers.
    prosthesis.setupProperties(); // need to get a new Properties object
    // The entries from this prosthesis's properties are copied into the new ones.
    prosthesis.updatePropeties( getProperties(), false );

    return prosthesis;
  }

  /** updates the prosthesis properties from the items
  @param itemProperties the ItemProperties whose entries are copied to the prosthesis's ItemProperties. It is not changed itself.
  @param notify true to notify the observers of the prosthesis's ItemProperties afterwards.
  */
  private void updatePropeties( ItemProperties itemProperties, boolean notify )
  {
    if (mProperties != null)
    {
      itemProperties.copyToEntries( mProperties );
      if (notify)
        mProperties.notifyObservers();
    }
  }

  /** gets a new prosthesis of the same class, built by its (Manufacturer, Product) constructor. This does nothing to other parameters - may need to override in subclass.
  @return null if no such constructor is found or the construction fails.
  */
  public Prosthesis getCopy()
  {
    Prosthesis prosthesis = null;
    Object[] actualParams =
    {
      getManufacturer(), getProduct()
    };
    // Only public two-argument constructors are considered. The first one whose parameter types
    // accept the runtime classes of the manufacturer and product is used. A subclass without such
    // a constructor makes this return null, and getCopyAll would then throw on the null.
    Constructor[] constructors = getClass().getConstructors();
    Constructor matchingConstructor = null;
    for (int i = 0; i < constructors.length; i++)
    {
      Class[] paramTypes = constructors[ i ].getParameterTypes();
      // The runtime class of each argument is checked, so a null manufacturer or product would
      // throw here.
      if (paramTypes.length == 2 && paramTypes[ 0 ].isAssignableFrom( actualParams[ 0 ].getClass() ) && paramTypes[ 1 ]
        .isAssignableFrom( actualParams[ 1 ].getClass() ))
      {
        matchingConstructor = constructors[ i ];
        break;
      }
    }// for
    if (matchingConstructor != null)
    {
      try
      {
        Object newProsthesis = matchingConstructor.newInstance( actualParams );
        prosthesis = (Prosthesis) newProsthesis;
      }
      catch (Exception e)
      {
        prosthesis = null;
        Log.reportException( "Prosthesis.getCopy() Unable to construct a new Prosthesis", e );
      }
    }
    else
    {
      Log.reportError( "Prosthesis.getCopy() Unable to create a new Prosthesis as unable to find the needed Constructor for " + getClass()
        .getName() );
    }
    return prosthesis;
  }// getCopy

  /** inspects the Prosthesis returning a simple clause stating what is
  known about it
  @param clauseStart text to prepend to each line of output for indenting
  */
  public String inspectData( String clauseStart )
  {
    StringBuffer local = new StringBuffer( clauseStart );
    local.append( "mfr=" );
    local.append( mManufacturer.toString() );
    local.append( ", prod=" );
    local.append( mProduct.toString() );
    local.append( clauseStart );
    local.append( "Components:" );

    for (int i = 0; i < mComponents.length; ++i)
    {
      local.append( mComponents[ i ].inspectData( clauseStart + "  " ) );
    }

    return local.toString();
  }

  /** clones the Prosthesis, so can be used to make proforma copies which are not referenced from anything else.
  */
  public Object clone()
  {
    Prosthesis p = null;

    try
    {
      // This is a shallow copy: the clone shares the components array, the properties and the
      // other references with this prosthesis.
      p = (Prosthesis) super.clone();
    }
    catch (CloneNotSupportedException ex)
    {
      Log.reportException( "Prosthesis.clone() got CloneNotSupportedException", ex );
    }

    return p;
  }

  /** gets the procedure laterality for this prosthesis from the user selection of its ProsthesisSet.
  @return the procedure laterality, ProcedureLaterality.NOT_SET if the prosthesis is not in a ProsthesisSet
  */
  public final ProcedureLaterality getProcedureLaterality()
  {
    ProcedureLaterality laterality = ProcedureLaterality.NOT_SET;
    ProsthesisSet ps = getProsthesisSet();

    if (ps != null)
    {
      laterality = ps.getUserSelection().getProcedureLaterality();
    }

    return laterality;
  }

  /** Returns the currently selected orientation of this Prosthesis from the
  ItemProperties selection.
  */
  public final Orientation getOrientation()
  {
    Orientation orientation = Orientation.NOT_SET;
    ItemProperties properties = getProperties();

    if (properties.isValueSet( ProsthesisProperties.ENTRY_KEY_ORIENTATION ))
    {
      orientation = OrientationPropertyType.getValue( properties, ProsthesisProperties.ENTRY_KEY_ORIENTATION );
    }

    return orientation;
  }

  /**
  Returns the orientation of this prosthesis relative to a given
  TemplatingView.
  */
  public final Orientation getOrientationToView( TemplatingView view )
  {
    // 'View' here means box on the Templating frame
    Orientation prosthesisOrientation = getOrientation();
    if (prosthesisOrientation == Orientation.POSTERIOR)
    {
      CookieManager.showCookie( "4: 'Orient Plate to Posterior'" );
    }
    Orientation orientation2Patient = view.getOrientationToPatient();
    // The orientation to the view is the prosthesis orientation counter-rotated by the view's
    // orientation to the patient.
    Orientation orientation2View = prosthesisOrientation.counterRotate( orientation2Patient );

    return orientation2View;
  }

  /** returns the BodyAxis for this view as determined by the orientation of the prosthesis to the view.
  */
  public final BodyAxis getViewAxis( TemplatingView view )
  {
    return BodyAxis.getBodyAxis( getOrientationToView( view ) );
  }

  /** gets the warning message associated with this prosthesis
  @return null if there is no message
  @param spec the ProsthesisSpec whose compliance is checked
  */
  public String getWarningMessage( ProsthesisSpec spec )
  {
    String warning = spec.checkCompliance();
    // A compliance warning takes precedence. The simple-templates warning appears only when
    // compliance gives none.
    if (warning == null && simpleTemplateWarningRequired())
      warning = mResBundle.getString( "simple_templates_warning" );

    return warning;
  }// getWarningMessage

  /** gets the warning message associated with this particular component, if its visibility is controllable.
  @param componentID the ID of the component.
  @return null if there is no message
  */
  public String getWarningMessage( int componentID )
  {
    String message = null;
    for (int num = 0; num < mComponents.length; num++)
    {
      if (componentID == mComponents[ num ].getID())
      {
        // Only the first component with a matching ID is used. It returns null if that component's
        // visibility is not controllable.
        if (mComponents[ num ].isVisibilityControllable())
          message = mComponents[ num ].getWarningMessage();

        break;
      }// if componentID same
    }// for components

    return message;
  }// getWarningMessage

  /** sets the warning message associated with this component to be null (no message) or for a certain message.
  @param message the message to set for the component.
  @param componentID the ID of the component.
  */
  public void setComponentWarningMessage( String message, int componentID )
  {
    for (int num = 0; num < mComponents.length; num++)
    {
      if (componentID == mComponents[ num ].getID())
      {
        // Only the first component with this ID is changed. An unknown ID changes nothing.
        mComponents[ num ].setWarningMessage( message );
        break;
      }
    }
  }

  /** the Manufacturer for this product.
  */
  public final Manufacturer getManufacturer()
  {
    return mManufacturer;
  }

  /** the Product for this Plan.
  */
  public final Product getProduct()
  {
    return mProduct;
  }

  /**
  Returns an implementation of the ProsthesisSpec class which is
  suitable for this type of Prosthesis.
  Override to set specific values.
  */
  abstract public ProsthesisSpec makeProsthesisSpec();

  /** gets a ProsthesisSpec for the template selection, filled from the UserSelections of the ProsthesisSet, matching the given TemplatingView.
  */
  public ProsthesisSpec makeUserSelectionSpec( TemplatingView view )
  {
    ProsthesisSet prosthesisSet = getProsthesisSet();
    if (prosthesisSet == null)
    {
      DebugUtils.println( "This Prosthesis is not being used, so unable to obtain the UserSelections: " + this );
      return makeProsthesisSpec();
    }
    else
    {
      return prosthesisSet.getUserSelections().fillProsthesisSpec( this, view );
    }
  }

  /**
   Returns the name of the prosthesis for this type of Prosthesis.
   This shall be the English version and is used for programming
   constructs. To give the name that's displayed to the user, see the
   getProsthesisNameDisplay method instead. Override to set correct values.
   @return  the prosthesis name
  */
  abstract public String getProsthesisName();

  /**
   Returns the name of the prosthesis for this type of Prosthesis.
   Use this to display the prosthesis name to the user in contrast to the
   getProsthesisName method which shall be used only for programming constructs.
   Override to set correct values.
   @return the prosthesis name for display to the user
  */
  public String getProsthesisNameDisplay()
  {
    String returnProsthesisName = getProsthesisName();
    ProsthesisName prosthesisName
      = ProsthesisName.getProsthesisName( returnProsthesisName );

    // A name that does not map to a ProsthesisName is returned unchanged, in its programming form.
    if (prosthesisName != ProsthesisName.NOT_SET)
    {
      returnProsthesisName = prosthesisName.toString();
    }

    return returnProsthesisName;
  }

  /**
   Return the context sensitive help key corresponding to the type of
   prosthesis and part of the UI selected.
   Override to set correct values.
   @param helpType the type of help required, see HELPTYPE_* constants.
   @return the help context key
  */
  abstract public int getHelpContextKey( int helpType );

  /** the TemplateDB for this Prosthesis. This is the Product's database.
  */
  public final TemplateDB getTemplateDB()
  {
    return mProduct.getTemplateDB();
  }

  // ******************************************************************************************************************
  // Messages MANAGMENT
  // ******************************************************************************************************************

  /** gets the ProsthesisSet for this Prosthesis.
  */
  public ProsthesisSet getProsthesisSet()
  {
    return Series.getCurrentSeries().getProsthesisSetList().getProsthesisSetForProsthesis( this );
  }

  /** sets up the ProsthesisSetMessages, which are not archived and so also have to be set up after the Prosthesis has been restored.
  */
  public void setUpProsthesisSetMessages()
  {
    tProsthesisSetMessages = ProsthesisSetMessages.BLANK;
  }

  /** the ProsthesisSetMessages used to verify the Prosthesis.
  */
  public ProsthesisSetMessages getProsthesisSetMessages()
  {
    return tProsthesisSetMessages;
  }

  // ******************************************************************************************************************
  // PROCEDURE MANAGEMENT
  // ******************************************************************************************************************

  /** get the procedure name for this prosthesis.
  */
  public String getProcedureName()
  {
    return PROCEDURE_NAME_NOT_SET;
  }

  /** get the procedure names for this prosthesis, separated by commas.
  */
  public String getTheProcedureName()
  {
    String procedureNames = "";

    Procedure[] procedure = getAppropriateProcedures();

    for (int i = 0; i < procedure.length; i++)
    {
      if (procedureNames.length() > 0)
        procedureNames = procedureNames + ",";
      procedureNames = procedureNames + procedure[ i ].getI18NName();
    }

    return procedureNames;
  }

  /** checks if a procedure is appropriate to this prosthesis, according to the Prosthesis subclass's isActive response.
  @return isActive() if there is an appropriate procedure matching the name, or any appropriate procedure when the name is null or empty; false otherwise.
  @param procedureName the name of the procedure to check.
  */
  public boolean isProcedureAppropriate( String procedureName )
  {
    Procedure[] proc = getAppropriateProcedures();
    for (int i = 0; i < proc.length; i++)
    {
      // A null or empty name matches any procedure, but only if there is at least one. With no
      // appropriate procedures the result is false, even when the prosthesis is active.
      if ((procedureName == null) || (procedureName.length() == 0) || proc[ i ]
        .equalsI18NName( procedureName ))
        return isActive();
    }// for

    return false;
  }

  /** get an array of procedures suitable for this prosthesis.
  @return an array of procedures selectable for this prosthesis
  */
  public Procedure[] getAppropriateProcedures()
  {
    // The default procedure name, NOTSET, presumably resolves to no procedure. In that case there
    // are no appropriate procedures and the joined name is empty.
    Procedure findProcedure = TemplatingActivity.getProcedureFromString( getProcedureName() );
    if (findProcedure != null)
    {
      return new Procedure[]
      {
        findProcedure
      };
    }
    else
    {
      return new Procedure[ 0 ];
    }
  }

  /** is this prosthesis active ?
  Override this for a prosthesis that should be inactive for selection.
  @return <B>true</B> (is active) unless overriden to make not active
  */
  protected boolean isActive()
  {
    return true;
  }

  // ******************************************************************************************************************
  // 6     O V E R R I D E   M E T H O D S
  // ******************************************************************************************************************

  /** Gets the assembly name for a component, given by its ID string.
  Override to set correct values.
  */
  abstract public String getAssemblyNameForComponent( String componentID );

  /** Makes a ProsthesisPanel for this Prosthesis, either for examining a TemplatingView or planning.
  */
  public abstract ProsthesisPanel makeProsthesisPanel( TemplatingView view, boolean planning );

  /** Find the ID of a given component of this prosthesis from its String name.
  @param name must match the ID string of one of the components.
  @return the ID of the matching component.
  @throws IllegalArgumentException if the name is illegal for this prosthesis.
  */
  public int getComponentID( String name )
  {
    // -1 is used as the not-found marker, so a component whose ID is really -1 would also be
    // rejected.
    int foundID = -1;

    for (int num = 0; num < mComponents.length; num++)
    {
      if (name.equals( mComponents[ num ].getIdString() ))
      {
        foundID = mComponents[ num ].getID();
        break;
      }
    }

    if (foundID == -1)
    {
      throw new IllegalArgumentException( "Prosthesis.getComponentID( " + name + ") illegal component name for " + getProsthesisName() + "." );
    }

    return foundID;
  }// getComponentID

  /**
   Returns the list of ProsthesisComponent for this prosthesis.
   @return ProsthesisComponent[] The components of this prosthesis.
  */
  public ProsthesisComponent[] getComponents()
  {
    return mComponents;
  }

  /**
   Tells if the prosthesis has a component with the given name.
   @return boolean Tells if such component exists.
  */
  public boolean hasComponent( String componentName )
  {
    boolean matched = false;

    for (int i = 0; i < mComponents.length; i++)
    {
      if (mComponents[ i ].getIdString().equals( componentName ))
      {
        matched = true;
        break;
      }
    }

    return matched;
  }

  /**
   Tells if the prosthesis has a component with the given ID.
   @return boolean Tells if such component exists.
  */
  public boolean hasComponent( int componentID )
  {
    boolean matched = false;

    for (int i = 0; i < mComponents.length; i++)
    {
      if (mComponents[ i ].getID() == componentID)
      {
        matched = true;
        break;
      }
    }

    return matched;
  }

  /** gets the banner shown on the GUI Prosthesis set box, built from the stored bytes or read from the TemplateDB.
  */
  public Icon getProsthesisBanner()
  {
    if (mBanner == null)
    {
      // Bytes that were restored from an archive take precedence over reading from the TemplateDB.
      if (mBannerBytes != null)
      {
        mBanner = new ImageIcon( mBannerBytes );
      }
      else
      {
        // Both the icon and its bytes are fetched, so the bytes can be archived later.
        mBanner = getTemplateDB().getProsthesisBanner( getProsthesisName() );
        mBannerBytes = getTemplateDB().getProsthesisBannerBytes( getProsthesisName() );
      }

    }
    return mBanner;
  }// getProsthesisBanner

  /**
   Returns true if the prosthesis can be used in planning mode, false
   otherwise.
   Default implementation returns true - no need to override.
   @return true if the prosthesis can be used in planning mode, false
   otherwise
  */
  public boolean isPlanningAppropriate()
  {
    return true;
  }

  /** checks if the Prosthesis requires a warning message that simple templates are in use.
  To be overridden.
  */
  public boolean simpleTemplateWarningRequired()
  {
    return false; /* default = nothing wrong */
  }

  /** gets the title for the report items
  */
  abstract public String getReportTitle();

  /** @return a Vector of ReportItems that are summary information about this object, including the report of each selected template.
  */
  public Vector getReport()
  {
    Vector list = new Vector();

    String value = mResBundle.getString( "Unknown" );
    TemplateDB db = getTemplateDB();

    // The numbers passed to each ReportItem (10 or 11) are used as given: 10 for the expired and
    // no-template lines, 11 for the others.
    Calendar expiry = (db != null) ? db.getExpiryCalendar() : null;
    if ((db != null) && (expiry != null))
    {
      DateFormat df = LocaleFactory.getInstance().getDateInstance();

      value = df.format( expiry.getTime() );
      GregorianCalendar now = new GregorianCalendar();
      if (now.after( expiry ))
      {
        String label = mResBundle.getString( "expired_on" );
        list.add( new ReportItem( label, value, 10 ) );
      }
      else
      {
        String label = mResBundle.getString( "expiry_date" );
        list.add( new ReportItem( label, value, 11 ) );
      }
    }

    {
      String label = mResBundle.getString( "version" );
      if (db != null)
      {
        value = db.getVersion();
        // For a restored Series, the version reports both the current database version and the
        // version that was saved.
        if (tRestoredInfo != null)
        {
          value = mResBundle.getString( "savedVersion", new Object[]
          {
            value, tRestoredInfo.getVersion().getVersionNumber()
          } );
        }
      }
      list.add( new ReportItem( label, value, 11 ) );
    }
    // orientation

    Orientation[] orients = getValidOrientations();
    // The orientation is reported only when there is a real choice between more than one
    // orientation.
    if (orients.length > 1)
    {
      String label = mResBundle.getString( "orientation_label" );
      list.add( new ReportItem( label, getOrientation().toString(), 11 ) );
    }
    {
      Colour colour = getColour();

      // The colour is reported only when it is set and not the default.
      if ((colour != Colour.NaC) && (colour != Colour.DEFAULT))
      {
        String label = mResBundle.getString( "selected_colour" );
        list.add( new ReportItem( label, colour.toString(), 11 ) );
      }
    }

    /*
     * For each component report the template selected for it in any view,
     * once per component.
     */
    boolean reportedSome = false;
    Vector componentsReported = new Vector();
    for (int comp = 0; comp < mComponents.length; comp++)
    {
      int componentID = mComponents[ comp ].getID();
      Integer compID = new Integer( componentID );

      TemplatingViewList viewList = Series.getCurrentSeries().getViewList();

      for (int viewN = 0; viewN < viewList.size(); viewN++)
      {
        TemplatingView currView = viewList.get( viewN );

        Vector selection = getTemplateDB().selectTemplate( makeUserSelectionSpec( currView ), componentID, currView
          .getCurrentXrayProjection()
           );

        // only report when exactly one template matches

        if ((selection.size() == 1) && (!componentsReported.contains( compID )))
        {
          componentsReported.add( compID );
          TemplateDBRecord record = (TemplateDBRecord) selection.firstElement();
          list.addAll( record.getReport() ); // and the selected template with optionalities values
          reportedSome = true;
        }
      }
    }

    if (!reportedSome)
    {
      String itemName = mResBundle.getString( "notemplateselected" );
      list.add( new ReportItem( itemName, "", 10 ) );
    }
    return list;
  }// getReport

  /**
   Returns the product name for this prosthesis.
   @return String the product name
  */
  public String getProductName()
  {
    return getProduct().getName();
  }

  /** Returns the estimated cartilage thickness in mm, default 2.0 but can be overriden to use real information.
  */
  public double getCartilageThickness()
  {
    return DEFAULT_CARTILAGE_THICKNESS_MM;
  }// getCartilageThickness

  /** gets the thickness in mm for a component, read from the extra header fields of the TemplateDB.
  Only the femoral (3, 7) and tibial (4, 5) components have a thickness.
  @return the thickness for this component, 0 if there is no information for it.
  */
  public double getThicknessMM( int componentID )
  {
    double thickness = 0.0d;
    String key = null;

    // Component IDs 3 and 7 read the femoral thickness, and 4 and 5 read the tibial thickness. Any
    // other ID gives 0.
    switch (componentID)
    {
      case 3:
      case 7:
        key = "FemoralThickness";
        break;

      case 4:
      case 5:
        key = "TibialThickness";
        break;
      default:
        break;
    }// switch componentID

    if (key != null)
    {
      Map extras = getProduct().getTemplateDB().getExtraHeaderFields();
      Object rawVal = extras.get( key );
      if (rawVal != null)
      {
        // A stored value that is not a Double is logged and treated as 0.
        if (rawVal instanceof Double)
        {
          thickness = ((Double) rawVal).doubleValue();
        }
        else
        {
          Log.reportError( "Prosthesis.getThicknessMM() key (" + key + ") found but value (" + rawVal + ") was not a Double" );
        }
      }
    }

    return thickness;
  }// getThicknessMM (double)

  /** creates an instance of each kind of ProsthesisTemplate for this Prosthesis.
  @return a Vector of ProsthesisTemplate corresponding to each of the assembly names assigned to the components.
  */
  public Vector makeAllTemplates( TemplatingView view )
  {
    XRayPanel frame = view.getXRayFrame();
    if (frame == null)
      throw new IllegalArgumentException( "view does not have a frame associated with it" );

    // make a list of all the components
    Vector assemblies = new Vector();

    // obtain the assembly names
    for (int i = 0; i < mComponents.length; i++)
    {
      String assemblyName = getAssemblyNameForComponent( mComponents[ i ].getIdString() );
      if (assemblyName != null)
      {
        // Components that share an assembly name get one template. Null names are skipped, and the
        // templates follow the order of the first component for each assembly.
        if (!assemblies.contains( assemblyName ))
        {
          assemblies.add( assemblyName );
        }
      }
    }

    Vector templates = new Vector();
    for (Iterator i = assemblies.iterator(); i.hasNext();)
    {
      String assemblyName = (String) i.next();

      ProsthesisTemplate template = makeTemplate( view, assemblyName );
      // Each new template reads its initial values from the prosthesis properties before it is
      // returned.
      template.updateFromProperties(); // to read the values from the mProperties

      templates.add( template );
    }

    return templates;
  }// makeAllTemplates

  /** Method to add's the objects data to the archive.
  */
  public void saveObjectArchive( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
  {
    // The class is written under 3000000. restoreObjectArchiveData dispatches on the class IDs
    // written alongside it.
    save.writePluginClassObject( this, 3000000 );
  }

  /** writes the data of this prosthesis: components, archive count, manufacturer, product, banner bytes and properties.
  */
  public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
  {
    // The write order here is components, archive count, manufacturer, product, banner, then
    // properties. Null parts are left out entirely, and restore handles each record by its class
    // ID rather than by position.
    if (mComponents != null)
    {
      for (int num = 0; num < mComponents.length; num++)
      {
        mComponents[ num ].saveObjectArchive( save );
      }
    }

    save.writeInt( mArchiveCount, 3000003 );
    if (mManufacturer != null)
      mManufacturer.saveObjectArchive( save );

    if (mProduct != null)
      mProduct.saveObjectArchive( save );

    if (mBannerBytes != null)
    {
      save.writeBytes( mBannerBytes, 3000001 );
    }

    if (mProperties != null)
      mProperties.saveObjectArchive( save );
  }// saveObjectArchiveData

  /** gets the archive count for this prosthesis, its index among the prostheses of the same name in the ProsthesisSetList.
  */
  public int getArchiveCount()
  {
    return mArchiveCount;
  }

  /** Method to get the objects data from the archive.
  */
  final public void restoreObjectArchive( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
  {
    // to be set to a bigger array when the component array is restored
    if (restore.getArchiveType() != 2)
    {
      // For any archive type but 2, the component list starts empty because each restored
      // component record is appended to it. Type 2 skips component records, so the existing
      // components are kept as they are.
      mComponents = new ProsthesisComponent[ 0 ];
    }
    restore.readComplexObject( this );
  }

  /** Implements restoring the values of the Prosthesis.
  Archive type 2 skips the manufacturer, product, banner and components.
  */
  public void restoreObjectArchiveData( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, IOException
  {
    switch (restore.getClassID())
    {
      case 1000000 :
      {

        if (restore.getArchiveType() == 2)
        {
          restore.skipKnownObject();
        }
        else
        {
          mManufacturer = (Manufacturer) restore.makeRestoreObject();
        }
      }
        break;

      case 2000000 :

      {
        if (restore.getArchiveType() == 2)
        {
          restore.skipKnownObject();
        }
        else
        {
          mProduct = (Product) restore.makeRestoreObject();
        }
      }
        break;

      case 3000001 :

      {
        if (restore.getArchiveType() == 2)
        {
          restore.skipKnownObject();
        }
        else
        {
          int length = restore.readInt();
          mBannerBytes = readByteBlock( restore, length );
          mBanner = new ImageIcon( mBannerBytes ); // create the Icon now from the restored bytes
        }
      }
        break;

      case 3000003 :
        mArchiveCount = restore.readInt();
        break;

      case 4000000 :
      {
        if (restore.getArchiveType() == 2)
        {
          restore.skipKnownObject();
        }
        else
        {
          ProsthesisComponent component = new ProsthesisComponent();
          component.restoreObjectArchive( restore );

          // The array grows by one on every component record, so the components end up in archive
          // order.
          int length = mComponents.length;
          ProsthesisComponent[] newComponents = new ProsthesisComponent[ length + 1 ];
          System.arraycopy( mComponents, 0, newComponents, 0, length );
          newComponents[ length ] = component; // this object is not stored elsewhere
          mComponents = newComponents;
        }
      }
        break;
      case 10016 :
        // Properties must exist and be initialised before the restore so the restored values
        // replace the defaults. The observer is added last so these steps do not trigger display
        // updates.
        mProperties = new ProsthesisProperties();
        initialiseProperties();
        mProperties.restoreObjectArchive( restore );
        mProperties.addObserver( this );
        break;
      case 10017 :
      {
        // This is the same order as for 10016, but uses the screw property class that a 10017
        // record stores.
        mProperties = new ScrewProsthesisProperties();
        initialiseProperties();
        mProperties.restoreObjectArchive( restore );
        mProperties.addObserver( this );
      }
        break;
      default :
        // Unknown class IDs are skipped, so archives containing extra records still restore.
        restore.skipObject();
        break;
    }
  }

  /** reads a block of bytes of the given length from the archive in chunks, so that the array grows only as data is read.
  */
  private static byte[] readByteBlock( ObjectRestoreStream restore, int length ) throws IOException, ClassNotFoundException
  {
    // A negative length in the archive is rejected here rather than failing later on an array
    // allocation.
    if (length < 0)
      throw new IOException( "Prosthesis banner length is negative: " + length );

    // Both buffers are capped at 8192 bytes, so a large declared length costs memory only as the
    // bytes actually arrive. For example, a length of 20000 is read as 8192 + 8192 + 3616, with a
    // smaller chunk array made for the last piece.
    ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, 8192 ) );
    byte[] chunk = new byte[ Math.min( length, 8192 ) ];
    int remaining = length;
    while (remaining > 0)
    {
      int n = Math.min( remaining, chunk.length );
      // A new array is needed for the last short piece because readBytes fills the whole array it
      // is given.
      if (n != chunk.length)
        chunk = new byte[ n ];
      restore.readBytes( chunk );
      out.write( chunk, 0, n );
      remaining -= n;
    }
    return out.toByteArray();
  }

  /** reassociates the manufacturer, product, components and properties of this prosthesis after a restore.
  */
  public void restoreToAction( Object action )
  {
    // the items need to know the Product for making the Templates
    mManufacturer.restoreToAction( action );
    mProduct.restoreToAction( mManufacturer );
    if (mComponents != null)
    {
      for (int num = 0; num < mComponents.length; num++)
      {
        mComponents[ num ].restoreToAction( action );
      }
    }
    if (mProperties != null)
      mProperties.restoreToAction( this ); /* the values has to be reassociated */

    // The messages are transient, so they must be set again after every restore.
    setUpProsthesisSetMessages(); /* needed for restoration */
  }

  /** Sets the archive count of each Prosthesis in the ProsthesisSetList to its index among
  the prostheses with the same prosthesis name.
  */
  public static void createProsthesisCounts( ProsthesisSetList prosthesisSetList )
  {
    Map productNameToNextCountMap = new HashMap();

    for (Iterator prosthesisSetItt = prosthesisSetList.iterator(); prosthesisSetItt.hasNext();)
    {
      ProsthesisSet ps = (ProsthesisSet) prosthesisSetItt.next();

      for (Iterator prosthesisItt = ps.getProsthesisList().iterator(); prosthesisItt.hasNext();)
      {
        Prosthesis prosthesis = (Prosthesis) prosthesisItt.next();
        int count = 0;
        // Counts are kept per prosthesis name, not per product, despite the map's name. For
        // example, three "Total knee" prostheses across any sets get 0, 1 and 2, in set order and
        // then list order.
        Object nextCount = productNameToNextCountMap.get( prosthesis.getProsthesisName() );
        if (nextCount != null)
        {
          count = ((Integer) nextCount).intValue();
        }
        prosthesis.mArchiveCount = count;

        productNameToNextCountMap.put( prosthesis.getProsthesisName(), new Integer( count + 1 ) );
      }
    }
  }// createProsthesisCounts

  // ****************************************
  // props setting if restored
  // ****************************************

  /** restores the mProperties of the prosthesis and notifies their observers.
  */
  public void restoreProperties()
  {
    if (mProperties != null)
    {
      mProperties.restoreProperties();
      // Observers are notified after the restore so the templates and displays pick up the
      // restored values.
      mProperties.notifyObservers(); // so that the components are moved ok.
    }
  }// restoreProperties

  // ****************************************
  // Internationale derivation resources
  // ****************************************

  /** gets the localised name for a prosthesis.
  @return the localised name, or "Error: Not recognised" for an unknown name.
  */
  public static String localiseProsthesisName( String name )
  {
    String localisedName = null;

    if ("Femoral stem".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HIP_STEM" );
    else if ("Acetabular cup".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HIP_SHELL" );
    else if ("Femoral Head Resurfacing".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "FEMORAL_HEAD_RESURFACING" );
    else if ("Unicompartmental knee".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "PARTIAL_KNEE" );
    else if ("Total knee".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "TOTAL_KNEE" );
    else if ("Humeral head".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HUMERAL" );
    else if ("Glenoid cup".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "GLENOID" );
    else if ("Humeral stem".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HUMERAL_STEM" );
    else if ("Total Elbow".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "TOT_ELBOW" );
    else if ("Resurface Elbow".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "RSF_ELBOW" );
    else if ("Total Ankle".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "ANKLE" );
    else if ("Total Wrist".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "WRIST" );
    else if ("Total Finger".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "FINGER" );
    else if ("Total Toe".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "TOE" );
    else if ("Tubular Plate".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "TUBULAR_PLATE" );
    else if ("Small Plate".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "SMALL_PLATE" );
    else if ("Adult Osteotomy".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "ADULT_OSTEOTOMY" );
    else if ("Child Osteotomy".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "CHILD_OSTEOTOMY" );
    else if ("Infant Osteotomy".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "INFANT_OSTEOTOMY" );
    else if ("Large Plate".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "LARGE_PLATE" );
    else if ("DHS".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "DHS" );
    else if ("Femoral Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "FEMORAL_NAIL" );
    else if ("Humeral Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HUMERAL_NAIL" );
    else if ("Lower Leg Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "LOWER_LEG_NAIL" );
    else if ("Lower Arm Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "LOWER_ARM_NAIL" );
    else if ("Retrograde Femoral Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "RETRO_FEMORAL_NAIL" );
    else if ("Retrograde Humeral Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "RETRO_HUMERAL_NAIL" );
    else if ("Retrograde Lower Leg Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "RETRO_LOWER_LEG_NAIL" );
    else if ("Retrograde Lower Arm Nail".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "RETRO_LOWER_ARM_NAIL" );
    else if ("Ankle Arthrodesis".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "ANKLE_ARTHRODESIS" );
    else if ("Wrist Arthrodesis".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "WRIST_ARTHRODESIS" );
    else if ("Screw Set".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "SCREWSET" );
    else if ("Hemi Hip Arthroplasty".equals( name ))
      localisedName = mTemplateConstantsBundle.getString( "HEMI_HIP_ARTHROPLASTY" );
    else
    {
      // An unknown name gives a fixed unlocalised text, never null.
      localisedName = "Error: Not recognised";
    }

    return localisedName;
  }// localiseProsthesisName

  /** gets the ProsthesisHeader for this prosthesis, creating it on first request.
  */
  public ProsthesisHeader getProsthesisHeader()
  {
    // The header is transient, so it is rebuilt on first request after a restore.
    if (mProsthesisHeader == null)
    {
      mProsthesisHeader = new ProsthesisHeader( this );
    }

    return mProsthesisHeader;
  }// getProsthesisHeader

  /** sets the ProsthesisInformation for this prosthesis.
  */
  public void setRestoredProsthesisInformation( ProsthesisInformation restoredInfo )
  {
    tRestoredInfo = restoredInfo;
  }// setRestoredProsthesisInformation

  /** gets the ProsthesisInformation for this Prosthesis in a restored Series, else null.
  */
  public ProsthesisInformation getRestoredProsthesisInformation()
  {
    return tRestoredInfo;
  }// getRestoredProsthesisInformation

  // ******************************************************************************************************************
  // 8     A B S T R A C T   M E T H O D S
  // ******************************************************************************************************************

  /** Makes a ProsthesisTemplate corresponding to an assembly within this prosthesis.
   This method must be overriden in subclasses to set the actual ProsthesisTemplate.
   @return the template.
  */
  protected abstract ProsthesisTemplate makeTemplate( TemplatingView view, String assemblyName );

}
