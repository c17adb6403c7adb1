/*
 * Screen that toggles a command sent through Yardstick and links to several activities.
 * onViewCreated binds views, then listeners, then refreshState, which reads RunningState to set
 * the toggle icon and resends the start command when already running. A toggle tap either sends
 * the stop command or, when the app may not draw overlays, reveals a hidden panel whose button
 * opens the system overlay-permission page. onActivityResult then sends the start command and sets
 * RunningState to running once permission is present. The handlers all rely on the view fields
 * that bindViews sets.
 */
package app.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.application.NexApplication;
import com.lanleria.cleaner.forandroidre.kuoxes.Yardstick;
import com.lanleria.cleaner.forandroidre.ui.activity.NexConsumptionActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexDosageActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexInfoActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexPopActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexStatisticsActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexUsageActivity;

import app.cleaner.AdGatedNavigator;
import app.cleaner.RunningState;

public class OverlayPermissionFragment extends LayoutFragment {

    private ImageView toggleIcon;
    private ConstraintLayout panel;
    private ImageView permissionButton;

    public static OverlayPermissionFragment newInstance() {
        return new OverlayPermissionFragment();
    }

    private void bindViews(View root) {

        toggleIcon = root.findViewById(R.id.p);
        panel = root.findViewById(R.id.w);
        permissionButton = root.findViewById(R.id.x);

        // The panel starts hidden; startIfPermitted shows it only when a toggle finds the overlay
        // permission missing.
        panel.setVisibility(View.GONE);
    }

    private void bindListeners(View root) {
        bindToggleButton(root);
        bindCardClicks();
        bindMenuItems(root);
    }

    private void refreshState() {

        boolean running =
                RunningState.isRunning();

        updateIcon(running);

        // When running, the start command is sent again, which also hides the panel and sets the
        // running icon.
        if (running) {
            startOverlayService();
        }
    }

    /**
     * Running means stop; otherwise start, subject to the overlay permission check.
     */
    private void onToggle() {

        if (RunningState.isRunning()) {
            stopOverlayService();
            return;
        }

        startIfPermitted();
    }

    /**
     * Each click goes to launchActivity with the target class and whether an ad is shown first.
     */
    private void bindNavItem(
            View root,
            int id,
            Class<?> target,
            boolean showAd
    ) {
        root.findViewById(id)
                .setOnClickListener(
                        v ->
                                launchActivity(
                                        showAd,
                                        target,
                                        v
                                )
                );
    }

    private void bindToggleButton(View root) {
        root.findViewById(R.id.o)
                .setOnClickListener(this::onToggleClick);
    }

    private void bindCardClicks() {

        panel.setOnClickListener(this::onPanelCloseClick);

        permissionButton.setOnClickListener(
                this::onPermissionClick
        );
    }

    /**
     * The info and usage items show an ad before opening; the others open directly.
     */
    private void bindMenuItems(View root) {

        bindNavItem(
                root,
                R.id.s,
                NexInfoActivity.class,
                true
        );

        bindNavItem(
                root,
                R.id.r,
                NexDosageActivity.class,
                false
        );

        bindNavItem(
                root,
                R.id.n,
                NexStatisticsActivity.class,
                false
        );

        bindNavItem(
                root,
                R.id.m,
                NexStatisticsActivity.class,
                false
        );

        bindNavItem(
                root,
                R.id.t,
                NexConsumptionActivity.class,
                false
        );

        bindNavItem(
                root,
                R.id.u,
                NexUsageActivity.class,
                true
        );
    }

    /**
     * withAd picks AdGatedNavigator.showAdThenOpen over openActivity; both receive getActivity(),
     * which is null if the fragment is no longer attached.
     */
    private void launchActivity(
            boolean withAd,
            Class targetActivity,
            View view
    ) {
        if (withAd) {
            AdGatedNavigator.showAdThenOpen(
                    getActivity(),
                    targetActivity
            );
            return;
        }

        AdGatedNavigator.openActivity(
                getActivity(),
                targetActivity
        );
    }

    private void onToggleClick(View view) {
        onToggle();
    }

    private void onPanelCloseClick(View view) {
        hidePanel();
    }

    private void onPermissionClick(View view) {
        requestOverlayPermission();
    }

    private void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    private void showPanel() {
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Settings.canDrawOverlays reports whether this app may draw over other apps; requireContext
     * needs the fragment to be attached.
     */
    private boolean hasOverlayPermission() {
        return Settings.canDrawOverlays(requireContext());
    }

    private boolean needsOverlayPermission() {
        return !hasOverlayPermission();
    }

    /**
     * Opens the system overlay-permission page for this package; request code 1002 is the value
     * onActivityResult checks, so the two must change together.
     */
    private void requestOverlayPermission() {

        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + requireContext().getPackageName())
        );

        startActivityForResult(
                intent,
                1002
        );

        // The pop activity is started half a second later, after the settings page has already
        // been launched.
        schedulePopActivity();
    }

    private void schedulePopActivity() {
        // A Handler built without a Looper binds to the calling thread's looper, the main thread
        // here because this runs from a click.
        new Handler().postDelayed(
                this::openPopActivity,
                500L
        );
    }

    private void openPopActivity() {

        startActivity(
                new Intent(
                        requireActivity(),
                        NexPopActivity.class
                )
        );
    }

    /**
     * Without the permission the panel is shown instead of starting; its button leads to the
     * permission request.
     */
    private void startIfPermitted() {

        if (needsOverlayPermission()) {
            showPanel();
            return;
        }

        startOverlayService();
    }

    private void startOverlayService() {

        // Hiding the panel here means a start after permission is granted leaves no prompt on
        // screen.
        hidePanel();

        sendServiceCommand("s", true);
    }

    private void stopOverlayService() {
        sendServiceCommand("e", false);
    }

    /**
     * Sends the command through Yardstick with the application context and a null third argument,
     * then sets the icon from isRunning without reading RunningState back.
     */
    private void sendServiceCommand(
            String command,
            boolean isRunning
    ) {

        Yardstick.instance.startService(
                NexApplication.appContext,
                command,
                null
        );

        updateIcon(isRunning);
    }

    private void updateIcon(boolean isRunning) {

        toggleIcon.setImageResource(
                getIconRes(isRunning)
        );
    }

    private int getIconRes(boolean isRunning) {
        return isRunning
                ? R.drawable.f
                : R.drawable.e;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(
                requestCode,
                resultCode,
                data
        );

        // Other request codes go only to super; returning from settings without the permission
        // changes nothing, so the panel stays visible.
        if (requestCode == 1002
                && hasOverlayPermission()) {

            startOverlayService();

            // RunningState is updated after the command, so a later refreshState or toggle sees
            // the running state.
            RunningState.setRunning(true);
        }
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(
                view,
                savedInstanceState
        );

        // Order matters: the listeners and refreshState use the fields that bindViews sets.
        bindViews(view);

        bindListeners(view);

        refreshState();
    }
}
