package com.p92.sofia.ams;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the dummy transaction used for testing.
 */
public class DummyTransaction extends BaseTransaction {

    /**
     * The constructor makes nothing.
     */
    public DummyTransaction() {
    }

    /**
     * {@inheritDoc}
     */
    public void perform(HttpServletRequest request, org.apache.velocity.context.Context context) {
    }

}
