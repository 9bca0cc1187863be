// Stand-in for ksoap2-android's HttpResponseException, which no registry here serves: an HTTP error status.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
    public HttpResponseException(String message) {
        super(message);
    }
}
