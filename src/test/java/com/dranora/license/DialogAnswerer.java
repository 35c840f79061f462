package com.dranora.license;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the modal dialogs a test opens: notes the text of each option dialog and presses its
 * first option; a file chooser gets the given file.
 */
public class DialogAnswerer extends Thread {
    public final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
    private final File mFile;
    private final Map<Object, Object> mAnswered = Collections.synchronizedMap(new IdentityHashMap<Object, Object>());
    private volatile boolean mStop;

    public DialogAnswerer(File file) {
        mFile = file;
        setDaemon(true);
        start();
    }

    public void finish() {
        mStop = true;
    }

    /**
     * A dialog is answered once it was already showing at the poll before: answered at once, it
     * can be hidden before its modal loop starts, and then that loop never ends.
     */
    public void run() {
        Map<Window, Window> seen = new IdentityHashMap<Window, Window>();
        while (!mStop) {
            for (final Window w : Window.getWindows()) {
                if (!(w instanceof Dialog) || !w.isShowing()) {
                    seen.remove(w);
                } else if (seen.put(w, w) != null) {
                    SwingUtilities.invokeLater(new Runnable() { public void run() { answer((Dialog)w); } });
                }
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void answer(Dialog d) {
        JFileChooser chooser = find(d, JFileChooser.class);
        JOptionPane pane = find(d, JOptionPane.class);
        if (chooser != null && mAnswered.put(chooser, chooser) == null) {
            chooser.setSelectedFile(mFile);
            chooser.approveSelection();
        } else if (pane != null && mAnswered.put(pane, pane) == null) {
            texts.add(text(pane));
            Object[] options = pane.getOptions();
            pane.setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
        }
    }

    /** The text of the labels and text fields in a component, one a line. */
    public static String text(Component c) {
        return text(c, new StringBuffer()).toString();
    }

    private static StringBuffer text(Component c, StringBuffer sb) {
        if (c instanceof JTextComponent) {
            sb.append(((JTextComponent)c).getText()).append('\n');
        } else if (c instanceof JLabel) {
            sb.append(((JLabel)c).getText()).append('\n');
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                text(child, sb);
            }
        }
        return sb;
    }

    public static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
            return (AbstractButton)c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                AbstractButton found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
