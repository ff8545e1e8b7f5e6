/*
 * Shows a titled, non-scrolling list of sales ranking entries inside a tab. setContentView
 * inflates the layout, initView binds the title and list and attaches a SellsAdapter, and setData
 * hands a list of UnderBean to that adapter for display.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.order.bean.UnderBean;

import java.util.List;

public class SellsFragment extends BaseTabFragment {

    private TextView mTitle;
    private ListViewNoScroll mListView;

    /**
     * Created only in initView, so setData must not be called before initView has run or it meets
     * a null adapter.
     */
    private SellsAdapter mAdapter;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_statistics_sells_ft, container, false);
    }

    @Override
    protected void initView() {
        mTitle = (TextView) getViewById(R.id.tv_ordermgr_statisticfcs_sells);
        mListView = (ListViewNoScroll) getViewById(R.id.lv_ordermgr_sttistics_sells);

        mTitle.setText("销售排名");

        // The null check means a repeated initView keeps the first adapter and its data instead of
        // making a new one.
        if (mAdapter == null) {
            mAdapter = new SellsAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {

    }

    public void setData(List<UnderBean> under) {
        mAdapter.setUnder(under);
    }
}
