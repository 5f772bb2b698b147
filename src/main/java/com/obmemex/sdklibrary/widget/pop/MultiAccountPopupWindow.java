/*
 * Popup listing the stored accounts in a vertical RecyclerView. processLogic loads the user list
 * from UserDataManager and builds the adapter. setListener then wires two actions: an item click
 * reports the chosen account to an optional external listener and closes the window, and a delete
 * removes the account from UserDataManager by name. If no list is stored, no adapter or listeners
 * are attached.
 */
package com.obmemex.sdklibrary.widget.pop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.sdklibrary.adapter.account.MultiAccountAdapter;
import com.obmemex.sdklibrary.adapter.base.BaseRecyclerViewAdapter;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.manager.UserDataManager;

import java.util.List;

/**
 * describe：多账号弹出窗口
 */
public class MultiAccountPopupWindow extends BasePopupWindow {

    private RecyclerView mLvMultiAccount;
    private MultiAccountAdapter mAdapter;


    public MultiAccountPopupWindow(Context context, int width) {
        super(context, width);
    }

    @Override
    public void loadViewLayout() {
        // The layout is resolved by name through the base class, which also records it as
        // mContentView for the findViewById hook.
        setContentView("view_multi_account");
    }

    @Override
    public void findViewById() {
        mLvMultiAccount = (RecyclerView) findViewById("rvw_account_list");
    }

    @Override
    public void setListener() {
        // mAdapter is created in processLogic, which the base class calls before setListener, and
        // only when accounts are stored.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener<UserData>() {
            @Override
            public void onItemClick(View view, int viewType, UserData data, int position) {
                // The listener is read at click time, so one set with setOnItemClickListener after
                // construction still takes effect, even though this wiring runs inside the
                // constructor.
                if (mItemClickListener!=null){
                    mItemClickListener.onItemClick(data);
                }
                MultiAccountPopupWindow.this.dismiss();
            }
        });
        mAdapter.setDeletelistener(new MultiAccountAdapter.OnDeleteAccountListener() {
            @Override
            public void onAccountDelete(String username) {
                UserDataManager.instance(MultiAccountPopupWindow.this.mContext).removeUserData(username);
            }
        });
    }

    @Override
    public void processLogic() {
        List<UserData> userList = UserDataManager.instance(mContext).getUserList();
        // A null list leaves mAdapter null; an empty list still gets an adapter, just with no
        // rows.
        if (userList == null) {
            return;
        }
        mAdapter=new MultiAccountAdapter(userList);
        mLvMultiAccount.setLayoutManager(new LinearLayoutManager(mContext));
        mLvMultiAccount.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    private OnItemClickListener mItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener=listener;
    }
    public interface OnItemClickListener{
        void onItemClick(UserData userData);
    }
}
