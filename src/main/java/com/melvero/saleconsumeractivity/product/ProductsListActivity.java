/*
 * Shows a paged product list inside a pull-to-refresh frame, narrowed by four filters: state,
 * company, grade and level. Each filter is picked from a list in its own drop-down PopupWindow.
 * Tapping a filter button opens its popup; picking an item stores the value, relabels the button
 * and calls processLogic, which resets paging to page 1 and sends a request built by requestDate.
 * Pull-down refresh also goes through processLogic, while pull-up asks for the page currently held
 * in page. Responses arrive in onFinish, where refreshUI replaces or extends the shared list,
 * refills the company, grade and level popups and advances page while more pages remain. The
 * isClicked flags and m_CurSearchType together decide which popup opens and which button stays
 * checked once it closes.
 */
package com.melvero.saleconsumeractivity.product;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.PtrClassicFrameLayout;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.product.bean.CompanyBean;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;
import com.melvero.saleconsumeractivity.product.protocol.ProductR;
import com.melvero.saleconsumeractivity.product.protocol.ProductRequest;
import com.melvero.saleconsumeractivity.product.protocol.ProductRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * des	土库列表页
 * </pre>
 */
public class ProductsListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hosts the list and drives both pull-down refresh and pull-up load-more; onIsLoad switches
     * load-more on or off after each non-empty response.
     */
    private PtrClassicFrameLayout ptrClassicFrameLayout;

    private ListView mListView;

    /**
     * Rows gathered across all loaded pages; cleared only when a response arrives while page is 1,
     * then handed whole to mAdapter.
     */
    private List<ProductInnerBean> list;

    private ProductsAdapter mAdapter;

    /**
     * Number of the page requested next. processLogic resets it to 1, and refreshUI increments it
     * only while it is below the server's count, so load-more requests its current value.
     */
    private int page;


    /**
     * Request codes travel with each request and come back as flag in onFinish: this one marks a
     * first-page load, the next one a load-more, and both are rendered by refreshUI.
     */
    private final int REQUEST_CODE_DATE = 123;

    private final int REQUEST_CODE_DATE_LOADER = 456;

    /**
     * Given to ProductsAdapter; onActivityResult reloads from page 1 on any RESULT_OK without
     * checking the request code.
     */
    private final int REQUEST_CODE_DATE_UPDATE = 345;

    /**
     * Values stored in m_CurSearchType; they only choose which filter button is restored to
     * checked and are never sent to the server.
     */
    private final static int SEARCH_TYPE_STATE = 1;
    private final static int SEARCH_TYPE_LEVEL = 4;
    private final static int SEARCH_TYPE_GRADE = 3;
    private final static int SEARCH_TYPE_COMPANY = 2;

    private RadioButton m_StateBtn;
    private RadioButton m_CompanyBtn;
    private RadioButton m_GradeBtn;
    private RadioButton m_LevelBtn;

    /**
     * Option adapters for the four popups; the state options come from resources, while the
     * company, grade and level options are filled from each non-empty response.
     */
    private StatePopAdapter statePopAdapter;
    private CompanyPopAdapter companyPopAdapter;
    private GradePopAdapter gradePopAdapter;
    private LevelPopAdapter levelPopAdapter;

    private PopupWindow m_statePopupWindow;
    private PopupWindow m_CompanyPopupWindow;
    private PopupWindow m_GradePopupWindow;
    private PopupWindow m_LevelPopupWindow;

    private ListView m_StateListView;
    private ListView m_CompanyListView;
    private ListView m_LevelListView;
    private ListView m_GradeListView;

    /**
     * Close areas inside each popup layout; a click on one goes to onClick, which closes that
     * popup.
     */
    private View mStateTransView;
    private View mCompanyTransView;
    private View mLevelTransView;
    private View mGradeTransView;

    /**
     * Filter whose item was picked most recently; it starts as state, so the state button is the
     * one re-checked if a popup closes before any pick.
     */
    private int m_CurSearchType = SEARCH_TYPE_STATE;

    /**
     * Per-button toggle that is true while that button's popup has been opened and not yet
     * dismissed. Every dismiss listener clears all four, so the next tap on any button opens its
     * popup again.
     */
    private boolean isClickedState;
    private boolean isClickedCompany;
    private boolean isClickedGrade;
    private boolean isClickedLevel;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.productmgr_productslist_act, container, false);
    }

    @Override
    protected void initView() {
        m_TitleTxt.setText(getResources().getString(R.string.productmgr_productlist_title));
        ptrClassicFrameLayout = (PtrClassicFrameLayout) getViewById(R.id.productmgr_product_layout);

        mListView = (ListView) getViewById(R.id.lv_productmgr_customer);

        m_StateBtn = (RadioButton) getViewById(R.id.rb_productmgr_state);
        m_CompanyBtn = (RadioButton) getViewById(R.id.rb_productmgr_company);
        m_GradeBtn = (RadioButton) getViewById(R.id.rb_productmgr_grade);
        m_LevelBtn = (RadioButton) getViewById(R.id.rb_productmgr_level);

        // The row list is recreated on each initView call, while each adapter below is built only
        // when it is still null.
        list = new ArrayList<>();
        if (mAdapter == null) {
            // REQUEST_CODE_DATE_UPDATE is passed to the adapter; see onActivityResult for how an
            // OK result is handled.
            mAdapter = new ProductsAdapter(this, REQUEST_CODE_DATE_UPDATE);
            mListView.setAdapter(mAdapter);
        }

        //状态
        View state_view = LayoutInflater.from(this).inflate(R.layout.productmgr_state_pop, null);
        // Each popup layout holds the option list plus a separate close view. State items come
        // from the product_state string array; company, grade and level repeat the pattern but
        // their adapters start empty until refreshUI fills them.
        m_StateListView = (ListView) state_view.findViewById(R.id.lv_productmgr_state_pop);

        mStateTransView = state_view.findViewById(R.id.view_state);
        if (statePopAdapter == null) {
            statePopAdapter = new StatePopAdapter(this, getResources().getStringArray(R.array.product_state));
            m_StateListView.setAdapter(statePopAdapter);
        }
        // Full width and content height, so the popup spans the screen below the button bar.
        m_statePopupWindow = new PopupWindow(state_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //公司
        View company_popView = LayoutInflater.from(this).inflate(R.layout.productmgr_company_pop, null);
        m_CompanyListView = (ListView) company_popView.findViewById(R.id.lv_productmgr_company_pop);
        mCompanyTransView = company_popView.findViewById(R.id.view_company);
        if (companyPopAdapter == null) {
            companyPopAdapter = new CompanyPopAdapter(this);
            m_CompanyListView.setAdapter(companyPopAdapter);
        }
        m_CompanyPopupWindow = new PopupWindow(company_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //grade
        View grade_popView = LayoutInflater.from(this).inflate(R.layout.productmgr_grade_pop, null);
        m_GradeListView = (ListView) grade_popView.findViewById(R.id.lv_productmgr_grade_pop);
        mGradeTransView = grade_popView.findViewById(R.id.view_grade);
        if (gradePopAdapter == null) {
            gradePopAdapter = new GradePopAdapter(this);
            m_GradeListView.setAdapter(gradePopAdapter);
        }
        m_GradePopupWindow = new PopupWindow(grade_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //level
        View level_popView = LayoutInflater.from(this).inflate(R.layout.productmgr_level_pop, null);
        m_LevelListView = (ListView) level_popView.findViewById(R.id.lv_productmgr_level_pop);
        mLevelTransView = level_popView.findViewById(R.id.view_level);
        if (levelPopAdapter == null) {
            levelPopAdapter = new LevelPopAdapter(this);
            m_LevelListView.setAdapter(levelPopAdapter);
        }
        m_LevelPopupWindow = new PopupWindow(level_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Toggles the state popup: the first tap checks only the state button and shows the popup, and
     * a second tap before any dismissal closes it. The dismiss listener then re-checks the button
     * that matches m_CurSearchType, so a filter that was opened and abandoned does not stay
     * checked.
     */
    private void state() {
        if (!isClickedState) {
            isClickedState = true;
            m_GradeBtn.setChecked(false);
            m_LevelBtn.setChecked(false);
            m_StateBtn.setChecked(true);
            m_CompanyBtn.setChecked(false);
            showStatePopWindow();
        } else {
            closeStatePopWindow();
        }

    }

    private void closeStatePopWindow() {

        // Checks for a null window and for one not on screen, so calling this twice does nothing
        // extra.
        if (null != m_statePopupWindow && m_statePopupWindow.isShowing()) {
            m_statePopupWindow.dismiss();
        }
    }

    private void showStatePopWindow() {
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup, or the Back key, dismiss it, which fires the dismiss listener below.
        m_statePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_statePopupWindow.setFocusable(true);
        m_statePopupWindow.setOutsideTouchable(true);

        // On API level 24 only, the popup is placed at an absolute y equal to the button's top in
        // the window plus its height. For a button at y=300 with height 120, that is y=420. Every
        // other level anchors it as a drop-down one pixel below the button.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            m_StateBtn.getLocationInWindow(location);
            m_statePopupWindow.showAtLocation(m_StateBtn, Gravity.NO_GRAVITY, 0, location[1] + m_StateBtn.getHeight());
        } else {
            m_statePopupWindow.showAsDropDown(m_StateBtn, 0, 1);
        }

        m_statePopupWindow.update();
        // Set on every show and replaces any earlier listener. Resetting all four flags here, not
        // just the state flag, makes a later tap on any button open its popup rather than try to
        // close one.
        m_statePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClickedGrade = false;
                isClickedLevel = false;
                isClickedCompany = false;
                isClickedState = false;

                // Restores the checked marks from the last applied filter; reassigning
                // m_CurSearchType in each case leaves its value unchanged.
                switch (m_CurSearchType) {
                    case SEARCH_TYPE_STATE:
                        m_CurSearchType = SEARCH_TYPE_STATE;
                        m_StateBtn.setChecked(true);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_COMPANY:
                        m_CurSearchType = SEARCH_TYPE_COMPANY;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(true);
                        break;
                    case SEARCH_TYPE_GRADE:
                        m_CurSearchType = SEARCH_TYPE_GRADE;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(true);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_LEVEL:
                        m_CurSearchType = SEARCH_TYPE_LEVEL;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(true);
                        m_CompanyBtn.setChecked(false);
                        break;
                }
            }
        });
    }

    /**
     * Same toggle as state(), using the company popup and isClickedCompany.
     */
    private void company() {
        if (!isClickedCompany) {
            isClickedCompany = true;
            m_GradeBtn.setChecked(false);
            m_LevelBtn.setChecked(false);
            m_StateBtn.setChecked(false);
            m_CompanyBtn.setChecked(true);
            showCompanyPopWindow();
        } else {
            closeCompanyPopWindow();
        }
    }

    private void closeCompanyPopWindow() {

        if (null != m_CompanyPopupWindow && m_CompanyPopupWindow.isShowing()) {
            m_CompanyPopupWindow.dismiss();
        }
    }

    /**
     * Shown, positioned and dismissed exactly like the state popup, but anchored to the company
     * button.
     */
    private void showCompanyPopWindow() {
        m_CompanyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_CompanyPopupWindow.setFocusable(true);
        m_CompanyPopupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            m_CompanyBtn.getLocationInWindow(location);
            m_CompanyPopupWindow.showAtLocation(m_CompanyBtn, Gravity.NO_GRAVITY, 0, location[1] + m_CompanyBtn.getHeight());
        } else {
            m_CompanyPopupWindow.showAsDropDown(m_CompanyBtn, 0, 1);
        }

        m_CompanyPopupWindow.update();
        m_CompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClickedGrade = false;
                isClickedLevel = false;
                isClickedCompany = false;
                isClickedState = false;

                switch (m_CurSearchType) {
                    case SEARCH_TYPE_STATE:
                        m_CurSearchType = SEARCH_TYPE_STATE;
                        m_StateBtn.setChecked(true);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_COMPANY:
                        m_CurSearchType = SEARCH_TYPE_COMPANY;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(true);
                        break;
                    case SEARCH_TYPE_GRADE:
                        m_CurSearchType = SEARCH_TYPE_GRADE;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(true);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_LEVEL:
                        m_CurSearchType = SEARCH_TYPE_LEVEL;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(true);
                        m_CompanyBtn.setChecked(false);
                        break;
                }
            }
        });
    }


    /**
     * Same toggle as state(), using the grade popup and isClickedGrade.
     */
    private void grade() {
        if (!isClickedGrade) {
            isClickedGrade = true;
            m_GradeBtn.setChecked(true);
            m_LevelBtn.setChecked(false);
            m_StateBtn.setChecked(false);
            m_CompanyBtn.setChecked(false);
            showGradePopWindow();
        } else {
            closeGradePopWindow();
        }
    }

    private void closeGradePopWindow() {

        if (null != m_GradePopupWindow && m_GradePopupWindow.isShowing()) {
            m_GradePopupWindow.dismiss();
        }
    }

    /**
     * Same placement and dismiss handling as showStatePopWindow, anchored to the grade button.
     */
    private void showGradePopWindow() {
        m_GradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_GradePopupWindow.setFocusable(true);
        m_GradePopupWindow.setOutsideTouchable(true);


        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            m_GradeBtn.getLocationInWindow(location);
            m_GradePopupWindow.showAtLocation(m_GradeBtn, Gravity.NO_GRAVITY, 0, location[1] + m_GradeBtn.getHeight());
        } else {
            m_GradePopupWindow.showAsDropDown(m_GradeBtn, 0, 1);
        }

        m_GradePopupWindow.update();
        m_GradePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClickedGrade = false;
                isClickedLevel = false;
                isClickedCompany = false;
                isClickedState = false;

                switch (m_CurSearchType) {
                    case SEARCH_TYPE_STATE:
                        m_CurSearchType = SEARCH_TYPE_STATE;
                        m_StateBtn.setChecked(true);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_COMPANY:
                        m_CurSearchType = SEARCH_TYPE_COMPANY;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(true);
                        break;
                    case SEARCH_TYPE_GRADE:
                        m_CurSearchType = SEARCH_TYPE_GRADE;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(true);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_LEVEL:
                        m_CurSearchType = SEARCH_TYPE_LEVEL;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(true);
                        m_CompanyBtn.setChecked(false);
                        break;
                }
            }
        });
    }

    /**
     * Same toggle as state(), using the level popup and isClickedLevel.
     */
    private void level() {
        if (!isClickedLevel) {
            isClickedLevel = true;
            m_GradeBtn.setChecked(false);
            m_LevelBtn.setChecked(true);
            m_StateBtn.setChecked(false);
            m_CompanyBtn.setChecked(false);
            showLevelPopWindow();
        } else {
            closeLevelPopWindow();
        }
    }

    private void closeLevelPopWindow() {

        if (null != m_LevelPopupWindow && m_LevelPopupWindow.isShowing()) {
            m_LevelPopupWindow.dismiss();
        }
    }

    /**
     * Same placement and dismiss handling as showStatePopWindow, anchored to the level button.
     */
    private void showLevelPopWindow() {
        m_LevelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        m_LevelPopupWindow.setFocusable(true);
        m_LevelPopupWindow.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            m_LevelBtn.getLocationInWindow(location);
            m_LevelPopupWindow.showAtLocation(m_LevelBtn, Gravity.NO_GRAVITY, 0, location[1] + m_LevelBtn.getHeight());
        } else {
            m_LevelPopupWindow.showAsDropDown(m_LevelBtn, 0, 1);
        }

        m_LevelPopupWindow.update();
        m_LevelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClickedGrade = false;
                isClickedLevel = false;
                isClickedCompany = false;
                isClickedState = false;

                switch (m_CurSearchType) {
                    case SEARCH_TYPE_STATE:
                        m_CurSearchType = SEARCH_TYPE_STATE;
                        m_StateBtn.setChecked(true);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_COMPANY:
                        m_CurSearchType = SEARCH_TYPE_COMPANY;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(true);
                        break;
                    case SEARCH_TYPE_GRADE:
                        m_CurSearchType = SEARCH_TYPE_GRADE;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(true);
                        m_LevelBtn.setChecked(false);
                        m_CompanyBtn.setChecked(false);
                        break;
                    case SEARCH_TYPE_LEVEL:
                        m_CurSearchType = SEARCH_TYPE_LEVEL;
                        m_StateBtn.setChecked(false);
                        m_GradeBtn.setChecked(false);
                        m_LevelBtn.setChecked(true);
                        m_CompanyBtn.setChecked(false);
                        break;
                }
            }
        });
    }

    /**
     * Wires the close areas, the four option lists, the four filter buttons and the pull handler.
     * Each item pick sets m_CurSearchType before dismissing its popup, so the dismiss listener
     * already sees the new filter.
     */
    @Override
    protected void setOnClickListener() {

        mCompanyTransView.setOnClickListener(this);
        mStateTransView.setOnClickListener(this);
        mGradeTransView.setOnClickListener(this);
        mLevelTransView.setOnClickListener(this);

        m_StateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setClicked marks the chosen row in the adapter. The picked text is stored as-is,
                // including the "全部" entry, which requestDate later maps to an empty flagid; the
                // button then shows its fixed caption instead.
                statePopAdapter.setClicked(true, i);
                m_CurSearchType = SEARCH_TYPE_STATE;
                m_statePopupWindow.dismiss();
                state = (String) adapterView.getItemAtPosition(i);
                if (state.equals("全部")) {
                    m_StateBtn.setText("状态");
                } else {
                    m_StateBtn.setText(state);
                }

                processLogic();
            }
        });

        m_CompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                companyPopAdapter.setClicked(true, i);
                m_CurSearchType = SEARCH_TYPE_COMPANY;
                m_CompanyPopupWindow.dismiss();
                // Only companyid reaches the request, and the name only sets the button caption.
                // Picking "全部" clears companyid, so the list is not limited to one company.
                CompanyBean bean = (CompanyBean) adapterView.getItemAtPosition(i);
                company = bean.getComname();

                if (company.equals("全部")) {
                    m_CompanyBtn.setText("炼厂");
                    companyid="";
                } else {
                    m_CompanyBtn.setText(company);
                    companyid = bean.getCompanyid();
                }


                processLogic();
            }
        });

        m_GradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                gradePopAdapter.setClicked(true, i);
                m_CurSearchType = SEARCH_TYPE_GRADE;
                m_GradePopupWindow.dismiss();
                // A "全部" pick is stored here and turned into an empty grade by requestDate before
                // sending.
                grade = (String) adapterView.getItemAtPosition(i);

                if (grade.equals("全部")) {
                    m_GradeBtn.setText("型号");
                } else {
                    m_GradeBtn.setText(grade);
                }
                processLogic();
            }
        });

        m_LevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                levelPopAdapter.setClicked(true, i);
                m_CurSearchType = SEARCH_TYPE_LEVEL;
                m_LevelPopupWindow.dismiss();
                // As with grade, a "全部" pick becomes an empty level inside requestDate.
                level = (String) adapterView.getItemAtPosition(i);
                if (level.equals("全部")) {
                    m_LevelBtn.setText("级别");
                } else {
                    m_LevelBtn.setText(level);
                }
                processLogic();
            }
        });

        // Button taps go to onClick, which opens a popup only while a network connection is
        // present.
        m_StateBtn.setOnClickListener(this);
        m_CompanyBtn.setOnClickListener(this);
        m_GradeBtn.setOnClickListener(this);
        m_LevelBtn.setOnClickListener(this);

        // PtrDefaultHandler2 handles both pull directions: pull-up calls onLoadMoreBegin and
        // pull-down calls onRefreshBegin.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // Offline, load-more just ends the spinner without a request. Online, it asks for
                // the page number refreshUI already advanced, so page is not reset here.
                if (!NetConnection.checkConnection(ProductsListActivity.this)) {
                    ptrClassicFrameLayout.refreshComplete();
                } else {
                    closeRequestDialog();
                    requestDate(REQUEST_CODE_DATE_LOADER);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down restarts from page 1 through processLogic, the same path a filter pick
                // takes.
                closeRequestDialog();
                processLogic();
            }
        });
    }

    @Override
    protected void processLogic() {
        // Checks connectivity before any request. Offline, it hides the list and shows the
        // no-network view. Online, it resets page to 1 so the response replaces the list rather
        // than extending it.
        if (!NetConnection.checkConnection(this)) {
            showNodateView(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        } else {
            showNodateView(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            page = 1;
            requestDate(REQUEST_CODE_DATE);
        }
    }

    /**
     * Current filter values, all starting empty, which means no filter. state, grade and level
     * hold the picked display text; stateid is derived from state in requestDate; company only
     * feeds the caption, while companyid is what gets sent.
     */
    private String state = "";
    private String stateid = "";
    private String grade = "";
    private String level = "";
    private String company = "";
    private String companyid = "";

    /**
     * Builds the request from the admin id, page and current filters, and tags it with the given
     * code so onFinish knows which kind of load answered.
     */
    private void requestDate(int requst_cod_date) {
        ProductRequestBean productRequestBean = new ProductRequestBean();
        productRequestBean.adminid = ProductMgr.getInstance().getAdminid();
        productRequestBean.page = page;
        productRequestBean.companyid = companyid;
        // Turning "全部" into an empty string also rewrites the field itself, so later requests keep
        // sending an empty grade.
        if (grade.equals("全部")) {
            grade = "";
        }
        productRequestBean.grade = grade;
        if (level.equals("全部")) {
            level = "";
        }
        productRequestBean.level = level;
        // Maps the state caption to its flag code; for example "定时展示" gives stateid "2" and "全部"
        // gives "". An empty state, or text that matches no case, leaves stateid at its previous
        // value.
        if (!TextUtils.isEmpty(state)) {
            switch (state) {
                case "展示":
                    stateid = "1";
                    break;
                case "定时展示":
                    stateid = "2";
                    break;
                case "不展示":
                    stateid = "3";
                    break;
                case "下架":
                    stateid = "0";
                    break;
                case "全部":
                    stateid = "";
                    break;
            }
        }
        productRequestBean.flagid = stateid;

        // The request is built and run only when the bean's own filter check sets bFilterFlag;
        // otherwise nothing is sent from here.
        HttpRequestBaseFilter tRbf = productRequestBean.fillter();
        if (tRbf.bFilterFlag) {
            ProductRequest productRequest = new ProductRequest(this, PublicMgr.getInstance().getNetQueue(), this, productRequestBean, "product_list", requst_cod_date);
            productRequest.run();
        }
    }

    /**
     * Sets the no-data view's visibility, then chooses its content by connectivity. Offline shows
     * the network icon, the no-network text and the retry button; online hides the retry button
     * and shows the empty-list text.
     */
    private void showNodateView(int visiable) {
        setNoDataViewVisible(visiable);
        if (!NetConnection.checkConnection(this)) {
            m_NoDataPic.setImageResource(R.mipmap.public_net_icon);
            m_NoDataTxt.setText(getResources().getString(R.string.set_nonet));
            m_NonetRequetBtn.setVisibility(View.VISIBLE);
        } else {
            m_NonetRequetBtn.setVisibility(View.GONE);
            m_NoDataTxt.setText(getResources().getString(R.string.productmgr_productlist_nodate));
        }
    }

    /**
     * Decides whether another page exists: load-more is enabled only when page is below pageCount,
     * and the return value tells refreshUI to advance page. Refresh stays enabled in both
     * branches.
     */
    private boolean onIsLoad(int page, int pageCount) {
        boolean isLoad = false;
        if (page < pageCount) {
            ptrClassicFrameLayout.setLoaderMore(true);
            isLoad = true;
            ptrClassicFrameLayout.setRefreshDate(true);
        } else {
            ptrClassicFrameLayout.setLoaderMore(false);
            ptrClassicFrameLayout.setRefreshDate(true);
            isLoad = false;
        }
        return isLoad;
    }

    private void gridRefreshComplete() {
        ptrClassicFrameLayout.refreshComplete();
    }

    /**
     * Every response, whatever its flag, first ends the pull spinner. First-page and load-more
     * results then share refreshUI, which tells them apart by page rather than by flag.
     */
    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        gridRefreshComplete();
        switch (flag) {
            case REQUEST_CODE_DATE:
                refreshUI(respond);
                break;
            case REQUEST_CODE_DATE_LOADER:
                refreshUI(respond);
                break;

        }
    }

    /**
     * For a non-empty result, it keeps the list visible, clears old rows only when page is 1,
     * appends the new rows and pushes the whole list to the adapter. An empty or missing result
     * shows the no-data view and hides the list, for load-more as well as a first load.
     */
    private void refreshUI(Object respond) {
        ProductR productR = (ProductR) respond;
        if (productR.getContent().getList() != null && productR.getContent().getList().size() != 0) {
            showNodateView(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            if (page == 1) {
                list.clear();
            }
            list.addAll(productR.getContent().getList());
            mAdapter.setList(list);

            // Each of these three buttons is enabled only when the response carries options for
            // it, and its popup is refilled from them. The state button is never disabled here,
            // because its options are fixed in resources.
            if (productR.getContent().getLevels() != null && productR.getContent().getLevels().length != 0) {
                m_LevelBtn.setEnabled(true);
                levelPopAdapter.setTypes(productR.getContent().getLevels());
            } else {
                m_LevelBtn.setEnabled(false);
            }


            if (productR.getContent().getGrades() != null && productR.getContent().getGrades().length != 0) {
                m_GradeBtn.setEnabled(true);
                gradePopAdapter.setTypes(productR.getContent().getGrades());
            } else {
                m_GradeBtn.setEnabled(false);
            }


            if (productR.getContent().getCompanys() != null && productR.getContent().getCompanys().size() != 0) {
                m_CompanyBtn.setEnabled(true);
                companyPopAdapter.setTypes(productR.getContent().getCompanys());
            } else {
                m_CompanyBtn.setEnabled(false);
            }

            // count is read as the total page count and must be an integer string, or parseInt
            // throws. With count 3: page 1 loads and page becomes 2; load-more fetches 2 and page
            // becomes 3; fetching 3 finds 3 not below 3, so load-more turns off and page stays 3.
            int count = Integer.parseInt(productR.getContent().getCount());
            if (onIsLoad(page, count)) {
                page++;
            }

        } else {
            showNodateView(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Errors with any code other than -11 show the server message, and the spinner is ended only
     * when rows are already on screen. Returns false in every case.
     */
    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        if (nRCode != -11) {
            ToastUtils.showToast(this, strMsg, Toast.LENGTH_SHORT);
            if (list != null && list.size() != 0) {
                gridRefreshComplete();
            }
        }

        return false;
    }

    /**
     * A tap on a popup's close area re-checks the button for the applied filter and closes that
     * popup. A filter button opens its popup only while online.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_company:
                changeChecked();
                closeCompanyPopWindow();
                break;
            case R.id.view_grade:
                changeChecked();
                closeGradePopWindow();
                break;
            case R.id.view_level:
                changeChecked();
                closeLevelPopWindow();
                break;
            case R.id.rb_productmgr_state:
                if (NetConnection.checkConnection(this)) {
                    state();
                }
                break;
            case R.id.rb_productmgr_company:
                if (NetConnection.checkConnection(this)) {
                    company();
                }
                break;
            case R.id.rb_productmgr_grade:
                if (NetConnection.checkConnection(this)) {
                    grade();
                }
                break;
            case R.id.rb_productmgr_level:
                if (NetConnection.checkConnection(this)) {
                    level();
                }
                break;
            case R.id.view_state:
                changeChecked();
                closeStatePopWindow();
                break;
        }
    }

    /**
     * Checks only the button matching m_CurSearchType, using the same mapping as the dismiss
     * listeners.
     */
    private void changeChecked() {
        switch (m_CurSearchType) {
            case SEARCH_TYPE_STATE:
                m_CurSearchType = SEARCH_TYPE_STATE;
                m_StateBtn.setChecked(true);
                m_CompanyBtn.setChecked(false);
                m_GradeBtn.setChecked(false);
                m_LevelBtn.setChecked(false);
                break;
            case SEARCH_TYPE_COMPANY:
                m_CurSearchType = SEARCH_TYPE_COMPANY;
                m_StateBtn.setChecked(false);
                m_CompanyBtn.setChecked(true);
                m_GradeBtn.setChecked(false);
                m_LevelBtn.setChecked(false);
                break;
            case SEARCH_TYPE_GRADE:
                m_StateBtn.setChecked(false);
                m_CompanyBtn.setChecked(false);
                m_GradeBtn.setChecked(true);
                m_LevelBtn.setChecked(false);
                break;
            case SEARCH_TYPE_LEVEL:
                m_StateBtn.setChecked(false);
                m_CompanyBtn.setChecked(false);
                m_GradeBtn.setChecked(false);
                m_LevelBtn.setChecked(true);
                break;
        }
    }

    /**
     * Any RESULT_OK reloads from page 1 with the current filters, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            processLogic();
        }
    }
}
