/*
 * Groups the lists that make up the home page: banners, headlines, index booths, activities,
 * CcInfo contacts and recommendations, plus a single Reservation. Each part has a getter and a
 * setter, except mRecommend, which has only a getter.
 */
package com.pelvano.student.bean;

import java.util.List;

public class HomePageInfo {
	private List<BannerInfo> mBannerInfoList;
	private List<HeadLines> mHedaLines;
	private List<IndexBooth> mIndexBooth;
	private List<Active> mActive;
	/**
	 * Holds CcInfo records despite the Cr in its name.
	 */
	private List<CcInfo> mCrInfoList;
	private Reservation mReservation;
	/**
	 * No setter, so code outside this class cannot assign it through a method.
	 */
	private List<Recommend> mRecommend;

	public List<BannerInfo> getmBannerInfoList() {
		return mBannerInfoList;
	}

	public void setmBannerInfoList(List<BannerInfo> mBannerInfoList) {
		this.mBannerInfoList = mBannerInfoList;
	}

	public List<HeadLines> getmHedaLines() {
		return mHedaLines;
	}

	public void setmHedaLines(List<HeadLines> mHedaLines) {
		this.mHedaLines = mHedaLines;
	}

	public List<IndexBooth> getmIndexBooth() {
		return mIndexBooth;
	}

	public void setmIndexBooth(List<IndexBooth> mIndexBooth) {
		this.mIndexBooth = mIndexBooth;
	}

	public List<Active> getmActive() {
		return mActive;
	}

	public void setmActive(List<Active> mActive) {
		this.mActive = mActive;
	}

	public List<CcInfo> getmCrInfoList() {
		return mCrInfoList;
	}

	public void setmCrInfoList(List<CcInfo> mCrInfoList) {
		this.mCrInfoList = mCrInfoList;
	}

	public Reservation getmReservation() {
		return mReservation;
	}

	public void setmReservation(Reservation mReservation) {
		this.mReservation = mReservation;
	}

	public List<Recommend> getmRecommend() {
		return mRecommend;
	}
}
