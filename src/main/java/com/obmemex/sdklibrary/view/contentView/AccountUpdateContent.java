/*
 * Page showing the newest version and its notes from the platform next to the game's own version;
 * the data is fetched when the page is built and again on each refresh.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.http.response.UpdateResponse;
import com.obmemex.sdklibrary.param.GameParams;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;

/**
 * 个人中心-更新：最新版本及其说明
 */
public class AccountUpdateContent extends BaseContentView {

    private TextView mTvwVersion, mTvwContent;

    public AccountUpdateContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_update"), null, false));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View container) {
        mTvwVersion = (TextView) findView("tvw_version");
        mTvwContent = (TextView) findView("tvw_update_content");
    }

    @Override
    protected void initListener() {
        // Runs from the base constructor after initView, so both text views exist when the request
        // starts.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The answer arrives in the callback; the texts stay as laid out until then.
        mPlatform.getUpdateData(mContext, new SDKSimpleCallBack<UpdateResponse.DataBean>() {
            @Override
            public void onSuccess(UpdateResponse.DataBean data) {
                // With server version 1.2 and game version 1.1 this reads 最新版本：1.2（当前版本：1.1）.
                mTvwVersion.setText("最新版本：" + data.getVersion() + "（当前版本：" + GameParams.GAME_PACKAGE_VERSION + "）");
                mTvwContent.setText(data.getContent());
            }

            @Override
            public void onFailed(String message) {
                // On failure the text views keep what they held; only a toast shows.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getName() {
        return "更新";
    }
}
