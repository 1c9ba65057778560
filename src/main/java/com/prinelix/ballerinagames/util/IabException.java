/*
 * Checked exception that carries an IabResult and takes its message from that result.
 */
package com.prinelix.ballerinagames.util;

public class IabException extends Exception {

    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * All other constructors end here; r must be non-null because its message is read first.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that led to this exception. */
    public IabResult getResult() { return mResult; }
}
