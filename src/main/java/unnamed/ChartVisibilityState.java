/*
 * One RenderState class covers three chart states, chosen by mode: 0 is Disabled, 1 is Hidden, and
 * any other value is Visible, as the log lines show. enter and exit apply each state's view and
 * model changes. update, clear and refresh each move the controller's stateMachine on: they call
 * exitState, change the view or presenter, then call setState. The constructor stores the same
 * controller in both chart and chartView, so both names reach one stateMachine, view and
 * presenter.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

public final class ChartVisibilityState extends RenderState {

    /**
     * Only 0, 1 and 2 are handled in update, clear and refresh. A mode of 3 still enters and exits
     * as Visible, but those three calls do nothing for it.
     */
    public final int mode;
    public final EvCompViewController chart;
    public final EvCompViewController chartView;

    public ChartVisibilityState(EvCompViewController chart, int mode) {
        this.mode = mode;
        this.chart = chart;
        this.chartView = chart;
    }

    @Override
    public final void enter() {
        switch (this.mode) {
            case 0:
                Logger2.log(
                        1,
                        "EvViewStChart: Entering Disabled state"
                );
                EvCompViewController chartView = this.chartView;
                // Disabled uses GONE rather than hiding, so the view gives up its layout space,
                // and the presenter is reset at the same time.
                chartView.evCompView.setVisibility(View.GONE);
                EvCompPresenter scrollState = chartView.presenter;
                scrollState.reset();
                break;

            case 1:
                Logger2.log(
                        1,
                        "EvViewStChart: Entering Hidden state"
                );
                // A null manager skips this step. When touch exploration is on, entering Hidden
                // runs this state's refresh branch at once: it exits the state, shows the chart
                // with animation and moves to presenterState.
                AccessibilityManager mgr = (AccessibilityManager) this.chartView.accessibilityContext.payload;
                if (mgr != null && mgr.isTouchExplorationEnabled()) {
                    this.refresh();
                }
                break;

            default:
                Logger2.log(
                        1,
                        "EvViewStChart: Entering Visible state"
                );
                EvCompViewController controller = this.chartView;
                controller.evCompView.setVisibility(View.VISIBLE);
                controller.model.setValue(Boolean.TRUE);
                // getClass() throws NullPointerException if streamConfig is null, so the
                // orientation callback below only runs when a config is present.
                controller.streamConfig.getClass();
                controller.onStateChanged(ScreenOrientation.PORTRAIT);
                break;
        }
    }

    @Override
    public final void exit() {
        switch (this.mode) {
            case 0:
                Logger2.log(
                        1,
                        "EvViewStChart: Exiting Disabled state"
                );
                break;

            case 1:
                Logger2.log(
                        1,
                        "EvViewStChart: Exiting Hidden state"
                );
                break;

            default:
                Logger2.log(
                        1,
                        "EvViewStChart: Exiting Visible state"
                );
                EvCompViewController controller = this.chartView;
                // Undoes the model flag set on enter. Unlike Disabled, the view's visibility is
                // left as it was.
                controller.model.setValue(Boolean.FALSE);
                controller.streamConfig.getClass();
                controller.onStateChanged(ScreenOrientation.PORTRAIT);
                break;
        }
    }

    @Override
    public void update(int type, int value1, float value2) {
        switch (this.mode) {
            case 0:
                // Only Disabled reacts. The presenter gets start = type, range = value1 - type and
                // progress = value2. For example, (10, 30, 0.5) gives start 10, range 20 and
                // progress 0.5, and then the machine moves to secondaryState.
                StateHolder tintHelper = this.chart.stateMachine;
                tintHelper.exitState();
                EvCompPresenter presenter = this.chartView.presenter;
                presenter.start = type;
                presenter.range = value1 - type;
                presenter.progress = value2;
                tintHelper.setState(chart.secondaryState);
                break;

            default:
                break;
        }
    }

    @Override
    public void clear() {
        switch (this.mode) {
            case 2:
                EvCompViewController chart = this.chart;
                StateHolder tintHelper = chart.stateMachine;
                tintHelper.exitState();
                EvCompViewController chartView = this.chartView;
                // The reverse animation only runs when the view is not already fully transparent.
                // An alpha of exactly 0 skips it.
                if (chartView.evCompView.getAlpha() != 0.0f) {
                    chartView.fadeAnimator.reverse();
                }

                tintHelper.setState(chart.secondaryState);
                break;

            default:
                break;
        }
    }

    @Override
    public void refresh() {
        switch (this.mode) {
            case 1:
                EvCompViewController chart = this.chart;
                StateHolder tintHelper = chart.stateMachine;
                tintHelper.exitState();
                // Hidden shows the chart (true) and Visible hides it (false). Both then move to
                // presenterState, using the same exitState/setState order as update and clear.
                chartView.setVisibleAnimated(true);
                tintHelper.setState(chart.presenterState);
                break;

            case 2:
                EvCompViewController chart2 = this.chart;
                StateHolder tintHelper2 = chart2.stateMachine;
                tintHelper2.exitState();
                chartView.setVisibleAnimated(false);
                tintHelper2.setState(chart2.presenterState);
                break;

            default:
                break;
        }
    }

}
