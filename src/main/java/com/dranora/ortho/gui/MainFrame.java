/*
 * The application's single main window: makeFrame creates it lazily, and the static accessors
 * mostly guard against a missing frame. The examination menu sits above a split panel that holds
 * the data area in the centre and at most one "curtain" editor on the left or right. Curtain
 * editors are kept on a stack. Push, pop and replace show the new top and hide the old one, but
 * only when the current top agrees to close. Error and reminder messages raised while the window
 * is hidden are queued and replayed when it is shown, while questions to the user need a visible
 * window or another visible parent.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.util.CookieManager;
import com.dranora.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main window on which all others are built.
 */
public class MainFrame extends JFrame implements Observer {
  private static final int DIVIDER_SIZE = 0;
  private static final int PANEL_HIDDEN_SIZE = 8;
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

  /**
   * Created on the first showAboutBox call and reused for every later call; because it is static,
   * it outlives any single frame.
   */
  private static AboutBox mAboutBox;

  /**
   * The instance handed out by makeFrame. disposeFrame clears it, so the next makeFrame builds a
   * new frame.
   */
  private static MainFrame mThisMainFrame;

  /**
   * Stays true until the first setVisible(true) has applied the saved window bounds.
   */
  private boolean mFirstTime = true;
  private MainMenu mMainMenu;
  private ExaminationMenu mExamMenu;

  private boolean mShown = false;

  private OVSplitPane mCurtainSplit;
  private JPanel mDialogLayer;
  /**
   * Curtain panels; the top element is the one displayed. Elements are cast to BasicEditor
   * whenever the top is asked whether it may close.
   */
  private Stack mCurtains;
  private DataArea mDataArea;

  // Messages held back while the frame is not visible
  private transient MessageQueue mMessageQueue = new MessageQueue();


  // Constructor, it is private!
  private MainFrame(String productName)
  {
    // The frame is created on the graphics configuration that Monitors returns for the main
    // window.
    super(Monitors.getMainConfig(null));

    try {
        // The data area must exist before initComponents, which takes its actions for the main
        // menu and wraps it in the split panel.
        mDataArea = new DataArea();
        mDataArea.setBorder(OVBorderFactory.createLoweredBevelBorder());

        initComponents(productName);

        addWindowListener( new MainFrameEventHandler(this) );

        Environment.getAPI().addObserver(this);
     }
     catch (Exception e) {
        // Setup errors are logged rather than thrown, so makeFrame still stores and returns the
        // frame.
        Log.reportException( e );
     }
  }

  public static MainFrame makeFrame(String productName)
  {
    // Later calls return the existing frame and ignore their productName.
    if (mThisMainFrame==null) {
      mThisMainFrame = new MainFrame(productName);
    }
    return mThisMainFrame;
  }

  public static void disposeFrame() {
     mThisMainFrame.dispose();
     mThisMainFrame = null;
  }


  public static MainFrame getFrame()
  {
    return mThisMainFrame;
  }

  public static boolean hasFrame(){
    return mThisMainFrame != null;
  }


  public static boolean hasVisibleFrame(){
    return mThisMainFrame != null && mThisMainFrame.isVisible();
  }

  public static void setCanChangeUsers( boolean canChangeUsers ) {
    if ( mThisMainFrame != null ) {
      mThisMainFrame.mMainMenu.setCanChangeUsers( canChangeUsers );
    }
  }

  public static boolean canChangeUsers() {
    boolean can = false;
    if ( mThisMainFrame != null ) {
      can = mThisMainFrame.mMainMenu.canChangeUsers();
    }
    return can;
  }


  public static void closeFrame() {
    if (mThisMainFrame != null) {
        mThisMainFrame.setVisible(false);
    }
  }


  /**
   * Never returns null: when there is no frame, or the menu has no status bar, a new
   * OVProgressBar(false) is returned instead.
   */
  public static OVProgressBar getStatusBar() {
    OVProgressBar bar = null;
    if (mThisMainFrame != null) {
      bar = mThisMainFrame.getMainMenuStatusBar();
    }
    if (bar == null) {
        bar = new OVProgressBar(false);
    }
    return bar;
  }

  public void setVisible( boolean vis ) {
    if (vis) {
      if( mFirstTime ) {
        // Before the first show, the frame is placed at the right monitor's origin with zero size.
        // The saved bounds are applied only after it is visible.
        setBounds( Monitors.getRightMonitorBounds().x, Monitors.getRightMonitorBounds().y, 0, 0 );
      }

      super.setVisible( vis );

      if( mFirstTime ) {
        setBounds( OVPreferences.getMainWindow() );
        mFirstTime = false;
        validate();
      }
      // On every show, not only the first, queued messages are replayed and the cookie subsystem
      // is initialised.
      DebugUtils.println("Monitors","MainFrame Position: x="+getX()+", y="+getY());
      // Show messages queued while the frame was hidden
      mMessageQueue.replay(this);

      //Visit cookie subsystem
      CookieManager.initialise();

    } else {
      // While the frame is hidden, error messages and reminders are queued until the next show.
      super.setVisible( vis );
    }
  }


  public void showAboutBox(){
    if( mAboutBox==null )
    {
        // Only the first creation of the about box is reported to the cookie subsystem.
        mAboutBox = new AboutBox();
        CookieManager.showCookie("1: 'Checked about box'");
    }
    mAboutBox.setVisible(true);
  }





  public void setPanelMenuColor( int colorId) {
     mMainMenu.setPanelMenuColor( colorId );
  }

  public void updateShowMeasuresItem() {
    mMainMenu.updateShowMeasuresItem();
  }

  public void addWindowItem (ViewPanel p) {
      mMainMenu.addWindowItem(p);
  }

  public void removeWindowItem (ViewPanel p) {
      mMainMenu.removeWindowItem(p);
  }

  public void clearWindowsMenu () {
      mMainMenu.clearWindowsMenu();
  }

  public void addDataDisplay( JPanel content, String title ) {
    // Content that is already present (index other than -1) is not added again, so repeated calls
    // with the same panel leave one copy.
    int currPanel = mDataArea.findDisplayPanel(content);
    if (currPanel == -1) {
      mDataArea.addData(content, title);
    }
  }

  /* whether the view is open in the working area. */
  public boolean hasOpenView( TemplatingView view ) {
      return mDataArea.hasOpenView( view );
  }

  public int getPanelCount() {
      return mDataArea.getPanelCount();
  }

  public boolean hasSelectedPanel()
  {
    return mDataArea.hasSelectedPanel();
  }

  public void setCurrentPanel( ViewPanel p) {
    mDataArea.setCurrentPanel(p);
  }

  public void zoomCurrentPanel() {
    mDataArea.zoomCurrent();
  }

  public void setStatusMessage(String text) {
     mMainMenu.getStatusBar().setStatus(text);
  }

  public void closeDataDisplay( JPanel p ) {
       // The examination menu is refreshed after every panel close.
       mDataArea.closeMe(p);
       mExamMenu.refreshAll();
  }

  public void closeAllDataPanels() {
    mDataArea.clear();
  }

  public Dimension getDesktopSize() {
    return mDataArea.getSize();
  }


   /*
   *
   * Curtain panel management
   *
   * Stacking order is that curtain panels are pushed to the top of the stack, and when pushing
   * a new panel, even if the old one is still visible, it is made top stack element.
   *
   * So curtain panel get initially displayed at the top of the stack.
   *
   * When the currently displayed one is closed, the one "under" it gets displayed
   *
   * There may be more than one of a type, according to the situations
   *
   */

   /**
   * Push panel.
   * and make it the current panel <br>
   * Does NOT test first for existing panel of this type, or this exact panel
   * The testing is done in the implementations.
   * @param p panel to display or panel to become current.
   */
  public boolean pushCurtainPanel( JPanel p) {
     // Example: with [A, B] where B may close, pushing C hides B, removes it from the split panel
     // and gives [A, B, C] with C shown. B stays underneath and is shown again when C is popped.
     // If B refuses to close, nothing changes and false is returned.
     boolean pushOK = false;
     if (! mCurtains.empty()) {
        Component top = ((Component)mCurtains.peek());
        if ((top != null) && (((BasicEditor)top).canClosePanel())) {
           hideCurtainPanel(top);
           mCurtainSplit.remove(top);
           mCurtains.push(p);
           displayCurtainPanel(p);
           pushOK = true;
        }
     }
     else {
        mCurtains.push(p);
        displayCurtainPanel(p);
        pushOK = true;
     }
     return pushOK;
  }

  /**
   * Pop panel.
   * Close top panel, and display next panel.
   */
  public boolean popCurtainPanel() {
     // Returns true only when a panel remains to be shown; popping the last panel still removes it
     // but returns false. If the top refuses to close, nothing is popped.
     boolean popOK = false;
     if (! mCurtains.empty()) {
       Component top = ((Component)mCurtains.peek());
       if ((top != null) && (((BasicEditor)top).canClosePanel())) {
         hideCurtainPanel(top);
         mCurtainSplit.remove(top);
         mCurtains.pop();
         if (! mCurtains.empty()) {
           Component p = (Component)mCurtains.peek();
           displayCurtainPanel(p);
           popOK = true;
         }
       }
     }
     return popOK;
  }

  /**
   * Replace current curtain panel
   */
  public boolean replaceCurrentCurtainPanel( JPanel p) {
     // Unlike push, the old top is popped off, so it does not reappear on a later pop.
     boolean replaceCurrentOK = false;
     if (mCurtains.empty()) {
        mCurtains.push(p);
        displayCurtainPanel(p);
        replaceCurrentOK = true;
     }
     else {
        Component top = ((Component)mCurtains.peek());
        if ((top != null) && (((BasicEditor)top).canClosePanel())) {
          hideCurtainPanel(top);
          mCurtains.pop();
          mCurtains.push(p);
          displayCurtainPanel(p);
          replaceCurrentOK = true;
        }
     }
     return replaceCurrentOK;
  }

  /**
   * Replace any specific curtain panel using close panel and push panel API.
   */
  public boolean replaceExistingCurtainPanel( JPanel existing, JPanel replacement) {
     boolean replaceExistingOK = false;
     if (! mCurtains.empty()) {
       Component top = ((Component)mCurtains.peek());
       if ((top != null) && (((BasicEditor)top).canClosePanel())) {
         // The existing panel is removed from wherever it sits in the stack, then the current top
         // is hidden. The replacement is also removed from any earlier position, so it appears on
         // the stack only once before it is pushed. With a null replacement nothing is pushed and
         // false is returned, even though the existing panel was already removed.
         removeCurtain(existing);
         hideCurtainPanel(top);
         if (replacement != null) {
            removeCurtain(replacement);
            mCurtains.push(replacement);
            displayCurtainPanel(replacement);
            replaceExistingOK = true;
         }
       }
     }
     else {
        // With an empty stack the replacement is pushed and shown without any close check.
        mCurtains.push(replacement);
        displayCurtainPanel(replacement);
        replaceExistingOK = true;
     }
     return replaceExistingOK;
  }

  /**
   * get top panel of stack of depth zero, which is "current"
   */
  public BasicEditor getCurrentCurtainPanel() {
     // Returns null both for an empty stack and when the top refuses to close, so null does not
     // mean that no curtain is open; currentCurtainPanel returns the top in either case.
     if (! mCurtains.empty()) {
       Component top = ((Component)mCurtains.peek());
       if ((top != null) && (((BasicEditor)top).canClosePanel())) {
         return (BasicEditor)top;
       }
     }
     return null;
  }

  public boolean canClose() {
    try {
      // peek on an empty Stack throws EmptyStackException, which here means nothing blocks
      // closing.
      Component top = ((Component)mCurtains.peek());
      if (top == null) {
          return true;
      }
      return ((BasicEditor)top).canClosePanel();
    }
    catch (EmptyStackException ex) {
      return true;
    }
  }

  public void becomeTopCurtain( JPanel p ) {
      // Example: with [A, B, C], becomeTopCurtain(A) removes A, giving [B, C], then pushes it if C
      // may close. If C refuses, A goes back at index 0. A panel that is not on the stack is left
      // off it.
      int index = mCurtains.indexOf(p);
      if ( removeCurtain(p) ) {
          if ( !pushCurtainPanel(p) ) {
              mCurtains.add(index, p);
          }
      }
  }

  private boolean removeCurtain( JPanel p ) {
      boolean found = false;
      // Matches with equals and removes only the first match.
      for(Iterator it = mCurtains.iterator();it.hasNext();)    {
          JPanel item = (JPanel) it.next();
          if ( item.equals(p) ){
              it.remove();
              found = true;
              break;
          }
      }
      return found;
  }

  public JPanel currentCurtainPanel() {
      return mCurtains.empty() ? null :  (JPanel)mCurtains.peek();
  }


   /*
   *
   * End Curtain panel management
   *
   */


  public void close() {
    HelpFrame hframe = null;
    // Save main frame size
    Rectangle screenPos = new Rectangle( getX(), getY(), getWidth(), getHeight() );
    // setVisible reads these bounds back on the first show of a new frame.
    OVPreferences.setMainWindow( screenPos );

    // If the help frame is already open save its size
    if ( HelpSystem.getHelpSystem() != null ) {
      // The help window position is saved only when the help system exists and has a frame.
      hframe = HelpSystem.getHelpFrame();
    }

    if ( hframe != null ) {
      Rectangle helpPos = new Rectangle(  hframe.getX(),hframe.getY(),hframe.getWidth(),hframe.getHeight() );
      OVPreferences.setHelpWindow( helpPos );
    }
    setVisible( false );

  }



  public void showErrorMessage( String message ) {
      if (isVisible()) {
          toFront();
          OVDialogs.showMessageDialog( this,message, JOptionPane.ERROR_MESSAGE);
      } else {
          // While the frame is hidden, the message is queued and later shown by the replay in
          // setVisible(true); userReminder does the same.
          mMessageQueue.add(5285,message);
      }
   }


   public void userReminder( String message ) {
       if (isVisible()) {
           toFront();
           OVDialogs.showMessageDialog(this, message, mResBundle.getString("reminder"), 3);
       } else {
           mMessageQueue.add(5286, message);
       }
  }

   public boolean userConfirms( String message ) {
     return userConfirms( this, message );
  }

   public boolean userConfirms( Component parent, String message ) {
      if (isVisible()) {
          toFront();
          return OVDialogs.showConfirmDialog(parent, message, mResBundle.getString("warning"), 0);
      } else {
          // When the frame is hidden, the question goes to DranoRa's dialog parent if that parent
          // is visible. Otherwise an IllegalStateException is thrown, so callers must expect it
          // whenever the frame may be hidden.
          Component anotherParent = DranoRa.getDialogParent();
          if ( anotherParent!=null && anotherParent.isVisible() ) {
              return OVDialogs.showConfirmDialog( anotherParent, message, mResBundle.getString("warning"), 0);
          }
          throw new IllegalStateException ("MainFrame.userConfirms() Cannot ask questions while this panel is invisible.");
      }
   }


   public String userInputText( String message, String initial ) {
      // Can't ask questions while this panel is invisible
      if (isVisible()) {
          toFront();
          // Input requests have no queue and no fallback parent; on a hidden frame they always
          // throw.
          return OVDialogs.showInputDialog( this, message, initial);
      } else {
          throw new IllegalStateException ("MainFrame.userInputText("+message+", "+initial+") Cannot ask questions while this panel is invisible.");
      }
   }

   public String userInputText( String message) {
      // Can't ask questions while this panel is invisible
      if (isVisible()) {
          toFront();
          return OVDialogs.showInputDialog( this, message, "");
      } else {
          throw new IllegalStateException ("MainFrame.userInputText("+message+") Cannot ask questions while this panel is invisible.");
      }
   }


  public void addNotify() {
    super.addNotify();

    if ( mShown ){
      // resize frame to account for menubar
      JMenuBar jMenuBar = getJMenuBar();
      if ( jMenuBar != null ) {
        int jMenuBarHeight = jMenuBar.getPreferredSize().height;
        Dimension dimension = getSize();
        dimension.height += jMenuBarHeight;
        setSize(dimension);
      }

      mShown = true;
    }
  }


  public boolean isDataAreaEmpty() {
    return mDataArea.isDataAreaEmpty();
  }


  public boolean toggleEditorPanel() {
  	boolean showing = false;
    // "Hidden" refers to the editor side being removed (data area full screen), not to the frame.
    // Returns true when the editor is now shown.
    if (isHidden()) {
      showEditorPanel();
      showing = true;
    } else {
      hideEditorPanel();
      showing = false;
    }
    return showing;
  }


  public boolean isHidden() {
    return mCurtainSplit.isFullScreen();
  }

  public void hideEditorPanel() {
    mCurtainSplit.setFullScreen(true);
    // Each hide or show of the editor refreshes the examination menu.
    mExamMenu.refreshAll();
  }

  public void showEditorPanel() {
    mCurtainSplit.setFullScreen(false);
    mExamMenu.refreshAll();
  }


  public void refreshMainMenu() {
     if (mMainMenu != null) {
       mMainMenu.refreshMenu();
     }
  }


  public OVProgressBar getMainMenuStatusBar() {
    OVProgressBar bar = null;
    if (mMainMenu != null) {
      bar = mMainMenu.getStatusBar();
    }
    return bar;
  }



  public void resetExamMenu (){
      mExamMenu.resetAll();
  }

  public void refreshExamMenu () {
     mExamMenu.refreshAll();
  }

  public void registerExamMenuFeedback(Measurements measurements) {
       mExamMenu.registerFeedback(measurements);
  }

  public void setExamMenuFeedbackDetails(int feedBackID, String feedback) {
      mExamMenu.setFeedbackDetails(feedBackID,feedback);
  }

  public MainMenu getMainMenu() {  return mMainMenu; }



  public ExaminationMenu getExamMenu() {  return mExamMenu; }


   //---------------------------------------------------------------------

  private void initComponents(String productName) {

    // Closing is left to MainFrameEventHandler, so the window only goes away if quitting proceeds.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    setTitle(productName);
    setIconImage(Environment.getIconImage());

    // Must exist before any curtain call, since the curtain methods use it without null checks.
    mCurtains = new Stack();

    mMainMenu = new MainMenu(mDataArea.getExpandOrShareAction(),
                             mDataArea.getToggleNextWindowAction(),
                             mDataArea.getCloseCurrentWindowAction());

    setJMenuBar(mMainMenu);

    mExamMenu = new ExaminationMenu();

    mDataArea.setMinimumSize( new HDimension(100, 100));


    mDialogLayer = new JPanel();
    mDialogLayer.setLayout(new BoxLayout(mDialogLayer, BoxLayout.X_AXIS));

    mCurtainSplit = new OVSplitPane(mDataArea);
    mCurtainSplit.setBorder(BorderFactory.createEmptyBorder());
    DropImageReceiver.registerComponents(mCurtainSplit);

    //Overall layout and add all to main frame
    JPanel mainContent = new JPanel();
    mainContent.setLayout(new BorderLayout());
    mainContent.add(mExamMenu,BorderLayout.NORTH);
    mainContent.add(mCurtainSplit,BorderLayout.CENTER);
    getContentPane().add(mainContent);
  }


   private void displayCurtainPanel(Component p) {
     // Only BasicEditor components are installed in the split panel and told they are visible. Any
     // other component only takes the split panel out of full-screen mode.
     if (p instanceof BasicEditor) {
       mCurtainSplit.setBasicEditorComponent((BasicEditor)p);
       ((BasicEditor)p).becomingVisible();
       p.requestFocus();
     }
     else {
       showEditorPanel();
     }
  }

   private void hideCurtainPanel(Component p) {
      if (p instanceof BasicEditor) {
        ((BasicEditor)p).becomingInvisible();
      }
   }


   private void printStack(String message) {
     // Debug output of the curtain stack, listed from bottom to top.
     DebugUtils.println(message+"   STACK:");
     for(Iterator it = mCurtains.iterator(); it.hasNext(); )
     {
        JPanel item = (JPanel)it.next();
        DebugUtils.println("    "+item.getClass());
     }
  }


   /***
    * Observes changes in the Parent UI.
    * - Refreshes the main menu
    */
  public void update(Observable o,Object arg) {
     // Called by the API observable registered in the constructor.
     mMainMenu.refreshCurrentDetails();
  }

  // Event handler class
  private static class MainFrameEventHandler extends WindowAdapter {

    private MainFrame parent;

    public MainFrameEventHandler( MainFrame mainFrame ) {
      parent = mainFrame;
    }

    public void windowClosing(WindowEvent e)
    {
        // The current curtain is told it is becoming invisible before the cancel action runs. The
        // application quits only when that action returns true; otherwise the window stays open.
        BasicEditor currPanel = parent.getCurrentCurtainPanel();
        if (currPanel!=null){
            currPanel.becomingInvisible();
        }
        if (Environment.getActions().getCancelSeriesAction().perform()){
            Environment.quit();
        }
    }


        public void windowActivated(WindowEvent e){
            // On activation and on restore, integrationOpen runs unless the in-basket is in use.
            if (!InBasketEditor.useInBasket()){
                Environment.integrationOpen();
            }
        }
        public void windowDeactivated(WindowEvent e) {}
        public void windowIconified(WindowEvent e) {
           // Iconifying and restoring the frame hide and show the API window in step.
           Environment.getAPI().hideWindow();
        }
        public void windowDeiconified(WindowEvent e) {
           Environment.getAPI().showWindow();
           if (!InBasketEditor.useInBasket()){
               Environment.integrationOpen();
           }
        }
   }

   /**
    * Keeps the data area in the centre and, unless in full-screen mode, one editor on the EAST or
    * WEST side.
    */
   private static class OVSplitPane extends JPanel {


      private BasicEditor mBasicEditorComponent;
      private DataArea mDataArea;
      /**
       * Records which side setEditorSide last chose.
       */
      private boolean mIsEditorOnLeft; //Only deal with the horizontal split for now
      private boolean mFullScreen;

      public OVSplitPane(DataArea dataArea) {
           mDataArea = dataArea;
           setLayout(new BorderLayout());
           add(mDataArea,BorderLayout.CENTER);
      }

      public void setBasicEditorComponent(BasicEditor component) {
          mBasicEditorComponent = component;
          revalidate();
          setEditorSide();
      }


      public boolean isEditorOnLeftSide() {
          return mIsEditorOnLeft;
      }

      public boolean isFullScreen() {
          return mFullScreen;
      }

      public void setFullScreen(boolean fullscreen) {
        // Only an actual change does anything. Going full screen removes the editor, and leaving
        // full screen puts it back through setEditorSide.
        if (mFullScreen!=fullscreen) {
          mFullScreen = fullscreen;
          if (fullscreen) {
             if (mBasicEditorComponent!=null) {
                 remove(mBasicEditorComponent);
             }
          }
          else {
             setEditorSide();
          }
          revalidate();
        }
      }


      private void setEditorSide() {
           if (mBasicEditorComponent!=null) {
                // Each call rebuilds the layout with removeAll, so a previous editor is dropped
                // before the new one is added. With no editor set, nothing is rearranged and the
                // panel is only repainted.
                boolean onRightHandSide = mBasicEditorComponent.displayOnRightHandSide();
                if (onRightHandSide) {
                    removeAll();
                    if (! mFullScreen) {
                      add(mBasicEditorComponent,BorderLayout.EAST);
                    }
                    add(mDataArea,BorderLayout.CENTER);
                    mIsEditorOnLeft=false;
                }
                else {
                    removeAll();
                    if (! mFullScreen) {
                      add(mBasicEditorComponent,BorderLayout.WEST);
                    }
                    add(mDataArea,BorderLayout.CENTER);
                    mIsEditorOnLeft=true;
                }
           }
           repaint();
    }

   }





}
