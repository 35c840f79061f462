package com.dranora.templatedb;

/**
*	Generic representation of a line in a manufacturer's component set.
*/
public class MfrTemplateLibRecord extends TemplateLibRecord {
	static final long serialVersionUID = 4848595637770403652L;

	/**
	*	Public empty default constructor for deserialisation.
	*/
	public MfrTemplateLibRecord() {
	}

	/**
	*	Copy constructor.
	*/
	public MfrTemplateLibRecord(MfrTemplateLibRecord src) {
		// All copying is done by TemplateLibRecord; this class declares no fields of its own.
		super(src);
	}

}
