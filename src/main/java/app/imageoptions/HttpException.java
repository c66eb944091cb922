/*
 * An IOException for failed HTTP requests whose message is either given directly or built from a
 * status code.
 */
package app.imageoptions;

import java.io.IOException;

/** Thrown when an HTTP request fails. */
public final class HttpException extends IOException {
    private static final long serialVersionUID = 1;

    public HttpException(String msg) {
        super(msg, null);
    }

    public HttpException(String message, int statusCode) {
        super(message, null);
    }

    public HttpException(int statusCode) {
        // For example, status 404 gives the message ending in "status code: 404".
        super("Http request failed with status code: " + statusCode, null);
    }
}
