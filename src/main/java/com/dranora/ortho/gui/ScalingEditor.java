/*
 * Builds the dockable scaling panel for the current x-ray and lets the user scale it either with
 * the scaling toolbars or by typing an oversize percentage and confirming it. The constructor
 * stacks four titled panels (image tools, x-ray type and phase, scaling tools with the oversize
 * field and button, procedure details), registers two toolbars with ToolBarSystem and attaches an
 * observer to the view that refreshes the confirm button. becomingVisible and becomingInvisible
 * adjust enablement and the active tool, and dispose removes the observer, drop registration,
 * listeners and toolbars. Body area and post-op stage defaults are computed lazily, once, from the
 * current series' prosthesis sets. Confirming turns the oversize percentage into the ratio
 * 100/value on the view's scaling model.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.toolbar.BasicViewToolBar;
import com.dranora.ortho.toolbar.ScalingImageBarModel;
import com.dranora.ortho.toolbar.ScalingMeterBarModel;
import com.dranora.ortho.toolbar.ToolBar;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.templatedb.TemplateConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
*  ScalingEditor is the dockable used to scale the current x-ray,
*  either with the scaling tools or by confirming an oversize value.
*/
@SuppressWarnings("serial")
public class ScalingEditor extends BasicViewEditor implements TemplateConstants
{
	/**
	 * Shared by every instance and the nested action classes for titles, labels and parameterised
	 * messages.
	 */
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
	
	/**
	 * Inclusive bounds of the oversize range that needs no confirmation; a value outside it is not
	 * rejected, the user is asked to confirm it instead.
	 */
	private static final double SMALLEST_OVERSIZE_VALUE = 100.0;
	private static final double LARGEST_OVERSIZE_VALUE = 150.0;
	
	/**
	 * Used both to display the field value and to format the value in the out-of-range message, so
	 * both show the same text; with 1 to 4 fraction digits, 115 shows as "115.0" and 112.34567 as
	 * "112.3457" in a locale using a point.
	 */
	private static final NumberFormat mOversizeNumberFormat = NumberFormat.getNumberInstance();
	static
	{
		mOversizeNumberFormat.setMinimumFractionDigits(1);
		mOversizeNumberFormat.setMaximumFractionDigits(4);
	}

	JTextField mOversizeField;
	JButton mManualScaleButton;
	XRayViewSelector mViewSelector;
	RadioSelector mPhaseSelector;
	ViewChangeObserver mViewChangeObserver;
	/**
	 * Holds the last value written through the private double setter, not whatever the user is
	 * currently typing in the field.
	 */
	protected transient double mOversize;
	
	/**
	 * Guards the lazy computation in setDefaults so the prosthesis sets are scanned at most once
	 * per editor.
	 */
	private boolean mDefaultSet = false;
	private BodyArea mDefaultBodyArea;
	private boolean mIsPostOpAppropriate;
	/**
	 * Number of distinct OV stage numbers across all procedures that allow the post-op panel.
	 */
	private int mStageCount;

	/**
	 * Both toolbars are added to ToolBarSystem during construction and must be removed from it in
	 * dispose.
	 */
	private transient BasicViewToolBar mImageToolBar;
	private transient BasicViewToolBar mToolsToolBar;
	
	/**
	* Initializes ScalingEditor with the components.
	*/
	public ScalingEditor()
	{
		super( mResBundle.getString("Scaling"), 3000,
				3, 1, false);
		// Any exception during construction is logged rather than thrown, so the editor can be
		// left partly built; dispose therefore null-checks each field before releasing it.
		try
		{
			mDefaultSet = false;
			initComponents();
			DropImageReceiver.registerComponents( this );
			// enable the component/make it visible
			setVisible(true);

			Environment.getCurrentView();
			// The observer is attached only after initComponents, because its update calls
			// updateEnableManualScale, which needs mManualScaleButton to exist.
			mViewChangeObserver = new ViewChangeObserver(this);
			mView.addObserver(mViewChangeObserver);
		} catch ( Exception e ) {
			Log.reportException(
				mResBundle.getString("Exception_scalingeditor_init"), e );
		}
	}

	/**
	* Method to clean up listeners etc.
	*/
	public void dispose()
	{
		// Undoes the registration made in the constructor so the drop receiver no longer refers to
		// this editor.
		DropImageReceiver.unregisterComponents( this );
		if ( mViewChangeObserver != null ) {
			mView.deleteObserver( mViewChangeObserver );
			mViewChangeObserver = null;
		}
		if ( mOversizeField != null ) {
			// Removes every mouse listener on the field, including the help listener added in
			// createScalingToolsPanel.
			MouseListener[] listeners = mOversizeField.getMouseListeners();
			for ( int i = 0 ; i < listeners.length ; i++ ) {
				mOversizeField.removeMouseListener( listeners[i] );
			}
			mOversizeField = null;
		}
		if ( mManualScaleButton != null ) {
			mManualScaleButton.setAction( null );
			mManualScaleButton = null;
		}
		if ( mViewSelector != null ) {
			mViewSelector.dispose();
			mViewSelector = null;
		}
		if ( mPhaseSelector != null ) {
			mPhaseSelector.dispose();
			mPhaseSelector = null;
		}
		if ( mImageToolBar != null ) {
			// The toolbar is removed from ToolBarSystem before it is disposed, so the system never
			// holds a disposed toolbar.
			ToolBarSystem.removeToolBar( mImageToolBar );
			mImageToolBar.dispose();
			mImageToolBar = null;
		}
		if ( mToolsToolBar != null ) {
			ToolBarSystem.removeToolBar( mToolsToolBar );
			mToolsToolBar.dispose();
			mToolsToolBar = null;
		}
		super.dispose();
	}
	
	public boolean setOversizeField( double val, boolean checkEntry )
	{
		// A NaN value means "use the default": the body area comes from the first prosthesis set
		// only (NOT_SET if there is none) and is mapped through getOversize, e.g. a first set for
		// the knee yields the knee preference. With checkEntry an out-of-range value asks the
		// user; if they decline, false is returned and neither the field nor mOversize changes.
		boolean isOK = true;
		if ( new Double( val ).isNaN() ) {
			BodyArea defaultBodyArea = BodyArea.NOT_SET;
			Iterator prosthesisSetIterator =
				mView.getSeries().getProsthesisSetList().iterator();
			if ( prosthesisSetIterator.hasNext() ) {
				defaultBodyArea =
					((ProsthesisSet)prosthesisSetIterator.next()).
					getUserSelection().getBodyArea();
			}
			val = getOversize( defaultBodyArea );
		}
		if ( checkEntry ) {
			isOK = checkOversizeValue( val );
		}
		if ( isOK ) {
			setOversizeField( val );
		}
		return isOK;
	}
	
	public String getOversizeField()
	{
		// Returns the raw, possibly unparsable text; callers such as ManualScaleAction parse it
		// themselves.
		return mOversizeField.getText();
	}
	
	public void setOversizeField( String text )
	{
		// Changes only the displayed text; mOversize keeps its previous value.
		mOversizeField.setText( text );
	}
	
	public double getOversize()
	{
		return mOversize;
	}
	
	public void becomingVisible()
	{
		// A read-only series disables every control. Once the view is scaled the image toolbar is
		// disabled, and the type and phase selectors stay locked unless the feature manager
		// permits futures. While unscaled, a tool of the scaling meters toolbar is made current so
		// scaling can start at once.
		boolean allowChanges =
			!Series.getCurrentSeries().getReadOnly();
		boolean hasScaled = mView.isScaled();
		boolean allowXrayTypeChanges =
			!hasScaled || OVFeatureManager.permitFutures();
		mImageToolBar.setEnabled( allowChanges && !hasScaled );
		mViewSelector.setViewType( mView.getCurrentXrayView() );
		mViewSelector.setEnabled( allowChanges && allowXrayTypeChanges );
		mPhaseSelector.setEnabled( allowChanges && allowXrayTypeChanges );
		if ( !hasScaled ) {
			ToolBarSystem.setCurrentToolID(mToolsToolBar.getModel(),
										   19, true);
		}
		mOversizeField.setEnabled( allowChanges );
		mManualScaleButton.setEnabled( checkButtonEnablement() );
		mToolsToolBar.setEnabled( allowChanges );
		
		super.becomingVisible();
	}

	public void becomingInvisible()
	{
		// The tool is reset only if the active toolbar is one of this editor's own, so hiding the
		// editor leaves tools chosen in other editors alone.
		ToolBar toolbar = ToolBarSystem.getCurrentToolBar();
		if ( toolbar.equals(mImageToolBar) ||
			 toolbar.equals(mToolsToolBar) ) {
			ToolBarSystem.resetTool();
		}
		super.becomingInvisible();
	}
	
	////////////////////////////////
	//                            //
	// Implementation             //
	//                            //
	////////////////////////////////
	
	private void setOversizeField( double value )
	{
		// Keeps mOversize and the field text in step; e.g. 112.5 is stored and shown as "112.5".
		mOversize = value;
		String text = mOversizeNumberFormat.format( value );
		mOversizeField.setText( text );
	}
	
	private void updateEnableManualScale()
	{
		mManualScaleButton.setEnabled( checkButtonEnablement() );
	}

	private boolean checkOversizeValue( double value )
	{
		boolean isOK = true;
		// Bounds are inclusive: 100 and 150 pass without a prompt, while 99.9 or 150.1 shows a
		// confirmation with the formatted value and the user's answer becomes the result.
		if ( (value < SMALLEST_OVERSIZE_VALUE) ||
			 (value > LARGEST_OVERSIZE_VALUE) ) {
			String msg =
				mResBundle.getString("oversize_check",
					new Object[] { mOversizeNumberFormat.format( value ) });
			isOK = MainFrame.getFrame().userConfirms( msg );
		}
		return isOK;
	}
	
	/**
	* Init ScalingEditor components.
	*/
	private void initComponents() throws Exception
	{
		// Panels are built in display order; creating the x-ray type and scaling tools panels
		// triggers setDefaults through the lazy getters, and both toolbar models are named after
		// the current x-ray's file name.
		JPanel imageToolsPanel = new JPanel();
		imageToolsPanel.setLayout( new BorderLayout() );
		imageToolsPanel.setBorder(
			OVBorderFactory.createTitledBorder(
				mResBundle.getString("Image_Tools") ) );
		imageToolsPanel.addMouseListener(HelpSystem.getHelpSystem().
										 makeHelpListener(
											 3004
											 ));
		
		// Create the image tools toolbar and pack it away carefully
		mImageToolBar = new BasicViewToolBar(
			new ScalingImageBarModel(
				"scalingTools_" + getView().getXRay().getFileName()) );
		// Registered here so the toolbar takes part in tool selection; dispose removes it again.
		ToolBarSystem.addToolBar( mImageToolBar );
		imageToolsPanel.add( mImageToolBar, BorderLayout.NORTH );
		
		JPanel projectionPanel = createXrayTypePanel();
		JPanel scalingToolsPanel = createScalingToolsPanel();
		JPanel procedurePanel = new JPanel();
		procedurePanel.setLayout( new BorderLayout() );
		procedurePanel.setBorder( OVBorderFactory.createTitledBorder(
									  mResBundle.getString(
										  "Procedure_Details" ) ) );
		procedurePanel.addMouseListener(HelpSystem.getHelpSystem().
										 makeHelpListener(
											 3002
											 ));
		procedurePanel.add( getProcedureInformation(),
							BorderLayout.CENTER );

		// Pack all this information away nicely vertically
		JPanel main = new JPanel();
		// A vertical BoxLayout stacks the four sections in the order they are added.
		main.setLayout( new BoxLayout(main, BoxLayout.Y_AXIS) );
		main.add( imageToolsPanel );
		main.add( projectionPanel );
		main.add( scalingToolsPanel );
		main.add( procedurePanel );

		// Make it stick to the top
		JPanel spacer = new JPanel();
		// Placing the stack in the NORTH region of a BorderLayout keeps it at its preferred height
		// at the top instead of stretching it over the whole dock.
		spacer.setLayout( new BorderLayout() );
		spacer.add( main, BorderLayout.NORTH );
		setContents( spacer,
					 HelpSystem.getHelpSystem().makeHelpListener(
						 3003 ) );
	}

	private JPanel createScalingToolsPanel()
	{
		JPanel scalingToolsPanel = new JPanel();
		scalingToolsPanel.setLayout( new BorderLayout() );
		scalingToolsPanel.setBorder(
			OVBorderFactory.createTitledBorder(
				mResBundle.getString( "Scaling_Tools" ) ) );

		JPanel confirmOversizePanel = new JPanel();
		confirmOversizePanel.setLayout( new BorderLayout() );

		// Initialize the oversize field
		mOversizeField = new JTextField();

		// This call computes the defaults for the first time and sets both mOversize and the
		// initial field text from the body area's preference.
		setOversizeField( getOversize(getDefaultBodyArea()) );
		mOversizeField.addMouseListener(HelpSystem.getHelpSystem().
										makeHelpListener(
											3001));

		// Initialize the manual scale button
		mManualScaleButton = new JButton(new ManualScaleAction(this));

		JLabel oversizeLabel =
			new JLabel( mResBundle.getString( "Oversize_" ) );
		oversizeLabel.setHorizontalTextPosition( SwingConstants.RIGHT );

		JPanel oversizeControls = new JPanel();
		oversizeControls.setBorder( BorderFactory.createEmptyBorder(
										0, 10, 0, 10) );
		oversizeControls.setLayout( new BorderLayout() );
		oversizeControls.add( oversizeLabel, BorderLayout.WEST );
		JPanel fieldSurround = new JPanel();
		fieldSurround.setBorder( BorderFactory.createEmptyBorder(
									 0, 20, 0, 4 ) );
		fieldSurround.setLayout( new BorderLayout() );
		fieldSurround.add( mOversizeField, BorderLayout.CENTER );
		oversizeControls.add( fieldSurround, BorderLayout.CENTER );
		oversizeControls.add( mManualScaleButton, BorderLayout.EAST );

		// Initialize the Scaling Meters Toolbar View
		mToolsToolBar = new BasicViewToolBar(
			new ScalingMeterBarModel(
				"scalingMeters_" + getView().getXRay().getFileName()) );
		// Registered with ToolBarSystem so becomingVisible can make one of its tools current.
		ToolBarSystem.addToolBar( mToolsToolBar );
		scalingToolsPanel.addMouseListener(HelpSystem.getHelpSystem().
										   makeHelpListener(
											   3005 ));
		scalingToolsPanel.add(mToolsToolBar, BorderLayout.NORTH);
		scalingToolsPanel.add(oversizeControls, BorderLayout.SOUTH);
		
		return scalingToolsPanel;
	}
	
	private JPanel getProcedureInformation()
	{
		// Details come from the first prosthesis set of the current series only; if there is none,
		// or its procedure is NOT_SET or null, the returned panel is empty. Body area and life
		// stage labels appear only under a set procedure.
		JPanel procedurePanel = new JPanel();
		procedurePanel.setLayout( new BoxLayout(procedurePanel,
												BoxLayout.Y_AXIS) );
		procedurePanel.setMinimumSize(new HDimension(400, 10));

		com.dranora.ortho.activity.Procedure procedure = com.dranora.ortho.activity.Procedure.NOT_SET;

		BodyArea bodyarea = BodyArea.NOT_SET;

		LifeStage lifestage = LifeStage.NOT_SET;

		Iterator i = Series.getCurrentSeries().getProsthesisSetList().iterator();
		if ( i.hasNext() ) {
			UserSelection userSelection =
				((ProsthesisSet)i.next()).getUserSelection();
			procedure = userSelection.getProcedure();
			bodyarea = userSelection.getBodyArea();
			lifestage = userSelection.getLifeStage();
		}

		if (procedure != null && procedure != com.dranora.ortho.activity.
			Procedure.NOT_SET)
		{
			JLabel procedureLabel = new JLabel();
			// The procedure uses its locale string while body area and life stage use toString.
			procedureLabel.setText( mResBundle.getString("procedureLabel",
						new Object[] {procedure.toLocaleString()}) );

			procedureLabel.setMinimumSize( new HDimension(400, 20) );
			procedureLabel.setPreferredSize( new HDimension(400, 20) );
			procedurePanel.add( procedureLabel );

			if (bodyarea != null && bodyarea != BodyArea.NOT_SET)
			{
				JLabel bodyareaLabel = new JLabel();
				bodyareaLabel.setText( mResBundle.getString("bodyareaLabel",
						new Object[] {bodyarea.toString()}) );
				bodyareaLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );
				bodyareaLabel.setMinimumSize( new HDimension(400, 15) );
				bodyareaLabel.setPreferredSize( new HDimension(400, 15) );
				procedurePanel.add( bodyareaLabel );
			}
			if (lifestage != null && lifestage != LifeStage.NOT_SET)
			{
				JLabel lifestageLabel = new JLabel();
				lifestageLabel.setText( mResBundle.getString("lifestageLabel",
						new Object[] {lifestage.toString()}) );
				lifestageLabel.setFont( OVFontFactory.STANDARD_FONT.getFont() );
				lifestageLabel.setMinimumSize( new HDimension(400, 15) );
				lifestageLabel.setPreferredSize( new HDimension(400, 15) );
				procedurePanel.add( lifestageLabel );
			}
			// Adds fixed spacing below the labels.
			procedurePanel.add(
				Box.createRigidArea( new HDimension(35, 5) ) );
		}
		return procedurePanel;
	}

	/**
	 * Enablement depends only on whether the current series is read-only; the view observer
	 * re-evaluates it on every view notification.
	 */
	private boolean checkButtonEnablement()
	{
		return !Series.getCurrentSeries().getReadOnly();
	}

	private JPanel createXrayTypePanel()
	{
		// Put in the xray type selector
		mViewSelector = new XRayViewSelector( mView );
		Vector phases = mView.getXrayPhaseList();
		// The phase selector is created in every case, but is added to the panel only when post-op
		// stages exist.
		mPhaseSelector = new RadioSelector( phases, 0,
											mView.getXrayPhaseTooltips() );
		mPhaseSelector.setSelectedItem( mView.getCurrentXrayPhaseString() );
		// Phase changes go straight to the view through PhaseListener.
		mPhaseSelector.setActionListener( new PhaseListener(this) );
		mPhaseSelector.addMouseListener(
			HelpSystem.getHelpSystem().makeHelpListener(
				3001 ) );

		JPanel xrayProjectionPanel = new JPanel();
		xrayProjectionPanel.setBorder(
			OVBorderFactory.createTitledBorder(
				mResBundle.getString( "Type_of_X_ray" ) ) );
		xrayProjectionPanel.setLayout( new GridBagLayout() );
		xrayProjectionPanel.addMouseListener(
			HelpSystem.getHelpSystem().makeHelpListener(
				3001 ) );
		
		GridBagLayout gridbag = new GridBagLayout();
		xrayProjectionPanel.setLayout( gridbag );
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL; // fill horizontally
		c.anchor = GridBagConstraints.WEST;
		c.ipady = 3;
		c.ipadx = 3;
		c.insets = new Insets( 2, 2, 2, 2 );

		// PostOp Panel
		if ( isPostOpAppropriate() ) {
			// offer the phase selector only if there are post-op stages
			if ( getStageCount() > 0 ) {
				JLabel rowLabel =
					new JLabel( mResBundle.getString( "Phase_" ) );
				rowLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
				c.gridx = 0;	// first column
				// The phase row is row 0, so it sits above the projection type selector.
				c.gridy = 0;	// first row
				c.gridwidth = 1;
				c.weightx = 0.0;
				gridbag.setConstraints(rowLabel, c);
				xrayProjectionPanel.add(rowLabel);
				
				c.gridx = 1;	// next to the row label
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.weightx = 1.0;
				gridbag.setConstraints(mPhaseSelector, c);
				xrayProjectionPanel.add(mPhaseSelector);
			} else {
				// When post-op applies but no stage is listed, the selector is not shown and the
				// view's phase is forced to the post-op value.
				mView.setCurrentXrayPhase( TemplatingView.XRAY_PHASE_POST_TEXT );
			}
		}

		// X-ray Projection Type Panel
		c.gridx = 0;	// first column
		// The view selector always goes in row 1; when no phase row was added, GridBagLayout
		// leaves row 0 empty rather than reserving space.
		c.gridy = 1;	// second row
		c.gridwidth = 1;

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		gridbag.setConstraints(mViewSelector, c);
		xrayProjectionPanel.add(mViewSelector);

		return xrayProjectionPanel;
	}

	/**
	 * Hip uses the ML preference when the current projection code is 2 and the AP preference
	 * otherwise; knee and shoulder have their own preferences; any other area, including NOT_SET,
	 * falls back to the unspecified preference.
	 */
	private double getOversize( BodyArea bodyArea )
	{
		if ( bodyArea == BodyArea.HIP ) {
			if ( mView.getCurrentXrayProjection() == 2 ) {
				return OVPreferences.getDefaultHipMLOversize();
			} else {
				return OVPreferences.getDefaultHipAPOversize();
			}
		} else if ( bodyArea == BodyArea.KNEE ) {
			return OVPreferences.getDefaultKneeOversize();
		} else if ( bodyArea == BodyArea.SHOULDER ) {
			return OVPreferences.getDefaultShoulderOversize();
		} else {
			return OVPreferences.getDefaultUnspecifiedOversize();
		}
	}

	/**
	 * Returns the first body area other than NOT_SET found among the prosthesis sets, computing it
	 * on first use.
	 */
	private BodyArea getDefaultBodyArea()
	{
		if (!mDefaultSet)
		{
			setDefaults();
		}

		return mDefaultBodyArea;
	}

	/**
	 * Computes the defaults on first use; the count is used only to decide whether the phase
	 * selector is offered.
	 */
	private int getStageCount()
	{
		if (!mDefaultSet)
		{
			setDefaults();
		}

		return mStageCount;
	}


	/**
	 * Computes the defaults on first use; true when any procedure allows the post-op panel.
	 */
	private boolean isPostOpAppropriate()
	{
		if (!mDefaultSet)
		{
			setDefaults();
		}

		return mIsPostOpAppropriate;
	}

	private void setDefaults()
	{
		// The flag is set first and never cleared, so later changes to the series' prosthesis sets
		// are not reflected.
		mDefaultSet = true;
		mDefaultBodyArea = BodyArea.NOT_SET;
		mIsPostOpAppropriate = false;
		Set ovStageSet = new HashSet();

		Iterator prosthesisSetIterator =
			Series.getCurrentSeries().getProsthesisSetList().iterator();
		while ( prosthesisSetIterator.hasNext() ) {
			ProsthesisSet prosthesisSet =
				(ProsthesisSet)prosthesisSetIterator.next();
			// Keeps the first body area that is not NOT_SET, skipping sets that have none.
			if (mDefaultBodyArea == BodyArea.NOT_SET) {
				mDefaultBodyArea =
					prosthesisSet.getUserSelection().getBodyArea();
			}
			Procedure procedure =
				prosthesisSet.getUserSelection().getProcedure();
			// Stages are merged as a set, so procedures with stages {1,2} and {2,3} give a count
			// of 3.
			if ( procedure.isPanelAppropriate( 4 ) ) {
				mIsPostOpAppropriate = true;
				int[] ovStages = procedure.getAppropriateOVStages();
				for (int i = 0; i < ovStages.length; i++) {
					ovStageSet.add(new Integer(ovStages[i]));
				}
			}
		}
		mStageCount = ovStageSet.size();
	}
	
	/**
	 * Static nested class with an explicit reference to the editor, used as the confirm button's
	 * action.
	 */
	private static class ManualScaleAction extends AbstractAction
	{
		private ScalingEditor mParentScalingEditor;
		
		public ManualScaleAction( ScalingEditor scalingEditor )
		{
			super( mResBundle.getString("confirm_oversize") );
			mParentScalingEditor = scalingEditor;
		}
		
		public void actionPerformed( ActionEvent e )
		{
			TemplatingView view = mParentScalingEditor.getView();
			// Without a chosen x-ray view the user only sees an error dialog and nothing is
			// parsed.
			if ( view.getCurrentXrayView() == XrayView.NOT_SET ) {
				OVDialogs.showMessageDialog(
					mParentScalingEditor,
					mResBundle.getString("select_templating_view"),
					JOptionPane.ERROR_MESSAGE );
			} else {
				String oversizeText = mParentScalingEditor.getOversizeField();
				try {
					double oversizeValue = NumberParser.parseDouble( oversizeText );
					// A value the user declines in the range confirmation stops here; an accepted
					// value has already updated mOversize and the field.
					if ( mParentScalingEditor.setOversizeField( oversizeValue, true ) ) {
						ImageDrawPad pad = view.getXRayFrame().getImagePad();
						// The scale is applied only while the scaling layer is on top of the image
						// pad; otherwise the action ends without any message.
						if ( pad.getTopLayer() == ImageDrawPad.SCALING_ID ) {
							pad.requestFocus();
							// Short-circuit order means the resolution dialog appears only when
							// neither the image details nor the pad supply a resolution.
							boolean trustedResolution =
								view.getXRay().getImageDetails().hasTrustedResolution();
							trustedResolution =
								trustedResolution || pad.hasOwnResolution();
							trustedResolution =
								trustedResolution || userConfirmTrusted();
							if ( trustedResolution ) {
								// The ratio is 100 divided by the oversize, e.g. 115 gives about
								// 0.8696 and 100 gives 1.0.
								view.getScalingModel().
									setOversizeRatio( 100.0/ oversizeValue );
								// Marks the scale as set manually rather than from a marker before
								// the view records its scaled state.
								pad.getScalingModel().setScaledByMarker( false );
								view.setScaledState();
							}
						}
					}
				} catch ( ParseException ex1 ) {
					// The field is cut back to the text before the parse error offset and a beep
					// is sounded, e.g. an offset of 2 in "12x" leaves "12".
					String legal = oversizeText.substring(0, ex1.getErrorOffset());
					mParentScalingEditor.setOversizeField( legal );
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
		
		private boolean userConfirmTrusted()
		{
			// The default resolution is given per millimetre and converted, rounding half up, to
			// per inch (×25.4) or per centimetre (×10); a value of 4 shows as 102 or 40.
			double resMM = OVPreferences.getDefaultImageResMM();
			boolean inches = OVPreferences.getResDPI();
			String message;
			if ( inches ) {
				Object[] msgArgs = { String.valueOf((int) (resMM * 25.4 + 0.5)) };
				message =
					mResBundle.getString( "xray_not_correctly_scaled_inch",
										  msgArgs );
			} else {
				Object[] msgArgs = { String.valueOf((int) (resMM * 10 + 0.5)) };
				message =
					mResBundle.getString( "xray_not_correctly_scaled_cm",
										  msgArgs );
			}
			return MainFrame.getFrame().userConfirms( message );
		}
	}
	
	/**
	 * Passes the selected radio button's action command to the view as the phase string and
	 * switches the help context.
	 */
	private static class PhaseListener implements ActionListener
	{
		private ScalingEditor mParentScalingEditor;
		
		public PhaseListener( ScalingEditor scalingEditor )
		{
			mParentScalingEditor = scalingEditor;
		}
		
		public void actionPerformed( ActionEvent e )
		{
			mParentScalingEditor.getView().
				setCurrentXrayPhase( e.getActionCommand() );		
			HelpSystem.getHelpSystem().setContextKey(3001);
		}
	}
	
	private static class ViewChangeObserver implements Observer
	{
		private ScalingEditor mParentScalingEditor;
		
		public ViewChangeObserver( ScalingEditor scalingEditor )
		{
			mParentScalingEditor = scalingEditor;
		}
		
		public void update( Observable o, Object args )
		{
			// Notifications from any observable other than a TemplatingView are ignored.
			if ( o instanceof TemplatingView ) {
				mParentScalingEditor.updateEnableManualScale();
			}
		}
	}
}
