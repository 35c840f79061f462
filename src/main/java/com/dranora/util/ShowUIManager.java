/*
 * Prints each Swing UIDefaults entry, sorted by the text of its key, to standard output, and then
 * shows the same key-value rows as a two-column table in a scrolling window.
 */
package com.dranora.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The ShowUIManager displays the entries of the UIManager arranged by key.
 */

public class ShowUIManager
{
    public static void main(String[] args)
    {
        UIDefaults defaults = UIManager.getDefaults();
        System.out.println("Count Item = " + defaults.size());

        String[] colName = {
            "Key", "Value"
        };
        String[][] rowData = new String[defaults.size()][2];

        Vector keys = new Vector();
        for (Enumeration e = defaults.keys(); e.hasMoreElements();)
            keys.add(e.nextElement());

        // Keys are compared by toString() because UIDefaults keys are not all strings and share no
        // natural ordering.
        Collections.sort(keys, new Comparator() {
            public int compare(Object a, Object b)
            {
                return a.toString().compareTo(b.toString());
            }
        });
        int i = 0;
        for (Enumeration e = keys.elements(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            rowData[i][0] = key.toString();
            // Appending the value to a StringBuffer turns a null value into the text "null"
            // instead of throwing, as calling toString() on it would.
            rowData[i][1] = new StringBuffer().append("").append(defaults.get(key)).toString();
            System.out.println(rowData[i][0] + " , " + rowData[i][1]);
            i++;
        }
        JFrame f = new JFrame("UIDefaults Key-Value sheet");
        JTable t = new JTable(rowData, colName);
        f.setContentPane(new JScrollPane(t));
        f.pack();
        f.setVisible(true);
    }
}
