/*
 * Shows a checkbox list of class members and keeps their checked state in a parallel Boolean list
 * supplied through setList or setList2. Ticking a box updates that list and the running chooseNum
 * count. When the attached fragment is an EditPhotoFragment, the click also reports the select-all
 * state, the member and the new count to it. setList and setList2 report the count to either
 * fragment type. One of them must run before the list is drawn, because getView reads checkList by
 * position.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.EditPhotoFragment;
import com.alvalor.teschoolforandroidmobile.fragment.TakePhotoFragment;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassMateAdapter extends BaseAdapter {

    /**
     * Member list; its positions index checkList one to one.
     */
    private ArrayList<TBTX> tbtxArrayList;
    private Context context;

    /**
     * 复选框是否可点击
     * true能点 false不能点
     */
    private boolean clickMode = true;

    /**
     * Callback target set by setFragment; only EditPhotoFragment and TakePhotoFragment instances
     * are called back.
     */
    private Fragment myFragment;
    /**
     * One checked flag per member, owned by the caller and changed in place here, so the caller
     * sees every change.
     */
    private ArrayList<Boolean> checkList;

    public ClassMateAdapter(Context context, ArrayList<TBTX> tbtxArrayList) {
        this.tbtxArrayList = tbtxArrayList;
        this.context = context;
    }

    public int getCount() {
        return tbtxArrayList.size();
    }

    public Object getItem(int position) {
        return tbtxArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private HashMap<Integer, CheckBox> checkHash;

    /**
     * Number of ticked boxes: moved by one on each click, recounted by setList2, and overwritable
     * through setChooseNum.
     */
    private int chooseNum = 0;

    /**
     * Rows are recycled through ViewHolder, so the checked and enabled states are set on every
     * call from checkList and clickMode rather than left over from a previous row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured for the click handler, which runs after this call returns.
        final int checkPosition = position;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_classmate, null);

            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据checkList设置选中状态
        if (checkList.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        //判断复选框是否可点击
        if (!clickMode) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }

        //单项点击
        final CheckBox finalCheck = holder.checkBox;
        // Rebinding a recycled row replaces its listener, so a click always updates the position
        // currently shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state is copied into
                // checkList.
                checkList.set(checkPosition, finalCheck.isChecked());
                // Select-all is reported true only when no entry is false; with three members,
                // checking the third while the other two are checked sends true.
                if (!checkList.contains(false) && myFragment instanceof EditPhotoFragment) {
                    //全部选中
                    ((EditPhotoFragment) myFragment).setAllCheckStatus(true);
                }else if (checkList.contains(false) && myFragment instanceof EditPhotoFragment){
                    ((EditPhotoFragment) myFragment).setAllCheckStatus(false);
                }
                if (finalCheck.isChecked()) {
                    chooseNum++;
                } else {
                    chooseNum--;
                }
                // The member is passed on every click, whether checked or unchecked, followed by
                // the updated count.
                if (myFragment != null && myFragment instanceof EditPhotoFragment) {
                    ((EditPhotoFragment) myFragment).addStuName3(tbtxArrayList.get(checkPosition));
                    ((EditPhotoFragment) myFragment).setStuNum(chooseNum);
                }
                Log.i("clicked", "" + checkPosition);
            }
        });


        //初始化文本信息
        holder.nameTv.setText(tbtxArrayList.get(position).getUsername());
        return convertView;
    }

    /**
     * 添加List
     *
     * @param checkList
     */
    public void setList(ArrayList<Boolean> checkList) {
        // Overwrites the caller's list with one false per member, so every box starts unchecked
        // and the count reported is 0.
        this.checkList = checkList;
        chooseNum = 0;
        checkList.clear();
        for (int i = 0; i < tbtxArrayList.size(); i++) {
            checkList.add(false);
        }
        if (myFragment != null && myFragment instanceof EditPhotoFragment) {
            ((EditPhotoFragment) myFragment).setStuNum(chooseNum);
        }
        if (myFragment != null && myFragment instanceof TakePhotoFragment) {
            ((TakePhotoFragment) myFragment).setStuNum(chooseNum);
        }
    }
    /**
     * 添加List
     *
     * @param checkList
     */
    public void setList2(ArrayList<Boolean> checkList) {
        // Keeps the caller's flags and counts the true entries, e.g. [true, false, true] gives 2,
        // so earlier selections survive.
        this.checkList = checkList;
        chooseNum = 0;
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)){
                chooseNum++;
            }
        }

        if (myFragment != null && myFragment instanceof EditPhotoFragment) {
            ((EditPhotoFragment) myFragment).setStuNum(chooseNum);
        }
        if (myFragment != null && myFragment instanceof TakePhotoFragment) {
            ((TakePhotoFragment) myFragment).setStuNum(chooseNum);
        }
    }

    public void setFragment(Fragment myFragment) {
        this.myFragment = myFragment;
    }

    /**
     * 变更多选模式
     */
    public void lianPai() {

        // Unchecks every entry in place; clickMode false then disables all boxes, and the redraw
        // applies both.
        for (int i = 0; i < checkList.size(); i++) {
            checkList.set(i, false);
        }
        clickMode = false;
        notifyDataSetChanged();
    }

    /**
     * Current tick count as tracked by clicks, setList, setList2 and setChooseNum.
     */
    public int chooseNum() {
        return chooseNum;
    }

    public void setChooseNum(int chooseNum) {
        this.chooseNum = chooseNum;
    }


    /**
     * Caches a row's name and checkbox views so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView nameTv;
        CheckBox checkBox;
    }
}
