package com.qs.launcher.DSManager;

/**
 * 数据服务的类型
 */
public interface IDSManager
{
	public enum DS_TYPE
	{
		E_DS_MARKETCLASS,			// 市场分类             MarketClassResult
		E_DS_MARKETAPP,				// 分类下的应用         AppListResult
		E_DS_SEARCH,				// 关键字搜索           SearchResult
		E_DS_APPDETAILINFO,			// 应用详情             AppDetailResult
		E_DS_IMAGE,					// 图片                 ImageResult
		E_DS_NAVIAPPLIST,			// 网络文件夹推荐应用   AppListResult
		E_DS_DESKPAGE,				// 桌面页和文件夹       DeskPageResult
		E_DS_APK_DOWN,				// 下载                 DSDownResult
		E_DS_APPINSTALL,			// 安装/卸载            InstallResult
		E_DS_APPVERCHECK,			// 应用升级检查         AppUpdateResult
		E_DS_QSVERCHECK,			// 自身升级检查         QSUpdateResult
		E_DS_SUGGEST,				// 意见反馈             DSSuggestResult
		E_DS_CLEANDESKTOPPROGRESS,	// 清理桌面进度         CleanDesktopProgressResult
		E_DS_RECENTUSE_CHANGE,		// 最近使用变化
		E_DS_INSTALL_CHANGE,		// 新安装变化           DSNewChangeResult
		E_DS_CALL_CHANGE			// 未接来电变化         DSMissAndUnreadResult
	}
}
