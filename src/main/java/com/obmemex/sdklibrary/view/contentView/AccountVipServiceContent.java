/*
 * Shows the VIP customer-service contacts (QQ, WeChat, mail, phone) and lets the user open a QQ
 * chat from the QQ icon. initData obtains the cache manager, initView finds the views and fills
 * them from the cached record, and initListener then asks the platform for a fresh record that
 * overwrites them on success. onRefresh repeats that request. The cached fill and the network fill
 * apply the same show-or-hide rule to each contact row, and the QQ icon's enabled state ties the
 * two together.
 */
package com.obmemex.sdklibrary.view.contentView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.sdklibrary.QLGameSDK;
import com.obmemex.sdklibrary.callback.SDKSimpleCallBack;
import com.obmemex.sdklibrary.http.response.AccountServiceDataResponse;
import com.obmemex.sdklibrary.manager.CacheManager;
import com.obmemex.sdklibrary.param.SDKParams;
import com.obmemex.sdklibrary.util.GetResIdUtil;
import com.obmemex.sdklibrary.view.base.BaseContentView;

/**
 * 个人中心-VIP客服
 *
 */

public class AccountVipServiceContent extends BaseContentView {

    /**
     * Supplies the cached contact record read by setView; it must be set before initView runs,
     * since setView dereferences it.
     */
    private CacheManager mCacheManager;

    private TextView mTvwQQ,mTvwWX,mTvwMail,mTvwPhone;

    private RelativeLayout mRltQQContent,mRltWXContent,mRltMailContent,mRltTelContent;

    /**
     * Disabled at the start of every request and re-enabled only once a non-empty QQ number has
     * been shown.
     */
    private ImageView mIvwContactQQ;


    public AccountVipServiceContent(Context context) {
        // The layout is inflated with no parent and handed to the base class, which owns the root
        // view.
        super(context, LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "fragment_account_vip_service"),null,false));
    }


    @Override
    protected void initData() {
        mCacheManager = CacheManager.instance(mContext);

    }

    @Override
    protected void initView(View container) {
        mTvwQQ = (TextView) findView("tvw_service_qq");
        mTvwWX = (TextView) findView("tvw_service_wx");
        mTvwMail = (TextView) findView("tvw_service_mail");
        mTvwPhone = (TextView) findView("tvw_service_phone");
        mRltQQContent = (RelativeLayout) findView("rlt_qq_content");
        mRltWXContent = (RelativeLayout) findView("rlt_wx_content");
        mRltMailContent = (RelativeLayout) findView("rlt_mail_content");
        mRltTelContent = (RelativeLayout) findView("rlt_tel_content");
        mIvwContactQQ = (ImageView) findView("ivw_contact_qq");

        // Filling from the cache first means contacts appear at once, before the network request
        // started in initListener returns.
        setView();
    }

    /**
     * Each contact row is shown with its text when the field is non-empty, and hidden when it is
     * null or empty. For example, qq "12345" and weixin "" leave only the QQ row visible. A null
     * record leaves every row in its layout default state.
     */
    private void setView(){
        AccountServiceDataResponse.DataBean bean = mCacheManager.getVipServiceCache();
        if(bean == null){
            return;
        }

        if(!TextUtils.isEmpty(bean.getQq())){
            mRltQQContent.setVisibility(View.VISIBLE);
            mTvwQQ.setText(bean.getQq());
            // Only a non-empty QQ enables the icon; the empty branch does not disable it again.
            mIvwContactQQ.setEnabled(true);
        }else{
            mRltQQContent.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.getWeixin())){
            mRltWXContent.setVisibility(View.VISIBLE);
            mTvwWX.setText(bean.getWeixin());
        }else{
            mRltWXContent.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.getMail())){
            mRltMailContent.setVisibility(View.VISIBLE);
            mTvwMail.setText(bean.getMail());
        }else{
            mRltMailContent.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.getPhone())){
            mRltTelContent.setVisibility(View.VISIBLE);
            mTvwPhone.setText(bean.getPhone());
        }else{
            mRltTelContent.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initListener() {
        // The request starts once listeners are installed; the cached values stay on screen until
        // it succeeds.
        getVIPServiceData();

        mIvwContactQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed text rather than a record, so whichever of the cached or
                // fresh number was set last is used.
                startQQ(mTvwQQ.getText().toString());
            }
        });
    }

    @Override
    public void onRefresh() {
        getVIPServiceData();
    }

    private void getVIPServiceData(){
        // If the request fails, or returns an empty QQ, the icon stays disabled even when the
        // cache had filled in a number.
        mIvwContactQQ.setEnabled(false);
        mPlatform.getVipServiceData(mContext, new SDKSimpleCallBack<AccountServiceDataResponse.DataBean>() {

            @Override
            public void onSuccess(AccountServiceDataResponse.DataBean dataBean) {
                // Same per-row rule as setView, applied to the fresh record; dataBean is not
                // null-checked here.
                if(!TextUtils.isEmpty(dataBean.getQq())){
                    mRltQQContent.setVisibility(View.VISIBLE);
                    mTvwQQ.setText(dataBean.getQq());
                    mIvwContactQQ.setEnabled(true);
                }else{
                    mRltQQContent.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(dataBean.getWeixin())){
                    mRltWXContent.setVisibility(View.VISIBLE);
                    mTvwWX.setText(dataBean.getWeixin());
                }else{
                    mRltWXContent.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(dataBean.getMail())){
                    mRltMailContent.setVisibility(View.VISIBLE);
                    mTvwMail.setText(dataBean.getMail());
                }else{
                    mRltMailContent.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(dataBean.getPhone())){
                    mRltTelContent.setVisibility(View.VISIBLE);
                    mTvwPhone.setText(dataBean.getPhone());
                }else{
                    mRltTelContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String message) {
                // On failure only the message is shown, and the rows keep their cached values.
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 直接跳转QQ客服
     */
    private void startQQ(String qq) {
        // An empty number, meaning no QQ row was filled, opens nothing.
        if(TextUtils.isEmpty(qq)){
            return;
        }

        try {
            // The number is appended to SDKParams.KEFU_URL, and ACTION_VIEW lets the system choose
            // the app that handles the URL.
            String url = SDKParams.KEFU_URL + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Started from the SDK's current context rather than this view's context.
            QLGameSDK.getCurrentContext().startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no app handles the URL, ends
            // in this hint toast instead of a crash.
            Toast.makeText(getContext(), "请检查QQ是否安装，或是否开启“读取已安装应用列表”权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getName() {
        return "VIP客服";
    }
}
