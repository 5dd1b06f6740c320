/*
 * Shows the app market's top-level categories as pages of two-column grids inside a ScrollLayout.
 * onCreate reads the per-request app count, wires the back button and asks DSManager for the
 * category list with this activity as the callback. When OnCallBack gets the list, InitData builds
 * one ScreenItem per category with a placeholder icon and InitViews adds one grid page per six
 * items; each category icon is then requested. Image results swap the matching item's bitmap and
 * refresh that item's page. Tapping an item opens the second-level page when the category has
 * subclasses, otherwise the third-level page.
 */
package com.qs.launcher.AppMarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.DSManager.MarketClassResult;
import com.qs.launcher.R;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.data.MarketClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用市场一级主界面
 * 类包含应用市场的一级主页面， 数据结构等结构数据
 */

public class AppMarketMain extends BaseActivity implements IDSCallBack {

    private ScrollLayout m_ScrollLayout;             //当前场景布局引用，是当前整个场景布局管理类引用
    /**
     * One ScreenItem per category, at the same index as in m_listResult; every page's adapter gets
     * this same list plus its own page index.
     */
    public ArrayList<ScreenItem> m_ScreenData;
    public Bundle m_theBundle;
    public AlphaAnimation m_AlphaShowAnimation;
    public Animation m_ScaleOutAnimation;
    /**
     * InitData and InitViews do their work only while this is 0.
     */
    public int m_nScreenElementIndex = 0;
    /**
     * Kept as a float so that the division by PAGE_SIZE in InitData is not truncated.
     */
    public float m_nItemCount;
    /**
     * Items per grid page; used both to count pages and to find which page holds item n when an
     * icon arrives.
     */
    public static final int PAGE_SIZE = 6;
    public int m_nPageCount;
    public Animation m_ScaleInAnimation;
    public AlphaAnimation m_AlphaHideAnimation;
    public RelativeLayout.LayoutParams layoutParams;
    public Resources m_resource;
    private LinearLayout theLoading;
    public View.OnClickListener theListener;
    public ArrayList<AppBaseInfo> m_arraylistSearchResult;      //应用市场----搜索后的搜索结果
    private ArrayList<MarketClassInfo> m_listResult;     //当前整个市场一级分类列表
    public Set<String> m_setImageUrl;                           //保存所有图标Url
    /**
     * Every ImageResult received, keyed by its download URL.
     */
    HashMap<String, ImageResult> m_mapImageResult;
    HashMap<String, Bitmap> m_mapNameBitmap = new HashMap<String, Bitmap>();
    HashMap<String, String> m_mapImageUrlName = new HashMap<String, String>();
    /**
     * Receives each downloaded bitmap by URL, even a null one; m_mapNameBitmap gets a copy only
     * when m_mapImageUrlName maps that URL to a name.
     */
    HashMap<String, Bitmap> m_mapImageUrlBitmap = new HashMap<String, Bitmap>();
    /**
     * Stays -1 until onCreate runs. With extras present, Bundle.getInt gives 0 if "CountPerGet" is
     * absent; with no extras the default is 10. It is forwarded only to the second-level page.
     */
    public int m_nAppCountPerGet = -1;
    /**
     * Set true in onStart and false in onStop, so it is true only while some instance is visible.
     */
    public static boolean m_stIsMarketRun = false;         //市场是否处于运行状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both containers must exist before the category request below, because OnCallBack writes
        // into them.
        m_setImageUrl = new HashSet<String>();
        m_mapImageResult = new HashMap<String, ImageResult>();
        m_resource = getResources();

        try {
            setContentView(R.layout.activity_appmarket_main);
        } catch (Exception e) {

        }

        m_theBundle = getIntent().getExtras();
        if (m_theBundle != null) {
            m_nAppCountPerGet = m_theBundle.getInt("CountPerGet");
        } else {
            m_nAppCountPerGet = 10;
        }

        // The keyboard is set hidden only when the window specifies no state, and the attribute
        // object is then set back to unspecified.
        if (getWindow().getAttributes().softInputMode == WindowManager.
                LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);
            getWindow().getAttributes().softInputMode = WindowManager.
                    LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        }
        theLoading = (LinearLayout) findViewById(R.id.market_loading);


        RelativeLayout mButton = (RelativeLayout) findViewById(R.id.activity_main_back);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Publishes this instance through GetContext; onDestroy clears it only if no newer
        // instance has replaced it.
        m_Context = this;

        // Animations are built first; the category request goes out next, and the screen is built
        // only when OnCallBack receives E_DS_MARKETCLASS.
        InitAnimation();
        /*获取市场第一个级分类数据*/
        DSManager.Instance().GetMarketClass(AppMarketMain.this);

    }

    @Override
    protected void onStart() {
        m_stIsMarketRun = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        m_stIsMarketRun = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // A second instance created before this one is destroyed would own m_Context, so it is
        // left alone in that case.
        if (m_Context == this) {
            m_Context = null;
        }
        super.onDestroy();
    }


    public void InitAnimation() {

        // Scales width from 30% to full size, pivoting on the right edge and the top; height is
        // unchanged. No durations are set on any of these four animations here.
        m_ScaleOutAnimation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // Fades from opaque to transparent, while the hide animation below goes from transparent
        // to opaque.
        m_AlphaShowAnimation = new AlphaAnimation(1.0f, 0.0f);

        m_ScaleInAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        m_AlphaHideAnimation = new AlphaAnimation(0.0f, 1.0f);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /*第一层的屏幕视图GridView包含6个显示元素*/


    public void InitViews() {

        // Local copy of the field; with a nonzero value nothing is built.
        int m_nScreenElementIndex = this.m_nScreenElementIndex;    //获取屏幕的显示项的索引
        try {

            if (m_nScreenElementIndex == 0) {
                int stnPageIndex = 0;
                // Counts down from m_nPageCount to 1, so the page index passed to the adapter runs
                // 0, 1, 2 for three pages, and pages are added in that order; child k of
                // m_ScrollLayout is therefore page k, which the image callback relies on.
                for (stnPageIndex = m_nPageCount; stnPageIndex > 0; stnPageIndex--) {
                    MyGirdView m_AppPage = new MyGirdView(this);
                    m_AppPage.setPadding((int) m_resource.
                                    getDimension(R.dimen.market_screen_girdview_left_pix),
                            (int) m_resource.
                                    getDimension(R.dimen.market_screen_girdview_top_pix),
                            (int) m_resource.
                                    getDimension(R.dimen.market_screen_girdview_right_pix),
                            (int) m_resource
                                    .getDimension(R.dimen.market_screen_girdview_bottom_pix));
                    m_AppPage.setAdapter(new MyAdapter(AppMarketMain.this, m_ScreenData,
                            (m_nPageCount - stnPageIndex)));
                    m_AppPage.setSelector(R.layout.grid_light);
                    m_AppPage.setHorizontalSpacing((int) m_resource.
                            getDimension(R.dimen.gird_view_horizontal_space));
                    m_AppPage.setVerticalSpacing((int) m_resource
                            .getDimension(R.dimen.gird_view_vertical_space));
                    m_AppPage.setNumColumns(2);

                    m_AppPage.setOnItemClickListener(listener);
                    m_ScrollLayout.addView(m_AppPage);
                    m_AppPage.invalidate();

                    // Returning false leaves the touch unconsumed, so the grid still scrolls and
                    // reports item clicks.
                    m_AppPage.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {


                            return false;
                        }
                    });


                    m_ScrollLayout.invalidate();

                }
            }
        } catch (Exception e) {

        }

    }

    static Context m_Context;

    /**
     * Returns null until the first onCreate has run; afterwards it holds the most recently created
     * instance until that instance is destroyed.
     */
    public static Context GetContext() {

        return m_Context;
    }

    /*
    根据名称查询此类下面是否有子类信息
     */
    public boolean SearchIsHaveSubClassByName(String strItemNameParam) {
        // Names are compared with ==, i.e. by object identity, so this matches only when given the
        // same String object stored in m_listResult, as ScreenItem names taken in InitData are. It
        // returns false when nothing matches; m_listResult must already be set.
        boolean bHaveSubClass = false;
        if (m_listResult.size() > 0) {
            for (int i = 0; i < m_listResult.size(); i++) {
                if (m_listResult.get(i).mstrName == strItemNameParam) {
                    bHaveSubClass = m_listResult.get(i).mbHasSubClass;
                    return bHaveSubClass;
                }
            }
            return bHaveSubClass;
        } else
            return bHaveSubClass;
    }

    public int SearchItemIdByName(String strItemNameParam) {

        // Same identity comparison as above; returns -1 when no category matches.
        int nID = -1;
        if (m_listResult.size() > 0) {
            for (int i = 0; i < m_listResult.size(); i++) {
                if (m_listResult.get(i).mstrName == strItemNameParam) {
                    nID = m_listResult.get(i).miID;
                    return nID;
                }
            }
            return nID;
        } else
            return nID;


    }

    /*初始化开始的数据*/
    public void InitData() {
        if (m_nScreenElementIndex == 0) {
            // The page container must be found before InitViews adds pages to it.
            m_ScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest1);
            m_nItemCount = GetScreenItemCount();    //获取当前分类页面，应用的数量
            // The division is in float, so 6 items gives 1.0 and one page, while 7 items gives
            // about 1.17 and two pages, and 13 items three.
            if (m_nItemCount / PAGE_SIZE <= 1) {
                m_nPageCount = 1;
            } else {
                m_nPageCount = (int) Math.ceil(m_nItemCount / PAGE_SIZE);
            }
            // Built in the same order as m_listResult, so item i is category i.
            m_ScreenData = new ArrayList<ScreenItem>();
            for (int i = 0; i < m_nItemCount; i++) {
                ScreenItem theTemp = new ScreenItem();
               /*
                获取当前分类的名称
				 */
                theTemp.m_strName = m_listResult.get(i).mstrName;
                // Placeholder icon decoded at half width and height (inSampleSize 2); the real
                // icon replaces it when its download returns.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;

                Bitmap bd = DSResourceManager.Instance().
                        GetBitmapFromResource(R.drawable.app_icon, options);
                theTemp.m_theBitmap = bd;
                m_ScreenData.add(theTemp);
            }
        }


    }


    public Bitmap ConverPathImageToBitmap(String strFilePathParam) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // BitmapFactory treats a sample size below 1 as 1, so the file is decoded at full size;
        // decodeFile returns null when the file cannot be decoded.
        opts.inSampleSize = 0;

        return BitmapFactory.decodeFile(strFilePathParam, opts);

    }


    /*界面元素类OnItemClickListener*/
    public AdapterView.OnItemClickListener listener = new
            AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Relies on the adapter returning ScreenItem objects from getItem; any
                        // exception in this handler is swallowed and the tap does nothing.
                        ScreenItem scrItemTemp = (ScreenItem) parent.getItemAtPosition(position);
                        boolean theTemp = SearchIsHaveSubClassByName(scrItemTemp.m_strName);

                        // Categories with subclasses open the second-level page and also get
                        // CountPerGet; others go straight to the third-level page. Both receive
                        // the whole category list as "SubClassTwo".
                        if (theTemp == true) {
                            Bundle theBundle = new Bundle();
                            theBundle.putString("ScreenItemName", scrItemTemp.m_strName);
                            theBundle.putInt("CountPerGet", m_nAppCountPerGet);
                            int nResId = SearchItemIdByName(scrItemTemp.m_strName);
                            theBundle.putInt("ScreenItemID", nResId);
                            theBundle.putBoolean("ScreenIsHaveSubClass", theTemp);
                            Intent intent = new Intent(AppMarketMain.this, AppMarketSecondPage.class);
                            intent.putExtra("SubClassTwo", m_listResult);
                            intent.putExtras(theBundle);
                            AppMarketMain.this.startActivity(intent);
                            // Zoom-in for the entering screen, and 0 means no animation for this
                            // one.
                            overridePendingTransition(R.anim.activity_zoomin, 0);
                        } else {
                            Bundle theBundle = new Bundle();
                            theBundle.putString("ScreenItemName", scrItemTemp.m_strName);
                            int nResId = SearchItemIdByName(scrItemTemp.m_strName);
                            theBundle.putInt("ScreenItemID", nResId);
                            theBundle.putBoolean("ScreenIsHaveSubClass", theTemp);
                            Intent intent = new Intent(AppMarketMain.this, AppMarketThreePage.class);
                            intent.putExtra("SubClassTwo", m_listResult);
                            intent.putExtras(theBundle);
                            AppMarketMain.this.startActivity(intent);
                            overridePendingTransition(R.anim.activity_zoomin, 0);
                        }

                    } catch (Exception e) {

                    }

                }
            };

    /**
     * Returned as float so InitData's page division is done in floating point.
     */
    public float GetScreenItemCount() {

        return m_listResult.size();
    }

    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
        switch (aiType) {
            //市场一级分类返回
            case E_DS_MARKETCLASS: {
                MarketClassResult theTempResult = (MarketClassResult) aoResult;
                // Any value other than 1 counts as a network failure: the loader is hidden and a
                // toast shown, but processing continues with whatever list came back.
                if (theTempResult.miNetError != 1) {
                    theLoading.setVisibility(View.GONE);
                    Toast.makeText(this, "网络出现异常，请重新尝试！", Toast.LENGTH_SHORT).show();
                }
                m_listResult = theTempResult.mClassList;
                // With no error and an empty list the loading view stays visible.
                if (m_listResult.size() != 0) {
                    theLoading.setVisibility(View.GONE);
                }
                // InitData must run first, because InitViews needs m_ScrollLayout, m_nPageCount
                // and m_ScreenData from it.
                InitData();
                InitViews();
                for (int i = 0; i < m_listResult.size(); i++) {
                    MarketClassInfo theTempInfo = m_listResult.get(i);
                    // Each icon is requested with the category id as its key and this activity as
                    // the callback, so results arrive as E_DS_IMAGE.
                    DSManager.Instance().GetBitmap(theTempInfo.mstrIconWebUrl, String.valueOf(theTempInfo.miID), this, false);
                    //下载网络图片，提供Key和 Path和 回调函数
                    //保存当前的Url
                    m_setImageUrl.add(theTempInfo.mstrIconWebUrl);

                }
                break;
            }
            //大分类图标返回
            case E_DS_IMAGE: {
                ImageResult imageReturn = (ImageResult) aoResult;
                String strImageUrlPath = imageReturn.mstrDownUrl;
                Bitmap moBitmap = imageReturn.moBitmap;
                // Stored before matching, so results whose URL matches no category are kept too.
                m_mapImageResult.put(imageReturn.mstrDownUrl, imageReturn);

                for (int i = 0; i < m_listResult.size(); i++) {
                    // An empty URL never matches, so categories without an icon URL keep the
                    // placeholder.
                    if (strImageUrlPath.length() > 0 &&
                            strImageUrlPath.equals(m_listResult.get(i).mstrIconWebUrl)) {
                        String strItemName = m_listResult.get(i).mstrName;
                        for (int n = 0; n < m_ScreenData.size(); n++) {
                            // Items are found by name with equals, so two categories with one name
                            // both get the icon.
                            if (strItemName.equals(m_ScreenData.get(n).m_strName)) {
                                if (moBitmap != null) {
                                    m_ScreenData.get(n).m_theBitmap = moBitmap;
                                }
                                // Each page holds PAGE_SIZE items, so item n sits on child n / PAGE_SIZE
                                // (items 0 to 5 on child 0). The adapter is refreshed even when the
                                // bitmap is null.
                                BaseAdapter theAdapter = (BaseAdapter) ((GridView) m_ScrollLayout.getChildAt(n / PAGE_SIZE))
                                        .getAdapter();
                                theAdapter.notifyDataSetChanged();


                            }
                        }
                    }
                }
                // The bitmap is recorded by URL whether or not a category matched.
                String strName = m_mapImageUrlName.get(strImageUrlPath);
                m_mapImageUrlBitmap.put(strImageUrlPath, moBitmap);
                if (strName != null) {
                    m_mapNameBitmap.put(strName, moBitmap);
                }
                break;
            }
            default:
                break;
        }
    }
}
