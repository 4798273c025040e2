package com.selleria.adplayer.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of picked or cached media. Each cell is a square thumbnail (a video also shows its length);
 * with the add item shown and fewer than selectMax items, a last cell with a plus asks for more
 * media. Cells are built in code.
 *
 * The list given to setList is kept, not copied: positions reported to the listeners index that
 * same list, and a deleted item is removed from it.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PICTURE = 2;

    private final Context context;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private boolean showAddItem = true;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemDeleteListener mItemDeleteListener;

    /**
     * Tap on the add cell.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Tap on a media cell; position indexes the list given to setList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Tap on a cell's delete mark. Called before the item leaves the list, so the listener can
     * still read it at position.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position, View v);
    }

    /**
     * The listener may be null when the add cell is hidden (setShowAddItem(false)).
     */
    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    /**
     * Keeps the list itself (null means empty); call notifyDataSetChanged afterwards.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<LocalMedia>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * The delete mark is shown on the cells only while a delete listener is set.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return hasAddItem() ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return hasAddItem() && position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    private boolean hasAddItem() {
        return showAddItem && list.size() < selectMax;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SquareLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            Glide.with(context).clear(holder.mImg);
            holder.mImg.setScaleType(ImageView.ScaleType.CENTER);
            holder.mImg.setImageResource(android.R.drawable.ic_input_add);
            holder.tvDuration.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }

        LocalMedia media = list.get(position);
        boolean isVideo = isVideo(media);
        // A picked image shows its crop, the picture that goes to the device; a video's cutPath
        // is its converted file, so a video always shows its own path.
        String path = media.getPath();
        if (!isVideo && !TextUtils.isEmpty(media.getCutPath())) {
            path = media.getCutPath();
        }
        holder.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop())
                .into(holder.mImg);

        if (isVideo) {
            holder.tvDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(formatDuration(media.getDuration()));
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }

        holder.ivDelete.setVisibility(mItemDeleteListener != null ? View.VISIBLE : View.GONE);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION while the cell is being removed; a second tap then does nothing.
                if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                    return;
                }
                if (mItemDeleteListener != null) {
                    mItemDeleteListener.onItemDelete(index, v);
                }
                list.remove(index);
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, getItemCount() - index);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                    return;
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    private static boolean isVideo(LocalMedia media) {
        String pictureType = media.getPictureType();
        return pictureType != null && pictureType.startsWith("video");
    }

    /**
     * Milliseconds as m:ss, e.g. 75000 gives "1:15".
     */
    private static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImg;
        final TextView tvDuration;
        final ImageView ivDelete;

        ViewHolder(SquareLayout view) {
            super(view);
            mImg = view.image;
            tvDuration = view.duration;
            ivDelete = view.delete;
        }
    }

    /**
     * A cell as tall as it is wide, with the thumbnail filling it, the length at the bottom left
     * and the delete mark at the top right.
     */
    static class SquareLayout extends FrameLayout {
        final ImageView image;
        final TextView duration;
        final ImageView delete;

        SquareLayout(Context context) {
            super(context);
            int margin = dp(context, 2);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            setLayoutParams(params);

            image = new ImageView(context);
            image.setBackgroundColor(Color.LTGRAY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            duration = new TextView(context);
            duration.setTextColor(Color.WHITE);
            duration.setTextSize(12);
            duration.setBackgroundColor(0x80000000);
            duration.setPadding(margin * 2, margin, margin * 2, margin);
            addView(duration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START));

            delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_delete);
            addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        private static int dp(Context context, int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
