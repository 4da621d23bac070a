/*
 * Shows a three-wheel province, city and county picker as a full-width sheet and reports the
 * confirmed choice through SelectAddressCallBack. Wheel positions are indices into
 * AddressData.PROVINCES, CITIES and COUNTIES. A province change refills the city wheel and a city
 * change refills the county wheel, and each refill resets that wheel to its first entry. Every
 * change listener rebuilds two shared fields, the readable name path and a dash-joined index code,
 * and the confirm button hands both to the callback. The starting selection is read from a code in
 * that same index form, and show and dismiss wrap the window in enter and exit animations.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.util.ScreenUtils;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
import com.norlatro.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.norlatro.layout.widget.selectzoneutils.CountryAdapter;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;

public class AddressPickerDialog extends BaseDialog2{
    private View contentView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    private Button confirmButton;
    private Button cancelButton;
    private SelectAddressCallBack callback;
    /**
     * Rows are indexed by province, and the county table adds a city index, so counties[p][c]
     * lists the counties of city c in province p.
     */
    private String[][] cities;
    private String[][][] counties;
    private String addressText;//选中的地址
    /**
     * Holds the three wheel indices joined by dashes; for example province 3, city 0, county 2
     * gives "3-0-2", the same form initialCode is parsed from.
     */
    private String currentCode;//当前地址码
    private String confirmedCode;//确定选中的地址
    private String initialCode;//初始地址码

    public AddressPickerDialog(Context context, String initialCode, SelectAddressCallBack callBack) {
        super(context);
        callback = callBack;
        // Android accepts requestWindowFeature only before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.initialCode = initialCode;
    }

    @Override
    public View getContentView() {
        // The view is kept in contentView because show and dismiss animate it directly.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_address");
        return contentView;
    }

    @Override
    public void onInitialize() {
        // Views must be looked up before initListener attaches listeners to them and sets the
        // starting wheel positions.
        initView();
        initListener();
    }

    private void initView() {
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "mixsdk_id_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "mixsdk_id_btn_cancel");
        provinceWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "mixsdk_id_wheelcity_country");
        provinceWheel.setVisibleItems(3);
        // Only the province wheel gets an adapter here; the city and county wheels get theirs from
        // updateCities and updateCounties when a change listener runs.
        provinceWheel.setViewAdapter(new CountryAdapter(getContext()));
        cities = AddressData.CITIES;
        counties = AddressData.COUNTIES;
        cityWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "mixsdk_id_wheelcity_city");
        cityWheel.setVisibleItems(5);
        countyWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "mixsdk_id_wheelcity_ccity");
        countyWheel.setVisibleItems(5);
    }

    private void initListener() {
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province rebuilds the city list from cities[newValue] and moves the city
                // wheel back to 0, so the name lookup below reads that province's first city.
                updateCities(cityWheel, cities, newValue);
                // The readable address joins the names at the three current positions; for example
                // positions 0, 1, 2 read PROVINCES[0], CITIES[0][1] and COUNTIES[0][1][2],
                // separated by dashes.
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()]
                        + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]
                        + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                // The code carries the same positions as plain numbers, and it is what the confirm
                // button reports.
                currentCode = provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem());

            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new city rebuilds the county list for the current province and that city, then
                // resets the county wheel to 0.
                updateCounties(countyWheel, counties, provinceWheel.getCurrentItem(), newValue);
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()]
                        + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]
                        + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                currentCode = provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem());
            }
        });
        countyWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // County changes refill no wheel; they only refresh the name and code for the new
                // county position.
                addressText = AddressData.PROVINCES[provinceWheel.getCurrentItem()]
                        + "-" + AddressData.CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()]
                        + "-" + AddressData.COUNTIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                currentCode = provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem();
                Logger.v(provinceWheel.getCurrentItem()
                        + "-" + cityWheel.getCurrentItem()
                        + "-" + countyWheel.getCurrentItem());
            }
        });

        //设置初始值
        if (TextUtils.isEmpty(initialCode)) {
            initialCode = "1-1-1";
        }
        // initialCode must hold three dash-separated integers, because parts 0 to 2 are read and
        // Integer.parseInt throws NumberFormatException on a non-numeric part.
        String[] districtCode = initialCode.split("-");
        // An index of 0 selects the first entry, so "0-0-2" selects 0, 0, 2.
        if (Integer.parseInt(districtCode[0]) == 0) {
            provinceWheel.setCurrentItem(0);
            cityWheel.setCurrentItem(Integer.parseInt(districtCode[1]));
            countyWheel.setCurrentItem(Integer.parseInt(districtCode[2]));
        } else if (Integer.parseInt(districtCode[1]) == 0) {
            provinceWheel.setCurrentItem(Integer.parseInt(districtCode[0]));
            cityWheel.setCurrentItem(0);
            countyWheel.setCurrentItem(Integer.parseInt(districtCode[2]));
        } else {
            // The wheels are set province first, then city, then county. If setting a wheel
            // notifies its changing listener, the refill resets the next wheel to 0, so only a
            // later setCurrentItem keeps the requested city and county.
            provinceWheel.setCurrentItem(Integer.parseInt(districtCode[0]));
            cityWheel.setCurrentItem(Integer.parseInt(districtCode[1]));
            countyWheel.setCurrentItem(Integer.parseInt(districtCode[2]));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed code is whatever a change listener wrote last, captured at click
                // time.
                confirmedCode = currentCode;
                if (callback != null) {
                    callback.onSelectAddressResult(addressText, confirmedCode);
                }
                DialogManager.getInstance().dismissSelectAddressDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the callback uncalled, so the caller receives no result for this
                // session.
                DialogManager.getInstance().dismissSelectAddressDialog();
            }
        });
    }

    private void updateCities(WheelView wheel, String[][] arr, int index) {
        // The adapter shows the city names in the given province's row.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), arr[index]);
        adapter.setTextSize(14);
        wheel.setViewAdapter(adapter);
        // Resetting to 0 keeps the selection inside the new list, which can be shorter than the
        // previous one.
        wheel.setCurrentItem(0);
    }

    private void updateCounties(WheelView wheel, String[][][] arr, int provinceIndex, int cityIndex) {
        // The county list comes from the province row and then the city column of the three-level
        // table.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), arr[provinceIndex][cityIndex]);
        adapter.setTextSize(14);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);
    }

    @Override
    public void show() {
        super.show();
        // The enter animation is attached to the content view, so it plays when the view is next
        // drawn after show.
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext, "mixsdk_anim_photo_dialog_in");
        contentView.setAnimation(animation);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            lp = window.getAttributes();
            // An x of 0 and a y equal to the screen height push the window toward the bottom edge.
            // MATCH_PARENT width with WRAP_CONTENT height makes it a full-width sheet sized to the
            // wheels.
            lp.x = 0;
            lp.y = ScreenUtils.getScreenHeight(mContext);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }
        // Applies the edited attributes; lp stays null when there is no window.
        onWindowAttributesChanged(lp);
        // Touching outside cancels the dialog, and Dialog.cancel goes through dismiss, so the exit
        // animation still plays.
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void dismiss() {
        // dismiss only starts the exit animation. The dialog really closes in onAnimationEnd, so
        // any caller of dismiss sees the window stay up until the animation finishes.
        Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext, "mixsdk_anim_photo_dialog_out");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A helper is needed because super.dismiss() inside this anonymous listener would
                // refer to the listener's superclass, not the dialog's.
                dismissNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
    }

    private void dismissNow() {
        super.dismiss();
    }
}
