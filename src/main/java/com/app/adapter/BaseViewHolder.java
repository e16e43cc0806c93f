/*
 * Row holder for BaseRecyclerAdapter with shortcuts that look up a child view by id and set its
 * text, colour, image, visibility or click listener. Each lookup searches the row's view tree on
 * every call. Several methods only forward to another: setContent to setText, setShown to
 * setVisible, setItemClickListener to the whole-row setClickListener.
 */
package com.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public void setContent(int id, String text) {
        setText(id, text);
    }

    /**
     * Shows the view with the text.
     */
    public void setVisibleText(int id, String text) {
        setVisibility(id, View.VISIBLE);
        setText(id, text);
    }

    public void setTextColor(int id, int color) {
        getTextView(id).setTextColor(color);
    }

    public void setImageResource(int id, int resId) {
        getImageView(id).setImageResource(resId);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setVisible(int id, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view takes no space in the row.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setShown(int id, boolean shown) {
        setVisible(id, shown);
    }

    /**
     * The position is kept as the view's tag under its own id, for the listener to read back.
     */
    public void setClickListener(int id, View.OnClickListener listener, int position) {
        setClickListener(getView(id), listener, position);
    }

    public void setClickListener(View.OnClickListener listener, int position) {
        setClickListener(itemView, listener, position);
    }

    public void setItemClickListener(View.OnClickListener listener, int position) {
        setClickListener(listener, position);
    }

    private void setClickListener(View view, View.OnClickListener listener, int position) {
        // The tag key is the view's own id, so a listener shared by several views reads
        // view.getTag(view.getId()) to get the bound position; since holders are reused, each bind
        // overwrites it with the current position.
        view.setTag(view.getId(), position);
        view.setOnClickListener(listener);
    }
}
