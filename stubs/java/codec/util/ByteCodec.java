package codec.util;

import java.util.Base64;

/**
 * Stand-in for the outside codec library's ByteCodec, which no registry serves: Base64 both ways,
 * handed on to java.util.Base64.
 */
public class ByteCodec {

	public static byte[] encode(byte[] bytes) {
		return Base64.getEncoder().encode(bytes);
	}

	public static byte[] decode(byte[] bytes) {
		return Base64.getMimeDecoder().decode(bytes);
	}
}
