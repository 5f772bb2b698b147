package com.obmemex.sdklibrary.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * describe：RecyclerView适配器基类，点击整行回调OnRecyclerViewItemClickListener
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mList;
    private OnRecyclerViewItemClickListener<T> mItemClickListener;

    public BaseRecyclerViewAdapter(List<T> list) {
        mList = list;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, getItemViewType(pos), mList.get(pos), pos);
                }
            }
        });
        onBindData(holder, mList.get(position), position);
    }

    protected abstract void onBindData(RecyclerView.ViewHolder holder, T data, int position);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(View view, int viewType, T data, int position);
    }
}
