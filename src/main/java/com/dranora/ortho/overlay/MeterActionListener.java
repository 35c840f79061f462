/*
 * Lets a measuring overlay report the measurement types it yields and accept action listeners.
 */
package com.dranora.ortho.overlay;

import java.awt.event.ActionListener;

public interface MeterActionListener
{
    public boolean generatesMeasurementType(int measureType);
    public void addActionListener(ActionListener listener);
    public boolean hasActionListener();
}
