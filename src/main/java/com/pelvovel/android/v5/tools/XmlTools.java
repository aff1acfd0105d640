package com.pelvovel.android.v5.tools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers: find a direct child element by name, read text, add children.
 */
public class XmlTools {

    /**
     * The first direct child element with the given name, or null.
     */
    public static Element getElementByName(Element parent, String name) {
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * The text of the first direct child element with the given name, or null when there is none.
     */
    public static String getElementByNameInnerText(Element parent, String name) {
        Element el = getElementByName(parent, name);
        return el == null ? null : getInnerText(el);
    }

    public static String getInnerText(Element el) {
        return el.getTextContent();
    }

    public static Element addChild(Document document, Element parent, String name) {
        Element el = document.createElement(name);
        parent.appendChild(el);
        return el;
    }

    public static Element addChildWithInnerText(Document document, Element parent, String name, String text) {
        Element el = addChild(document, parent, name);
        el.appendChild(document.createTextNode(text));
        return el;
    }
}
