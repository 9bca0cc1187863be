// Stand-in for ksoap2-android's SoapObject, which no registry here serves: a named element of a SOAP body
// with its properties in order; a property is a String (a leaf element's text) or a nested SoapObject.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    /**
     * Unknown names give null here; ksoap2 throws.
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
