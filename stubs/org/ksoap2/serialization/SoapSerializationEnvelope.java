// Stand-in for ksoap2 (SOAP client library; no registry serves it): a SOAP 1.1 envelope. It writes
// bodyOut as the request and parses a response body into bodyIn (a SoapObject); a SOAP Fault is
// thrown as an IOException.
package org.ksoap2.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** 110 is SOAP 1.1, the only version the stand-in speaks. */
    public final int version;
    public Object bodyOut;
    public Object bodyIn;
    /** .NET style: the properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    /** The first property of the response, or null when it has none. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).propertyValues.isEmpty()) {
            return null;
        }
        return ((SoapObject) bodyIn).propertyValues.get(0);
    }

    /** Writes the envelope with bodyOut (a SoapObject) as its body. */
    public void write(OutputStream out) throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header />");
        xml.append("<v:Body>");
        if (dotNet) {
            xml.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
        } else {
            xml.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
        }
        for (int i = 0; i < body.propertyNames.size(); i++) {
            String name = body.propertyNames.get(i);
            Object value = body.propertyValues.get(i);
            xml.append('<').append(name).append('>');
            if (value != null) {
                // Each value is written as escaped String.valueOf text, so a SoapObject value does
                // not become nested child elements as ksoap2 writes it.
                xml.append(escape(String.valueOf(value)));
            }
            xml.append("</").append(name).append('>');
        }
        xml.append(dotNet ? "</" + body.name + ">" : "</n0:" + body.name + ">");
        xml.append("</v:Body></v:Envelope>");
        out.write(xml.toString().getBytes("UTF-8"));
    }

    /** Reads a response envelope into bodyIn. */
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP envelope", e);
        }
        Element envelope = doc.getDocumentElement();
        Element body = null;
        for (Element child : children(envelope)) {
            if (ENV.equals(child.getNamespaceURI()) && "Body".equals(child.getLocalName())) {
                body = child;
            }
        }
        if (!ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName()) || body == null) {
            throw new IOException("not a SOAP 1.1 envelope");
        }
        List<Element> content = children(body);
        if (content.isEmpty()) {
            bodyIn = null;
            return;
        }
        Element response = content.get(0);
        if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            // ksoap2 throws a SoapFault, an IOException subclass that carries the fault's fields;
            // this stub throws a plain IOException with the code and string only in its message.
            throw new IOException("SOAP fault: " + childText(response, "faultcode") + " " + childText(response, "faultstring"));
        }
        bodyIn = toSoapObject(response);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child : children(element)) {
            if (children(child).isEmpty()) {
                // A leaf element becomes a plain String here, where ksoap2 gives a SoapPrimitive,
                // so callers of this stub get a String from getProperty.
                object.addProperty(child.getLocalName(), child.getTextContent());
            } else {
                object.addProperty(child.getLocalName(), toSoapObject(child));
            }
        }
        return object;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static String childText(Element parent, String localName) {
        for (Element child : children(parent)) {
            if (localName.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
