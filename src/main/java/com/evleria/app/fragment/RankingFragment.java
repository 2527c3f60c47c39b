package com.evleria.app.fragment;

import android.os.Bundle;

import com.evleria.app.module.ranking.RankTabFragment;

/**
 * The ranking tab of the main screen: one ranking tab page; no "type" argument reads as pageType 0.
 */
public class RankingFragment extends RankTabFragment {

	public RankingFragment() {
		setArguments(new Bundle());
	}
}
