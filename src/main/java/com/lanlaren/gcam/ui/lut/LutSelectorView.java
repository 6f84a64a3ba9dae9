/*
 * Builds a LUT picker on top of BaseSettingView. A vertical container holds an intensity slider
 * and a progress bar, an account button sits below it, and a scrollable tab row goes in at child
 * index 1. populatePanels puts a local tab (categoryId 0) and a browse tab (categoryId -1) first,
 * then adds the categories parsed from cached or fetched JSON. Selecting a tab swaps currentPanel,
 * and loadItems and buildItems rebuild the items from it. Picking an item clears the LUT, opens a
 * document picker, opens a toolkit link, applies a local file, or fetches a store preset and
 * applies it. Applying writes the path to CameraPrefs, moves the selection, updates the slider and
 * notifies the CameraActivity behind the listener; the busy flag gates downloads, shows the bar
 * and hides the slider.
 */
package com.lanlaren.gcam.ui.lut;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import unnamed.ActionClickListener;
import unnamed.MultiRoleHolder;
import unnamed.ItemCategory;
import unnamed.CaptureCallback;
import unnamed.LutItem;
import unnamed.IntensitySlider;
import unnamed.TaggedHolder;
import unnamed.SessionManager;
import unnamed.LutThumbnailCache;
import unnamed.MultiTaskRunnable;
import unnamed.Dirs;
import unnamed.SettingsChangeListener3;
import unnamed.AppUtils;
import unnamed.TabSelectListener;
import unnamed.OnLutChangedListener;
import unnamed.BaseSettingView;
import unnamed.LutTab;
import unnamed.CameraUtils;
import unnamed.LutDownloader;
import unnamed.BackgroundExecutor;
import unnamed.SettingItem;
import unnamed.ImaxPanoramaTask;
import unnamed.ExtensionFilenameFilter;
import unnamed.CameraPrefs;
import unnamed.SortComparator;
import unnamed.LutPreset;
import unnamed.CameraUtils2;
import unnamed.Logger2;
import unnamed.TaggedRunnable;
import unnamed.DispatchTask2;

/**
 * LUT 选择面板：本地 Tab、浏览 Tab 与各云端分类 Tab。
 * 选中某条 LUT 后路径写入偏好，并通知相机刷新。
 */
public final class LutSelectorView extends BaseSettingView {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Preference holding the absolute path of the active LUT; an empty string means no LUT, which
     * the Original item writes and updateIntensityVisibility tests for.
     */
    private static final String PREF_KEY_LUT_PATH = "pref_lut_path_key";
    /** 缩略图缓存目录名。 */
    private static final String LUT_THUMB_DIR = "lut_thumbs";

    /**
     * Tabs in display order; after populatePanels rebuilds the tab row, index i here matches tab i
     * in tabLayout, which selectPanel(index) relies on.
     */
    public final ArrayList<LutTab> panels = new ArrayList<>();
    /**
     * Starts as a nameless local tab (categoryId 0) so buildItems and createEmptyItem work before
     * any panels load; populatePanels later replaces it with the matching real tab.
     */
    public LutTab currentPanel = new LutTab("", 0, Collections.emptyList());
    /**
     * Presets listed by the browse tab; it starts empty, so that tab shows only its empty text
     * until this list is replaced.
     */
    public List<LutPreset> storeItems = Collections.emptyList();
    /**
     * Changed only through setBusy so the progress bar and slider stay in step; while true,
     * onItemSelected ignores further store taps.
     */
    public boolean busy;
    /**
     * While false, opening the browse tab starts a fetch; this class only reads it.
     */
    public boolean storeLoaded;

    public final TabLayout tabLayout;
    /** Holds the intensity slider and the progress bar, above the tabs and the strip. */
    public final LinearLayout container;
    /** Sign-in on the store tabs while signed out. */
    public final MaterialButton accountButton;
    public final LinearProgressIndicator progress;
    public final IntensitySlider intensitySlider;
    /**
     * Besides thumbnails, it records read errors per absolute path in errorsByPath, which
     * onItemSelected checks before applying a file.
     */
    public final LutThumbnailCache thumbCache;
    /**
     * Cast to TaggedHolder whose payload is the CameraActivity; with a null listener the import
     * tap, camera refresh and hint all do nothing.
     */
    public OnLutChangedListener listener;

    public LutSelectorView(Context context) {
        this(context, null);
    }

    public LutSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel density turns the 315, 36 and 56 dp sizes below into pixels, e.g. 36 dp at density
        // 3.0 gives a 108 px tab row.
        float dp = getResources().getDisplayMetrics().density;
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        // Index 0 puts the container first among this view's children, ahead of the tab row
        // inserted at index 1.
        addView(container, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        accountButton = new MaterialButton(context);
        accountButton.setVisibility(GONE);
        addView(accountButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The Original item, which onItemSelected treats as the clear-LUT entry, gets its label
        // before being added.
        SettingItem original = createOriginalItem();
        original.label = context.getString(R.string.lut_original);
        addItem(original);

        intensitySlider = new IntensitySlider(context);
        LinearLayout.LayoutParams sliderLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sliderLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(intensitySlider, sliderLp);
        container.setVisibility(VISIBLE);
        // Slider value changes are routed back to this view through DispatchTask2.
        intensitySlider.setOnValueChangeListener(new DispatchTask2(7, this));

        progress = new LinearProgressIndicator(context);
        // Indeterminate and hidden; only setBusy(true) shows it.
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        // The frame lets the bar keep a fixed 315 dp width, centred, instead of taking the
        // container's width.
        FrameLayout progressWrapper = new FrameLayout(context);
        progressWrapper.addView(progress,
                new FrameLayout.LayoutParams(Math.round(315 * dp), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout.LayoutParams wrapperLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapperLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(progressWrapper, wrapperLp);
        container.setVisibility(VISIBLE);

        // Tab 栏插在 index 1
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setVisibility(GONE);
        // 36 dp tall and hidden until populatePanels rebuilds the tabs.
        addView(tabLayout, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(36 * dp)));
        // Tab selection reaches this view through TabSelectListener; populatePanels calls
        // tab.select() so this callback switches the panel.
        tabLayout.addOnTabSelectedListener(new TabSelectListener(0, this));

        // Thumbnail size is 56 dp in pixels, e.g. 168 at density 3.0; attachCache then hands the
        // cache to the base view.
        thumbCache = new LutThumbnailCache(context.getApplicationContext(), Math.round(dp * 56), this);
        attachCache(thumbCache);
    }

    // ── SettingView 抽象方法实现 ────────────────────────────────

    @Override
    public final String getSelectedKey() {
        // The stored path doubles as the selection key, which is why applyLutFile passes the same
        // absolute path to list.setSelected.
        return CameraPrefs.getStringPref(PREF_KEY_LUT_PATH);
    }

    @Override
    public final SettingItem createItem() {
        // The placeholder that carries the empty text when a tab has no LUTs.
        return new LutItem(3);
    }

    /**
     * The type 2 item is the entry onItemSelected handles as clearing the LUT.
     */
    public final SettingItem createOriginalItem() {
        return new LutItem(2);
    }

    public final SettingItem createEmptyItem() {
        // 导入占位 Item 只在本地 Tab 有意义；云端 Tab 不提供
        return currentPanel.categoryId == 0 ? new LutItem(3) : null;
    }

    @Override
    public final ArrayList loadItems() {
        // The import item, when present, is appended after buildItems has sorted, so it always
        // stays last in the local tab.
        ArrayList<SettingItem> loaded = buildItems();
        SettingItem importItem = createEmptyItem();
        if (importItem != null) {
            importItem.label = getContext().getString(R.string.lut_import);
            loaded.add(importItem);
        }
        return loaded;
    }

    @Override
    public final SettingItem getCurrentItem() {
        return null;
    }

    public final ArrayList<SettingItem> buildItems() {
        // The local tab lists files from disk; every other tab wraps presets already held in
        // memory.
        if (currentPanel.categoryId == 0) {
            ArrayList<SettingItem> result = new ArrayList<>();
            // 1) 内置（files/luts_builtin/）
            File filesDir = CameraUtils.getAppFilesDir();
            // listFiles returns null when a directory is missing or unreadable, which is why both
            // arrays below are null-checked before use.
            if (!filesDir.exists()) filesDir.mkdirs();
            File[] builtin = new File(filesDir, "luts_builtin").listFiles(new ExtensionFilenameFilter(3));
            List<File> builtinList = new ArrayList<>();
            if (builtin != null) Collections.addAll(builtinList, builtin);
            // The true flag marks built-in files; onItemSelected uses it to pick the log tag.
            for (File f : builtinList) result.add(new LutItem(f, true));

            // 2) 下载缓存目录中的 LUT
            File cached = Dirs.getLutsDir();
            File[] cachedArr = cached.listFiles(new ExtensionFilenameFilter(3));
            List<File> cachedList = new ArrayList<>();
            if (cachedArr != null) Collections.addAll(cachedList, cachedArr);
            for (File f : cachedList) result.add(new LutItem(f, false));

            // 内置与下载混在一起整体排序
            Collections.sort(result, new SortComparator(7));
            return result;
        }
        // The browse tab (-1) reads storeItems; category tabs read the presets they were built
        // with.
        List<LutPreset> source = currentPanel.categoryId == -1 ? storeItems : currentPanel.items;
        // One extra slot leaves room for the toolkit entry that category tabs put first.
        ArrayList<SettingItem> wrapped = new ArrayList<>(source.size() + 1);
        // 浏览 Tab 不展示首位特殊格
        if (currentPanel.categoryId != -1) {
            LutItem toolkitItem = new LutItem();
            toolkitItem.label = getContext().getString(R.string.lut_toolkit);
            wrapped.add(toolkitItem);
        }
        for (LutPreset preset : source) {
            // The cached file, when one exists, lets onItemSelected apply the preset at once; null
            // means it still has to be downloaded.
            wrapped.add(new LutItem(preset, LutDownloader.getCachedFile(preset.id)));
        }
        return wrapped;
    }

    @Override
    public final void onItemSelected(SettingItem item) {
        LutItem li = (LutItem) item;
        // Clearing the list selection first means branches that return early, such as toolkit or
        // import, leave nothing highlighted; applying sets it again by path.
        list.setSelectedItem(null);
        LutPreset store = li.store;
        File file = li.file;
        // Toolkit 入口：已安装时先试 deeplink，否则打开商店页/下载页
        if (li.toolkit) {
            Context ctx = getContext();
            boolean toolkitInstalled = CameraUtils.isPackageInstalled(ctx, "com.example.toolkit");
            String url = "https://play.google.com/store/apps/details?id=com.example.toolkit";
            // With the toolkit package installed, a deep link is tried first and the store page is
            // the fallback; without it, the store page is kept only if the second package is
            // installed, otherwise the download page is used.
            if (toolkitInstalled) {
                if (CameraUtils.openLink(ctx, "exampletoolkit://login.verification")) {
                    return;
                }
                Logger2.log(3, "ToolkitLink: exampletoolkit://login.verification 没有应用接收，退回商店页");
            } else if (!CameraUtils.isPackageInstalled(ctx, "com.example.gcam_tools")) {
                url = "https://download.toolkit.example";
            }
            if (!CameraUtils.openLink(ctx, url)) {
                Logger2.log(3, "ToolkitLink: 没有应用能打开 ".concat(url));
            }
            return;
        }
        // 导入位：拉系统文件选择器
        if (li.type == 3) {
            // Without a listener there is no activity to start the picker from, so the tap does
            // nothing.
            if (listener != null) {
                CameraActivity act = (CameraActivity) ((TaggedHolder) listener).payload;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                // The picker starts at the downloads root; the chosen document comes back to the
                // activity's onActivityResult with request code 42525.
                intent.putExtra("android.provider.extra.INITIAL_URI",
                        Uri.parse("content://com.android.providers.downloads.documents/root/downloads"));
                act.startActivityForResult(intent, 42525);
            }
            return;
        }
        // "无" 特殊格：清除 LUT
        if (li.type == 2) {
            // The empty path is the no-LUT value, so the updateIntensityVisibility call below
            // hides the slider.
            CameraPrefs.setLutPath("");
            list.setSelected("");
            refreshSelection();
            updateIntensityVisibility();
            Logger2.log(2, "LutSelectorView: LUT cleared (Original)");
            refreshCameraForLut();
            showHint(getContext().getString(R.string.lut_original));
            return;
        }
        // 本地文件：读不了的给出提示，否则直接应用
        if (store == null || file != null) {
            String errorMsg = null;
            if (file != null) {
                // An error recorded by the thumbnail cache for this path stops the apply and is
                // shown in the toast with the file name.
                errorMsg = (String) thumbCache.errorsByPath.get(file.getAbsolutePath());
            }
            if (errorMsg != null) {
                showToast(getContext().getString(R.string.lut_unreadable, file.getName(), errorMsg));
                return;
            }
            // The tag is " (store)" for store presets, else " (built-in)" or " (user)" from the
            // builtin flag; it only changes the log line.
            applyLutFile(file, li.label, store != null ? " (store)" : li.builtin ? " (built-in)" : " (user)");
            return;
        }
        // 云端 LUT 尚未下载：有缓存直接用，否则后台下载
        if (busy) return;
        setBusy(true);
        progress.setIndeterminate(true);
        Context ctx = getContext();
        // The callback holds this view and the preset; it is called directly when a cached file
        // exists, otherwise it is handed to the download task.
        MultiRoleHolder callback = new MultiRoleHolder(27, this, store);
        // The cache is checked again because the file may have been cached after buildItems
        // attached null.
        File cachedFile = LutDownloader.getCachedFile(store.id);
        if (cachedFile != null) {
            callback.applyLutFile(cachedFile);
            return;
        }
        Context appContext = ctx.getApplicationContext();
        // The download runs on LutDownloader's executor with the application context; this method
        // returns at once.
        LutDownloader.executor.execute(new MultiTaskRunnable(store, callback, appContext, 11));
    }

    @Override
    public final void onItemDelete(SettingItem item) {
        LutItem li = (LutItem) item;
        File file = li.file;
        if (file == null) return;
        String path = file.getAbsolutePath();
        // Whether this file is the active LUT is read before deleting it, so the preference can be
        // cleared afterwards.
        boolean wasSelected = path.equals(CameraPrefs.getStringPref(PREF_KEY_LUT_PATH));
        // If the delete fails, nothing else changes: thumbnails, preference and list stay as they
        // were.
        if (!file.delete()) {
            Logger2.log(4, "LutSelectorView: delete failed ".concat(path));
            return;
        }
        // 同时删除该文件的缩略图缓存
        int thumbsDeleted = 0;
        File thumbsDir = new File(CameraUtils.getAppFilesDir(), LUT_THUMB_DIR);
        if (!thumbsDir.exists()) thumbsDir.mkdirs();
        File[] thumbs = thumbsDir.listFiles();
        if (thumbs != null) {
            // Thumbnail names start with the LUT file name, with every character other than
            // letters, digits, dot, underscore and hyphen turned into an underscore, plus a
            // trailing underscore; e.g. "warm film+2" gives the prefix "warm_film_2_".
            String prefix = file.getName().replaceAll("[^A-Za-z0-9._-]", "_") + "_";
            for (File t : thumbs) {
                if (t.getName().startsWith(prefix) && t.delete()) thumbsDeleted++;
            }
        }
        Logger2.log(2, "LutSelectorView: deleted " + file.getName() + " (+" + thumbsDeleted + " cached thumbs)");
        // The preference is cleared only when the deleted file was active, so another selected LUT
        // stays in place.
        if (wasSelected) CameraPrefs.setLutPath("");
        showToast(getContext().getString(R.string.lut_deleted, li.label));
        list.setSelectedItem(null);
        refresh();
        refreshCameraForLut();
        if (wasSelected) showHint(getContext().getString(R.string.lut_original));
    }

    @Override
    public final void onItemSecondaryAction(SettingItem item) {
        // It only shows a toast saying built-in LUTs cannot be deleted; nothing is changed.
        showToast(getContext().getString(R.string.lut_builtin_undeletable));
    }

    // ── 状态承载：视觉层管 ──────────────────────────────────────

    @Override
    public final void refreshAccountButton(boolean showIfHidden) {
        // 强度滑块从偏好值恢复（默认 1.0）
        intensitySlider.setValue(Math.round(CameraPrefs.getFloatPref("pref_lut_intensity_key", 1.0f) * 100));
        // The slider works in hundredths of the stored factor, e.g. 0.75 becomes 75; its
        // visibility is then checked against the active path and busy.
        updateIntensityVisibility();

        // The sign-in button shows only when asked, on a category tab (not local or browse), while
        // signed out; otherwise it is hidden and its click listener dropped.
        if (showIfHidden
                && currentPanel.categoryId != 0
                && currentPanel.categoryId != -1
                && !SessionManager.isLoggedIn()) {
            TaggedRunnable signIn = new TaggedRunnable(20, this);
            accountButton.setText(R.string.account_action_sign_in);
            accountButton.setOnClickListener(new ActionClickListener(6, signIn));
            accountButton.setVisibility(VISIBLE);
        } else {
            accountButton.setOnClickListener(null);
            accountButton.setVisibility(GONE);
        }
    }

    @Override
    public final int getEmptyTextResId() {
        // Order matters: the local tab never shows the loading text, and busy wins over the browse
        // and sign-in messages.
        if (currentPanel.categoryId == 0) return R.string.lut_empty;
        if (busy) return R.string.lut_store_loading;
        if (currentPanel.categoryId == -1) return R.string.lut_store_empty;
        // 未登录时提示登录
        return SessionManager.isLoggedIn() ? R.string.lut_store_empty : R.string.lut_store_sign_in;
    }

    // ── 公共 API：Activity 维护 ─────────────────────────────────

    public void setOnLutChangedListener(OnLutChangedListener listener) {
        this.listener = listener;
    }

    // ── 内部实现 ────────────────────────────────────────────────

    public final void loadPanels() {
        // 先用本地缓存的 Tab 数据渲染，再在后台拉取
        String cacheJson = AppUtils.getCachedLutPanel();
        // A cached value that fails to parse is logged and skipped, leaving panels as they were.
        if (cacheJson != null) {
            try {
                populatePanels(ItemCategory.parseCategories(new JSONArray(cacheJson)));
            } catch (Exception e) {
                Logger2.log(3, CameraUtils2.concatException("LutSelectorView: cached panel data unusable: ", e));
            }
        }

        // Items are refreshed before the fetch so tabs from the cache show at once.
        refresh();
        setVisibility(VISIBLE);
        // busy 只在没缓存时才点亮
        final boolean noCache = panels.isEmpty();
        if (noCache) {
            setBusy(true);
            refresh();
        }
        Context ctx = getContext();
        // The completion callback gets this view and whether busy was switched on here.
        CaptureCallback onDone = new CaptureCallback(4, this, noCache);
        SettingsChangeListener3 callback = new SettingsChangeListener3(ctx, 4);
        // The fetch runs on BackgroundExecutor; this method returns without waiting.
        BackgroundExecutor.executor.execute(new ImaxPanoramaTask(29, callback, onDone));
    }

    public final void populatePanels(List<ItemCategory> categories) {
        // 本地 Tab 始终首位、浏览 Tab 紧随
        List<LutTab> ordered = new ArrayList<>();
        ordered.add(new LutTab(getContext().getString(R.string.lut_tab_local), 0, Collections.emptyList()));
        ordered.add(new LutTab(getContext().getString(R.string.lut_tab_browse), -1, Collections.emptyList()));
        for (ItemCategory c : categories) {
            ordered.add(new LutTab(c.name, c.categoryId, c.items));
        }
        panels.clear();
        panels.addAll(ordered);
        // 保留当前 Tab 的选中态
        int keepIndex = 0;
        for (int i = 0; i < panels.size(); i++) {
            if (panels.get(i).categoryId == currentPanel.categoryId) { keepIndex = i; break; }
        }
        currentPanel = panels.get(keepIndex);
        // 只在 Tab 结构真变时才重建
        boolean sameTabStruct = ordered.size() == tabLayout.getTabCount();
        if (sameTabStruct) {
            for (int i = 0; i < ordered.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null || !ordered.get(i).name.contentEquals(String.valueOf(tab.getText()))) {
                    sameTabStruct = false;
                    break;
                }
            }
        }
        // With unchanged tabs, currentPanel is updated and the method returns without refreshing
        // items.
        if (sameTabStruct) return;

        tabLayout.removeAllTabs();
        for (LutTab p : panels) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(p.name);
            // Tabs are added unselected so the rebuild fires no selection; the kept tab is
            // selected afterwards.
            tabLayout.addTab(tab, false);
        }
        // Because the local and browse tabs are always added, the count here is at least two.
        tabLayout.setVisibility(panels.size() > 1 ? VISIBLE : GONE);
        TabLayout.Tab tab = tabLayout.getTabAt(keepIndex);
        if (tab != null) {
            TabLayout parent = tab.parent;
            // A tab taken from getTabAt should be attached; a missing parent is thrown as
            // IllegalArgumentException.
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            // 已是选中 Tab 时不会再收到选中回调，直接切换面板
            int selectedPosition = parent.getSelectedTabPosition();
            if (selectedPosition != -1 && selectedPosition == tab.getPosition()) {
                selectPanel(keepIndex);
                return;
            }
            tab.select();
        }
    }

    /**
     * Common last step for local files and store presets: the absolute path becomes the preference
     * and the list key, then the slider, camera and hint follow.
     */
    public final void applyLutFile(File file, String label, String sourceTag) {
        String path = file.getAbsolutePath();
        CameraPrefs.setLutPath(path);
        list.setSelected(path);
        refreshSelection();
        updateIntensityVisibility();
        Logger2.log(2, "LutSelectorView: LUT = " + file.getName() + sourceTag);
        refreshCameraForLut();
        showHint(label);
    }

    public final void selectPanel(int index) {
        // Out-of-range indexes are ignored and leave the current panel unchanged.
        if (index < 0 || index >= panels.size()) return;
        currentPanel = panels.get(index);
        refresh();
        refreshAccountButton(true);
        // Each time the browse tab opens while storeLoaded is false, a fetch starts and the
        // loading text shows in the meantime.
        if (currentPanel.categoryId == -1 && !storeLoaded) {
            setBusy(true);
            refresh();
            Context ctx = getContext();
            TaggedHolder onResult = new TaggedHolder(16, this);
            SettingsChangeListener3 callback = new SettingsChangeListener3(ctx, 5);
            BackgroundExecutor.executor.execute(new ImaxPanoramaTask(29, callback, onResult));
        }
    }

    /** 通知相机 LUT 已变更。 */
    public final void refreshCameraForLut() {
        // No listener means there is no camera to notify.
        if (listener == null) return;
        CameraActivity act = (CameraActivity) ((TaggedHolder) listener).payload;
        // The tint is updated on every change; the close and reopen below happen only in video
        // mode with the video LUT enabled.
        act.updateLutTint();
        // 视频模式且非 1080P 时，取景尺寸随 LUT 变化，需要关闭并重开相机
        if (act.camera != null
                && act.currentMode != null && act.currentMode.video
                && CameraPrefs.isVideoLutEnabled()
                && !"RES_1080P".equals(CameraPrefs.getVideoResolution())) {
            Logger2.log(2, "LUT 改变 + 视频高分档 → 取景尺寸要跟着变，close + reopen");
            act.cameraOpening = false;
            act.camera.closeCamera();
            act.tryOpenCamera();
        }
    }

    /** 在取景界面显示 LUT 提示。 */
    public final void showHint(String lutName) {
        // Without a listener the hint is dropped.
        if (listener != null) {
            CameraActivity act = (CameraActivity) ((TaggedHolder) listener).payload;
            act.showViewfinderHint(act.getString(R.string.lut_hint, lutName));
        }
    }

    /**
     * Static access to the private setBusy, clearing the flag and hiding the progress bar.
     */
    public static void clearBusy(LutSelectorView view) {
        view.setBusy(false);
    }

    private void setBusy(boolean busy) {
        this.busy = busy;
        // The progress bar and slider are updated together with the flag, so the slider is hidden
        // while busy.
        progress.setVisibility(busy ? VISIBLE : GONE);
        updateIntensityVisibility();
    }

    public final void updateIntensityVisibility() {
        // The slider shows only with a non-empty LUT path and no busy work, e.g. it stays hidden
        // during a download even while a LUT is active.
        boolean hasActiveLut = !CameraPrefs.getStringPref(PREF_KEY_LUT_PATH).isEmpty();
        intensitySlider.setVisibility(hasActiveLut && !busy ? VISIBLE : GONE);
    }

    public final void showToast(String msg) {
        // Null or empty messages are skipped, so callers may pass an empty string.
        if (msg == null || msg.isEmpty()) return;
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
