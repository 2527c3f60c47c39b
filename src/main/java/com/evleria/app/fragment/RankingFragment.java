package com.evleria.app.fragment;

/**
 * The ranking tab of the main screen: the week and month rankings of RankFragment.
 */
public class RankingFragment extends RankFragment {
}
