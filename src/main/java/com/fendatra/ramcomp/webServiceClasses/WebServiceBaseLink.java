/*
 * Returns the service endpoint from the system property ramcomp.service, or a fixed default.
 */
package com.fendatra.ramcomp.webServiceClasses;

public class WebServiceBaseLink {
    public static String getWebServiceBaseLink() {
        return System.getProperty("ramcomp.service", "http://service.example/RamWS.asmx");
    }
}
