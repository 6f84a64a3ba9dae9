/*
 * A single Runnable that carries out one of several unrelated callbacks chosen by kind: menu
 * popups, typeface delivery, background-task results, consumers, service-connection and sign-in
 * results, and latch-based waits. The type and meaning of target and arg change with kind, and
 * each branch casts them itself, so a wrong pair fails with ClassCastException only when run.
 * Kinds 4 and 5 cooperate through ConnectionHelper. Kind 5 stores the account accessor and scopes
 * and connects at once only if kind 4 has already set connected. If kind 4 runs later instead, it
 * reuses the stored accessor.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Runnable whose work is selected by kind; target and arg depend on the kind.
 */
public final class DispatchTask implements Runnable {
   public final Object target;
   public final Object arg;
   public final int kind;

   public DispatchTask(int kind, Object target, Object arg) {
      this.kind = kind;
      this.target = target;
      this.arg = arg;
   }

   /**
    * Fills the same fields as the other constructor, with its arguments in a different order;
    * marker is not stored.
    */
   public DispatchTask(Object arg, Object target, int kind, boolean marker) {
      this.kind = kind;
      this.arg = arg;
      this.target = target;
   }

   @Override @SuppressWarnings("unchecked")
   public final void run() {
      switch (kind) {
         case 0: {
            // Notify the menu callback, then show the overflow popup once the menu view is attached
            PopupHelper popupHelper = (PopupHelper)arg;
            ActionMenuPresenter presenter = (ActionMenuPresenter)target;
            MenuBuilder menu = presenter.mMenu;
            if(menu != null) {
               Listener callback = menu.mCallback;
               if(callback != null) {
                  callback.onMenuClosed(menu);
               }
            }

            // The popup needs a window token, so nothing is shown while the menu view is detached.
            // A popup that is already showing is only recorded as the overflow popup.
            View menuView = (View)presenter.mMenuView;
            if(menuView != null && menuView.getWindowToken() != null) {
               if(!popupHelper.isShowing()) {
                  // show is skipped when the helper holds no popup object.
                  if(popupHelper.popup != null) {
                     popupHelper.show(0, 0, false, false);
                     presenter.mOverflowPopup = popupHelper;
                  }
               } else {
                  presenter.mOverflowPopup = popupHelper;
               }
            }

            // Cleared on every path, including when nothing was shown, so the presenter sees no
            // open request pending.
            presenter.mPostedOpenRunnable = null;
            break;
         }
         case 1: {
            // Apply the typeface to the holder's target, if any
            TypedHolder confirmationState = (TypedHolder)arg;
            Typeface typeface = (Typeface)target;
            CameraDiagnostics nextState = (CameraDiagnostics)confirmationState.payload;
            if(nextState != null) {
               nextState.setTypefaceCompat(typeface);
            }
            break;
         }
         case 2: {
            // Deliver the task result, or drop it when the task was cancelled or superseded
            BackgroundTask task = (BackgroundTask)target;
            Object event = arg;
            // A cancelled task only clears itself as pendingTask and flushes the scheduler; its
            // event is never delivered.
            if(task.cancelled.get()) {
               TimerScheduler m = task.scheduler;
               if(m.pendingTask == task) {
                  SystemClock.uptimeMillis();
                  m.pendingTask = null;
                  m.flush();
               }
            } else {
               TimerScheduler m = task.scheduler;
               // A task that is no longer the active one is dropped the same way. An active task
               // delivers its event to liveData only while the scheduler is not closed.
               if(m.activeTask != task) {
                  if(m.pendingTask == task) {
                     SystemClock.uptimeMillis();
                     m.pendingTask = null;
                     m.flush();
                  }
               } else if(!m.closed) {
                  SystemClock.uptimeMillis();
                  m.activeTask = null;
                  LiveDataImpl destination = m.liveData;
                  if(destination != null) {
                     // On the main thread the value is set directly; any other thread goes through
                     // the lock-and-post path below.
                     if(Looper.myLooper() == Looper.getMainLooper()) {
                        destination.setValue(event);
                     } else {
                        boolean routeToMainLooper;
                        synchronized(destination.lock) {
                           // A post is needed only when the slot held androidx.lifecycle.b.k.
                           // Otherwise an earlier post is still pending and will pick up this
                           // newer value, so several background results in a row produce one
                           // main-thread task carrying the latest one.
                           routeToMainLooper = destination.data == androidx.lifecycle.b.k;
                           destination.data = event;
                        }
                        if(routeToMainLooper) {
                           GlobalsHolder globalsHolder = GlobalsHolder.getInstance();
                           PostValueTask invalidationTask = destination.postTask;
                           HandlerProvider mainThreadExecutor = globalsHolder.handlerProvider;
                           // Lazy double-checked creation: the unlocked test skips the lock once
                           // the handler exists, and the locked test stops two threads from both
                           // creating one.
                           if(mainThreadExecutor.handler == null) {
                              Object mLock;
                              mLock = mainThreadExecutor.lock;
                              synchronized(mLock) {
                                 if(mainThreadExecutor.handler == null) {
                                     mainThreadExecutor.handler = Handler.createAsync(Looper.getMainLooper());
                                 }
                              }
                           }
                           mainThreadExecutor.handler.post(invalidationTask);
                        }
                     }
                  }
               }
            }

            // Set on every path, whether the event was delivered or dropped.
            task.state = 3;
            break;
         }

         case 3: {
            // The consumer receives target as its argument.
            Consumer2 callback = (Consumer2)arg;
            callback.accept(target);
            break;
         }
         case 4: {
            // Handle the connection result for the registered client
            ConnectionStatus connectionResult = (ConnectionStatus)arg;
            ConnectionHelper connectionHelper = (ConnectionHelper)target;
            ServiceClient googleApiClient = (ServiceClient) connectionHelper.client;
            // When no params are registered for this client key, the result is dropped without any
            // callback.
            CaptureParams params = (CaptureParams) ((ClientRegistry) connectionHelper.registry).clients.get((ClientKey) connectionHelper.clientKey);
            if (params != null) {
               if (connectionResult.errorCode == 0) {
                  connectionHelper.connected = true;
                  if (googleApiClient.isConnected()) {
                     if (connectionHelper.connected) {
                        AccountAccessor iAccountAccessor = (AccountAccessor) connectionHelper.accountAccessor;
                        if (iAccountAccessor != null) {
                           googleApiClient.connect(iAccountAccessor, (Set) connectionHelper.scopes);
                        }
                     }
                  } else {
                     // The client is not connected yet, so it connects with no account accessor
                     // and with the client's own scopes.
                     try {
                        googleApiClient.connect(null, googleApiClient.getScopes());
                     } catch (SecurityException e) {
                        googleApiClient.logError("Failed to get service from broker.");
                        // A SecurityException becomes a new ConnectionStatus(10) delivered to the
                        // params instead of propagating.
                        params.deliverResult(new ConnectionStatus(10), null);
                     }
                  }
               } else {
                  params.deliverResult(connectionResult, null);
               }
            }
            return;
         }
         case 5: {
            // Handle the sign-in result and hand the account accessor to the connection helper
            SignInCallback signInCallback = (SignInCallback) target;
            ConnectionResponse connectionResponse = (ConnectionResponse) arg;
            ConnectionStatus connectionResult = connectionResponse.payload;
            if (connectionResult.errorCode == 0) {
               AccountInfoParcel accountInfo = connectionResponse.extra;
               // A successful status must come with account info.
               CameraUtils.checkNotNull(accountInfo);
               ConnectionStatus connectionResult2 = accountInfo.account;
               // Sign-in succeeded but resolving the account failed; that status is reported and
               // the sign-in client disconnected.
               if (connectionResult2.errorCode != 0) {
                  ConnectionHelper connectionHelper2 = signInCallback.connectionHelper;
                  String valueOf = String.valueOf(connectionResult2);
                  new Exception();
                  "Sign-in succeeded with resolve account failure: ".concat(valueOf);
                  connectionHelper2.onFailure(connectionResult2);
                  signInCallback.signInClient.disconnect();
                  return;
               }
               ConnectionHelper connectionHelper3 = signInCallback.connectionHelper;
               IBinder iBinder = accountInfo.accountAccessorBinder;
               AccountAccessor accountAccessorProxy = null;
               if (iBinder != null) {
                  int version = GmsVersion.VERSION;
                  // An in-process binder returns its AccountAccessor directly; a remote one is
                  // wrapped in AccountAccessorProxy.
                  IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                  if (queryLocalInterface instanceof AccountAccessor) {
                     accountAccessorProxy = (AccountAccessor) queryLocalInterface;
                  } else {
                     accountAccessorProxy = new AccountAccessorProxy(iBinder);
                  }
               }
               Set set = signInCallback.scopes;
               // Both the accessor and the scopes are required; if either is missing, failure is
               // reported as ConnectionStatus(4).
               if (accountAccessorProxy != null && set != null) {
                  connectionHelper3.accountAccessor = accountAccessorProxy;
                  connectionHelper3.scopes = set;
                  // Connects now only if kind 4 already saw a successful connection; otherwise
                  // kind 4 uses these stored values later.
                  if (connectionHelper3.connected) {
                     ((ServiceClient) connectionHelper3.client).connect(accountAccessorProxy, set);
                  }
               } else {
                  new Exception();
                  connectionHelper3.onFailure(new ConnectionStatus(4));
               }
            } else {
               signInCallback.connectionHelper.onFailure(connectionResult);
            }
            // The sign-in client is disconnected on every path once the result is handled.
            signInCallback.signInClient.disconnect();
            return;
         }
         case 6: {
            // Pass the event to the holder's result listener
            synchronized (((LockedHolder) target).lock) {
               ((ResultListener) ((LockedHolder) target).holder).onResult((Event) arg);
            }
            return;
         }
         case 7: {
            // Require the event's value, then release the waiting latch
            synchronized (((LockedHolder) target).lock) {
               SyncPropertyHolder callback = (SyncPropertyHolder) ((LockedHolder) target).holder;
               // The event must carry a value before the waiting latch is released.
               CameraUtils.checkNotNull(((Event) arg).getValue());
               ((CountDownLatch) callback.payload).countDown();
               return;
            }
         }
         // Every kind outside 0 to 7, negative ones included, lands here.
         default: {
            // Release the event, then release the waiting latch
            synchronized (((LockedHolder) target).lock) {
               SyncPropertyHolder callback = (SyncPropertyHolder) ((LockedHolder) target).holder;
               ((Event) arg).release();
               ((CountDownLatch) callback.payload).countDown();
            }
            return;
         }
      }
   }
}
