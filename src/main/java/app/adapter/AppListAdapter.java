/*
 * Lists apps in a RecyclerView. A tap launches the app through AppLaunchHelper. A press held for
 * 500 ms gives haptic feedback, and 200 ms later a popup opens with open and app-info actions. If
 * the finger moves past the touch slop after the hold, the row goes to the long-click listener
 * instead. Each bind installs a fresh touch listener whose own handler and flags track one gesture
 * at a time. At most one popup is open, because showPopupMenu closes the previous one before
 * building another.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;

import app.cleaner.AppLaunchHelper;
import app.model.AppInfo;

public class AppListAdapter extends AppAdapter<AppListAdapter.AppViewHolder> {

    /**
     * Optional. When null, a move after a long press only closes the popup and never marks the
     * drag accepted, so the gesture ends without a handoff.
     */
    private OnAppLongClickListener longClickListener;
    /**
     * The popup now on screen, or null. It is cleared by dismissPopup and by the popup's own
     * dismiss listener.
     */
    @Nullable private PopupWindow popupWindow;

    /**
     * Returning true claims the gesture: the touch listener then consumes the rest of that
     * gesture's events until the finger lifts.
     */
    public interface OnAppLongClickListener {
        boolean onAppLongClick(@NonNull View anchor, @NonNull AppInfo app);
    }

    /**
     * Holds the icon and label views, looked up once per inflated row.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.t1);
            name = itemView.findViewById(R.id.u1);
        }
    }

    public AppListAdapter(Context context, List<AppInfo> apps) {
        super(context, apps);
    }

    private void bindClickListener(@NonNull AppViewHolder holder, @NonNull AppInfo app) {
        // Taps reach this listener through performClick in the touch listener, because that
        // listener consumes the raw touch events itself.
        holder.itemView.setOnClickListener(v -> onItemClick(app, v));
    }

    private void bindItemViews(@NonNull AppViewHolder holder, @NonNull AppInfo app) {
        holder.name.setText(app.getLabel());
        holder.icon.setImageDrawable(app.getIcon());
    }

    // A long press shows a popup menu; moving beyond the touch slop after it
    // dismisses the popup and offers the item to the long-click listener.
    private void bindTouchListener(@NonNull AppViewHolder holder, @NonNull AppInfo app) {
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            // Runs the delayed long-press and popup steps on the main thread, where the views
            // live.
            private final Handler handler = new Handler(Looper.getMainLooper());
            // Distance in pixels a finger may drift before the gesture counts as a move rather
            // than a tap or hold.
            private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            private float downX;
            private float downY;
            // longPressed means the 500 ms hold fired, popupShown means the popup opened during
            // this gesture, and dragAccepted means the listener took the gesture; all three reset
            // on each ACTION_DOWN.
            private boolean longPressed;
            private boolean popupShown;
            private boolean dragAccepted;
            private Runnable longPressRunnable;
            private Runnable dragRunnable;
            // Example: a press at t=0 gets haptic feedback at 500 ms and the popup at 700 ms,
            // unless the finger moves beyond the slop first.
            private final int LONG_PRESS_DELAY = 500;
            private final int DRAG_DELAY = 200;

            // Removes both pending steps, so a lifted or restarted gesture cannot fire a stale
            // long press or popup.
            private void cancelPendingCallbacks() {
                if (longPressRunnable != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                if (dragRunnable != null) {
                    handler.removeCallbacks(dragRunnable);
                }
            }

            private void onDragDelay(AppViewHolder holder, AppInfo app) {
                // Shows the popup only if the hold was not already turned into an accepted drag
                // during the 200 ms wait.
                if (longPressed && !dragAccepted) {
                    popupShown = true;
                    showPopupMenu(holder.itemView, app);
                }
            }

            private void onLongPress(View v, AppViewHolder holder, AppInfo app) {
                longPressed = true;
                // Stops the RecyclerView from intercepting, so later drift is seen here as a drag
                // instead of becoming a scroll.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                dragRunnable = () -> onDragDelay(holder, app);
                handler.postDelayed(dragRunnable, DRAG_DELAY);
            }

            private void recordDown(@NonNull MotionEvent event) {
                downX = event.getX();
                downY = event.getY();
                longPressed = false;
                popupShown = false;
                dragAccepted = false;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Returning true is what lets this listener receive the gesture's MOVE and UP
                    // events. Cancelling first drops callbacks left over from a previous press.
                    case MotionEvent.ACTION_DOWN -> {
                        recordDown(event);
                        cancelPendingCallbacks();
                        longPressRunnable = () -> onLongPress(v, holder, app);
                        handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY);
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE -> {
                        float dx = Math.abs(event.getX() - downX);
                        float dy = Math.abs(event.getY() - downY);
                        // After a hold, drifting beyond the slop on either axis cancels the
                        // pending popup, closes a shown one and asks the listener. A false answer
                        // leaves dragAccepted false, so the next move asks again.
                        if (longPressed && !dragAccepted && (dx > touchSlop || dy > touchSlop)) {
                            if (dragRunnable != null) {
                                handler.removeCallbacks(dragRunnable);
                            }
                            dismissPopup();
                            popupShown = false;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (longClickListener != null) {
                                dragAccepted = longClickListener.onAppLongClick(holder.itemView, app);
                                if (dragAccepted) {
                                    return true;
                                }
                            }
                        } else if (!longPressed && (dx > touchSlop || dy > touchSlop)) {
                            if (longPressRunnable != null) {
                                handler.removeCallbacks(longPressRunnable);
                            }
                            if (dragRunnable != null) {
                                handler.removeCallbacks(dragRunnable);
                            }
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        // Moves are consumed while a drag or popup is active. Otherwise the final
                        // return reports the event as unhandled.
                        if (dragAccepted || popupShown) {
                            return true;
                        }
                    }
                    case MotionEvent.ACTION_UP,
                         MotionEvent.ACTION_CANCEL -> {
                        // Lifting always releases the parent and drops pending steps. A hold,
                        // popup or drag consumes the release, so it never counts as a tap.
                        cancelPendingCallbacks();
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        if (dragAccepted) {
                            return true;
                        }
                        if (popupShown) {
                            return true;
                        }
                        if (longPressed && !dragAccepted) {
                            return true;
                        }
                        if (!longPressed && !popupShown && !dragAccepted) {
                            float dx = Math.abs(event.getX() - downX);
                            float dy = Math.abs(event.getY() - downY);
                            // Example: with a slop of 24 px, lifting 10 px from the press point is
                            // a tap and launches the app, while lifting 30 px away is ignored.
                            if (dx <= touchSlop && dy <= touchSlop) {
                                v.performClick();
                                return true;
                            }
                        }
                        if (dragAccepted || popupShown) {
                            return true;
                        }
                    }
                }
                return dragAccepted || popupShown;
            }
        });
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Nulling here as well keeps the field cleared whether or not the dismiss listener has
        // already run.
        popupWindow = null;
    }

    private int dpToPx(int dp) {
        // Example: at a density of 2.75, 6 dp becomes 16.5 and rounds to 17 px, and 8 dp becomes
        // 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private void onItemClick(AppInfo app, View v) {
        openApp(app);
    }

    private void onOpenMenuClick(AppInfo app, View v) {
        // Closes the popup before launching, so it does not stay over the list.
        dismissPopup();
        openApp(app);
    }

    private void onAppInfoMenuClick(AppInfo app, View v) {
        dismissPopup();
        openAppSettings(app);
    }

    private void onPopupDismissed() {
        // Runs whenever the popup closes, including by an outside touch, so popupWindow does not
        // keep a closed window.
        popupWindow = null;
    }

    private void openApp(AppInfo app) {
        AppLaunchHelper.launchApp(context, app);
    }

    private void openAppSettings(AppInfo app) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + app.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // activity. If the details screen fails to start, a short toast is shown instead of
            // the exception propagating.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.j), Toast.LENGTH_SHORT).show();
        }
    }

    // Places the popup beside the anchor (right, then left), else above or below it.
    @NonNull
    private int[] computePopupPosition(int[] anchorLocation, int anchorWidth, int anchorHeight, int popupWidth, int popupHeight, int screenWidth, int screenHeight, int margin) {
        // Vertically the popup is centred on the anchor and clamped inside the margins;
        // horizontally it starts at the anchor's left edge.
        int x = anchorLocation[0];
        int y = anchorLocation[1] + (anchorHeight / 2) - (popupHeight / 2);
        if (y < margin) {
            y = margin;
        } else if (y + popupHeight > screenHeight - margin) {
            y = screenHeight - popupHeight - margin;
        }
        int rightX = anchorLocation[0] + anchorWidth + margin;
        int leftX = anchorLocation[0] - popupWidth - margin;
        // Example: anchor at (0, 500) sized 1000x200, popup 300x200, screen 1080x2000, margin 20.
        // The centred y is 500. The right side needs 1320, more than 1060, and the left side gives
        // -320, less than 20, so the popup goes above at y = 280 and keeps x = 0.
        if (rightX + popupWidth <= screenWidth - margin) {
            x = rightX;
        } else if (leftX >= margin) {
            x = leftX;
        } else {
            // When neither side fits, y is replaced by a position above the anchor, or below it if
            // above would cross the top margin.
            y = anchorLocation[1] - popupHeight - margin;
            if (y < margin) {
                y = anchorLocation[1] + anchorHeight + margin;
            }
        }

        return new int[]{x, y};
    }

    private void showPopupMenu(@NonNull View anchor, @NonNull AppInfo app) {
        // Any earlier popup is closed before the new one is built.
        dismissPopup();
        View popupView = LayoutInflater.from(context).inflate(R.layout.B, null, false);
        TextView tvOpen = popupView.findViewById(R.id.F1);
        TextView tvAppInfo = popupView.findViewById(R.id.G1);
        tvOpen.setText(R.string.g);
        tvAppInfo.setText(R.string.h);

        tvOpen.setOnClickListener(v -> onOpenMenuClick(app, v));
        tvAppInfo.setOnClickListener(v -> onAppInfoMenuClick(app, v));

        // The last argument makes the popup focusable, so it takes its own touches. Outside
        // touches close it and run onPopupDismissed.
        PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setElevation(dpToPx(6));
        pw.setOnDismissListener(this::onPopupDismissed);
        // Measuring with unspecified specs gives the layout's natural size, which is needed to
        // place the popup before it is shown.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupW = popupView.getMeasuredWidth();
        int popupH = popupView.getMeasuredHeight();

        int[] anchorLoc = new int[2];
        // Screen coordinates are used because showAtLocation with NO_GRAVITY places the popup by
        // absolute x and y.
        anchor.getLocationOnScreen(anchorLoc);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        final int margin = dpToPx(8);
        int[] pos = computePopupPosition(anchorLoc, anchor.getWidth(), anchor.getHeight(), popupW, popupH, screenWidth, screenHeight, margin);

        pw.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1]);
        popupWindow = pw;
    }

    private void uninstallApp(AppInfo app) {
        try {
            // ACTION_DELETE with a package URI opens the system uninstall prompt for that package.
            // If it cannot start, a short toast is shown.
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + app.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.k), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        // All three binds run on every call because holders are recycled: the lambdas and touch
        // state must capture the app at this position, not a previous one.
        AppInfo app = apps.get(position);
        bindItemViews(holder, app);
        bindClickListener(holder, app);
        bindTouchListener(holder, app);
    }

    @Override
    @NonNull
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.v, parent, false);
        return new AppViewHolder(v);
    }

    /**
     * Can be set or replaced at any time. The touch listener reads the field when a drag starts,
     * so rows already bound pick up the change.
     */
    public void setActionListener(@Nullable OnAppLongClickListener listener) {
        this.longClickListener = listener;
    }
}
