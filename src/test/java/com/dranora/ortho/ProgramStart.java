package com.dranora.ortho;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;

/**
 * The start-up steps DranoRa.main runs before its checks, for tests that begin behind them.
 */
public class ProgramStart {

    public static void upToServices() throws Exception {
        String allUsers = System.getProperty("allusers.dir");
        if (allUsers != null)
            new File(allUsers).mkdirs();
        new OVFeatureManager(false);
        new RemoteServices(false, DranoRa.getHomePath());
        OVFeatureManager.doDynamicConfig();
        RemoteServices.initServices();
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
