// Stand-in for ksoap2-android's SoapSerializationEnvelope, which no registry here serves: writes the request
// object as a SOAP 1.1 envelope and reads the answer's body back into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the method's children in the method's namespace. */
    public boolean dotNet;
    private SoapObject request;
    private SoapObject body;

    /**
     * The version argument is ignored here, whereas ksoap2 keeps it and picks the envelope's
     * namespaces from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append("http://schemas.xmlsoap.org/soap/envelope/").append("\"><soap:Body><n0:").append(request.name).append(" xmlns:n0=\"")
                .append(request.namespace).append("\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            String tag = (dotNet ? "n0:" : "") + property.getKey();
            xml.append('<').append(tag).append('>').append(escape(String.valueOf(property.getValue())))
                    .append("</").append(tag).append('>');
        }
        return xml.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void read(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        Object envelope = readElement(parser);
        Object found = envelope instanceof SoapObject ? ((SoapObject) envelope).properties.get("Body") : null;
        if (!(found instanceof SoapObject) || ((SoapObject) found).properties.isEmpty()) {
            throw new XmlPullParserException("no SOAP body in the answer");
        }
        body = (SoapObject) found;
    }

    /** The result: the first child of the method's response element. */
    public Object getResponse() {
        Object response = body.properties.values().iterator().next();
        return response instanceof SoapObject ? ((SoapObject) response).properties.values().iterator().next() : null;
    }

    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Properties are keyed by name, so a repeated child element replaces the earlier
                // one, whereas ksoap2's SoapObject keeps every property in order.
                element.addProperty(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the answer");
            }
        }
        // A leaf element comes back as a plain String, where ksoap2 gives a SoapPrimitive.
        return element.properties.isEmpty() ? text.toString() : element;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
