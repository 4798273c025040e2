/*
 * Shows FTP media items as grid cells, each with a photo or video icon chosen by the item's
 * duration and the item's short name. While selectFlag is false a tap is passed to the
 * OnClickFileListener with its position. While true, a tap toggles that position in selectList and
 * every cell is redrawn with a checked or empty box. Selections are adapter positions, so they
 * only hold for the current item list; callers reset them with clearSelect.
 */
package com.selleria.adplayer.presentation.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selleria.adplayer.R;
import com.selleria.adplayer.service.FtpMediaInfo;
import com.sky.android.common.adapter.SimpleRecyclerAdapter;
import com.sky.android.common.base.BaseRecyclerAdapter;
import com.sky.android.common.base.BaseRecyclerHolder;

import java.util.HashSet;
import java.util.Set;

public class GridFileAdapter extends SimpleRecyclerAdapter<FtpMediaInfo> {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    private int type = 1;
    /**
     * Positions of selected cells; the set keeps each position at most once.
     */
    private Set<Integer> selectList = new HashSet<>();
    private boolean selectFlag = false;
    private Context context;
    private LayoutInflater mInflater;
    private OnClickFileListener onClickFileListener;

    public interface OnClickFileListener {
        void onClickFileItem(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.gv_filter_file, parent, false);
    }

    @Override
    public BaseRecyclerHolder<FtpMediaInfo> onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView, this);
    }

    @Override
    public int getItemViewType(int position) {
        // Duration 0 marks a photo; any other value, for example 12000, marks a video, and onBind
        // picks the icon from this.
        if (getItems().get(position).getDuration() == 0) {
            return TYPE_PHOTO;
        } else {
            return TYPE_VIDEO;
        }
    }

    public class ViewHolder extends BaseRecyclerHolder<FtpMediaInfo> {
        @BindView(R.id.fiv)
        ImageView mImg;
        @BindView(R.id.rl_item)
        RelativeLayout rl_item;
        @BindView(R.id.iv_select)
        ImageView iv_select;
        @BindView(R.id.ll_select)
        LinearLayout ll_select;
        @BindView(R.id.tv_file_name)
        TextView tv_file_name;

        public ViewHolder(View itemView, BaseRecyclerAdapter<FtpMediaInfo> adapter) {
            super(itemView, adapter);
        }

        @Override
        public void onInitialize() {
            ButterKnife.bind(this, itemView);
        }
        @OnClick(R.id.rl_item)
        public void onClick(View view) {
            // NO_POSITION means the holder is no longer tied to an item, such as after removal
            // before the next layout, so the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            // In select mode the listener is skipped, so a tap only toggles the check box.
            if (onClickFileListener != null&&!selectFlag) {
                onClickFileListener.onClickFileItem(pos);
            }
            if(!selectFlag)
                return;
            if (!selectList.contains(getAdapterPosition())) {
                selectList.add(getAdapterPosition());
            } else {
                selectList.remove(getAdapterPosition());
            }
            // All cells are rebound, not just this one, so every check box reflects selectList.
            notifyDataSetChanged();
        }

        @Override
        public void onBind(int position, int viewType) {
            if (getItemViewType() == TYPE_PHOTO) {
                mImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.photo_3x));
            } else {
                mImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_3x));
            }
            if (selectFlag) {
                ll_select.setVisibility(View.VISIBLE);
                // Uses the adapter position, the same key onClick stored.
                if (selectList.contains(getAdapterPosition())) {
                    iv_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box_black_24dp));
                } else {
                    iv_select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box_outline_blank_black_24dp));
                }
            } else {
                // INVISIBLE keeps the selection area's space, so cell layout does not shift when
                // select mode changes.
                ll_select.setVisibility(View.INVISIBLE);
            }
            tv_file_name.setText(getItems().get(position).simpleName());
        }
    }

    public GridFileAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * No notify happens here, so visible check boxes stay checked until the next rebind.
     */
    public void clearSelect() {
        selectList.clear();
    }


    /**
     * Returns the live set, so changes made by the caller affect which cells show as checked.
     */
    public Set<Integer> getSelectList() {
        return selectList;
    }

    /**
     * Only stores the flag; the caller must refresh the adapter for cells to show or hide the
     * boxes.
     */
    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnClickFileListener(OnClickFileListener onClickFileListener) {
        this.onClickFileListener = onClickFileListener;
    }
}
