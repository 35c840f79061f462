/*
 * Finds the help pages, builds the Help menu from an XML menu file, and opens one shared help
 * frame on a chosen page. A shared instance is created on first use and resolves the help root
 * into a static URL, which getHelpLocation and getHelpSetURL build on. The frame is created on
 * first display from the help-set URL, and every display path goes through showFrame before it
 * sets a context, a target ID or a URL. Mouse listeners store a context key, and the no-argument
 * display later shows it; the menu action bound to F1 calls that display.
 */
package com.dranora.ortho.env;

import com.dranora.env.SystemMonitor;
import com.dranora.ortho.api.WindowAPI;
import com.dranora.ortho.env.lang.HelpRemoteResourceBundle;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.lang.RemoteResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.HelpFrame;
import com.dranora.ortho.help.HelpContext;
import com.dranora.ortho.help.HelpXMLReader;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.help.BadIDException;
import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.jdom.Attribute;
import org.jdom.Element;

public class HelpSystem
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");
	public static final String HELP_SYSTEM_TITLE = OVFeatureManager.getProductName() + mResBundle.getString("Help");
	public static final String INDEX_FILE_NAME = "_Start Here.htm";

	/**
	 * Text file looked up relative to the working directory; if its first line names an existing
	 * directory, setHelpLocation uses that directory as the help root.
	 */
	private static final String HELP_LOCATION_DIRECTOR = "HelpPath.TXT";

	private static final String HELPSET_FILE_NAME = "HelpPages.hs";
	private static final String HELPSET_MENU_FILE_NAME = "HelpPagesMenu.xml";

	private HelpFrame mBrowserFrame = null;

	/**
	 * Context ID set by setContextKey; it stays null until a key maps to a known context.
	 */
	private String mContextID;
	private static HelpSystem mHelpSystem;
	/**
	 * Static, so it is resolved once: setHelpLocation fills it only while it is null, while
	 * setHelpRootURL overwrites it whenever it is given a non-null URL.
	 */
	private static URL mHelpRoot;

	public HelpSystem()
	{
		setHelpLocation();
	}

	/**
	 * Not synchronized; the first call also resolves the help location through the constructor.
	 */
	public static HelpSystem getHelpSystem()
	{
		if (mHelpSystem == null)
			mHelpSystem = new HelpSystem();
		return mHelpSystem;
	}

	public static HelpFrame getHelpFrame()
	{
		return getHelpSystem().getThisHelpFrame();
	}

	public void displayHelpScreen()
	{
		if (showFrame())
		{
			DebugUtils.println("Help", "HelpSystem.displayHelpScreen(): " + mContextID);
			// With no stored context, key 1 is used; if HelpContext has no ID for key 1,
			// mContextID stays null and showContextID shows nothing.
			if (mContextID == null) this.setContextKey(1);
			this.showContextID(mContextID);
		}
	}

	public void displayHelpScreen(int contextID)
	{
		if (showFrame())
			showContextID(HelpContext.getContextID(contextID));
	}

	private void displayHelpScreen(String targetID)
	{
		if (showFrame())
		{
			showTargetID(targetID);
		}
	}

	public void displayHelpScreen(URL helpScreen)
	{
		SystemMonitor.systemChanged(101);
		if (showFrame())
		{
			mBrowserFrame.setCurrentURL(helpScreen);
			mBrowserFrame.setVisible(true);
		}
	}

	public void fillMenu(JMenu menu)
	{
		buildHelpMenu(menu);
	}

	/**
	 * A key with no context ID leaves the previously stored ID in place rather than clearing it.
	 */
	public void setContextKey(int contextKey)
	{
		SystemMonitor.systemChanged(101);
		String contextID = HelpContext.getContextID(contextKey);
		if (contextID != null)
			mContextID = contextID;
	}

	public HelpFrame getThisHelpFrame()
	{
		return mBrowserFrame;
	}

	/**
	 * The listener only records the key on mouse press, so a later F1 or menu display opens that
	 * context.
	 */
	public MouseListener makeHelpListener(int contextKey)
	{
		return new HelpSystem.HelpMouseListener(this, contextKey);
	}

	public static String getHelpLocation()
	{
		String path = mHelpRoot.toString();
		// Adds a trailing slash so file names can be appended directly, e.g. ".../HelpPages"
		// becomes ".../HelpPages/".
		if(path!=null && !path.endsWith("/"))
			path = path + "/";
		return path;
	}

	/**
	 * Creates the frame once from the help-set URL; if that URL is malformed, the frame stays
	 * null, the help window is not shown, and false tells callers to skip display.
	 */
	private boolean showFrame()
	{
		try
		{
			if (mBrowserFrame == null)
			{
				mBrowserFrame = new HelpFrame(getHelpSetURL());
			}

			WindowAPI.showHelpWindow();
		}
		catch (MalformedURLException e)
		{
			Log.reportException("HelpSystem.showFrame() can't make index URL", e);
		}

		return (mBrowserFrame != null);
	}

	/**
	 * A null ID, or an ID with no target, is silently ignored.
	 */
	private void showContextID(String contextID)
	{
		if (contextID != null)
		{
			String newTargetID = HelpContext.getContextTarget(contextID);
			if (newTargetID != null)
			{
				showTargetID(newTargetID);
			}
		}
	}

	/**
	 * A BadIDException from the frame is logged, and the frame is not made visible.
	 */
	private void showTargetID(String targetID)
	{
		SystemMonitor.systemChanged(101);
		try
		{
			mBrowserFrame.setCurrentID(targetID);
			mBrowserFrame.setVisible(true);
		}
		catch (BadIDException e)
		{
			Log.reportException("HelpSystem.showTarget() Bad targetID=" + targetID, e);
		}
	}

	/**
	 * Starts from the PathSettings root and overrides it with the redirect file's first line when
	 * that names an existing directory; if the file is empty, redirector still points at the file
	 * itself, which is not a directory, so the default root is kept.
	 */
	private void setHelpLocation()
	{
		File helpRoot = PathSettings.getHelpRoot();
		if(mHelpRoot == null)
		{
			File redirector = new File(HELP_LOCATION_DIRECTOR);
			if (redirector.exists())
			{
				try
				{
					BufferedReader reader = new BufferedReader(new FileReader(HELP_LOCATION_DIRECTOR));
					try
					{
						String helpPath = reader.readLine();
						if (helpPath != null)
							redirector = new File(helpPath);
					}
					finally
					{
						reader.close();
					}
					if (redirector.exists() && redirector.isDirectory())
					{
						helpRoot = redirector;
					}
				}
				catch (IOException e)
				{
					Log.reportException("Help Redirection failed because:", e);
				}
			}

			try
			{
				// If the conversion fails, mHelpRoot stays null.
				mHelpRoot = helpRoot.toURL();
			}
			catch (MalformedURLException ex)
			{}
		}
	}

	public static void setHelpRootURL(URL codeBaseURL)
	{
		if (codeBaseURL != null)
		{
			try
			{
				// The code base is joined with no separator, so a base ending in "/" such as
				// "app/" gives "app/HelpPages/".
				mHelpRoot = new URL(codeBaseURL.toString()+"HelpPages"+"/");
			}
			catch (MalformedURLException ex)
			{}
		}
	}

	public URL getHelpSetURL()
		throws MalformedURLException
	{
		URL sourceURL = new URL(getHelpLocation() + HELPSET_FILE_NAME);

		// resolve the help set file
		RemoteResourceBundle fileBundle = new HelpRemoteResourceBundle();
		// The help set is resolved through the remote resource bundle under the root URL plus file
		// name, and that resource's URL is the one returned.
		RemoteResource helpSetResource = (RemoteResource) fileBundle.getObject(mHelpRoot.toString() +HELPSET_FILE_NAME);
		sourceURL = helpSetResource.getURL();
		
		return sourceURL;
	}

	private JMenu buildHelpMenu(JMenu menu)
	{
		boolean menuFileOK = false;
		boolean contextOk = false;
		try
		{
			contextOk = HelpContext.isContextOK();
			HelpXMLReader xmlReader = new HelpXMLReader(HELPSET_MENU_FILE_NAME);
			// Only status 101 builds items; 104 and 105 are logged as IO and JDOM failures, and
			// any other code as a generic error.
			switch (xmlReader.readXML())
			{
				case 101 :
					Element root = xmlReader.getRootElement();
					if (contextOk)
					{
						menu.add(new HelpAction(this, mResBundle.getString("What_do_I_do_next_")));
						// getItem(0) is assumed to be the action just added, so the menu must be
						// empty on entry or the F1 accelerator lands on an existing item.
						menu.getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
					}
					if (root != null)
					{
						java.util.List menuItemList = root.getChildren();
						Iterator menuItemIterator = menuItemList.iterator();
						if (contextOk)
							menu.addSeparator();
						while (menuItemIterator.hasNext())
						{
							Element menuItemElement;
							String item = null;
							String target = null;
							menuItemElement = (Element) menuItemIterator.next();
							Attribute attribute = menuItemElement.getAttribute("text");
							if (attribute != null)
								item = attribute.getValue();
							attribute = menuItemElement.getAttribute("target");
							if (attribute != null)
								target = attribute.getValue();
							if (item != null && target != null)
							{
								HelpAction action = new HelpAction(this, item, target);
								menu.add(action);
								menuFileOK = true;
							}
						}
					}
					break;

				case 104 :
					Log.reportError(
						"HelpMenu IOException while loading xml file ("
							+ xmlReader.getRemoteResource().getFile()
							+ ").\n Exception:"
							+ xmlReader.getErrorMessage());
					break;

				case 105 :
					Log.reportError(
						"HelpMenu JDOMException while loading xml file ("
							+ xmlReader.getRemoteResource().getFile()
							+ ").\n Exception:"
							+ xmlReader.getErrorMessage());
					break;

				default :
					Log.reportError(
						"HelpMenu error while loading xml file ("
							+ xmlReader.getRemoteResource().getFile()
							+ ").\n Exception:"
							+ xmlReader.getErrorMessage());
			}
		}
		catch (MissingResourceException e)
		{
			Log.reportException("HelpMenu file not found (" + getHelpLocation() + HELPSET_MENU_FILE_NAME + ").", e);
		}
		// The placeholder item appears only when neither the context item nor any file entry was
		// added, including after read or lookup failures.
		if (!menuFileOK && !contextOk)
			menu.add(new JMenuItem(mResBundle.getString("No_Help_Files_Found")));
		return menu;
	}

	//---------- Nested Classes --------------------------------------------------------------------------

	public static class HelpMouseListener extends MouseAdapter
	{
		int mContextKey;
		HelpSystem mHelpSystem;

		public HelpMouseListener(HelpSystem helpSystem, int contextKey)
		{
			mContextKey = contextKey;
			mHelpSystem = helpSystem;
		}

		/**
		 * Pressing only stores the context; nothing is displayed until a help action runs.
		 */
		public void mousePressed(MouseEvent e)
		{
			mHelpSystem.setContextKey(mContextKey);
		}
	}

	/**
	 * A null target opens the stored context screen, while a non-null target is shown as a
	 * help-set target ID.
	 */
	private static class HelpAction extends AbstractAction
	{
		private HelpSystem mHelpSystem;
		private String mHelpScreen;
		private String mTitle;

		public HelpAction(HelpSystem parentHelpSystem, String entry)
		{
			this(parentHelpSystem, entry, null);
		}

		public HelpAction(HelpSystem parentHelpSystem, String entry, String target)
		{
			super(entry);
			mHelpScreen = target;
			mHelpSystem = parentHelpSystem;
		}

		public void actionPerformed(ActionEvent evt)
		{
			if (mHelpScreen == null)
				mHelpSystem.displayHelpScreen();
			else
				mHelpSystem.displayHelpScreen(mHelpScreen);
		}
	}
}
