/*
 * Holds a list of IADxListener objects and offers adding, removing, counting and presence checks,
 * plus dispatch and record methods keyed by an int event type that carry string, detail or double
 * payloads. Every method passes the receiver, its arguments, an int and a long to Utils.rL, and no
 * code here touches the list directly. recordFullEvent and hasListeners unbox a Boolean result, so
 * a null result throws NullPointerException.
 */
package app.ads;

import com.ads.IADxListener;
import com.netease.nis.sdkwrapper.Utils;

import java.util.ArrayList;
import java.util.List;

// Method bodies are executed by the protection runtime through Utils.rL.
public class ListenerRegistry {
    /**
     * Starts as an empty ArrayList, so a new registry holds no listeners; ArrayList accepts
     * duplicates and nulls and is not synchronized.
     */
    private List<IADxListener> listeners = new ArrayList<>();

    public void removeListener(IADxListener listener) {
        Utils.rL(new Object[]{this, listener, 275, 1776844214627L});
    }

    public void addListener(IADxListener listener) {
        Utils.rL(new Object[]{this, listener, 271, 1776844214623L});
    }

    int getListenerCount() {
        return (Integer) Utils.rL(new Object[]{this, 267, 1776844214619L});
    }

    public void dispatchEvent(int eventType, String eventData) {
        Utils.rL(new Object[]{this, eventType, eventData, 273, 1776844214625L});
    }

    public void dispatchEventWithDetail(int eventType, String eventData, String eventDetail) {
        Utils.rL(new Object[]{this, eventType, eventData, eventDetail, 274, 1776844214626L});
    }

    public void recordEvent(int eventType, String eventData) {
        Utils.rL(new Object[]{this, eventType, eventData, 268, 1776844214620L});
    }

    public void recordEventValue(int eventType, String eventData, double value) {
        Utils.rL(new Object[]{this, eventType, eventData, value, 269, 1776844214621L});
    }

    public void recordEventDetail(int eventType, String eventData, String eventDetail) {
        Utils.rL(new Object[]{this, eventType, eventData, eventDetail, 270, 1776844214622L});
    }

    public boolean recordFullEvent(int eventType, String eventName, double eventValue, String eventData, String eventDetail, String eventExtra) {
        return (Boolean) Utils.rL(new Object[]{this, eventType, eventName, eventValue, eventData, eventDetail, eventExtra, 272, 1776844214624L});
    }

    public boolean hasListeners() {
        return (Boolean) Utils.rL(new Object[]{this, 276, 1776844214628L});
    }
}
