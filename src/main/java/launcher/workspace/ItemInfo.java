package launcher.workspace;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

/**
 * Layout metadata of an item in the workspace: container, screen,
 * grid position and span, plus the target component.
 */
public class ItemInfo {

    public int container;

    public int screenId;
    public int cellX;
    public int cellY;

    /**
     * Span in grid cells; a new item covers a single cell.
     */
    public int spanX = 1;
    public int spanY = 1;
    public ComponentName componentName;
    public Intent intent;
    public UserHandle user;
    public static final int TYPE_APP = 1;
    public static final int TYPE_SHORTCUT = 2;
    /**
     * Defaults to TYPE_SHORTCUT; TYPE_APP has to be set explicitly.
     */
    public int type = TYPE_SHORTCUT;

}
