/*
 * Runs a background thread that waits half a second, then cycles eight cursor frames every 400 ms
 * on an optional frame and a component, and finally sets both to the default cursor. The loop
 * stops once the MediaTracker passed to start(MediaTracker) reports all media loaded, or when the
 * thread is interrupted. The private constructor builds the frames from images named Hourglass0 to
 * Hourglass7, looked up through the image bundle.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.resources.ResourceLoader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Animates a busy cursor on the given components until the media tracker
 * has finished loading, or the thread is interrupted.
 */
public class TimePassing extends java.lang.Thread 
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.
	getBundle("com.dranora.ortho.gui.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.gui.ResImages");

        private static final int ANIMATION_COUNT = 8;
        /**
         * Cursor put on both components when the animation ends; the constructor makes it the
         * default cursor.
         */
        private Cursor saved;
        private Cursor[] mCursorList = new Cursor[ANIMATION_COUNT];

        private MediaTracker mTracker = null;
        private Component mFrame = null;
        private Component mComponent = null;
                
        public TimePassing(Component component) 
        {
                this();
                mComponent = component;
        }

        public TimePassing(JFrame frame, Component dialog) 
        {
                this();
                mFrame = frame;
                mComponent = dialog;
        }

        private TimePassing() 
        {
                // Alternating wait and move cursors stay in place only if building the image
                // frames throws IndexOutOfBoundsException.
                mCursorList[0] = new Cursor(Cursor.WAIT_CURSOR);
                mCursorList[1] = new Cursor(Cursor.MOVE_CURSOR);
                mCursorList[2] = new Cursor(Cursor.WAIT_CURSOR);
                mCursorList[3] = new Cursor(Cursor.MOVE_CURSOR);
                mCursorList[4] = new Cursor(Cursor.WAIT_CURSOR);
                mCursorList[5] = new Cursor(Cursor.MOVE_CURSOR);
                mCursorList[6] = new Cursor(Cursor.WAIT_CURSOR);
                mCursorList[7] = new Cursor(Cursor.MOVE_CURSOR);
        
                saved = new Cursor(Cursor.DEFAULT_CURSOR);
        
                try
                {
                        for (int i = 0; i < ANIMATION_COUNT; i++) 
                        {
                            mCursorList[i] = makeHourglassCursor(i);
                        }
                }
                catch(IndexOutOfBoundsException e)
                {
                	Log.reportException(
                			mResBundle.getString("Failure_while"), e);
                }
        }

		/**
		 * The tracker must be set before the thread starts, because the loop's stop test reads it;
		 * with a null tracker the loop runs until interrupted.
		 */
		public void start(MediaTracker tracker) 
		{
				mTracker = tracker;
				this.start();
		}

        public void  run() 
        {
            try 
            {
                int cursorNum = 0;
                // The do-while body runs at least once, so even a load that finishes within this
                // 500 ms delay shows one frame.
                sleep(500);

                do 
                {
					if (mFrame != null)
					{
                    	mFrame.setCursor(mCursorList[cursorNum]);
					}
					if (mComponent != null)
					{
                    	mComponent.setCursor(mCursorList[cursorNum]);
					}
                    // Wraps the frame index: with 8 frames, index 7 is followed by 0.
                    if (cursorNum == mCursorList.length - 1) 
                    {
                        cursorNum = 0;
                    }
                    else 
                    {
                        cursorNum++;
                    }
                    
                    sleep(400);
                } while (mTracker == null || !mTracker.checkAll());
                
				// Skipped when the thread is interrupted, since control jumps straight to the
				// catch.
				mTracker = null;
		} 
		catch (InterruptedException e) 
		{
				//	Nothing to do...
		}
		
		// Reached after both a normal finish and an interrupt.
		if (mFrame != null)
		{
			mFrame.setCursor(saved);
		}
		if (mComponent != null)
		{
			mComponent.setCursor(saved);
		}

	}

	private Cursor makeHourglassCursor(int id) 
	{
		// The move cursor is returned when no image is found for this frame.
		Cursor rtn = new Cursor(Cursor.MOVE_CURSOR);
		String name = new StringBuffer().append("Hourglass").append(id).toString();
		Image img = getCursorImage(name);
		if(img != null)
		{
			// The cursor's hotspot is the image's top-left pixel.
			rtn = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), name);
		}
		return rtn;
	}

	private Image getCursorImage(String name) 
	{
		Image img = null;
		// The path comes from the bundle's "getCursor" entry, formatted with the frame name as its
		// argument.
		String path = mImgBundle.getString("getCursor",
				new Object[]{name});
		img = ResourceLoader.getResourceAsImage(path);
		return img;
	}

}
