/*
 * Page listing gifts or notices as rows of title, content and an unread mark, loaded through
 * FloatMenuDataManager. Tapping a row opens or folds its content and records the item id as read,
 * and the read state decides the mark when rows are built.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.manager.FloatMenuDataManager;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;

/**
 * 个人中心-礼包 / 公告列表（type 1 礼包，2 公告）：打开一项即标记为已读
 */
public class AccountListContent extends BaseContentView {

    /**
     * mType still reads 0 while the base constructor runs its init methods, as it is assigned only
     * afterwards.
     */
    private final int mType;
    private LinearLayout mLlList;
    private TextView mTvwEmpty;

    public AccountListContent(Context context, int type) {
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_list"), null, false));
        // Set after the base constructor, so the list is loaded only from here.
        mType = type;
        onRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View container) {
        mLlList = (LinearLayout) findView("ll_list");
        mTvwEmpty = (TextView) findView("tvw_empty");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onRefresh() {
        SDKSimpleCallBack<JSONArray> callBack = new SDKSimpleCallBack<JSONArray>() {
            @Override
            public void onSuccess(JSONArray data) {
                setList(data);
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Any type other than TYPE_GIFT loads notices, so this page knows only these two lists.
        if (mType == FloatMenuDataManager.TYPE_GIFT) {
            FloatMenuDataManager.instance(mContext).getGiftData(callBack);
        } else {
            FloatMenuDataManager.instance(mContext).getNotifyData(callBack, 1);
        }
    }

    private void setList(JSONArray data) {
        // Old rows are removed first so a second refresh does not add them twice.
        mLlList.removeAllViews();
        // Null and an empty array both show the empty text and leave no rows; the loop's null
        // check guards the same case.
        mTvwEmpty.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; data != null && i < data.size(); i++) {
            final JSONObject item = data.getJSONObject(i);
            // Inflated against mLlList without attaching, so the row gets the list's layout params
            // and is added once, at the end of the loop.
            View row = LayoutInflater.from(mContext).inflate(GetResIdUtil.getId(mContext, "layout", "item_account_list"), mLlList, false);
            final TextView content = (TextView) row.findViewById(GetResIdUtil.getId(mContext, "id", "tvw_item_content"));
            final View unRead = row.findViewById(GetResIdUtil.getId(mContext, "id", "ivw_item_unread"));
            ((TextView) row.findViewById(GetResIdUtil.getId(mContext, "id", "tvw_item_title"))).setText(item.getString("title"));
            content.setText(item.getString("content"));
            // The mark shows unless FloatMenuDataManager has this type and id recorded as read.
            unRead.setVisibility(FloatMenuDataManager.instance(mContext).isRead(mType, item.getString("id")) ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the content, and every tap, folding included, hides the
                    // mark and records the item as read again.
                    content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    unRead.setVisibility(View.GONE);
                    FloatMenuDataManager.instance(mContext).markRead(mType, item.getString("id"));
                }
            });
            mLlList.addView(row);
        }
    }

    @Override
    public String getName() {
        return mType == FloatMenuDataManager.TYPE_GIFT ? "礼包" : "公告";
    }
}
