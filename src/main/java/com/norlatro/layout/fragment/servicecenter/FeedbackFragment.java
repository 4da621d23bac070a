/*
 * Builds a feedback form inside a host activity's child-fragment stack. The form has a
 * problem-type drop-down, a description with a live character counter, up to five attached
 * pictures, and email, server and role fields. Picked images are decoded, compressed and kept in
 * mBitmapList in pick order, while a row of thumbnails tracks them. On commit the form is
 * validated, each bitmap is uploaded one after another with the returned links gathered in
 * uploadedUrls, and the form goes to FeedbackSubmitter only after the last upload succeeds. A
 * loading dialog spans that whole chain, and the success dialog returns to the previous fragment
 * and clears the text fields.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.account.ImageUploader;
import com.norlatro.layout.account.feedback.FeedbackSubmitter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.util.BitmapUtils;
import com.norlatro.layout.util.ScreenUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedbackFragment extends BaseSimpleFragment implements View.OnClickListener {
    private EditText emailEdit;
    private EditText serviceNameEdit;
    private EditText roleNameEdit;
    private EditText problemEdit;
    /**
     * Stays 0 until the user picks an entry; the selector stores position plus one, so 0 means
     * nothing chosen and blocks commit.
     */
    private int problemType;
    /**
     * Created on the first tap of the selector and reused for every later tap.
     */
    private PullBoxLayout pullBoxLayout;
    private LinearLayout imageContainer;

    /**
     * Points at the image view built by the most recent addImageView call, which may be the add
     * button rather than a picture.
     */
    private RoundImageView currentImageView;
    /**
     * Compressed pictures in the order they were picked; its size decides when the add button
     * comes back and how many uploads run.
     */
    private List<Bitmap> mBitmapList;
    private FeedbackSubmitter feedbackSubmitter;
    private ImageUploader imageUploader;
    /**
     * Created together with imageUploader on the first submit that has pictures, then filled in
     * upload order, so index i holds the link for mBitmapList entry i.
     */
    private List<String> uploadedUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape and portrait use separate layout resources; both must contain every widget
        // name that initView looks up.
        if (CollectEvents.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback");
        }
        // Both init calls read widgets out of mContentView, so it has to be assigned first.
        initBaseView();
        initView();
        return mContentView;
    }

    public void initView() {
        LinearLayout selectLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_select_problem");
        TextView problemText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_text");
        problemEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_view");
        imageContainer = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_add_pics_layout");
        TextView textNum = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_problem_num");
        emailEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_email");
        serviceNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_service_name");
        roleNameEdit = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_edit_role_name");
        TextView onlineService = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        TextView commitText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_commit");
        // Commit taps go to this fragment's own onClick, which validates and submits.
        commitText.setOnClickListener(this);
        onlineService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a Float$TransPluginActivity, or the cast below throws
                // ClassCastException; the web page opens as a child fragment with a close button.
                CommonWebFragment childFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", CollectEvents.onlineServiceUrl);
                bundle.putBoolean("is_show_close_btn", true);
                childFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(childFragment);
            }
        });

        // Going back pops this child fragment and then empties the four text fields; the problem
        // type and pictures stay as they are.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                clearInputs();
            }
        });
        setTitleText("意见反馈");
        setRightTextAndListener("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackRecordFragment childFragment = new FeedbackRecordFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(childFragment);
            }
        });
        // Ties the description box to the counter label under it.
        bindTextCounter(problemEdit, textNum);

        setupProblemSelector(selectLayout, problemText, buildProblemTypes());

        mBitmapList = new ArrayList<>();
        int iconWidth = 0;
        // The strip width is a share of the screen minus fixed margins, split into five equal
        // squares. Example: on a 1080 px portrait screen where dip2px(80) gives 240, 900 - 240 =
        // 660 and each square is 132 px. On a 2340 px landscape screen where 65 and 100 dp give
        // 195 and 300, 1755 - 195 - 300 = 1260 and each square is 252 px.
        if (CollectEvents.screenType == ScreenType.SCREEN_LAND) {
            iconWidth = (ScreenUtils.getScreenWidth(getContext()) * 3 / 4 - ScreenUtils.dip2px(getContext(),65))
                    - ScreenUtils.dip2px(getContext(), 100);
        } else {
            iconWidth = (ScreenUtils.getScreenWidth(getContext()) * 5 / 6) - ScreenUtils.dip2px(getContext(), 80);
        }
        // The first call has no path, so it places the add button at index 0.
        addImageView(null, iconWidth / 5);
    }

    private void clearInputs() {
        if (problemEdit != null) {
            problemEdit.setText("");
        }
        if (emailEdit != null) {
            emailEdit.setText("");
        }
        if (serviceNameEdit != null) {
            serviceNameEdit.setText("");
        }
        if (roleNameEdit != null) {
            roleNameEdit.setText("");
        }
    }

    /**
     * Adds one square cell to the thumbnail strip. With a path and a non-empty container it
     * becomes a picture cell with a remove button; otherwise it becomes the add button, whose tap
     * opens the photo picker and calls back here with the chosen path and the same width.
     */
    private void addImageView(String uri, int width) {
        View bitmapView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_layout_bitmap");
        currentImageView = (RoundImageView) ReflectResource.getInstance(getContext()).getWidgetView(bitmapView, "mixsdk_bitmap");
        currentImageView.setRadius(ScreenUtils.dip2px(getContext(), 5));

        ImageView closeImg = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(bitmapView, "mixsdk_close_bitmap");
        int nowChildCount = imageContainer.getChildCount();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(width, width);
        childParams.rightMargin = ScreenUtils.dip2px(getContext(), 5);

        currentImageView.setLayoutParams(params);
        bitmapView.setLayoutParams(childParams);
        if (imageContainer.getChildCount() > 0 && !TextUtils.isEmpty(uri)) {
            closeImg.setVisibility(View.VISIBLE);
            // The file is decoded at full size before compress shrinks it; the same bitmap object
            // is stored and shown, so the remove handler can find it in the list by reference.
            final Bitmap bitmap = BitmapUtils.compress(BitmapFactory.decodeFile(uri), 1024);
            mBitmapList.add(bitmap);
            currentImageView.setImageBitmap(bitmap);
            currentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageContainer.removeView(bitmapView);
                    // This check runs before the bitmap leaves the list. With five pictures
                    // filling the strip, removing one leaves 4 views while the list still holds 5,
                    // so the add button is put back.
                    if (imageContainer.getChildCount() == 4 && mBitmapList.size() == 5) {
                        addImageView(null, width);
                    }
                    // nowChildCount was read before this cell was added, and picture cells are
                    // only built when the container already has children, so for them it is above
                    // 0.
                    if (nowChildCount > 0) {
                        mBitmapList.remove(bitmap);
                    }
                }
            });
        } else {
            closeImg.setVisibility(View.GONE);

            currentImageView.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_add_feedback_icon"));
            currentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().showSelectPhotoDialog(getContext(), false, new SelectBottomSheetDialog.SelectPhoto() {
                        @Override
                        public void succeed(final String path, final Uri uri) {
                            // Runs addImageView again with the chosen path, which builds a picture
                            // cell.
                            addImageView(path, width);
                        }

                        @Override
                        public void failure(int errCode, String errMsg) {
                            ToastUtils.show("(MixSDK)" + errMsg);
                        }

                        @Override
                        public void cancel() {
                            ToastUtils.show("(MixSDK)取消选择了");
                        }
                    });
                }
            });
        }

        // the add button sits at index 0; once five views are present it is replaced by the last image
        if (imageContainer.getChildCount() == 5) {
            imageContainer.removeViewAt(0);
            imageContainer.addView(bitmapView, 4);
        } else if (imageContainer.getChildCount() == 4 && TextUtils.isEmpty(uri)) {
            // With four pictures left after a removal, the new add button goes to the front rather
            // than the end.
            imageContainer.addView(bitmapView, 0);
        } else {
            // Every other cell is appended, so pictures follow the add button in pick order.
            // Example: the add button plus three pictures is 4 views, and a fourth picture has a
            // path, so it lands at index 4.
            imageContainer.addView(bitmapView, imageContainer.getChildCount());
        }
    }

    /**
     * Wires the drop-down. The popup and its item listener are built once; each tap then toggles
     * it open or shut, and a pick updates both problemType and the label.
     */
    private void setupProblemSelector(final LinearLayout selectLayout, final TextView problemText, final List<PullBoxInfo> problemList) {
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullBoxLayout == null) {
                    pullBoxLayout = new PullBoxLayout(getContext(), true);
                    pullBoxLayout.setOnItemClickListener(new PullBoxLayout.OnItemClickListener() {
                        @Override
                        public void callback(PullBoxInfo info, int position) {
                            // Example: the third entry has position 2, giving problemType 3.
                            problemType = position + 1;
                            problemText.setTextColor(ReflectResource.getInstance(getContext()).getColor
                                    ("mixsdk_color_gray_273358"));
                            problemText.setTextSize(16);
                            problemText.setText(info.getMessage());
                            // All flags are cleared before the picked one is set, so exactly one
                            // entry is marked when the popup opens again.
                            for (int i = 0; i < problemList.size(); i++) {
                                problemList.get(i).setSelect(false);
                            }
                            problemList.get(position).setSelect(true);
                        }
                    });
                }
                if (pullBoxLayout.isShow) {
                    pullBoxLayout.dismiss();
                } else {
                    // List data and size are set on every opening, using selectLayout's width at
                    // tap time and a row height of 40 dp in landscape or 45 dp in portrait.
                    pullBoxLayout.setListData(problemList, selectLayout.getWidth(),
                            ScreenUtils.dip2px(getContext(), CollectEvents.screenType == ScreenType.SCREEN_LAND ? 40 : 45));
                    pullBoxLayout.show(selectLayout);
                }
            }
        });
    }

    /**
     * Six entries whose order fixes the problemType code, first 1 through sixth 6. The first is
     * flagged selected, but problemType stays 0 until a pick.
     */
    private List<PullBoxInfo> buildProblemTypes() {
        List<PullBoxInfo> list = new ArrayList<>();
        list.add(new PullBoxInfo("登录问题", true));
        list.add(new PullBoxInfo("游戏问题", false));
        list.add(new PullBoxInfo("充值问题", false));
        list.add(new PullBoxInfo("账号找回", false));
        list.add(new PullBoxInfo("投诉受理", false));
        list.add(new PullBoxInfo("其 他", false));
        return list;
    }

    private void bindTextCounter(final EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw, untrimmed length, so a five-letter word plus a space shows
                // 6/300. The label only displays the count and does not cap input.
                textView.setText(String.format(Locale.getDefault(), "%d/300", s.toString().length()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order, and the first failure shows a toast and returns, so one tap
        // shows at most one message.
        if (problemType == 0) {
            ToastUtils.show("(MixSDK)请选择问题类型");
            return;
        }
        if (TextUtils.isEmpty(problemEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入问题描述");
            return;
        }
        // The trimmed text must be longer than 10 characters: 10 is rejected and 11 passes.
        if (problemEdit.getText().toString().trim().length() <= 10) {
            ToastUtils.show("(MixSDK)请填写10字以上的问题描述");
            return;
        }
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入邮箱");
            return;
        }
        // Format is checked only after the empty case, so a blank field gets its own message.
        if (!ValidateUtils.isEmail(emailEdit.getText().toString().trim())) {
            ToastUtils.show("(MixSDK)请输入正确的邮箱");
            return;
        }
        submit();
    }

    private void submit() {
        // The loading dialog is dismissed in submitFeedback's callback or when an upload fails.
        DialogManager.getInstance().showLoadingDialog(getContext(), "加载中...");
        // Links from an earlier submit are not sent again.
        if (uploadedUrls != null) {
            uploadedUrls.clear();
        }
        // With pictures, the form waits for the upload chain; without them, it is sent at once.
        if (mBitmapList != null && mBitmapList.size() > 0) {
            if (imageUploader == null) {
                imageUploader = new ImageUploader(getContext());
                uploadedUrls = new ArrayList<>();
            }
            // Starts the chain at the first bitmap.
            uploadImage(0);
        } else {
            submitFeedback();
        }

    }

    /**
     * Each next upload starts only inside the previous one's callback, so uploads never overlap
     * and links arrive in list order.
     */
    private void uploadImage(final int position) {
        imageUploader.upload(mBitmapList.get(position), new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                // Only status 1 moves the chain forward. Once the last bitmap has uploaded, the
                // form is sent. Any other status ends the submit and says why.
                if (status == 1) {
                    uploadedUrls.add((String) obj);
                    // Example: with three bitmaps, position 2 is the last, since 3 == 2 + 1, so
                    // its success sends the form instead of recursing.
                    if (mBitmapList.size() == position + 1) {
                        submitFeedback();
                    } else
                        uploadImage(position + 1);
                } else {
                    DialogManager.getInstance().dismissLoadingDialog();
                    ToastUtils.show(obj != null ? obj.toString() : "(MixSDK)图片上传失败，请稍后再试");
                }
            }
        });
    }

    private void submitFeedback() {
        if (feedbackSubmitter == null) {
            feedbackSubmitter = new FeedbackSubmitter(getContext());
        }
        // Every text field is read and trimmed again at send time, and problemType is sent as the
        // code set by the selector.
        feedbackSubmitter.submit(problemType, problemEdit.getText().toString().trim(), uploadedUrls,
                serviceNameEdit.getText().toString().trim(), roleNameEdit.getText().toString().trim(), emailEdit.getText().toString().trim(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int status, Object obj) {
                        // The loading dialog is dismissed before either branch, so it ends on
                        // success and on failure alike.
                        DialogManager.getInstance().dismissLoadingDialog();
                        if (status == 1) {
                            DialogManager.getInstance().showFeedbackSucceedDialog(getContext(), new ActionCallBack() {
                                @Override
                                public void onActionResult(int status, Object obj) {
                                    // Navigation back happens only when the host is a
                                    // Float$TransPluginActivity, while the fields are cleared in
                                    // either case.
                                    if (getActivity() instanceof Float$TransPluginActivity) {
                                        ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                    }
                                    clearInputs();
                                }
                            });
                        } else
                            ToastUtils.show(obj != null ? obj.toString() : "(MixSDK)意见反馈失败，请稍后再试");
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment also closes an open problem-type popup.
        if (!isVisibleToUser && pullBoxLayout != null && pullBoxLayout.isShow) {
            pullBoxLayout.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after release, so a later submitFeedback builds a new submitter rather than
        // reusing the released one.
        if (feedbackSubmitter != null) {
            feedbackSubmitter.release();
            feedbackSubmitter = null;
        }
        // Recycles only the view from the latest addImageView call.
        if (currentImageView != null){
            currentImageView.recycle();
        }
    }

    @Override
    public void onReset() {
        // Clears the same four text fields as clearInputs; problemType, the selector label and the
        // pictures are left unchanged.
        super.onReset();
        if (roleNameEdit != null){
            roleNameEdit.setText("");
        }
        if (serviceNameEdit != null){
            serviceNameEdit.setText("");
        }
        if (problemEdit != null){
            problemEdit.setText("");
        }
        if (emailEdit != null){
            emailEdit.setText("");
        }
    }
}
