/*
 * Custom-field XML reader that hands the notes_1_0.dtd name and the given remote resource to
 * XMLReader.
 */
package com.dranora.gui.customfields;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.XMLReader;

public class CustomFieldsXMLReader extends XMLReader {
    public static final String NOTES_DTD = "notes_1_0.dtd";

    public CustomFieldsXMLReader(RemoteResource path) {
        super(NOTES_DTD, path);
    }
}
