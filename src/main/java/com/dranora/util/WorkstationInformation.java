/*
 * Collects identifying details of the local machine: host name and IP address are looked up afresh
 * on every call through InetAddress, while the disk serial number, MAC list and ipconfig text are
 * gathered once by a lazily created singleton. On Windows the private constructor runs "dir" and
 * "ipconfig /all" through cmd, reads their whole stdout as text and scans each line for a
 * serial-shaped or MAC-shaped token. The static getters and contains checks for those three values
 * go through getWorkstationInformation, so the first such call pays for running the commands.
 * refresh replaces the singleton to rescan.
 */
package com.dranora.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkstationInformation {

  /**
   * Empty until a Windows scan finds a matching line; if several lines match, the last one wins.
   */
  private String mDiskSerialNumber = "";
  private MACAddresses mMACAddress = new MACAddresses();
  private String mDisk;
  private String mIPConfig;

  /**
   * Holds MAC strings in the order they were parsed from the ipconfig output; add does no
   * duplicate check, so repeated addresses stay in the list.
   */
  public static class MACAddresses
  {
    Vector mMACList = new Vector();

    public void add(String macAddress)
    {
      mMACList.add(macAddress);
    }

    public boolean contains(String text)
    {
      // Exact, case-sensitive match through Vector.contains, unlike the other contains checks of
      // the outer class, which ignore case.
      return mMACList.contains(text);
    }

    public String getMACAddress()
    {
      String mac = "";

      // An empty list yields "" rather than null.
      if (mMACList.size() > 0)
        mac = (String)mMACList.get(0);

      return mac;
    }

    public Iterator iterator()
    {
      return mMACList.iterator();
    }

    public String toString()
    {//includes all MAC addresses separated by a ","
      StringBuffer elementsSB = new StringBuffer();

      for (int i = 0;
           i < mMACList.size();
           i++)
      {
        // The separator goes only between entries, so ["A","B"] gives "A, B" and an empty list
        // gives "".
        if (elementsSB.length() > 0)
          elementsSB.append(", ");

        elementsSB.append((String)mMACList.get(i));
      }

      return elementsSB.toString();
    }
  }

  /**
   * Built on first access by getWorkstationInformation and replaced by refresh.
   */
  private static WorkstationInformation mWorkstationInformation = null;

  private WorkstationInformation()
  {
    // The path handed to "dir" for the serial lookup comes from the system property home.dir.
    this(System.getProperty("home.dir"));
  }

  private WorkstationInformation(String disk)
  {
    mDisk = disk;

    String os = System.getProperty("os.name");

    // Serial number, MAC list and ipconfig output are filled only on Windows; elsewhere the serial
    // stays "", the MAC list empty and getIPConfig returns "".
    if (os.startsWith("Windows"))
    {//work station is running windows
      getWindowsDiskSerialNumber();

      getWindowsMACAddresses();
    }
    else
    {
      mIPConfig = "";
    }
  }

  public static final void main(String[] args)
  {
    try {
          System.out.println("Network infos");
          System.out.println("  Operating System:\t" + System.getProperty("os.name"));
          System.out.println("  Hostname:\t\t" + getHostname());
          System.out.println("  IP/Localhost:\t\t" + getIPAddress());
          System.out.println("  Serial Number:\t" + getDiskSerialNumber());
          System.out.println("  MAC Address:\t\t" + getMACAddresses());
        }
        catch (Throwable t) {
          t.printStackTrace();
    }


  }


  private static WorkstationInformation getWorkstationInformation()
  {
    // The first caller builds the singleton, which on Windows runs both shell commands before
    // returning.
    if (mWorkstationInformation == null)
      mWorkstationInformation = new WorkstationInformation();

    return mWorkstationInformation;
  }

  public static void refresh()
  {//rebuild all information.
    // Rebuilds eagerly, so the commands run now rather than on the next getter call.
    mWorkstationInformation = new WorkstationInformation();
  }

  public static String getHostname()
  {
    String hostname = "";

    try {
      // If the local host cannot be resolved, the exception is swallowed and "" is returned.
      InetAddress addr = InetAddress.getLocalHost();

      // Get hostname
      hostname = addr.getHostName();
    }
    catch (UnknownHostException e)
    {}

    return hostname;
  }

  public static String getIPAddress()
  {
    String ipaddress = "";

    try {
      ipaddress = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {}

    return ipaddress;
  }

  public static String getDiskSerialNumber()
  {
    return getWorkstationInformation().mDiskSerialNumber;
  }

  public static Iterator getMACAddressesIterator()
  {
    return getWorkstationInformation().mMACAddress.iterator();
  }

  public static String getMACAddress()
  {//returns the first MAC address in getMACAddresses().
    return getWorkstationInformation().mMACAddress.getMACAddress();
  }

  public static String getMACAddresses()
  {//Returns all MAC addresses in a String separated by a comma (,)
    return getWorkstationInformation().mMACAddress.toString();
  }

  //Returns whether or not the target word is contained in the field,
  //ignoring case.
  public static boolean containsHostname(String text)
  {
    return (getHostname().equalsIgnoreCase(text));
  }

  public static boolean containsIPAddress(String text)
  {
    return (getIPAddress().equalsIgnoreCase(text));
  }

  public static boolean containsDiskSerialNumber(String text)
  {
    return (getDiskSerialNumber().equalsIgnoreCase(text));
  }

  public static boolean containsMACAddress(String text)
  {
    // Delegates to MACAddresses.contains, so this check is case-sensitive.
    return (getWorkstationInformation().mMACAddress.contains(text));
  }

  public static String getIPConfig()
  {//Returns the output of the ipconfig /all command
    return getWorkstationInformation().mIPConfig;
  }


  /**
   * Get windows disk serial number.
   */
  private void getWindowsDiskSerialNumber()
  {
    // Scans dir output for a line ending in a 9-character token with a dash at index 4, such as
    // "Volume Serial Number is 1A2B-3C4D" giving "1A2B-3C4D".
    try {
      StringTokenizer tokenizer = new StringTokenizer(windowsRunCommand(
        "dir " + mDisk), "\n");
      String line, diskSerialLine;

      while (tokenizer.hasMoreTokens())
      {
        line = tokenizer.nextToken().trim();

        if (line.length() >= 9)
        {
          // Takes only the last 9 characters of the trimmed line.
          diskSerialLine = line.substring(line.length() - 9);

          if ( (diskSerialLine.length() == 9)
              &&
              (diskSerialLine.substring(4, 5).equals("-")))
          {
            mDiskSerialNumber = diskSerialLine;
          }
        }
      }
    }
    catch (IOException ex)
    {
    }
  }

  /**
   * Get windows MAC addresses.
   */
  private void getWindowsMACAddresses()
  {
    try {
      // The raw command text is kept for getIPConfig before it is parsed.
      mIPConfig = windowsRunCommand("ipconfig /all");

      StringTokenizer token = new StringTokenizer(mIPConfig, "\n");

      String line;
      int macAddressPosition;
      String macAddressCandidate;

      while (token.hasMoreTokens())
      {
        line = token.nextToken().trim();

        // Uses the text after the first colon, e.g. "Physical Address. . . : 00-1A-2B-3C-4D-5E"
        // yields a 17-character candidate with dashes at indexes 2, 5, 8, 11 and 14.
        macAddressPosition = line.indexOf(":");

        if (macAddressPosition > 0)
        {
          macAddressCandidate = line.substring(macAddressPosition +
                                               1).trim();//string after ":"

          if ( (macAddressCandidate.length() == 17)
              &&
              (macAddressCandidate.substring(2, 3).equals("-"))
              &&
              (macAddressCandidate.substring(5, 6).equals("-"))
              &&
              (macAddressCandidate.substring(8, 9).equals("-"))
              &&
              (macAddressCandidate.substring(11, 12).equals("-"))
              &&
              (macAddressCandidate.substring(14, 15).equals("-"))
              )
          {
            // Added in output order, so the first physical adapter listed becomes getMACAddress().
            mMACAddress.add(macAddressCandidate);
          }
        }
      }
    }
    catch (IOException ex)
    {
    }
  }

  /**
   * Run windows shell command.
   *
   * @param command command to run.
   * @return String result of running the command.
   * @throws IOException IOException
   */
  private String windowsRunCommand(String command) throws IOException
  {

    // Run command
    Process p = Runtime.getRuntime().exec("cmd /C " + command);

    // read stdout
    InputStream stdoutStream = null;

    // Each byte read is appended as one char, so the output is treated as single-byte text; only
    // stdout is read.
    StringBuffer buffer = new StringBuffer();

    try {
      stdoutStream = new BufferedInputStream(p.getInputStream());

      int c;

      // Blocks until the process closes its stdout.
      while ( (c = stdoutStream.read()) != -1)
      {
        buffer.append( (char) c);
      }
    }
    finally {
      if (stdoutStream != null)
      {
        try {
          stdoutStream.close();
        }
        catch (Exception e)
        {
        }
      }
    }

    String outputText = buffer.toString();

    return outputText;
  }

}
