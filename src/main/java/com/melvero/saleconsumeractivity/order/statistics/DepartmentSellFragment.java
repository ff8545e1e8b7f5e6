/*
 * Hosts a non-scrolling ListView of departments backed by a DepartmentSellAdapter. initView
 * attaches the adapter, and setSell forwards each new list to it, which redraws the rows.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseTabFragment;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.order.bean.DepartmentBean;

import java.util.List;

public class DepartmentSellFragment extends BaseTabFragment {
    private DepartmentSellAdapter departmentSellAdapter;
    private ListViewNoScroll mListView;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_statistics_department_sell_ft, container, false);
    }

    @Override
    protected void initView() {
        mListView = (ListViewNoScroll) getViewById(R.id.lv_ordermgr_sttistics_sell);
        // The adapter is created and attached only on the first initView. Later calls keep the
        // existing instance.
        if (departmentSellAdapter == null) {
            departmentSellAdapter = new DepartmentSellAdapter(getActivity());
            mListView.setAdapter(departmentSellAdapter);
        }
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Requires initView to have run, because the adapter does not exist before then. The adapter
     * keeps the passed list by reference.
     */
    public void setSell(List<DepartmentBean> department) {
        departmentSellAdapter.setDepartment(department);
    }
}
