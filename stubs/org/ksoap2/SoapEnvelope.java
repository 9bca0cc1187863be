// Stand-in for ksoap2-android's SoapEnvelope, which no registry here serves: only what the app calls.
package org.ksoap2;

public class SoapEnvelope {
    /**
     * ksoap2's VER11 is 110, not 11.
     */
    public static final int VER11 = 11;
}
