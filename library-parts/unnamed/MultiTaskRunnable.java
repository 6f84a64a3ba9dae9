// Library code that R8 had merged into src/main/java/unnamed/MultiTaskRunnable.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// MultiTaskRunnable.java, first commit lines 71-80

	/**
	 * Fixed to taskId 5; arg2 is not stored.
	 */
	public MultiTaskRunnable(EventScheduler arg0, EventContext arg1, SettingsChangeListener3 arg2, TransportMessage arg3) {
		this.taskId = 5;
		this.firstArg = arg0;
		this.secondArg = arg1;
		this.thirdArg = arg3;
	}

// MultiTaskRunnable.java, first commit lines 604-641
			case 5:
			{
				EventScheduler scheduler = (EventScheduler) this.firstArg;
				EventContext context = (EventContext) this.secondArg;
				String backendName = context.backendName;
				TransportMessage task = (TransportMessage) this.thirdArg;
				Logger logger = EventScheduler.logger;
				try {
					TransportBackend backend;
					backend = scheduler.backends.lookup(backendName);
					// An unregistered backend only logs a warning, and the event is dropped.
					if (backend == null) {
						String message = "Transport backend '" + backendName +
								"' is not registered";
						logger.warning(message);
						new IllegalArgumentException(message);
					} else {
						TransportMessage message = ((TransportBackendImpl) backend).create(task);
						EventQueue eventQueue = scheduler.eventQueue;
						ApiRequest request =
								new ApiRequest(scheduler, context, message, 2);
						((EventStore) eventQueue).enqueue(request);
					}
				} catch (Exception exception) {
					// No error leaves this branch; each one is only logged.
					logger.warning("Error scheduling event " + exception.getMessage());
				}

				return;
			}
			case 6:
			{
				DngUtils.checkParameterNotNull((ViewGroup) this.firstArg, "$container");
				DngUtils.checkParameterNotNull((TransitionFinisher) this.thirdArg, "this$0");
				((ViewGroup) this.firstArg).endViewTransition((View) this.secondArg);
				((FragmentOperation) ((TransitionFinisher) this.thirdArg).host.operation).onTransitionEnd((TransitionFinisher) this.thirdArg);
				return;
			}

// MultiTaskRunnable.java, first commit lines 677-701
				}
				return;
			}
			case 8:
			{
				EmojiConfig emojiConfig = (EmojiConfig) this.firstArg;
				PanoRenderer mpRenderer = (PanoRenderer) this.secondArg;
				ThreadPoolExecutor executor = (ThreadPoolExecutor) this.thirdArg;
				try {
					LayoutHelper fontRequest = Checks.resolveFontProvider(emojiConfig.context);
					if (fontRequest == null) {
						throw new RuntimeException(
								"EmojiCompat font provider not available on this device.");
					}
					WorkerState state = (WorkerState) fontRequest.callback;
					synchronized (state.lock) {
						// The executor is stored under the state's lock before the callback can
						// use it.
						state.executor = executor;
					}
					((ResultListener2) fontRequest.callback).onFrameResult(new ExecutorShutdownWrapper(mpRenderer, executor));
				} catch (Throwable t) {
					mpRenderer.onError(t);
					// On any failure the executor is shut down here.
					executor.shutdown();
