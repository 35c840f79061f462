package com.dranora.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Small DOM helpers.
 */
public class XmlHelper {

    /**
     * Appends &lt;tag&gt;value&lt;/tag&gt; to parent; a null value gives an empty element.
     */
    public static void addDataToDoc(Document doc, Element parent, String tag, String value) {
        Element element = doc.createElement(tag);
        if (value != null) {
            element.appendChild(doc.createTextNode(value));
        }
        parent.appendChild(element);
    }
}
