/*
 * Supplies the last literal segment, which SecurePublicKeyHelper appends before swapping letter
 * case.
 */
package com.prinelix.ballerinagames.util;

public class ThirdPartSecureHelper {

    public static String returnThirdPart()
    {
        return "fsU51qsohg+sMMfkcWSMm3Pk6K2dgrkricVr9Ix1VFNC89MNatpJE45/92BOsJuKVA/cUE2+iAS9Widaqab";
    }
}
