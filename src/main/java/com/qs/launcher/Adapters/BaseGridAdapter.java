/*
 * Binds one page of a category's apps to a draggable grid of icon cells. Installed and downloading
 * entries come from the category's local list first, and network entries from its net list after
 * them. A cell's page-relative position becomes a list index by adding the page number times the
 * launcher's per-page count, and getCount, getItem, refresh and the click handlers all use that
 * mapping. getView inflates or reuses a cell, sizes its icon and label for the current screen,
 * then sets icon, label, badges and download progress from the item's type and status. Clicks
 * launch, install, pause or resume local entries, launch recent ones, or open a download, trial
 * and details dialog for network ones, while reordering changes the local list in a posted task
 * and shares drag state through the launcher's folder layout fields.
 */
package com.qs.launcher.Adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.AbstractDialog;
import com.qs.launcher.ConfigManager.AlertDefaultSelectorAppDialog;
import com.qs.launcher.ConfigManager.ConfigConstant;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.ConfigManager.ScreenMetrics;
import com.qs.launcher.ConfigManager.getScreenMetricsUtils;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.FolderInfo;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.Info_NetApps;
import com.qs.launcher.dataThing.Info_RecentMask;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.dragThing.DragableGridView;
import com.qs.launcher.search.MarketDetailActivity;
import com.qs.launcher.viewThing.FolderLayout;
import com.qs.launcher.viewThing.NetDownloadProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Cells are created only by initItem, which stores a Holder as the view's tag; updateItem and
 * onClick read that tag back, so every view handed to getView as convertView must have come from
 * this adapter.
 */
public class BaseGridAdapter extends BaseAdapter implements View.OnClickListener {
    public final static String TAG = "BaseGridAdapter";
    /**
     * Category whose local and net lists back every cell; it must be non-null when the constructor
     * runs, since mNaviId is read from it there.
     */
    public Info_NaviDetails mNavi;
    public Launcher mLauncher;
    /**
     * Copied from the category id; it is the first field of the "class_position_id" keys passed to
     * download calls and click reports.
     */
    public int mClassId;
    public int mLayoutId;
    /**
     * Zero-based page this adapter shows; page-relative position p maps to list index mIndex *
     * perPage + p, with perPage read from the launcher each time rather than from a stored value.
     */
    public int mIndex = 0;
    /**
     * Page-relative position of the cell kept invisible while the launcher is dragging; the
     * constructor's -1 hides nothing until exchange or exchangeItem sets it to a drop position.
     */
    public int mHoldPostion;
    /**
     * Local-list index that isReturnOfGetView skips when looking for entries flagged for refresh;
     * -1 leaves no index exempt.
     */
    public int m_nCurrentDownItem = -1;
    private ArrayList<Integer> mListPosNeedToRefresh;
    private static final int MAX_COUNT_PER_PAGE = 16;
    /**
     * Gate for the download choice in the network-app dialog: choosing download clears it and
     * onClickWhenNet sets it back, so while it is false further download choices do nothing.
     */
    public boolean canItemMove = true;
    private DragableGridView mGridView;
    /**
     * The most recent network-app dialog; while it is showing, onClick returns before building
     * another one, so repeated taps cannot stack dialogs.
     */
    private Dialog adsdialog;
    /**
     * Never reassigned in this class, so setParamsForNaviAndFolder always receives true and
     * applies the folder overrides for the icon top margin and the label bottom margin.
     */
    private boolean m_isfolder = true;
    /**
     * Page-relative position of the network item whose download was most recently chosen in the
     * dialog.
     */
    public int mPosition;
    /**
     * Set to true once setParamsForNaviAndFolder has written layout params into a cell.
     */
    private boolean isSetParams = false;
    /**
     * Launcher icon decoded when the first local app without an icon of its own is shown and
     * reused for every later one, so the resource is decoded at most once per adapter.
     */
    public Bitmap m_bitDefault = null;

   

    /**
     * The context is cast to Launcher, so any other Context throws ClassCastException; index is
     * the page number and layout_id the cell layout that initItem inflates.
     */
    public BaseGridAdapter(Context context, Info_NaviDetails navi, int index,
            int layout_id) {
        super();
        mIndex = index;
        mLauncher = (Launcher) context;
        mNavi = navi;
        mClassId = mNavi.mNaviId;
        mLayoutId = layout_id;
        // -1 means no cell is held invisible yet.
        mHoldPostion = -1;
     

    }

    /**
     * Returns how many cells this page holds: whatever remains of the total after earlier pages,
     * capped at one page. With 16 per page and 40 items, pages 0 and 1 get 16 each and page 2 gets
     * 40 - 32 = 8.
     */
    public int getCount() {
        int nRes = 0;
        if (mLauncher.isDragging()) { // 拖动状态，全显示本地已安装应用的列表
            // Counting only the local list keeps the count in step with getItemByPosition, which
            // returns null for every index past the local list while a drag is running.
            int allCount = mNavi.getLocalList().size();
            int remainCount = allCount - mIndex
                    * mLauncher.GetAppCountPerPage();
            if (remainCount < mLauncher.GetAppCountPerPage()) {
                nRes = remainCount;
            } else {
                nRes = mLauncher.GetAppCountPerPage();
            }
        } else {
            // Outside a drag the total comes from the category's own count, and each page still
            // gets at most one page of cells.
            int allCount = mNavi.getAllAppsCount();
            int remainCount = allCount - mIndex
                    * mLauncher.GetAppCountPerPage();
            if (remainCount < mLauncher.GetAppCountPerPage()) {
                nRes = remainCount;
            } else {
                nRes = mLauncher.GetAppCountPerPage();
            }
        }
        return nRes;
    }

    /**
     * @param pos
     * @return 返回分类下基本信息实例
     */
    public Info_BaseApps getItemByPosition(int pos) {
        Info_BaseApps apps;
        int position = pos;
        if (mNavi != null) {
            if (mNavi.getLocalList() != null) {
                List<Info_LocalApps> listLocal = mNavi.getLocalList();
                if (position < listLocal.size()) {
                    apps = listLocal.get(position);
                    if (apps != null) {
                        // Copies the local-specific refresh flag onto the shared base field, so
                        // callers can read m_isCanFresh without knowing which list the item came
                        // from.
                        boolean isCanFresh = listLocal.get(position).m_isLocalItemCanFresh;
                        apps.m_isCanFresh = isCanFresh;
                        return apps;
                    }
                } else {
                    // Rebases the index onto the net list; when the local list is null the index
                    // reaches the net list unchanged.
                    position = position - listLocal.size();
                }
            }
            // During a drag only local entries are reachable, so any index past the local list
            // yields null and its cell renders empty.
            if (mLauncher.isDragging()) {
                return null;
            }
            if (mNavi.getNetList() != null) {
                List<Info_NetApps> listNet = mNavi.getNetList();
                if (position < listNet.size()) {
                    apps = listNet.get(position);
                    if (apps != null) {
                        // Same copy as for local entries, using the net list's own flag.
                        boolean isCanFresh = listNet.get(position).m_isNetItemCanFresh;
                        apps.m_isCanFresh = isCanFresh;
                        return apps;
                    }
                }
            }
        }
        return null;

    }

    /**
     * Converts the grid's page-relative position into the absolute index that getItemByPosition
     * expects.
     */
    @Override
    public Object getItem(int position) {
        int pos = (int) getItemId(position);
        return getItemByPosition(pos);
    }

    /**
     * Absolute index of a page-relative position: page 1 with 16 per page and position 3 gives 19.
     * Click handling also puts this value into report keys and download calls.
     */
    @Override
    public long getItemId(int position) {
        return mIndex * mLauncher.GetAppCountPerPage() + position;
    }

    // 更新某一项是否刷新状态
    public void SetIsItemCanFresh(boolean isCanFresh, int nPosition) {
        int position = nPosition;
        if (mNavi != null) {
            if (mNavi.getLocalList() != null) {
                List<Info_LocalApps> listLocal = mNavi.getLocalList();
                if (position < listLocal.size()) {
                    Info_LocalApps theLocal = listLocal.get(position);
                    theLocal.m_isLocalItemCanFresh = isCanFresh;
                    // Writes the same object back at its index; the flag has already been changed
                    // on it through theLocal.
                    mNavi.getLocalList().set(position, theLocal);
                } else {
                    position = position - listLocal.size();
                }
            }
            // During a drag net entries are left alone, mirroring the lookup rule in
            // getItemByPosition.
            if (mLauncher.isDragging()) {
                return;
            }
            if (mNavi.getNetList() != null) {
                List<Info_NetApps> listNet = mNavi.getNetList();
                if (position < listNet.size()) {
                    Info_NetApps theNet = listNet.get(position);
                    theNet.m_isNetItemCanFresh = isCanFresh;
                    mNavi.getNetList().set(position, theNet);
                }
            }
        }
    }

    // 是否getview()方法返回
    public boolean isReturnOfGetView() {
        for (int i = 0; i < mNavi.getLocalList().size(); i++) {
            boolean isCanFresh = mNavi.getLocalList().get(i).m_isLocalItemCanFresh;
            // The comparison is against a local-list index, so m_nCurrentDownItem holds an
            // absolute index rather than a page position.
            if ((isCanFresh == true) && (m_nCurrentDownItem != i)) {
                return false;
            }
        }
        for (int i = 0; i < mNavi.getNetList().size(); i++) {
            boolean isCanFresh = mNavi.getNetList().get(i).m_isNetItemCanFresh;
            if (isCanFresh == true) {
                return false;
            }
        }
        return true;
    }

    /**
     * A reused view goes straight to updateItem, which expects the Holder tag that initItem set; a
     * missing view is inflated and tagged by initItem first.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != convertView) {
            return updateItem(position, convertView);
        } else {
            return initItem(position);
        }
    }

    /**
     * 将startPosition位置上的元素沿着分类的列表移动到endPosition位置
     */
    public void exchange(final int startPosition, final int endPosition) {
        final int nSize = mNavi.getLocalList().size();
        if (startPosition >= nSize || startPosition < 0 || endPosition >= nSize
                || endPosition < 0) {
            return;
        }
        // The drop slot becomes the held position, so updateItem keeps it invisible for the rest
        // of the drag.
        mHoldPostion = endPosition;
        // Tells the folder layout where the item now sits and that the move stayed on one page.
        mLauncher.m_FolderLayout.folderstartposition = endPosition;
        mLauncher.m_FolderLayout.isSamePage = true;
        Log.d("mHoldPostion", mHoldPostion + "baseadapter1");
        new Handler().postDelayed(new Runnable() {
            int start = startPosition;
            int end = endPosition;

            @Override
            public void run() {
                // With a folder showing, end becomes absolute while start stays page-relative,
                // because getItem converts start itself. On page 1 with 16 per page, start 2 and
                // end 5 move the entry at index 18 to index 21.
                if (mLauncher.isFolderShowing()) {
                    start = startPosition;
                    end = endPosition + mIndex
                            * mLauncher.GetAppCountPerPage();

                }

                // The start slot must hold a local entry, since the result is cast to
                // Info_LocalApps.
                Info_LocalApps startObject = (Info_LocalApps) getItem(start);
                Log.d("ppppp", start + "///" + end);

                // 将start位置上的元素沿着分类的列表移动到end的位置
                if (startPosition < endPosition) {
                    // Removing by object and then inserting shifts the entries in between, so the
                    // item lands exactly at index end of the final list.
                    mNavi.getLocalList().remove(startObject);
                    mNavi.getLocalList().add(end, startObject);
                } else {
                    mNavi.getLocalList().remove(startObject);
                    mNavi.getLocalList().add(end, startObject);
                }
                // Records this page as the folder's current page before the redraw; exchangeItem
                // later reads it as the page a move starts from.
                mLauncher.m_FolderLayout.foldercurrentpage = mIndex;
                // Redraws the whole page so every shifted cell picks up its new entry.
                refresh();
            }
        }, 0);
    }

    /**
     * 将startPosition位置上的元素沿着分类的列表移动到endPosition位置（可跨页）
     */
    public void exchangeItem(final int startPosition, final int endPosition) {
        final int nSize = mNavi.getLocalList().size();

        // The drop slot is held invisible, as in exchange.
        mHoldPostion = endPosition;

        new Handler().postDelayed(new Runnable() {
            int start = startPosition;
            int end = endPosition;

            @Override
            public void run() {
                // With a folder showing, start is offset by the page the drag began on (the
                // folder's current page) and end by this adapter's page. Starting at position 4 on
                // page 0 and dropping at position 2 on page 1, with 16 per page, moves index 4 to
                // index 18. Without a folder both values are used as list indexes unchanged.
                if (mLauncher.isFolderShowing()) {

                    if (mLauncher.m_FolderLayout.foldercurrentpage < mIndex) {

                        start = startPosition
                                + mLauncher.m_FolderLayout.foldercurrentpage
                                * mLauncher.GetAppCountPerPage();
                        end = endPosition + mIndex
                                * mLauncher.GetAppCountPerPage();

                    } else {

                        start = startPosition
                                + mLauncher.m_FolderLayout.foldercurrentpage
                                * mLauncher.GetAppCountPerPage();
                        end = endPosition + mIndex
                                * mLauncher.GetAppCountPerPage();
                    }
                }

                // Reads the list directly rather than through getItem, because start is already
                // absolute here.
                Info_LocalApps startObject = mNavi
                        .getLocalList().get(start);

                // After the removal, entries between start and end shift down by one, so inserting
                // at end places the item at the drop slot counted in the final list.
                mNavi.getLocalList().remove(startObject);
                mNavi.getLocalList().add(end, startObject);

                // Making this page the folder's current page turns it into the origin of the next
                // cross-page move.
                mLauncher.m_FolderLayout.isSamePage = true;
                mLauncher.m_FolderLayout.foldercurrentpage = mIndex;
                mLauncher.m_FolderLayout.folderstartposition = endPosition;
                refresh();
            }
        }, 0);
    }

    private void setListPosNeedToRefresh(ArrayList<Integer> mListPosNeedToRefresh) {
        this.mListPosNeedToRefresh = mListPosNeedToRefresh;
    }

    /**
     * Makes the grid request every visible cell again through getView.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 刷新指定位置的Item的显示
     * 
     * @param pos
     *            Item的位置
     */
    public void refresh(int pos) {
        if (pos < 0
                || pos >= Math.min(
                        mLauncher.GetAppCountPerPage(),
                        mNavi.getAllAppsCount() - mIndex
                                * mLauncher.GetAppCountPerPage())) {
            return;
        }
        // updateItem reads the live child view, so setDragableGridView must have been called
        // first.
        updateItem(pos);
    }

    /**
     * 刷新指定范围内的Item的显示
     * 
     * @param startPosition
     *            开始位置
     * @param endPosition
     *            结束位置
     */
    public void refresh(int startPosition, int endPosition) {
        // The endpoints may come in either order and both are included; each position still passes
        // through the bounds check of refresh(int).
        int begin = Math.min(startPosition, endPosition);
        int end = Math.max(startPosition, endPosition);
        for (int i = begin; i <= end; i++) {
            refresh(i);
        }
    }

    /**
     * Inflates a cell without a parent, caches its label, new badge and progress icon views in a
     * Holder tag, sizes them for the screen, then fills them through updateItem, so sizing runs
     * twice for a new cell.
     */
    protected View initItem(int pos) {
        Log.d("refrush", "initItem" + pos);
        Info_BaseApps item = (Info_BaseApps) getItem(pos);
        LinearLayout convertView;
        // m_stInflater is a static inflater on Launcher; the cell layout's root must be a
        // LinearLayout for this cast to hold.
        convertView = (LinearLayout) Launcher.m_stInflater.inflate(mLayoutId,
                null);

        TextView text = (TextView) convertView.findViewById(R.id.v_name);
        ImageView imageNew = (ImageView) convertView
                .findViewById(R.id.new_for_item);
        NetDownloadProgress image = (NetDownloadProgress) convertView
                .findViewById(R.id.fl);
        // The Holder spares the findViewById lookups on every later update of this view.
        Holder holder = new Holder(text, imageNew, image);
        convertView.setTag(holder);
        // Draws the cell in a software layer rather than a hardware one.
        convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ScreenMetrics screenMetrics = getScreenMetricsUtils
                .getScreenMetrics(mLauncher);
        // A null ScreenMetrics leaves the sizes from the inflated layout in place.
        if (screenMetrics != null) {// 设置文件夹里面和navi里面的各个参数
            setParamsForNaviAndFolder(screenMetrics, image, text, m_isfolder);
        }

        return updateItem(pos, convertView);

    }

    /**
     * Finds the on-screen child for a page-relative position by subtracting the first visible
     * position; returns null when the cell is not on screen, leaving it to getView later.
     */
    protected View updateItem(int position) {
        View convertView = mGridView.getChildAt(position
                - mGridView.getFirstVisiblePosition());
        if (null == convertView) {
            return null;
        }
        return updateItem(position, convertView);
    }

    /**
     * Linear scan of the new-install package list; the item's package name must be non-null
     * because equals is called on it, and an empty list gives false.
     */
    public boolean isShowNew(Info_BaseApps theBaseInfo) {
        ArrayList<String> theNewList = DSManager.Instance().GetNewInstallList();
        boolean isShowNew = false;
        for (int i = 0; i < theNewList.size(); i++) {// 判断新装list中是否有该item的包名
            if (theBaseInfo.GetPackgaeName().equals(theNewList.get(i))) {
                isShowNew = true;
                break;
            }
        }
        return isShowNew;

    }

    /**
     * Fills a tagged cell for a page-relative position: re-sizes it, hides its contents when no
     * item exists, and otherwise sets visibility, background, badges, icon, label and download
     * state before attaching the click handler. Returns the same view it was given.
     */
    protected View updateItem(int position, View convertView) {
        Holder holder = (Holder) convertView.getTag();
        ScreenMetrics screenMetrics = getScreenMetricsUtils.getScreenMetrics(mLauncher);
        // Sizing is repeated on every update so a reused view also follows the current screen
        // metrics.
        if (screenMetrics != null) {// 设置文件夹里面和navi里面的各个参数,在更新时再次验证动态更改参数
        
            setParamsForNaviAndFolder(screenMetrics, holder.mImage, holder.mText, m_isfolder);
        }


        Info_BaseApps info = (Info_BaseApps) getItem(position);
        // An empty slot keeps its cell but hides the icon and label, so it takes space without
        // showing anything.
        if (null == info) {
            Holder tempHolder = (Holder) convertView.getTag();
            tempHolder.mImage.setVisibility(View.GONE);
            tempHolder.mText.setVisibility(View.GONE);
            convertView.setTag(tempHolder);
        } else {
            String localLabel = info.getLabel();
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mText.setVisibility(View.VISIBLE);
            Log.d("refrush", "updateItem" + position + "===>>>  "
                    + holder.mText.getText() + "    " + info.GetPackgaeName());
            // The held drop slot stays invisible only while a drag is in progress; once dragging
            // ends, the next update shows it again.
            if (position == mHoldPostion && mLauncher.mbIsDragging) {
                convertView.setVisibility(View.INVISIBLE);
                Log.d("getview", "invisible" + position);
            } else {
                convertView.setVisibility(View.VISIBLE);
                Log.d("getview", "visible" + position);
            }
            // Local entries get a transparent, hidden background and may show the new badge; every
            // other type shows its background at full alpha and never shows the badge.
            if (info.isLocalApps()) {

                holder.mImage.setBackgroundAlpha(0.0F);
                holder.mImage.setLocalBgVisablity(View.INVISIBLE);
                if (isShowNew(info)) {// 新装list中有该item时显示new标记
                    holder.m_imageNew.setVisibility(View.VISIBLE);
                } else {
                    holder.m_imageNew.setVisibility(View.GONE);
                }
            } else {
                holder.mImage.SetBgVisible();
                holder.mImage.setBackgroundAlpha(1.0F);
                holder.mImage.setBackgroundAlphaForStop(0);
                holder.m_imageNew.setVisibility(View.GONE);
            }
            // Network entries show the corner flag and no progress; every other type is cast to
            // Info_LocalApps here, so it must be one.
            if (info.getAppsType() == Info_BaseApps.APPS_TYPE_NET_APP) {
                holder.mImage.setCornerFlagVisible(View.VISIBLE);
                holder.mImage.setBackgroundAlphaForStop(0);
                holder.mImage.setProgressVisible(View.GONE);
            } else {
                holder.mImage.setCornerFlagVisible(View.GONE);
                holder.mImage.setBackgroundAlphaForStop(255);
                Info_LocalApps local = (Info_LocalApps) info;
                if (local.getStatus() == Info_LocalApps.STATUS_DOWNLOADING) {
                    // Download codes 0, 1, 3, 5 and 6 reset the progress animation to 0 before the
                    // switch below picks the label; codes 2 and 4 keep the current animation.
                    if (local.m_nDownloadStatus == 0
                            || local.m_nDownloadStatus == 1
                            || local.m_nDownloadStatus == 3
                            || local.m_nDownloadStatus == 5
                            || local.m_nDownloadStatus == 6) {
                        holder.mImage.setProgressAnition(0);

                    }
                }
            }

            // This label stays for every non-local type; local entries overwrite it below with a
            // label that depends on their status.
            holder.mText.setText(info.getLabel());

            Bitmap draw;
            // A cached icon is used when present; otherwise getIcon(null) is asked for one, and
            // the launcher resource is shown when both give nothing.
            if (null == info.m_Icon) {
                Log.d("getimage", "" + info.m_strLabel);
                draw = info.getIcon(null);
            } else {
                Log.d("getimage", "" + info.m_strLabel);
                draw = info.m_Icon;
            }
            if (null != draw) {
                holder.mImage.setImageBitmap(draw);

            } else {
                holder.mImage.setImageResource(R.drawable.ic_launcher);
            }

            // Local entries set the icon a second time through getIcon() without an argument,
            // falling back to the cached default bitmap, and then bind their progress state.
            if (info.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP) {
                Info_LocalApps local = (Info_LocalApps) info;
                if (info.getIcon() != null) {
                    holder.mImage.setImageBitmap(info.getIcon());
                } else {
                    if (m_bitDefault == null) {
                        m_bitDefault = BitmapFactory.decodeResource(
                                mLauncher.getResources(),
                                R.drawable.ic_launcher);
                    }
                    holder.mImage.setImageBitmap(m_bitDefault);
                }
                holder.mImage.setProgress(local);
                String label = null;
                // Chooses the label from the install status and, while downloading, from the
                // download code; code 0 shows the app name and codes 1 and 5 show a formatted
                // percentage.
                switch (local.getStatus()) {
                case Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED:
                    label = mLauncher.getResources().getString(
                            R.string.download_success);
                    holder.mImage.setProgressVisible(View.GONE);
                    holder.mImage.setBackgroundAlphaForStop(0);
                    break;
                case Info_LocalApps.STATUS_DOWNLOADING:

                    switch (local.m_nDownloadStatus) {
                    case 0:
                        label = info.getLabel();
                        break;
                    case 1:
                        // download_percent is a format string filled with m_nProgress, so its
                        // placeholder must accept an int.
                        label = String
                                .format(mLauncher.getResources().getString(
                                        R.string.download_percent),
                                        local.m_nProgress);
                        holder.mImage.setProgressVisible(View.VISIBLE);
                        break;
                    case 6:// 等待下载任务
                        label = mLauncher.getResources().getString(
                                R.string.download_wait);
                        holder.mImage.setProgressVisible(View.VISIBLE);
                        // 更改透明度
                        holder.mImage.setbackgroundAlphawhenClick(0);
                        break;
                    case 2:// 下载任务成功（未安装）
                        label = mLauncher.getResources().getString(
                                R.string.download_success);
                        break;
                    case 3:// 下载暂停
                        label = mLauncher.getResources().getString(
                                R.string.download_pause);
                        holder.mImage.setProgressVisible(View.VISIBLE);
                        // 更改透明度
                        holder.mImage.setbackgroundAlphawhenClick(0);
                        break;
                    case 4:// 下载失败
                        label = mLauncher.getResources().getString(
                                R.string.download_error);
                        holder.mImage.setProgressVisible(View.GONE);
                        break;
                    case 5:
                        // 更改透明度
                        holder.mImage.setbackgroundAlphawhenClick(0);
                        // The animation is started once; isAnimStarted keeps later updates of the
                        // same view from restarting it.
                        if (holder.mImage.isAnimStarted == false) {
                            holder.mImage.startAnim();
                        }
                        label = String
                                .format(mLauncher.getResources().getString(
                                        R.string.download_percent),
                                        local.m_nProgress);
                        holder.mImage.setProgressVisible(View.VISIBLE);
                        break;

                    // Any other download code leaves label null, and setText(null) shows an empty
                    // label.
                    default:
                        break;
                    }
                    break;
                // Installed entries hide progress and then fall through to the default case to
                // show the app name; any other status shows the name without touching progress.
                case Info_LocalApps.STATUS_INSTALLED:
                    holder.mImage.setProgressVisible(View.GONE);
                default:
                    label = info.getLabel();

                }

                holder.mText.setText(label);
            }

            // Only filled cells get the listener here; a reused view may keep an earlier one, and
            // onClick then finds no item for it and does nothing.
            convertView.setOnClickListener(this);

        }

        return convertView;
    }

    /**
     * Attaches this adapter as the cell's click handler, as updateItem does for each filled cell.
     */
    protected void setupItemEvent(View convertView) {
        convertView.setOnClickListener(this);
    }

    /**
     * Must be called before refresh(int), refresh(int, int) or any click, since those read the
     * grid's children through mGridView.
     */
    public void setDragableGridView(DragableGridView v) {
        mGridView = v;
    }

    /**
     * View references found once in initItem and stored as the cell's tag.
     */
    public class Holder {
        public TextView mText;
        public ImageView m_imageNew;
        public NetDownloadProgress mImage;

        Holder(TextView text, ImageView imageNewParam,
                NetDownloadProgress image) {
            mText = text;
            m_imageNew = imageNewParam;
            mImage = image;
        }
    }

    /**
     * Resolves the tapped view to its child index in the grid and uses that as a page-relative
     * position; a view that is not a child gives -1 and is ignored. Recent entries launch, local
     * entries go to onClickWhenLocal with the absolute index, and network entries open a dialog
     * offering download, trial and details.
     */
    @Override
    public void onClick(View v) {
        int position = mGridView.indexOfChild(v);
        if (position != -1) {
            Info_BaseApps info = (Info_BaseApps) getItem(position);
            if (null != info) {
                switch (info.getAppsType()) {
                case Info_BaseApps.APPS_TYPE_RECENT_APP:
                    onClickWhenRecent((Info_RecentMask) info);
                    break;
                case Info_BaseApps.APPS_TYPE_LOCAL_APP:
                    onClickWhenLocal((Info_LocalApps) info,
                            (Holder) v.getTag(), (int) getItemId(position));
                    break;
                case Info_BaseApps.APPS_TYPE_NET_APP:
                    // Network entries without base info do nothing; lightUrl must be non-null
                    // since equals is called on it.
                    if (info.m_appBaseInfo != null) {
                        String lightUrl = info.m_appBaseInfo.mstrLightUrl;
                        // 有试用地址时可以试用
                        boolean cantry = false;
                        if (!lightUrl.equals("")) {
                            cantry = true;
                        }
                        // A dialog already on screen absorbs the tap.
                        if (adsdialog != null && adsdialog.isShowing()) {
                            return;
                        }
                        adsdialog = new AlertDefaultSelectorAppDialog(mLauncher) {
                            public void onCustomDialogCallBack(
                                    DialogInterface dialog, int which) {
                                if (which == 1) { // 下载

                                    // The gate stays closed until onClickWhenNet runs, so a second
                                    // download choice made before then is ignored.
                                    if (BaseGridAdapter.this.canItemMove == true) {
                                        BaseGridAdapter.this.canItemMove = false;
                                        mPosition = position;
                                        String title = mLauncher
                                                .getResources()
                                                .getString(
                                                        R.string.firstClickNetApp_consumption);
                                        // The flag lives in the config file under the localized
                                        // dialog title and defaults to false. While it is false
                                        // the traffic warning from firstClickNet_App comes first;
                                        // once true, the download starts at once.
                                        boolean isNeedShowAlert = (Boolean) ConfigManager
                                                .Instance()
                                                .getValueFromConfigFile(title,
                                                        false);
                                        if (!isNeedShowAlert) {
                                            firstClickNet_App(info,
                                                    BaseGridAdapter.this,
                                                    (int) getItemId(position));
                                        } else {
                                            onClickWhenNet(info,
                                                    (int) getItemId(position));
                                        }

                                    }

                                } else if (which == 2) { // 试用
                                    if (!lightUrl.equals("")) {

                                        // 统计点击位置信息(默认市场，试用)
                                        String lstr = String.format(
                                                "%d_%d_%d", mClassId,
                                                (int) getItemId(position),
                                                info.getKYId());
                                        DSReportManager.Instance()
                                                .ReportClickPosition("try", lstr,
                                                        info.getPkgName());
                                        // The trial address opens in whatever activity handles
                                        // ACTION_VIEW for that URI.
                                        Uri uri = Uri.parse(lightUrl);
                                        Intent it = new Intent(Intent.ACTION_VIEW,
                                                uri);
                                        mLauncher.startActivity(it);

                                    }
                                } else if (which == 3) { // 详情

                                    // 统计点击位置信息(默认市场，详情)
                                    String lstr = String.format("%d_%d_%d",
                                            mClassId, (int) getItemId(position),
                                            info.getKYId());
                                    DSReportManager.Instance()
                                            .ReportClickPosition("detail", lstr,
                                                    info.getPkgName());
                                    // 进入详情页面
                                    TurnToAppInfo(info.m_appBaseInfo, info);
                                }

                                // Dismissal follows every choice, so the dialog closes even when
                                // the trial choice finds no address.
                                dialog.dismiss();
                            }
                        }.showAppIntroduceOnClickIconDialog(info, cantry);
                    }

                    break;
                default:
                    break;

                }
            }
        }
    }

    /**
     * Launches a recent entry only when it has a start intent, asking the shared list to rebuild
     * the recent list asynchronously before the launch.
     */
    private void onClickWhenRecent(Info_RecentMask recent) {
        Intent i = recent.getStartIntent();
        if (null != i) {
            boolean isHotSeat = LogicLayer.Instance(mLauncher).m_AllList
                    .isPackageNameInHotSeat(recent.getPkgName());
            LogicLayer.Instance(mLauncher).m_AllList
                    .RefreshRecentListAsync();
            if (null != mLauncher) {
                mLauncher.startActivity(i);
            }
        }
    }

    /**
     * position is the absolute index from getItemId and only feeds the report key. While
     * downloading, codes 1, 5 and 6 stop the download, 2 installs the APK, and 3 and 4 start the
     * download again; a downloaded but uninstalled entry installs, and installed apps and
     * shortcuts launch.
     */
    private void onClickWhenLocal(Info_LocalApps local, Holder holder,
            int position) {
        int status = local.getStatus();
        switch (status) {
        case Info_LocalApps.STATUS_DOWNLOADING:
            switch (local.m_nDownloadStatus) {
            case 1:
            case 5:
            case 6:
                DSManager.Instance().StopDown(local.getKYId(), false);
                break;
            case 2: // 下载任务成功（未安装）
                mLauncher.InstallApk(local.m_strApkPath, local.getKYId());
                break;
            case 3: // 暂停后再点击，继续下载
            {
                // Case 3 has no break: it marks the animation started and falls into case 4, so a
                // paused download restarts through the same StartDown call and report key as a
                // failed one.
                holder.mImage.isAnimStarted(true);
            }
            case 4:// 下载失败
            {
                String lstr = String.format("%d_%d_%d", mClassId, position,
                        local.getKYId());
                // A result of 2 leads to the mobile-network prompt, which can start the same
                // download again with a rebuilt key.
                int nRes = DSManager.Instance()
                        .StartDown(local.getKYId(), lstr);
                if (2 == nRes) { // 非免流量，并且是第一下载
                    notifyWifiType(local.getKYId(), position, mClassId);
                }
                break;
            }
            default:
                break;
            }
            break;
        case Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED: {
            mLauncher.InstallApk(local.m_strApkPath, local.getKYId());
            break;
        }
        case Info_LocalApps.STATUS_INSTALLED:
        case Info_LocalApps.STATUS_SHORTCUT: {
            try {
                Intent i = local.getStartIntent();
                // Installed apps and shortcuts launch only with a start intent and when their
                // package is not in the hot seat; otherwise the tap does nothing.
                if (null != i
                        && !LogicLayer.Instance(mLauncher).m_AllList
                                .isPackageNameInHotSeat(local.getPkgName())) {
                    LogicLayer.Instance(mLauncher).m_AllList
                            .isNameOfSetting(local.getPkgName(),
                                    local.getActivityName());
                    if (null != mLauncher) {
                        // If the launch throws ActivityNotFoundException, the empty catch below
                        // skips the badge and folder updates that follow it.
                        mLauncher.startActivity(i);
                    }
                    // 清除此icon上面显示的new 字样
                    holder.m_imageNew.setVisibility(View.GONE);
                    // After a launch the new badge is cleared on this cell, the shown folder's new
                    // flag is recomputed from that folder's local list, and its icon is redrawn.
                    // The folder is found through the launcher's index of the currently shown
                    // folder.
                    FolderInfo theInfo = mLauncher
                            .GetFolderInfoByDataIndex(mLauncher.m_nCurrentShowFolderIndex);
                    CellDataInfo theCell = LogicLayer.Instance(mLauncher).m_AllList
                            .GetAllListCellData().get(
                                    mLauncher.m_nCurrentShowFolderIndex);
                    List<Info_LocalApps> theCellLocal = theCell.m_curNaviDetail
                            .getLocalList();
                    boolean isShowNew = mLauncher
                            .IsFolderIconShowNew(theCellLocal);
                    if (null != theInfo) {
                        theInfo.SetIsShowNew(isShowNew);
                        // 继续修改文件夹背景显示
                        theInfo.itemsChanged();
                    }
                    // 更新文件夹图标
                    mLauncher.UpdateFoldetIcon(theInfo);

                }

            } catch (ActivityNotFoundException e) {

            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 普通分类点击网络项目事件
     * 
     * @param info
     */
    private void onClickWhenNet(Info_BaseApps info, final int position) {
        // 统计点击位置信息
        String lstr = String.format("%d_%d_%d", mClassId, position,
                info.getKYId());
        // Starts the download with a report key built as in onClick, so category 7, index 19 and
        // item 1001 give "7_19_1001".
        int nRes = DSManager.Instance().StartDown(info.getKYId(), lstr);
        // Reopens the download gate that the network-app dialog closed.
        canItemMove = true;
        if (2 == nRes) { // 非免流量，并且是第一下载
            notifyWifiType(info.getKYId(), position, mClassId);
        }

        // Runs 800 ms later on the calling thread's looper and may ask for the next page of
        // network entries for the open folder.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("getCount", getCount() + "");
                // More entries are requested only when this page is not full, the category reports
                // more entries than m_nNetPos, and the folder pager exists.
                if (getCount() < mLauncher.GetAppCountPerPage()
                        && (mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.m_nNetPos < mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi)
                        && (mLauncher.m_FolderLayout.m_localFolderView != null)) {

                    // The pager's current item is zero-based, so adding 1 counts pages up to the
                    // visible one; on the second page with 16 per page, the net list must hold
                    // fewer than 2 × 16 = 32 entries before more are requested.
                    int pageitemlength = mLauncher.m_FolderLayout.m_localFolderView
                            .getCurrentItem() + 1;// 当前页数
                    if (mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail
                            .getNetList().size() < (pageitemlength * mLauncher
                            .GetAppCountPerPage())) {
                        // The request is made only in the folder's network state, right after
                        // sending MSG_FOLDER_DATA_UNLOAD_COMPLETE to the folder's handler.
                        if (mLauncher.m_FolderLayout.m_nFolderCurrentState == FolderLayout.FOLDER_STATE_NET) {
                            Log.d("m_FolderLoading", "BaseGridAdapter");
                            mLauncher.m_FolderLayout.m_FolderDownloadHandle
                                    .sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);
                            // The range runs from m_nNetPos for one page, end included. With
                            // m_nNetPos 32 and 16 per page, it is 32 to 47.
                            DSManager
                                    .Instance()
                                    .GetNaviAppList(
                                            0,
                                            mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.mNaviId,
                                            mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.m_nNetPos,
                                            mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.m_nNetPos
                                                    + mLauncher.GetAppCountPerPage() - 1,
                                            LogicLayer
                                                    .Instance(mLauncher));
                        }
                    }

                }
            }
        }, 800);

    }

    /**
     * Shows the mobile-network prompt for a download that StartDown answered with 2.
     * KEY_FIRST_DOWN is set to false before the dialog is built, whatever the answer turns out to
     * be.
     */
    private void notifyWifiType(final int kyid, final int position,
            final int classid) {
        ConfigManager.Instance().setValue(ConfigConstant.KEY_FIRST_DOWN, false); // 2G|3G网络，第一次下载
        String title = mLauncher.getResources().getString(
                R.string.traffic_consumption);
        String content = mLauncher.getResources().getString(
                R.string.note_traffic_consumption);
        String okText = mLauncher.getResources().getString(
                R.string.continue_download);
        String cancelText = mLauncher.getResources().getString(
                R.string.download_cancel);
        // The dialog acts only on the positive and negative buttons; any other button code does
        // nothing.
        AbstractDialog abstractDialog = new AbstractDialog() {

            @Override
            public void onDialogClick(final DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Continuing stores permission for mobile-network downloads. A download that is
                    // not running then starts again with the same report key.
                    ConfigManager.Instance().setValue(ConfigConstant.KEY_ALLOWDOWNLOAD, true); // 可以使用2G或者3G下载
                    String lstr = String.format("%d_%d_%d", classid, position,
                            kyid);
                    DSManager.Instance().StartDown(kyid, lstr);

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining stores false and then calls DownChange2G on the download manager.
                    ConfigManager.Instance().setValue(ConfigConstant.KEY_ALLOWDOWNLOAD, false); // 不允许使用2G或者3G下载
                    DSManager.Instance().DownChange2G();

                    break;
                default:
                    break;
                }

            }
        };
        abstractDialog.create(mLauncher, title, content,
                R.drawable.ic_launcher, okText, cancelText);
    }

    // 第一次点击网络应用，弹出消耗流量窗口
    public void firstClickNet_App(final Info_BaseApps info,
            final BaseGridAdapter adapter, final int position) {
        String title = mLauncher.getResources().getString(
                R.string.firstClickNetApp_consumption);
        String content = mLauncher.getResources().getString(
                R.string.note_firstClickNetApp_consumption);
        String cancelText = mLauncher.getResources().getString(
                R.string.continue_firstClickNetApp);
        String okText = mLauncher.getResources().getString(
                R.string.cancel_firstClickNetApp);
        AbstractDialog abstractDialog = new AbstractDialog() {

            @Override
            public void onDialogClick(final DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:

                    onClickWhenNet(info, position);
                    break;
                default:
                    break;
                }

            }
        };
        abstractDialog.createClickNetAppDialog(mLauncher, title, content,
                R.drawable.ic_launcher, okText, cancelText, adapter);
    }

    /**
     * Picks icon, ring, flag and label sizes from the screen, then writes them into the progress
     * view, its children and the label. Buckets are tried top to bottom and the first match wins,
     * with the final else covering every screen that matches none. Nearly all sizes are fractions
     * of the screen width, and vertical margins are fractions of the status bar height.
     */
    public void setParamsForNaviAndFolder(ScreenMetrics screenMetrics,
            NetDownloadProgress v, TextView text, boolean isfolder) {
        int iv_app_icon_width = 0;
        int iv_app_icon_height = 0;
        int circle_width = 0;
        int circle_height = 0;

        int net_flag_circle_width = 0;
        int net_flag_circle_height = 0;

        int iv_real_width = 0;
        int iv_real_height = 0;

        int ivmargintop = 0;
        int iv_app_icon_margin_left = 0;

        int viewNetBg_margin_left = 0;
        int viewNetBg_margin_top = 0;
        int viewNetBg_margin_right = 0;
        int viewNetBg_margin_bottom = 0;

        int tv_app_name_margin_bottom = 0;
        int paramstext_marginleft = 0;

        DisplayMetrics dm = new DisplayMetrics();
        mLauncher.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The first bucket uses real display metrics: density 160 to 240 dpi with at least 700 ×
        // 1024 pixels. Inside it, widths of 800 and above use one ninth of the width for icon and
        // rings, widths 720 to 799 use one eighth, and narrower widths match neither branch, so
        // every size keeps its initial 0.
        if (dm.densityDpi >= 160 && dm.densityDpi <= 240
                && dm.widthPixels >= 700 && dm.heightPixels >= 1024) {
            // For 800 × 1280 this gives icon and rings of 88, an inner icon of 80 and an icon left
            // margin of 800 / 13 = 61.
            if (screenMetrics.getWidth() >= 800) {
                if (screenMetrics.getHeight() >= 1280) {
                    iv_app_icon_width = screenMetrics.getWidth() / 9;
                    iv_app_icon_height = screenMetrics.getWidth() / 9;
                    circle_width = screenMetrics.getWidth() / 9;
                    circle_height = screenMetrics.getWidth() / 9;
                    net_flag_circle_width = screenMetrics.getWidth() / 9;
                    net_flag_circle_height = screenMetrics.getWidth() / 9;
                    iv_real_width = screenMetrics.getWidth() / 10;
                    iv_real_height = screenMetrics.getWidth() / 10;
                    viewNetBg_margin_left = 0;
                    viewNetBg_margin_top = 0;
                    viewNetBg_margin_right = 2;

                    ivmargintop = screenMetrics.getStatusBarHeight() / 3;
                    tv_app_name_margin_bottom = screenMetrics
                            .getStatusBarHeight() / 2;
                    paramstext_marginleft = screenMetrics.getWidth() / 90;
                    iv_app_icon_margin_left = screenMetrics.getWidth() / 13;
                    if (isfolder == true) {
                        ivmargintop = screenMetrics.getStatusBarHeight();
                        tv_app_name_margin_bottom = 0;
                    }
                } else if (screenMetrics.getHeight() < 1280) {
                    iv_app_icon_width = screenMetrics.getWidth() / 9;
                    iv_app_icon_height = screenMetrics.getWidth() / 9;
                    circle_width = screenMetrics.getWidth() / 9;
                    circle_height = screenMetrics.getWidth() / 9;
                    net_flag_circle_width = screenMetrics.getWidth() / 9;
                    net_flag_circle_height = screenMetrics.getWidth() / 9;
                    iv_real_width = screenMetrics.getWidth() / 10;
                    iv_real_height = screenMetrics.getWidth() / 10;
                    viewNetBg_margin_left = 0;
                    viewNetBg_margin_top = 0;
                    viewNetBg_margin_right = 2;
                    tv_app_name_margin_bottom = screenMetrics
                            .getStatusBarHeight() * 3 / 4;
                    ivmargintop = 0;
                    paramstext_marginleft = screenMetrics.getWidth() / 400;
                    iv_app_icon_margin_left = screenMetrics.getWidth() / 14;
                    if (isfolder == true) {
                        ivmargintop = screenMetrics.getStatusBarHeight() * 3
                                / 4;
                        tv_app_name_margin_bottom = screenMetrics
                                .getStatusBarHeight() / 4;
                    }
                }
            } else if (screenMetrics.getWidth() >= 720
                    && screenMetrics.getWidth() < 800) {
                iv_app_icon_width = screenMetrics.getWidth() / 8;
                iv_app_icon_height = screenMetrics.getWidth() / 8;
                circle_width = screenMetrics.getWidth() / 8;
                circle_height = screenMetrics.getWidth() / 8;
                net_flag_circle_width = screenMetrics.getWidth() / 8;
                net_flag_circle_height = screenMetrics.getWidth() / 8;
                iv_real_width = screenMetrics.getWidth() / 9;
                iv_real_height = screenMetrics.getWidth() / 9;
                ivmargintop = screenMetrics.getStatusBarHeight() / 4;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
                paramstext_marginleft = 8;
                iv_app_icon_margin_left = screenMetrics.getWidth() / 10;
                if (isfolder == true) {
                    ivmargintop = screenMetrics.getStatusBarHeight() / 2;
                    tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 4;
                }
            }
        } else if (screenMetrics.getWidth() == 1080) {
            text.setTextSize(13);
            if (screenMetrics.getHeight() >= 1176
                    && screenMetrics.getHeight() < 1800) {
                iv_app_icon_width = screenMetrics.getWidth() / 5;
                iv_app_icon_height = iv_app_icon_width
                        - iv_app_icon_width / 10;
                circle_width = screenMetrics.getWidth() / 6 + 5;
                circle_height = screenMetrics.getWidth() / 6 + 5;
                net_flag_circle_width = screenMetrics.getWidth() / 6 + 10;
                net_flag_circle_height = screenMetrics.getWidth() / 6 + 10;
                iv_real_width = screenMetrics.getWidth() / 6
                        - screenMetrics.getWidth() / 85;
                iv_real_height = screenMetrics.getWidth() / 6
                        - screenMetrics.getWidth() / 85;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
                viewNetBg_margin_left = screenMetrics.getWidth() / 80;
                viewNetBg_margin_top = screenMetrics.getWidth() / 200;
                paramstext_marginleft = screenMetrics.getWidth() / 40 - 30;
                iv_app_icon_margin_left = screenMetrics.getWidth() / 14 - 30;
                ivmargintop = screenMetrics.getStatusBarHeight() / 3;
                if (isfolder == true) {
                    ivmargintop = screenMetrics.getStatusBarHeight() / 4;
                    tv_app_name_margin_bottom = 0;
                }
            } else if (screenMetrics.getHeight() >= 1800
                    && screenMetrics.getHeight() < 1920) {
                text.setTextSize(14);
                iv_app_icon_width = screenMetrics.getWidth() / 6;
                iv_app_icon_height = iv_app_icon_width
                        - iv_app_icon_width / 10;
                circle_width = screenMetrics.getWidth() / 7 + 5;
                circle_height = screenMetrics.getWidth() / 7 + 5;
                net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
                net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
                iv_real_width = screenMetrics.getWidth() / 7
                        - screenMetrics.getWidth() / 85;
                iv_real_height = screenMetrics.getWidth() / 7
                        - screenMetrics.getWidth() / 85;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2
                        + screenMetrics.getStatusBarHeight() / 4;
                viewNetBg_margin_left = screenMetrics.getWidth() / 100;
                viewNetBg_margin_top = screenMetrics.getWidth() / 400;
                paramstext_marginleft = 10;
                iv_app_icon_margin_left = screenMetrics.getWidth() / 12 - 10;
                ivmargintop = screenMetrics.getStatusBarHeight() / 3;
                if (isfolder == true) {
                    ivmargintop = screenMetrics.getStatusBarHeight() * 3 / 4;
                    tv_app_name_margin_bottom = screenMetrics
                            .getStatusBarHeight() * 3 / 4;
                }
            } else {
                iv_app_icon_width = screenMetrics.getWidth() / 5;
                iv_app_icon_height = iv_app_icon_width
                        - iv_app_icon_width / 10;
                circle_width = screenMetrics.getWidth() / 6 + 5;
                circle_height = screenMetrics.getWidth() / 6 + 5;
                net_flag_circle_width = screenMetrics.getWidth() / 6 + 10;
                net_flag_circle_height = screenMetrics.getWidth() / 6 + 10;
                iv_real_width = screenMetrics.getWidth() / 6
                        - screenMetrics.getWidth() / 85;
                iv_real_height = screenMetrics.getWidth() / 6
                        - screenMetrics.getWidth() / 85;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
                viewNetBg_margin_left = screenMetrics.getWidth() / 80;
                viewNetBg_margin_top = screenMetrics.getWidth() / 200;
                paramstext_marginleft = screenMetrics.getWidth() / 40 - 30;
                iv_app_icon_margin_left = screenMetrics.getWidth() / 14 - 30;
                ivmargintop = screenMetrics.getStatusBarHeight() / 3;
                if (isfolder == true) {
                    ivmargintop = screenMetrics.getStatusBarHeight() * 3 / 4;
                    tv_app_name_margin_bottom = 0;
                }
            }

        } else if (screenMetrics.getWidth() >= 800
                && screenMetrics.getWidth() < 1080) {
            text.setTextSize(13);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 10;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7 - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7 - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 4;
            viewNetBg_margin_left = screenMetrics.getWidth() / 100;
            viewNetBg_margin_top = 0;
            paramstext_marginleft = 4;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 12 - 10;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() / 4;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 4;
            }
        } else if (screenMetrics.getWidth() >= 720
                && screenMetrics.getHeight() == 1280) {
            text.setTextSize(13);
            iv_app_icon_width = screenMetrics.getWidth() / 5;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 8;
            circle_width = screenMetrics.getWidth() / 6 + 5;
            circle_height = screenMetrics.getWidth() / 6 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 6 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 6 + 5;
            iv_real_width = screenMetrics.getWidth() / 6
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 6
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 70;
            viewNetBg_margin_top = screenMetrics.getWidth() / 400;
            paramstext_marginleft = screenMetrics.getWidth() / 40 - 20;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 14 - 20;
            // Dividing by 0.7 enlarges the margin; a 50 px status bar gives 71.
            ivmargintop = (int) (screenMetrics.getStatusBarHeight() / 0.7);
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() * 3 / 4;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 8;
            }

        } else if (screenMetrics.getWidth() >= 768
                && screenMetrics.getHeight() < 1280) {
            text.setTextSize(13);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 10;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 100;
            viewNetBg_margin_top = screenMetrics.getWidth() / 400;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 22 + 10;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() / 5;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            }
        } else if (screenMetrics.getWidth() == 720
                && screenMetrics.getHeight() == 1184) {
            text.setTextSize(13);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 10;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 100;
            viewNetBg_margin_top = screenMetrics.getWidth() / 400;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 22 + 10;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() / 5;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            }
        } else if (screenMetrics.getWidth() >= 480
                && screenMetrics.getWidth() < 540
                && screenMetrics.getHeight() >= 854
                && screenMetrics.getHeight() < 960) {
            text.setTextSize(12);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 15;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 100;
            viewNetBg_margin_top = screenMetrics.getWidth() / 200;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 25 + 10;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() / 2;
                tv_app_name_margin_bottom = 0;
            }
        } else if (screenMetrics.getWidth() >= 540
                && screenMetrics.getWidth() < 768) {
            text.setTextSize(12);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 15;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 150;
            viewNetBg_margin_top = screenMetrics.getWidth() / 300;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 25 + 16;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight();
                tv_app_name_margin_bottom = 0;
            }

        } else if (screenMetrics.getHeight() == 2392
                && screenMetrics.getWidth() == 1440) {
            text.setTextSize(12);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 15;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 150 + 3;
            viewNetBg_margin_top = screenMetrics.getWidth() / 300 + 3;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 20 + 16;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() * 3 / 5;
                tv_app_name_margin_bottom = 0;
            }

        } else if (screenMetrics.getHeight() == 1920
                && screenMetrics.getWidth() == 1152) {
            text.setTextSize(12);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 15;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 150;
            viewNetBg_margin_top = screenMetrics.getWidth() / 300;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 20 + 16;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() / 5;
                tv_app_name_margin_bottom = 0;
            }
        } else if (screenMetrics.getHeight() == 782
                && screenMetrics.getWidth() == 480) {
            text.setTextSize(10);
            iv_app_icon_width = screenMetrics.getWidth() / 6;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 15;
            circle_width = screenMetrics.getWidth() / 7 + 5;
            circle_height = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 7 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 7 + 5;
            iv_real_width = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 7
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 100;
            viewNetBg_margin_top = screenMetrics.getWidth() / 200;
            paramstext_marginleft = 0;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 25 + 10;
            ivmargintop = screenMetrics.getStatusBarHeight() / 3;
            if (isfolder == true) {
                ivmargintop = 0;
                tv_app_name_margin_bottom = 0;
            }
        } else {
            text.setTextSize(13);
            iv_app_icon_width = screenMetrics.getWidth() / 5;
            iv_app_icon_height = iv_app_icon_width - iv_app_icon_width / 8;
            circle_width = screenMetrics.getWidth() / 6 + 5;
            circle_height = screenMetrics.getWidth() / 6 + 5;
            net_flag_circle_width = screenMetrics.getWidth() / 6 + 5;
            net_flag_circle_height = screenMetrics.getWidth() / 6 + 5;
            iv_real_width = screenMetrics.getWidth() / 6
                    - screenMetrics.getWidth() / 85;
            iv_real_height = screenMetrics.getWidth() / 6
                    - screenMetrics.getWidth() / 85;
            tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 2;
            viewNetBg_margin_left = screenMetrics.getWidth() / 70;
            viewNetBg_margin_top = screenMetrics.getWidth() / 400;
            paramstext_marginleft = screenMetrics.getWidth() / 40 - 20;
            iv_app_icon_margin_left = screenMetrics.getWidth() / 14 - 20;
            ivmargintop = (int) (screenMetrics.getStatusBarHeight() / 0.7);
            if (isfolder == true) {
                ivmargintop = screenMetrics.getStatusBarHeight() * 3 / 4;
                tv_app_name_margin_bottom = screenMetrics.getStatusBarHeight() / 8;
            }
        }
        // The progress view's params must be LinearLayout params, so its parent in the cell layout
        // is a LinearLayout; the icon box gets the icon size and the left and top margins.
        LinearLayout.LayoutParams paramsa = (LinearLayout.LayoutParams) v.getLayoutParams();
        paramsa.width = iv_app_icon_width;
        paramsa.height = iv_app_icon_height;
        paramsa.setMargins(iv_app_icon_margin_left, ivmargintop, 0, 0);
        // Each child is sized by its index: child 0 is the background ring, child 2 the network
        // flag ring, and every other child the inner icon at the real size with no margins. Every
        // child must carry FrameLayout params.
        for (int i = 0; i < v.getChildCount(); i++) {
            View childView = v.getChildAt(i);
            FrameLayout.LayoutParams viewNetBg_params = (FrameLayout.LayoutParams) childView
                    .getLayoutParams();
            if (i == 0) {
                viewNetBg_params.setMargins(viewNetBg_margin_left,
                        viewNetBg_margin_top, viewNetBg_margin_right, 0);
                viewNetBg_params.width = circle_width;
                viewNetBg_params.height = circle_height;
            } else if (i == 2) { // 网络状态图片
                viewNetBg_params.width = net_flag_circle_width;
                viewNetBg_params.height = net_flag_circle_height;
                viewNetBg_params.setMargins(0, viewNetBg_margin_top,
                        viewNetBg_margin_right, viewNetBg_margin_bottom);
            } else {
                viewNetBg_params.width = iv_real_width;
                viewNetBg_params.height = iv_real_height;
                viewNetBg_params.setMargins(0, 0, 0, 0);
            }
        }
        // The label wraps its content, with a fixed 6 px top margin and the computed left and
        // bottom margins.
        LinearLayout.LayoutParams paramstext = (LinearLayout.LayoutParams) text.getLayoutParams();
        paramstext.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramstext.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramstext.setMargins(paramstext_marginleft, 6, 0,
                tv_app_name_margin_bottom);

        isSetParams = true;

    }

    // 进入详情页面
    private void TurnToAppInfo(AppBaseInfo infoapp, Info_BaseApps info) {

        Intent market_detail_intent = new Intent();
        Bundle searchBundle = new Bundle();
        searchBundle.putInt("searchDownType", 0);
        searchBundle.putString("screenItemName", "搜索结果");
        // 将应用信息设置到bundle中
        searchBundle.putInt("MiKYID", infoapp.miKYID);
        searchBundle.putLong("miReleaseTime", infoapp.miReleaseTime);
        searchBundle.putString("appName", infoapp.mstrName);
        if (null != info) {
            // The icon is recompressed before going into the bundle so the parcel stays small; a
            // missing item or icon puts null under the same key.
            Bitmap icon = info.m_Icon;
            if (null != icon) {
                Bitmap bitmap = icon;
                if (null != bitmap) {
                    bitmap = compressImage(bitmap);
                }
                searchBundle.putParcelable("Iconbitmap", bitmap);
            } else {
                searchBundle.putParcelable("Iconbitmap", null);
            }

        } else {
            searchBundle.putParcelable("Iconbitmap", null);
        }
        searchBundle.putString("version", infoapp.mstrVersion);
        searchBundle.putString("strDetailUrl", infoapp.mstrDetailInfoUrl);
        // The size in bytes is shown in units of 1,000,000 with at most two fraction digits in the
        // default locale: 12,345,678 bytes gives "12.35M".
        double size = infoapp.miSize; // 单位 byte.
        NumberFormat nFormat = java.text.NumberFormat.getNumberInstance();
        nFormat.setMaximumFractionDigits(2);
        searchBundle.putString("appSize",
                nFormat.format((size) / (1000 * 1000)) + "M");
        searchBundle.putString("packageName", infoapp.mstrPakageID);
        searchBundle.putString("localDownPath", "");
        searchBundle.putString("mstrLightUrl", infoapp.mstrLightUrl);
        String category = "";
        List<Integer> mstrClassIDs = infoapp.mstrClassIDs;
        // The category name comes from the first class id only; without ids no name is looked up.
        if (null != mstrClassIDs && mstrClassIDs.size() > 0) {
            int categoryId = infoapp.mstrClassIDs.get(0);
            category = DSManager.Instance().GetNaviClassName(categoryId);
        }
        searchBundle.putString("categoryStr", category);
        market_detail_intent.setClass(mLauncher, MarketDetailActivity.class);

        market_detail_intent.putExtras(searchBundle);

        mLauncher.startActivity(market_detail_intent);
    }

    // 转换图片
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 5) { // 循环判断压缩后图片是否大于5kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // Each pass lowers the quality by 10 for the next encode.
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

}
