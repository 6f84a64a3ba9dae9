package unnamed;

import android.os.CountDownTimer;

import com.lanlaren.gcam.ui.CountdownOverlayView;

/**
 * Drives the countdown overlay: the ring fills over the whole count, each new second animates
 * its number and is told to the tick listener, and at zero the overlay hides and its completion
 * task runs.
 */
public final class CountdownTimerTask extends CountDownTimer {
    public final CountdownOverlayView view;

    public CountdownTimerTask(CountdownOverlayView view, long millis) {
        super(millis, 50L);
        this.view = view;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        CountdownOverlayView view = this.view;
        int seconds = (int) ((millisUntilFinished + 999L) / 1000L);
        view.sweepAngle = 360f * (1f - millisUntilFinished / (view.totalSeconds * 1000f));
        if (seconds != view.countdownValue) {
            view.countdownValue = seconds;
            view.animateNumber();
            if (view.tickListener != null) view.tickListener.onTick(seconds);
        }
        view.invalidate();
    }

    @Override
    public final void onFinish() {
        CountdownOverlayView view = this.view;
        view.countdownTimer = null;
        view.running = false;
        view.countdownValue = 0;
        view.sweepAngle = 360f;
        view.setVisibility(android.view.View.GONE);
        Logger2.log(2, "Countdown finished");
        if (view.completionListener != null) view.completionListener.run();
    }
}
