/*
 * Exception that carries a Play services API Status, passed unchanged to its base.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiStatusException {
	public StatusException(Status status) {
		super(status);
	}
}
