/*
 * Interstitial adapter registered with AdBase under type 3. Its load, availability check, display,
 * status, bid and revenue helpers each pass the receiver, any arguments and two fixed numbers to
 * Utils.rL, then cast the reply. It records the device country at construction and keeps its own
 * Random, both private and so readable only by these Utils.rL-backed methods. runDeferred is the
 * static entry that AdapterRunnable calls, so the same work can run from a queued Runnable.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdBase;
import app.ads.ListenerRegistry;

import com.netease.nis.sdkwrapper.Utils;

import java.util.Locale;
import java.util.Random;

public class FallbackInterstitialAdapter extends AdBase {
    /**
     * Lower-cased country of the default locale, read once in the constructor, so later locale
     * changes are not seen here.
     */
    private String countryCode;
    private Random random = new Random();

    public FallbackInterstitialAdapter(Context context, String unitId, ListenerRegistry adListeners) {
        super(3, unitId, adListeners);
        this.countryCode = Locale.getDefault().getCountry().toLowerCase();
    }

    private double computeBid(double floor, double growth) {
        return (Double) Utils.rL(new Object[]{this, floor, growth, 445, 1776844214797L});
    }

    @Override
    public void bindActivity(Activity activity) {
        Utils.rL(new Object[]{this, activity, 448, 1776844214800L});
    }

    public static void runDeferred(FallbackInterstitialAdapter adapterToReport) {
        // Slot 0 stays empty: this call has no receiver.
        Object[] os = new Object[4];
        os[1] = adapterToReport;
        os[2] = 443;
        os[3] = 1776844214795L;
        Utils.rL(os);
    }

    private double getRevenue() {
        return (Double) Utils.rL(new Object[]{this, 446, 1776844214798L});
    }

    private void reportEvent() {
        Utils.rL(new Object[]{this, 447, 1776844214799L});
    }

    @Override
    public void load() {
        Utils.rL(new Object[]{this, 449, 1776844214801L});
    }

    @Override
    public boolean isAvailable() {
        return (Boolean) Utils.rL(new Object[]{this, 450, 1776844214802L});
    }

    @Override
    protected void show() {
        Utils.rL(new Object[]{this, 451, 1776844214803L});
    }

    protected int getStatus() {
        return (Integer) Utils.rL(new Object[]{this, 452, 1776844214804L});
    }
}
