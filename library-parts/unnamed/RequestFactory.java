// Library code that R8 had merged into src/main/java/unnamed/RequestFactory.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// RequestFactory.java, first commit lines 29-37
    /**
     * Requires every provider to be a non-null InstanceSource, with scaleProvider an
     * AttributeHolder.
     */
    @Override
    public Object get() {
        return new EventScheduler((Executor) ((InstanceSource) executorProvider).get(), (BackendCatalog) ((InstanceSource) sizeProvider).get(), (AttributeHolder) ((AttributeHolder) scaleProvider).get(), (Holder) ((InstanceSource) ratioProvider).get(), (SchedulerGuard) ((InstanceSource) flagProvider).get());
    }


// RequestFactory.java, first commit lines 46-62

    public RequestFactory(SourceHolder sourceHolder, TaggedHolder taggedHolder, ExposureSetting exposureSetting, ActivityHolder activityHolder) {
        // flagProvider is null after this constructor.
        this.flagProvider = null;
        this.sizeProvider = sourceHolder;
        this.scaleProvider = taggedHolder;
        this.executorProvider = exposureSetting;
        this.ratioProvider = activityHolder;
    }

    public RequestFactory(InstanceSource executorSource, InstanceSource sizeSource, AttributeHolder attributeHolder, InstanceSource ratioSource, InstanceSource flagSource) {
        this.executorProvider = executorSource;
        this.sizeProvider = sizeSource;
        this.scaleProvider = attributeHolder;
        this.ratioProvider = ratioSource;
        this.flagProvider = flagSource;
    }
