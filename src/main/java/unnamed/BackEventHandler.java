/*
 * Handles back-gesture events for one dispatcher, with kind choosing the behaviour. For kind 0, it
 * finds the last enabled FragmentBackCallback in the dispatcher's callback deque and stores it in
 * field c, then makes that callback's fragment manager run pending actions and enqueue a
 * BackPressedAction. Any other kind reuses the callback stored in c, or searches again if none is
 * stored, and passes the progress event to the effect handlers of the operations collected for the
 * primary navigation fragment. Both branches return MenuBuilder2.UNIT_VALUE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class BackEventHandler extends LambdaBase2 implements Arity1Function {

    public final int kind;
    public final androidx.activity.a dispatcher;

    public BackEventHandler(androidx.activity.a backPressedDispatcher, int i2) {
        super(1);
        this.kind = i2;
        this.dispatcher = backPressedDispatcher;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        androidx.activity.a backPressedDispatcher = this.dispatcher;
        switch (i) {
            case 0: {
                DngUtils.checkParameterNotNull((BackProgressEvent) obj, "backEvent");
                CallbackDeque callbackDeque = backPressedDispatcher.b;
                callbackDeque.getClass();
                // Starting the iterator at size makes previous() walk from the end. The loop stops
                // at the first enabled callback it meets, or yields null when every callback is
                // disabled or the deque is empty.
                ListIterator listIterator = callbackDeque.listIterator(callbackDeque.size);
                // last enabled callback, or null
                Object objPrevious;
                do {
                    if (!listIterator.hasPrevious()) {
                        objPrevious = null;
                        break;
                    }
                    objPrevious = listIterator.previous();
                } while (!((FragmentBackCallback) objPrevious).enabled);
                FragmentBackCallback onBackPressedCallback = (FragmentBackCallback) objPrevious;
                // A non-null earlier value in c leads to a call to b() before c is overwritten; a
                // null result from the search still overwrites it.
                if (backPressedDispatcher.c != null) {
                    backPressedDispatcher.b();
                }
                backPressedDispatcher.c = onBackPressedCallback;
                if (onBackPressedCallback != null) {
                    FragmentCoordinator fragmentManagerImpl = onBackPressedCallback.fragmentManager;
                    if (FragmentCoordinator.isLoggable(3)) {
                        Objects.toString(fragmentManagerImpl);
                    }
                    // Running pending actions first makes the BackPressedAction queue behind any
                    // work that was already waiting.
                    fragmentManagerImpl.execPendingActions();
                    fragmentManagerImpl.enqueueAction(new BackPressedAction(fragmentManagerImpl), false);
                }
                return MenuBuilder2.UNIT_VALUE;
            }
            default: {
                BackProgressEvent backEvent = (BackProgressEvent) obj;
                DngUtils.checkParameterNotNull(backEvent, "backEvent");
                // The callback stored by kind 0 takes precedence. The reverse search for the last
                // enabled callback runs only when c is null, and that result is not stored.
                FragmentBackCallback onBackPressedCallback2 = backPressedDispatcher.c;
                if (onBackPressedCallback2 == null) {
                    CallbackDeque callbackDeque2 = backPressedDispatcher.b;
                    callbackDeque2.getClass();
                    ListIterator listIterator2 = callbackDeque2.listIterator(callbackDeque2.size);
                    // Disabled callbacks loop again; the first enabled callback, or the end of the
                    // deque, ends the search.
                    while (true) {
                        Object objPrevious2;
                        if (listIterator2.hasPrevious()) {
                            objPrevious2 = listIterator2.previous();
                            if (!((FragmentBackCallback) objPrevious2).enabled) {
                                continue;
                            }
                        } else {
                            objPrevious2 = null;
                        }
                        onBackPressedCallback2 = (FragmentBackCallback) objPrevious2;
                        break;
                    }
                }
                if (onBackPressedCallback2 != null) {
                    FragmentCoordinator fragmentManagerImpl2 = onBackPressedCallback2.fragmentManager;
                    if (FragmentCoordinator.isLoggable(2)) {
                        Objects.toString(fragmentManagerImpl2);
                    }
                    // Without a primary navigation fragment, no effect handler receives the event.
                    if (fragmentManagerImpl2.primaryNavigationFragment != null) {
                        ArrayList listSingletonList = new ArrayList<>(Collections.singletonList(fragmentManagerImpl2.primaryNavigationFragment));
                        int i2 = 0;
                        // For each operation returned for the single fragment, the effects of all
                        // its records are gathered and passed through a set. A handler shared by
                        // several records of one operation therefore gets onBackProgress once for
                        // that operation, along with the operation's container.
                        for (SpecialEffectsOperation specialEffectsOperation : (HashSet<SpecialEffectsOperation>) fragmentManagerImpl2.collectEffects(listSingletonList, 0, 1)) {
                            specialEffectsOperation.getClass();
                            FragmentCoordinator.isLoggable(2);
                            ArrayList arrayList2 = specialEffectsOperation.items;
                            ArrayList arrayList3 = new ArrayList();
                            Iterator it = arrayList2.iterator();
                            while (it.hasNext()) {
                                CollectionHelper.addAll(arrayList3, ((FragmentStateRecord) it.next()).effects);
                            }
                            List list = CollectionConversionsKt.toList(CollectionConversionsKt.toSet(arrayList3));
                            int size = list.size();
                            for (int i3 = 0; i3 < size; i3++) {
                                ((EffectHandler) list.get(i3)).onBackProgress(backEvent, specialEffectsOperation.container);
                            }
                        }
                        ArrayList arrayList5 = fragmentManagerImpl2.backStack;
                        int size2 = arrayList5.size();
                        while (i2 < size2) {
                            Object obj2 = arrayList5.get(i2);
                            i2++;
                            ((BackStackItem) obj2).getClass();
                        }
                    }
                }
                return MenuBuilder2.UNIT_VALUE;
            }
        }
    }
}
