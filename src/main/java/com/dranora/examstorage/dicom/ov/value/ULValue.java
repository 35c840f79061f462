package com.dranora.examstorage.dicom.ov.value;

/**
 * Value representation UL.<br>
 * <br>
 * 4 bytes represent an unsigned long. 
 */
public class ULValue extends BinaryValue {

	private static final int FRAME_SIZE = 4;


	/**
	 * Returns "UL"
	 */
	public String getID() {
		return "UL";
	}


	/**
	 * Returns the data interpreted as longs.
	 */
	public Object[] interpretedData(byte[] data) {
		return interpretToLongs(data);
	}


	final protected int getWordBytes() {
		return FRAME_SIZE;
	}


	protected byte[] prepareTestData(String data) {

		long num = Long.parseLong(data);
		byte[] testData = new byte[FRAME_SIZE];

		for (int i = 0; i < FRAME_SIZE; i++) {

			// Four bytes big-endian: 12345 becomes 00 00 30 39. Values above 4294967295 lose their
			// upper bits.
			testData[FRAME_SIZE - 1 - i] = (byte) (num & 255L);
			num >>= 8;
		}

		return testData;
	}


	protected Object getTestData() {
		return "12345";
	}
}
