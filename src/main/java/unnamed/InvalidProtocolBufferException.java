/*
 * An IOException for malformed protocol-buffer input. The static factories build instances but do
 * not throw them, each with a fixed message for one case: a negative embedded length, invalid
 * UTF-8, or input that ends in the middle of a field. Callers throw what the factories return.
 */
package unnamed;

import java.io.IOException;

public final class InvalidProtocolBufferException extends IOException {
   public static InvalidProtocolBufferException negativeEmbeddedSize() {
      return new InvalidProtocolBufferException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
   }

   public static InvalidProtocolBufferException invalidUtf8() {
      return new InvalidProtocolBufferException("Protocol message had invalid UTF-8.");
   }

	public static InvalidProtocolBufferException truncatedMessage() {
		return new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
	}

	public InvalidProtocolBufferException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public InvalidProtocolBufferException(String message, Throwable cause) {
		super(message, cause);
	}
}
