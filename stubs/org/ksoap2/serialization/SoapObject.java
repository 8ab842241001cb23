// Stand-in for ksoap2 (SOAP client library; no registry serves it): a SOAP element with its namespace,
// name and properties in order. A property's value is a String (a text element) or a SoapObject (an
// element with child elements).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<String>();
    final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** The value of the named property (a String or a SoapObject), as a caller reads a response. */
    public Object getProperty(String name) {
        int i = propertyNames.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(i);
    }
}
