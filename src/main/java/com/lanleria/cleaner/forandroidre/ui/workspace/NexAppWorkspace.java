/*
 * A ViewPager whose pages are WorkspacePage views held in a list, shown through an internal
 * PagerAdapter that uses each page view as its own key. Callers grow, trim or clear the list and
 * place item views by screen id and cell span through bindItemView. Each change to the list calls
 * notifyDataSetChanged so the pager rebuilds. Paging by touch can be switched off. As a drop
 * target, it forwards each drag callback to the DropListener when one is set.
 */
package com.lanleria.cleaner.forandroidre.ui.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.DragObject;
import drag.DropTarget;
import launcher.workspace.PagedWorkspace;
import launcher.workspace.WorkspaceItem;

/**
 * The home screen's pages of shortcuts and widgets, one WorkspacePage per screen id, and the drop
 * target that hands drags over them to its DropListener.
 */
public class NexAppWorkspace extends ViewPager implements DropTarget, PagedWorkspace {

    public interface DropListener {
        void onDragEnter(DragObject dragObject);

        void onDrop(DragObject dragObject);

        void onDragOver(DragObject dragObject);

        void onDragExit(DragObject dragObject);
    }

    /**
     * A page's index in this list is its screen id: an item with screen id 2 goes on pages.get(2).
     */
    private final List<WorkspacePage> pages = new ArrayList<>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough here.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WorkspacePage page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages still in the list report their current index and removed ones report
            // POSITION_NONE, so after trimPagesTo or clearPages the pager drops their views
            // instead of keeping them.
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    };
    @Nullable
    private DropListener dropListener;
    private boolean scrollEnabled = true;

    public NexAppWorkspace(Context context) {
        this(context, null);
    }

    public NexAppWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    @NonNull
    @Override
    public List<WorkspacePage> getPages() {
        // A read-only view over the live list: callers can't change it, but later changes to the
        // pages show through it.
        return Collections.unmodifiableList(pages);
    }

    @Nullable
    @Override
    public WorkspacePage getPageAt(int pageIndex) {
        // An index that is negative or past the end returns null instead of throwing.
        return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public void ensurePages(int count) {
        // With enough pages already there, it returns without notifying, so binding an item on an
        // existing page doesn't rebuild the pager.
        if (pages.size() >= count) {
            return;
        }
        // With 1 page and count 3, two new empty pages are added.
        while (pages.size() < count) {
            pages.add(new WorkspacePage(getContext()));
        }
        adapter.notifyDataSetChanged();
    }

    public void trimPagesTo(int count) {
        if (pages.size() <= count) {
            return;
        }
        // Math.max keeps a negative count from giving a negative subList start; a count of 0 or
        // less removes every page.
        pages.subList(Math.max(0, count), pages.size()).clear();
        adapter.notifyDataSetChanged();
    }

    public void clearPages() {
        // Each page's item views are removed first, so none of them keeps a detached page as its
        // parent.
        for (WorkspacePage page : pages) {
            page.removeAllViews();
        }
        pages.clear();
        adapter.notifyDataSetChanged();
    }

    /** Puts the view on the item's page at its cells; a view that is already placed moves. */
    @Override
    public void bindItemView(@NonNull View view, @NonNull WorkspaceItem item) {
        // Screen id 3 needs four pages, so pages are added up to screenId + 1 before the get
        // below.
        ensurePages(item.getScreenId() + 1);
        // A view can have only one parent, so it is taken out of its old page or group first;
        // otherwise addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        pages.get(item.getScreenId()).addView(view, new WorkspacePage.LayoutParams(
                item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY()));
    }

    @Override
    public void relayout() {
        for (WorkspacePage page : pages) {
            page.requestLayout();
        }
    }

    @Override
    public void setPageIndicator(int index) {
        // Jumps with no scroll animation, while setCurrentPage uses the pager's default smooth
        // scroll.
        setCurrentItem(index, false);
    }

    @Override
    public void setCurrentPage(int pageIndex) {
        setCurrentItem(pageIndex);
    }

    @Override
    public void setScrollEnabled(boolean isEnabled) {
        scrollEnabled = isEnabled;
    }

    /** Preview mode marks the pages as activated, so their cells can show as drop places. */
    @Override
    public void setPreviewModeEnabled(boolean isEnabled) {
        for (WorkspacePage page : pages) {
            page.setActivated(isEnabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, both interception and the pager's own touch handling return false, so
        // children get every touch and swiping can't change the page; setCurrentItem still works.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setDropListener(@Nullable DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean acceptsDrop() {
        // Only a visible workspace takes drops.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        // With no listener set, drag callbacks are ignored.
        if (dropListener != null) {
            dropListener.onDragEnter(dragObject);
        }
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        if (dropListener != null) {
            dropListener.onDragOver(dragObject);
        }
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        if (dropListener != null) {
            dropListener.onDragExit(dragObject);
        }
    }

    @Override
    public void onDrop(DragObject dragObject) {
        if (dropListener != null) {
            dropListener.onDrop(dragObject);
        }
    }
}
