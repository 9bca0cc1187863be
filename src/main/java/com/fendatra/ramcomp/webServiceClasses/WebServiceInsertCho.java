/*
 * Sends one InsertAnswer SOAP 1.1 request carrying QID, UID and ChoNumber. insertAns returns
 * nothing and reports the outcome only through the static fields of ConnectionResult, so callers
 * must read them before another call overwrites them.
 */
package com.fendatra.ramcomp.webServiceClasses;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceInsertCho {
    /**
     * Read once when the class loads, so a later change to the system property has no effect here.
     */
    private static final String URL = WebServiceBaseLink.getWebServiceBaseLink();
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "InsertAnswer";
    private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

    public void insertAns(String QID, String UID, String ChoNumber) {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("QID", QID);

        request.addProperty("UID", UID);
        request.addProperty("ChoNumber", ChoNumber);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // These preset failure values stay in place when an HTTP, XML or IO exception is caught
        // below, and only a parsed reply replaces them.
        ConnectionResult.ErrorID = -1;
        ConnectionResult.ErrorMessage = "تأكد من اتصالك بالانترنت من فضلك";
        try {
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            httpTransportSE.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();

            ConnectionResult.ErrorMessage = response.getProperty("ErrorMessage").toString();
            // The message is stored before the code is parsed, so a non-numeric ErrorID leaves the
            // new message with ErrorID still -1 and throws NumberFormatException to the caller.
            ConnectionResult.ErrorID = Integer.parseInt(response.getProperty("ErrorID").toString());

        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
