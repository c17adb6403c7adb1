package nf;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the SCAR ad adapter's helper that runs a task on the UI thread. */
public final class m_2 {
    private m_2() {}

    public static void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
