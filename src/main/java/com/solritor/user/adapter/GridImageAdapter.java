/*
 * Shows the chosen LocalMedia items and, while fewer than selectMax are chosen, one trailing add
 * cell. The add cell is simply the position equal to list.size(), so getItemCount and isAddItem
 * together decide whether it exists. Its click goes to the add listener given at construction;
 * clicks on image cells go to the optional item listener.
 */
package com.solritor.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.solritor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格，末尾带一个添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * setList stores the caller's list itself and does not notify the adapter, so the caller must
     * refresh after replacing it; getData returns that same list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.mContext = context;
        this.mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private boolean isAddItem(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // Example with selectMax 9: 3 items give a count of 4 (the last is the add cell), while 9
        // items give 9 and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isAddItem(position)) {
            holder.tvAdd.setVisibility(View.VISIBLE);
            // The image is cleared because a recycled holder may still show a photo from an
            // earlier image cell.
            holder.ivImage.setImageDrawable(null);
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
        } else {
            holder.tvAdd.setVisibility(View.GONE);
            LocalMedia media = list.get(position);
            // A cropped item shows its cut file; otherwise the original path is loaded.
            String path = media.isCut() ? media.getCutPath() : media.getPath();
            Glide.with(mContext).load(path).into(holder.ivImage);
            holder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    // The position is read at click time instead of being captured at bind time,
                    // so it stays correct after items move; it is NO_POSITION (-1) if the holder
                    // has already been removed.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        View tvAdd;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_grid_image);
            tvAdd = view.findViewById(R.id.tv_grid_add);
        }
    }
}
