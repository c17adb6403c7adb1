/*
 * Hosts a tab bar that swaps the overlay and storage screens into a container held by the
 * activity, plus an item that opens the privacy activity. currentFragment records the last screen
 * committed from here. showFragment skips a screen of the same class; otherwise it stores the
 * screen, commits a replace and updates both tab icons. The overlay screen is shown automatically
 * only on first creation.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.ui.activity.NexPrivacyActivity;

import app.util.AppConstants;

public class TabHostFragment extends LayoutFragment {

    private LinearLayout overlayTab;
    private LinearLayout storageTab;

    /**
     * Null until the first showFragment; it is not saved, so after recreation it is null again and
     * the first tap always commits.
     */
    private Fragment currentFragment;

    private void setupViews(View root) {
        bindTabViews(root);
        bindTabClicks(root);
    }

    private void bindTabViews(View root) {
        overlayTab = root.findViewById(R.id.i3);
        storageTab = root.findViewById(R.id.k3);
    }

    private void bindTabClicks(View root) {

        overlayTab.setOnClickListener(this::onOverlayTabClick);
        storageTab.setOnClickListener(this::onStorageTabClick);

        root.findViewById(R.id.f3)
                .setOnClickListener(this::onPrivacyTabClick);
    }

    private void onOverlayTabClick(View view) {
        showOverlayTab();
    }

    private void onStorageTabClick(View view) {
        showStorageTab();
    }

    private void onPrivacyTabClick(View view) {
        openPrivacy();
    }

    /**
     * Compares classes, not instances: showFragment always passes a new instance, so tapping the
     * active tab leaves the shown screen in place and drops the new one.
     */
    private boolean isSameFragment(Fragment fragment) {

        return currentFragment != null
                && currentFragment.getClass() == fragment.getClass();
    }

    /**
     * On recreation the fragment manager restores the screen committed before, so nothing is
     * committed here; the tab icons then keep their layout state until a tab is tapped.
     */
    private void showDefaultTab(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            showOverlayTab();
        }
    }

    private void showOverlayTab() {
        showFragment(OverlayPermissionFragment.newInstance());
    }

    private void showStorageTab() {
        showFragment(StorageFragment.newInstance());
    }

    private void showFragment(Fragment fragment) {

        if (isSameFragment(fragment)) {
            return;
        }

        currentFragment = fragment;

        commitFragment(fragment);
        updateTabs(fragment);
    }

    private void commitFragment(Fragment fragment) {

        // This uses the activity's fragment manager, so CLEAN_CONTAINER_ID must be in the activity
        // layout.
        FragmentTransaction transaction =
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();

        transaction.replace(
                AppConstants.CLEAN_CONTAINER_ID,
                fragment
        );

        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }

    /**
     * The privacy item only starts an activity and leaves currentFragment and the tab icons as
     * they are.
     */
    private void openPrivacy() {

        requireActivity().startActivity(
                new Intent(
                        requireContext(),
                        NexPrivacyActivity.class
                )
        );
    }

    /**
     * Exactly one tab is marked: the overlay tab when the screen is an OverlayPermissionFragment,
     * and the storage tab for anything else.
     */
    private void updateTabs(Fragment fragment) {

        boolean overlaySelected =
                fragment instanceof OverlayPermissionFragment;

        updateOverlayTabState(overlaySelected);
        updateStorageTabState(!overlaySelected);
    }

    /**
     * setSelected updates the view's drawable state, while the explicit resource swap picks the
     * icon.
     */
    private void updateTabIcon(
            ImageView icon,
            boolean selected,
            int selectedRes,
            int unselectedRes
    ) {

        icon.setSelected(selected);

        icon.setImageResource(
                selected
                        ? selectedRes
                        : unselectedRes
        );
    }

    private void updateOverlayTabState(boolean selected) {

        // The overlay icon is found by OVERLAY_TAB_ICON_ID and the storage icon by
        // STORAGE_TAB_ICON_ID.
        updateTabIcon(
                overlayTab.findViewById(AppConstants.OVERLAY_TAB_ICON_ID),
                selected,
                AppConstants.ICON_OVERLAY_TAB_SELECTED,
                AppConstants.ICON_OVERLAY_TAB
        );
    }

    private void updateStorageTabState(boolean selected) {

        updateTabIcon(
                storageTab.findViewById(AppConstants.STORAGE_TAB_ICON_ID),
                selected,
                AppConstants.ICON_STORAGE_TAB_SELECTED,
                AppConstants.ICON_STORAGE_TAB
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.M;
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

        showDefaultTab(savedInstanceState);
    }
}
