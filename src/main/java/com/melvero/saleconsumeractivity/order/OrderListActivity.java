/*
 * Hosts four order tabs, each backed by a fragment that is created and added on first selection
 * and afterwards shown and asked to reload. A tab click sets currIndex, slides an orange indicator
 * between tab positions a quarter of the screen width apart, recolours the buttons and swaps
 * fragments in one transaction. The title's option button opens AddOrderActivity; a successful
 * result from it jumps to the second tab. Other successful results are routed by the current tab
 * either to a tab change or to one of three listeners set through the public setters.
 */
package com.melvero.saleconsumeractivity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.AnimationTools;
import com.melvero.saleconsumeractivity.order.fragment.CompleteFragment;
import com.melvero.saleconsumeractivity.order.fragment.PendingConfirmationFragment;
import com.melvero.saleconsumeractivity.order.fragment.TobePaidFragment;
import com.melvero.saleconsumeractivity.order.fragment.TobeloadedFragment;
import com.valvitec.wzframe.device.DeviceMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表界面
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 待确认btn
     */
    private RadioButton mNoSureBtn;

    /**
     * 待装车btn
     */
    private RadioButton mNoCarBtn;

    /**
     * 待付款btn
     */
    private RadioButton mNoPayBtn;

    /**
     * 已成交btn
     */
    private RadioButton mCompleteBtn;

    /**
     * orange line
     */
    private ImageView m_OrangeLine;

    /**
     * 每个Tab页面的宽度
     */
    private int offset = 0;

    /**
     * 当前页
     */
    private int currIndex = 0;

    /**
     * 选项按钮
     */
    private List<RadioButton> m_BtnList;

    /**
     * Fragment Manger
     */
    private static FragmentManager m_FragmentManager;

    /**
     * AddOrderActivity的RequestCode
     */
    private final int REQUESAT_CODE_ADD = 273;
    /**
     * One fragment per tab, in button order. Each stays null until showFragment first adds it, and
     * that null check decides between adding and showing.
     */
    private PendingConfirmationFragment pendingConfirmationFragment;
    private TobeloadedFragment tobeloadedFragment;
    private TobePaidFragment tobePaidFragment;
    private CompleteFragment completeFragment;
    /**
     * Fragment list
     */
    private static List<Fragment> m_FragList;

    /**
     * 击的是哪个Fragment: the tab the orange line stands under, where lineAnimation slides it from.
     */
    private int m_PageType = 0;

    /**
     * 0为待确认，1为待装车,2为待付款
     */
    private onActivityResult listener;
    /**
     * Receivers for activity results while a tab is current: listener is called for tab 1 when the
     * flag extra is not 1, listener2 for tab 2, and listener3 for tab 0 when the flag is 0. Any of
     * them may be unset, in which case the result is dropped.
     */
    private onActivityResult2 listener2;
    private onActivityResult3 listener3;

    public void setListener3(onActivityResult3 listener3) {
        this.listener3 = listener3;
    }

    /**
     * Callback used for results arriving while tab 0 is current; the other two interfaces have the
     * same shape for tabs 1 and 2.
     */
    public interface onActivityResult3{
        void onActivityResult3(int requestCode, int resultCode, Intent data);
    }
    public void setListener(onActivityResult listener) {
        this.listener = listener;
    }
    public interface onActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void setListener2(onActivityResult2 listener2) {
        this.listener2 = listener2;
    }
    public interface onActivityResult2 {
        void onActivityResult2(int requestCode, int resultCode, Intent data);
    }


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ordermgr_orderlist_act, parent, false);
    }

    @Override
    protected void initView() {

        // Shows the title's option button with an add icon; its click opens AddOrderActivity in
        // onClick.
        m_TitleTxt.setText(getResources().getString(R.string.order_list_title));
        m_TitleOptionLayout.setVisibility(View.VISIBLE);
        m_TitleOptionBtn.setImageResource(R.mipmap.public_add_icon);
        mNoSureBtn = getViewById(R.id.btn_ordermgr_orderlist_nosure);
        mNoCarBtn = getViewById(R.id.btn_ordermgr_orderlist_nocar);
        mNoPayBtn = getViewById(R.id.btn_ordermgr_orderlist_nopay);
        mCompleteBtn = getViewById(R.id.btn_ordermgr_orderlist_complete);
        m_OrangeLine = getViewById(R.id.iv_ordermgr_orderlist_orange_line);
        // Tab 0 starts checked, matching the initial m_PageType of 0.
        mNoSureBtn.setChecked(true);
        // 当前activity获取
        int screenW = DeviceMgr.getAppInnerWidth(this);

        // divide 4 to 页面的长度
        offset = screenW / 4;

        // 初始化fragment Mgr
        m_FragmentManager = getSupportFragmentManager();
        // Tabs the system restored after a rotation or process restore are dropped: showFragment
        // adds its own, which the fields below keep.
        FragmentTransaction restored = m_FragmentManager.beginTransaction();
        for (Fragment fragment : m_FragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        // The removal is committed synchronously, so the restored fragments are gone before
        // showFragment adds fresh ones into the same container.
        restored.commitNowAllowingStateLoss();

        // 选项按钮列表
        m_BtnList = new ArrayList<RadioButton>();
        // Button order must match tab indices 0 to 3, because m_PageType and currIndex index into
        // this list and multiply offset.
        m_BtnList.add(mNoSureBtn);
        m_BtnList.add(mNoCarBtn);
        m_BtnList.add(mNoPayBtn);
        m_BtnList.add(mCompleteBtn);

        AnimationTools.getInstance(this).ChangeButtonColor(this, m_BtnList.get(m_PageType), m_BtnList);
        // With m_PageType at 0, this moves the indicator from 0 to 0, placing it under the first
        // tab.
        AnimationTools.getInstance(this).ChangeArrowAnimation(offset * 0, offset * m_PageType, m_OrangeLine);
        showFragment(m_PageType);

    }

    /**
     * Builds one transaction that hides every created tab and then adds or shows the selected one.
     * A newly created fragment gets its type through setType; an existing one is shown and
     * reloaded with requestDate, using the same value. An index outside 0 to 3 leaves all tabs
     * hidden.
     */
    private void showFragment(int index) {
        FragmentTransaction fragTrans = m_FragmentManager.beginTransaction();
        hideFragment(fragTrans);// 隐藏
        switch (index) {
            case 0:
                if (pendingConfirmationFragment == null) {
                    pendingConfirmationFragment = new PendingConfirmationFragment();
                    fragTrans.add(R.id.fl_ordermgr_orderlist_content, pendingConfirmationFragment);
                } else {
                    fragTrans.show(pendingConfirmationFragment);
                    pendingConfirmationFragment.requestDate();
                }
                break;
            case 1:
                if (tobeloadedFragment == null) {
                    tobeloadedFragment = new TobeloadedFragment();
                    fragTrans.add(R.id.fl_ordermgr_orderlist_content, tobeloadedFragment);
                    // Each tab after the first passes its own fixed value, 110, 120 or 170, both
                    // to setType on creation and to requestDate on each later selection.
                    tobeloadedFragment.setType(110);
                } else {
                    fragTrans.show(tobeloadedFragment);
                    tobeloadedFragment.requestDate(110);
                }
                break;
            case 2:
                if (tobePaidFragment == null) {
                    tobePaidFragment = new TobePaidFragment();
                    fragTrans.add(R.id.fl_ordermgr_orderlist_content, tobePaidFragment);
                    tobePaidFragment.setType(120);
                } else {
                    fragTrans.show(tobePaidFragment);
                    tobePaidFragment.requestDate(120);
                }
                break;

            case 3:
                if (completeFragment == null) {
                    completeFragment = new CompleteFragment();
                    fragTrans.add(R.id.fl_ordermgr_orderlist_content, completeFragment);
                    completeFragment.setType(170);
                } else {
                    fragTrans.show(completeFragment);
                    completeFragment.requestDate(170);
                }
                break;
            default:
                break;
        }
        // 提交事务
        fragTrans.commitAllowingStateLoss();
    }

    /**
     * Hides only the fragments that have been created, so fragments that don't exist yet are
     * skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (pendingConfirmationFragment != null) {
            ft.hide(pendingConfirmationFragment);
        }
        if (tobeloadedFragment != null) {
            ft.hide(tobeloadedFragment);
        }
        if (tobePaidFragment != null) {
            ft.hide(tobePaidFragment);
        }
        if (completeFragment != null) {
            ft.hide(completeFragment);
        }

    }

    /**
     * 数据
     */
    private void fragmentList() {
        // Creates all four fragments at once, with the same type values showFragment uses, and
        // stores them in the static m_FragList. This also fills the fields showFragment checks, so
        // a later showFragment would show these instances instead of adding new ones.
        m_FragList = new ArrayList<Fragment>();

        pendingConfirmationFragment = new PendingConfirmationFragment();
        m_FragList.add(pendingConfirmationFragment);
        tobeloadedFragment = new TobeloadedFragment();
        tobeloadedFragment.setType(110);
        m_FragList.add(tobeloadedFragment);
        tobePaidFragment = new TobePaidFragment();
        tobePaidFragment.setType(120);
        m_FragList.add(tobePaidFragment);
        completeFragment = new CompleteFragment();
        completeFragment.setType(170);
        m_FragList.add(completeFragment);
    }

    @Override
    protected void setOnClickListener() {
        m_TitleOptionLayout.setOnClickListener(this);
        mNoSureBtn.setOnClickListener(this);
        mNoCarBtn.setOnClickListener(this);
        mNoPayBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Each tab button sets currIndex to its position before lineAnimation, which reads it.
        switch (v.getId()) {
            case R.id.btn_ordermgr_orderlist_nosure:
                currIndex = 0;
                lineAnimation(v, true);
                break;
            case R.id.btn_ordermgr_orderlist_nocar:
                currIndex = 1;
                lineAnimation(v, true);
                break;
            case R.id.btn_ordermgr_orderlist_nopay:
                currIndex = 2;
                lineAnimation(v, true);
                break;
            case R.id.btn_ordermgr_orderlist_complete:
                currIndex = 3;
                lineAnimation(v, true);
                break;
            case R.id.rl_public_title_option_layout:
                Intent intent = new Intent(this, AddOrderActivity.class);
                // The add screen is started for a result, and onActivityResult matches it by
                // REQUESAT_CODE_ADD.
                startActivityForResult(intent, REQUESAT_CODE_ADD);
            default:
                break;
        }
    }

    /**
     * 动画
     *
     * @param v
     */
    private void lineAnimation(View v, boolean isShow) {
        // The previous tab index is kept so the indicator animates from the old position to the
        // new one.
        int oldIndex = m_PageType;
        // Only the four tab buttons move the indicator; any other view leaves m_PageType and the
        // screen unchanged.
        if (m_BtnList.contains(v)) {
            m_PageType = currIndex;
            AnimationTools.getInstance(this).ChangeArrowAnimation(offset * oldIndex, offset * currIndex, m_OrangeLine);
            AnimationTools.getInstance(this).ChangeButtonColor(this, (RadioButton) v, m_BtnList);
            // Callers pass false when they call showFragment themselves right afterwards, so the
            // tab transaction runs once.
            if (isShow){
                showFragment(currIndex);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESAT_CODE_ADD) {
                currIndex = 1;
                // A successful add switches to tab 1: the indicator and colours move there and its
                // fragment is shown and reloaded.
                lineAnimation(mNoCarBtn, false);
                showFragment(1);
            } else {
                // Other request codes are routed by the tab that is current when the result
                // arrives; tab 3 has no handler.
                if (currIndex == 0){
                    // Missing data counts as flag 0, which goes to listener3; any other flag moves
                    // the screen to tab 1.
                    int flag = data == null ? 0 : data.getIntExtra("flag",0);
                    if (flag == 0){
                        if (listener3 != null){
                            listener3.onActivityResult3(requestCode, resultCode, data);
                        }
                    }else {
                        currIndex = 1;
                        lineAnimation(mNoCarBtn, false);
                        showFragment(1);
                    }


                }else if (currIndex == 1){

                    int flag = data.getIntExtra("flag",0);
                    // Flag 1 advances to tab 2; any other value goes to listener.
                    if (flag == 1){
                        currIndex = 2;
                        lineAnimation(mNoPayBtn, false);
                        showFragment(2);
                    }else {
                        if (listener != null){
                            listener.onActivityResult(requestCode, resultCode, data);
                        }
                    }

                }else if (currIndex == 2){
                    if (listener2 != null){
                        listener2.onActivityResult2(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
