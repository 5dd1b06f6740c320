/*
 * Appears only for drags that start in a FolderLayout and hides again when any drag ends; its
 * shown flag is also what enables drops, so a hidden bar is never found as a target. A drop of an
 * Info_LocalApps item removes that item from the open folder through FolderLayout.adjustItem,
 * using the app's index in the folder's local list. The selected state marks the finger hovering
 * over the bar.
 */
package com.qs.launcher;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.viewThing.FolderLayout;

/**
 * The bar shown while an app of an open folder is dragged. An app dropped on it leaves the
 * folder: an installed app is offered for uninstall, a download is stopped and deleted.
 */
public class DeleteBar extends TextView implements DropTarget, DragController.DragListener {

    /** True while the bar is shown. */
    public boolean m_isShowDeleteBar = false;
    private Launcher mLauncher;

    public DeleteBar(Context context) {
        super(context);
        // The context must be the Launcher activity; any other Context throws ClassCastException
        // here.
        mLauncher = (Launcher) context;
    }

    public DeleteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        if (source instanceof FolderLayout) {
            m_isShowDeleteBar = true;
            // Clears a highlight left over from the previous drag's hover.
            setSelected(false);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragEnd() {
        if (m_isShowDeleteBar) {
            setVisibility(View.GONE);
            m_isShowDeleteBar = false;
        }
    }

    @Override
    public boolean isDropEnabled() {
        // DragController skips targets with drops disabled, so while the bar is hidden it never
        // gets enter or drop calls.
        return m_isShowDeleteBar;
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        // Anything other than a local-app cell drag is refused, and the source is then told the
        // drop was not accepted.
        return dragObject.dragInfo instanceof CellDataInfo.DragInfo
                && ((CellDataInfo.DragInfo) dragObject.dragInfo).info instanceof Info_LocalApps;
    }

    @Override
    public void onDrop(DragObject dragObject) {
        CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) dragObject.dragInfo;
        Info_LocalApps app = (Info_LocalApps) xInfo.info;
        FolderLayout folder = mLauncher.m_FolderLayout;
        if (dragObject.dragView != null) {
            // Hides the floating copy at once; DragController removes it when the drag ends right
            // after.
            dragObject.dragView.setVisibility(View.GONE);
        }
        // Looks up the app's place in the open folder's list; -1 as the second argument, together
        // with DRAG_MODE_REMOVE, asks for removal.
        int pos = folder.m_cellDataParent.m_curNaviDetail.getLocalList().indexOf(app);
        folder.adjustItem(pos, -1, app, CellDataInfo.DRAG_MODE_REMOVE);
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        setSelected(true);
    }

    @Override
    public void onDragOver(DragObject dragObject) {
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        setSelected(false);
    }

    @Override
    public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject dragObject) {
        return null;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        // Gives DragController the bar's position in drag-layer coordinates.
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }
}
