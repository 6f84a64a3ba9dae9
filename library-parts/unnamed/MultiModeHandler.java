// Library code that R8 had merged into src/main/java/unnamed/MultiModeHandler.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// MultiModeHandler.java, first commit lines 36-41
    }

    public MultiModeHandler(PreferenceListFragment fragment, Looper looper) {
        super(looper);
        mode = 2;
        this.ref = fragment;

// MultiModeHandler.java, first commit lines 175-182
        if (message.what == 1) {
            PreferenceListFragment fragment = (PreferenceListFragment) this.ref;
            PreferenceGroup pg = fragment.preferenceManager.preferenceScreen;
            if (pg != null) {
                fragment.listView.setAdapter(new PreferenceListAdapter(pg));
                pg.k();
            }
        }
