package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.network.ApiClient;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.io.IOException;
import java.util.Map;

/**
 * The profile page: nickname and address; the address is chosen on the address picker and saved
 * to the server.
 */
public class PersonalMsgEditFragment extends BaseSimpleFragment {
    private TextView addressText;
    private String addressCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReflectResource res = ReflectResource.getInstance(getActivity());
        mContentView = res.getLayoutView("mixsdk_fragment_personal_msg_edit");
        initBaseView();
        setTitleText("个人资料");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        final TextView nickText = (TextView) res.getWidgetView(mContentView, "mixsdk_msg_edit_tv_nickname");
        addressText = (TextView) res.getWidgetView(mContentView, "mixsdk_msg_edit_tv_address");
        final UserInfo user = UserHelper.getUserInfo();
        new ApiRequest(getActivity()).run(new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (code == 1) {
                    Map<?, ?> profile = (Map<?, ?>) data;
                    Object nick = profile.get("nikeName");
                    nickText.setText(nick == null || TextUtils.isEmpty(nick.toString()) ? user.getUserName() : nick.toString());
                    addressText.setText(profile.get("address") == null ? "" : profile.get("address").toString());
                    addressCode = profile.get("address_code") == null ? null : profile.get("address_code").toString();
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.profile(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType(), user.getUserName(), user.getToken());
            }
        });
        res.getWidgetView(mContentView, "mixsdk_msg_edit_llay_address").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showSelectAddressDialog(getActivity(), addressCode, new SelectAddressCallBack() {
                    @Override
                    public void onSelectAddressResult(String text, String code) {
                        saveAddress(user, text, code);
                    }
                });
            }
        });
        return mContentView;
    }

    private void saveAddress(final UserInfo user, final String text, final String code) {
        new ApiRequest(getActivity()).run(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                if (result == 1) {
                    addressText.setText(text);
                    addressCode = code;
                    ToastUtils.show("(MixSDK)地址已保存");
                } else {
                    ToastUtils.show(String.valueOf(data));
                }
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.saveAddress(new TypeToken<ResultWrapper<String>>() {
                }.getType(), user.getUserName(), user.getToken(), text, code);
            }
        });
    }
}
