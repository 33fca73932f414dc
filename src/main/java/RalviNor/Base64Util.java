/*
 * Thin wrapper returning the standard Base64 encoding of bytes.
 */
package RalviNor;

import java.util.Base64;

public class Base64Util {

    
    
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
        
    }

    
    
}
