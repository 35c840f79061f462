/*
 * Declares a single callback that receives an int orientation value.
 */
package com.dranora.ortho.series;

public interface TemplatingSideListener
{
  public void sideChanged(int orientation);
}
