/*
 * Shows the desktop as a ViewPager of folder icons built from LogicLayer's cell list.
 * RefreshFolders makes one FolderInfo per cell, in list order, so a FolderInfo's position in
 * mFolderInfos is its cell's data index. It also makes one GridView page for each page id from
 * zero up to the highest one seen. Each page's FolderIconAdapter maps grid positions to data
 * indexes and registers each icon view as a listener on its FolderInfo. UpdateFolderIcon therefore
 * only refills a folder's preview items and calls itemsChanged, and the icon redraws itself.
 * OpenFolder and CloseFolder swap visibility with the Launcher's folder layout and record the open
 * folder's index in the Launcher, so that closing can refresh that icon.
 */
package com.qs.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.viewThing.NetDownloadProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pages: one page per server page, showing one folder icon per CellDataInfo of that
 * page (title, a preview of up to four of its apps' icons, and the "new" badge). A tap opens
 * the folder popup.
 */
public class Workspace extends ViewPager {

    /**
     * Each page fills three icons per row, in the order its cells have in LogicLayer's list.
     */
    private static final int NUM_COLUMNS = 3;
    /**
     * The most preview icons a folder shows: both UpdateFolderIcon's fill and CreateFolderBitmap's
     * two-by-two layout stop at four.
     */
    private static final int PREVIEW_COUNT = 4;

    /**
     * The context is cast, so a Workspace can be created only with a Launcher; any other context
     * throws ClassCastException.
     */
    private Launcher mLauncher;
    /** One FolderInfo per cell, by data index. */
    private ArrayList<FolderInfo> mFolderInfos = new ArrayList<FolderInfo>();
    /**
     * Holds one grid per page id, indexed by page id; RefreshFolders rebuilds the whole list and
     * PagesAdapter serves it by position.
     */
    private ArrayList<GridView> mPages = new ArrayList<GridView>();
    /**
     * Every getView reads this flag, so notifyDataSetChanged in ShowFolderNames is enough to apply
     * a change.
     */
    private boolean mbShowNames = true;

    public Workspace(Context context) {
        super(context);
        mLauncher = (Launcher) context;
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (Launcher) context;
    }

    /**
     * True while the home pages are on screen.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the pages and folder icons from LogicLayer's cell data.
     */
    public void RefreshFolders() {
        // Passing null returns the existing LogicLayer without rebuilding its data.
        List<CellDataInfo> listCells = LogicLayer.Instance(null).m_AllList.GetAllListCellData();
        int nPageCount = 0;
        // Views from the previous pages registered listeners on the old FolderInfos, so each old
        // FolderInfo is unbound before the list is cleared.
        for (FolderInfo info : mFolderInfos) {
            info.unbind();
        }
        mFolderInfos.clear();
        for (int i = 0; i < listCells.size(); i++) {
            CellDataInfo cell = listCells.get(i);
            FolderInfo info = new FolderInfo();
            info.SetFolderTitle(cell.m_curNaviDetail.mstrNaviName);
            mFolderInfos.add(info);
            // The page count is the highest page id plus one. For example, ids 0, 0 and 2 give
            // three pages, and page 1 is then empty.
            nPageCount = Math.max(nPageCount, cell.getPageId() + 1);
        }
        mPages.clear();
        // Each page scans the whole cell list, so icons keep their list order within a page; the
        // cost grows with pages times cells.
        for (int nPage = 0; nPage < nPageCount; nPage++) {
            ArrayList<Integer> listIndex = new ArrayList<Integer>();
            for (int i = 0; i < listCells.size(); i++) {
                if (listCells.get(i).getPageId() == nPage) {
                    listIndex.add(Integer.valueOf(i));
                }
            }
            GridView grid = new GridView(mLauncher);
            grid.setNumColumns(NUM_COLUMNS);
            grid.setAdapter(new FolderIconAdapter(listIndex));
            mPages.add(grid);
        }
        // The previews are filled before the new adapter is set, so each icon's first getView
        // already finds its items.
        for (FolderInfo info : mFolderInfos) {
            UpdateFolderIcon(info);
        }
        // A new adapter makes the pager take its pages from the rebuilt mPages.
        setAdapter(new PagesAdapter());
    }

    /**
     * Shows or hides the names under the folder icons; the pages are bound again only on a change.
     */
    public void ShowFolderNames(boolean show) {
        // If the value is unchanged, nothing is rebound.
        if (show == mbShowNames) {
            return;
        }
        mbShowNames = show;
        for (GridView page : mPages) {
            ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The FolderInfo of the cell at dataIndex, or null.
     */
    public FolderInfo GetFolderInfo(int dataIndex) {
        // An index out of range gives null, and UpdateFolderIcon ignores null, so CloseFolder can
        // pass its recorded index without a check.
        if (dataIndex < 0 || dataIndex >= mFolderInfos.size()) {
            return null;
        }
        return mFolderInfos.get(dataIndex);
    }

    /**
     * Recomputes the preview icons and the "new" badge of the folder and redraws its icon. null
     * is ignored.
     */
    public void UpdateFolderIcon(FolderInfo info) {
        // The FolderInfo's position equals its cell's index in LogicLayer's list, because
        // RefreshFolders built both lists in the same order.
        int nIndex = mFolderInfos.indexOf(info);
        List<CellDataInfo> listCells = LogicLayer.Instance(null).m_AllList.GetAllListCellData();
        // The method also returns when the cell list has shrunk since RefreshFolders, leaving the
        // old icon as it was.
        if (info == null || nIndex < 0 || nIndex >= listCells.size()) {
            return;
        }
        Info_NaviDetails navi = listCells.get(nIndex).m_curNaviDetail;
        // Local apps come first, then net apps. For example, 3 local and 5 net apps preview the 3
        // local icons plus the first net one.
        ArrayList<Info_BaseApps> listApps = new ArrayList<Info_BaseApps>(navi.getLocalList());
        listApps.addAll(navi.getNetList());
        info.GetFolderIconItemList().clear();
        for (int i = 0; i < listApps.size() && info.GetFolderIconItemList().size() < PREVIEW_COUNT; i++) {
            Info_BaseApps app = listApps.get(i);
            Bitmap icon = app.m_Icon;
            FolderInfo.FolderIconItem item = info.new FolderIconItem();
            item.m_strPackageName = app.GetPackgaeName();
            item.m_bitFolderItem = icon;
            info.GetFolderIconItemList().add(item);
        }
        // The Launcher judges the "new" badge from the local list only.
        info.SetIsShowNew(mLauncher.IsFolderIconShowNew(navi.getLocalList()));
        // The listeners that getView registered then redraw the icon and the badge.
        info.itemsChanged();
    }

    /**
     * Opens the folder of the cell at dataIndex in the folder popup.
     */
    public void OpenFolder(int dataIndex) {
        // The cell list is indexed directly, so dataIndex must lie within it.
        CellDataInfo cell = LogicLayer.Instance(null).m_AllList.GetAllListCellData().get(dataIndex);
        // The index is recorded so that CloseFolder can refresh this folder's icon afterwards.
        mLauncher.m_nCurrentShowFolderIndex = dataIndex;
        mLauncher.m_FolderLayout.setVisibility(View.VISIBLE);
        setVisibility(View.INVISIBLE);
        // The cell fills the folder layout after that layout has been made visible.
        cell.PrepareFolderLayout();
    }

    /**
     * Closes the folder popup and shows the home pages again.
     */
    public void CloseFolder() {
        // closeFolderLayout is called only for a layout that has been given a cell; otherwise the
        // layout is just hidden.
        if (mLauncher.m_FolderLayout.m_cellDataParent != null) {
            mLauncher.m_FolderLayout.closeFolderLayout();
        }
        mLauncher.m_FolderLayout.setVisibility(View.GONE);
        mLauncher.m_FolderLoading.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        // The icon of the folder just closed is refreshed, so changes made while it was open
        // appear on the desktop.
        UpdateFolderIcon(GetFolderInfo(mLauncher.m_nCurrentShowFolderIndex));
    }

    /**
     * The folder icon drawn from the preview items: the icons two by two on a rounded plate.
     */
    private Bitmap CreateFolderBitmap(FolderInfo info) {
        // The icon is a 64 dp square. At density 2 it is 128 px, which gives 64 px cells, 10 px
        // padding and 44 px icons.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(getResources().getColor(R.color.home_folder_plate));
        // The corner radius is a sixth of the side.
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        int cell = size / 2;
        int pad = size / 12;
        ArrayList<FolderInfo.FolderIconItem> items = info.GetFolderIconItemList();
        // Index i goes to column i % 2 and row i / 2, so 0 is top left, 1 top right, 2 bottom left
        // and 3 bottom right.
        for (int i = 0; i < items.size() && i < PREVIEW_COUNT; i++) {
            Bitmap icon = items.get(i).m_bitFolderItem;
            // A missing or recycled icon leaves its slot empty, and the later icons do not move
            // forward.
            if (icon == null || icon.isRecycled()) {
                continue;
            }
            int left = (i % 2) * cell + pad;
            int top = (i / 2) * cell + pad;
            canvas.drawBitmap(icon, null, new Rect(left, top, left + cell - 2 * pad, top + cell - 2 * pad), paint);
        }
        return bitmap;
    }

    /**
     * Hands out the prebuilt GridViews by position instead of creating new views.
     */
    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so that view is also its key.
            return view == obj;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view is removed first because adding a view that still has a parent throws
            // IllegalStateException.
            View v = mPages.get(position);
            ((ViewGroup) container).removeView(v);
            ((ViewGroup) container).addView(v);
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }
    }

    /**
     * The folder icons of one page; each icon redraws itself when its FolderInfo changes.
     */
    private class FolderIconAdapter extends BaseAdapter {
        /**
         * Holds the data indexes of this page's cells, in list order; a grid position maps through
         * this list to mFolderInfos.
         */
        private final ArrayList<Integer> mListIndex;

        FolderIconAdapter(ArrayList<Integer> listIndex) {
            mListIndex = listIndex;
        }

        @Override
        public int getCount() {
            return mListIndex.size();
        }

        @Override
        public Object getItem(int position) {
            return mFolderInfos.get(mListIndex.get(position).intValue());
        }

        @Override
        public long getItemId(int position) {
            // The data index serves as the item id.
            return mListIndex.get(position).intValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int nDataIndex = mListIndex.get(position).intValue();
            final FolderInfo info = mFolderInfos.get(nDataIndex);
            // A recycled view still carries the listener of the folder it last showed, in its tag.
            final View v = convertView != null ? convertView
                    : Launcher.m_stInflater.inflate(R.layout.workspace_item_layout, parent, false);
            // The listener updates view v only for title and item changes; adds and removes are
            // ignored.
            final FolderInfo.FolderListener listener = new FolderInfo.FolderListener() {
                @Override
                public void onAdd(ShortcutInfo item) {
                }

                @Override
                public void onRemove(ShortcutInfo item) {
                }

                @Override
                public void onTitleChanged(CharSequence title) {
                    ((TextView) v.findViewById(R.id.v_name)).setText(title);
                }

                @Override
                public void onItemsChanged() {
                    // Folder icons hide the view's local background.
                    NetDownloadProgress image = (NetDownloadProgress) v.findViewById(R.id.fl);
                    // A new bitmap is drawn on every item change.
                    image.setImageBitmap(CreateFolderBitmap(info));
                    image.setLocalBgVisablity(View.INVISIBLE);
                    ((ImageView) v.findViewById(R.id.new_for_item))
                            .setVisibility(info.GetIsShowNew() ? View.VISIBLE : View.GONE);
                }
            };
            // A recycled view's previous listener is removed from every FolderInfo, because it may
            // belong to any folder. Otherwise that folder would keep redrawing this view.
            Object old = v.getTag();
            if (old instanceof FolderInfo.FolderListener) {
                for (FolderInfo each : mFolderInfos) {
                    each.removeListener((FolderInfo.FolderListener) old);
                }
            }
            v.setTag(listener);
            info.addListener(listener);
            // The title and icon are set now, because no change event may follow.
            listener.onTitleChanged(info.m_strFolderTitle);
            v.findViewById(R.id.v_name).setVisibility(mbShowNames ? View.VISIBLE : View.INVISIBLE);
            listener.onItemsChanged();
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The folder is opened by its data index, not by the grid position.
                    OpenFolder(nDataIndex);
                }
            });
            return v;
        }
    }
}
