/*
 * Checked exception of the navigation service; each constructor passes its message and cause
 * straight to ServiceException.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.ServiceException;

public class NMXException
        extends ServiceException {

    public NMXException() {
    }

    public NMXException(String message) {
        super(message);
    }

    public NMXException(String message, Throwable cause) {
        super(message, cause);
    }

    public NMXException(Throwable cause) {
        super(cause);
    }
}
