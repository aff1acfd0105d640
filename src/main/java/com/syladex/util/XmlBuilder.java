/*
 * Writes indented UTF-8 XML to a Writer through a SAX TransformerHandler, so elements stream out
 * as they are produced. The constructor starts the document. Callers then queue attributes with
 * addAttr, open elements with start or startEnd, add text, and close elements with end in nested
 * order, finishing with close. Attributes queued before a start belong to that element and are
 * cleared afterwards.
 */
package com.syladex.util;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlBuilder {

    TransformerHandler hd;
    AttributesImpl atts;
    Writer writer;
    /**
     * Becomes true at the first added attribute and never resets; after that, every start clears
     * atts.
     */
    boolean bAttr = false;

    public XmlBuilder(Writer writer) throws TransformerConfigurationException, SAXException {
        this.writer = writer;
        StreamResult streamResult = new StreamResult(writer);
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        // SAX2.0 ContentHandler.
        hd = tf.newTransformerHandler();
        Transformer serializer = hd.getTransformer();
        serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        hd.setResult(streamResult);
        hd.startDocument();
        atts = new AttributesImpl();

    }

    /**
     * Ends the document but leaves the Writer open for the caller.
     */
    public void close() throws SAXException {
        hd.endDocument();
    }

    public void addAttr(String key, String value) {
        if (key != null) {
            // A null key is ignored, and a null value is written as an empty attribute.
            String v = value == null ? "" : value;
            atts.addAttribute("", "", key, "CDATA", v);
            bAttr = true;
        }
    }

    public void start(String name) throws SAXException {
        hd.startElement("", "", name, atts);
        if (bAttr) {
            // Clearing after startElement is allowed because a SAX handler may use the attributes
            // only during that call.
            atts.clear();
        }
    }

    public void startEnd(String name) throws SAXException {
        hd.startElement("", "", name, atts);
        if (bAttr) {
            atts.clear();
        }
        hd.endElement("", "", name);
    }

    public void end(String name) throws SAXException {
        hd.endElement("", "", name);
    }

    public void text(String s) throws SAXException {
        if (s != null) {
            hd.characters(s.toCharArray(), 0, s.length());
        }
    }
}
