// Library code that R8 had merged into src/main/java/unnamed/MultiHolder.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// MultiHolder.java, first commit lines 3-4
import android.content.ClipData;
import android.content.Context;

// MultiHolder.java, first commit lines 7-8
import android.net.Uri;
import android.os.Bundle;

// MultiHolder.java, first commit lines 11-12
import android.view.ContentInfo;
import android.view.MenuItem;

// MultiHolder.java, first commit lines 18-22
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

// MultiHolder.java, first commit lines 31-33
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

// MultiHolder.java, first commit lines 90-135
    }

    public MultiHolder(Context context) {
        this.kind = 17;
        ComponentRegistry.initialize(context.getApplicationContext());
        ComponentRegistry instance2 = ComponentRegistry.getInstance();
        DestinationConfig config = DestinationConfig.DEFAULT;
        instance2.getClass();
        Set emptyList = config != null ? Collections.unmodifiableSet(DestinationConfig.ENCODINGS) : Collections.singleton(new EncodingName("proto"));
        AttributeHolder a2 = BackendContext.builder();
        config.getClass();
        a2.backendName = "cct";
        String str = config.primaryValue;
        String str2 = config.secondaryValue;
        // Extras are the UTF-8 bytes of "1$" + primary + "\" + secondary, and null when both
        // values are null. A null secondary becomes empty. A null primary is concatenated as the
        // text "null".
        a2.extras = (str2 != null || str != null) ? ("1$" + str + "\\" + (str2 == null ? "" : str2)).getBytes(Charset.forName("UTF-8")) : null;
        BackendContext b = a2.build();
        EncodingName encoding = new EncodingName("proto");
        SettingsChangeListener3 settingsChangeListener3 = new SettingsChangeListener3(6);
        // Fails construction unless the supported encodings include "proto".
        if (!emptyList.contains(encoding)) {
            throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, emptyList));
        }
        this.payload = new AttributeHolder(b, encoding, settingsChangeListener3, instance2);
    }

    public MultiHolder(ClipData clipData, int i) {
        this.kind = 7;
        this.payload = ContentInfoBuilders.create(clipData, i);
    }

    /**
     * A static synchronized method already holds the MultiHolder.class monitor, so the inner block
     * re-enters that same lock.
     */
    public static synchronized MultiHolder getInstance() {
        MultiHolder matrix;
        synchronized (MultiHolder.class) {
            if (instance == null) {
                instance = new MultiHolder(0, false);
            }
            matrix = instance;
        }
        return matrix;

// MultiHolder.java, first commit lines 339-398
        return CameraController.toSize(((CameraController) this.payload).currentPreviewSize());
    }

    @Override
    public boolean onMenuItemSelected(t80 menuBuilder, MenuItem menuItem) {
        switch (this.kind) {
            case 3:
                MenuClickListener listener = ((ActionMenuView) this.payload).B;
                if (listener != null) {
                    Toolbar toolbar = (Toolbar) ((TaggedHolder) listener).value;
                    for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.I.f) {
                        if (entry.handler.onItemSelected()) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                ((Toolbar) this.payload).getClass();
                return false;
        }
    }

    @Override
    public void onMenuClosed(t80 menuBuilder) {
        switch (this.kind) {
            case 3:
                MultiHolder callback = ((ActionMenuView) this.payload).w;
                if (callback != null) {
                    callback.onMenuClosed(menuBuilder);
                }
                return;
            default:
                Toolbar toolbar = (Toolbar) this.payload;
                OverflowPresenter presenter = toolbar.c.v;
                if (presenter == null || !presenter.isShowing()) {
                    for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.I.f) {
                        entry.handler.onPrepare();
                    }
                }
                return;
        }
    }

    @Override
    public ContentInfo2 build() {
        return new ContentInfo2(new ContentInfoWrapper(((ContentInfo.Builder) this.payload).build()));
    }

    @Override
    public boolean performAction(View view) {
        ViewPager2 viewPager2 = (ViewPager2)view;
        ActionModeHelper f = (ActionModeHelper) this.payload;
        int currentItem = viewPager2.getCurrentItem() -1;
        ViewPager2 viewpager = (ViewPager2) f.host;
        if (viewpager.t) {
            viewpager.d(currentItem, true);
        }
        return true;

// MultiHolder.java, first commit lines 409-425
    public void onResult(Object obj) {
        ResultPayload remoteResult = (ResultPayload) obj;
        wv manager = (wv) this.payload;
        PendingResultEntry fragmentStateManager = (PendingResultEntry) manager.F.pollFirst();
        if (fragmentStateManager != null) {
            String c = fragmentStateManager.key;
            int i = fragmentStateManager.requestCode;
            gv j = manager.c.h(c);
            if (j != null) {
                j.v(i, remoteResult.resultCode, remoteResult.data);
                return;
            }
        }
    }

    @Override
    public void onFrame(float f, PanoramaController stitcher, float[] fArr, int i, int i2) {

// MultiHolder.java, first commit lines 454-464
    public void setData(Uri uri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) this.payload, uri);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoBuilders.setFlags((ContentInfo.Builder) this.payload, i);
    }

    @Override
    public void onCodeSent(Object obj) {

// MultiHolder.java, first commit lines 468-562
        SignInSheet.showError(signInSheet, signInSheet.n(R.string.account_code_sent, new Object[]{phoneNumber}));
    }

    /**
     * Requires a Context payload and throws IllegalStateException without one. A single
     * animationProvider instance is shared by several of the graph's consumers.
     */
    public ComponentHolder createGraph() {
        Context context = (Context) this.payload;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ComponentHolder graph = new ComponentHolder();
        graph.defaultsProvider = ScopedProvider.wrap(LutUtil.INSTANCE);
        ValueSupplier supplier = new ValueSupplier(context);
        graph.contextSupplier = supplier;
        TaggedHolder tag = new TaggedHolder(10, supplier);

        graph.contextValueProvider = ScopedProvider.wrap(new MultiRoleHolder(supplier, tag, 29, false));

        ValueSupplier sourceProvider = graph.contextSupplier;
        ContentInfoWrapper wrapper = new ContentInfoWrapper(17, sourceProvider);
        TypedHolder accessibilityProvider = new TypedHolder(8, sourceProvider);

        lg0 animationProvider =
                ScopedProvider.wrap(new AnimationBounds(wrapper, accessibilityProvider, 4, false));
        graph.boundsProvider = animationProvider;

        PhotoStreamConfigModule photoStreamConfigModule = new PhotoStreamConfigModule(28);
        ValueSupplier source = graph.contextSupplier;

        AttributeHolder firestoreHolder = new AttributeHolder(source, animationProvider, photoStreamConfigModule, 13, false);

        lg0 defaults = graph.defaultsProvider;
        lg0 multiRoleProvider = graph.contextValueProvider;
        RequestFactory repositoryFactory =
                new RequestFactory(defaults, multiRoleProvider, firestoreHolder, animationProvider, animationProvider);

        ResourceSet clientsRegistry = new ResourceSet();
        clientsRegistry.contextSupplier = source;
        clientsRegistry.contextValueProvider = multiRoleProvider;
        clientsRegistry.boundsProvider = animationProvider;
        clientsRegistry.attributes = firestoreHolder;
        clientsRegistry.defaultsProvider = defaults;
        clientsRegistry.secondBoundsProvider = animationProvider;
        clientsRegistry.thirdBoundsProvider = animationProvider;

        ActionModeHelper quoteDao = new ActionModeHelper(defaults, animationProvider, firestoreHolder, animationProvider);

        graph.rootProvider = ScopedProvider.wrap(new AttributeHolder(repositoryFactory, clientsRegistry, quoteDao, 18, false));

        return graph;
    }

    @Override
    public b11 applyInsets(View view, b11 windowInsetsCompat) {
        DismissibleHost dragDismissLayout = ((DismissibleHost) this.payload);
        dragDismissLayout.leftInset = windowInsetsCompat.a();
        dragDismissLayout.topInset = windowInsetsCompat.b();
        dragDismissLayout.rightInset = windowInsetsCompat.c();
        dragDismissLayout.updateInsets();
        return windowInsetsCompat;
    }

    @Override
    public void onErrorCode(int i, Object obj) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable cause = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.payload).setResultCode(i);
    }

    /**
     * Command codes 1, 2, 4 and 8 each map to a different layout-manager call. Any other code is
     * ignored.
     */
    public void dispatchUpdate(RecyclerUpdate gVar) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i = gVar.command;
        if (i != 1) {
            if (i != 2) {
                if (i != 4) {
                    if (i == 8) {
                        recyclerView.p.a0(gVar.positionStart, gVar.itemCount);
                        return;
                    }
                    return;
                }
                recyclerView.p.c0(gVar.positionStart, gVar.itemCount);
                return;
            }
            recyclerView.p.b0(gVar.positionStart, gVar.itemCount);
            return;
        }
        recyclerView.p.Y(gVar.positionStart, gVar.itemCount);

// MultiHolder.java, first commit lines 587-616
    }

    /**
     * Searches attached children for a holder at adapter position i that h() does not exclude. The
     * loop stops at the first one not listed in h.e. A listed match is only remembered while the
     * search continues.
     */
    public li0 findViewHolderForPosition(int i) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i2 = recyclerView.h.i();
        li0 dVar = null;
        for (int i3 = 0; i3 < i2; i3++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i3));
            if (M != null && !M.h() && M.c == i) {
                if (!((ArrayList) recyclerView.h.e).contains(M.a)) {
                    dVar = M;
                    break;
                }
                dVar = M;
            }
        }
        if (dVar == null) {
            return null;
        }
        // A holder whose view is hidden is not returned.
        if (((ArrayList) recyclerView.h.e).contains(dVar.a)) {
            boolean z = RecyclerView.E0;
            return null;
        }
        return dVar;

// MultiHolder.java, first commit lines 634-785
    }

    /**
     * Marks holders in the half-open range [i, i+i2) as changed. Example: i=3, i2=2 touches
     * positions 3 and 4. A null obj sets flag 1024. Otherwise obj is appended to the holder's
     * payload list, but only while flag 1024 is clear.
     */
    public void markItemsChanged(int i, int i2, Object obj) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int childCount = recyclerView.h.i();
        int i3 = i + i2;
        for (int i4 = 0; i4 < childCount; i4++) {
            View h = recyclerView.h.h(i4);
            li0 M = RecyclerView.M(h);
            if (M != null && !M.o()) {
                int i5 = M.c;
                if (i5 >= i && i5 < i3) {
                    M.a(2);
                    if (obj == null) {
                        M.a(1024);
                    } else if ((1024 & M.j) == 0) {
                        if (M.k == null) {
                            M.k = new ArrayList();
                            M.l = Collections.unmodifiableList(M.k);
                        }
                        M.k.add(obj);
                    }
                    ((ChildLayoutParams) h.getLayoutParams()).dirty = true;
                }
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        // Iterates backwards because e.h(size) removes the entry from the cache, and counting down
        // keeps the unvisited indices stable.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            li0 dVar = arrayList.get(size);
            if (dVar != null) {
                int i6 = dVar.c;
                if (i6 >= i && i6 < i3) {
                    dVar.a(2);
                    recyclerView.e.h(size);
                }
            }
        }
        recyclerView.n0 = true;
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoBuilders.setExtras((ContentInfo.Builder) this.payload, bundle);
    }

    /**
     * Shifts every attached and cached holder at position i or later by i2. The shift is applied
     * through l(i2, false).
     */
    public void offsetPositions(int i, int i2) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i3 = recyclerView.h.i();
        for (int i4 = 0; i4 < i3; i4++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i4));
            if (M != null && !M.o() && M.c >= i) {
                if (RecyclerView.F0) {
                    M.toString();
                }
                M.l(i2, false);
                recyclerView.j0.f = true;
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        int size = arrayList.size();
        for (int i5 = 0; i5 < size; i5++) {
            li0 dVar = arrayList.get(i5);
            if (dVar != null && dVar.c >= i) {
                if (RecyclerView.F0) {
                    dVar.toString();
                }
                dVar.l(i2, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.m0 = true;
    }

    /**
     * Moves the holder at position i to i2 and shifts every holder between them one step into the
     * vacated slot. The shift is -1 when i < i2 and +1 otherwise. Example: i=2, i2=5 sends 2 to 5
     * and 3..5 to 2..4. Attached and cached holders are updated the same way.
     */
    public void movePositions(int i, int i2) {
        int start;
        int end;
        int offset;
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i5 = recyclerView.h.i();
        int cachedOffset = -1;
        if (i < i2) {
            start = i;
            end = i2;
            offset = -1;
        } else {
            end = i;
            start = i2;
            offset = 1;
        }
        for (int i6 = 0; i6 < i5; i6++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i6));
            if (M != null) {
                int i7 = M.c;
                if (i7 >= start && i7 <= end) {
                    if (RecyclerView.F0) {
                        M.toString();
                    }
                    if (M.c == i) {
                        M.l(i2 - i, false);
                    } else {
                        M.l(offset, false);
                    }
                    recyclerView.j0.f = true;
                }
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        int cachedStart;
        int cachedEnd;
        if (i < i2) {
            cachedStart = i;
            cachedEnd = i2;
        } else {
            cachedEnd = i;
            cachedStart = i2;
            cachedOffset = 1;
        }
        int size = arrayList.size();
        for (int i8 = 0; i8 < size; i8++) {
            li0 dVar = arrayList.get(i8);
            if (dVar != null) {
                int i9 = dVar.c;
                if (i9 >= cachedStart && i9 <= cachedEnd) {
                    if (i9 == i) {
                        dVar.l(i2 - i, false);
                    } else {
                        dVar.l(cachedOffset, false);
                    }
                    if (RecyclerView.F0) {
                        dVar.toString();
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.m0 = true;
