/*
 * Builds a statistics request from either the month label or the month field, sends it only when
 * the device is online, and spreads the reply across the fragments in onFinish. A request starts
 * from processLogic on launch, from pull-to-refresh, or from a pick in the month popup list.
 * onFinish also ends any refresh that is running. initView creates the fragments through four
 * separate transactions, and their setters write to views, so those views must exist before a
 * reply arrives. The lists department, newDepartment and under are reused: each reply clears and
 * refills them.
 */
package com.melvero.saleconsumeractivity.order.statistics;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.DataUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.OrderMgr;
import com.melvero.saleconsumeractivity.order.adapter.StatisticMonthAdapter;
import com.melvero.saleconsumeractivity.order.bean.DepartmentBean;
import com.melvero.saleconsumeractivity.order.bean.UnderBean;
import com.melvero.saleconsumeractivity.order.protocol.StatisticR;
import com.melvero.saleconsumeractivity.order.protocol.StatisticRequest;
import com.melvero.saleconsumeractivity.order.protocol.StatisticRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.utils.DateTimeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales statistics screen with four stacked fragments: personal, department summary, department
 * list and sellers. All four are filled from one statistics request for the selected month (of the
 * current year unless the year-month dialog picked another).
 */
public class SellStatisticsActivity extends BaseActivity implements View.OnClickListener{


    private RelativeLayout mBackLayout;
    private RelativeLayout mMonthLayout;
    private TextView mTitleNameTxt;
    private TextView mMonthTxt;
    private ListView mPopListView;
    private StatisticMonthAdapter mAdapter;
    private PopupWindow mMonthPop;

    private FragmentManager m_FragmentManager;
    private SelfInfoFragment selfInfoFragment;
    private DepartmentFragment departmentFragment;
    private DepartmentSellFragment departmentSellFragment;
    private SellsFragment sellsFragment;

    private FrameLayout mTwoLayout;
    private FrameLayout mThreeLayout;
    private FrameLayout mFourLayout;
    private PtrClassicFrameLayout m_RefreshLayout;
    public ScrollView m_ScrollView;

    /**
     * Tags the statistics request so that onFinish can tell its reply apart from other callbacks.
     */
    private final int REQUEST_CODE_STATISTIC = 234;

    private List<UnderBean> under;
    private List<DepartmentBean> department;
    /**
     * getList appends to this list without clearing it. initView calls getList once, which leaves
     * twelve entries.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Holds the selected month. initView appends "月" to the value from DateTimeUtil.getMonth, and
     * a popup pick replaces it with a label such as "03月". requestStatistic therefore drops the
     * last character to get the month number.
     */
    private String month = DateTimeUtil.getMonth(System.currentTimeMillis());
    /**
     * The list handed to the department adapter, which keeps the reference. onFinish refills this
     * list in place instead of passing department itself.
     */
    private List<DepartmentBean> newDepartment = new ArrayList<>();

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_statistics_act, container, false);
    }

    @Override
    protected void initView() {
        under = new ArrayList<>();
        department = new ArrayList<>();
        mTitleNameTxt = (TextView) getViewById(R.id.tv_statistic_title_titlename);
        mBackLayout = (RelativeLayout) getViewById(R.id.rl_statistic_title_back_layout);
        mMonthLayout = (RelativeLayout) getViewById(R.id.rl_statistic_title_option_layout);
        mMonthTxt = (TextView) getViewById(R.id.tv_statistic_title_option);
        month = month + "月";
        mMonthTxt.setText(month);
        mTitleNameTxt.setText(getResources().getString(R.string.statistic_title));
        mTwoLayout = (FrameLayout) getViewById(R.id.fl_ordermgr_statistic_two);
        mThreeLayout = (FrameLayout) getViewById(R.id.fl_ordermgr_statistic_three);
        mFourLayout = (FrameLayout) getViewById(R.id.fl_ordermgr_statistic_four);
        m_RefreshLayout = (PtrClassicFrameLayout) getViewById(R.id.fl_ordermgr_statistic_layout);
        m_ScrollView = (ScrollView) getViewById(R.id.scl_ordermgr_statistic_layout);

        m_RefreshLayout.setRefreshDate(true);
        m_RefreshLayout.setLoaderMore(false);
        m_RefreshLayout.setFocusable(true);
        m_RefreshLayout.setFocusableInTouchMode(true);
        m_RefreshLayout.requestFocus();

        // The popup list shows the month labels from getList. Its click handler is attached in
        // setOnClickListener.
        View popView = LayoutInflater.from(this).inflate(R.layout.ordermgr_statistic_month_pop, null);
        mPopListView = (ListView) popView.findViewById(R.id.lv_ordermgr_statistic);
        mAdapter = new StatisticMonthAdapter(this,R.layout.ordermgr_addorder_type_item,getList());
        mPopListView.setAdapter(mAdapter);
        mMonthPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        m_FragmentManager = getSupportFragmentManager();
        // Each call runs its own transaction and creates a fresh fragment, so the four fragment
        // fields point at the instances just committed.
        showFragment(1);
        showFragment(2);
        showFragment(3);
        showFragment(4);
    }

    private ArrayList<String> getList(){
        // Builds two-digit labels for months 1 through 12: 3 becomes "03月" and 11 stays "11月".
        for (int i = 1; i < 13; i++) {
            if(i<10){
                list.add("0"+i+"月");
            }else{
                list.add(i+"月");
            }
        }
        return list;
    }

    private void closeTypePopWindow() {
        if (mMonthPop != null && mMonthPop.isShowing()) {
            mMonthPop.dismiss();
        }
    }
    private void showTypePop() {
        mMonthPop.setBackgroundDrawable(new BitmapDrawable());
        mMonthPop.setFocusable(true);
        mMonthPop.setOutsideTouchable(true);
        mMonthPop.showAsDropDown(mMonthLayout);
        mMonthPop.update();
    }

    /**
     * Maps 1 to 4 onto the four stacked containers. Any other value commits an empty transaction.
     */
    private void showFragment(int position) {
        FragmentTransaction m_Trans = m_FragmentManager.beginTransaction();
        switch (position) {
            case 1:
                selfInfoFragment = new SelfInfoFragment();
                m_Trans.replace(R.id.fl_ordermgr_statistic_one, selfInfoFragment);
                break;
            case 2:
                departmentFragment = new DepartmentFragment();
                m_Trans.replace(R.id.fl_ordermgr_statistic_two, departmentFragment);
                break;
            case 3:
                departmentSellFragment = new DepartmentSellFragment();
                m_Trans.replace(R.id.fl_ordermgr_statistic_three, departmentSellFragment);
                break;
            case 4:
                sellsFragment = new SellsFragment();
                m_Trans.replace(R.id.fl_ordermgr_statistic_four, sellsFragment);
                break;

        }
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved. In that case the change may not be restored.
        m_Trans.commitAllowingStateLoss();
    }

    @Override
    protected void setOnClickListener() {
        mBackLayout.setOnClickListener(this);
        mMonthLayout.setOnClickListener(this);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and the month field change even when offline. The request is sent and
                // the popup closed only when a connection exists.
                month= (String) parent.getItemAtPosition(position);
                mMonthTxt.setText(month);
                if (NetConnection.checkConnection(SellStatisticsActivity.this)) {
                    requestStatistic();
                    closeTypePopWindow();
                }
            }
        });

        m_RefreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no connection, the refresh indicator is stopped at once, because no request
                // is sent and no onFinish will arrive to stop it.
                if(!NetConnection.checkConnection(SellStatisticsActivity.this)){
                    m_RefreshLayout.refreshComplete();
                    return;
                }
                // onFinish ends the refresh when the reply comes in.
                requestStatistic();
                closeRequestDialog();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The first load runs only when online. Otherwise the screen waits for a refresh or a
        // month pick.
        if (NetConnection.checkConnection(this)) {
            requestStatistic();
        }
    }

    /**
     * Nothing is sent when the bean's fillter check leaves bFilterFlag false. The reply comes back
     * to onFinish under REQUEST_CODE_STATISTIC.
     */
    private void requestStatistic() {
        StatisticRequestBean statisticBean = new StatisticRequestBean();
        statisticBean.adminid = OrderMgr.getInstance().getAdminid();
        // The year-month dialog writes its pick to the label as "2026-05"; else the field month holds it.
        String picked = mMonthTxt.getText().toString();
        // Everything before the first "-" becomes the year, and everything after it becomes the
        // month.
        if (picked.contains("-")) {
            statisticBean.year = picked.substring(0, picked.indexOf("-"));
            statisticBean.month = picked.substring(picked.indexOf("-") + 1);
        } else {
            // Drops the trailing "月", so "07月" becomes "07".
            statisticBean.month = month.substring(0, month.length()-1);
            // The year is then the current one. Only the month comes from the selection.
            statisticBean.year =DateTimeUtil.getYear(System.currentTimeMillis());
        }
        HttpRequestBaseFilter tRbf = statisticBean.fillter();
        if (tRbf.bFilterFlag) {
            StatisticRequest statisticRequest = new StatisticRequest(this, PublicMgr.getInstance().getNetQueue(), this, statisticBean, "detail", REQUEST_CODE_STATISTIC);
            statisticRequest.run();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_statistic_title_back_layout:
                finish();
                break;
            case R.id.rl_statistic_title_option_layout:
                // The dialog writes its pick into mMonthTxt. This handler sends no request itself;
                // requestStatistic reads the label whenever it next runs.
                new DataUtils(this,mMonthTxt).pickYearMonthDialog();
                break;
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // Runs for every callback flag before the switch, so the early returns below still stop
        // the refresh.
        m_RefreshLayout.refreshComplete();
        switch (flag) {
            case REQUEST_CODE_STATISTIC:
                StatisticR statisticR = (StatisticR) respond;
                // A reply without content leaves all four sections as they were.
                if (statisticR.getContent() == null) {
                    return;
                }
                // When the personal block is missing, nothing is updated, including the section
                // visibility.
                if (statisticR.getContent().getPersonal() != null) {
                    selfInfoFragment.setPersonal(statisticR.getContent().getPersonal());
                    // An empty department list hides both department containers; the sellers
                    // section below is still updated.
                    if(statisticR.getContent().getDepartment().size()==0){
                        mTwoLayout.setVisibility(View.GONE);
                        mThreeLayout.setVisibility(View.GONE);
                    }else{
                        mThreeLayout.setVisibility(View.VISIBLE);
                        department.clear();
                        department.addAll(statisticR.getContent().getDepartment());
                        // A level "1" entry goes to the summary fragment and is removed from the
                        // working list, so the list section gets the other entries. If no entry
                        // has level "1", mTwoLayout keeps its previous visibility.
                        for (int i = 0; i < department.size(); i++) {
                            if (department.get(i).getLevel().equals("1")) {
                                mTwoLayout.setVisibility(View.VISIBLE);
                                departmentFragment.setDepartment(department.get(i));
                                department.remove(i);
                            }
                        }
                        newDepartment.clear();
                        // The adapter's list is refilled only after the removals, so the adapter
                        // never holds the working list.
                        newDepartment.addAll(department);
                        departmentSellFragment.setSell(newDepartment);
                    }

                    // An empty sellers list hides the fourth container. Otherwise the reused under
                    // list is refilled and passed to sellsFragment.
                    if(statisticR.getContent().getUnder().size()==0){
                        mFourLayout.setVisibility(View.GONE);
                    }else {
                        mFourLayout.setVisibility(View.VISIBLE);
                        under.clear();
                        under.addAll(statisticR.getContent().getUnder());
                        sellsFragment.setData(under);
                    }

                }
                break;
            default:
                break;
        }

    }
}
