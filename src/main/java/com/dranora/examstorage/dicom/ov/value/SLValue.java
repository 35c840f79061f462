/*
 * Represents the 'SL' value representation as 4-byte words decoded by the inherited int
 * interpretation, with a test helper that packs a decimal string into those 4 bytes.
 */
package com.dranora.examstorage.dicom.ov.value;

public class SLValue extends BinaryValue {

  private static final int FRAME_SIZE = 4;

  @Override
  public String getID() {
    return "SL";
  }

  @Override
  public Object[] interpretedData(byte[] data) {
    return interpretToInts(data);
  }

  @Override
  final protected int getWordBytes() {
    return FRAME_SIZE;
  }

  @Override
  protected byte[] prepareTestData(String data) {
    long num = Long.parseLong(data);
    byte[] testData = new byte[FRAME_SIZE];
    for (int i = 0; i < FRAME_SIZE; i++) {
      // Fills the array from the end backward and drops any higher bits, so 12345 gives the bytes
      // 00 00 30 39.
      testData[FRAME_SIZE - 1 - i] = (byte)(num & 255L);
      num >>= 8;
    }
    return testData;
  }

  @Override
  protected Object getTestData() {
    return "12345";
  }
}
