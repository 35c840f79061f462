/*
 * Parses a sequence value into items, each holding its own data elements, and either keeps them or
 * only consumes their bytes. Sequence and Item each handle two layouts. With an undefined length,
 * reading runs until a delimiter tag. With a given length, the bytes are first copied into a
 * bounded stream so reading stops at its end. Both read from the caller's stream and must leave it
 * positioned just past the value. readData keeps the result for interpretedData, while skipData
 * builds it and throws it away.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.examstorage.dicom.ov.DranoRaDataElement;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SQValue extends UNValue {
  /**
   * Length meaning the end is marked by a delimiter tag rather than by a byte count.
   */
  public static final long UNDEFINED_LENGTH = -1L;

  /**
   * Group number shared by the item, item-end and sequence-end tags below; a header counts as a
   * delimiter only when both its group and element numbers match.
   */
  public static final int SEQUENCE_GROUP = 0xfffe;
  public static final int SEQUENCE_ITEM = 0xe000;
  public static final int SEQUENCE_ITEM_END = 0xe00d;
  public static final int SEQUENCE_END = 0xe0dd;

  private Sequence mSequence;

  public String getID() {
    return "SQ";
  }

  @Override
  public void skipData(DataInputStream in, long lengthBytes, boolean explicitVR) throws IOException {
    // A zero length is an empty sequence, so no bytes are read.
    if (lengthBytes != 0)
      new Sequence(in, lengthBytes, explicitVR, true);
  }

  public void readData(DataInputStream in, long lengthBytes, boolean explicitVR) throws IOException {
    // A zero length leaves mSequence null.
    if (lengthBytes != 0)
      mSequence = new Sequence(in, lengthBytes, explicitVR, false);
  }

  @Override
  public Object[] interpretedData(byte[] data) {
    // Ignores data and returns the parsed sequence as a one-element array, holding null if nothing
    // was read.
    Object[] out = {mSequence};
    return out;
  }

  /** The next length bytes of in as a stream of their own, so reading stops at the value's end. */
  private static DataInputStream valueStream(DataInputStream in, long length) throws IOException {
    // readFully throws EOFException if fewer than length bytes remain in the stream.
    byte[] bytes = new byte[(int) length];
    in.readFully(bytes);
    return new DataInputStream(new ByteArrayInputStream(bytes));
  }

  public static class Sequence {
    private Item[] mItems;

    public Sequence(DataInputStream in, long lengthBytes, boolean explicitVR, boolean skip) throws IOException {
      // In skip mode mItems stays null, so every getter below throws and toString reports it as
      // skipped.
      if(skip) {
        mItems = null;
        if (lengthBytes == UNDEFINED_LENGTH) {
          while(true) {
            // Item headers are read with explicitVR false, whatever the dataset uses; the
            // sequence-end delimiter is consumed and ends the loop.
            DranoRaDataElement itemElement = new DranoRaDataElement(in,false);
            if(itemElement.groupNumber() == SEQUENCE_GROUP && itemElement.elementNumber() == SEQUENCE_END)
              return;

            // Sequential reads, one element for each iteration.
            new Item(in, itemElement.elementLength(), explicitVR, skip);
          }
        }
        else {
          // Sequential reads, one element for each iteration.
          DataInputStream seqIn = valueStream(in, lengthBytes);
          // available() on the byte-array stream is the count of bytes left, so the loop ends
          // exactly at the value's end and needs no delimiter.
          while(seqIn.available() > 0) {
            DranoRaDataElement itemElement = new DranoRaDataElement(seqIn,false);
            new Item(seqIn, itemElement.elementLength(), explicitVR, skip);
          }
        }
      }
      else {
        if (lengthBytes == UNDEFINED_LENGTH) {
          ArrayList __items = new ArrayList();
          while(true) {
            DranoRaDataElement itemElement = new DranoRaDataElement(in,false);
            if(itemElement.groupNumber() == SEQUENCE_GROUP && itemElement.elementNumber() == SEQUENCE_END) {
              // Copy the arraylist into an array.
              mItems = new Item[__items.size()];
              __items.toArray(mItems);
              __items = null;

              return;
            }

            // Sequential reads, one element for each iteration.
            __items.add(new Item(in, itemElement.elementLength(), explicitVR, skip));
          }
        }
        else {
          ArrayList __items = new ArrayList();
          DataInputStream seqIn = valueStream(in, lengthBytes);
          while(seqIn.available() > 0) {
            DranoRaDataElement itemElement = new DranoRaDataElement(seqIn,false);
            __items.add(new Item(seqIn, itemElement.elementLength(), explicitVR, skip));
          }
          mItems = new Item[__items.size()];
          __items.toArray(mItems);
          __items = null;
        }
      }
    }

    public Item[] getItems() {
      if(mItems == null)
        throw new IllegalStateException("Attempt to get data from a skipped sequence.");

      return mItems;
    }

    public long size() {
      if(mItems == null)
        throw new IllegalStateException("Attempt to get data from a skipped sequence.");

      return mItems.length;
    }

    /**
     * dicomIndex is 1-based: with 3 items, 1 gives mItems[0] and 3 gives mItems[2], while 0 or 4
     * throws.
     */
    public Item getItem(int dicomIndex) {
      if(mItems == null)
        throw new IllegalStateException("Attempt to get data from a skipped sequence.");

      if(dicomIndex <= 0 || dicomIndex > size())
        throw new IllegalArgumentException(new StringBuffer()
                .append("dicomIndex must be between 1 and N inclusive. N=")
                .append(size()).append(", dicomIndex=").append(dicomIndex)
                .toString());

      return mItems[dicomIndex - 1];
    }

    public String toString() {
      if(mItems == null)
        return "<Sequence: skipped";
      else
        return new StringBuffer().append("<Sequence: ").append(size()).append(" items>").toString();
    }
  } // Sequence



  public static class Item {
    private DranoRaDataElement[] mElements;

    /**
     * Element headers use the dataset's explicitVR; in the undefined-length case the item-end
     * delimiter is consumed but not kept.
     */
    public Item(DataInputStream in, long lengthBytes, boolean explicitVR, boolean skip) throws IOException {
      DranoRaDataElement curr = null;

      if(skip) {
        if (lengthBytes == UNDEFINED_LENGTH) {
          while(true) {
            curr = new DranoRaDataElement(in, explicitVR);

            if(curr.groupNumber() == SEQUENCE_GROUP && curr.elementNumber() == SEQUENCE_ITEM_END)
              return;

            // The element's value must be consumed here so that the next header read starts at the
            // following element.
            curr.skipField(in, explicitVR);
          }
        }
        else {
          DataInputStream itemIn = valueStream(in, lengthBytes);
          while(itemIn.available() > 0) {
            curr = new DranoRaDataElement(itemIn, explicitVR);
            curr.skipField(itemIn, explicitVR);
          }
        }
      }
      else {
        if (lengthBytes == UNDEFINED_LENGTH) {
          ArrayList __elements = new ArrayList();
          while(true) {
            curr = new DranoRaDataElement(in, explicitVR);

            if(curr.groupNumber() == SEQUENCE_GROUP && curr.elementNumber() == SEQUENCE_ITEM_END) {
              mElements = new DranoRaDataElement[__elements.size()];
              __elements.toArray(mElements);
              __elements = null;

              return;
            }

            curr.readField(in);
            __elements.add(curr);
          }
        }
        else {
          ArrayList __elements = new ArrayList();

          DataInputStream itemIn = valueStream(in, lengthBytes);
          while(itemIn.available() > 0) {
            curr = new DranoRaDataElement(itemIn, explicitVR);
            curr.readField(itemIn);
            __elements.add(curr);
          }
          mElements = new DranoRaDataElement[__elements.size()];
          __elements.toArray(mElements);
          __elements = null;
        }
      }
    }

    public DranoRaDataElement[] getElements() {
      return mElements;
    }

    public long size() {
      return mElements.length;
    }

    public String toString() {
      return new StringBuffer().append("<Item: ").append(size()).append(" elements>").toString();
    }
  }
}
