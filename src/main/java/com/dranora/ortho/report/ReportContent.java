package com.dranora.ortho.report;

import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Builds a report as a sequence of headings, labelled data lines and paragraphs, then writes it
 * out in finish.
 */
public interface ReportContent {
  /**
   * Margins, leading and gutter are in pixels of the rendered report page.
   */
  int LEFT_MARGIN=50;
  int RIGHT_MARGIN=50;
  int TOP_MARGIN=20;
  int BOTTOM_MARGIN=50;
  int LEADING=20; // Line spacing.
  int GUTTER=20; // Gap between paragraphs
  /**
   * Style tags passed as styleTag; implementations may ignore them.
   */
  int BODY_TEXT=0;
  int MAIN_HEAD=1;
  int HEADER_1=2;
  int HEADER_2=3;
  int HEADER_3=4;
  int HEADER_4=5;
  int HEADER_1a=6;
  /** Add a heading, undecorated paragraph.*/
  void appendHeading(String content,int styleTag);
  /** Append plain text, label + content.*/
  void appendDataLine(String label,String content);
  /** Append plain text, label + content.*/
  void appendDataLine(String label,String content,int styleTag);
  /** Append plain text, label + content.*/
  void appendDataLine(String label,String[] content);
  /** Append plain text, label + content.*/
  void appendDataLine(String label,String[] content,int styleTag);
  /** Add a paragraph of text.*/
  void appendParagraph(String content);
  /** Add a paragraph of text.*/
  void appendParagraph(String[] content);
  /** Finished create a report.*/
  void finish();
  /** Finished create a report.*/
  void finish(RemoteResource report);
  /** Add a screenshot to the image.*/
  void addScreenshot(JComponent screenShot);
  /** Return a vector of screenshots. */
  Vector getScreenshots();
  /** Display screen shots. */
  void paintComponent(Graphics g);
}
