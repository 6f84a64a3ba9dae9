// Library code that R8 had merged into src/main/java/unnamed/CaptureCallback.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// CaptureCallback.java, first commit lines 68-80
    public CaptureCallback(MultiModeHandler2 handler, boolean enabled) {
        this.kind = 5;
        this.kind = 5;
        this.target = handler;
        this.enabled = enabled;
    }

    public CaptureCallback(TimerScheduler scheduler, TaggedHolder holder) {
        this.kind = 3;
        this.enabled = false;
        this.target = holder;
    }


// CaptureCallback.java, first commit lines 110-113
    public boolean isEnabled() {
        return this.enabled;
    }


// CaptureCallback.java, first commit lines 176-185
    }

    @Override
    public void onResult(Object result) {
        // Sets enabled before finishing the sign-in activity with its stored result code and data.
        this.enabled = true;
        ((TaggedHolder)this.target).getClass();
        SignInHubActivity signInActivity = (SignInHubActivity)(((TaggedHolder)this.target).payload);
        signInActivity.setResult(signInActivity.C, signInActivity.D);
        signInActivity.finish();

// CaptureCallback.java, first commit lines 259-317
    /**
     * Requires non-null text and 0 <= count <= length, otherwise IllegalArgumentException. With no
     * handler it returns isEnabled() without scanning.
     */
    public boolean isLtrText(CharSequence text, int count) {
        if(text != null && count >= 0 && text.length() - count >= 0) {
            MultiModeHandler2 handler = (MultiModeHandler2)this.target;
            if(handler == null) {
                return this.isEnabled();
            }
            handler.getClass();
            int state = 2;
            // Scans the first count characters and stops at the first strong direction.
            for(int index = 0; index < count && state == 2; ++index) {
                byte directionality = Character.getDirectionality(text.charAt(index));
                CaptureCallback heuristic = TextDirections.defaultHeuristic;
                switch(directionality) {
                    // RIGHT_TO_LEFT and RIGHT_TO_LEFT_ARABIC make the result true.
                    case 1: 
                    case 2: {
                        state = 0;
                        break;
                    }
                    // LEFT_TO_RIGHT and the LRE and LRO embeddings make the result false.
                    case 0: 
                    case 14: 
                    case 15: {
                        state = 1;
                        break;
                    }
                    // RLE and RLO embeddings count as right-to-left, like case 1 and case 2.
                    case 16: 
                    case 17: {
                        state = 0;
                        break;
                    }
                    // Weak or neutral characters keep the scan going.
                    default: {
                        state = 2;
                    }
                }
            }
            switch(state) {
                case 0: {
                    return true;
                }
                case 1: {
                    return false;
                }
                // If no strong character is found within count, the result falls back to
                // isEnabled().
                default: {
                    return this.isEnabled();
                }
            }
        }
        throw new IllegalArgumentException();
    }


// CaptureCallback.java, first commit lines 330-337

    public void startTimedTask(String name, long value) {
        new PendingTask(this, name, value, 0);
    }

    public PendingTask createTask(String name, boolean value) {
        return new PendingTask(this, name, value, 1);
    }
