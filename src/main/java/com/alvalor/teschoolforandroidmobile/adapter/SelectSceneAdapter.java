/*
 * Shows a list of MoveSceneInfo scenes, one row each with the scene name and a dot image. The
 * caller chooses a row with setSelect and then redraws the list. Each getView call compares the
 * row against the stored index, picks the dot drawable and writes the result back into the item's
 * own select flag. After a full redraw, the scene objects report the current choice as well as the
 * rows.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MoveSceneInfo;

import java.util.ArrayList;

/**
 * 剧情选择适配器
 */
public class SelectSceneAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes the caller makes to this list appear on the next redraw.
     */
    private ArrayList<MoveSceneInfo> sceneNameList;
    private LayoutInflater mInflater;

    public SelectSceneAdapter(Context context, ArrayList<MoveSceneInfo> list) {
        mInflater = LayoutInflater.from(context);
        sceneNameList = list;
    }

    /**
     * Position of the chosen row, or -1 when none is chosen; no position matches -1, so every row
     * starts unselected.
     */
    private int index = -1;

    /**
     * Stores the index and nothing else; dots and item flags change only when getView runs again,
     * so the caller has to refresh the list to see the new choice.
     */
    public void setSelect(int sltItem) {
        index = sltItem;
    }

    @Override
    public int getCount() {
        return sceneNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so only a new row inflates the
        // layout and looks up its children.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo_remove, null);
            holder = new ViewHolder();
            holder.dot = (ImageView) convertView.findViewById(R.id.select_dot);
            holder.sceneTextView = (TextView) convertView.findViewById(R.id.select_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sceneTextView.setText(sceneNameList.get(position).getSceneName());
        // Every bind of the chosen row shows it selected and sets its flag.
        // Every other row is cleared, so at most one item is marked.
        if (position == index) {
            sceneNameList.get(position).setSelect(true);
            holder.dot.setBackgroundResource(R.drawable.selected);
        } else {
            holder.dot.setBackgroundResource(R.drawable.unselected);
            sceneNameList.get(position).setSelect(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView dot;
        private TextView sceneTextView;
    }
}
