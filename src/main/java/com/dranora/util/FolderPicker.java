package com.dranora.util;

import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <B>FolderPicker</B> provides a GUI element to select a directory. It
 * contains a text box showing the currently selected folder, and a button to pop up a folder chooser window.
 * It does not extend JFileChooser, so it can be used in the middle of something else (such as a panel) rather than running as a stand-alone dialog.
 */
public class FolderPicker extends JPanel implements ActionListener {
    /**
     * The chooser is built on a background thread and may still be null until ChooserMaker
     * finishes; actionPerformed waits for it.
     */
    private JFileChooser mChooser;
    private JTextField   mPathField;
    private JButton      mChangeBtn;
    /**
     * Background thread that fills mChooser; joined by actionPerformed when the chooser is not
     * ready yet.
     */
    private ChooserMaker mMaker;
    
    // Class & object Variables:
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.util.ResBundle");
    private static final String           SHOW_DIALOG_CMD = "show_dialog";

    /**
     * May be null; every notification checks for null first.
     */
    private FolderChangeListener          mListener;
    
    
    /**
     * Creates a new FolderPicker.  The initial path setting is set
     * to <code>dir</code>.
     *
     */
    public FolderPicker(String dir, String title, FolderChangeListener listener) {
        mListener = listener;
        initialise(dir, title);
    }


    /**
     * Creates a new FolderPicker.  The initial path setting is taken
     * from <code>url</code>.
     *
     */
    public FolderPicker( URL url, FolderChangeListener listener ) {
        mListener = listener;
        String path = url.toString();
        // A URL with no host is treated as a local path; any other URL keeps its full string form,
        // which initialise then strips only if it starts with "file:".
        if ( url.getHost().length() == 0 ) {
            //  Local url
            path = localPath( url );
        }

        initialise( path, null );
    }


    /**
     * Creates a new FolderPicker.  The initial path setting is taken
     * from <code>url</code>.
     *
     */
    public FolderPicker( URL url, String title, FolderChangeListener listener ) {
        mListener = listener;
        String path = url.toString();
        if ( url.getHost().length() == 0 ) {
            //  Local url
            path = localPath( url );
        }

        initialise( path, title );
    }


    /**
     * Returns the decoded absolute local path of a URL with no host.
     */
    private static String localPath( URL url ) {
        try {
            return new File( url.toURI() ).getAbsolutePath();
        }
        catch (URISyntaxException ex) {
            // Not a valid URI; use the raw file part below.
        }
        catch (IllegalArgumentException ex) {
            // Not a plain file URI; use the raw file part below.
        }
        return new File( url.getFile() ).getAbsolutePath();
    }


    /**
     * Enables or disables only the text field and the button, not the chooser dialog.
     */
    public void setEnabled(boolean enabled) {
        mPathField.setEnabled(enabled);
        mChangeBtn.setEnabled(enabled);
    }
    
    
    /**
     * Returns a File object specifying the currently selected file.
     *
     * @return the selected file, built from the text in the path field
     */
    public File getSelectedFile() {
        // Built from whatever text the user typed, so the file need not exist and may lack the
        // trailing separator that the chooser adds.
        return new File(mPathField.getText());
    }
    
    
    /**
     * Returns a File object specifying the current folder.
     *
     * @return the selected file, built from the text in the path field
     */
    public File getCurrentDirectory() {
        // Same value as getSelectedFile, because only folders can be chosen.
        return getSelectedFile();
    }
    
    
    /**
     * Respond to button-clicks -- pop open a dialog.
     *
     */
    public void actionPerformed(ActionEvent action) {
        String cmd = action.getActionCommand();
        // If the background build has not finished, raise its priority and wait up to 10 seconds;
        // if it is still not ready after that, the click fails with an exception instead of
        // hanging the event thread.
        if (mChooser == null) {
            mMaker.setPriority(Thread.MAX_PRIORITY);
            try {
                mMaker.join(10000);       // Wait up to 10 seconds
            } 
            catch (InterruptedException ex) {
                throw new IllegalStateException("File picker creation was interrupted.");
            }
            if (mChooser == null) 
                throw new IllegalStateException("Can't create a file picker");
        }
        
        if (SHOW_DIALOG_CMD.equalsIgnoreCase(cmd)) {
            // Reopens the dialog at the folder in the text field, so typed edits are honoured.
            mChooser.setCurrentDirectory(new File( mPathField.getText() ));
            int response = mChooser.showDialog( this, null );
            if (response == JFileChooser.APPROVE_OPTION) {
                // A separator is appended, so "/data" is stored as "/data/" on Unix; callers
                // reading the text get a trailing separator.
                mPathField.setText( mChooser.getSelectedFile().getAbsolutePath()
                           + System.getProperty("file.separator") );
                if (mListener != null) {
                    mListener.chosenFolder( this );
                }
            }
        } 
        else if ( JFileChooser.APPROVE_SELECTION.equalsIgnoreCase( cmd ) ) {
            mPathField.setText( mChooser.getSelectedFile().getAbsolutePath()
                       + System.getProperty("file.separator") );
            if (mListener != null) {
                mListener.chosenFolder( this );
            }
        } 
    }
    
    
    /**
     * Set up the GUI, beginning background creation of the chooser.
     *
     * @param dirPath the default working directory to show
     * @param title   the title to show above the file panel
     */
    private void initialise(String dirPath, String title) {
        setLayout(new BorderLayout());

        // Drops the five-character "file:" prefix, for example "file:/tmp/x" becomes "/tmp/x", and
        // then makes the path absolute.
        if ( dirPath.startsWith( "file:" ) ) {
            dirPath = dirPath.substring( 5, dirPath.length() );
            dirPath = new File( dirPath ).getAbsolutePath();
        }

        // Put together the GUI:
        mPathField = new JTextField( dirPath );
        mPathField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent evt) {}
            // Any loss of focus is reported as a folder change, even when the text did not change,
            // so listeners must tolerate repeated calls.
            public void focusLost(FocusEvent evt) {
                if (mListener != null) {
                    mListener.chosenFolder( FolderPicker.this );
                }
            }
        });
        

        JPanel previewPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        previewPanel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.ipady = 3;
        c.ipadx = 3;
        c.insets = new Insets(2, 2, 2, 2);
        
        int positionY = 0;
        // The optional title takes row 0 and pushes the path row down by one.
        if (title != null) {
            JLabel dicomLabel = new JLabel( mResBundle.getString( "title_label", new Object[] { title } ) );
            dicomLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            c.gridx = 1;
            c.gridy = positionY;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            gridbag.setConstraints(dicomLabel, c);
            previewPanel.add(dicomLabel);
            positionY++;
        }

        c.gridx = 1;
        c.gridy = positionY;
        c.gridwidth = 1;
        c.weightx = 1.0;        
        gridbag.setConstraints(mPathField, c);
        previewPanel.add(mPathField);        
        

        mChangeBtn = new JButton( mResBundle.getString( "Browse_" ) );
        mChangeBtn.setActionCommand( SHOW_DIALOG_CMD );
        mChangeBtn.addActionListener( this );    
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // Only the text field takes extra width; the button keeps its natural size.
        c.weightx = 0.0;        
        gridbag.setConstraints(mChangeBtn, c);
        previewPanel.add(mChangeBtn);


        add(previewPanel, BorderLayout.CENTER);
        
        // Cleared before the thread starts, so actionPerformed can tell the chooser is not ready
        // yet.
        mChooser = null;
        mMaker = new ChooserMaker( dirPath );
        mMaker.start();     // Start background creation of the Chooser
    }
    

    /** This method does the actual work of creating
     *  the expensive-to-create filechooser.
     */
    private void makeChooser(String dirPath) {
        mChooser = null;
        // The dialog type is set to SAVE_DIALOG first and then to CUSTOM_DIALOG, so the custom
        // "Select" button text is the one shown.
        JFileChooser chooser = new JFileChooser(dirPath);
        chooser.setFileHidingEnabled(true);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setApproveButtonText( mResBundle.getString( "Select" ) );
        chooser.setApproveButtonToolTipText( mResBundle.getString( "Press_this_button_to" ) );
        chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
        // Assigned only after the chooser is fully set up, so a non-null mChooser is always
        // configured.
        mChooser = chooser;
    }



    /** This inner class makes a chooser in a background thread.
     */
    private class ChooserMaker extends Thread {
        private String mDirPath;
        
        public ChooserMaker(String dir) { 
        	mDirPath = dir;
            // One step below the creating thread's priority, so the UI stays responsive while the
            // chooser is built.
            this.setPriority(this.getPriority() - 1);
        }

        public void run() {
            makeChooser(mDirPath);
        }
    }
}
