/*
 * Frames one content component, normally an X-ray view, inside a DataArea, under a title row that
 * holds context buttons, a title label and window controls. addContent and removeContent swap the
 * centre component and reset state. toForeground binds the panel to a TemplatingView from the
 * current Series, registers a side listener and an observer on it, and then runs refreshPanel.
 * refreshPanel sets which buttons are visible and enabled, the colours, the bold button and the
 * title, then calls refreshWindowControls. The nested listeners and actions send mouse presses and
 * button clicks back to the DataArea or the environment, and set the help context key.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.overlay.AnatomicMarker;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingSideListener;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class represents an internal panel which shows X ray images
 * in <code>DataArea</code>.
 */
public class DataPanel extends JPanel implements Observer,OVPreferences.OVPreferencesChangedListener
{
    /**
     * Localized strings for button labels and tooltips, loaded once and shared by all panels.
     */
    private static final OVResourceBundle mResBundle = 
        OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");	
    /**
     * Maps icon keys to resource paths; getIconPanel reads it for each window-control icon.
     */
    private static ResourceBundle mResImages;	
    static{
    	// Loaded in a static initializer, so a missing bundle makes ResourceBundle.getBundle throw
    	// a MissingResourceException while the class loads.
    	mResImages = ResourceBundle.getBundle("com.dranora.ortho.gui.ResImages");    
    }	

    /**
     * toForeground applies these three borders: a one-pixel black outer line plus empty padding
     * around the title row and the content.
     */
    private static final Border EXT_BORDER= BorderFactory.createLineBorder(Color.black,1);
    private static final Border INT_TITLE_BORDER= BorderFactory.createEmptyBorder(3,3,3,3);
    private static final Border INT_CONTENT_BORDER= BorderFactory.createEmptyBorder(1,3,3,3);
    /**
     * setPanelStatus stores these values; refreshWindowControls only checks for MAXIMISED_PANEL,
     * which selects the full labels and the multi-screen zoom icon.
     */
    public static final int MAXIMISED_PANEL=1;
    public static final int NORMAL_PANEL=2;
    public static final int MINIMISED_PANEL=3;
    
    private JPanel mTopPanel;
    private JLabel mTitleBar;
    private JButton mMagnify;
    private JButton mZoom;
    private JButton mClose;
    /**
     * Holds mBlankContent while the panel is empty, so setColor and toForeground can set a
     * background or border on it without a null check.
     */
    private JComponent mContent;
    /**
     * True until addContent runs; it gates getContent, toForeground, prefsChanged and the view
     * matching in getCurrentView.
     */
    private boolean mEmpty;
    private JLabel mBlankContent;
    private DataArea mArea;
    private JPanel mSepPanel, mSepPanel2;
    // Cached icons of this panel.
    private ImageIcon mMagnifyIcon=null;
    private ImageIcon mMagnifyPlusIcon=null;
    private ImageIcon mMagnifyMinusIcon=null;
    private ImageIcon mFullScreenIcon=null;
    private ImageIcon mMultiScreenIcon=null;
    private ImageIcon mFullScreenPressedIcon=null;
    private ImageIcon mMultiScreenPressedIcon=null;
    /** One of the following constants: 
     * NORMAL_PANEL, MAXIMISED_PANEL or MINIMISED_PANEL 
     */  
    private int mPanelStatus;   
    private int mSplitPaneLocation;
    /**
     * Set to true only by toForeground on a non-empty panel; removeContent clears it. It selects
     * the colour strength in refreshPanel and the label style in refreshWindowControls.
     */
    private boolean  mIsForeground=false;

    /**
     * Maps each view to the MySideListener this panel registered on it, so a view gets one
     * listener at most; the weak keys let Java drop an entry once the view is unreferenced, and
     * transient keeps it out of serialization.
     */
    private transient Map mMySideListenersToViewMap; 

    /**
     * Context buttons whose actions come from the environment's ActionSet and are bound to this
     * panel; they start disabled and refreshPanel enables them.
     */
    protected JButton mToScaling;
    protected JButton mToMeasuring;
    protected JButton mToTemplating;
    protected JButton mToPostOp;
    
    /**
     * The view last bound to this panel by toForeground or refreshTitleBarText; refreshPanel and
     * refreshTitleBarText read it.
     */
    private TemplatingView mTemplatingView=null;
	
    /**
     * Set by addContent and reset to an empty string by removeContent; refreshTitleBarText builds
     * the title text from it.
     */
    private String mXrayName="";
	
	/**
	 * Constructor initialises and adds all controls to this panel.
	 * mContent defaults to mBlankContent, which is an empty JLabel.
	 */
	public DataPanel(DataArea area)
	{
        // New panels start as normal, empty and in the background.
        mPanelStatus=NORMAL_PANEL;

		mArea = area;
		mEmpty = true;
        // Both listeners react to presses on the panel body: the tracker sets a help key based on
        // the content type, and the activation listener brings the panel to the foreground.
        addMouseListener(new MouseClickedTracker(this));
		addMouseListener(new MouseActivationListener(this));
		setPreferredSize( new HDimension(550,450));

		setLayout(new BorderLayout());
        // Created before any toForeground call can register side listeners in it.
        mMySideListenersToViewMap = new WeakHashMap();
		mTitleBar = new JLabel();
		mTitleBar.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
		mTitleBar.setHorizontalAlignment(JLabel.CENTER);
		mTitleBar.setHorizontalTextPosition(JLabel.CENTER);
		mTitleBar.setToolTipText(mResBundle.getString("Click_to_select_this"));
		// A press on the title label brings the panel to the foreground and also shows the current
		// editor panel.
		mTitleBar.addMouseListener(new SelectMeAction(this));

		mTopPanel = new JPanel();
		// Height is fixed at 22 and the minimum width is 550, so the title row does not collapse
		// below the width of its buttons.
		mTopPanel.setMinimumSize( new HDimension(550,22));
		mTopPanel.setPreferredSize( new HDimension(100,22));

		mTopPanel.setLayout( new BorderLayout() );

		  //Context specific buttons.
		{
			JPanel buttonsPanel=new JPanel();
			buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.X_AXIS));
			
			mToScaling = new JButton(Environment.getActions().getToScalingAction(this));
			mToScaling.setText(mResBundle.getString("Scaling")); 
			mToScaling.setToolTipText(mResBundle.getString("Go_to_Scaling_Panel_")); 
			// disabled by default
			mToScaling.setEnabled(false);
			buttonsPanel.add(mToScaling);
	
			mToMeasuring = new JButton(Environment.getActions().getToMeasuringAction(this));
			mToMeasuring.setText(mResBundle.getString("Planning")); 
			mToMeasuring.setToolTipText(mResBundle.getString("Go_to_Planning_Panel_")); 
			mToMeasuring.setEnabled(false);
	        buttonsPanel.add(mToMeasuring);
	        
	        ActionSet.ToTemplatingAction templating=Environment.getActions().getToTemplatingAction(this);

	        // The templating action is set to the switch type before the button wraps it.
	        templating.setActionType(ActionSet.ToTemplatingAction.TEMPLATE_ACTION_SWITCH);
			mToTemplating=new JButton(templating);
			mToTemplating.setText(mResBundle.getString("Templating")); 
			mToTemplating.setToolTipText(mResBundle.getString("Go_to_Templating_Panel_")); 
			// setColor later resets this colour from the preferences, so a changed template colour
			// shows after the next refresh.
			mToTemplating.setForeground(OVPreferences.getTemplateColor());
            mToTemplating.setEnabled(false);
			buttonsPanel.add(mToTemplating);
			  
			mToPostOp = new JButton(Environment.getActions().getToPostOpAction(this));
			mToPostOp.setText(mResBundle.getString("PostOp"));
			mToPostOp.setToolTipText(mResBundle.getString("Go_to_Postop_Panel"));
			mToPostOp.setEnabled(false);
	        buttonsPanel.add(mToPostOp);
	        
	        mTopPanel.add(buttonsPanel,BorderLayout.WEST);
		}
		  
		mTopPanel.add(mTitleBar, BorderLayout.CENTER);
		// getIconPanel must run here, because it creates mSepPanel and mSepPanel2, which setColor
		// colours.
		mTopPanel.add(getIconPanel(), BorderLayout.EAST);

		mBlankContent = new JLabel();
		// The blank label fills the centre until addContent replaces it.
		mContent = mBlankContent;
		add(mBlankContent, BorderLayout.CENTER);
		add(mTopPanel, BorderLayout.NORTH);
		// prefsChanged refreshes only panels with content.
		OVPreferences.registerPreferencesChangedListener(this, OVPreferences.USER_PREFS);
	}

	/**
	 * Refreshes the panel when the preferences change.
	 */
	public void prefsChanged() {
	    // Only panels with content and a bound view are refreshed, because refreshPanel reads
	    // mTemplatingView and the content's image pad.
	    if(isEmpty()==false) {
	        if(mTemplatingView!=null) {
	            refreshPanel();
	        }
	    }
	}
	
	/**
	 * 
	 * 
	 * @return <code>true</code> if no image contents is set, otherwise <code>false</code>.
	 */
	public boolean isEmpty()
	{
		return mEmpty;
	}

	/**
	 * 
	 * 
	 * @return <code>true</code> if this panel is on the foreground, otherwise <code>false</code>.
	 */
    public boolean isForeground()
	{
		return mIsForeground;
	}

	/**
     * Makes this panel the foreground panel of its data area.
     */
    public void makeMeForeground()
    {
        // Focus goes to the area first, then the area's makeMeForeground receives this panel.
        mArea.requestFocus();
        mArea.makeMeForeground(this);
    }

    /**
     * Brings this panel to the foreground or background.
     * 
     * @param fg <code>true</code> to bring this panel to the foreground
     */
    public void toForeground(boolean fg) 
	{
    	// An empty panel can't be foreground; its flag is forced to false and nothing else
    	// changes.
    	if (!mEmpty)
    	{
    		mIsForeground = fg;	
    		if(fg==true) {
                // Resolves the view whose X-ray frame is this panel's content, or else the series'
                // current view.
                TemplatingView currView=getCurrentView();
                
                // add side listener for current view shown in panel
                if (currView != null && mMySideListenersToViewMap.containsKey(currView) == false) {
                    MySideListener newSideListener = new MySideListener(this);
                    currView.registerTemplatingSideListener(newSideListener);
                    mMySideListenersToViewMap.put(currView, newSideListener); 
                }                
                
                // If the series has a different current view, the series is switched to this
                // panel's view, so the selected panel and the series agree.
                if(Series.getCurrentSeries().getCurrentView()!=null && currView.equals(Series.getCurrentSeries().getCurrentView())!=true) {
                    Series.getCurrentSeries().setCurrentView(getCurrentView());
                }
    		    // When no view resolves, the previously bound view is kept.
    		    if(currView!=null) {
    		        mTemplatingView=currView;
    		    }
    		}
    		// The observer is added on every toForeground call, including fg == false;
    		// a panel brought to the background first resolves its view here.
    		if(mTemplatingView==null) {
    		    mTemplatingView=getCurrentView();
    		}
    		if(mTemplatingView!=null) {
    		    mTemplatingView.addObserver(this);
    		}
    		
    		// Borders are reapplied on each call, whether the panel goes to the foreground or the
    		// background.
    		mTopPanel.setBorder(INT_TITLE_BORDER);
    		mContent.setBorder(INT_CONTENT_BORDER);
    		setBorder(EXT_BORDER);
    		if(mTemplatingView!=null) {
    		    refreshPanel();
    		}
    		// Only a foreground panel paints its title row background; a background panel lets its
    		// parent show through.
    		mTopPanel.setOpaque(mIsForeground);
    		// Re-stores the current status without changing it.
    		setPanelStatus(mPanelStatus);
    	}
    	else
    	{
    		mIsForeground = false;
    	}
	}
	/**
	 * Set <code>JComponent</code> as a content of this panel. Remove
     * all previous content.
	 * 
	 * @param content a <code>JComponent</code> to be set as content
	 * @param title title of the content to be displayed on the panel
	 */
	public void addContent(JComponent content, String title)
	{	    
        
        // Clears the old content first, which also unregisters the side listeners and resets the
        // title and the foreground flag.
        removeContent();
        
		// removeContent has just put the blank label back, so it is taken out before the new
		// component goes in.
		remove(mBlankContent);
		mContent = content;
		add(mContent, BorderLayout.CENTER);
		mXrayName = title;

		// Replaces the MAXIMISED_PANEL status that removeContent set.
		setPanelStatus(NORMAL_PANEL);
        
		// The panel counts as non-empty only after the content and title are in place.
		mEmpty = false;
	}	
	
	/**
	 * Removes content of this panel.
	 */
	public void removeContent()
	{
		// When already empty, mContent is the blank label and stays; the resets below still run.
		if (mEmpty != true)
		{
			remove(mContent);
			mContent = mBlankContent;
			add(mBlankContent, BorderLayout.CENTER);
		}
		
		mIsForeground = false;
		mXrayName = "";
		mEmpty = true;
		// An empty panel is marked maximised.
		setPanelStatus(MAXIMISED_PANEL);
    	// Each side listener is unregistered from its view and the map is then cleared, so new
    	// content starts without stale listeners.
    	Iterator i= mMySideListenersToViewMap.entrySet().iterator();
	    while (i.hasNext()) {
	        Map.Entry mapEntry= (Map.Entry) i.next();
	        TemplatingView view= (TemplatingView)mapEntry.getKey();
	        MySideListener sideListener= (MySideListener)mapEntry.getValue();
	        view.unregisterTemplatingSideListener(sideListener);
	    }
	    mMySideListenersToViewMap.clear();
	}
	
	/**
	 * Returns content of the panel
	 *
	 * @return content of the panel
	 */
	public JComponent getContent()
	{
		// Returns null instead of the blank label, so callers can tell that the panel is empty.
		if (mEmpty == true)
			return null;
		return mContent;
	}
	
	/**
	 * Sets panel status.
	 * 
	 * @param panelStatus one of the following constants: 
	 * NORMAL_PANEL, MAXIMISED_PANEL or MINIMISED_PANEL
	 */
	public void setPanelStatus(int panelStatus)
	{
	    // Only stores the value; nothing is repainted until refreshWindowControls reads it.
	    mPanelStatus=panelStatus;
	}
	public String getTitleName()
	{
		return mXrayName;
	}
	
	/** 
	 * Updating the titlebar text is the only thing we really do in 
	 * update(...).
	 */
	public void update(Observable source, Object indicator)
	{
		// Called by the TemplatingView observed since toForeground, whenever that view notifies
		// its observers.
		refreshTitleBarText();
	}
	
	private void refreshTitleBarText()
	{
        // Prefers the view matched to this content and falls back to the last bound view.
        TemplatingView currView=getCurrentView();
        if(currView!=null) {
            mTemplatingView=currView;
        }
        String projection=mTemplatingView.getCurrentXrayProjectionString();
        // An empty projection string is shown as "??".
        if(projection.length()<1) {
            projection="??";
        }
        
        String side = mTemplatingView.getTemplateSide();
        // Only RIGHT_SIDE shows the right marker; every other ID, including unknown ones, shows the
        // left marker, and the string read above is always replaced.
        if(mTemplatingView.getTemplateSideID()==TemplatingView.RIGHT_SIDE) {
            side=AnatomicMarker.RIGHT_DISPLAY;
        } else {
            side=AnatomicMarker.LEFT_DISPLAY;            
        }        
        String name=mXrayName;
        int nameLength=name.length();
        // shorten long names, keeping the full name as tooltip
        if(nameLength>35) {
            name=mXrayName.substring(0,15)+" ... "+mXrayName.substring(nameLength-15,nameLength);
            mTitleBar.setToolTipText(mXrayName);
        }
		// The title reads as the name followed, in brackets, by the side marker, " + " and the
		// projection.
		mTitleBar.setText(name + " [" + side + " + " + projection + "]");
	}
	
	/**
	 * Chooses full or abbreviated button labels. Full labels are used when the panel is maximised,
	 * or when it is foreground and the frame has fewer than 2 panels. The measuring button label
	 * depends on the series' procedure type; for any other type it keeps its current text.
	 */
	public void refreshWindowControls()
	{
        // Make button text a little more selective about 
        // which one is active...
        if ((mPanelStatus == MAXIMISED_PANEL) ||
                ((mIsForeground == true) && (MainFrame.getFrame().getPanelCount()<2))) {
            mToScaling.setText(mResBundle.getString("Scaling"));
            mToTemplating.setText(mResBundle.getString("Templating"));
            mToPostOp.setText(mResBundle.getString("PostOp"));
            Series currentSeries= Series.getCurrentSeries();
            if (currentSeries != null) {
                if  (currentSeries.getBaseProcedureType() == ProcedureType.ELECTIVE) {
                    mToMeasuring.setText(mResBundle.getString("Planning"));
                    mToMeasuring.setToolTipText(mResBundle.getString("Go_to_Planning_Panel_"));                    
                }
                if  (currentSeries.getBaseProcedureType() == ProcedureType.TRAUMA) {
                    mToMeasuring.setText(mResBundle.getString("Reduction"));
                    mToMeasuring.setToolTipText(mResBundle.getString("Go_to_Reduction_Panel_"));                    
                }
            }
        } else { // abbreviated labels otherwise
            mToScaling.setText(mResBundle.getString("Scaling_Abbr"));
            mToTemplating.setText(mResBundle.getString("Templating_Abbr"));
            mToPostOp.setText(mResBundle.getString("PostOp_Abbr"));
            Series currentSeries= Series.getCurrentSeries();
            if (currentSeries != null) {
                if  (currentSeries.getBaseProcedureType() == ProcedureType.ELECTIVE) {
                    mToMeasuring.setText(mResBundle.getString("Planning_Abbr"));
                    mToMeasuring.setToolTipText(mResBundle.getString("Go_to_Planning_Panel_"));                    
                }
                if  (currentSeries.getBaseProcedureType() == ProcedureType.TRAUMA) {
                    mToMeasuring.setText(mResBundle.getString("Reduction_Abbr"));
                    mToMeasuring.setToolTipText(mResBundle.getString("Go_to_Reduction_Panel_"));                    
                }
            }
        }
        // The magnify button shows the minus icon while the content's image pad is zoomed, and the
        // plus icon otherwise.
        if(((XRayPanel)mContent).getImagePad().getContentsPanel().isContentsZoomed()==true) {
            mMagnify.setToolTipText(mResBundle.getString("Press_to_zoom_image"));
            mMagnify.setIcon(mMagnifyMinusIcon);
        } else {
            mMagnify.setToolTipText(mResBundle.getString("Press_to_zoom_image_"));
            mMagnify.setIcon(mMagnifyPlusIcon);
        }
        // A maximised panel offers the multi-screen icon to shrink; otherwise it offers full
        // screen.
        if (mPanelStatus == MAXIMISED_PANEL) {
            mZoom.setToolTipText(mResBundle.getString("Press_to_shrink_this"));
            mZoom.setIcon(mMultiScreenIcon);
            mZoom.setPressedIcon(mMultiScreenPressedIcon);
        } else {
            mZoom.setToolTipText(mResBundle.getString("Press_to_expand_this"));            
            mZoom.setIcon(mFullScreenIcon);
            mZoom.setPressedIcon(mFullScreenPressedIcon);
        }
	}
	
	/**
     * Updates the state of the context buttons, colours and title.
     */
    private void refreshPanel()
	{
            // Callers run this only with mTemplatingView set, because every step below reads it.
            mToScaling.setEnabled(true); // allow all views to be scaled

            boolean isPlanningAppropriate=false;
            boolean isTemplatingAppropriate=false;
            boolean isPostOpAppropriate=false;
            // A button is visible when any prosthesis set's procedure accepts its panel number.
            // Example: with two sets where only one accepts 3, the templating button is shown and
            // the others depend on their own numbers.
            Iterator listIt=Series.getCurrentSeries().getProsthesisSetList().iterator();
            while(listIt.hasNext()) {
                ProsthesisSet set=(ProsthesisSet)listIt.next();

                Procedure procedure=set.getUserSelection().getProcedure();
                
                if(procedure.isPanelAppropriate(2)==true) {
                    isPlanningAppropriate=true;
                }
                if(procedure.isPanelAppropriate(3)==true) {
                    isTemplatingAppropriate=true;
                }
                if(procedure.isPanelAppropriate(4)==true) {
                    isPostOpAppropriate=true;
                }
            }
            
            // Visibility and enablement are independent: a button can be shown yet stay disabled
            // until the view is scaled.
            mToMeasuring.setEnabled(mTemplatingView.isScaled());
            mToMeasuring.setVisible(isPlanningAppropriate);

            mToTemplating.setEnabled(mTemplatingView.isScaled()); 
            mToTemplating.setVisible(isTemplatingAppropriate);
            
            if(mToPostOp!=null) {
                mToPostOp.setEnabled(mTemplatingView.isScaled());
                mToPostOp.setVisible(isPostOpAppropriate);
            }
            
        // The current layer colour is made paler once for a foreground panel and twice for a
        // background one, so background panels look fainter.
        if (mIsForeground==true){
        	setColor(OVColorFactory.paler(mTemplatingView.getCurrentLayerColor()));
        }
        else{
        	setColor(OVColorFactory.paler(
        		OVColorFactory.paler(mTemplatingView.getCurrentLayerColor())));
        }
        // the button of the top layer is shown in bold
        switch(((XRayPanel)mContent).getImagePad().getTopLayer()) {
            case 1: {
                mToScaling.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToMeasuring.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToTemplating.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
                mToPostOp.setFont(OVFontFactory.STANDARD_FONT.getFont());
                break;
            }
            case 2: {
                mToScaling.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToMeasuring.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
                mToTemplating.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToPostOp.setFont(OVFontFactory.STANDARD_FONT.getFont());
                break;
            }
            case 3: {
                mToScaling.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
                mToMeasuring.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToTemplating.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToPostOp.setFont(OVFontFactory.STANDARD_FONT.getFont());
                break;
            }
            case 4: {
                mToScaling.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToMeasuring.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToTemplating.setFont(OVFontFactory.STANDARD_FONT.getFont());
                mToPostOp.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
                break;
            }
            default:
                break;
        }
        // The title is rebuilt first, then the labels and icons that depend on status and zoom.
        refreshTitleBarText();
		refreshWindowControls();
	}
	
	/**
	 * Sets background colour for all components in this panel.
	 * 
	 * @param c background <code>Color</code>
	 */
    public void setColor(Color c)
	{
    		// Needs the spacer panels from getIconPanel; it also resets the button text colours
    		// from the preferences on each call.
    		setBackground(c);
    		mTopPanel.setBackground(c);
    		mTitleBar.setBackground(c);
    		mContent.setBackground(c);
    		mSepPanel.setBackground(c);
    		mSepPanel2.setBackground(c);
    		mToScaling.setForeground(OVPreferences.getScaleColor());
    		mToMeasuring.setForeground(OVPreferences.getMeasureColor());
    		mToTemplating.setForeground(OVPreferences.getTemplateColor());
    		mToPostOp.setForeground(OVPreferences.getPostOpColor());
	}
	
	/**
     * Returns the view shown in this panel, or the current view of the
     * current series if none of its views is shown here.
     * 
     * @return the view, or <code>null</code> if there is no current view
     */
    public TemplatingView getCurrentView() {
        // Returns null when there is no series or the series has no current view.
        if(Series.getCurrentSeries()==null || Series.getCurrentSeries().getCurrentView()==null) {
            return null;
        }
        TemplatingViewList tvl=Series.getCurrentSeries().getViewList();
        for(int viewN=0;viewN<tvl.size();viewN++) {
            // Matching runs only with content present, because getContent returns null when the
            // panel is empty.
            if(isEmpty()==false) {
                TemplatingView currView=tvl.get(viewN);
                if(currView!=null && getContent().equals(currView.getXRayFrame())) {
                    return currView;
                }
            }
        }
        // No view's X-ray frame is this content, so the series' current view is returned instead.
        return Series.getCurrentSeries().getCurrentView();
    }
    
    /**
     * Loads the window control icons and builds the panel holding the
     * magnify, zoom and close buttons.
     */
    private JPanel getIconPanel() {
        // Each icon follows the same pattern: read its path from mResImages, log when the loader
        // returns null, and log an IOException; a failed icon stays null and its button has no
        // icon.
        JPanel iconPanel=new JPanel();

        String iconPath=mResImages.getString("icons_maximise");
        try{
        	mFullScreenIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mFullScreenIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_maximisedpressed");
        try{
        	mFullScreenPressedIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mFullScreenPressedIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_restore");
        try{
        	mMultiScreenIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mMultiScreenIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_restorepressed");
        try{
        	mMultiScreenPressedIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mMultiScreenPressedIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        ImageIcon closeIcon=null;
        iconPath=mResImages.getString("icons_close");
        try{
        	closeIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(closeIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        ImageIcon closePressedIcon=null;
        iconPath=mResImages.getString("icons_closepressed");
        try{
        	closePressedIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(closePressedIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_magnify");
        try{
        	mMagnifyIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mMagnifyIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_magnify_plus");
        try{
        	mMagnifyPlusIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mMagnifyPlusIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }
        
        iconPath=mResImages.getString("icons_magnify_minus");
        try{
        	mMagnifyMinusIcon = ResourceLoader.getResourceAsIcon(iconPath);
        	if(mMagnifyMinusIcon==null)
        		reportMissingIconError(iconPath);
        }
        catch(IOException ex){
        	reportFailedToReadIcon(iconPath, ex);
        }

        mMagnify= new JButton();
        // The plus icon shows at rest and the plain magnify icon while pressed;
        // refreshWindowControls later switches between plus and minus.
        mMagnify.setIcon(mMagnifyPlusIcon);
        mMagnify.setPressedIcon(mMagnifyIcon);
        mMagnify.setMaximumSize(new HDimension(31,25)); // original is 31,25 
        mMagnify.setMinimumSize(new HDimension(31,25)); // see ^
        mMagnify.setPreferredSize(new HDimension(31,25)); // see ^
        mMagnify.setToolTipText(mResBundle.getString("Press_to_zoom_image_"));
        mMagnify.addActionListener(new MagnifyMeAction(this));
        
        // Zoom and close run actions bound to this panel; magnify uses an action listener instead.
        mZoom= new JButton(new ZoomMeAction(this));
        mZoom.setIcon(mFullScreenIcon);
        mZoom.setPressedIcon(mFullScreenPressedIcon);
        mZoom.setMaximumSize(new HDimension(31,25)); // original is 31,25 
        mZoom.setMinimumSize(new HDimension(31,25)); // see ^
        mZoom.setPreferredSize(new HDimension(31,25)); // see ^
        mZoom.setToolTipText(mResBundle.getString("Press_to_expand_this"));
        
        mClose= new JButton(new CloseMeAction(this));
        mClose.setIcon(closeIcon);
        mClose.setPressedIcon(closePressedIcon);
        mClose.setMaximumSize(new HDimension(31,25)); // original is 31,25 
        mClose.setMinimumSize(new HDimension(31,25)); // see ^
        mClose.setPreferredSize(new HDimension(31,25)); // see ^
        mClose.setToolTipText(mResBundle.getString("Close_this_view_"));
        
        iconPanel.setLayout(new BoxLayout(iconPanel,BoxLayout.X_AXIS));
        // Two fixed 5-pixel spacers separate the three buttons; setColor colours them with the
        // panel.
        mSepPanel = new JPanel();
        mSepPanel.setMaximumSize(new HDimension(5,30));
        mSepPanel.setMinimumSize(new HDimension(5,30));
        mSepPanel.setPreferredSize(new HDimension(5,30));
        
        mSepPanel2 = new JPanel();
        mSepPanel2.setMaximumSize(new HDimension(5,30));
        mSepPanel2.setMinimumSize(new HDimension(5,30));
        mSepPanel2.setPreferredSize(new HDimension(5,30));
        
        iconPanel.add(mMagnify);
        iconPanel.add(mSepPanel);
        iconPanel.add(mZoom);
        iconPanel.add(mSepPanel2);
        iconPanel.add(mClose);
        return iconPanel;
    }
    
	private void reportMissingIconError(String icon)
	{
		// Logged as an error; icon loading continues with the next icon.
		Log.reportError("DataPanel: Can't find icon:" + icon);
	}
	
	private void reportFailedToReadIcon(String iconPath, Throwable e)
	{
		// Logs the path together with the exception; the icon field stays null.
		Log.reportException("Failed to read a icon resource:" + iconPath, e);
	}

    
    /**
     *
     * 
     * @see DataPanel
     */
    public static class MagnifyMeAction extends AbstractAction {
        private DataPanel mParentDataPanel;        
        public MagnifyMeAction(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        public void actionPerformed(ActionEvent e) {
            if(mParentDataPanel.isEmpty()) {
                return;
            }
            ((XRayPanel)mParentDataPanel.mContent).getImagePad().getContentsPanel().zoomContents(false);
            mParentDataPanel.refreshWindowControls();
    		HelpSystem.getHelpSystem().setContextKey(10201);
        }
    }
    /**
     * 
     * @see DataPanel
     */
    public static class ZoomMeAction extends AbstractAction {
        private DataPanel mParentDataPanel;        
        public ZoomMeAction(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        public void actionPerformed(ActionEvent e) {
            // expand view
            mParentDataPanel.mArea.makeMeForeground(mParentDataPanel);
            mParentDataPanel.mArea.zoomMe(mParentDataPanel);
    		HelpSystem.getHelpSystem().setContextKey(10201);
        }
    }    
    private static class CloseMeAction extends AbstractAction {
        private DataPanel mParentDataPanel;        
        public CloseMeAction(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        public void actionPerformed(ActionEvent e) {
            // close editing
            if(MainFrame.getFrame().canClose()) {
            	mParentDataPanel.mArea.makeMeForeground(mParentDataPanel);
            	Environment.getCurrentView().closeEditing();
            }
        }
    }
    private static class SelectMeAction extends MouseAdapter {
        private DataPanel mParentDataPanel;        
        public SelectMeAction(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        /**
         * Registered on the title label; unlike a press on the body, it also shows the current
         * editor panel.
         */
        public void mousePressed(MouseEvent e) {
            // makes this form selected
    		mParentDataPanel.makeMeForeground();
    		Environment.getActions().getShowCurrentEditorPanelAction().perform();
    		HelpSystem.getHelpSystem().setContextKey(10201);
        }
    }

    
    /**
     * This listener is used to track mouse activations of datapanels
     * @see DataArea
     */
    private static class MouseActivationListener extends MouseAdapter {
        private DataPanel mParentDataPanel;        
        public MouseActivationListener(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        /**
         * Registered on the panel body, next to MouseClickedTracker; both run on the same press.
         */
        public void mousePressed(MouseEvent e) {
    		// makes this form selected
    		mParentDataPanel.makeMeForeground();
    		HelpSystem.getHelpSystem().setContextKey(10201);
        }
    }
    /**
     * This listener is used to track mouse presses on datapanels
     * to set the context help key.
     * 
     * @see DataArea
     */
    public static class MouseClickedTracker implements MouseListener {
        private DataPanel mParentDataPanel;        
        public MouseClickedTracker(DataPanel dataPanel) {
            mParentDataPanel=dataPanel;
        }
        public void mouseClicked(MouseEvent e)
        {
        }
        public void mousePressed(MouseEvent e)
        {
        	// The help key depends on whether the content is an XRayPanel.
        	if (mParentDataPanel.mContent instanceof XRayPanel)
        		HelpSystem.getHelpSystem().setContextKey(10401);
        	else
        		HelpSystem.getHelpSystem().setContextKey(10501);
        }
        public void mouseReleased(MouseEvent e)	{}
        public void mouseEntered(MouseEvent e)	{}
        public void mouseExited(MouseEvent e)	{}
        }

       /**
        * One instance per view, registered by toForeground and unregistered by removeContent; a
        * side change rebuilds only the title text.
        */
       private static class MySideListener implements TemplatingSideListener {
            private DataPanel mParentDataPanel;
            private MySideListener(DataPanel dataPanel) {
                mParentDataPanel= dataPanel;        
            }
            public void sideChanged(int side) {
                mParentDataPanel.refreshTitleBarText();
            }
        }
}
