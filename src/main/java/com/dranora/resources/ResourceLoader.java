/*
 * Looks up classpath resources by path relative to the com.dranora.resources package and turns
 * each URL it finds into a Swing label, an AWT image, a Swing icon or a sound clip. Every public
 * method first gets the Class object cached in classResourceLoader, loading it by name through
 * classForName on the first call, and asks it for the resource URL. When no URL is found,
 * getResourceAsLabel builds a text label from a localized message, while the other methods return
 * null.
 */
package com.dranora.resources;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.Sounds;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.Clip;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Resolves classpath resources relative to this class, so a path without a leading slash is taken
 * inside the com.dranora.resources package.
 */
public class ResourceLoader
{
	/**
	 * Loaded once with the class; its cant_find_resource entry is formatted with the missing path
	 * to make the fallback label text.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.resources.ResBundle");

	public static JLabel getResourceAsLabel(String imagePathName) throws IOException
	{
		JLabel retLabel = null;

		URL imgURL = null;

		// Reuses the cached Class or loads and stores it on first use; getResource resolves a path
		// without a leading slash inside this package and returns null when nothing matches.
		imgURL = (classResourceLoader == null ? classResourceLoader = classForName("com.dranora.resources.ResourceLoader") : classResourceLoader).getResource(imagePathName);
		if (imgURL == null)
		{
			// A missing image still yields a usable label, showing the message text instead of an
			// icon, so this method never returns null.
			retLabel = new JLabel(mResBundle.getString("cant_find_resource", new Object[]{imagePathName}));
		}
		else
		{
			ImageIcon icon = new ImageIcon(imgURL);
			retLabel = new JLabel(icon);
		}
		return retLabel;
	}

	public static URL getResourceURL(String itemPathName) throws IOException
	{
		URL imgURL = null;

		imgURL = (classResourceLoader == null ? classResourceLoader = classForName("com.dranora.resources.ResourceLoader") : classResourceLoader).getResource(itemPathName);
		return imgURL;
	}

	public static Image getResourceAsImage(String imagePathName)
	{
		Image retImage = null;
		URL imgURL = null;

		imgURL = (classResourceLoader == null ? classResourceLoader = classForName("com.dranora.resources.ResourceLoader") : classResourceLoader).getResource(imagePathName);
		if (imgURL != null)
		{
			// Toolkit.getImage may still be loading the pixels when it returns, so width and
			// height can read as unknown until loading finishes.
			retImage = Toolkit.getDefaultToolkit().getImage(imgURL);
		}
		return retImage;
	}

	public static ImageIcon getResourceAsIcon(String imagePathName) throws IOException
	{
		ImageIcon  retIcon = null;
		URL imgURL = null;

		imgURL = (classResourceLoader == null ? classResourceLoader = classForName("com.dranora.resources.ResourceLoader") : classResourceLoader).getResource(imagePathName);
		if (imgURL != null)
		{
			retIcon = new ImageIcon(imgURL);
		}
		return retIcon;
	}

	public static Clip getResourceAsSoundClip(String clipPathName) throws IOException
	{
		Clip retClip = null;

		URL clipURL = (classResourceLoader == null ? classResourceLoader = classForName("com.dranora.resources.ResourceLoader") : classResourceLoader).getResource(clipPathName);
		if (clipURL != null)
		{
			// The clip is built only for an existing URL; with no URL the method returns null
			// without calling Sounds.
			retClip = Sounds.loadSound(clipURL);
		}
		return retClip;
	}

	/**
	 * Cache shared by all lookup methods, filled by whichever method runs first and reused
	 * afterwards.
	 */
	static Class classResourceLoader;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			// Wraps the checked ClassNotFoundException in an unchecked error that keeps it as the
			// cause, so callers such as getResourceAsImage need no throws clause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
		}
	}
}
