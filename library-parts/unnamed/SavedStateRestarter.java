// Library code that R8 had merged into src/main/java/unnamed/SavedStateRestarter.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// SavedStateRestarter.java, first commit lines 76-95
        tk0 owner = (tk0) this.data;

        /**
         * The owner's lifecycle must still report INITIALIZED when the restarter is created, so
         * any later state makes this check throw before a Recreator is built.
         */
        androidx.lifecycle.a lifecycle = owner.d();
        if (lifecycle.c != g30.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        Recreator recreator = new Recreator(owner);
        lifecycle.a(recreator);

        /**
         * The registry's flag c blocks a second attach: the first pass hands a DelegatingObserver
         * to the lifecycle and then sets c to true, so a repeated call throws before it can add
         * another observer.
         */
        n5 registry = (n5) this.extra;
        registry.getClass();
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
        DelegatingObserver observer = new DelegatingObserver(2, registry);
        lifecycle.a(observer);
        registry.c = true;

// SavedStateRestarter.java, first commit lines 114-134
        if (!this.active) {
            // registerRestarter runs here only while active is false, so restoring also sets up
            // the restarter when that has not happened yet.
            this.registerRestarter();
        }

        androidx.lifecycle.a lifecycle = ((tk0) this.data).d();
        /**
         * Restore is refused once the owner's state compares at or after STARTED in the enum order
         * of g30.
         */
        if (lifecycle.c.compareTo(g30.STARTED) >= 0) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.c);
        }

        n5 registry = (n5) this.extra;
        /**
         * Calls must come in order: attach has to set c first, and d then marks the restore as
         * done, so a second restore throws.
         */
        if (!registry.c) {
            throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).");
        }
        if (registry.d) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        /**
         * A null savedState leaves registry.a null. Otherwise only the nested bundle stored under
         * the registry key is kept.
         */
        Bundle restored = savedState != null
                ? savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                : null;
        registry.a = restored;
        registry.d = true;

// SavedStateRestarter.java, first commit lines 142-165
        n5 registry = (n5) this.extra;
        /**
         * The saved bundle is built in two passes: entries still held from the restored bundle are
         * copied first, then each registered Saveable writes under its own key, so a provider
         * overwrites a restored entry that has the same key.
         */
        registry.getClass();
        Bundle bundle = new Bundle();
        Bundle restored = (Bundle) registry.a;
        if (restored != null) {
            bundle.putAll(restored);
        }
        ObservableLinkedList components = (ObservableLinkedList) registry.f;
        components.getClass();

        EntryIterator iter = new EntryIterator(components);
        components.iterators.put(iter, Boolean.FALSE);

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Saveable provider = (Saveable) entry.getValue();
            bundle.putBundle(key, provider.saveState());
        }

        /**
         * The bundle is written only when it has entries, so outBundle gets no registry key when
         * nothing was restored and no provider is registered.
         */
        if (!bundle.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
        }

// SavedStateRestarter.java, first commit lines 245-286
    public void enqueue(Task task) {
        // data is the lock for both the queue kept in extra and the active flag. The queue is
        // created on the first enqueue.
        Object data = this.data;
        synchronized (data) {
            if ((ArrayDeque) this.extra == null) {
                this.extra = new ArrayDeque();
            }
            ((ArrayDeque) this.extra).add(task);
        }

    }

    /**
     * Only one drain runs at a time. A call that finds active already true returns at once and
     * leaves its work to the drain that is running, and a call made before any enqueue returns
     * because extra is still null.
     */
    public void drainQueue(Event event) {
        Object data = this.data;
        synchronized (data) {
            if ((ArrayDeque) this.extra == null) {
                return;
            }
            if (this.active) {
                return;
            }
            this.active = true;
        }

        Task task;
        // The lock is held only while polling, so each task runs outside it and may enqueue more
        // tasks. active is cleared under the same lock that found the queue empty, so a later
        // drainQueue call can start a new drain.
        while (true) {
            Object synchLock = this.data;
            synchronized (synchLock) {
                task = (Task) ((ArrayDeque) this.extra).poll();
                if (task == null) {
                    this.active = false;
                    return;
                }
            }
            task.execute(event);
        }
    }

