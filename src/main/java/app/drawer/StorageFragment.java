/*
 * Shows device storage usage and opens a file listing by category. onViewCreated binds views,
 * wires the all button, and fills the used and free space, the percent text and a read-only seek
 * bar from StorageUtils. It then wires one button per category. Every button ends in openFileType,
 * which starts NexDisplayActivity with the category name as the file_type extra.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.ui.activity.NexDisplayActivity;
import com.lanleria.cleaner.forandroidre.ui.components.NexSeekBar;

import app.util.AppConstants;

import app.cleaner.StorageUtils;

public class StorageFragment extends BaseFragment implements OnFileTypeSelectedListener {

    private static final String ALL_FILE_TYPE = "all";

    private TextView usedSpaceText;
    private TextView freeSpaceText;
    private TextView allButton;

    private NexSeekBar progressBar;
    private TextView percentText;

    public static StorageFragment newInstance() {
        return new StorageFragment();
    }

    private void bindViews(View root) {
        usedSpaceText = root.findViewById(R.id.D);
        freeSpaceText = root.findViewById(R.id.F);

        allButton = root.findViewById(R.id.G);

        progressBar = root.findViewById(R.id.A);
        percentText = root.findViewById(R.id.z);

        // Touch is turned off so the bar only displays the percentage.
        progressBar.setIsTouchEnabled(false);
    }

    /**
     * Any exception from StorageUtils or from formatting shows N/A for used and free space,
     * overwriting any text already set; the percent text and bar keep their current content.
     */
    private void loadStorageInfo() {
        try {

            StorageUtils.StorageInfo info =
                    getStorageInfo();

            bindStorage(info);

        } catch (Exception e) {
            showUnavailable();
        }
    }

    private StorageUtils.StorageInfo getStorageInfo() {
        return StorageUtils.getInfo(requireContext());
    }

    private void showUnavailable() {
        usedSpaceText.setText("N/A");
        freeSpaceText.setText("N/A");
    }

    /**
     * Example: usedGb 23.46, freeGb 40.0 and percent 36.8 give 23.5 GB, 40.0 GB, 37% and bar
     * progress 36, because the cast truncates while the format rounds. String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    private void bindStorage(
            StorageUtils.StorageInfo data
    ) {

        usedSpaceText.setText(
                String.format(
                        "%.1f GB",
                        data.usedGb
                )
        );

        freeSpaceText.setText(
                String.format(
                        "%.1f GB",
                        data.freeGb
                )
        );

        percentText.setText(
                String.format(
                        "%.0f%%",
                        data.percent
                )
        );

        progressBar.setProgress(
                (int) data.percent
        );
    }

    private void onFileTypeClick(
            String type,
            View view
    ) {
        openFileType(type);
    }

    private void bindFileTypeButton(
            View button,
            String fileType
    ) {
        button.setOnClickListener(
                v -> onFileTypeClick(fileType, v)
        );
    }

    private void setupAllButton() {
        bindFileTypeButton(
                allButton,
                ALL_FILE_TYPE
        );
    }

    /**
     * CATEGORY_NAMES is read at the same index as TAB_IDS, so it needs at least as many entries;
     * IDs not found in this layout are skipped.
     */
    private void setupTypeButtons(View root) {
        for (
                int i = 0;
                i < AppConstants.TAB_IDS.length;
                i++
        ) {

            View button = root.findViewById(
                    AppConstants.TAB_IDS[i]
            );

            if (button != null) {

                bindFileTypeButton(
                        button,
                        AppConstants.CATEGORY_NAMES[i]
                );
            }
        }
    }

    /**
     * NexDisplayActivity receives the category under the key file_type, for example all from the
     * all button.
     */
    @Override
    public void openFileType(String fileType) {

        Intent intent =
                new Intent(
                        getActivity(),
                        NexDisplayActivity.class
                );

        intent.putExtra(
                "file_type",
                fileType
        );

        startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        return inflater.inflate(
                R.layout.e,
                container,
                false
        );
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

        // bindViews has to run first, as the later steps use its fields.
        bindViews(view);

        setupAllButton();

        loadStorageInfo();

        setupTypeButtons(view);
    }
}
