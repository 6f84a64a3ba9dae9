// Library code that R8 had merged into src/main/java/unnamed/CaptureCallback.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// CaptureCallback.java, first commit lines 75-80
    public CaptureCallback(TimerScheduler scheduler, TaggedHolder holder) {
        this.kind = 3;
        this.enabled = false;
        this.target = holder;
    }


// CaptureCallback.java, first commit lines 330-337

    public void startTimedTask(String name, long value) {
        new PendingTask(this, name, value, 0);
    }

    public PendingTask createTask(String name, boolean value) {
        return new PendingTask(this, name, value, 1);
    }
