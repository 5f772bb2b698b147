package com.obmemex.sdklibrary.adapter.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.sdklibrary.adapter.base.BaseRecyclerViewAdapter;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.util.GetResIdUtil;

import java.util.List;

/**
 * describe：已保存账号列表，每行账号名和删除
 */
public class MultiAccountAdapter extends BaseRecyclerViewAdapter<UserData> {
    private OnDeleteAccountListener mDeleteListener;

    public MultiAccountAdapter(List<UserData> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(GetResIdUtil.getId(context, "layout", "item_multi_account"), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindData(final RecyclerView.ViewHolder holder, UserData data, int position) {
        Context context = holder.itemView.getContext();
        TextView name = holder.itemView.findViewById(GetResIdUtil.getId(context, "id", "tvw_account_name"));
        name.setText(data.getUserName());
        holder.itemView.findViewById(GetResIdUtil.getId(context, "id", "tvw_account_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                UserData removed = mList.remove(pos);
                notifyItemRemoved(pos);
                if (mDeleteListener != null) {
                    mDeleteListener.onAccountDelete(removed.getUserName());
                }
            }
        });
    }

    public void setDeletelistener(OnDeleteAccountListener listener) {
        mDeleteListener = listener;
    }

    public interface OnDeleteAccountListener {
        void onAccountDelete(String username);
    }
}
