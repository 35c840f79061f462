package com.dranora.ortho.figure;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Overlay that prints status lines (registration or demo notice, wizard hint) next to one handle;
 * draws nothing when getText() returns an empty array.
 */
public class ClinicalUseFigure extends Figure {

    // P R I V A T E   C L A S S   C O N S T A N T S

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
                    "com.dranora.ortho.figure.ResBundle");


    // P R O T E C T E D   I N S T A N C E   V A R I A B L E S

    protected int mRefH;
    protected int mEdge;


    // P R I V A T E   C L A S S   V A R I A B L E S

    private static FontRenderContext mFontContext;


    // P R I V A T E   I N S T A N C E   V A R I A B L E S

    private transient DisplayListItem mItem;


    // C O N S T R U C T O R S

    public ClinicalUseFigure(int ref, int edge, DisplayListItem item) {
        super();
        mRefH = ref;
        mEdge = edge;
        mItem = item;
    }


    // M E T H O D S

    public void dispose() {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "{ClinicalUseFigure: content=" + getText() + "}";
    }

    @Override
    public void draw(VectorPanel panel, Handle[] handles, Graphics g,
                     boolean selected, boolean visible) {
        if (visible) {
            // mFontResize above 1 scales the clinical-use font once and is then reset to 1, so the
            // enlarged font is set for one draw only.
            if (mFontResize > 1) {
                Font font = OVFontFactory.CLINICAL_USE_FONT.getFont();
                g.setFont(new Font(font.getName(), font.getStyle(),
                                   font.getSize() * mFontResize));
                mFontResize = 1;
            } else if (mFontResize == 0) {
                g.setFont(OVFontFactory.CLINICAL_USE_FONT.getFont());
            }
            Font fnt = g.getFont();
            ((Graphics2D) g).setFont(fnt);
            Color prev = g.getColor();
            DPoint pos = handles[mRefH].getDisplayPoint();
            String [] array = getText();
            double y = 0;
            double offset;
            for (int i = 0; i < array.length; i++) {
                String content = array[i];
                Rectangle2D stringBounds = fnt.getStringBounds(content,
                                        ((Graphics2D) g).getFontRenderContext());
                double width = stringBounds.getWidth();
                double height = stringBounds.getHeight();

                // With mEdge 100 the lines stack downward in red from the handle; any other value
                // draws yellow lines stacking upward above it.
                if (mEdge == 100) {
                    g.setColor(Color.RED);
                    // y carries the previous line's height, so each line lands one height below
                    // the last: with pos.y 50 and height 12, the first line sits at 62 and the
                    // second at 74.
                    offset = pos.y + HDimension.size(height);
                    y = offset + y;
                } else {
                    g.setColor(Color.YELLOW);
                    offset = HDimension.size(fnt.getSize() / 3);
                    // Here y is measured upward from the handle, so later lines move above earlier
                    // ones instead of below.
                    y = pos.y - offset - y;
                }
                double x = pos.x - (width / 2.0);
                // Empty strings still advance y, so an empty entry leaves a blank gap.
                if (content.length() > 0) {
                    g.drawString(content, (int) x, (int) y);
                }
                // Reset to this line's height, not accumulated; the next iteration adds it to the
                // base offset.
                y = HDimension.size(height);
            }
            g.setColor(prev);
        }
    }

    public Shape getBoundary(Handle[] handles) {
       GeneralPath boundary = new GeneralPath();

       // Extract font rendering context from current g2D
       DrawingEnvironment pad = handles[mRefH].getCurrentScale();
       // The render context is cached in a static field so bounds can still be measured when the
       // pad has no Graphics yet; it stays null until some pad supplies one.
       Graphics2D g2d = pad.getGraphicsContext();
       if (g2d != null) {
           mFontContext = g2d.getFontRenderContext();
       }
       // Measured with the x-ray marker font, not the clinical-use font used in draw, so the hit
       // area can differ from the drawn text.
       Font fnt = OVFontFactory.XRAY_MARKER_FONT.getFont();
       String [] array = getText();
       for (int i = 0; i < array.length; i++) {
           String content = array[i];
           Rectangle2D bounds = (mFontContext != null)
                   ? fnt.getStringBounds(content, mFontContext)
                   : new Rectangle2D.Double();
           double width  = bounds.getWidth();
           double height = bounds.getHeight();

           DPoint pos    = handles[mRefH].getDisplayPoint();

           // Add DRect to enclose where cursor depicts the edge of rectangle.
           boundary.append(new Rectangle2D.Double(pos.x-12,
                                                  pos.y-12,
                                                  26,
                                                  26), false);

           if (content != null && content.length() > 0) {
              // Without a render context only the fixed 26 by 26 square around the handle is part
              // of the boundary.
              if (mFontContext != null) {
                      double x = pos.x - (width/2);
                      double y = pos.y;
                      DDimension panelSize = pad.getDrawingPanelSize();
                      // Don't draw label outside the bitmap.
                      if (x < 0) {
                          x = 0;
                      } else if ((x + width) > panelSize.width) {
                          x = (panelSize.width - width);
                      }
                      if (y < 0) {
                          y = 0;
                      } else if ((y + height) > panelSize.height) {
                          y = (panelSize.height - height);
                      }
                      // Shift DRect so that string is fully enclosed.
                      int rectWidth = (int) (width + 5);
                      int rectHeight   = (int) (height + 5);
                      // The rectangle starts 2 pixels before the clamped text and is 5 pixels
                      // larger, leaving a small margin on each side.
                      boundary.append(new Rectangle((int) x-2,
                                                    (int) y-2,
                                                    rectWidth, rectHeight), false);
              }
           }
       }
       return boundary;
    }

    protected String[] getText() {
        String [] returnArray = new String[0];
        Vector text2Display = new Vector();

        // Unregistered takes precedence over demo; at most one of the two notices is added.
        if (OVFeatureManager.isUserUnregistered()) {
            // Prefer the user name passed in by the host application.
            String userName = Environment.getAPI().getHostUserName();
            // Otherwise fall back to the registration name.
            if (userName == null) {
                userName = Environment.getCurrentRegistrationName();
            }
            text2Display.add(mResBundle.getString("Unregistered_User", new Object[] {userName}));
        } else if (OVFeatureManager.isDemo()) {
            text2Display.add(mResBundle.getString("Demo_Software"));
        }

        // The wizard hint is shown only while wizard measuring is inactive; mItem must not be null
        // here.
        if (!mItem.isWizardMeasuringActive()) {
            text2Display.add(mResBundle.getString("Wizard_Position"));
        }
        if (text2Display.size() > 0) {
            returnArray = new String[text2Display.size()];
            for (int i = 0; i < text2Display.size(); i++) {
                returnArray[i] = (String) text2Display.get(i);
            }
        }
        return returnArray;
    }

}

// eof
