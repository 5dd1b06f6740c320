package com.qs.launcher.AppMarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.AppListResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.R;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.search.MarketDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用市场第三级页面：列出分类 ScreenItemID 下的应用（图标、名称、大小），
 * 每次向服务器取 CountPerGet 个，列表滚到底部时再取下一批，点击应用进入详情页
 */
public class AppMarketThreePage extends BaseActivity implements IDSCallBack {

    public Bundle m_theBundle;
    public String m_strScreenItemName;
    public int m_nScreenItemID;
    public int m_nAppCount = 0;                 //分类下的应用总数，0 表示未知，以服务器返回为准
    public int m_nAppCountPerGet = 10;
    public ListView theListView;
    private LinearLayout theLoading;
    private boolean m_bLoading = false;
    SimpleAdapter m_adapter;
    List<Map<String, Object>> m_listMap;
    public ArrayList<AppBaseInfo> m_AppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmarket_secondpage);
        theLoading = (LinearLayout) findViewById(R.id.market_loading_first_list);
        m_theBundle = getIntent().getExtras();
        m_strScreenItemName = m_theBundle.getString("ScreenItemName");
        m_nScreenItemID = m_theBundle.getInt("ScreenItemID");
        m_nAppCount = m_theBundle.getInt("AppCount", 0);
        // 从一级页面进入时没有 CountPerGet，按一级页面的默认值 10 取
        if (m_theBundle.getInt("CountPerGet") > 0) {
            m_nAppCountPerGet = m_theBundle.getInt("CountPerGet");
        }
        ((TextView) findViewById(R.id.txt)).setText(m_strScreenItemName);
        ((RelativeLayout) findViewById(R.id.btn_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });

        m_AppList = new ArrayList<AppBaseInfo>();
        m_listMap = new ArrayList<Map<String, Object>>();
        theListView = (ListView) findViewById(R.id.last_screen_list);
        theListView.setDivider(new ColorDrawable(0));
        m_adapter = new SimpleAdapter(this, m_listMap,
                R.layout.last_screen_list_item,
                new String[]{"title", "info", "img"}, new int[]{
                R.id.title,
                R.id.info,
                R.id.img});
        m_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        theListView.setAdapter(m_adapter);
        theListView.setSelector(android.R.color.transparent);
        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StartDetailActivity(m_AppList.get(position), (Bitmap) m_listMap.get(position).get("icon"));
            }
        });
        // 滚到最后一项时取下一批
        theListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    GetNextApps();
                }
            }
        });
        GetNextApps();
    }

    /**
     * 请求下一批应用：从已取到的个数开始，最多 m_nAppCountPerGet 个（结束位置包含在内），
     * 不超过应用总数；正在请求或已全部取完时不请求
     */
    public void GetNextApps() {
        int nBegin = m_AppList.size();
        if (m_bLoading || (m_nAppCount > 0 && nBegin >= m_nAppCount)) {
            return;
        }
        int nEnd = nBegin + m_nAppCountPerGet - 1;
        if (m_nAppCount > 0 && nEnd > m_nAppCount - 1) {
            nEnd = m_nAppCount - 1;
        }
        m_bLoading = true;
        DSManager.Instance().GetMarketAppList(m_nScreenItemID, nBegin, nEnd, this);
    }

    /**
     * 打开应用详情页，extras 与详情页读取的一致
     */
    public void StartDetailActivity(AppBaseInfo info, Bitmap icon) {
        Bundle theBundle = new Bundle();
        theBundle.putInt("searchDownType", info.mbInstalled ? MarketDetailActivity.INSTALL_SUCCESS : info.mAppDownType);
        theBundle.putInt("MiKYID", info.miKYID);
        theBundle.putLong("miReleaseTime", info.miReleaseTime);
        theBundle.putString("appName", info.mstrName);
        theBundle.putParcelable("Iconbitmap", icon);
        theBundle.putString("version", info.mstrVersion);
        theBundle.putString("strDetailUrl", info.mstrDetailInfoUrl);
        theBundle.putString("appSize", GetStringAppSize(info.miSize) + "M");
        theBundle.putString("packageName", info.mstrPakageID);
        theBundle.putString("localDownPath", info.mstrLocalUrl);
        theBundle.putString("mstrLightUrl", info.mstrLightUrl);
        theBundle.putString("categoryStr", m_strScreenItemName);
        Intent intent = new Intent(this, MarketDetailActivity.class);
        intent.putExtras(theBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
    }

    /*字节数转成 M，保留两位小数*/
    public String GetStringAppSize(int nSize) {
        float fSize = (float) (nSize / 1024.0 / 1024.0);
        return String.valueOf(new BigDecimal(fSize).setScale(2, BigDecimal.ROUND_DOWN).floatValue());
    }

    private Bitmap getRoundCornerImage(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(rect), bitmap.getWidth() / 5, bitmap.getHeight() / 5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        return output;
    }

    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
        switch (aiType) {
            case E_DS_MARKETAPP:
                AppListResult theResult = (AppListResult) aoResult;
                m_bLoading = false;
                if (theResult.miNetError != 1) {
                    //网络异常
                    theLoading.setVisibility(View.GONE);
                    Toast.makeText(this, "网络出现异常，请重新尝试！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (theResult.miClassID != m_nScreenItemID) {
                    break;
                }
                theLoading.setVisibility(View.GONE);
                if (theResult.miTotalCount > 0) {
                    m_nAppCount = theResult.miTotalCount;
                } else if (theResult.mAppList.size() < m_nAppCountPerGet) {
                    // 总数未知时，一批不满即已取完
                    m_nAppCount = m_AppList.size() + theResult.mAppList.size();
                }
                Bitmap theDefault = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                for (int i = 0; i < theResult.mAppList.size(); i++) {
                    AppBaseInfo theInfo = theResult.mAppList.get(i);
                    m_AppList.add(theInfo);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", theInfo.mstrName);
                    map.put("info", GetStringAppSize(theInfo.miSize) + "M");
                    map.put("img", theDefault);
                    m_listMap.add(map);
                    DSManager.Instance().GetBitmap(theInfo.mstrIconUrl, theInfo.mstrPakageID, this, true);
                }
                m_adapter.notifyDataSetChanged();
                break;
            case E_DS_IMAGE:
                ImageResult imageReturn = (ImageResult) aoResult;
                Bitmap theBitTemp = getRoundCornerImage(imageReturn.moBitmap);
                if (theBitTemp == null) {
                    break;
                }
                for (int i = 0; i < m_AppList.size(); i++) {
                    if (m_AppList.get(i).mstrIconUrl.equals(imageReturn.mstrDownUrl)) {
                        m_listMap.get(i).put("img", theBitTemp);
                        m_listMap.get(i).put("icon", imageReturn.moBitmap);
                    }
                }
                m_adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
