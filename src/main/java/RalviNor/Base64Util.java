package RalviNor;

import sun.misc.BASE64Encoder;

public class Base64Util {

    
    
    public static byte[] encode2(byte[] data) {
        BASE64Encoder encoder = new BASE64Encoder();
        
        String out = encoder.encode(data);
        return out.getBytes();
        
    }

    
    
}
