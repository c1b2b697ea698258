package com.p92.sofia.util.lister;

/**
 * Checked exception thrown by pumps. The constructors that take a cause keep the back-end
 * exception attached, so its stack trace is not lost.
 */
public class ListerException extends java.lang.Exception {
    
    /**
     * Creates a new instance of <code>ListerException</code> without detail message.
     */
    public ListerException() {
    }
    
    
    /**
     * Constructs an instance of <code>ListerException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public ListerException(java.lang.String msg) {
        super(msg);
    }
    
    /**
     * Constructs ListerException wrapping something non ListerException
     * @param msg the detail message.
     * @param cause nested exception
     */
    public ListerException(String msg, Throwable cause){
        super(msg, cause);
    }
    
    /**
     * Constructs ListerException wrapping something non ListerException
     * @param cause nested exception
     */
    public ListerException(Throwable cause){
        super(cause);
    }
}
