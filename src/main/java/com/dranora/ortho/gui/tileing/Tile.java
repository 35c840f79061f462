package com.dranora.ortho.gui.tileing;

import java.awt.Component;

/**
 * <p>Encapsulate the component that provides each tile, and provide access to the tile
 * information via the methods shown below.</p>
 *
 * <p><b>Arguments:</b> The constructor takes the tile component
 * that will be used to provide information to the tiling pattern optimiser.
 * The tile component is the component that actually needs to be tiled. The
 * <code>Tile</code> object provides access to underlying height and width
 * information.</p>
 *
 * <p>Once constructed, this object can be queried with the
 * <code>getComponent()</code> method, which will return the full
 * component given on the constructor, and with the
 * <code>getFatness()</code> method, which will calculate a fatness
 * value based on the width and height of the tile. The formula
 * used is simple width / height.</p>
 *
 * <p>In addition, the <code>toString()</code> of an object instance of this
 * class returns the string representation of the width and height used
 * deriving the fatness value.</p>
 *
 * <p><b>Exceptions:</b> Constructor throws <code>IllegalArgumentException</code>
 * if you provide a null reference for the component.</p>
 */
public class Tile {

    /**
     * <p>The component that provides all required tiling information.
     * The height and width of the tile is taken directly from here
     * as required.</p>
     */
    Component mComponent;


    /**
     * <p>Create a tile for the given component.</p>
     *
     * <p><b>Exceptions:</b> Throws <code>IllegalArgumentException</code> if
     * null is provided as the component.</p>
     */
    public Tile(Component tile) {

        // The null check makes sure getFatness(), toString() and equals() never run on a null
        // component.
        if (tile == null) {
            throw new IllegalArgumentException("Tiles must not be constructed " +
                    "with null components.");
        }

        mComponent = tile;
    }


    /**
     * <p>Get the component cached in the object.</p>
     *
     * @return Gets the component cached on construction.
     */
    public Component getComponent() {
        return mComponent;
    }


    /**
     * <p>Get the fatness ratio for this tile, being the width/height of
     * the component.</p>
     *
     * @return The fatness as a primitive double value.
     */
    public double getFatness() {
        // The size is read live on every call, so the value follows later resizing of the
        // component. A zero height gives infinity or NaN rather than throwing.
        return (double) mComponent.getWidth() / mComponent.getHeight();
    }


    public String toString() {
        // This shows the current width and height, not a value cached at construction.
        return "Tile: " + mComponent.getWidth() + "*" + mComponent.getHeight();
    }


    /**
     * <p>Compare two Tile objects for equality. They are equal if and only if
     * the right hand side is instanceof this class, and has the same
     * <code>Component</code> stored in this instance.</p>
     *
     * <p>The equals methods for this class will always return false for
     * <code>null</code> or any object that is not an instance of this class.</p>
     *
     * @param o The object to be compared with.
     *
     * @return true iff this object is 'logically equals' to the right
     *         hand side.
     */
    public boolean equals(Object o) {
        if (o instanceof Tile) {
            // Equality is delegated to the component's own equals().
            return mComponent.equals(((Tile) o).mComponent);
        }
        return false;
    }


    /**
     * <p>Hash codes are not supported by this class. Always throws
     * <code>UnsupportedOperationException</code>.</p>
     *
     * @return Never returns.
     */
    public int hashCode() {
        // Because this throws, Tile objects cannot be put in hash-based collections.
        throw new UnsupportedOperationException("Tile does not support hash codes");
    }
}
