/*
 * Holds a book's display name and a file: URL to its file under the working directory, both set by
 * the constructor; a malformed URL is logged and the URL left null.
 */
package com.dranora.ortho.env;

import java.net.MalformedURLException;
import java.net.URL;

public class BookInfo {
	public String bookName;
	public URL bookURL;
	public String fileName = "";
	private int oldlength;
	private int newlength = 0;
	private int newpart = 0;
	private String prefix = "file:" + System.getProperty("user.dir") + System.getProperty("file.separator");

	public BookInfo(String book, String filename) {
		bookName=book;
			// Each '+' becomes '?' and each '^' becomes an apostrophe before toString returns the
			// name.
			bookName=bookName.replace('+','?');
			bookName=bookName.replace('^',"'".charAt(0));
		try {
			oldlength = filename.length();
			// Each pass moves one segment and a '/' from filename to fileName, keeping their joint
			// length at oldlength: with '\' as separator, "docs\a.pdf" gives "docs/", then
			// "docs/a.pdf", and the loop ends.
			while (fileName.length() != oldlength) {
				newlength = filename.length();
				newpart = filename.indexOf(System.getProperty("file.separator"));
				if (newpart > 0) {
					 fileName = fileName + filename.substring(0, newpart) + "/";
					 filename = filename.substring(newpart + 1, newlength);
				} else {
					fileName = fileName + filename;
				}
			}
			bookURL = new URL(prefix + fileName);
		} catch (MalformedURLException exc) {
			Log.reportException("Attempted to create a BookInfo with a bad URL: " + filename, exc);
			bookURL = null;
		}
	}

	public String toString() {
		return bookName;
	}
}
