/*
 * Abstract base for the drawer fragments; both constructors only forward to the AndroidX Fragment
 * constructors.
 */
package app.drawer;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected BaseFragment() {
        super();
    }

    protected BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }
}
