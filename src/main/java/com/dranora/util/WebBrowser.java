package com.dranora.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

/**
 * This module defines class for performing web browser functions.
 *
 */
public class WebBrowser {

  // HTML fragments (for better readablility)
  private static final String XP2_HEADER =
    "<!-- saved from url=(0013)about:internet -->";
  private static final String HEADER =
    "<html><head><title>...</title>" +
    "<SCRIPT LANGUAGE=\"JavaScript\">";
  private static final String REDIRECT = "document.URL = ";
  private static final String FOOTER = "</script></head><BODY></body></html>";


  /**
   * This function will redirect the default web browser to point to the
   * specified URL.
   *
   * @param redirectURL 
   * @exception Exception 
   */
  public static void openURL (String redirectURL) throws Exception {
    // The file is deleted first because it is opened in append mode below, and it must hold only
    // one page.
    File temporaryFile = new File(System.getProperty("java.io.tmpdir"),"redirect.html");
    // make sure there isn't one there
    temporaryFile.delete();
    // Create URL object to check string
    if ((!redirectURL.startsWith("http://")) &&
        (!redirectURL.startsWith("https://")))
      redirectURL = "http://"+redirectURL;
    else if (redirectURL.equals("http://") || redirectURL.equals("https://"))
      throw new IOException();
    URL url = new URL(redirectURL);
    // Now add in the escape codes for the JavaScript string literal
    // relies on previous verification of redirectURL.
    String untranslated = url.toString();
    // The URL is placed inside a double-quoted JavaScript literal, so backslash and quote are
    // escaped, e.g. a\b becomes a\\b.
    StringBuffer translatedSB = new StringBuffer();
    for (int i=0;i<untranslated.length();i++) {
      String character = untranslated.substring(i,i+1);
      if (character.equals("\\")) character = "\\\\";
      else if (character.equals("\"")) character = "\\\"";
      translatedSB.append(character);
    }

    // Create an HTML file to force the web browser to reload
    FileOutputStream fileStream =
        new FileOutputStream(temporaryFile.toString(), true);
    PrintStream pWriter = new PrintStream(fileStream, true);
    try {
      // Create the redirecting HTML page.
      pWriter.println(XP2_HEADER);
      pWriter.println(HEADER);
      pWriter.println(REDIRECT + '\"' + translatedSB.toString() + "\";");
      pWriter.println(FOOTER);
    }
    finally {
      pWriter.close();
      try {fileStream.close();} catch (IOException e) {}
    }

    // Execute the file to ship it to the default web browser
    FileManagement.exec(temporaryFile.toString(), false);
    // The file is kept until exit because the browser may still be reading it after exec returns.
    temporaryFile.deleteOnExit();
  }
}
