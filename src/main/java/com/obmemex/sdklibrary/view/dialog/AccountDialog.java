/*
 * Account dialog: the side tabs choose a page, which is built new each time and handed to
 * ContentViewManager under this class's name, with the dialog as host setting title and back
 * button whenever the page changes. Back, by button or key, pops the page stack when the top page
 * allows it. Closing shows the float ball again.
 */
package com.obmemex.sdklibrary.view.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;
import com.obmemex.sdklibrary.view.base.BaseDialog;
import com.obmemex.sdklibrary.view.contentView.AccountListContent;
import com.obmemex.sdklibrary.view.contentView.AccountUpdateContent;
import com.obmemex.sdklibrary.view.contentView.AccountUserContent;
import com.obmemex.sdklibrary.view.contentView.AccountVipServiceContent;
import com.obmemex.sdklibrary.view.contentView.AccountWebContent;
import com.obmemex.sdklibrary.view.contentView.manager.ContentViewManager;
import com.obmemex.sdklibrary.view.floatMenu.FloatView;

/**
 * 个人中心：左侧菜单，右侧页面区域（在ContentViewManager中以本类简单类名注册）。
 * Pages: 0 user center, 1 gift, 2 notice, 3 service, 4 update, 6 red envelope.
 */
public class AccountDialog extends BaseDialog implements ContentViewManager.ContentHost {
    /**
     * The key under which this dialog's page area and page stack are kept.
     */
    private static final String NAME = AccountDialog.class.getSimpleName();
    /**
     * Index equals page number; index 5 has no tab and is skipped wherever the array is walked.
     */
    private static final String[] TABS = {"tvw_tab_account", "tvw_tab_gift", "tvw_tab_notice", "tvw_tab_service", "tvw_tab_update", "", "tvw_tab_red_envelope"};

    private FrameLayout mFlContent;
    private TextView mTvwBack, mTvwTitle;
    /**
     * Starts at 0, so the user center opens unless setSelectItem chose another page first.
     */
    private int mSelectItem;

    public AccountDialog(Activity activity) {
        super(activity, 7);
    }

    @Override
    protected String setLayoutName() {
        return "dialog_account";
    }

    @Override
    protected void initView() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // 90% of the screen each way: 1080 by 1920 pixels gives 972 by 1728.
        getWindow().setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 9 / 10);
        mFlContent = (FrameLayout) findView("fl_content");
        mTvwBack = (TextView) findView("tvw_back");
        mTvwTitle = (TextView) findView("tvw_title");
        findView("tvw_tab_red_envelope").setVisibility(SDKParams.RED_ENVELOPE_FLAG ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // BaseDialog runs initView first, so the tab views and page area exist when the first page
        // is built.
        selectPage();
    }

    @Override
    protected void initListener() {
        mTvwBack.setOnClickListener(this);
        findView("tvw_close").setOnClickListener(this);
        for (String tab : TABS) {
            if (!tab.isEmpty()) {
                findView(tab).setOnClickListener(this);
            }
        }
    }

    /**
     * Works before and after show: before, the page opens when the dialog is created.
     */
    public void setSelectItem(int item) {
        boolean changed = item != mSelectItem;
        mSelectItem = item;
        // Before onCreate mFlContent is null and only the number is kept; after it, choosing the
        // page already shown does nothing.
        if (mFlContent != null && changed) {
            selectPage();
        }
    }

    private void selectPage() {
        for (int i = 0; i < TABS.length; i++) {
            if (!TABS[i].isEmpty()) {
                findView(TABS[i]).setSelected(i == mSelectItem);
            }
        }
        BaseContentView content;
        switch (mSelectItem) {
            case 1:
            case 2:
                content = new AccountListContent(mContext, mSelectItem);
                break;
            case 3:
                content = new AccountVipServiceContent(mContext);
                break;
            case 4:
                content = new AccountUpdateContent(mContext);
                break;
            case 6:
                content = new AccountWebContent.Builder(mContext, "红包", SDKParams.RED_ENVELOPE_URL).build();
                break;
            // Page 0 and any unlisted number, 5 included, open the user center.
            default:
                content = new AccountUserContent(mContext);
        }
        // Registering again gives a new, empty stack, so changing tab drops all back history of
        // the previous tab.
        ContentViewManager.instance().register(NAME, this);
        ContentViewManager.instance().showContentIntoView(NAME, content);
    }

    @Override
    public FrameLayout getContentLayout() {
        return mFlContent;
    }

    @Override
    public void onContentChanged(BaseContentView content, boolean canBack) {
        mTvwTitle.setText(content.getName());
        mTvwBack.setVisibility(canBack ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvwBack) {
            ContentViewManager.instance().back(NAME);
        } else if (v.getId() == GetResIdUtil.getId(mContext, "id", "tvw_close")) {
            dismiss();
        } else {
            // Clicking the tab already selected rebuilds its page too, unlike setSelectItem.
            for (int i = 0; i < TABS.length; i++) {
                if (!TABS[i].isEmpty() && v.getId() == GetResIdUtil.getId(mContext, "id", TABS[i])) {
                    mSelectItem = i;
                    selectPage();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When no page can be popped, the default back handling cancels the dialog, which goes
        // through dismiss below and brings the ball back.
        if (!ContentViewManager.instance().back(NAME)) {
            super.onBackPressed();
        }
    }

    /**
     * FloatView hides the ball when it opens this dialog; closing it shows the ball again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        FloatView floatView = mPlatform.getFloatView();
        if (floatView != null) {
            floatView.show();
        }
    }
}
