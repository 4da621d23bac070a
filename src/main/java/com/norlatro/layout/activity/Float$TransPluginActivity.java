package com.norlatro.layout.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.norlatro.layout.fragment.personal.PersonalCenterFragment;
import com.norlatro.layout.fragment.servicecenter.FeedbackFragment;
import com.norlatro.layout.manager.ActivityManager;

/**
 * The float window's page: the personal centre (or the feedback form), over which child pages are
 * pushed and popped.
 */
public class Float$TransPluginActivity extends Activity {
    /**
     * The first page: the personal centre, or PAGE_FEEDBACK.
     */
    public static final String EXTRA_PAGE = "page";
    public static final String PAGE_FEEDBACK = "feedback";
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        Fragment first = PAGE_FEEDBACK.equals(getIntent().getStringExtra(EXTRA_PAGE)) ? new FeedbackFragment()
                : new PersonalCenterFragment();
        getFragmentManager().beginTransaction().add(container.getId(), first).commit();
    }

    /**
     * Shows the page over the current one; back returns to it.
     */
    public void goChildFragmentForword(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        manager.beginTransaction().hide(manager.findFragmentById(container.getId()))
                .add(container.getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Back to the page under the current one; from the personal centre, closes the page.
     */
    public void goChildFragmentBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goChildFragmentBack();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }
}
