package com.dranora.ortho.gui;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.BasicWizardDB;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.WizardDB;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.blueman.UserSelection;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.ortho.toolbar.tools.TemplateSideTool;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.WizardProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Superclass for editors having wizards on the screen.
 */
public abstract class BasicViewEditor extends BasicEditor
                                implements OVPreferences.OVPreferencesChangedListener {


  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

  /** Default number of wizards that can be added to the list of visible wizards. */
  private static final int DEFAULT_NUMBER_WIZARDS = 7;

  /** Action String that is used when the label describing the wizard is clicked on. */
  private final static String LABEL_CLICKED_ACTION = "LabelClickedAction";

  /** What view is the editor connected to. */
  protected TemplatingView mView;

  /** At what stage of life is the patient currently. */
  private int mStage;

  /** List for the CheckBoxes needed for the wizard selection for visibility. */
  private Vector mVisibleWizards = new Vector();

  /** Top Area of the editor which shows the wizard list. */
  private JPanel mTopArea = new JPanel();

  /** Area of the editor where the wizard list with checkboxes is shown. */
  private JPanel mWizardListPanel;

  /** How many wizard entries are shown in the wizard list at the top of the editor. */
  private int mWizardListEntries = 0;

  /** Is the possibility to add more wizards to the list allowed? */
  private boolean mAddWizards = false;

  /** Which LayerID is used as color for this editor */
  private int mLayerID;

  /**
   * Constructor for BasicViewEditors that are connected to a view and offer
   * the choice of the visible wizards using the wizard list in the top
   * of the screen. Uses the default number of wizard entries and allows
   * adding new wizards with the button at the end of the list.
   *
   * @param title is the name of the editor.
   * @param helpContextKey is the help context key for the help.
   * @param layerID is the layer ID of the items represented.
   * @param stage is the life stage of the patient.
   */
  public BasicViewEditor(String title, int helpContextKey, int layerID, int stage) {
    this(title, helpContextKey, layerID, stage, BasicViewEditor.DEFAULT_NUMBER_WIZARDS);
  }

  /**
   * Constructor for BasicViewEditors that are connected to a view and offer
   * the choice of the visible wizards using the wizard list in the top
   * of the screen. Use this constructor if the number of wizard entries
   * is needed.
   *
   * @param title is the name of the editor.
   * @param helpContextKey is the help context key for the help.
   * @param layerID is the layer ID of the items represented.
   * @param stage is the life stage of the patient.
   * @param numberOfWizards is the number of Wizards that are initially showed in the list.
   */

  public BasicViewEditor(String title, int helpContextKey, int layerID, int stage, int numberOfWizards) {
    this(title, helpContextKey, layerID, stage, numberOfWizards, true);
  }

  /**
   * Constructor for BasicViewEditors that are connected to a view and offer
   * the choice of the visible wizards using the wizard list in the top
   * of the screen. Use this constructor if the possibility of adding more
   * wizards is needed.
   *
   * @param title is the name of the editor.
   * @param helpContextKey is the help context key for the help.
   * @param layerID is the layer ID of the items represented.
   * @param stage is the life stage of the patient.
   * @param allowMoreWizards is set to true if it shall be possible to add more wizards
   *                         into the visible wizards area.
   */
  public BasicViewEditor(String title, int helpContextKey, int layerID, int stage, boolean allowMoreWizards) {
    this(title, helpContextKey, layerID, stage, BasicViewEditor.DEFAULT_NUMBER_WIZARDS, allowMoreWizards);
  }

  /**
   * Constructor for BasicViewEditors that are connected to a view and offer
   * the choice of the visible wizards using the wizard list in the top
   * of the screen. Use this constructor if you need to specify the number
   * of wizards and whether it should be possible to add more wizard entries
   * into the list.
   *
   * @param title is the name of the editor.
   * @param helpContextKey is the help context key for the help.
   * @param layerID is the layer ID of the items represented.
   * @param stage is the stage of life of the patient.
   * @param numberOfWizards is the number of Wizards that are initially showed in the list.
   * @param allowMoreWizards is set to true if it shall be possible to add more wizards
   *                         into the visible wizards area.
   */
  public BasicViewEditor(String title, 
                         int helpContextKey, 
                         int layerID, 
			 int stage, 
                         int numberOfWizards, 
			 boolean allowMoreWizards) {
    super(title, helpContextKey, false);
    mLayerID = layerID;
    mView = Environment.getCurrentView();
    mStage = stage;
    mWizardListEntries = numberOfWizards;
    mAddWizards = allowMoreWizards;
    // Registering, then calling prefsChanged right away, gives the title its layer color before
    // any preference change arrives.
    OVPreferences.registerPreferencesChangedListener(this, OVPreferences.USER_PREFS);
    prefsChanged();
  }

  @Override
  public void dispose() {
    // The listener is removed first, so a preference change during teardown cannot reach a
    // half-disposed editor.
    OVPreferences.removePreferencesChangedListener(this);
    if (mVisibleWizards != null) {
      Iterator i = mVisibleWizards.iterator();
      // Each entry drops its property observers before the list is cleared, so the wizards stop
      // holding references to these check boxes.
      while(i.hasNext())
        ((WizardCheckBoxes) i.next()).dispose();
      mVisibleWizards.clear();
      mVisibleWizards = null;
    }
    if (mTopArea != null) {
      mTopArea.removeAll();
      mTopArea = null;
    }
    if (mWizardListPanel != null) {
      mWizardListPanel.removeAll();
      mWizardListPanel = null;
    }
    mView = null;
    super.dispose();
  }

  /**
   * Returns the view that this editor is connected to.
   *
   * @return the TemplatingView that this editor is connected to.
   */
  public TemplatingView getView() { return mView; }

  /**
   * Builds the wizard list if needed, refreshes it and updates the measurements
   * of all active, visible and manipulated wizards.
   *
   */
  public void becomingVisible() {
    TemplateSideTool.setTemplateSide();
    // The list is built from the database only on first display. Later displays keep the list,
    // which resetEditor clears.
    if (mVisibleWizards.size() == 0)
      getWizardList();
    rescanWizards();
    Series series = Series.getCurrentSeries();
    // Measurements are refreshed only in writable series, and only for wizards that are active,
    // visible and manipulated.
    if (series.getReadOnly() == false) {
      Iterator i = mView.getWizardIterator();
      while(i.hasNext()) {
        ProsthesisWizard pWiz = (ProsthesisWizard)i.next();
	if (pWiz.isActive()) {
          if (pWiz.isVisible()) {
	    if (pWiz.hasBeenManipulated())
              pWiz.updateMeasurements();
	    }
	  }
        }
      }
    // Stage is set before super.becomingVisible, so its listeners see the new workflow stage.
    series.setWorkFlowStage(Series.WORKING);
    super.becomingVisible();
  }

  /* (non-Javadoc)
   * @see com.dranora.ortho.env.EditorEventListener#becomingInvisible()
   */
  public void becomingInvisible() {
    ToolBarSystem.revertTool();
    super.becomingInvisible();
  }

  /* (non-Javadoc)
   * @see com.dranora.gui.Editor#displayOnRightHandSide()
   */
  public final boolean displayOnRightHandSide() { return super.displayOnRightHandSide(); }

  /**
   * Removes all entries from this editors list of visible wizards
   * (mVisibleWizards).
   *
   */
  public void resetEditor() {
    mVisibleWizards.removeAllElements();
  }

  /* (non-Javadoc)
   * @see com.dranora.ortho.preferences.OVPreferences.OVPreferencesChangedListener#prefsChanged()
   */
  public void prefsChanged() { refreshColors(); }

  /**
   * It allows the title colour to be changed depending on the model preferences
   * selected.
   *
   */
  protected void refreshColors() {
    setTitleColor(OVPreferences.getLayerColor(mLayerID));
  }

  /* (non-Javadoc)
   * @see com.dranora.gui.Editor#setContents(javax.swing.JComponent)
   */
  protected void setContents(Component contents) {
    setContents(contents, null);
  }

  /**
   * Sets up the wizard list panel and places the given contents below the
   * top area of the editor.
   *
   * @param contents is the contents JComponent of the editor.
   * @param helpTrigger is used for showing help if a listener is passed along.
   */
  protected void setContents(Component contents, MouseListener helpTrigger) {
    mWizardListPanel = new JPanel();
    mWizardListPanel.setLayout(new BorderLayout());
      mWizardListPanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Wizards")));
    mWizardListPanel.setMinimumSize(new HDimension(400,50));

    if (helpTrigger != null)
      mWizardListPanel.addMouseListener(helpTrigger);

    mTopArea.setLayout(new BorderLayout());

    JPanel enclosing = new JPanel();
    enclosing.setLayout(new BorderLayout());
    enclosing.add(mTopArea, BorderLayout.NORTH);
    enclosing.add(contents, BorderLayout.CENTER);

    super.setContents(enclosing);
  }

  /**
   * Puts a list of wizards including their currently appropriate visibility parameter
   * into mVisibleWizards.
   * It scans through the database of wizards for those that are appropriate for the current procedure.
   * The visibility parameter must be set up correctly before calling this method because it reads the current
   * state as the initializer of the check boxes.
   */
  protected void getWizardList() {
    WizardDB wizDB = BasicWizardDB.getWizardDB();
    Series ser = Series.getCurrentSeries();

    // Both the series and the wizard database are required; a missing one ends the build with an
    // exception rather than an empty list.
    if (ser == null || wizDB == null)
      throw new IllegalArgumentException("Arguments must not be null: ser=" + ser + ", wizDB=" + wizDB);

    Procedure procedure = Procedure.NOT_SET;
    LifeStage lifeStage = LifeStage.NOT_SET;
    BodyArea bodyArea = BodyArea.NOT_SET;
    Iterator prosthesisSetItt = ser.getProsthesisSetList().iterator();
    // Only the first prosthesis set's user selection is used. With no set, the NOT_SET defaults
    // are replaced by ADULT and ALL below.
    if ( prosthesisSetItt.hasNext() ) {
      UserSelection us = ((ProsthesisSet) prosthesisSetItt.next()).getUserSelection();
      procedure = us.getProcedure();
      lifeStage = us.getLifeStage();
      bodyArea = us.getBodyArea();
    }
    boolean readOnly = ser.getReadOnly();
    if (mView != null) {
      String opName = null;
      if (procedure != null && procedure != Procedure.NOT_SET)
        opName = procedure.getI18NName();
      if (lifeStage == LifeStage.NOT_SET)
        lifeStage = LifeStage.ADULT;
      if (bodyArea == BodyArea.NOT_SET)
        bodyArea = BodyArea.ALL;
      XrayView xrayView = mView.getCurrentXrayView();

      // A read-only series lists only the wizards already in the view for this stage, keeps their
      // stored visibility, and disables adding more.
      if (readOnly) {
        mAddWizards = false;
        Iterator i = mView.getWizardIterator();
	while(i.hasNext()) {
          ProsthesisWizard wiz = (ProsthesisWizard)i.next();
          if (wiz.getStage() == mStage) {
	    int id = wiz.getID();
	    WizardCheckBoxes boxes = new WizardCheckBoxes(id, wiz.getVisible(), this, mStage);
	    addVisibleWizard(wiz, boxes, true);
	    }
          }
        }
      else {
        int id = wizDB.getFirstCommonWizardID(opName,
                                              xrayView,
                                              mStage,
                                              bodyArea,
                                              lifeStage);

        // An ID of -1 ends the database enumeration; getFirst and getNext share iteration state,
        // so the calls must not be interleaved.
        while(id != -1) {
          // check if the wizards have been made visible (have not necessarily
          // been added!).
          boolean wizVis = false;
          ProsthesisWizard foundwiz = null;
          Iterator i = mView.getWizardIterator();
	  while(i.hasNext()) {
            ProsthesisWizard wiz = (ProsthesisWizard)i.next();
            if (wiz.getID() == id && wiz.getStage() == mStage) {
	      foundwiz = wiz;
	      wizVis = wiz.getVisible();
	      break;
	      }
            }
  	  WizardCheckBoxes boxes = new WizardCheckBoxes(id, wizVis, this, mStage);
	  // The found wizard may be null, meaning it is listed from the database but not yet created;
	  // its check box is then bound only when clicked.
	  addVisibleWizard(foundwiz, boxes, wizVis);
          id = wizDB.getNextCommonWizardID(opName,
                                           xrayView,
                                           mStage,
                                           bodyArea,
                                           lifeStage);
          }
	}
      }
    }

  /**
   * Adds a wizard to the list of visible wizards of the editor (mVisibleWizards).
   *
   * @param wizard is a reference to an already existing prosthesis wizard object.
   * @param wizardCheckBoxes is the list of checkboxes for this wizard.
   */
  private void addVisibleWizard(ProsthesisWizard wizard, WizardCheckBoxes wizardCheckBoxes) {
    addVisibleWizard(wizard, wizardCheckBoxes, false);
  }

  /**
   * Adds a wizard to the list of visible wizards of the editor (mVisibleWizards).
   *
   * @param wizard is a reference to an already existing prosthesis wizard object.
   * @param wizardCheckBoxes is the list of checkboxes for this wizard.
   * @param selected is the selection state of the checkbox.
   */
  private void addVisibleWizard(ProsthesisWizard wizard, WizardCheckBoxes wizardCheckBoxes, boolean selected) {
    if (wizard != null)
      wizardCheckBoxes.setWizard(wizard, selected);
    mVisibleWizards.add(wizardCheckBoxes);
  }

  /**
   * Returns the stage as set in the constructor.
   *
   * @return mStage.
   */
  private int getStage() { return mStage; }

  /**
   * This method recreates the list of wizards shown in the editor's top.
   */
  private void rescanWizards() {
    if (mWizardListPanel != null)
      mWizardListPanel.removeAll();
    int numWizards = 0;
    JPanel wizards = new JPanel();
    wizards.setLayout(new BoxLayout(wizards, BoxLayout.Y_AXIS));

    if (mVisibleWizards != null) {
      Iterator i = mVisibleWizards.iterator();
      while(i.hasNext()) {
        WizardCheckBoxes boxes = (WizardCheckBoxes) i.next();
	boxes.displayUpdate(mView.getSeries().getProsthesisSetList().getCurrentTemplateSide(mView));
	wizards.add(boxes);
	numWizards ++;
	}
      }

    if (mView != null) {
      Iterator w = mView.getWizardIterator();
      while (w.hasNext()) {
        ProsthesisWizard wiz = (ProsthesisWizard) w.next();
        // The stage value -99 marks a wizard with no stage yet; such wizards are adopted into this
        // editor's stage.
        if (wiz.getStage() == -99)
          wiz.setStage(mStage);
        XRayPanel xPanel = mView.getXRayFrame();
        if (xPanel != null) {
            ImageDrawPad pad = xPanel.getImagePad();
            if (pad != null) {
                if (pad.getContentsPanel() != null)
                    pad.getContentsPanel().repaint();

                WizardCheckBox box = getCheckBox(wiz);
                // A wizard in the view with no check box yet gets a new, selected entry, but only
                // if it belongs to this editor's stage.
                if (box == null) {
                  // wizard that has been added but is not yet in list of visible wizards
                  if (wiz.getStage() == mStage) {
                      WizardCheckBoxes boxes = new WizardCheckBoxes(wiz.getID(), true, this, mStage);
                      boxes.displayUpdate(mView.getSeries().getProsthesisSetList().getCurrentTemplateSide(mView));
                      addVisibleWizard(wiz, boxes);
                      wizards.add(boxes);
                      numWizards ++;
                      box = getCheckBox(wiz);
                      }
                  }
                else if (box.isSelected() && wiz.getStage() != mStage)
                    pad.transferWizard(wiz, mStage);

                if (box!= null) {
                    // The box follows the wizard's show property only when the wizard already
                    // belongs to this stage, so a wizard just transferred keeps its current check
                    // state.
                    if (wiz.getStage() == mStage) //update if selected only when not transfered
                        box.setSelected(BooleanPropertyType.getValue(wiz.getProperties(), WizardProperties.ENTRY_KEY_SHOW));
                    }

                // now make the wizard visible in the config file..
                if (box != null && box.showWizard())
                    wiz.getProperties().setEntry(WizardProperties.ENTRY_KEY_SHOW, "true", false);
            }
        }
      }
    }

    if (mWizardListPanel != null) {
      // now get the correct height and preferred size.
      int borderSize = 31;

      int actualPanelSize = borderSize + numWizards*20;
      int maxPanelSize = borderSize + mWizardListEntries*20;
      // put the wizards into a scrollable frame.
      OVScrollPane scroll = new OVScrollPane(wizards);
      scroll.setBorder(OVBorderFactory.createEmptyBorder());
      mWizardListPanel.add(scroll, BorderLayout.CENTER);


      // add a button to select a new wizard to appear into the editor.
      JPanel control = getWizardsControlPanel();
      if (control != null && mAddWizards == true && Series.getCurrentSeries().getReadOnly() == false) {
        actualPanelSize += 15;
        maxPanelSize += 15;
        mWizardListPanel.add(control, BorderLayout.SOUTH);
        }

      // now resize the area to include the scroll bars if needed
      if (numWizards > mWizardListEntries)
        mWizardListPanel.setPreferredSize(new HDimension(400,maxPanelSize));
        else
        mWizardListPanel.setPreferredSize(new HDimension(400,actualPanelSize));
      mWizardListPanel.revalidate();

      // make the viewport of the scroll area scroll down to make the last visible wizard in the list visible.
      scroll.scrollToBottom();

      // put the wizard list into the panel for the top of the editor
      // but only if we have wizards
      if ((mAddWizards || numWizards > 0))
        mTopArea.add(mWizardListPanel, BorderLayout.CENTER);
      }

    // This is reached even when mWizardListPanel is null, so setContents must have run before the
    // editor becomes visible.
    mWizardListPanel.transferFocus();
    }

  /**
   * Creates the panel with the button that shows the menu for adding more
   * wizards to this BasicViewEditor.
   *
   * @return the JPanel that contains the button for selecting the Wizard.
   */
  private JPanel getWizardsControlPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalStrut(21));

    // add a button that displays the menu for selecting the wizard
    final JButton button = new JButton(mResBundle.getString("more_wizards"));
    button.setPreferredSize(new HDimension((int)button.getPreferredSize().getWidth(), 15));

    //  Prepare the "Add Wizards" pop-up menu and make it appear when the
    //  user presses the "Add Wizards" button.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        JButton source = (JButton) e.getSource();     // "Add Wizards" button
        JPopupMenu mPopupMenu = wizardsMenu();
        mPopupMenu.show(source, 0, source.getHeight());
      }

    });
    panel.add(button);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  /**
   * Returns the popup menu for the wizard to be selected to be attached to the
   * view.
   *
   * @return the JPopupMenu listing the selection of wizards to select from,.
   */
  public JPopupMenu wizardsMenu() {
      JPopupMenu mWizardsMenu = new JPopupMenu();
      WizardDB wizDB = BasicWizardDB.getWizardDB();

      // Collect all body areas into a menu structure
      for(Iterator bodyareasIterator = BodyArea.getIterator(); bodyareasIterator.hasNext();) {
          boolean wizardFound = false;
          BodyArea area = (BodyArea) bodyareasIterator.next();
          JMenu subMenu = new JMenu(area.toString());
          for(Iterator wizardsIterator = wizDB.getIterator(XrayView.ALL, area); wizardsIterator.hasNext();) {
              BasicWizardDB.WizardDescriptor wizard = (BasicWizardDB.WizardDescriptor) wizardsIterator.next();
              JMenuItem entry = new JMenuItem(wizard.getName());
              // check if already added
              boolean alreadyInPanel = false;
              // Wizards already listed are still shown in the menu, but disabled with a tooltip,
              // so they cannot be added twice.
              for (Iterator i = mVisibleWizards.iterator(); i.hasNext(); ) {
                  if (((WizardCheckBoxes) i.next()).getID() == wizard.getID()) {
                      alreadyInPanel = true;
                      break;
                  }
              }
              if (alreadyInPanel) {
                  entry.setEnabled(false);
                  entry.setToolTipText(mResBundle.getString("wizardAlreadyPresent", new Object[]{wizard.getName()}));
              } else
                  entry.addActionListener(new WizardAdditionListener(wizard.getID(), this, mStage));
              subMenu.add(entry);
              wizardFound = true;
          }
          // Body areas without any wizard are left out of the menu.
          if (wizardFound)
              mWizardsMenu.add(subMenu);
      }
      return mWizardsMenu;
  }

    /**
     * Returns the WizardCheckBoxes belonging to the specified ID. These contain
     * in them the check boxes for the laterality.
     *
     * @param wizardID is the item for which the check boxes shall be returned.
     * @return the WizardCheckBoxes item with the given wizard ID, null if none was found.
     */
    private WizardCheckBoxes getCheckBoxes(int wizardID) {
      if (mVisibleWizards != null) {
        Iterator w = mVisibleWizards.iterator();
        while(w.hasNext()) {
          WizardCheckBoxes wiz = (WizardCheckBoxes)w.next();
          if (wiz.getID() == wizardID)
            return wiz;
          }
        }
      return null;
    }

    /**
     * Returns the WizardCheckBox belonging to the specified ProsthesisWizard.
     *
     * @param wizard is the wizard for which the check box shall be returned.
     * @return the WizardCheckBox item with the wizard's ID and laterality, null if none was found.
     */
    private WizardCheckBox getCheckBox(ProsthesisWizard wizard) {
      return getCheckBox(wizard.getID(), wizard.getLaterality());
    }

    /**
     * Returns the WizardCheckBox item belonging to the specified wizard ID and laterality.
     *
     * @param wizardID is the item for which the check boxes shall be returned.
     * @param laterality specifies the laterality of the wizard.
     * @return the WizardCheckBox item with the given wizard ID and laterality, null if none was found.
     */
    private WizardCheckBox getCheckBox(int wizardID, MeasurementLaterality laterality) {
      WizardCheckBoxes checkBoxes = getCheckBoxes(wizardID);
      if (checkBoxes != null)
        return checkBoxes.getCheckBox(laterality);
      else
        return null;
    }

  /**
   * Class to manage the check boxes that go with a wizard. One check box is shown for each
   * Laterality.
   *
   */
  private static class WizardCheckBoxes extends JPanel {
    private int mWizardID = 0;
    private String mLabel = "";
    private Vector mWizards = new Vector();

    /**
     * Constructs a new WizardCheckBoxes for the JPanel that is needed by the BasicViewEditor
     * that allows the user to select the wizards to be visible.
     *
     * @param wizardID is the key of the wizard.
     * @param visible indicates whether it should be visible when constructed (true).
     * @param parent the BasicViewEditor that "holds" this with all the settings.
     * @param stage is the life stage that the wizard should be added to (adult or child)
     */
    public WizardCheckBoxes(int wizardID, boolean visible, BasicViewEditor parent, int stage) {

      setLayout(new BorderLayout());

      int helpKey = 0;
      mWizardID = wizardID;

      WizardDB wizDB = BasicWizardDB.getWizardDB();
      HelpSystem helpSys = HelpSystem.getHelpSystem();
      // The help key is looked up only when a help system exists; otherwise 0 means no help
      // listener is attached.
      if (helpSys != null)
        helpKey = wizDB.getHelpContextKey(wizardID);

      mLabel = wizDB.getDisplayString(wizardID);
      OVI18NLabel label = new OVI18NLabel(mLabel);
      label.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);
      label.addMouseListener(new WizardCheckboxesListener(mWizards));
      if (helpSys != null)
        label.addMouseListener(helpSys.makeHelpListener(helpKey));

      add(label, BorderLayout.CENTER);

      OVI18NLabel leftLabel = new OVI18NLabel();
      leftLabel.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);
      OVI18NLabel rightLabel = new OVI18NLabel();
      rightLabel.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);

      JPanel checkboxes = new JPanel();
      checkboxes.setLayout(new BoxLayout(checkboxes, BoxLayout.X_AXIS));

      Iterator lateralities = MeasurementLaterality.getIterator(parent.getView().getCurrentXrayView());
      while (lateralities.hasNext()) {
        MeasurementLaterality laterality = (MeasurementLaterality) lateralities.next();
        // One check box is created per laterality that the current X-ray view offers and the
        // database allows for this wizard.
        if (wizDB.isLateralityAppropriate(wizardID, laterality)) {
          WizardCheckBox checkbox = new WizardCheckBox(wizardID, visible, parent, stage, laterality);
          if ((helpSys != null) && (helpKey != 0))
            checkboxes.addMouseListener(helpSys.makeHelpListener(helpKey));
          checkboxes.add(checkbox);
          mWizards.add(checkbox);
        }
      }
      checkboxes.add(Box.createHorizontalGlue());
      add(checkboxes, BorderLayout.WEST);

      // The 20 height matches the per-row figure used when sizing the list in rescanWizards.
      setPreferredSize(new HDimension(350, 20));
    }

    /**
     * Prepares this instance for garbage collection.
     *
     */
    public void dispose() {
      if (mWizards != null) {
        Iterator i = mWizards.iterator();
        while(i.hasNext()) {
          ((WizardCheckBox) i.next()).dispose();
        }
        mWizards.clear();
        // Mouse listeners on direct children are removed as well, including the label listener
        // that holds the mWizards vector.
        Component[] components = getComponents();
        for (int c = 0; c < components.length; c++) {
          MouseListener[] ml = components[c].getMouseListeners();
          for (int m = 0; m < ml.length; m++)
            components[c].removeMouseListener(ml[m]);
        }
        mWizards = null;
      }
      removeAll();
    }

    /**
     * Updates the laterality visibility display depending on the laterality
     * designated in the current view and if there is one at all (non-bilateral
     * configurations, if there are several contra-lateral spots that might have
     * wizards associated)
     *
     * @param lateralities is the array of laterailties to make visible.
     */
    public void displayUpdate(MeasurementLaterality[] lateralities) {
      Iterator w = mWizards.iterator();
      while (w.hasNext()) {
        WizardCheckBox wiz = (WizardCheckBox) w.next();

        // Bilateral check boxes are always shown. Other check boxes get a laterality label when
        // the view offers more than one laterality.
        boolean displayCheckBox = wiz.getLaterality().isBilateral();
        boolean displayLabel = !wiz.getLaterality().isBilateral() && (lateralities.length > 1);

        if (!displayCheckBox) {
          // If any offered laterality is bilateral, the label is turned on and the box is shown
          // even when its own laterality is not offered.
          for (int i = 0; i < lateralities.length; i++) {
            if (lateralities[i].isBilateral())
              displayLabel = true;
            if ((wiz.getLaterality() == lateralities[i]) || displayLabel) {
              displayCheckBox = true;
              break;
            }
          }
        }
        wiz.setVisible(displayCheckBox, displayLabel);
      }
    }


    /**
     * Returns the ID of the wizard shown by this check box.
     *
     * @return the ID of the wizard that this instance manages.
     */
    public int getID() { return mWizardID; }

    /**
     * Returns the human readable name of the wizard.
     *
     * @return the human readable name of the wizard.
     */
    public String getDisplayName() { return mLabel; }

    /**
     * Sets the wizard for the check box with the wizard's laterality. If the
     * laterality is Restored, the first check box is used.
     *
     * @param wizard is the Wizard that is related to this group of CheckBoxes.
     * @param selected is the selection state the check box shall be set to.
     */
    private void setWizard(ProsthesisWizard wizard, boolean selected) {
      WizardCheckBox box = getCheckBox(wizard.getLaterality());
      if (box != null)
        box.setWizard(wizard, selected);
    }

    /**
     * Returns the WizardCheckBox item for this wizard with the matching laterality.
     *
     * @param laterality specifies the laterality of the wizard.
     * @return the WizardCheckBox item with the given laterality, null if none was found.
     */
    private WizardCheckBox getCheckBox(MeasurementLaterality laterality) {
      WizardCheckBox box = null;
      Iterator w = mWizards.iterator();
      while (w.hasNext()) {
        WizardCheckBox wiz = (WizardCheckBox)w.next();
        // A RESTORED laterality matches the first check box in the list, whatever its own
        // laterality.
        if ((wiz.getLaterality() == laterality) ||
            (laterality == MeasurementLaterality.RESTORED)      ) {
          box = wiz;
          break;
          }
        }
      return box;
    }
  }

/**
 * Check box inside the wizard list that manages the associated wizard for the
 * given entry.
 * 
 */
  private static class WizardCheckBox 
                  extends JCheckBox 
		   implements Observer {
    private int mWizardID = 0;
    private int mStage = 0;
    private ProsthesisWizard mWizard;
    private MeasurementLaterality mLaterality;
    private String mLateralityAbbreviationString = "";
    /** Stores the current state of the checkbox as sometimes isSelected()
       returns false when the checkbox has just been deselected */
    private boolean mSelected = false;

    /**
     * Initializes the Checkbox with values and listeners for the wizard to be selected.
     *
     * @param wizardID the ID of the wizard to use.
     * @param selected the initial selection state of the checkbox.
     * @param parent is the BasicViewEditor holding this checkbox.
     * @param stage is the stage of life (adult, child which the wizard should be added to).
     * @param laterality is the laterality of the wizard (left, right).
     */
    public WizardCheckBox(int wizardID, boolean selected, BasicViewEditor parent, int stage,MeasurementLaterality laterality) {
      mWizardID = wizardID;
      mStage = stage;
      mLaterality = laterality;
      WizardDB wizDB = BasicWizardDB.getWizardDB();

      mLateralityAbbreviationString = mLaterality.toAbbreviationString();

      setToolTipText(mResBundle.getString("wizard_checkbox_tooltip", 
		    new Object[] {mLaterality.toString()}));
      setSelected(selected);
      addActionListener(new WizardSelectionListener(wizDB, wizardID, parent, laterality));
    }

  /**
     * Set the visibility for the CheckBox and adjust the String next to it
     * depending on how many wizards can be placed (display mostly).
     * 
     * @param makeVisible makes the CheckBox visible or invisible
     * @param showLabel decides whether the laterality text shall be displayed.
     */
    private void setVisible(boolean makeVisible, boolean showLabel) {
      if (showLabel)
        setText(" " + mLateralityAbbreviationString);
      else
        setText("");
      setVisible(makeVisible);
      //If the checkbox is no longer visible, hide the wizard; if it is
      //visible again, show it, but only if it is selected and has been
      //manipulated
      if  ((showLabel == false) && (mWizard != null)) {
        if (makeVisible == false) {
          mWizard.getProperties().setEntry(WizardProperties.ENTRY_KEY_SHOW, 
			 		   "false", 
					   false);
	  // make sure the deleted bits are set correctly
	  mWizard.updateFromProperties();
          }
        else if ((isSelected()) && (mWizard.hasBeenManipulated())) {
          mWizard.getProperties().setEntry(WizardProperties.ENTRY_KEY_SHOW, 
			 		   "true", 
					   false);
	  // make sure the deleted bits are set correctly
	  mWizard.updateFromProperties();
          }
        }
      }

    /**
     * Tells if this check box is selected.
     *
     * @return the actual state of the check box.
     */
    public boolean isSelected() { return mSelected; }

    /**
     * Sets the state of the check box.
     *
     * @param selected indicates the state that the check box shall be set to.
     */
    public void setSelected(boolean selected) { 
      mSelected = selected;
      super.setSelected(selected);

      }

    /**
     * The key of the wizard to be added to the view.
     *        
     * @return the ID of the wizard that this manages.
     */
    public int getID() { return mWizardID; }

    /**
     * Returns the laterality of the wizard that this check box shall activate.
     *        
     * @return the laterality of the wizard that this check box shall activate.
     */
    public MeasurementLaterality getLaterality() { return mLaterality; }

    /**
     * Updates the check box state from the show entry of the wizard's properties.
     *
     * @param o is a reference to the object that made the changes.
     * @param arg is a value indicating what changed.
     */
    public void update(Observable o, Object arg) {
      // update the checkbox state only for the same stage!
      if (mWizard != null && mWizard.getStage() == mStage) {
          WizardProperties properties = (WizardProperties) mWizard.getProperties();
          // Only an explicitly set show entry changes the check box; an unset entry leaves its
          // state as it is.
          if (properties.isValueSet(WizardProperties.ENTRY_KEY_SHOW)) {
              boolean show = BooleanPropertyType.getValue(properties, WizardProperties.ENTRY_KEY_SHOW);
              // A show value of true is always copied to the box. A false value is applied only
              // while the box is visible and selected, so hidden boxes keep their selection when
              // their wizard is switched off.
              if (show || isVisible() && isSelected())
            	  setSelected(show);
          }
      }
    }

    /**
     * Sets the wizard for this check box if none is set yet.
     *
     * @param selectedWizard is the Wizard that is related to this check box.
     * @param selected is the selection state the check box shall be set to.
     */
    private void setWizard(ProsthesisWizard selectedWizard, boolean selected) {
      // Only the first wizard is bound and observed. Later calls just update the selection, so the
      // properties are never observed twice by the same box.
      if (mWizard == null) {
          mWizard = selectedWizard;
          selectedWizard.getProperties().addObserver(this);//observe the properties
          }
      setSelected(selected);//and initialize it
      }

    /**
     * Prepares this instance for garbage collection.
     *
     */
    public void dispose() {
      if (mWizard != null) {
        ItemProperties properties = mWizard.getProperties();
        if (properties != null)
          properties.deleteObserver(this);
        mWizard = null;
      }
      // All action and mouse listeners are stripped, so a click after disposal cannot reach the
      // editor through WizardSelectionListener.
      ActionListener[] al = getActionListeners();
      for (int i = 0; i < al.length; i++)
        removeActionListener(al[i]);
      MouseListener[] ml = getMouseListeners();
      for (int i = 0; i < ml.length; i++)
        removeMouseListener(ml[i]);

    }

    /**
     * Tells whether the wizard shall be shown: the check box must be selected
     * and visible and the wizard must have been manipulated.
     *
     * @return true if the wizard shall be shown.
     */
    private boolean showWizard() {
      boolean showWizard = false;

      if (mWizard != null)
        showWizard = mWizard.hasBeenManipulated();

      // Visibility matters as well as selection: a box hidden for the current laterality never
      // forces the show entry back on.
      return (isSelected() && isVisible() && showWizard);
    }
  }

  /**
   * This action listener is associated with the WizardCheckBox and fetches the list of
   * currently available wizard list and displays the wizard (adds it to the view).
   *
   */
  private static class WizardSelectionListener implements ActionListener {
    private int mWizID;
    private WizardDB mWizDB;
    private BasicViewEditor mBasicViewEditorInner;
    private MeasurementLaterality mLaterality;

    /**
     * Constructor to get a new insstance.
     *
     * @param wizDB is the database of wizards.
     * @param wizID is the ID of the wizard to be added.
     * @param basicViewEditor the parent BasicViewEditor
     * @param laterality is the laterality of the wizard.
     */
    public WizardSelectionListener(WizardDB wizDB, int wizID, BasicViewEditor basicViewEditor, MeasurementLaterality laterality) {
      mWizDB = wizDB;
      mWizID = wizID;
      mBasicViewEditorInner = basicViewEditor;
      mLaterality = laterality;
      }

    /**
     * Checkbox was clicked. Finds or creates the wizard and shows or hides it
     * depending on the new selection state.
     *
     */
    public void actionPerformed(ActionEvent e) {
      boolean newWizard = true;
      boolean transferStage = true;
      ProsthesisWizard selectedWizard = null;

      // the reference to the current view set gives access to all wizards.
      TemplatingView templatingView = Environment.getCurrentView();
      int stage = mBasicViewEditorInner.getStage();
      Iterator i = templatingView.getWizardIterator();
      while (i.hasNext()){
          ProsthesisWizard wiz = (ProsthesisWizard) i.next();
          // A wizard with RESTORED laterality matches any laterality of this check box. The loop
          // keeps scanning past matches on another stage and only stops on one in the editor's own
          // stage, so a same-stage wizard takes priority.
          if (wiz.getID() == mWizID && (wiz.getLaterality() == mLaterality || wiz.getLaterality() == MeasurementLaterality.RESTORED)) {
    	      selectedWizard = wiz;
    	      if (wiz.getStage() == stage) {
    	          transferStage = false;
    	          break;
    	      }
          }
      }
      ImageDrawPad pad = templatingView.getXRayFrame().getImagePad();

      // No matching wizard exists on any stage, so a new one is built from the database. It is
      // drawn on the pad only further down, after the check box has been bound to it.
      if (selectedWizard == null) {
          selectedWizard = mWizDB.getCommonWizard(templatingView, stage, mWizID, pad, mLaterality);
	  if (selectedWizard != null) 
	      templatingView.addWizard(selectedWizard);
          newWizard = true;
      } else {
          newWizard = false;
          // The wizard belongs to the other stage and is moved onto this editor's stage instead of
          // creating a duplicate.
          if (transferStage) {
	      // this wizard is on the other stage, move it to current stage
	      pad.transferWizard(selectedWizard, stage);
	  } else {
	      // make sure that the right drawing environment is set
	      selectedWizard.setDrawingEnvironment(pad);
          }
      }

      // now make the wizard appear by adding it to the drawing pad (only if newly created)
      if (selectedWizard != null) {
          WizardCheckBox box = (WizardCheckBox) e.getSource();
          // The selection is passed negated: by the time this listener runs the click has already
          // toggled the underlying JCheckBox, and setSelected keeps the cached state in step with
          // the state the wizard is being switched to.
          box.setWizard(selectedWizard, !box.isSelected());// Get the appropriate wizard checkbox ready for 
    	                                                  // observing when it is deleted
          if (newWizard)
              pad.addWizard(selectedWizard);
          // Reads the state just stored by setWizard above, so the show entry written below
          // follows the click rather than the state before it.
          if (box.isSelected()) {
    	      HelpSystem.getHelpSystem().setContextKey(selectedWizard.getHelpContextKey());
    	      selectedWizard.getProperties().setEntry(WizardProperties.ENTRY_KEY_SHOW, "true");
    	      ToolBarSystem.resetTool(); // get a mark initialization to take effect
          } else {
    	      selectedWizard.getProperties().setEntry(WizardProperties.ENTRY_KEY_SHOW, "false");
          }
          pad.getContentsPanel().repaint();
        }
      }
    }


  /**
   * This class implements a listener for the user clicking on the wizard label to adjust
   * the checkbox the wizard belongs to depending on its current selection state.
   *
   */
  private static class WizardCheckboxesListener extends MouseAdapter {

    private Vector mWizards = new Vector();

    /**
     * Collecting the selected wizards from the check boxes for this procedure.
     *
     * @param wizards is a reference to the list that contains the wizards
     * belonging to this wizard checkbox.
     */
    public WizardCheckboxesListener(Vector wizards) {
      mWizards = wizards;
    }

    public void mouseClicked(MouseEvent e) {
      Iterator w = mWizards.iterator();
      while(w.hasNext()) {
        WizardCheckBox wiz = (WizardCheckBox)w.next();
        // Only the first visible check box is triggered. The break after the listeners stops
        // further boxes from toggling on a single label click.
        if (!wiz.isVisible())
          continue;
        ActionListener[] listeners = wiz.getActionListeners();
        for(int i = 0; i < listeners.length; i++) {
          // The check box's own listeners are called directly without changing its model.
          // WizardSelectionListener therefore toggles the cached state through
          // setWizard(!isSelected()).
          listeners[i].actionPerformed(new ActionEvent(wiz, 
			  	    	  ActionEvent.ACTION_PERFORMED, 
				    	  LABEL_CLICKED_ACTION));
          }
	break;
        }
      }
  }


  /**
   * Listens to the wizard selection from the menu with the list of available wizards.
   * Then it adds another wizard to the list.
   *
   */
  private static class WizardAdditionListener implements ActionListener {

    private int mWizID;
    private BasicViewEditor mBasicViewEditorParent;
    private int mStage;

    /**
     * Constructor to generate a new instance.
     *
     * @param wizID is the ID of the wizard to be made visible.
     * @param basicViewEditor is the parent editor for the wizard to be made visible.
     * @param stage is the stage of life that the wizards signature (life stage) shall be.
     */
    public WizardAdditionListener(int wizID, BasicViewEditor basicViewEditor, int stage) {
      mWizID = wizID;
      mBasicViewEditorParent = basicViewEditor;
      mStage = stage;
    }

    /**
     * Menu item with a wizard was chosen. Add it to the list of
     * visible wizards, but only if it's not in the list yet.
     */
    public void actionPerformed(ActionEvent e) {

      // A wizard added from the menu starts unselected and unbound; rescanWizards then rebuilds
      // the panel so the new entry appears.
      if (mBasicViewEditorParent.getCheckBoxes(mWizID) == null)
        mBasicViewEditorParent.addVisibleWizard(null, new WizardCheckBoxes(mWizID, false, mBasicViewEditorParent, mStage));
      mBasicViewEditorParent.rescanWizards();
    }
  }
}
