/*
 * Represents the 'SS' value representation as 2-byte words decoded as signed shorts, with a test
 * helper that packs a decimal string into 2 bytes.
 */
package com.dranora.examstorage.dicom.ov.value;

/**
 * Value representation 'SS'
 */
public class SSValue extends BinaryValue {

	private static final int FRAME_SIZE = 2;


	/**
	 * Returns "SS"
	 */
	public String getID() {
		return "SS";
	}


	/**
	 * Returns the data interpreted as signed shorts.
	 */
	public Object[] interpretedData(byte[] data) {
		return interpretToShorts(data);
	}


	final protected int getWordBytes() {
		return FRAME_SIZE;
	}


	protected byte[] prepareTestData(String data) {

		long num = Long.parseLong(data);
		byte[] testData = new byte[FRAME_SIZE];

		for (int i = 0; i < FRAME_SIZE; i++) {

			// Fills the array from the end backward and drops any higher bits, so 12345 gives the
			// bytes 30 39.
			testData[FRAME_SIZE - 1 - i] = (byte) (num & 255L);
			num >>= 8;
		}

		return testData;
	}


	protected Object getTestData() {
		return "12345";
	}
}
