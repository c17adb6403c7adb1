/*
 * Inflates a fixed layout resource with no further logic or state.
 */
package app.drawer;

import com.lanleria.cleaner.forandroidre.R;

public class ToolLayoutFragment extends LayoutFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.Q;
    }
}
