/*
 * Shows one market category's subclasses as a list, loads each subclass icon from the web, and
 * opens the next page for a tapped subclass. onCreate reads the category name and flags from the
 * intent extras, finds that category in the serialized class list, and builds one row map per
 * subclass with a placeholder icon. CallInitWebData then asks DSManager for each icon with this
 * activity as the callback. OnCallBack matches a returned image to rows by URL, rounds its corners
 * and refreshes the adapter. A tap recovers the subclass name from the row title, records its ID
 * and app count, and starts AppMarketThreePage with them.
 */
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.R;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.data.MarketClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMarketSecondPage extends BaseActivity implements IDSCallBack{
    
    public TextView m_text;
    public Bundle m_theBundle;
    public String m_strScreenItemName; 
    public int m_nScreenItemID;
    public boolean m_isHaveSubClass = false;
    public String m_strClickedItemName;
    /**
     * ID of the last tapped subclass. It stays -1 until a tap, and OnCallBack ignores app-list
     * results while it is -1.
     */
    public int m_nID = -1;
    
    SimpleAdapter m_adapter;
    
    /**
     * Filled from the tapped subclass and passed on as "AppCount", -1 until then.
     * m_nAppCountPerGet comes from the incoming extras and is passed on unchanged.
     */
    public int m_nAppCount = -1;
    public int m_nAppCountPerGet = -1;
    
    private LinearLayout theLoading;
    public ListView theListView;
    private ArrayList<MarketClassInfo> m_arraylist;
    /**
     * Row data for m_adapter, with one map per subclass in the same order as the subclass list, so
     * row i and subclass i share an index.
     */
    List<Map<String, Object>> m_listMap;
    
    public RelativeLayout m_btnReturn;
    public View.OnClickListener m_clickListener;
    /**
     * Static, so every instance shares it. It is true from onStart until onStop.
     */
    public static boolean m_stIsClickRun = false;
    
    public ArrayList<AppBaseInfo> m_AppList;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appmarket_secondpage);
        m_btnReturn = (RelativeLayout)findViewById(R.id.btn_return);
        theLoading = (LinearLayout)findViewById(R.id.market_loading_first_list);
        // Unchecked cast of the full class list passed as a serializable extra, where each entry
        // holds its own subclass list. It is read again in OnCallBack and on item clicks.
        m_arraylist = (ArrayList<MarketClassInfo>)getIntent().getSerializableExtra("SubClassTwo");
        
        m_listMap = new ArrayList<Map<String, Object>>();
        m_theBundle = this.getIntent().getExtras();
        // The Bundle getters give null, 0 or false for keys that are missing.
        m_strScreenItemName = m_theBundle.getString("ScreenItemName");
        m_nScreenItemID = m_theBundle.getInt("ScreenItemID");
        m_isHaveSubClass = m_theBundle.getBoolean("ScreenIsHaveSubClass");
        m_nAppCountPerGet = m_theBundle.getInt("CountPerGet");
        m_text = (TextView)findViewById(R.id.txt);
        m_text.setText(m_strScreenItemName);
        
        m_clickListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		//返回
        		 finish();
        		 // Called after finish so the closing zoom-out animation replaces the default one.
        		 overridePendingTransition(0, R.anim.activity_zoomout);
        	}
        };
        m_btnReturn.setOnClickListener(m_clickListener);
        
        ArrayList<MarketClassInfo> theTemp = null;
        
        theListView = (ListView) findViewById(R.id.last_screen_list);
        // Color 0 is fully transparent, so the rows show no visible divider.
        Drawable dr = new ColorDrawable(0);
        theListView.setDivider(dr);
        
        // Without subclasses the list stays empty and theTemp stays null, so CallInitWebData
        // returns at once.
        if(m_isHaveSubClass) {
            int i = 0;
            for(i = 0; i < m_arraylist.size(); i++) {
                if (m_arraylist.get(i).mstrName.equals(m_strScreenItemName)) {
                    theTemp = m_arraylist.get(i).mstrSubClassList;
                    break;
                }
            }
            // If no entry has this screen's name, onCreate ends here, before the adapter, click
            // listener and icon requests are set up. The loading view then stays visible.
            if (theTemp == null ) {
                return;
            }
            
            LinearLayout loadingView = (LinearLayout) findViewById(R.id.market_loading_first_list);
            loadingView.setVisibility(View.GONE);
            for (i = 0; i < theTemp.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The count is appended to the title, for example "Games( 12 )". ItemClickListener
                // relies on this format: it cuts at the last "(" to get the name back.
                String strTempName = "( " + theTemp.get(i).miAppCount + " )";
                map.put("title", theTemp.get(i).mstrName + strTempName);
                map.put("info", theTemp.get(i).miAppCount);
                String mstrIconWebUrl = theTemp.get(i).mstrIconWebUrl;
                // Every row starts with the bundled app_icon, and OnCallBack replaces it when the
                // web icon arrives.
                map.put("img", BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                m_listMap.add(map);
            }
        }
        
        m_adapter = new SimpleAdapter(this, m_listMap,
                R.layout.last_screen_list_item, 
                new String[] { "title", "info", "img" }, new int[]{
                        R.id.title,
                        R.id.info,
                        R.id.img });
        theListView.setAdapter(m_adapter);
        
        // Only Bitmap values going to ImageViews are bound here. Returning false leaves the text
        // fields to SimpleAdapter's default binding.
        m_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                String textRepresentation) {
                boolean rtn = false;
                if (view instanceof ImageView & data instanceof Bitmap) {
                    ImageView iv = (ImageView) view;
                    Bitmap bm = (Bitmap) data;
                    iv.setImageBitmap(bm);
                    rtn = true;

                }
                return rtn;
            }
        });

        theListView.setOnItemClickListener(new ItemClickListener());
        theListView.setSelector(android.R.color.transparent);
        
        CallInitWebData(theTemp);
    }
    
    @Override
    protected void onStart() {
    	m_stIsClickRun = true;
        super.onStart();
    }
    
    @Override
    protected void onStop() {
    	m_stIsClickRun = false;
        super.onStop();
    }
    
    /**
     * Requests each subclass icon in list order, keyed by the subclass ID and answered through
     * OnCallBack. The loop stops at the first entry whose URL is null or empty, so entries after
     * it get no request.
     */
    public void CallInitWebData(ArrayList<MarketClassInfo> theParam) {
        if (theParam == null) {
            return;
        }
        
        int i = 0;
        while(i < theParam.size()) {
            if(theParam.get(i).mstrIconWebUrl == null) {
                return;
            }
            if(theParam.get(i).mstrIconWebUrl.equals(""))
                return;
            DSManager.Instance().GetBitmap(theParam.get(i).mstrIconWebUrl, String.valueOf(theParam.get(i).miID), this, false);
            i++;
        } 
    }
    
    /**
     * Builds a new adapter over listParam with the same layout and keys as onCreate and sets it on
     * the list. It does not have the ViewBinder set on m_adapter.
     */
    public void SetListData(List<Map<String, Object>> listParam) {
        SimpleAdapter adapter = new SimpleAdapter(this, listParam,
            R.layout.last_screen_list_item, 
            new String[] { "title", "info", "img" }, new int[]{
                    R.id.title,
                    R.id.info,
                    R.id.img });
        
        theListView.setAdapter(adapter);
    } 
    
    /**
     * Returns a copy of bitmap clipped to rounded corners, or null for a null input. The radii are
     * a fifth of each side with integer division, so a 100x80 icon gets radii 20 and 16.
     */
    private Bitmap getRoundCornerImage(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
    
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectf = new RectF(rect);
    
            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectf, bitmap.getWidth() / 5, bitmap.getHeight() / 5, paint);
            // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, so the
            // corners outside it stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        return output;
    }
    
    /**
     * Passes the tapped subclass on with ScreenIsHaveSubClass false. m_nID and m_nAppCount must be
     * set before this call.
     */
    public void StartNextActivity() {
        Bundle theBundle = new Bundle();
        theBundle.putString("ScreenItemName", m_strClickedItemName);
        theBundle.putInt("ScreenItemID",m_nID);
        theBundle.putInt("CountPerGet",m_nAppCountPerGet);
        theBundle.putBoolean("ScreenIsHaveSubClass", false);
        theBundle.putInt("AppCount", m_nAppCount);
        Intent intent = new Intent(this, AppMarketThreePage.class);
        intent.putExtras(theBundle);
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
    }

    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
        switch(aiType) {
        case E_DS_MARKETAPP:
            AppListResult theResult = (AppListResult)aoResult;
            // Any miNetError other than 1 hides the loading view and shows a short error toast.
            // The result is still processed below.
            if(theResult.miNetError != 1) {
                //网络异常
                theLoading.setVisibility(View.GONE);
                Toast toast = Toast.makeText(this, "网络出现异常，请重新尝试！", Toast.LENGTH_SHORT);
                toast.show();
            }
            
            // Only results for the tapped subclass are stored. The loading view is hidden once any
            // list has been stored.
            if (m_nID != -1) {
                if(m_nID == theResult.miClassID) {
                    m_AppList = theResult.mAppList;
                }
                
                if (m_AppList != null) {
                    theLoading.setVisibility(View.GONE);
                }
            }
        break;
        case E_DS_IMAGE:
            ImageResult imageReturn = (ImageResult) aoResult;
            String strImageUrlPath = imageReturn.mstrDownUrl;
            Bitmap moBitmap = imageReturn.moBitmap;
            
            // The subclass list is found the same way as in onCreate, so index i here matches a
            // row in m_listMap.
            ArrayList<MarketClassInfo> theTemp = null;
            if(m_isHaveSubClass) {
                int i = 0;
                for(i = 0; i < m_arraylist.size(); i++) {
                    if(m_arraylist.get(i).mstrName.equals(m_strScreenItemName)) {
                        theTemp = m_arraylist.get(i).mstrSubClassList;
                        break;
                    }
                }
                if(theTemp != null) {
                    for(i = 0;i < theTemp.size();i++) {
                        // Icons are matched by download URL. Every entry that shares the URL gets
                        // the same image; an entry without a URL matches none.
                        if(strImageUrlPath.equals(theTemp.get(i).mstrIconWebUrl)) {
                            
                            // A null bitmap gives null and the placeholder stays, but the adapter
                            // is still refreshed.
                            Bitmap theBitTemp = getRoundCornerImage(moBitmap);
                            if(theBitTemp != null) {
                                m_listMap.get(i).put("img", theBitTemp);
                            }
                            
                            if(m_adapter != null) {
                                m_adapter.notifyDataSetChanged();
                            } else {
                                // Builds and installs an adapter over m_listMap if none has been
                                // set yet. This one has no ViewBinder.
                                m_adapter = new SimpleAdapter(this, m_listMap,
                                        R.layout.last_screen_list_item, 
                                        new String[] { "title", "info", "img" }, new int[]{
                                                R.id.title,
                                                R.id.info,
                                                R.id.img });
                                theListView.setAdapter(m_adapter);
                                m_adapter.notifyDataSetChanged();
                            }
                            
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Maps a tapped row back to its subclass by name and opens the next page for it.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
            m_strClickedItemName = (String) item.get("title");
            // The title is cut at its last "(", so "Card Games( 12 )" gives "Card Games".
            int nIndex = m_strClickedItemName.lastIndexOf("(");
            if(nIndex != -1) {
                m_strClickedItemName = m_strClickedItemName.substring(0, nIndex);
                // Each subclass whose name equals the cut title starts a page and reports a click.
                // Two subclasses with the same name therefore open two pages.
                for(int i = 0; i < m_arraylist.size(); i++) {
                    if(m_arraylist.get(i).mstrName.equals(m_strScreenItemName)) {
                        ArrayList<MarketClassInfo> theTemp = m_arraylist.get(i).mstrSubClassList;
                        for(int n = 0;n < theTemp.size();n++) {
                            if(m_strClickedItemName.equals(theTemp.get(n).mstrName)) {
                                m_nID = theTemp.get(n).miID;
                                m_nAppCount = theTemp.get(n).miAppCount;
                                StartNextActivity();
                                // The click is reported under "market" with the subclass ID as
                                // decimal text, so ID 37 gives "37".
                                String classId = String.format("%d", m_nID);
		        		    	DSReportManager.Instance().ReportClick("market", classId);
                            }
                        }
                    }
                }
            }
        }
    }

}
