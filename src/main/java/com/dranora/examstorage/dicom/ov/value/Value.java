package com.dranora.examstorage.dicom.ov.value;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Base of all value representations. readData fills mData, and subclasses turn it into objects
 * through interpretedData.
 */
public abstract class Value {
	protected byte[] mData;
	private TestGUI mTestGui;


	//
	// METHODS
	//
	public boolean hasBigLength() {
		return mBig;
	}


	/**
	 * Returns the identifier of this value representation.
	 */
	public abstract String getID();


	/**
	 * Returns a Data object which interprets this value.
	 */
	public abstract Object[] interpretedData(byte[] data);


	/**
	 * Returns a Data object which interprets this value.
	 */
	public final Object[] getInterpretedData() {
		// Throws IllegalStateException until readData has run.
		return interpretedData(getRawData());
	}


	/**
	 * Returns this value's data uninterpreted as a <b>byte[] <b>
	 */
	public byte[] getRawData() {

		if (mData == null)
			throw new IllegalStateException("Value.getRawData() data has not been read. ");

		return mData;
	}


	public void skipData(DataInputStream in, long length, boolean explicitVR) throws IOException {
		if (length > 0) {
			// skip may move fewer bytes than asked, so the remainder is skipped again. A length of
			// zero or less does nothing.
			long skipped = in.skip(length);
			if (skipped != length)
				skipData(in, length - skipped, explicitVR);
		}
	}


	/**
	 * Reads length bytes of this value into the <b>data
	 * </b> byte array.
	 */
	public void readData(DataInputStream in, long length) throws IOException {

		// The length must fit in an int. readFully throws EOFException if the stream ends first.
		mData = new byte[(int) length];
		in.readFully(mData);
	}


	/**
	 * <p>
	 * makeTest.
	 * </p>
	 *
	 * @return a {@link com.dranora.examstorage.dicom.ov.value.Value.TestGUI} object.
	 */
	public TestGUI makeTest() {
		mTestGui = new TestGUI(this);
		return mTestGui;
	}


	//
	// INTERNAL
	//

	/**
	 * {@link Object} instances are rendered to {@link String}s using the particular VR.
	 * 
	 */
	protected String renderContent(Object instance) {
		return instance.toString();
	}


	protected Object getTestData() {
		return null;
	}


	protected void setBigLength(boolean big) {
		mBig = big;
	}


	protected class TestGUI extends JPanel {
		// Fields
		private JTextField mEditField;
		private JTextPane mResultField;
		private Value mValue;
		private String mLabel;


		// Construction
		public TestGUI(Value valRep) {

			mValue = valRep;
			// Layout
			setLayout(new BorderLayout());
			// Value Rep Label
			add(new JLabel(valRep.getID()), "West");

			JPanel textArea = new JPanel();
			textArea.setLayout(new BorderLayout());

			// Text area
			mEditField = new JTextField();

			// initial Value
			Object initialValue = getTestData();
			if (initialValue != null)
				mEditField.setText(initialValue.toString());

			textArea.add(mEditField, "Center");

			// Result area
			mResultField = new JTextPane();
			textArea.add(mResultField, "East");

			add(textArea, "Center");

			// Button
			JButton test = new JButton("run");
			test.addActionListener(new ActionListener() {

				/**
				 * {@inheritDoc}
				 *
				 * <p>
				 * Invoked when the input action occurs. Gets the text from the edit field, runs the test method in the
				 * Value then writes the string out to the result field.
				 */
				public void actionPerformed(ActionEvent evt) {

					String entry = mEditField.getText();
					String result = reportTest(mValue, entry);
					mResultField.setText(result);
				}
			});

			add(test, "East");
		}
	}


	protected String reportTest(Value value, String data) {

		// Input goes through prepareTestData, so binary types see encoded bytes and string types
		// see the raw text bytes.
		Object[] results = value.interpretedData(prepareTestData(data));
		if (results == null)
			return "Test returned null";

		StringBuffer buff = new StringBuffer();

		int multiplicity = results.length;
		// Results are joined by newlines with none after the last, and an empty array gives "".
		for (int i = 0; i < multiplicity - 1; i++) {
			buff.append(renderContent(results[i]));
			buff.append('\n');
		}

		if (multiplicity > 0)
			buff.append(renderContent(results[multiplicity - 1]));
		return buff.toString();
	}


	protected byte[] prepareTestData(String data) {
		// Uses the platform default charset.
		return data.getBytes();
	}

	/**
	 * Boolean flag indicating the length.
	 */
	private boolean mBig;
}
