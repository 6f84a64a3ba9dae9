/*
 * A Binder proxy typed as RemoteServiceApi; it passes binder, descriptor and code to
 * BinderProxyBase and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends BinderProxyBase implements RemoteServiceApi {
   public RemoteServiceProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
