package com.ads;

import android.app.Activity;

/** Stand-in for the outside ADx SDK's ad interface: only the members the app implements. */
public interface IAdx {
    void init(IADxListener listener);

    void create(int adType, String unitId);

    void loadAD(int adType, String unitId);

    void showAD(Activity activity, int adType, String unitId);

    void destroy(int adType, String unitId);

    AdxState[] query();
}
