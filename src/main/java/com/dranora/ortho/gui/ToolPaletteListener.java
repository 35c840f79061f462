package com.dranora.ortho.gui;

/**
 * interface for a class to be notified when a button from the palette has been pressed
 *
 *
 */
public interface ToolPaletteListener
{
    /**
     * a tool has been selected, code to preform is required
     *
     * @param value of the tool that has been selected
     */
    void toolSelected(int value);
}
