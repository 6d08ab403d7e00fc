/*
 * Process-wide holder for the home-page module, quick-module and banner lists, reached through a
 * lazily created singleton. The lists start as null and each setter replaces its list wholesale
 * without copying, so every caller shares the same list objects.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.util.List;

/**
 * 首页数据(主模块、快捷模块、Banner),全局唯一
 */
public class MainInfo {

	private static MainInfo instances;

	private List<MainModleInfo> mainModleInfos;
	private List<QuickModelInfo> quickModelInfos;
	private List<Banner> banners;

	private MainInfo() {
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized MainInfo getInstances() {
		if (instances == null) {
			instances = new MainInfo();
		}
		return instances;
	}

	public List<MainModleInfo> getMainModleInfos() {
		return mainModleInfos;
	}

	public void setMainModleInfos(List<MainModleInfo> mainModleInfos) {
		this.mainModleInfos = mainModleInfos;
	}

	public List<QuickModelInfo> getQuickModelInfos() {
		return quickModelInfos;
	}

	public void setQuickModelInfos(List<QuickModelInfo> quickModelInfos) {
		this.quickModelInfos = quickModelInfos;
	}

	public List<Banner> getBanners() {
		return banners;
	}

	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}
}
