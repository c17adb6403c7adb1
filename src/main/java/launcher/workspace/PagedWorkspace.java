package launcher.workspace;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanleria.cleaner.forandroidre.ui.workspace.WorkspacePage;

import java.util.List;

/**
 * Indices passed to getPageAt and setCurrentPage follow the order of getPages(); getPageAt may
 * return null, so check the result before use.
 */
public interface PagedWorkspace {

    // ========== PAGE CONTRACT ==========

    /**
     * Trả về danh sách các page hiện có.
     */
    @NonNull
    List<WorkspacePage> getPages();

    /**
     * Lấy page tại index (theo thứ tự trong list trên).
     */
    @Nullable
    WorkspacePage getPageAt(int pageIndex);

    // ========== VIEW BINDING CONTRACT ==========

    /**
     * Gắn data vào view con được tạo ra cho một WorkspaceItem.
     */
    void bindItemView(@NonNull View view, @NonNull WorkspaceItem item);


    void relayout();

    void setPageIndicator(int index);

    void setScrollEnabled(boolean isEnabled);

    void setPreviewModeEnabled(boolean isEnabled);

    /**
     * Đặt page hiện tại mà workspace muốn focus (scroll tới page đó).
     */
    void setCurrentPage(int pageIndex);
}
