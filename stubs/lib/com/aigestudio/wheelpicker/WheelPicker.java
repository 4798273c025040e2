/*
 * Stand-in for the WheelPicker library (com.aigestudio.wheelpicker): instead of a wheel, a
 * vertical column of its data items (toString of each) with the selected one highlighted; a tap
 * selects an item and reports it to the OnItemSelectedListener.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private int selectedPosition;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<?> getData() {
        return data;
    }

    /** Shows these items; the selection is kept when still in range, else goes to the first. */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        rebuild();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Selects position without calling the listener. */
    public void setSelectedItemPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, Math.max(0, data.size() - 1)));
        highlight();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(data.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    highlight();
                    if (listener != null) {
                        listener.onItemSelected(WheelPicker.this, data.get(position), position);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == selectedPosition;
            item.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            item.setTextColor(selected ? Color.BLACK : Color.GRAY);
            item.setBackgroundColor(selected ? 0x22000000 : Color.TRANSPARENT);
        }
    }
}
