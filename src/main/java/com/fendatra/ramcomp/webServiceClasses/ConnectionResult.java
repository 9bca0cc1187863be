/*
 * Process-wide status of the latest web-service call: a message and a numeric code.
 */
package com.fendatra.ramcomp.webServiceClasses;

public class ConnectionResult {
    public static String ErrorMessage;
    public static int ErrorID;
}
