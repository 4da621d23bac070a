/*
 * Shows a paged, pull-to-refresh list of unusable vouchers for the current server in a dialog
 * sized to the screen. Refresh and load-more each replace voucherRequest with a new
 * VoucherListRequest that reports into the single listCallBack, which uses the layout's REFRESHING
 * state to tell a refresh (clear and reload) from an append. currentPage advances only on success,
 * and hasMore turns false once the loaded count reaches the server total, which also disables
 * load-more and adds a no-more footer. Cancelling the dialog cancels the pending request.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.account.VoucherListRequest;
import com.norlatro.layout.adapter.VoucherListAdapter;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.PayVoucherListResponse;
import com.norlatro.layout.base.BaseDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.util.MathUtils;
import com.norlatro.layout.util.ScreenUtils;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class VoucherListDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    private ActionCallBack listCallBack;
    private VoucherListRequest voucherRequest;
    private VoucherListAdapter voucherAdapter;
    private ArrayList<PayVoucher> vouchers;
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout stateLayout;
    private PullableListView voucherListView;
    private View noMoreFooter;
    /**
     * Paging state: next page to request (starting at 1), page size, and whether load-more may
     * still fetch; initData resets all three and sets pageSize to 30.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private boolean hasMore = true;

    public VoucherListDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        if (CollectEvents.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_pay_select_voucher_unuse_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_pay_select_voucher_unuse");
        }
    }

    @Override
    public void initDialog() {
        // initData replaces this adapter with a fresh one and sets that one on the list.
        voucherAdapter = new VoucherListAdapter(new ArrayList<PayVoucher>(), mContext);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        stateLayout = (PullableRelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_list_body");
        voucherListView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_lv_listview");
        // Load-more starts enabled; listCallBack turns it off once the total is reached.
        voucherListView.setCanLoadMore(true);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_pay_unuse_refresh_view_body");
        voucherListView.setOnItemClickListener(this);
        stateLayout.setNoDataViewData("mixsdk_bg_voucher_nodata", "你当前没有无效代金券哦");
        stateLayout.setErrorViewData("mixsdk_bg_voucher_nodata", "获取不可用代金券失败");
        // The footer is inflated once; listCallBack adds it at the end of the list and removes it
        // when a refresh reply arrives.
        noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        setTitleText("无效券");
    }

    /**
     * Resets paging to page 1 with 30 per page and an empty list, then triggers an automatic
     * refresh only when no request exists yet and the refresh layout was found.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 30;
        hasMore = true;
        voucherAdapter = new VoucherListAdapter(new ArrayList<PayVoucher>(), mContext);
        vouchers = new ArrayList<>();
        voucherListView.setAdapter(voucherAdapter);
        //初始化data数据
        if (voucherRequest == null && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeUnusableVoucherDialog();
            }
        });
        setOnCancelListener(this);
        refreshLayout.setOnRefreshListener(this);
        // One callback serves both refresh and load-more; a REFRESHING state at result time means
        // the reply belongs to a refresh, so old items and the footer are dropped first.
        listCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object object) {
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    vouchers.clear();
                    voucherListView.removeFooterView(noMoreFooter);
                }
                if (resultCode == 1) {
                    // The page number advances only after a success, so a failed load-more retries
                    // the same page.
                    currentPage++;
                    PayVoucherListResponse successResponse = (PayVoucherListResponse) object;
                    ArrayList<PayVoucher> list = successResponse.getList();
                    if (list != null && list.size() > 0) {
                        // Example: total 45, page size 30. The first reply adds 30 (0+30 < 45,
                        // more remain, next page 2); the second adds 15 (30+15 >= 45), so
                        // load-more is disabled and the footer appears.
                        if (vouchers.size() + list.size() >= successResponse.getTotal()) {
                            hasMore = false;
                            voucherListView.setCanLoadMore(false);
                            // No footer when the total is 0, leaving only the empty-state view.
                            if (successResponse.getTotal() >= 1) {
                                voucherListView.addFooterView(noMoreFooter);
                            }
                        }
                        vouchers.addAll(list);
                        voucherAdapter.setData(vouchers);
                    } else {
                        // An empty page still ends paging if the items already shown reach the
                        // total.
                        if (vouchers.size() >= successResponse.getTotal()) {
                            hasMore = false;
                            voucherListView.setCanLoadMore(false);
                            if (successResponse.getTotal() >= 1) {
                                voucherListView.addFooterView(noMoreFooter);
                            }
                        }
                    }
                    // The finish call matches the gesture that started the request, so the right
                    // indicator stops.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(0);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }
                    // The state view follows the merged list: empty shows the no-data view,
                    // otherwise the data view.
                    if (vouchers == null || vouchers.size() == 0) {
                        stateLayout.showNoDataView();
                    } else {
                        stateLayout.showDataView();
                    }
                } else {
                    // On failure, object is cast to String and shown only for a refresh, which
                    // also switches to the error view; a failed load-more keeps the current list.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(1, (String) object);
                        stateLayout.showErrDataView();
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh always restarts at page 1 with load-more re-enabled and the data view visible,
        // cancelling any request in flight.
        if (currentPage != 1) {
            currentPage = 1;
        }
        hasMore = true;
        voucherListView.setCanLoadMore(true);
        stateLayout.showDataView();
        if (voucherRequest != null) {
            voucherRequest.cancel();
            voucherRequest = null;
        }
        voucherRequest = new VoucherListRequest(getContext());
        voucherRequest.refresh(listCallBack, UserHelper.getInstance().getServerId(), currentPage, pageSize);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Nothing is requested once hasMore is false; currentPage was already advanced by the last
        // success.
        if (hasMore) {
            if (voucherRequest != null) {
                voucherRequest.cancel();
                voucherRequest = null;
            }
            voucherRequest = new VoucherListRequest(getContext());
            voucherRequest.loadMore(listCallBack, UserHelper.getInstance().getServerId(), currentPage, pageSize);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The request is cancelled but the field is not cleared.
        if (voucherRequest != null) {
            voucherRequest.cancel();
        }
    }

    @Override
    public void show() {
        // The window is sized after super.show() and anchored to the bottom-start corner.
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Portrait uses five sixths of each dimension with the shorter side as width, e.g.
            // 1080x1920 gives 900 wide and 1600 tall, and the same if width and height are
            // reported swapped.
            if (CollectEvents.screenType == ScreenType.SCREEN_PORT) {
                int screenWidth = ScreenUtils.getScreenWidth(mContext);
                int screenHeight = ScreenUtils.getScreenHeight(mContext);
                if (screenWidth > screenHeight) {
                    lp.width = (int) (MathUtils.div(MathUtils.mul(screenHeight, 5.0), 6.0));
                    lp.height = (int) (MathUtils.div(MathUtils.mul(screenWidth, 5.0), 6.0));
                } else {
                    lp.width = (int) (MathUtils.div(MathUtils.mul(screenWidth, 5.0), 6.0));
                    lp.height = (int) (MathUtils.div(MathUtils.mul(screenHeight, 5.0), 6.0));
                }
            } else {
                // Other screen types use three quarters of the longer side as width and the full
                // height, e.g. 2400x1080 gives 1800 wide.
                int screenWidth = ScreenUtils.getScreenWidth(mContext);
                int screenHeight = ScreenUtils.getScreenHeight(mContext);
                if (screenWidth > screenHeight) {
                    lp.width = (int) (MathUtils.div(MathUtils.mul(screenWidth, 3.0), 4.0));
                } else {
                    lp.width = (int) (MathUtils.div(MathUtils.mul(screenHeight, 3.0), 4.0));
                }
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }

            window.setAttributes(lp);
            //取消原有默认的动画
            window.setWindowAnimations(Resources.getSystem().getIdentifier("Animation.SubMenuPanel", "style", "android"));
        }
    }
}
