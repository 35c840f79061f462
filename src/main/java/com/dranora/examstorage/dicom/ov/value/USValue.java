package com.dranora.examstorage.dicom.ov.value;

/**
 * Value representation US.<br>
 * <br>
 * 2 bytes represent an unsigned short, which must be positive.
 */
public class USValue extends BinaryValue {

	private static final int FRAME_SIZE = 2;


	/**
	 * Returns "US"
	 */
	public String getID() {
		return "US";
	}


	/**
	 * Returns the data interpreted as unsigned words.
	 */
	public Object[] interpretedData(byte[] data) {
		return interpretToWords(data);
	}


	protected int getWordBytes() {
		return FRAME_SIZE;
	}


	protected byte[] prepareTestData(String data) {

		long num = Long.parseLong(data);
		byte[] testData = new byte[FRAME_SIZE];

		for (int i = 0; i < FRAME_SIZE; i++) {

			// Two bytes big-endian: 12345 becomes 30 39. Anything above 65535 loses its upper
			// bits.
			testData[FRAME_SIZE - 1 - i] = (byte) (num & 255L);
			num >>= 8;
		}

		return testData;
	}


	protected Object getTestData() {
		return "12345";
	}
}
