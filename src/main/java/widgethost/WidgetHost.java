package widgethost;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The app's one AppWidgetHost. Its host views hand their touches to the workspace's touch
 * delegate first, so a long press on a widget can start a drag.
 */
public class WidgetHost extends AppWidgetHost {

    private static final int HOST_ID = 1024;

    @SuppressLint("StaticFieldLeak")
    private static WidgetHost instance;

    private WidgetHost(Context context) {
        super(context, HOST_ID);
    }

    public static synchronized WidgetHost getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetHost(context.getApplicationContext());
        }
        return instance;
    }

    public void startHostListening() {
        startListening();
    }

    public void stopHostListening() {
        stopListening();
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }

    public static class WidgetHostView extends AppWidgetHostView {
        @Nullable
        private View.OnTouchListener workspaceTouchDelegate;

        public WidgetHostView(Context context) {
            super(context);
        }

        public void setWorkspaceTouchDelegate(@Nullable View.OnTouchListener delegate) {
            workspaceTouchDelegate = delegate;
        }

        /** The widget's own views would eat the long press; the delegate sees every touch first. */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (workspaceTouchDelegate != null && workspaceTouchDelegate.onTouch(this, ev)) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }
}
