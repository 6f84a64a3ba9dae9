/*
 * Abstract error handler whose base is always constructed with two null arguments.
 */
package unnamed;

public abstract class BaseHandler extends HandlerBase implements ErrorHandler {

	protected BaseHandler() {
		super(null, null);
	}

}
