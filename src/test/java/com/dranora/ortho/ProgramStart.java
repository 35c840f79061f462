package com.dranora.ortho;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.ProductItem;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

/**
 * The start-up steps DranoRa.main runs before its checks, for tests that begin behind them.
 */
public class ProgramStart {
    private static boolean sTemplatesLoaded;

    public static void upToServices() throws Exception {
        String allUsers = System.getProperty("allusers.dir");
        if (allUsers != null)
            new File(allUsers).mkdirs();
        new OVFeatureManager(false);
        new RemoteServices(false, DranoRa.getHomePath());
        OVFeatureManager.doDynamicConfig();
        RemoteServices.initServices();
    }

    /**
     * The template database as its loader leaves it once a licence is there: each library in
     * Templates/ loaded and handed to its manufacturer, and the loader, which here waits for a
     * licence that never comes, no longer waited for.
     */
    public static void templatesLoaded() throws Exception {
        if (sTemplatesLoaded)
            return;
        sTemplatesLoaded = true;
        Field loader = Class.forName(ProductDatabase.class.getName() + "$ProductDatabaseLoader").getDeclaredField("mThread");
        loader.setAccessible(true);
        if (loader.get(null) == null)
            ProductDatabase.getProductDB();
        loader.set(null, null);
        for (RemoteResource library : RemoteServices.getTemplatesList()) {
            ProductItem item = library.isTemplateDB() ? new ProductItem(library) : null;
            if (item != null && item.isVersionOK() && item.isProductAllowed()) {
                item.loadTemplate();
                item.getManufacturer().addProductItem(item);
            }
        }
    }

    /** The texts of the labels and text components inside a window. */
    public static List<String> texts(Container c, List<String> texts) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null)
                texts.add(((JLabel) child).getText());
            else if (child instanceof JTextComponent)
                texts.add(((JTextComponent) child).getText());
            if (child instanceof Container)
                texts((Container) child, texts);
        }
        return texts;
    }

    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static List<String> textsOf(Container c) {
        return texts(c, new ArrayList<String>());
    }
}
