/*
 * Converts between byte arrays and uppercase hex text, two characters per byte: {10, -1} and
 * "0AFF" map to each other, and hexToBytes ignores a trailing odd character.
 */
package Utilities;

public class Conversion { 
	 
	public String bytesToHex(byte[] bytes) 
	{
        StringBuilder sb = new StringBuilder();
        for(byte b : bytes)
        {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

	public byte[] hexToBytes(String hexstring)
	{
		int len = hexstring.length() / 2;
	    byte[] result = new byte[len];
	    for(int i = 0; i < len; i++)
	      result[i] = Integer.valueOf(hexstring.substring(2 * i, 2 * i + 2),
	                                  16).byteValue();
	    return result;
	}
}
