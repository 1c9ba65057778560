package com.prinelix.ballerinagames.util;

/**
 * The outcome of a billing operation: the service's response code (0 is success, negative codes are
 * the helper's own) and a message for the log.
 */
public class IabResult {

    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}
