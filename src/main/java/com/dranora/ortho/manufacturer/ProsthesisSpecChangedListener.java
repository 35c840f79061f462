package com.dranora.ortho.manufacturer;

/** Sends the spec which changed */
public interface ProsthesisSpecChangedListener 
{
    /**
     * Called with the spec whose value changed.
     */
    public void prosthesisSpecChanged(ProsthesisSpec spec);
} // ProsthesisSpecChangedListener interface
