/*
 * Parses an XML document with the Xerces DOM parser and validates it against the patient.xsd
 * schema resource found beside this class, with external entities switched off. Each parse call
 * builds a fresh parser in mParser, where the resulting document stays for the caller to read. Any
 * error, fatal error or warning stops the parse by being thrown out of parse.
 */
package com.dranora.ortho.series;

import java.io.IOException;
import java.net.URL;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

class MyDOMParser {

    /**
     * Holds the parser from the latest parse call; it is null until the first call.
     */
    DOMParser mParser;

    void parse(InputSource is) throws SAXNotSupportedException, SAXNotRecognizedException, IOException, SAXException {

        mParser = new DOMParser();
        // Looked up relative to this class's package; a missing schema throws NullPointerException
        // before any parsing.
        URL schema = getClass().getResource("patient.xsd");
        if (schema == null) {

            throw new NullPointerException("Could not find the test schema file 'patient.xsd'");

        }
        String urlString = schema.toExternalForm();

        try {
            // Sets the schema used for elements that have no namespace.
            mParser.setProperty( "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", urlString);
            // Turns on validation, including schema validation on the next line.
            mParser.setFeature("http://xml.org/sax/features/validation",true);
            mParser.setFeature("http://apache.org/xml/features/validation/schema",true);
            //Don't resolve external entities in the parsed document
            mParser.setFeature("http://xml.org/sax/features/external-general-entities",false);
            mParser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            mParser.setErrorHandler(new DOMErrorHandler());
            mParser.parse(is);
        }
        catch (SAXNotSupportedException ex) {
            // Each catch rethrows the same exception with its stack trace refilled at this point.
            throw (SAXNotSupportedException)ex.fillInStackTrace();
        }
        catch (SAXNotRecognizedException ex) {
            throw (SAXNotRecognizedException)ex.fillInStackTrace();
        }
        catch (IOException ex) {
            throw (IOException)ex.fillInStackTrace();
        }
        catch (SAXException ex) {
            throw (SAXException)ex.fillInStackTrace();
        }
    }

    /**
     * Turns every report into an exception, so even a warning ends the parse.
     */
    private static class DOMErrorHandler implements ErrorHandler {

        public void error(SAXParseException exception) throws SAXParseException {
            throw (SAXParseException)exception.fillInStackTrace();
        }

        public void fatalError(SAXParseException exception) throws SAXParseException {
            throw (SAXParseException)exception.fillInStackTrace();

        }

        public void warning(SAXParseException exception) throws SAXParseException {
            throw (SAXParseException)exception.fillInStackTrace();

        }
    }
}
