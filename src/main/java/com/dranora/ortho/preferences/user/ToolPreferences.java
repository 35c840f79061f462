/*
 * Keeps tool settings under a tools child of the given user node: the toolbar location as a key on
 * that node, and each tool's properties as string keys on a child node named after the tool.
 * resetPrefs removes both the toolbar key and every tool node.
 */
package com.dranora.ortho.preferences.user;

import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.toolbar.ToolProperties;

import java.util.Iterator;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ToolPreferences {

  private Preferences mToolPrefs;

  public ToolPreferences(Preferences user) {
    mToolPrefs = user.node("tools");
  }

  public final String getToolBarLocation() {
    // North is returned when no location has been stored yet.
    return mToolPrefs.get("toolbar_location", "North");
  }

  public final void setToolBarLocation(String location) {
    mToolPrefs.put("toolbar_location", location);
  }

  public final Properties getToolProperties(String toolName) {
    Properties properties = new Properties();
    Preferences toolPrefs = mToolPrefs.node(toolName);
    try {
      // keys() is the only call here that throws BackingStoreException, so on a store failure the
      // returned Properties is empty.
      String[] entryKeys = toolPrefs.keys();
      String entry;
      int i = 0;
      while (entryKeys.length > i) {
        entry = toolPrefs.get(entryKeys[i], null);
        if (entry != null)
          properties.put(entryKeys[i], entry);
        i++;
      }
    }
    catch (BackingStoreException ex) {
      System.err.println("UNKNOWN");
    }
    return properties;
  }

  public final void setToolProperties(ToolProperties properties) {
    Iterator i = properties.iterator();
    PropertyKey key;
    while (i.hasNext()) {
      key = (PropertyKey)i.next();
      // Only entries with a non-null string value are written, keyed by the property's
      // getI18NName, which is then the key getToolProperties returns.
      String toolName = StringPropertyType.getValue(properties, key);
      if (toolName != null) {
        Preferences toolPrefs = mToolPrefs.node(properties.getName() + "");
        toolPrefs.put(key.getI18NName(), toolName);
      }
    }
  }

  public void resetPrefs() {
    try {
      mToolPrefs.clear();
      String[] tools = mToolPrefs.childrenNames();
      for (int i = 0; i < tools.length; i++) {
        mToolPrefs.node(tools[i]).removeNode();
      }
    }
    catch (BackingStoreException ex) {
    }
  }

}
