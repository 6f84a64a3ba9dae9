/*
 * Checked exception with an integer code. Code 1 makes fillInStackTrace return this without
 * recording a stack, and the message-only constructor uses code 0.
 */
package unnamed;

public class CodedException extends Exception {
   public final int code;

   public CodedException(String message) {
      super(message);
      this.code = 0;
   }

   public CodedException(String message, Throwable cause, int source) {
      super(message, cause);
      this.code = source;
   }

   @Override
   public Throwable fillInStackTrace() {
      return this.code != 1 ? super.fillInStackTrace() : this;
   }
}
