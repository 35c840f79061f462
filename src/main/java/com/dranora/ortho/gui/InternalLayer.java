/*
 * Internal frame whose title and starting position come from a class-wide count of frames built so
 * far.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.env.lang.OVResourceBundle;

import javax.swing.JInternalFrame;

public class InternalLayer extends JInternalFrame
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

   static int openFrameCount = 0;
   static final int xOffset = 50;
   static final int yOffset = 50;

   public InternalLayer()
   {
      super("", true, true, true, true);
      // The count is shared by all instances. The third frame gets the "docnum" text with 3 and
      // sits at (150, 150).
      openFrameCount++ ;
      Object args[] = { new Integer(openFrameCount) };
      String msg = mResBundle.getString("docnum",args);
      setTitle( msg );

      setSize(300, 300);

      //Set the window's location.
      setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
   } //constructor
} //class
