/*
 * Lets subclasses supply only a layout resource: onCreateView inflates whatever getLayoutId
 * returns, so each subclass sets its content with that one override.
 */
package app.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LayoutFragment extends BaseFragment {

    @LayoutRes
    protected abstract int getLayoutId();

    @NonNull
    private View inflateContent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is still passed so the root's layout params resolve
        // against it.
        return inflater.inflate(
                getLayoutId(),
                container,
                false
        );
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        return inflateContent(
                inflater,
                container
        );
    }
}
