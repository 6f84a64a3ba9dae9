package unnamed;

import android.opengl.GLES20;
import android.opengl.GLU;

/**
 * An exception that is thrown if there is a problem with the OpenGL rendering
 * system.
 */
public final class OpenGLException extends Exception {

	static {
		PanoRenderer.prefixPanoTag("OpenGLException");
	}

	/**
	 * Create a OpenGLException with the operation as its message.
	 */
	public OpenGLException(final String operation, final String error) {
		// The message is the operation alone; error is not stored.
		super(operation);
		final int capacity = FormatUtils.addLength(FormatUtils.addLength(3, operation), error);
		new StringBuilder(capacity);
	}

	/**
	 * Checks for OpenGL errors.
	 *
	 * <p>
	 * If an OpenGL error is detected, throws an {@link OpenGLException} with
	 * the operation name included.
	 *
	 * @param operationName the operation that just happened
	 */
	public static void checkGlError(final String operationName) throws OpenGLException {
		final int glGetError = GLES20.glGetError();
		// 0 is GL_NO_ERROR. Each call reads only one queued error.
		if (glGetError != 0) {
			final String gluErrorString = GLU.gluErrorString(glGetError);
			// The capacity of 22 covers the 11 literal characters plus up to 11 for the code.
			// Example message: "draw: glError invalid enum 1280".
			final StringBuilder safeAppend = new StringBuilder(
					FormatUtils.addLength(FormatUtils.addLength(22, operationName), gluErrorString))
							.append(operationName).append(": glError ").append(gluErrorString).append(" ")
							.append(glGetError);
			final String string = safeAppend.toString();
			throw new OpenGLException(string);
		}
	}

	public OpenGLException(final String message) {
		super(message);
	}
}
