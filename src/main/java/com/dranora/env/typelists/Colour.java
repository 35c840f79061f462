/*
 * Defines a fixed palette of colour constants, each pairing localisable label keys with an AWT
 * Color, and resolves names and archived values back to those constants. A static block sorts the
 * eight named colours into the list returned by getIterator. It then copies that list and appends
 * DEFAULT for lookups and restoring. NaC is the fallback and belongs to neither list. getColour
 * and restoreColour both search the extended list, so DEFAULT is reachable by name and from an
 * archive but is not offered by the iterator.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Color;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class Colour extends Typelist {

    private static final OVResourceBundle resBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

    /**
     * NaC and DEFAULT are both black, so getColor and getRGB cannot tell them apart; only identity
     * or key does.
     */
    public static final Colour NaC = new Colour("not_color", "not_color_Tooltip", "not_color_Abbreviation", 0, 0, 0);
    public static final Colour DEFAULT = new Colour("default_color", "default_color_Tooltip", "default_color_Abbreviation",
            Color.BLACK);
    public static final Colour RED = new Colour("red_color", "red_color_Tooltip", "red_color_Abbreviation", Color.RED);
    public static final Colour GREEN = new Colour("green_color", "green_color_Tooltip", "green_color_Abbreviation",
            Color.GREEN);
    public static final Colour BLUE = new Colour("blue_color", "blue_color_Tooltip", "blue_color_Abbreviation",
            Color.BLUE);
    public static final Colour YELLOW = new Colour("yellow_color", "yellow_color_Tooltip", "yellow_color_Abbreviation",
            Color.YELLOW);
    public static final Colour MAGENTA = new Colour("magenta_color", "magenta_color_Tooltip", "magenta_color_Abbreviation",
            Color.MAGENTA);
    public static final Colour CYAN = new Colour("cyan_color", "cyan_color_Tooltip", "cyan_color_Abbreviation", Color.CYAN);
    public static final Colour ORANGE = new Colour("orange_color", "orange_color_Tooltip", "orange_color_Abbreviation",
            Color.ORANGE);
    /**
     * VIOLET is built from components (red 128, green 0, blue 255) because java.awt.Color has no
     * constant for it.
     */
    public static final Colour VIOLET = new Colour("violet_color", "violet_color_Tooltip", "violet_color_Abbreviation", 128,
            0, 255);

    private static final Vector mColours = new Vector();

    private static final Vector mAllColours;

    static {
        mColours.add(RED);
        mColours.add(GREEN);
        mColours.add(BLUE);
        mColours.add(YELLOW);
        mColours.add(MAGENTA);
        mColours.add(CYAN);
        mColours.add(ORANGE);
        mColours.add(VIOLET);
        // Sorting relies on the ordering Typelist defines, so getIterator follows that order
        // rather than declaration order.
        Collections.sort(mColours);

        // The copy is taken after sorting, so DEFAULT ends up last, behind the eight sorted
        // colours.
        mAllColours = new Vector(mColours);
        mAllColours.add(DEFAULT);
    }

    private Color mColor;

    private Colour(String key, String tooltipKey, String abrKey, Color color) {
        super(key, tooltipKey, abrKey);
        this.mColor = color;
    }

    private Colour(String key, String tooltipKey, String abrKey, int red, int green, int blue) {
        super(key, tooltipKey, abrKey);
        this.mColor = new Color(red, green, blue);
    }

    public static Iterator getIterator() {
        return mColours.iterator();
    }

    /**
     * Scans every entry without stopping and compares displayed text and key exactly,
     * case-sensitively. A later match overwrites an earlier one, and null or unmatched input
     * returns NaC. For "red_color" the key of RED matches and RED is returned.
     */
    public static Colour getColour(String colourStr) {
        Colour returnColour = NaC;
        Iterator iter = mAllColours.iterator();
        while (iter.hasNext()) {
            Colour colour = (Colour) iter.next();
            if (colour.toString().equals(colourStr) || colour.getKey().equals(colourStr)) {
                returnColour = colour;
            }
        }
        return returnColour;
    }

    /**
     * Packed ARGB value from AWT; for RED this is 0xFFFF0000.
     */
    public int getRGB() {
        return this.mColor.getRGB();
    }

    public Color getColor() {
        return this.mColor;
    }

    public Color getPalerColor() {
        Color ret = this.mColor;

        return ret;
    }

    public void saveObjectArchive(ObjectArchiveStream archive) throws IOException, ClassNotFoundException {
        archive.writeComplexObject(this, -200040);
    }

    /**
     * mAllColours is searched, so an archived DEFAULT is restored as DEFAULT, as getColour
     * accepts it.
     */
    public static Colour restoreColour(ObjectRestoreStream restore) {
        return (Colour) restoreTypeList(restore, mAllColours, NaC);
    }
}
