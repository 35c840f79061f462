package com.dranora.mechanics;

import com.dranora.archive.Archivable;

import java.awt.Graphics;

/**
 * Implementations are archivable bodies that can paint their own diagnostics.
 */
public interface Body
    extends Archivable
{
    /**
     * This constructs a draw operation to allow for specific diagnostic or
     * demonstration information from the relative world to be painted on an
     * AWT graphics context.
     */
    public void drawDiagnostics(Graphics g);
}
