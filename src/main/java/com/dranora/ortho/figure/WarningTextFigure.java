/*
 * Draws a warning message as a block of justified text hung below one handle, and reports the area
 * it covers for hit testing. The constructor splits the message into words once. draw and
 * getBoundary each rebuild a JustifiedContent from those words, centre it horizontally under the
 * handle, push it back inside the drawing panel, and keep it in mContent. The font render context
 * is a static field that every instance shares and both methods update.
 */
package com.dranora.ortho.figure;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

public class WarningTextFigure extends Figure
{
   /**
    * Gap between the handle point and the top of the text, passed through HDimension.size. draw
    * multiplies it by the font resize factor and getBoundary does not.
    */
   private static final int   DEPTH_BELOW_HANDLE   = 40;
   private static final int   MARGIN_T = 2;
   private static final int   MARGIN_B = 2;
   private static final int   MARGIN_L = 2;
   private static final int   MARGIN_R = 2; 
   /**
    * Index into the handles array given to draw and getBoundary; that handle's display point
    * anchors the text.
    */
   protected int              mRefH; 
   private String[]           mWords;  
   private int                mComponentID;
   /**
    * The last layout built by draw or getBoundary. It is null until one of them has run, so
    * toString prints null before then.
    */
   private JustifiedContent   mContent;

   /**
    * Static, so a context taken from one instance's graphics is seen by all of them. getBoundary
    * keeps the previous value when the pad has no graphics context.
    */
   private static FontRenderContext mFontContext;   

   public WarningTextFigure(int ref, int componentID, String content)
   {
      this.mRefH      = ref;         
      this.mComponentID    = componentID;
      this.mWords          = findWords(content);
   }
   
   public void dispose()
   {
   }
   
   public String toString()
   {
      return new StringBuffer("{WarningTextFigure: id=").append(
                               mComponentID).append(", ").append(
                               mContent).append("}").toString();
   }   
   
   /**
    * Nothing is painted unless filled is true. Handles are still drawn when there are no words.
    */
   public void draw(VectorPanel panel, Handle[] handles, Graphics g,              
                    boolean baseColored, boolean filled)
   {
      if (filled)
      {    
         DPoint pos = handles[mRefH].getDisplayPoint();         

         // Render the multi-line text
         if (mWords.length > 0)
         {
            int measure    = 200;
            int depthBelowHandle = DEPTH_BELOW_HANDLE;

            // mFontResize is inherited. A factor above 1 scales the font size, the wrap width and
            // the drop together; for example, factor 2 gives width 400 and drop 80. It is then
            // reset to 1, so later calls take neither branch and keep whatever font g already has.
            if (mFontResize > 1)
            {
               // Set the font size for this figure
               Font font = OVFontFactory.WARNING_FONT.getFont();
               g.setFont(new Font(font.getName(), font.getStyle(), font.getSize() * mFontResize));
               // Changing the font size also effects the size of the text box
               measure    *= mFontResize;
               depthBelowHandle *= mFontResize;
               mFontResize = 1;
            }
            else if (mFontResize == 0)
            {
               // Restore the default font for this figure type
               g.setFont(OVFontFactory.WARNING_FONT.getFont());
            }
            
            // Draw the text - it should not touch the borders
            int size      = g.getFont().getSize();
            int leading   = size + 4;  
            mFontContext  = ((Graphics2D) g).getFontRenderContext();
            // Wraps the words into lines no wider than measure, spaced one leading apart (font
            // size plus 4).
            mContent      = new JustifiedContent(mWords, mFontContext, measure, leading, g.getFont());          
            
            // Centres the block under the handle. For example, handle x 50 and width 160 give x
            // -30, which the check below moves to 0.
            double x = pos.x - mContent.getWidth()/2.0;
            double y = pos.y + HDimension.size(depthBelowHandle);    

            DrawingEnvironment pad = handles[mRefH].getCurrentScale();
            DDimension         panelSize = pad.getDrawingPanelSize();
            
            // Move x/y if the text would have to be clipped
            if (x < 0)
            {
               x = 0;
            }
            else if (x + mContent.getWidth() > panelSize.width)
            {
               x = panelSize.width - mContent.getWidth();
            }
            
           if (y < 0)
            {
               y = 0;  
            }
            else if (y + mContent.getHeight() > panelSize.height)
            {
               y = panelSize.height - mContent.getHeight();
            }
            
            mContent.render(g, (int)x, (int)y);

         }

         drawHandles(handles, g, baseColored);
      }
   } 

   /**
    * The hit area is a 26 by 26 square starting 12 units left of and above the handle point. When
    * a graphics context exists, it also includes a padded rectangle around the text, placed the
    * same way draw places it.
    */
   public Shape getBoundary(Handle[] handles)
   {
      GeneralPath boundary = new GeneralPath();
      DrawingEnvironment pad = handles[mRefH].getCurrentScale();
      Graphics2D g2d    = pad.getGraphicsContext();  

      if (g2d != null)
      {
         // The font context is taken from the current graphics context
         mFontContext = g2d.getFontRenderContext();
      }
      
      // add the point to the shape
      DPoint pos = handles[mRefH].getDisplayPoint();
      
      // Area around the handle
      boundary.append(new Rectangle2D.Double (pos.x-12, pos.y-12, 26, 26),false);      
      
      if (g2d != null && mFontContext != null && mWords != null)
      {   
         int measure   = 200;
         int size      = g2d.getFont().getSize();
         int leading   = size + 4;
         int depthBelowHandle = DEPTH_BELOW_HANDLE;

         // Only the wrap width is scaled here, and only while the factor is still above 1. The
         // layout uses the default warning font but takes its leading from the context's current
         // font.
         if (mFontResize > 1)
         {
            measure    *= mFontResize;
         }
         
         mContent      = new JustifiedContent(mWords, mFontContext, measure, leading, 
                                              OVFontFactory.WARNING_FONT.getFont());           

         double x = pos.x - mContent.getWidth()/2.0;
         double y = pos.y + HDimension.size(depthBelowHandle);
         DDimension panelSize = pad.getDrawingPanelSize();
     
         // Move x/y if the text would have to be clipped
         if (x < 0)
         {
            x = 0;
         }
         else if (x + mContent.getWidth() > panelSize.width)
         {
            x = panelSize.width - mContent.getWidth();
         }
         
        if (y < 0)
         {
            y = 0;  
         }
         else if (y + mContent.getHeight() > panelSize.height)
         {
            y = panelSize.height - mContent.getHeight();
         }
        
         // Both margins plus 5 extra units; for example, text width 100 gives 109, starting 2
         // units left of the text.
         int boundsWidth  = mContent.getWidth()  + MARGIN_L + MARGIN_R + 5;
         int boundsHeight = mContent.getHeight() + MARGIN_T + MARGIN_B + 5;
         
         // Add text block shape 
         boundary.append(new Rectangle((int)x - MARGIN_L, (int)y - MARGIN_T, 
                                        boundsWidth, boundsHeight), false);
      }

      return boundary;
   }
   
   public int getComponentID()
   {
      return mComponentID;
   }
   
   // Convert string to a collection of words, one at a time
   private String[] findWords(String content)
   {
      // A null message yields no words, so draw skips the text.
      if (content == null)
      {
         return new String[0];
      }
      
      // StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds, and
      // treats a run of them as one break, so blank input also gives an empty array.
      StringTokenizer st = new StringTokenizer(content);
      int             nTokens = st.countTokens();      
      String[]        words = new String[nTokens];
      
      for (int i = 0; i < nTokens; i ++)
      {
         words[i] = st.nextToken();
      } 
      
      return words;
   }
      
}
