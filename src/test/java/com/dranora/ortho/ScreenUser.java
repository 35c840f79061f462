package com.dranora.ortho;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs a main class (args: class, then its arguments) as a user at the screen would: each message
 * dialog that opens is printed as "DIALOG title | text | [buttons]" and answered with the button
 * first named in -Danswer (a comma list, earlier names first; unset: the first button; none of
 * them there: no button).
 */
public class ScreenUser {

    public static void main(String[] args) throws Exception {
        final String answer = System.getProperty("answer");
        Thread user = new Thread() {
            public void run() {
                Map<Window, Boolean> seen = new IdentityHashMap<Window, Boolean>();
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && !seen.containsKey(w)
                                && find(w, JOptionPane.class) != null) {
                            seen.put(w, Boolean.TRUE);
                            answer((JDialog) w, answer);
                        }
                    }
                    try { Thread.sleep(200); } catch (InterruptedException e) { return; }
                }
            }
        };
        user.setDaemon(true);
        user.start();
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rest);
    }

    static void answer(JDialog dialog, String answer) {
        List<String> texts = new ArrayList<String>();
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        collect(dialog.getContentPane(), texts, buttons);
        List<String> names = new ArrayList<String>();
        AbstractButton press = (buttons.isEmpty() || answer != null) ? null : buttons.get(0);
        int rank = Integer.MAX_VALUE;
        List<String> wanted = java.util.Arrays.asList(String.valueOf(answer).split(","));
        for (AbstractButton b : buttons) {
            names.add(b.getText());
            if (wanted.contains(b.getText()) && wanted.indexOf(b.getText()) < rank) {
                rank = wanted.indexOf(b.getText());
                press = b;
            }
        }
        System.out.println("DIALOG " + dialog.getTitle() + " | " + String.join(" ", texts).replace('\n', ' ') + " | " + names);
        System.out.flush();
        if (press != null) {
            final AbstractButton b = press;
            SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
        }
    }

    private static void collect(Container c, List<String> texts, List<AbstractButton> buttons) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getText() != null
                    && ((AbstractButton) child).getText().length() > 0)
                buttons.add((AbstractButton) child);
            else if (child instanceof JTextComponent)
                texts.add(((JTextComponent) child).getText());
            else if (child instanceof JLabel && ((JLabel) child).getText() != null)
                texts.add(((JLabel) child).getText());
            if (child instanceof Container && !(child instanceof AbstractButton))
                collect((Container) child, texts, buttons);
        }
    }

    static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
