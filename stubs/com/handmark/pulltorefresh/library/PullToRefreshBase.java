/*
 * Stand-in for handmark PullToRefresh's PullToRefreshBase (Android-PullToRefresh, not served by Maven Central).
 * A vertical layout holding a header label, the refreshable view and a footer label. Pulling down at the top
 * (modes PULL_FROM_START/BOTH) or up at the bottom (PULL_FROM_END/BOTH) past a threshold and releasing starts
 * a refresh: the label shows the refreshing text and the refresh listeners are called; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Old name of PULL_FROM_START. */
        public static Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        /** Old name of PULL_FROM_END. */
        public static Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** A header or footer: one label showing pull, release, refreshing and last-updated texts. */
    class LoadingLayout extends TextView implements ILoadingLayout {
        CharSequence pullLabel = "下拉刷新";
        CharSequence releaseLabel = "松开刷新";
        CharSequence refreshingLabel = "正在刷新...";
        CharSequence lastUpdatedLabel;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(View.GONE);
        }

        /**
         * Headers and footers here are bare text labels that are shown or hidden by state. They
         * have no arrow or progress image, as the library's loading layouts do.
         */
        void show(State s) {
            CharSequence text = s == State.RELEASE_TO_REFRESH ? releaseLabel
                    : (s == State.REFRESHING || s == State.MANUAL_REFRESHING) ? refreshingLabel : pullLabel;
            setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
            setVisibility(s == State.RESET ? View.GONE : View.VISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }

    /** Hands each label to every layout it covers. */
    static class LoadingLayoutProxy implements ILoadingLayout {
        private final java.util.List<ILoadingLayout> layouts = new java.util.ArrayList<>();

        void add(ILoadingLayout l) {
            layouts.add(l);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setLastUpdatedLabel(label);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setPullLabel(label);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setRefreshingLabel(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setReleaseLabel(label);
        }
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        footerLayout.pullLabel = "上拉加载";
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) proxy.add(headerLayout);
        if (includeEnd) proxy.add(footerLayout);
        return proxy;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Ends a refresh: hides the labels and goes back to RESET. */
    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout active = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        LoadingLayout other = active == headerLayout ? footerLayout : headerLayout;
        other.show(State.RESET);
        active.show(newState);
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentMode);
        }
        // The refresh listener runs at once, not after a smooth scroll has brought the header into
        // place as in the library.
        if (newState == State.REFRESHING) {
            callRefreshListener();
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isPullToRefreshEnabled() {
        return mode.permitsPullFromStart() || mode.permitsPullFromEnd();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            default:
                break;
        }
        return beingDragged;
    }

    /** Starts a pull once the finger has moved past the touch slop towards an edge the mode allows. */
    private void checkDragStart(MotionEvent event) {
        float dy = event.getY() - lastY;
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
                beingDragged = true;
                initialY = lastY;
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
                beingDragged = true;
                initialY = lastY;
            }
            lastY = event.getY();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(event);
                    return true;
                }
                lastY = event.getY();
                // The pull is only measured and nothing scrolls, so the header label just appears
                // above the content. The library scrolls the header into view by this distance.
                int pull = Math.round((lastY - initialY) / FRICTION);
                if (currentMode == Mode.PULL_FROM_END) pull = -pull;
                // A hidden header is GONE and so is 0 high, which makes the release threshold 60
                // px until it shows. The library uses the header or footer size instead.
                int threshold = Math.max(headerLayout.getHeight(), 60);
                State s = pull > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (s != state) setState(s);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
