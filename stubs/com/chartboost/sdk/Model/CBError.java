// Stand-in for the Chartboost SDK's error model (not served): the two error kinds its delegate receives.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
