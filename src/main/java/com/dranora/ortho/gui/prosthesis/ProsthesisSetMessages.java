/*
 * Groups an ordered list of label/value messages under a string ID, with a comparator that orders
 * such groups by ID. Messages are appended in call order and handed out as the live Vector.
 */
package com.dranora.ortho.gui.prosthesis;

import java.util.Comparator;
import java.util.Vector;

/**
 * Holds a list of label/value messages identified by an ID.
 */
public class ProsthesisSetMessages
    {
    /**
     * One shared static instance, so messages added to it are seen by every holder of BLANK.
     */
    public static final ProsthesisSetMessages BLANK = new ProsthesisSetMessages("BLANK");
    
    private Vector mMessages = new Vector();
    private String mID;
    
    public ProsthesisSetMessages(String id)
        {
        mID = id;
        }
    
    public String getID()
        {
        return mID;
        }
    
    public void addMessage(String label, String value)
        {
        mMessages.add(new MessageData(label, value));
        }

    /**
     * A label-only message gets an empty value, never null.
     */
    public void addMessage(String label)
        {
        mMessages.add(new MessageData(label));
        }

    public void clearMessages()
        {
        mMessages.clear();
        }
    
    /**
     * Returns the internal Vector itself, so callers' changes alter this object's messages.
     */
    public Vector getMessages()
        {
        return mMessages;
        }
    
    public static class MessageData 
        {
        private String mLabel;
        private String mValue;
        
        public MessageData(String label)
            {
            mLabel = label;
            mValue = "";
            }

        public MessageData(String label, String value)
            {
            mLabel = label;
            mValue = value;
            }
        
        public String getLabel()
            {
            return mLabel;
            }
        
        public String getValue()
            {
            return mValue;
            }
        }
    
    /**
     * Orders by ID string when both objects are ProsthesisSetMessages, e.g. "A" before "B"; if
     * either is not, both toString results are compared instead.
     */
    public static class PanelComparator implements Comparator
        {
        public int compare(Object o1, Object o2)
            {
            ProsthesisSetMessages item1 = null;
            ProsthesisSetMessages item2 = null;

            if (o1 instanceof ProsthesisSetMessages)
                {
                item1 = (ProsthesisSetMessages) o1;
                }
            if (o2 instanceof ProsthesisSetMessages)
                {
                item2 = (ProsthesisSetMessages) o2;
                }

            if ( ( item1 != null) && (item2 != null))
                {
                return item1.getID().compareTo(item2.getID());
                }
            else
                {
                //mixing ProsthesisSetMessages instances with other instances
                return o1.toString().compareTo(o2.toString());
                }
            }
        }

    
    }
