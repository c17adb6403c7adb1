/*
 * Abstract base for an ad unit. It keeps the ad type, unit id and shared ListenerRegistry given at
 * construction, and leaves load, isAvailable and show to subclasses. Every concrete method,
 * including the getters and the report helpers, passes the receiver, its arguments, an int and a
 * long to Utils.rL and casts whatever comes back, so their behavior rests on that call rather than
 * on the fields shown here.
 */
package app.ads;

import android.app.Activity;

import com.netease.nis.sdkwrapper.Utils;

import java.lang.ref.WeakReference;

// Method bodies are executed by the protection runtime through Utils.rL.
public abstract class AdBase {
    private final int adType;
    private final String unitId;
    private ListenerRegistry listeners;
    /**
     * Starts null, and a WeakReference does not by itself keep the Activity from being collected,
     * so any reader must allow get() to return null.
     */
    private WeakReference<Activity> activityRef = null;
    protected long startTime = 0;

    public AdBase(int type, String id, ListenerRegistry registry) {
        this.adType = type;
        this.unitId = id;
        this.listeners = registry;
    }

    public abstract void load();
    public abstract boolean isAvailable();

    protected abstract void show();

    public void release() {
        Utils.rL(new Object[]{this, 216, 1776844214568L});
    }

    public int getAdType() {
        // The cast unboxes an Integer, so a null result throws NullPointerException and a result
        // of another type throws ClassCastException.
        return (Integer) Utils.rL(new Object[]{this, 206, 1776844214558L});
    }

    public void bindActivity(Activity activity) {
        Utils.rL(new Object[]{this, activity, 209, 1776844214561L});
    }

    public String getAdName() {
        return (String) Utils.rL(new Object[]{this, 219, 1776844214571L});
    }

    protected void reset() {
        Utils.rL(new Object[]{this, 217, 1776844214569L});
    }

    protected boolean isReady() {
        return (Boolean) Utils.rL(new Object[]{this, 215, 1776844214567L});
    }

    protected void reportStatus(String status) {
        Utils.rL(new Object[]{this, status, 210, 1776844214562L});
    }

    protected void reportEvent(String event) {
        Utils.rL(new Object[]{this, event, 213, 1776844214565L});
    }

    protected void reportValue(double value) {
        Utils.rL(new Object[]{this, value, 208, 1776844214560L});
    }

    protected void reportAdEvent(String eventName, double value, String adInfo1, String adInfo2, String adInfo3) {
        Utils.rL(new Object[]{this, eventName, value, adInfo1, adInfo2, adInfo3, 211, 1776844214563L});
    }

    protected void reportSizes(int[] sizes) {
        Utils.rL(new Object[]{this, sizes, 212, 1776844214564L});
    }

    protected void cleanup() {
        Utils.rL(new Object[]{this, 218, 1776844214570L});
    }

    protected int checkRange(int total, int target) {
        return (Integer) Utils.rL(new Object[]{this, total, target, 207, 1776844214559L});
    }

    public double getPrice() {
        return (Double) Utils.rL(new Object[]{this, 214, 1776844214566L});
    }
}
