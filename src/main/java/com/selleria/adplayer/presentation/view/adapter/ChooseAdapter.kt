/*
 * Lists ChooseDialog.ChooseItem entries, each row inflated from item_choose and labelled with the
 * item's name. A tap on a row is reported through onItemEvent with event type 0 and the holder's
 * adapter position.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selleria.adplayer.R
import com.selleria.adplayer.presentation.view.diglog.ChooseDialog
import com.sky.android.common.base.BaseRecyclerAdapter
import com.sky.android.common.base.BaseRecyclerHolder

class ChooseAdapter<T : ChooseDialog.ChooseItem>(context: Context) : BaseRecyclerAdapter<T>(context) {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): View {
        return layoutInflater.inflate(R.layout.item_choose, viewGroup, false)
    }

    override fun onCreateViewHolder(itemView: View, viewType: Int): BaseRecyclerHolder<T> {
        return ChooseHolder<T>(itemView, this)
    }

    /**
     * The holder declares its own type parameter T, which hides the adapter's T;
     * onCreateViewHolder creates it with the adapter's T.
     */
    inner class ChooseHolder<T : ChooseDialog.ChooseItem>(itemView: View, baseRecyclerAdapter: BaseRecyclerAdapter<T>): BaseRecyclerHolder<T>(itemView, baseRecyclerAdapter) {
        @BindView(R.id.tv_name) lateinit var tvName: TextView

        override fun onInitialize() {
            ButterKnife.bind(this, itemView)
        }

        override fun onBind(position: Int, viewType: Int) {
            val data = getItem(position)
            if (tvName != null) {
                // data!! throws if the position has no item.
                tvName?.text = data!!.name
            }
        }

        @OnClick(R.id.rl_item)
        fun onClick(view: View) {
            // adapterPosition is read at tap time, and RecyclerView gives NO_POSITION (-1) when
            // the row is being removed.
            onItemEvent(0, view, adapterPosition)
        }
    }
}
