package com.p92.sofia.cmx;

import com.p92.sofia.ServiceException;

/**
 * Lets callers of the cmx service catch one exception type, because the factory rethrows every
 * ServiceException wrapped in this class.
 */
public class CMXException extends ServiceException {

    public CMXException() {
        super();
    }

    /**
     *
     * @param	msg	Message to pass-forward.
     */
    public CMXException(String msg) {
        super(msg);
    }


    /**
     *
     * @param	msg	Nested message to pass-forward.
     * @param	ex	Wrapped exception.
     */
    public CMXException(String msg, Throwable ex) {
        super(msg, ex);
    }


    /**
     *
     * @param	ex	Exception to wrap.
     */
    public CMXException(Throwable ex) {
        super(ex);
    }

}
