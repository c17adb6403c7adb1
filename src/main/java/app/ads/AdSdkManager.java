/*
 * Connects an external ad interface to concrete ad objects. AdxFactory implements IAdx and extends
 * IADxFactory.Stub, so callers drive it through init, create, loadAD, showAD, destroy and query,
 * keyed by an int ad type and a string unit id. Its constructor builds a ListenerRegistry and
 * registers five PairCallback objects under integer keys; each forwards to a static lambda method
 * that takes the factory as an explicit argument, while ad creators are Function objects returning
 * AdBase. Every body except the constructor hands its receiver, its arguments, an int and a long
 * to Utils.rL, so all state changes go through that call.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;

import com.ads.AdxState;
import com.ads.IADxFactory;
import com.ads.IADxListener;
import com.ads.IAdx;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.netease.nis.sdkwrapper.Utils;

import core.main.logic.ads.UID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Function;

// Method bodies are executed by the protection runtime through Utils.rL.
public class AdSdkManager {
    private static final String appPackage = "com.lanleria.cleaner.forandroidre.kuops";
    /**
     * Process-wide state, not per instance: currentFactory starts null and initialized starts
     * false.
     */
    private static AdxFactory currentFactory;
    private static boolean initialized = false;

    public static int computeTotal(int[] values) {
        // Static methods have no receiver, so slot 0 stays null, the arguments start at slot 1,
        // and the int and long follow them; the array length is the argument count plus three, for
        // example 4 here for one argument and 3 in initSdk for none.
        Object[] os = new Object[4];
        os[1] = values;
        os[2] = 260;
        os[3] = 1776844214612L;
        // Unboxing the returned Integer throws NullPointerException if Utils.rL returns null.
        return (Integer) Utils.rL(os);
    }

    public static IAdx createAdx(Application application) {
        Object[] os = new Object[4];
        os[1] = application;
        os[2] = 261;
        os[3] = 1776844214613L;
        return (IAdx) Utils.rL(os);
    }

    /**
     * The int is boxed into slot 1 and the string goes into slot 2. The result is cast to UID
     * without a check, so a null result comes back as null.
     */
    public static UID createUid(int high, String low) {
        Object[] os = new Object[5];
        os[1] = high;
        os[2] = low;
        os[3] = 262;
        os[4] = 1776844214614L;
        return (UID) Utils.rL(os);
    }

    public static void initSdk() {
        Object[] os = new Object[3];
        os[1] = 263;
        os[2] = 1776844214615L;
        Utils.rL(os);
    }

    /**
     * Both doubles are boxed as Double in slots 1 and 2, ahead of the int and the long.
     */
    public static void reportSize(double width, double height) {
        Object[] os = new Object[5];
        os[1] = width;
        os[2] = height;
        os[3] = 264;
        os[4] = 1776844214616L;
        Utils.rL(os);
    }

    public static void releaseSdk() {
        Object[] os = new Object[3];
        os[1] = 265;
        os[2] = 1776844214617L;
        Utils.rL(os);
    }

    /**
     * Package-private two-string callback. Each of its five implementations in this package
     * forwards both strings, together with a captured factory and Application, to one static
     * AdxFactory method.
     */
    interface PairCallback {
        void onResult(String value, String count);
    }

    /**
     * One object serves as both an IADxFactory.Stub and an IAdx, so it can be handed out as either
     * type.
     */
    public static class AdxFactory extends IADxFactory.Stub implements IAdx {
        private final Application application;
        private final ListenerRegistry listeners;
        /**
         * HashMap lookups here use UID's equals and hashCode, so putting a second ad under an
         * equal UID replaces the first.
         */
        private final Map<UID, AdBase> adsByUid = new HashMap<>();
        /**
         * Filled by the constructor with keys 1 to 5; a get for any other key returns null.
         */
        private final Map<Integer, PairCallback> callbacks = new HashMap<>();
        /**
         * Maps an ad type to a creator that takes a string and returns an AdBase, as the Rewarded,
         * Interstitial and Banner factory classes do.
         */
        private final Map<Integer, Function<String, AdBase>> adFactories = new HashMap<>();
        /**
         * Two separate UID sets; HashSet ignores adding an equal UID again, so a UID appears at
         * most once in each.
         */
        private final HashSet<UID> loadedUids = new HashSet<>();
        private final HashSet<UID> pendingUids = new HashSet<>();

        public AdxFactory(Application application) {
            this.application = application;
            // Each AdxFactory creates its own ListenerRegistry instead of sharing one across
            // instances.
            this.listeners = new ListenerRegistry();
            // The callbacks capture this before the constructor returns, but they act only when
            // onResult is called. The keys pair with their targets: 1 load, 2 preload, 3
            // completed, 4 error, 5 init.
            this.callbacks.put(1, new LoadAdCallback(this, application));
            this.callbacks.put(2, new PreloadAdCallback(this, application));
            this.callbacks.put(3, new AdCompletedCallback(this, application));
            this.callbacks.put(4, new AdErrorCallback(this, application));
            this.callbacks.put(5, new InitAdSdkCallback(this, application));
        }

        /**
         * The private instance methods pass this in slot 0, whereas their static lambda
         * counterparts leave slot 0 null and carry the factory in slot 1.
         */
        private void loadAdInternal(Application application, String value, String count) {
            Utils.rL(new Object[]{this, application, value, count, 242, 1776844214594L});
        }

        private void preloadAd(Application application, String value, String count) {
            Utils.rL(new Object[]{this, application, value, count, 245, 1776844214597L});
        }

        private void onAdCompleted(Application application, String value, String count) {
            Utils.rL(new Object[]{this, application, value, count, 247, 1776844214599L});
        }

        private void reportAdError(Application application, String value, String count) {
            Utils.rL(new Object[]{this, application, value, count, 249, 1776844214601L});
        }

        public void notifyAdEvent(int adType, String unitId, String eventData) {
            Utils.rL(new Object[]{this, adType, unitId, eventData, 251, 1776844214603L});
        }

        private AdBase createAd(Application application, String value) {
            return (AdBase) Utils.rL(new Object[]{this, application, value, 237, 1776844214589L});
        }

        private void registerAdFactory(int adType, Function<String, AdBase> factory) {
            Utils.rL(new Object[]{this, adType, factory, 239, 1776844214591L});
        }

        private void initializeSdk(Application application) {
            Utils.rL(new Object[]{this, application, 240, 1776844214592L});
        }

        private AdBase createRewardedAd(Application application, String value) {
            return (AdBase) Utils.rL(new Object[]{this, application, value, 244, 1776844214596L});
        }

        private AdBase createInterstitialAd(Application application, String value) {
            return (AdBase) Utils.rL(new Object[]{this, application, value, 246, 1776844214598L});
        }

        private AdBase createBannerAd(Application application, String value) {
            return (AdBase) Utils.rL(new Object[]{this, application, value, 248, 1776844214600L});
        }

        private void onAppLovinInitialized(Application application, AppLovinSdkConfiguration args) {
            Utils.rL(new Object[]{this, application, args, 241, 1776844214593L});
        }

        private void initAdSdk(Application application, String value, String count) {
            Utils.rL(new Object[]{this, application, value, count, 250, 1776844214602L});
        }

        /**
         * Package-private static routes to the listeners field and to the private
         * registerAdFactory, taking the factory as an explicit argument.
         */
        static ListenerRegistry accessListeners(AdxFactory factory) {
            Object[] os = new Object[4];
            os[1] = factory;
            os[2] = 238;
            os[3] = 1776844214590L;
            return (ListenerRegistry) Utils.rL(os);
        }

        static void accessRegisterAdFactory(AdxFactory factory, int adType, Function function) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = adType;
            os[3] = function;
            os[4] = 243;
            os[5] = 1776844214595L;
            Utils.rL(os);
        }

        /**
         * The lambda methods are the static targets of the callbacks and ad factories in this
         * package; the factory arrives as an argument instead of this.
         */
        public static void lambdaOnAppLovinInitialized(AdxFactory factory, Application application,
                AppLovinSdkConfiguration configuration) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = application;
            os[3] = configuration;
            os[4] = 225;
            os[5] = 1776844214577L;
            Utils.rL(os);
        }

        public static void lambdaInitializeSdk(AdxFactory factory, Application application) {
            Object[] os = new Object[5];
            os[1] = factory;
            os[2] = application;
            os[3] = 226;
            os[4] = 1776844214578L;
            Utils.rL(os);
        }

        public static AdBase lambdaCreateRewardedAd(AdxFactory factory, Application application, String value) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = 227;
            os[5] = 1776844214579L;
            return (AdBase) Utils.rL(os);
        }

        public static AdBase lambdaCreateInterstitialAd(AdxFactory factory, Application application, String value) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = 228;
            os[5] = 1776844214580L;
            return (AdBase) Utils.rL(os);
        }

        /**
         * With four arguments the array has seven slots: null, factory, application, value and
         * count, then the int and the long.
         */
        public static void lambdaOnAdCompleted(AdxFactory factory, Application application, String value, String count) {
            Object[] os = new Object[7];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = count;
            os[5] = 229;
            os[6] = 1776844214581L;
            Utils.rL(os);
        }

        public static void lambdaReportAdError(AdxFactory factory, Application application, String value, String count) {
            Object[] os = new Object[7];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = count;
            os[5] = 230;
            os[6] = 1776844214582L;
            Utils.rL(os);
        }

        public static void lambdaLoadAdInternal(AdxFactory factory, Application application, String value, String count) {
            Object[] os = new Object[7];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = count;
            os[5] = 231;
            os[6] = 1776844214583L;
            Utils.rL(os);
        }

        public static AdBase lambdaCreateBannerAd(AdxFactory factory, Application application, String value) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = 232;
            os[5] = 1776844214584L;
            return (AdBase) Utils.rL(os);
        }

        public static void lambdaInitAdSdk(AdxFactory factory, Application application, String value, String count) {
            Object[] os = new Object[7];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = count;
            os[5] = 233;
            os[6] = 1776844214585L;
            Utils.rL(os);
        }

        public static void lambdaPreloadAd(AdxFactory factory, Application application, String value, String count) {
            Object[] os = new Object[7];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = count;
            os[5] = 234;
            os[6] = 1776844214586L;
            Utils.rL(os);
        }

        public static AdBase lambdaCreateAd(AdxFactory factory, Application application, String value) {
            Object[] os = new Object[6];
            os[1] = factory;
            os[2] = application;
            os[3] = value;
            os[4] = 235;
            os[5] = 1776844214587L;
            return (AdBase) Utils.rL(os);
        }

        /**
         * The interface overrides place this in slot 0, as the private methods do; init receives
         * the IADxListener to serve.
         */
        @Override
        public void init(IADxListener listener) {
            Utils.rL(new Object[]{this, listener, 254, 1776844214606L});
        }

        @Override
        public void create(int adType, String unitId) {
            Utils.rL(new Object[]{this, adType, unitId, 252, 1776844214604L});
        }

        @Override
        public void loadAD(int adType, String unitId) {
            Utils.rL(new Object[]{this, adType, unitId, 255, 1776844214607L});
        }

        @Override
        public void showAD(Activity activity, int adType, String unitId) {
            Utils.rL(new Object[]{this, activity, adType, unitId, 257, 1776844214609L});
        }

        @Override
        public void destroy(int adType, String unitId) {
            Utils.rL(new Object[]{this, adType, unitId, 253, 1776844214605L});
        }

        @Override
        public AdxState[] query() {
            // A null result is returned as null, while an array of any other runtime type throws
            // ClassCastException at the cast.
            return (AdxState[]) Utils.rL(new Object[]{this, 256, 1776844214608L});
        }
    }
}
