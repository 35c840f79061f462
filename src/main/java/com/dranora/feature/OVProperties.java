/*
 * Replaces the inherited hash table with two parallel lists so that keys come back in insertion
 * order. get, put and keys work on the lists, and getProperty drops everything from "//" onward.
 */
package com.dranora.feature;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class OVProperties extends Properties 
{
  /**
   * mKeys[i] pairs with mValues[i]; lookups scan the list linearly using equals.
   */
  private ArrayList mKeys = new ArrayList();
  private ArrayList mValues = new ArrayList();

  public String getProperty(String key)
  {
    String value = (String) get(key);

    if(value != null)
    {
      // Any "//" cuts the value, even inside text: "a // b" gives "a".
      int comment = value.indexOf("//");

      if(comment >= 0)
        value = value.substring(0, comment).trim();
    }

    return (value);
  }

  public Object setProperty(String key, String value)
  {
    return(put(key,value));
  }

  public synchronized Object put(Object key, Object value)
  {
    Object retVal = get(key);
  
    if(retVal == null)
    {
      mKeys.add(key);
      mValues.add(value);
    }
    else
    {
      // Replacing a value keeps the key at its original position.
      int position = mKeys.indexOf(key);

      mValues.remove(position);
      mValues.add(position,value);
    }

    return (retVal);
  }

  public Object get(Object key)
  {
    Object value = null;

    int position = mKeys.indexOf(key);

    if(position >= 0)
      value = mValues.get(position);

    return (value);
  }

  public Enumeration keys()
  {
        return(new Enumerator(mKeys));
  }

  static class Enumerator implements Enumeration
  {
    private Iterator mItr;
    Enumerator(ArrayList list)
    {
      mItr = list.iterator();
    }

    public boolean hasMoreElements()
    {
      return(mItr.hasNext());
    }

    public Object nextElement()
    {
      return(mItr.next());
    }
  }
}
