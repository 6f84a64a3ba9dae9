// Library code that R8 had merged into src/main/java/unnamed/MultiRoleHolder.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// MultiRoleHolder.java, first commit lines 6-23
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

// MultiRoleHolder.java, first commit lines 25-26
import android.os.Binder;
import android.os.Bundle;

// MultiRoleHolder.java, first commit lines 29-34
import android.os.UserManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

// MultiRoleHolder.java, first commit lines 40-43
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

// MultiRoleHolder.java, first commit lines 48-49
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

// MultiRoleHolder.java, first commit lines 52-53
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

// MultiRoleHolder.java, first commit lines 58-59
import java.util.HashMap;
import java.util.Iterator;

// MultiRoleHolder.java, first commit lines 62-63
import java.util.Map;
import java.util.Optional;

// MultiRoleHolder.java, first commit lines 65-67
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// MultiRoleHolder.java, first commit lines 149-158
    public MultiRoleHolder(final Context context) {
        this.role = 0;
        this.first = context;
        // Registers for the URI and its descendants; first keeps the context that
        // readGServicesValue reads from.
        final GservicesObserver observer = new GservicesObserver(null, 1);
        this.second = observer;
        context.getContentResolver().registerContentObserver(GservicesUris.CONTENT_URI, true, observer);
    }


// MultiRoleHolder.java, first commit lines 166-241
    }

    public MultiRoleHolder(final ProtoMessage containingTypeDefaultInstance, final ProtoValue defaultValue, final ProtoValue messageDefaultInstance, final ProtoExtensionDescriptor descriptor) {
        this.role = 21;
        // Only the containing type instance is null-checked. Only it and the descriptor are kept.
        if (containingTypeDefaultInstance == null) {
            throw new IllegalArgumentException("Null containingTypeDefaultInstance");
        }
        final FieldKind groupKind = FieldType.GROUP;
        this.first = containingTypeDefaultInstance;
        this.second = descriptor;
    }

    public MultiRoleHolder(final FragmentManagerImpl fragmentManager) {
        this.role = 20;
        this.first = fragmentManager;
        // Copy-on-write, so the dispatch methods iterate over a snapshot even if callbacks are
        // added or removed during dispatch.
        this.second = new CopyOnWriteArrayList<>();
    }

    public MultiRoleHolder(final LifecycleOwner lifecycleOwner, final ViewModelStore viewModelStore) {
        this.role = 26;
        this.first = lifecycleOwner;
        final AttributeHolder provider = new AttributeHolder(viewModelStore, TasksVibrator.FACTORY);
        // Local and anonymous classes have no canonical name, so they are rejected. The key is the
        // fixed prefix plus that name, so each store holds one TasksVibrator.
        final String canonicalName = TasksVibrator.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.second = (TasksVibrator) provider.getViewModel(TasksVibrator.class, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
    }

    /**
     * second starts null and is later filled by wrapProgressDrawable with the first bitmap it
     * wraps.
     */
    public MultiRoleHolder(final AbsSeekBar seekBar) {
        this.role = 1;
        this.first = seekBar;
    }

    public MultiRoleHolder(final EditText editText, final int role) {
        this.role = role;
        switch (role) {
            case 16: {
                this.first = editText;
                final EmojiEditTextWatcher watcher = new EmojiEditTextWatcher(editText);
                this.second = watcher;
                editText.addTextChangedListener(watcher);
                // Double-checked locking creates the shared factory only once. initialize=false
                // loads the class without running its static initialiser. If lookup fails, the
                // factory is still installed.
                if (WatcherEditableFactory.instance == null) {
                    synchronized (WatcherEditableFactory.LOCK) {
                        if (WatcherEditableFactory.instance == null) {
                            final WatcherEditableFactory factory = new WatcherEditableFactory();
                            try {
                                WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                        WatcherEditableFactory.class.getClassLoader());
                            } catch (Throwable ignored) {
                                // the watcher class is optional
                            }
                            WatcherEditableFactory.instance = factory;
                        }
                    }
                }
                editText.setEditableFactory(WatcherEditableFactory.instance);
                return;
            }
            default:
                this.first = editText;
                this.second = new TaggedHolder(editText);
                return;
        }

// MultiRoleHolder.java, first commit lines 297-306
    }

    /**
     * Role 7 stores the same helper in both fields.
     */
    public MultiRoleHolder(final CursorHelper cursorHelper) {
        this.role = 7;
        this.second = cursorHelper;
        this.role = 7;
        this.first = cursorHelper;

// MultiRoleHolder.java, first commit lines 342-363
    public static MultiRoleHolder ofLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        return new MultiRoleHolder(lifecycleOwner, ((ViewModelOwner) lifecycleOwner).getViewModelStore());
    }

    public KeyListener wrapKeyListener(KeyListener listener) {
        // Null stays null. Number listeners and listeners that are already wrapped are returned
        // unchanged, so a listener is never wrapped twice.
        if (!(listener instanceof NumberKeyListener)) {
            MultiRoleHolder multiRoleHolder = ((MultiRoleHolder) ((TaggedHolder) second).payload);
            if (!(listener instanceof MetaKeyListenerWrapper)) {
                if (listener == null) {
                    listener = null;
                } else if (!(listener instanceof NumberKeyListener)) {
                    listener = new MetaKeyListenerWrapper(listener);
                }

            }

        }
        return listener;
    }


// MultiRoleHolder.java, first commit lines 378-477
    public void loadAttributes(final AttributeSet set, final int n) {
        final int role = this.role;
        final boolean isEnabled = true;
        switch (role) {
            case 1: {
                final AbsSeekBar absSeekBar = (AbsSeekBar) this.first;
                // Indexes 0 and 1 below follow the order of progressDrawableAttrs.
                final AttributeHolder obtainStyledAttributes2 = AttributeHolder.obtainStyledAttributes(absSeekBar.getContext(), set, MultiRoleHolder.progressDrawableAttrs, n);
                Drawable wrapProgressDrawable = obtainStyledAttributes2.getDrawable(0);
                Drawable wrapProgressDrawable2;
                if (wrapProgressDrawable != null) {
                    if (wrapProgressDrawable instanceof AnimationDrawable) {
                        final AnimationDrawable animationDrawable = (AnimationDrawable) wrapProgressDrawable;
                        final int numberOfFrames = animationDrawable.getNumberOfFrames();
                        final AnimationDrawable animationDrawable2 = new AnimationDrawable();
                        animationDrawable2.setOneShot(animationDrawable.isOneShot());
                        for (int i = 0; i < numberOfFrames; ++i) {
                            wrapProgressDrawable = this.wrapProgressDrawable(animationDrawable.getFrame(i), true);
                            // Level 10000 is a ClipDrawable's maximum, so each clipped frame draws
                            // in full.
                            wrapProgressDrawable.setLevel(10000);
                            animationDrawable2.addFrame(wrapProgressDrawable, animationDrawable.getDuration(i));
                        }
                        animationDrawable2.setLevel(10000);
                        wrapProgressDrawable = animationDrawable2;
                    }
                    absSeekBar.setIndeterminateDrawable(wrapProgressDrawable);
                }
                wrapProgressDrawable2 = obtainStyledAttributes2.getDrawable(1);
                if (wrapProgressDrawable2 != null) {
                    absSeekBar.setProgressDrawable(this.wrapProgressDrawable(wrapProgressDrawable2, false));
                }
                obtainStyledAttributes2.recycle();
                return;
            }
            default: {
                final TypedArray obtainStyledAttributes = ((EditText) this.first).getContext().obtainStyledAttributes(set, AttrIds.SWITCH_ATTRS, n, 0);
                boolean b2;
                try {
                    boolean boolean1 = isEnabled;
                    if (obtainStyledAttributes.hasValue(14)) {
                        // Attribute 14 defaults to enabled when absent. The finally block recycles
                        // the array even if reading it throws.
                        boolean1 = obtainStyledAttributes.getBoolean(14, true);
                    }
                    b2 = boolean1;
                } finally {
                    obtainStyledAttributes.recycle();
                }
                this.setAutoFontEnabled(b2);
                return;
            }
        }
    }

    public EmojiInputConnection createInputConnection(final InputConnection inputConnection, final EditorInfo editorInfo) {
        final TaggedHolder taggedHolder = (TaggedHolder) this.second;
        InputConnection inputConnection2;
        // A null connection yields null. An existing EmojiInputConnection is returned as is
        // instead of being wrapped again.
        if (inputConnection == null) {
            inputConnection2 = null;
        } else {
            final MultiRoleHolder multiRoleHolder = (MultiRoleHolder) taggedHolder.payload;
            inputConnection2 = inputConnection;
            if (!(inputConnection instanceof EmojiInputConnection)) {
                inputConnection2 = new EmojiInputConnection((EditText) multiRoleHolder.first, inputConnection, editorInfo);
            }
        }
        return (EmojiInputConnection) inputConnection2;
    }

    public void onDestroyActionMode2(final ActionModeBase mode) {
        // The callback is told first, then any pending popup show is cancelled. A running fade is
        // cancelled before a new fade-out starts, so two animations never drive the same view.
        final ActionModeHelper actionModeHelper = (ActionModeHelper) this.first;
        ((ActionMode.Callback) actionModeHelper.callback).onDestroyActionMode(actionModeHelper.wrapActionMode(mode));
        final ActivityDelegate activityDelegate = (ActivityDelegate) this.second;
        if (activityDelegate.actionModePopup != null) {
            activityDelegate.window.getDecorView().removeCallbacks(activityDelegate.showActionModePopup);
        }
        if (activityDelegate.actionModeView != null) {
            final PropertyAnimation running = activityDelegate.fadeAnim;
            if (running != null) {
                running.cancel();
            }
            final PropertyAnimation animate = ViewCompat.animate(activityDelegate.actionModeView);
            animate.alpha(0.0f);
            activityDelegate.fadeAnim = animate;
            animate.setListener(new FadeListener(2, this));
        }
        // The mode is cleared before insets are requested and the delegate is notified, so both
        // see no active mode.
        activityDelegate.actionMode = null;
        final View subDecor = activityDelegate.subDecor;
        final WeakHashMap viewMap = ViewCompat.animatorMap;
        subDecor.requestApplyInsets();
        activityDelegate.onActionModeDestroyed();
    }


// MultiRoleHolder.java, first commit lines 546-730
    public void dispatchFontResult(final FontResult fontResult) {
        final FontExecutor executor = (FontExecutor) this.second;
        final TypedHolder typedHolder = (TypedHolder) this.first;
        final int resultCode = fontResult.resultCode;
        // Code 0 delivers the typeface; any other code is passed on as a failure. Both run on the
        // given executor.
        if (resultCode == 0) {
            final Typeface typeface = fontResult.typeface;
            executor.execute(new TypefaceDelivery(typedHolder, typeface, 1, false));
            return;
        }
        executor.execute(new FailureDelivery(resultCode, 0, typedHolder));
    }

    public void setAutoFontEnabled(final boolean localeConfig) {
        final EmojiEditTextWatcher emojiEditTextWatcher = (EmojiEditTextWatcher) ((MultiRoleHolder) ((TaggedHolder) this.second).payload).second;
        // Nothing happens when the value is unchanged. Otherwise any pending init callback is
        // removed under the write lock, so it cannot race with readers of the callback list.
        if (emojiEditTextWatcher.localeConfig != localeConfig) {
            if (emojiEditTextWatcher.helper != null) {
                final ComponentFactory instance = ComponentFactory.getInstance();
                final EmojiInitCallback helper = emojiEditTextWatcher.helper;
                instance.getClass();
                Checks.checkNotNull(helper, "initCallback cannot be null");
                final ReentrantReadWriteLock lock = instance.initLock;
                lock.writeLock().lock();
                try {
                    instance.initCallbacks.remove(helper);
                }
                finally {
                    lock.writeLock().unlock();
                }
            }
            // The assignment both stores the new value and tests it, so the selection is restored
            // only when the setting turns on.
            if (emojiEditTextWatcher.localeConfig = localeConfig) {
                EmojiEditTextWatcher.restoreSelection(emojiEditTextWatcher.editText, ComponentFactory.getInstance().getLoadState());
            }
        }
    }

    public void setInsets(final int left, final int top, final int right, final int bottom) {
        final Carousel carousel = (Carousel) this.second;
        // The raw insets are stored, and the padding is the inset plus the base rect: an inset
        // left of 10 with a base left of 16 gives 26.
        carousel.onMeasure.set(left, top, right, bottom);
        final Rect rect = carousel.onSizeChanged;
        Carousel.applyPadding(carousel, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }

    public Drawable wrapProgressDrawable(final Drawable drawable, final boolean b) {
        Drawable drawable2 = null;
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable)drawable;
            final int numberOfLayers = layerDrawable.getNumberOfLayers();
            final Drawable[] array = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; ++i) {
                final int id = layerDrawable.getId(i);
                // Only the progress and secondaryProgress layers are clipped; background layers
                // keep their full width.
                array[i] = this.wrapProgressDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            final LayerDrawable newLayers = new LayerDrawable(array);
            // A new LayerDrawable starts with default layer properties, so id, gravity, size and
            // every inset are copied layer by layer to keep the original layout.
            for (int j = 0; j < numberOfLayers; ++j) {
                newLayers.setId(j, layerDrawable.getId(j));
                newLayers.setLayerGravity(j, layerDrawable.getLayerGravity(j));
                newLayers.setLayerWidth(j, layerDrawable.getLayerWidth(j));
                newLayers.setLayerHeight(j, layerDrawable.getLayerHeight(j));
                newLayers.setLayerInsetLeft(j, layerDrawable.getLayerInsetLeft(j));
                newLayers.setLayerInsetRight(j, layerDrawable.getLayerInsetRight(j));
                newLayers.setLayerInsetTop(j, layerDrawable.getLayerInsetTop(j));
                newLayers.setLayerInsetBottom(j, layerDrawable.getLayerInsetBottom(j));
                newLayers.setLayerInsetStart(j, layerDrawable.getLayerInsetStart(j));
                newLayers.setLayerInsetEnd(j, layerDrawable.getLayerInsetEnd(j));
            }
            drawable2 = newLayers;
        }
        else if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            // The first bitmap seen is kept in second, and later bitmaps do not replace it.
            if ((Bitmap) this.second == null) {
                this.second = bitmap;
            }
            // Eight radii are x/y pairs for the four corners, so every corner is rounded by 5 px.
            final float[] array2 = { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f };
            final RoundRectShape roundRectShape = new RoundRectShape(array2, null, null);
            final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // The bitmap repeats along the bar's length and clamps across its height.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(((BitmapDrawable)drawable).getPaint().getColorFilter());
            Drawable drawable3;
            if (b) {
                // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the fill grows
                // from the left as the level rises.
                drawable3 = new ClipDrawable(shapeDrawable, 3, 1);
            }
            else {
                drawable3 = shapeDrawable;
            }
            return drawable3;
        }
        else {
            drawable2 = drawable;
        }
        return drawable2;
    }

    public String readGServicesValue(final String name) {
        final Context context = (Context) this.first;
        if (context == null) {
            return null;
        }
        boolean unlocked = true;
        // Once an unlocked user has been seen, the static flag lets later calls skip the class
        // lock entirely. A missing UserManager, or a user that is not running, also counts as
        // unlocked.
        if (!CameraDiagnostics.userUnlocked) {
            synchronized (CameraDiagnostics.class) {
                if (!CameraDiagnostics.userUnlocked) {
                    unlocked = false;
                    int n = 1;
                    // Allows two attempts: an NPE from UserManager drops the cached manager so
                    // that the next pass fetches it again. After two failures the user is treated
                    // as locked and null is returned.
                    while (n <= 2) {
                        if (CameraDiagnostics.userManager == null) {
                            CameraDiagnostics.userManager = context.getSystemService(UserManager.class);
                        }
                        final UserManager userManager = CameraDiagnostics.userManager;
                        if (userManager == null) {
                            unlocked = true;
                            break;
                        }
                        try {
                            if (userManager.isUserUnlocked() || !userManager.isUserRunning(android.os.Process.myUserHandle())) {
                                unlocked = true;
                            }
                        }
                        catch (NullPointerException ex) {
                            CameraDiagnostics.userManager = null;
                            ++n;
                            continue;
                        }
                        if (unlocked) {
                            CameraDiagnostics.userManager = null;
                        }
                        break;
                    }
                    if (unlocked) {
                        CameraDiagnostics.userUnlocked = true;
                    }
                }
            }
        }
        if (!unlocked) {
            return null;
        }
        try {
            final GServicesQuery gServicesQuery = new GServicesQuery(this, name, 18, false);
            Object value;
            try {
                value = gServicesQuery.fetch();
            }
            catch (SecurityException ex2) {
                // The fetch is retried under this process's own identity. The finally block
                // restores the caller's identity even if the retry throws.
                final long clearCallingIdentity = Binder.clearCallingIdentity();
                try {
                    value = gServicesQuery.fetch();
                }
                finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
            }
            return (String) value;
        }
        catch (IllegalStateException | SecurityException | NullPointerException ex3) {
            "Unable to read GServices for: ".concat(String.valueOf(name));
            return null;
        }
    }

    @Override

// MultiRoleHolder.java, first commit lines 755-830
    }

    @Override
    public Object getSpannable() {
        return (SpannableHolder) this.first;
    }

    @Override
    public void onCursorMoved(final int n) {
        CursorHelper.notifyCursorMoved((CursorHelper) this.second, n);
    }

    @Override
    public boolean insertSpannedText(final CharSequence charSequence, final int start, final int end, final SpanOptions spanOptions) {
        // When bit 4 is set, the text is skipped but still reported as handled.
        if ((spanOptions.flags & 4) > 0) {
            return true;
        }
        // The holder is created lazily from the first text. A plain CharSequence is copied into a
        // SpannableString so spans can be attached.
        if ((SpannableHolder) this.first == null) {
            this.first = new SpannableHolder(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        ((PhotoStreamConfigModule) this.second).getClass();
        final DeletableSpan span = new DeletableSpan(spanOptions);
        ((SpannableHolder) this.first).setSpan(span, start, end, 33);
        return true;
    }

    @Override
    public void onSpanRemoved(final int n) {
        CursorHelper.notifySpanRemoved((CursorHelper) this.second, n);
    }

    @Override
    public void onPageScrolled(final int n, final float n2) {
    }

    /**
     * Validates the crop region and rotation after building; any invalid value throws
     * IllegalArgumentException.
     */
    public CropSettings build() {
        if (!"".isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(""));
        }
        final Optional cropRegion = (Optional) this.first;
        final Integer rotation = (Integer) this.second;
        final int rotationDegrees = rotation;
        // The result is built before validation, but it is never returned if a check throws.
        final CropSettings result = new CropSettings(cropRegion, rotationDegrees);
        if (cropRegion.isPresent()) {
            final RectF rectF = (RectF) cropRegion.get();
            // The crop rectangle must be non-empty and normalised to [0,1]. For example, (0.1,
            // 0.1, 0.9, 0.9) passes, while a right edge of 1.2 is rejected.
            if (rectF.left >= rectF.right || rectF.top >= rectF.bottom) {
                throw new IllegalArgumentException("Expected left < right and top < bottom, found: " + rectF.toShortString() + ".");
            }
            if (rectF.left < 0.0f || rectF.right > 1.0f || rectF.top < 0.0f || rectF.bottom > 1.0f) {
                throw new IllegalArgumentException("Expected RectF values in [0,1], found: " + rectF.toShortString() + ".");
            }
        }
        // Negative multiples also pass: -90 % 90 is 0. A value of 270 is accepted and 45 is
        // rejected. A null rotation fails earlier, when it is unboxed.
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException(String.format("Expected rotation to be a multiple of 90\u00b0, found: %d.", rotation));
        }
        return result;
    }

    @Override
    public Object get() {
        // A new registry is built on every call.
        final Context context = (Context) ((ValueSupplier) this.first).value;
        final Object holder = ((TaggedHolder) this.second).get();
        return new BackendRegistry(context, (AttributeHolder) holder);

// MultiRoleHolder.java, first commit lines 847-1273
    public void dispatchOnActivityCreated(final Fragment fragment, final boolean b) {
        // Each dispatch first checks its arguments, then forwards to the primary fragment's
        // manager with true, so the parent's callbacks also see events from nested fragments.
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnActivityCreated(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnAttached(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) this.first;
        final HostContext hostContext = fragmentManagerImpl.host.context;
        final Fragment primaryFragment = fragmentManagerImpl.primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnAttached(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnDestroyed(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnDestroyed(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnDestroyView(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnDestroyView(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnDetached(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnDetached(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnPaused(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnPaused(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnCreated(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) this.first;
        final HostContext hostContext = fragmentManagerImpl.host.context;
        final Fragment primaryFragment = fragmentManagerImpl.primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnCreated(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnResumed(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnResumed(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnSaveInstanceState(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnSaveInstanceState(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnRestore(final Fragment fragment, final Bundle bundle, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnRestore(fragment, bundle, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnStarted(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnStarted(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnStopped(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnStopped(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    @Override
    public String toString() {
        switch (this.role) {
            case 26: {
                // For example, LoaderManager{1a2b in Foo{3c4d}}. The inner hash is of the owner's
                // class, not of the owner itself.
                final StringBuilder append = new StringBuilder(128).append("LoaderManager{").append(Integer.toHexString(System.identityHashCode(this))).append(" in ");
                final Class<?> class1 = ((LifecycleOwner) this.first).getClass();
                return append.append(class1.getSimpleName()).append("{").append(Integer.toHexString(System.identityHashCode(class1))).append("}}").toString();
            }
            default:
                return super.toString();
        }
    }

    public void dispatchOnViewCreated(final Fragment fragment, final View view, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        DngUtils.checkParameterNotNull(view, "v");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnViewCreated(fragment, view, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dispatchOnViewDestroyed(final Fragment fragment, final boolean b) {
        DngUtils.checkParameterNotNull(fragment, "f");
        final Fragment primaryFragment = ((FragmentManagerImpl) this.first).primaryFragment;
        if (primaryFragment != null) {
            primaryFragment.getFragmentManager().lifecycleCallbacks.dispatchOnViewDestroyed(fragment, true);
        }
        final Iterator<Object> iterator = ((CopyOnWriteArrayList)this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (b) {}
                throw null;
            }
            throw new ClassCastException();
        }
    }

    public void dumpLoaders(final String s, final PrintWriter printWriter) {
        final TasksVibrator tasksVibrator = (TasksVibrator)this.second;
        // Nothing is printed when there are no loaders. Nested lines indent 4 spaces, then 2 more
        // per level.
        if (tasksVibrator.loaders.size > 0) {
            printWriter.print(s);
            printWriter.println("Loaders:");
            final String string = s + "    ";
            for (int i = 0; i < tasksVibrator.loaders.size; ++i) {
                final LiveDataImpl liveDataImpl = (LiveDataImpl)tasksVibrator.loaders.values[i];
                printWriter.print(s);
                printWriter.print("  #");
                printWriter.print(tasksVibrator.loaders.keys[i]);
                printWriter.print(": ");
                printWriter.println(liveDataImpl.toString());
                printWriter.print(string);
                printWriter.print("mId=");
                printWriter.print(0);
                printWriter.print(" mArgs=");
                printWriter.println((Object) null);
                printWriter.print(string);
                printWriter.print("mLoader=");
                printWriter.println((Object)liveDataImpl.loader);
                final TimerScheduler loader = liveDataImpl.loader;
                final String string2 = string + "  ";
                loader.getClass();
                printWriter.print(string2);
                printWriter.print("mId=");
                printWriter.print(0);
                printWriter.print(" mListener=");
                printWriter.println((Object)loader.listener);
                if (loader.started || loader.contentChanged) {
                    printWriter.print(string2);
                    printWriter.print("mStarted=");
                    printWriter.print(loader.started);
                    printWriter.print(" mContentChanged=");
                    printWriter.print(loader.contentChanged);
                    printWriter.print(" mProcessingChange=");
                    printWriter.println(false);
                }
                if (loader.abandoned || loader.reset) {
                    printWriter.print(string2);
                    printWriter.print("mAbandoned=");
                    printWriter.print(loader.abandoned);
                    printWriter.print(" mReset=");
                    printWriter.println(loader.reset);
                }
                if (loader.task != null) {
                    printWriter.print(string2);
                    printWriter.print("mTask=");
                    printWriter.print(loader.task);
                    printWriter.print(" waiting=");
                    loader.task.getClass();
                    printWriter.println(false);
                }
                if (loader.cancellingTask != null) {
                    printWriter.print(string2);
                    printWriter.print("mCancellingTask=");
                    printWriter.print(loader.cancellingTask);
                    printWriter.print(" waiting=");
                    loader.cancellingTask.getClass();
                    printWriter.println(false);
                }
                if (liveDataImpl.observer != null) {
                    printWriter.print(string);
                    printWriter.print("mCallbacks=");
                    printWriter.println((Object)liveDataImpl.observer);
                    final CaptureCallback observer = liveDataImpl.observer;
                    final String string3 = string + "  ";
                    observer.getClass();
                    printWriter.print(string3);
                    printWriter.print("mDeliveredData=");
                    printWriter.println(observer.deliveredData);
                }
                printWriter.print(string);
                printWriter.print("mData=");
                final TimerScheduler loader2 = liveDataImpl.loader;
                Object data = liveDataImpl.data;
                // A value equal to androidx.lifecycle.b.k is printed as null.
                if (data == androidx.lifecycle.b.k) {
                    data = null;
                }
                loader2.getClass();
                final StringBuilder sb = new StringBuilder(64);
                if (data == null) {
                    sb.append("null");
                }
                else {
                    final Class<?> class1 = data.getClass();
                    sb.append(class1.getSimpleName());
                    sb.append("{");
                    sb.append(Integer.toHexString(System.identityHashCode(class1)));
                    sb.append("}");
                }
                printWriter.println(sb.toString());
                printWriter.print(string);
                printWriter.print("mStarted=");
                // A loader counts as started while it has at least one active observer.
                printWriter.println(liveDataImpl.activeCount > 0);
            }
        }
    }

    public CctBackendFactory createBackendFactory(final String key) {
        // The map is built once and cached in second, even when it is empty, so later calls never
        // re-read the package meta-data.
        if ((Map) this.second == null) {
            final Context context = (Context)this.first;
            Bundle metaData = null;
            Object singletonMap = null;
            try {
                final PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA; without it serviceInfo.metaData
                    // would be null.
                    final ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    Bundle metaData2;
                    if (serviceInfo != null) {
                        metaData2 = serviceInfo.metaData;
                    }
                    else {
                        metaData2 = null;
                    }
                    metaData = metaData2;
                }
            }
            catch (PackageManager.NameNotFoundException ex) {
                metaData = null;
            }
            if (metaData == null) {
                singletonMap = Collections.EMPTY_MAP;
            }
            else {
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                for (final String s : metaData.keySet()) {
                    final Object value = metaData.get(s);
                    // A meta-data entry "backend:NAME" = "a, b" maps both a and b to NAME, which
                    // is then loaded with Class.forName. substring(8) strips the 8-character
                    // "backend:" prefix. A name listed under several keys keeps whichever key is
                    // read last, and Bundle key order is not fixed.
                    if (value instanceof String && s.startsWith("backend:")) {
                        // The -1 limit keeps trailing empty pieces, and the isEmpty check below
                        // then drops them along with blank pieces such as the one in "a,,b".
                        for (final String s2 : ((String)value).split(",", -1)) {
                            final String trim = s2.trim();
                            if (!trim.isEmpty()) {
                                hashMap.put(trim, s.substring(8));
                            }
                        }
                    }
                }
                singletonMap = hashMap;
            }
            this.second = singletonMap;
        }
        final String s3 = (String) ((Map) this.second).get(key);
        if (s3 == null) {
            return null;
        }
        // Reflective failures give null rather than throwing, the same result as an unknown key.
        try {
            return Class.forName(s3).asSubclass(CctBackendFactory.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (ClassNotFoundException ex2) {
            new StringBuilder("Class ").append(s3).append(" is not found.");
        }
        catch (IllegalAccessException ex3) {
            new StringBuilder("Could not instantiate ").append(s3).append(".");
        }
        catch (InstantiationException ex4) {
            new StringBuilder("Could not instantiate ").append(s3).append(".");
        }
        catch (NoSuchMethodException ex5) {
            "Could not instantiate ".concat(s3);
        }
        catch (InvocationTargetException ex6) {
            "Could not instantiate ".concat(s3);
        }
        return null;
    }

