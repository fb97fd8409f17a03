package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This utility class serializes as well as deserializes a serializable object to and from a
 * hex-like string, where each half byte is written as a letter from 'a' to 'p'.
 */

public class HexSerialization {

    /**
     * This will convert a serializable object to its hex representation string
     *
     * @param obj that is to be serialized
     * @return a hex string reprecentation of the object, or an empty string for null
     */
    public static String serialize(Serializable obj) throws IOException {
        if(obj == null){
            return "";
        }
        try{
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(obj);
            oos.close();
            return toHex(os.toByteArray());

        }catch (Exception e){
            throw  new IOException("Serialization error: "+e.getMessage(),e);
        }
    }

    /**
     * This will try to get back original object wrapped in the hex string
     * @param hexString to extract object into
     * @return object wrapped inside the hex string, or null for a null or empty string
     */
    public static Object deserialize(String hexString) throws IOException {
        if(hexString == null || hexString.length() == 0)
            return null;
        try{
            ByteArrayInputStream bis = new ByteArrayInputStream(fromHex(hexString));
            ObjectInputStream inputStream = new ObjectInputStream(bis);
            return inputStream.readObject();
        }catch (Exception e){
            throw  new IOException("Deserialization error: "+e.getMessage(),e);
        }

    }



    /**
     * This helper method encodes a byte array to hex string
     * @param bytes to convert to hex string
     * @return the hex represetation of the bytes, as a string
     */
    public static String toHex(byte[] bytes) {
        StringBuffer  hexBuffer = new StringBuffer();
        int nHalfbytes = 2;
        int i = 0;

        for (i = 0; i < bytes.length; ++i) {
            for (int j = 0; j < nHalfbytes; ++j) {
                // Takes the high nibble first, then the low one. The mask drops sign extension, so
                // negative bytes encode correctly. For example 0x3C gives 3 then 12.
                byte  halfbyte = (byte) ((bytes[i] >> 4 * (nHalfbytes - j - 1)) & 0x0F);
                // Maps each nibble 0 to 15 onto 'a' to 'p'; for example 0x3C becomes "dm".
                hexBuffer.append((char) (halfbyte + 'a'));
            }
        }
        return hexBuffer.toString();
    }

    /**
     * This helper method decodes a hex string to its original byte array
     * @param hexString that  was encoded to begin with
     * @return the byte array properly extracted from the string
     */
    public static byte[] fromHex(String hexString) {
        // Two characters make one byte, so the input is expected to have an even length.
        byte[]  bytes = new byte[hexString.length() / 2];

        int i = 0;

        while (i < hexString.length()) {
            // The first character is the high nibble: 'd' minus 'a' is 3, and shifted left by 4 it
            // gives 48. The byte cast wraps high values, so 'p' gives 240, which is stored as -16.
            bytes[i/2] = (byte)(hexString.charAt(i) - 'a' << 4);
            // The second character adds the low nibble: 48 plus 12 for 'm' gives 60, which is
            // 0x3C.
            bytes[i/2] += (byte)(hexString.charAt(i+1) - 'a');
            i += 2;
        }
        return bytes;
    }
}
