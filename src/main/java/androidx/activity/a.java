/*
 * Sends back presses to the most recently added registered entry in deque b whose a flag is set,
 * and runs the Runnable a when there is no such entry. Registration through a(n30, ov) is skipped
 * for a destroyed lifecycle. Otherwise it hands the entry a cancellable and a function reference,
 * then calls e(). e() checks whether any entry in b has its a flag set, and on API 33+ a change in
 * that answer goes to d(boolean), which adds or removes the system callback d on dispatcher e. c()
 * and b() both pick an entry the same way, taking the preset c first, but only c() runs a
 * fallback.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import unnamed.ApiHelper;
import unnamed.BackCallbackAdapter;
import unnamed.BackEventHandler;
import unnamed.BackInvokedCallbackWrapper;
import unnamed.CallbackDeque;
import unnamed.CameraStats;
import unnamed.FunctionReferenceAdapter;
import unnamed.LifecycleState;
import unnamed.SpecialEffectsOperation;
import unnamed.fw;
import unnamed.gv;
import unnamed.n30;
import unnamed.ov;
import unnamed.t10;
import unnamed.ul0;
import unnamed.wv;

public final class a {
    /**
     * Built in the constructor on API 33 and later and null below that, so d(boolean) does nothing
     * on older releases.
     */
    public OnBackInvokedCallback d;
    /**
     * Entries in insertion order; both scans walk it backwards, so the newest entry with its a
     * flag set wins.
     */
    public final CallbackDeque b = new CallbackDeque();
    /**
     * Not assigned within this class; d(boolean) does nothing while it is null.
     */
    public OnBackInvokedDispatcher e;
    /**
     * Entry chosen ahead of the scan; b() and c() each use it once and reset it to null.
     */
    public ov c;

    /**
     * Result of the last e() call, kept so d(boolean) runs only when that result changes.
     */
    public boolean g;
    public final Runnable a;
    /**
     * True while d is registered with e, so repeated d(true) or d(false) calls do not register or
     * unregister twice.
     */
    public boolean f;

    public a(Runnable runnable) {
        this.a = runnable;
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and later get a callback built from four handlers, while API 33 gets a single
            // wrapped adapter.
            if (Build.VERSION.SDK_INT >= 34) {
                this.d = CameraStats.i(new BackEventHandler(this, 0),
                        new BackEventHandler(this, 1),
                        new BackCallbackAdapter(this, 0),
                        new BackCallbackAdapter(this, 1));
            } else {
                this.d = new BackInvokedCallbackWrapper(2, new BackCallbackAdapter(this, 2));
            }
        }
    }

    /**
     * Uses the same selection as c() but calls a() on the chosen entry; when nothing is found it
     * does nothing and has no fallback.
     */
    public final void b() {
        ov lastAvailable = c;
        if (lastAvailable == null) {
            // Search from the most recently added callback for an enabled one
            List list = b;
            // Starting at size walks from the newest entry, so for entries X(a=true), Y(a=false),
            // Z(a=true) the scan picks Z, and if Z's flag were false it would pick X.
            ListIterator iterator = list.listIterator(list.size());
            while (iterator.hasPrevious()) {
                ov candidate = (ov) iterator.previous();
                if (candidate.a) {
                    lastAvailable = candidate;
                    break;
                }
            }
        }

        // Cleared even when the scan ran, so a preset entry is never used for a second back press.
        c = null;
        if (lastAvailable != null) {
            lastAvailable.a();
        }
    }

    public final void a(n30 lifecycleOwner, ov onBackPressedCallback) {
        t10.m(onBackPressedCallback, "onBackPressedCallback");
        androidx.lifecycle.a lifecycle = lifecycleOwner.d();
        // A destroyed lifecycle means nothing is attached and e() is not called.
        if (lifecycle.c == LifecycleState.DESTROYED) {
            return;
        }
        // The entry is not put into b here; only a cancellable that holds this dispatcher, the
        // lifecycle and the entry is added to the entry's own collection b.
        onBackPressedCallback.b.add(
                new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback));
        // Re-checks the flags right away so the system callback matches the new state.
        e();
        // Gives the entry a reference bound to this dispatcher, so it can call back into it later.
        onBackPressedCallback.c = new FunctionReferenceAdapter(0, this, a.class,
                "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0);
    }

    public final void c() {
        ov lastAvailable = this.c;
        if (lastAvailable == null) {
            // Search from the most recently added callback for an enabled one
            ListIterator iterator = this.b.listIterator(this.b.e);
            while (iterator.hasPrevious()) {
                ov candidate = (ov) iterator.previous();
                if (candidate.a) {
                    lastAvailable = candidate;
                    break;
                }
            }
        }
        this.c = null;
        if (lastAvailable != null) {
            // The chosen entry's d object handles the press in one of three branches, chosen by
            // whether its h field is set and by the a flag of its j entry.
            wv fragmentManagerImpl = lastAvailable.d;
            if (wv.I(3)) {
                Objects.toString(fragmentManagerImpl);
            }
            ov onBackPressedCallback = fragmentManagerImpl.j;
            ArrayList arrayList = fragmentManagerImpl.n;
            // The i flag is true only while z(true) runs.
            fragmentManagerImpl.i = true;
            fragmentManagerImpl.z(true);
            fragmentManagerImpl.i = false;

            // With h set, the code clears o on each fragment in h.a, runs k then c on every
            // operation from f(...), calls k() on the state object for fragments whose H is null,
            // and then clears h.
            if (fragmentManagerImpl.h != null) {
                if (!arrayList.isEmpty()) {
                    Set visibleRemovingFragments = new LinkedHashSet(wv.E(fragmentManagerImpl.h));
                    Iterator it2 = arrayList.iterator();
                    while (it2.hasNext()) {
                        ul0 backStackEntry = (ul0) it2.next();
                        for (gv fragment : (Set<gv>) visibleRemovingFragments) {
                            backStackEntry.getClass();
                        }
                    }
                }
                Iterator it3 = fragmentManagerImpl.h.a.iterator();
                while (it3.hasNext()) {
                    gv fragment2 = ((fw) it3.next()).b;
                    if (fragment2 != null) {
                        fragment2.o = false;
                    }
                }

                Iterator it4 = fragmentManagerImpl.f(new ArrayList(Collections.singletonList(fragmentManagerImpl.h)), 0, 1).iterator();

                while (it4.hasNext()) {
                    SpecialEffectsOperation specialEffectsOperation = (SpecialEffectsOperation) it4.next();
                    specialEffectsOperation.getClass();
                    wv.I(3);
                    ArrayList arrayList3 = specialEffectsOperation.c;
                    specialEffectsOperation.k(arrayList3);
                    specialEffectsOperation.c(arrayList3);
                }

                Iterator it5 = fragmentManagerImpl.h.a.iterator();
                while (it5.hasNext()) {
                    gv fragment3 = ((fw) it5.next()).b;
                    if (fragment3 != null && fragment3.H == null) {
                        fragmentManagerImpl.g(fragment3).k();
                    }
                }

                // Clearing h before d0() means the next press goes to one of the other two
                // branches.
                fragmentManagerImpl.h = null;
                fragmentManagerImpl.d0();
                if (wv.I(3)) {
                    boolean z = onBackPressedCallback.a;
                    fragmentManagerImpl.toString();
                }
            } else if (onBackPressedCallback.a) {
                wv.I(3);
                fragmentManagerImpl.P();
            } else {
                wv.I(3);
                fragmentManagerImpl.g.c();
            }
            // Returning here means the fallback runs only when neither the preset c nor the scan
            // found an entry.
            return;
        }
        this.a.run();
    }

    public final void d(boolean z) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = this.e;
        if (onBackInvokedDispatcher != null && this.d != null) {
            // The pair of checks makes repeat calls harmless: calling d(true) twice registers d
            // only once.
            if (z && !this.f) {
                ApiHelper.f(onBackInvokedDispatcher, this.d);
                this.f = true;
            } else if (!z && this.f) {
                ApiHelper.g(onBackInvokedDispatcher, this.d);
                this.f = false;
            }
        }
    }

    /**
     * Scans every entry for a set a flag; an empty deque leaves the result false.
     */
    public final void e() {
        boolean z = this.g;
        CallbackDeque deque = this.b;
        boolean any = false;
        if (deque == null || !deque.isEmpty()) {
            Iterator it2 = deque.iterator();
            while (it2.hasNext()) {
                if (((ov) it2.next()).a) {
                    any = true;
                    break;
                }
            }
        }
        this.g = any;
        // The system callback is only registered while at least one callback is enabled
        if (any != z && Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later, a change from false to true registers d, and a change from true
            // to false removes it.
            d(any);
        }
    }

}
