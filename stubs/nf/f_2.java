package nf;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for the SCAR ad adapter interface: the three loads that the app implements. */
public interface f_2 {
    void d(Context context, RelativeLayout container, pf.d_2 metadata, int width,
           int height, g_2 listener);

    void e(Context context, pf.d_2 metadata, i_2 listener);

    void f(Context context, pf.d_2 metadata, h_2 listener);
}
