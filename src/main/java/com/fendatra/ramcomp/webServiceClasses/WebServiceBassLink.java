package com.fendatra.ramcomp.webServiceClasses;

public class WebServiceBassLink {
    public static String getWebServiceBaseLink() {
        return "http://service.example/RamWS.asmx";
    }
}
