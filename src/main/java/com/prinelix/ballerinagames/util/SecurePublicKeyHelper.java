/*
 * Joins three literal segments, two here and one from ThirdPartSecureHelper. The constructor then
 * swaps the case of each ASCII letter once, and returnSecurekey hands out the result.
 */
package com.prinelix.ballerinagames.util;

public class SecurePublicKeyHelper {

   private String keySecure;
   private byte[] bytesS;

   public SecurePublicKeyHelper()
   {
      keySecure = returnFirstPart() + returnSecondPart() + ThirdPartSecureHelper.returnThirdPart();
      bytesS = keySecure.getBytes();


      // swap the case of every ASCII letter to restore the key
      for(int i=0; i < bytesS.length;i++)
      {
         if (bytesS[i] >= 'A' && bytesS[i] <= 'Z')
         {
            // Adds 32, turning uppercase into lowercase, e.g. 'M' (77) becomes 'm' (109). Digits,
            // '+' and '/' match neither branch and stay unchanged.
            bytesS[i] += (byte)( 'a' - 'A' );
         }
         else if (bytesS[i] >= 'a' && bytesS[i] <= 'z')
         {
            bytesS[i] += (byte)( 'A' - 'a' );
         }
      }

   }

   public String returnSecurekey()
   {
      // Builds a new String from the stored bytes on each call.
      return  new String(bytesS);
   }


   public String returnFirstPart()
   {
      String firstPart = "miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqeaKgtbnWLfdLsGZdiINHf327g0zHLrNslOKA79XXUXfw27TX1rQc7CRKmyAlZYCebhZC5Xae5ySS0bcQg+zBXE3C8G9hl0fMT28NLt3n45bb+t+6";
      return firstPart;
   }

   public String returnSecondPart()
   {
      String secondPart = "ByYO9TsbwHVyYlCwKfyIOCSoMigsz9IfzPLpgqncWjJtaTkHffyUwjY3DSSX+kGtQ4cLU3Th79I2CgR7iSeNaEU3CBFCR/9hM762YDTo9JSU1YPkIPLYfLH4HM1X6yPE0PSZjo/dC/j38/fxtakyRK892mk";
      return secondPart;

   }
}
