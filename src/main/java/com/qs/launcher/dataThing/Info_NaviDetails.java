/*
 * Holds the apps shown in one navigation folder of a launcher page in two lists: local apps first,
 * then network apps, so one combined position counts through local entries before net ones. The
 * NaviInfo constructor fills the local list from DSManager's folder list for the navi id, turning
 * each AppDownInfo into an Info_LocalApps bound to the matching cell data. Lookups go by KY id, by
 * package name or by combined position. The add and remove helpers move entries within either
 * list, and local inserts and position-based local removals also call PosDataBaseHelper. Net-list
 * paging is tracked by comparing m_nNetPos with miAppsTotalCountInNavi.
 */
package com.qs.launcher.dataThing;

import android.os.AsyncTask;
import android.util.Log;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.NaviInfo;
import com.qs.launcher.dragThing.DragableGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Info_NaviDetails extends Info_Base {

    private List<Info_LocalApps> m_listLocalAppsInfo;
    private List<Info_NetApps> m_listNetAppsInfo;

    private int mNaviPos=0;//带数据导航位置
    public int mPageId = 0;//带数据页面的ID
    public int mNaviId = 0;//带数据导航的ID
    public String mstrNaviName=null;//带数据导航的Name
    private int miFlag=0;
    private int miShowType=0;//带数据导航显示类型
    private int miShowOrder=0;//带数据导航预定义的类型
    public int miAppsTotalCountInNavi=0;//网络数据卡有效器数量
    public DragableGridView gridView=null;

    /**
     * Start offset of net-list paging; the count methods treat net apps from this offset up to
     * miAppsTotalCountInNavi as not yet loaded.
     */
    public int m_nNetPos=0;
    public static final int REQUEST_NET_APPS_NUMS = 8;

    public int GetClassID(){
        return this.mNaviId;
    }

    public Info_NaviDetails(){
        this.mNaviPos = 0;
        this.mPageId = 0;
        this.mNaviId = 0;
        this.mstrNaviName=null;
        this.miFlag=0;
        this.miShowType=0;//带数据导航显示类型
        this.miShowOrder=0;//带数据导航预定义的类型
        this.miAppsTotalCountInNavi = 0;//网络数据卡有效器数量
        this.gridView = null;
        m_listLocalAppsInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
        m_listNetAppsInfo = Collections.synchronizedList(new ArrayList<Info_NetApps>());
    }

    /**
     * Copies the navi's id, name and display settings from naviInfo and builds the local list from
     * DSManager's entries for that id; the net list starts empty.
     */
    public Info_NaviDetails(int pageId, NaviInfo naviInfo, int naviPos) {
        super();
        this.mNaviId = naviInfo.miNaviID;
        mstrNaviName=naviInfo.mstrNaviName;
        this.miShowOrder=naviInfo.miShowOrder;
        this.miShowType=naviInfo.miShowType;
        this.miFlag=naviInfo.miFlag;
        mPageId = pageId;
        mNaviPos = naviPos;

        miAppsTotalCountInNavi = 0;
        m_listLocalAppsInfo = Collections.synchronizedList(new ArrayList<Info_LocalApps>());
        m_listNetAppsInfo = Collections.synchronizedList(new ArrayList<Info_NetApps>());

        List<AppDownInfo> listTemp = DSManager.Instance().GetSelfFolderLocalList(mNaviId);

        // Replaces the synchronized list created above with the plain list that
        // LocalApps2LocalAppsInfo returns, which holds only the entries it accepted.
        m_listLocalAppsInfo = LocalApps2LocalAppsInfo(listTemp);

    }

    //通过ki获取app
    public Info_BaseApps getInfo_BaseAppsById(int id) {
        // Local entries win: the net list is searched only when no local app has this KY id, and
        // null comes back when neither list has it.
        for (Info_LocalApps appInfo : m_listLocalAppsInfo) {
            if (appInfo.getKYId() == id) {
                return appInfo;
            }
        }
        return getNetAppsInfoById(id);
    }

    //通过位置获取app
    public Info_BaseApps getInfo_BaseAppsByPosition(int pos) {
        // Positions run through the local list, then the net list: with 3 local apps, pos 5 maps
        // to net index 2. The chosen entry's m_isCanFresh is overwritten from its per-list flag
        // before it is returned; a pos past both lists yields null.
        Info_BaseApps theBase=null;
        if(null!=getLocalList()){
            List<Info_LocalApps> listLocal=getLocalList();
            if(pos<listLocal.size()){
                boolean isCanFresh=listLocal.get(pos).m_isLocalItemCanFresh;
                theBase=listLocal.get(pos);
                theBase.m_isCanFresh=isCanFresh;
                return theBase;
            }
            else{
                pos=pos-listLocal.size();
            }
        }
        if(null!=getNetList()){
            List<Info_NetApps> listNet=getNetList();
            if(pos<listNet.size()){
                boolean isCanFresh=listNet.get(pos).m_isNetItemCanFresh;
                theBase= listNet.get(pos);
                theBase.m_isCanFresh=isCanFresh;
            }
        }
        return theBase;
    }

    //通过pkg获取app
    public Info_LocalApps getInfo_LocalAppsByPkgname(String pkgname) {
        // Matches when an entry's hashCode equals the package name's hashCode, not by equals. It
        // holds the list's monitor while iterating; for a Collections.synchronizedList that is the
        // lock its own methods take.
        Info_LocalApps ret = null;
        synchronized (getLocalList()) {
            if (null != getLocalList()) {
                for (Info_LocalApps appInfo : m_listLocalAppsInfo) {
                    if (appInfo.hashCode() == pkgname.hashCode()) {
                        ret = appInfo;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    //通过pkg获取app
    public Info_BaseApps getInfo_BaseAppsByPkgname(String pkgname) {
        // Searches local entries first, then net entries, with the same hash comparison as
        // getInfo_LocalAppsByPkgname; returns null when nothing matches.
        Info_BaseApps theBase = null;
        synchronized (getLocalList()) {
            if (null != getLocalList()) {
                for (Info_LocalApps appInfo : m_listLocalAppsInfo) {
                    if (appInfo.hashCode() == pkgname.hashCode()) {
                        return appInfo;
                    }
                }
            }
        }
        synchronized (getNetList()) {
            if (null != getNetList()) {
                for (Info_NetApps appInfo : m_listNetAppsInfo) {
                    if (appInfo.hashCode() == pkgname.hashCode()) {
                        return appInfo;
                    }

                }
            }
        }
        synchronized (getNetList()) {
            if (null != getNetList()) {
                for (Info_NetApps appInfo : m_listNetAppsInfo) {
                    if (appInfo.hashCode() == pkgname.hashCode()) {
                        return appInfo;
                    }

                }
            }
        }

        return theBase;
    }

    public Info_LocalApps getLocalAppsInfoById(int id) {
        Info_LocalApps appInfo = null;
        for (Info_LocalApps info : m_listLocalAppsInfo) {
            if (info.getKYId() == id) {
                appInfo = info;
                break;
            }
        }
        return appInfo;
    }

    public Info_NetApps getNetAppsInfoById(int id) {
        Info_NetApps appInfo = null;
        for (Info_NetApps info : m_listNetAppsInfo) {
            if (info.getKYId() == id) {
                appInfo = info;
                break;
            }
        }
        return appInfo;
    }

    public int getAllAppsCount() {
        int nReslut=0;

        if (m_listLocalAppsInfo != null ) {
            nReslut+=m_listLocalAppsInfo.size();
        }
        if(m_listNetAppsInfo != null){
            nReslut+=m_listNetAppsInfo.size();
        }
        return nReslut;
    }

    public int GetNetAppsCount() {
        int nReslut=0;

        if(m_listNetAppsInfo != null){
            nReslut+=m_listNetAppsInfo.size();
        }
        return nReslut;
    }

    /**
     * While paging has not reached the navi's total (m_nNetPos below miAppsTotalCountInNavi) this
     * reports that total; after that it reports how many net apps are actually loaded.
     */
    public int GetNetCount(){
        int ret=0;
        if(m_nNetPos<miAppsTotalCountInNavi){
            ret = miAppsTotalCountInNavi;
        }else{
            ret = m_listNetAppsInfo.size();
        }

        return ret;
    }

    /**
     * A negative navi id counts local apps only. Otherwise the net apps still to come are added to
     * everything loaded: a total of 20 and m_nNetPos 8, with 3 local and 8 net loaded, gives 12 +
     * 11 = 23.
     */
    public int getMaxCount() {
        if (mNaviId < 0) {
            return getLocalList().size() ;

        } else {
            int ret = 0;
            if(m_nNetPos<miAppsTotalCountInNavi){
                ret = miAppsTotalCountInNavi-m_nNetPos;
            }
            return ret+getAllAppsCount();
        }
    }

    /**
     * 计算下次请求所需的APP数量
     */
    private  int calcRequestNetAppsCount(){
        return 15;
    }

    public int getNetAppsBegin(){
        return m_nNetPos;
    }

    /**
     * Inclusive end index of a page of net apps: begin 8 with 8 per page gives 15.
     */
    public int getNetAppsEnd(int nCountPerPage ){
        return getNetAppsBegin()+nCountPerPage-1;
    }

    public boolean isAppExistInNavi(int id) {
        for (Info_LocalApps info : m_listLocalAppsInfo) {
            if (id == info.getKYId())
                return true;
        }
        return isAppExistInNetList(id);
    }

    public boolean isAppExistInNetList(int id){
        for (Info_NetApps info : m_listNetAppsInfo) {
            if (id == info.getKYId())
                return true;
        }
        return false;
    }

    /**
     * Returns null at once for a null or empty local list; otherwise it matches by hashCode, as
     * the other package lookups do.
     */
    public Info_LocalApps getLocalAppsInfoByPkgName(String pkgname){
        if(m_listLocalAppsInfo == null || m_listLocalAppsInfo.size()==0)return null;

        for(Info_LocalApps info : m_listLocalAppsInfo){
            if(info.hashCode() == pkgname.hashCode()){
                return info;
            }
        }
        return null;
    }

    /**
     * Unlike the hash-based lookups, this compares package names with equals and looks only at
     * local entries.
     */
    public boolean isAppExistInNaviByPackageName(String pkgname) {
        for (Info_LocalApps info : m_listLocalAppsInfo) {
            if (pkgname.equals(info.getPkgName()))
                return true;
        }
        return false;
    }

    /**
     * Synchronizes on this object only while reading the field; iterating over the returned list
     * is not covered by that lock.
     */
    public synchronized List<Info_LocalApps> getLocalList() {
        return m_listLocalAppsInfo;
    }

    /**
     * Stores the caller's list itself, so later changes made through getLocalList act on that same
     * list.
     */
    public synchronized void setLocalList(List<Info_LocalApps> list) {
        m_listLocalAppsInfo = list;
    }

    public synchronized List<Info_NetApps> getNetList() {
        return m_listNetAppsInfo;
    }


    /**
     * Moves or inserts item at pos in the list that matches its type; items of other types are
     * ignored.
     */
    public <T> void addItemToList(T item, int pos) {
        if (item instanceof Info_LocalApps) {
            Info_LocalApps local = (Info_LocalApps) item;
            try {
                // Drops the same object, and any entry whose hash matches the package name, before
                // inserting, so a package appears once. Removal shrinks the list, so a pos that
                // was valid can throw: 4 entries including the item with pos 4 leaves 3 entries,
                // add(4) fails, and the catch appends instead.
                if (getLocalList().indexOf(local) != -1) {
                    getLocalList().remove(local);
                }
                Info_LocalApps find=getInfo_LocalAppsByPkgname(local.getPkgName());
                if(find !=null){
                    getLocalList().remove(find);
                }
                getLocalList().add(pos, (Info_LocalApps) item);
            } catch (IndexOutOfBoundsException e) {
                getLocalList().add((Info_LocalApps) item);
            }
            // The call resolves to the three-argument execute declared in this anonymous class,
            // not AsyncTask's varargs execute, so updateAppsInfo runs directly on the calling
            // thread and the task itself is never started.
            new AsyncTask<Info_LocalApps, Integer, Void>() {
                @Override
                protected Void doInBackground(Info_LocalApps... params) {
                    return null;
                }

                public void execute(Info_LocalApps local,
                                    Info_NaviDetails info_NaviDetails, int nNaviId) {
                    PosDataBaseHelper.getInstance().updateAppsInfo(local,
                            info_NaviDetails, nNaviId,mPageId);
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled(Void result) {
                    super.onCancelled(result);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute(local, this, mNaviId);
        } else if (item instanceof Info_NetApps) {
            Info_NetApps net = (Info_NetApps) item;
            try {
                // Net items get the same move-then-insert handling, but with no package-name dedup
                // and no database update.
                if (getNetList().indexOf(net) != -1){
                    getNetList().remove(net);
                }
                getNetList().add(pos, (Info_NetApps) item);
            } catch (IndexOutOfBoundsException e) {
                getNetList().add((Info_NetApps) item);
            }
        }
    }


    /**
     * Removes every local entry whose package name equals the item's; net items are removed by
     * object equality.
     */
    public <T> void removeItemFromList(T item) {
        if (item instanceof Info_LocalApps) {
            Info_LocalApps local = (Info_LocalApps) item;

            if (local != null) {
                List<Info_LocalApps> lstLocal=getLocalList();
                for(int icnt=0;icnt<getLocalList().size();icnt++){
                    if( local.getPkgName().equals(getLocalList().get(icnt).getPkgName())){
                        // Stepping icnt back after a removal re-checks the slot the next entry
                        // shifted into, so adjacent entries with the same package are all removed.
                        getLocalList().remove(icnt--);
                    }
                }


                lstLocal=getLocalList();
                Log.d("","");
            }
        } else if (item instanceof Info_NetApps) {
            Info_NetApps net = (Info_NetApps) item;
            if (net != null)
                getNetList().remove(net);
        }
    }

    /**
     * Uses the combined position: a local position also deletes the app's stored record through
     * PosDataBaseHelper, while a larger position indexes the net list at pos minus the local count
     * and throws if it is past the end.
     */
    public <T> void removeItemFromList(int pos) {
        if (pos < getLocalList().size()) {
            Info_LocalApps local = getLocalList().get(pos);

            if (local != null) {
                getLocalList().remove(local);
                PosDataBaseHelper.getInstance().deleteAppsInfo(local);
            }
        }else {
            Info_NetApps net = getNetList().get(pos - getLocalList().size());
            if (net != null)
                getNetList().remove(net);
        }
    }

    /**
     * Moves item to pos in any list: an existing copy is removed first, and a pos that is out of
     * range after that removal appends instead.
     */
    public static <T> void addItemToList(List<T> list, T item, int pos) {
        try {
            if (list.indexOf(item) != -1) {
                list.remove(item);
            }
            list.add(pos, item);
        } catch (IndexOutOfBoundsException e) {
            list.add(item);
        }
    }

    public static <T> void removeItemToList(List<T> list, T item) {
        try {
            list.remove(item);
        } catch (IndexOutOfBoundsException e) {
        }
    }


    /**
     * Returns a combined position: the index of the first local match, or else the index of the
     * last net match plus the local count. For example, 3 local apps and a net match at 1 give 4;
     * -1 means the id is in neither list.
     */
    public int GetPositionByKyId(int nKyID) {
        int nPos = -1;
        for (int i = 0, size = m_listLocalAppsInfo.size(); i < size; i++) {
            if (m_listLocalAppsInfo.get(i).getKYId() == nKyID) {
                nPos = i;
                return nPos;
            }
        }
        if (nPos == -1) {
            for (int j = 0, size = m_listNetAppsInfo.size(); j < size; j++) {
                if (m_listNetAppsInfo.get(j).getKYId() == nKyID) {
                    nPos = j;
                }
            }
        }

        if (nPos != -1) {
            nPos = nPos + m_listLocalAppsInfo.size();
        }

        return nPos;
    }


    /**
     * Looks only at local entries, compares with equals, and returns -1 when the package is
     * absent.
     */
    public int getPositionByPkgName(String PkgName){
        int pos = -1;
        for(int i = 0;i<m_listLocalAppsInfo.size(); i++) {
            if (m_listLocalAppsInfo.get(i).getPkgName().equals(PkgName)) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    //通过pkg删除app
    public void removeFromLocalListByPkgname(String pkg) {
        // Removes every local entry whose hashCode equals the package name's, through the list's
        // iterator while holding the list's monitor, so removal does not disturb the iteration.
        int hashcode=pkg.hashCode();
        synchronized (getLocalList()) {
            Iterator<Info_LocalApps> iterator=getLocalList().iterator();

            while (iterator.hasNext()){
                Info_LocalApps local=iterator.next();
                if(local.hashCode()==hashcode){
                    iterator.remove();
                }
            }

        }

    }


    /**
     * Finds the cell data whose current navi detail has this navi id, with the last match winning
     * and null if there is none. Each AppDownInfo is wrapped as an Info_LocalApps tied to that
     * cell data and the launcher; only entries whose mbIsInvilidate is true are kept, in input
     * order.
     */
    public List<Info_LocalApps> LocalApps2LocalAppsInfo(List<AppDownInfo> listAppDownInfo) {

        List<Info_LocalApps> list = new ArrayList<Info_LocalApps>();
        CellDataInfo theCellData=null;
        for (int i=0;i<LogicLayer.Instance(null).m_AllList.GetAllListCellData().size();i++){
            if(LogicLayer.Instance(null).m_AllList.GetAllListCellData().get(i).m_curNaviDetail.mNaviId==mNaviId){
                theCellData=LogicLayer.Instance(null).m_AllList.GetAllListCellData().get(i);
            }
        }

        if (listAppDownInfo.size() > 0) {

            Info_LocalApps locApp = null;
            for (int i = 0; i < listAppDownInfo.size(); i++) {
                locApp = new Info_LocalApps(theCellData,LogicLayer.Instance(null).mLauncher, listAppDownInfo.get(i).miKYID,  mNaviId, listAppDownInfo.get(i).mstrPakageID, listAppDownInfo.get(i).mstrActivityName,listAppDownInfo.get(i));
                if (locApp.mbIsInvilidate) {
                    list.add(locApp);
                }
            }
        }
        return list;
    }



}
