/*
 * Supplies cells to an Android grid from a list of number strings, one cell per entry and in list
 * order. The constructor keeps the caller's context and list and builds a layout inflater once.
 * getCount, getItem and getItemId read straight from that list, while getView builds each cell.
 * getView compares the entry text with fixed values from "1" to "105" to pick a picture and a tap
 * action. A tap forwards a tag only when the constructor's context is a TBFMQActivity or an
 * SLActivity.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.SLActivity;
import com.alvalor.teschoolforandroidmobile.activity.TBFMQActivity;

import java.util.ArrayList;

/**
 * Entries are expected to be the decimal strings "1" through "105". Any other value yields a cell
 * that shows only what the item layout itself defines, with no click handler set by this code.
 */
public class BiaoqingGridviewAdapter extends BaseAdapter {
    /**
     * Used to build the inflater and, when a cell is tapped, to find the screen that receives the
     * tag. It is kept for the adapter's whole life.
     */
    private Context context;
    /**
     * Created once in the constructor from context, so getView does not look it up for each cell.
     */
    private LayoutInflater myInflater = null;
    /**
     * This is the caller's list object, not a copy. Adding or removing entries there changes what
     * getCount and getView return, and the grid shows those changes once it is told the data
     * changed.
     */
    private ArrayList<String> list;

    /**
     * The list must be non-null, because getCount calls size() on it.
     */
    public BiaoqingGridviewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        // Runs after both fields are set because it reads this.context; moving it above the first
        // assignment would pass null.
        myInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Gives one grid cell per list entry, duplicates included. An empty list gives zero cells,
        // so getView is never called.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw number string at that position, for example "7" when position 3 holds
        // "7". An out-of-range position throws IndexOutOfBoundsException from ArrayList.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the number in the entry. A list ["5","5"] gives ids 0 and 1,
        // so ids stay unique even for repeated entries.
        return position;
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
    }

    // Item "N" shows drawable aN; a click inserts the tag "[A_N]" into the hosting activity.
    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not used, so each cell gets its
        // own ImageView and listener. With a null parent, the layout root comes back unattached,
        // and the grid adds it after getView returns.
        View myContentView = myInflater.inflate(R.layout.item_addbiaoqing, null); // 获取对象
        // The layout must hold an ImageView with id img_view, or this cast throws
        // ClassCastException. If no such view exists, findViewById returns null and any matching
        // branch below throws NullPointerException.
        final ImageView addPhoto = (ImageView) myContentView.findViewById(R.id.img_view); // 图片

        // The branches are independent ifs, not else-if, so every entry is compared with all 105
        // literals; because equals needs the whole string to match, at most one branch runs.
        // Putting the literal first means a null entry simply fails every test.
        if ("1".equals(list.get(position))) {
            // The picture is set as the background, so anything the layout sets as the image's src
            // is drawn on top of it.
            addPhoto.setBackgroundResource(R.drawable.a1);
            // The listener is set only inside a matching branch, so a cell whose entry matches
            // nothing gets no click handler from this code.
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is checked when the tap happens, not when the cell is built.
                    // When it is a TBFMQActivity, the tag goes to that activity's addBiaoQing.
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_1]");
                    }
                    // This is a separate if rather than else-if, so each activity type is tested
                    // on its own. A context that is neither type makes the tap do nothing.
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_1]");
                    }
                }
            });
        }
        // An entry "2" lands here at any position; for example, list ["9","2"] shows a2 in the
        // second cell. The picture follows the entry text, never the position.
        if ("2".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a2);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_2]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_2]");
                    }
                }
            });
        }
        // The match is on the whole string. "3" matches here, while "03", " 3" or "3.0" match no
        // branch and give a cell with no picture or tap action.
        if ("3".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a3);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_3]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_3]");
                    }
                }
            });
        }
        // Duplicates are allowed. Two entries "4" give two cells showing a4, and tapping either
        // one sends the same "[A_4]" tag.
        if ("4".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a4);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_4]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_4]");
                    }
                }
            });
        }
        // Each matching branch builds a new anonymous listener, so one listener object is created
        // for each cell every time getView is called for it.
        if ("5".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a5);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_5]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_5]");
                    }
                }
            });
        }
        // The literal "6", the drawable a6 and the tag "[A_6]" must stay in step. Changing only
        // one of the three in this block would show one picture but send another number's tag.
        if ("6".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a6);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_6]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_6]");
                    }
                }
            });
        }
        // A null entry at this position reaches this test and fails, because "7".equals(null)
        // returns false instead of throwing.
        if ("7".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a7);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_7]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_7]");
                    }
                }
            });
        }
        // For list ["8"], getCount is 1, getItem(0) is "8" and getItemId(0) is 0, and this branch
        // fills the only cell.
        if ("8".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a8);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_8]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_8]");
                    }
                }
            });
        }
        // This is the last single-digit value. From the next block on, literals have two
        // characters and still need an exact match, so this block never takes an entry "90".
        if ("9".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a9);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_9]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_9]");
                    }
                }
            });
        }
        // Text comparison keeps "1" and "10" apart. Entry "10" fails the first block and matches
        // only here, which sets a10.
        if ("10".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a10);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_10]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_10]");
                    }
                }
            });
        }
        // Entry "11" reaches this test after ten failed comparisons. The later blocks also run and
        // fail, so a11 and the "[A_11]" listener are the final state.
        if ("11".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a11);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_11]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_11]");
                    }
                }
            });
        }
        // If the context is an application context rather than one of the two activities, a12
        // still shows but tapping it has no effect.
        if ("12".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a12);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_12]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_12]");
                    }
                }
            });
        }
        // R.drawable.a13 is a compile-time constant from the generated R class, so the drawable
        // must exist when the app is built.
        if ("13".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a13);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_13]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_13]");
                    }
                }
            });
        }
        // Entry "14" is the only value that reaches this call. The list holds Strings, so numbers
        // must be stored as their decimal text to be matched.
        if ("14".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a14);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_14]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_14]");
                    }
                }
            });
        }
        // The tag here is a fixed literal, not read from the list. Later changes to the list
        // therefore do not change what this already-built cell sends; only a new getView call
        // does.
        if ("15".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a15);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_15]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_15]");
                    }
                }
            });
        }
        // For example, list ["16","20"] builds two cells. The first reaches this block and shows
        // a16; the second fails here and matches at the "20" block.
        if ("16".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a16);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_16]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_16]");
                    }
                }
            });
        }
        // Entries with extra whitespace, such as "17\n", do not match here; only the trimmed text
        // "17" sets a17.
        if ("17".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a17);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_17]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_17]");
                    }
                }
            });
        }
        // When the context is a TBFMQActivity, a tap on a18 calls its addBiaoQing once. The
        // SLActivity test that follows is still evaluated on the same tap.
        if ("18".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a18);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_18]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_18]");
                    }
                }
            });
        }
        // getView reads list and context but never changes any field of the adapter, so repeated
        // calls for a position holding "19" give the same kind of cell each time.
        if ("19".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a19);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_19]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_19]");
                    }
                }
            });
        }
        // A list holding every value from "1" to "105" in order puts a20 at position 19, because
        // positions start at zero.
        if ("20".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a20);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_20]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_20]");
                    }
                }
            });
        }
        // A matching block does one background change and sets one listener. The tag string
        // "[A_21]" is a constant and is not built from the entry.
        if ("21".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a21);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_21]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_21]");
                    }
                }
            });
        }
        // What a tap on "22" does depends on the screen type: a TBFMQActivity or an SLActivity
        // each receive "[A_22]" through their own addBiaoQing.
        if ("22".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a22);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_22]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_22]");
                    }
                }
            });
        }
        // For a position p holding "23", getItem(p) also returns "23", so a caller reading items
        // sees the same key this block matched on.
        if ("23".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a23);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_23]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_23]");
                    }
                }
            });
        }
        // Any non-digit text, such as "a24" or "A_24", is not accepted here; entries must be the
        // bare number.
        if ("24".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a24);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_24]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_24]");
                    }
                }
            });
        }
        // An a25 cell taps the same way in lists ["25"] and ["1","25"]; only its position and id
        // differ.
        if ("25".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a25);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_25]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_25]");
                    }
                }
            });
        }
        // The click target is the ImageView, not the whole cell, so taps on other parts of the
        // item layout do not reach this listener.
        if ("26".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a26);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_26]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_26]");
                    }
                }
            });
        }
        // Numbers beyond "105", such as "106", fail every block including this one and return a
        // bare cell.
        if ("27".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a27);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_27]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_27]");
                    }
                }
            });
        }
        // Calling setOnClickListener also makes the ImageView clickable, so the a28 cell responds
        // to taps even if the layout marked the image non-clickable.
        if ("28".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a28);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_28]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_28]");
                    }
                }
            });
        }
        // addBiaoQing receives only the tag string. This adapter keeps no record of what was sent.
        if ("29".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a29);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_29]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_29]");
                    }
                }
            });
        }
        // For a list of size 30 holding "1" to "30", this branch fills the last cell, at position
        // 29.
        if ("30".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a30);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_30]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_30]");
                    }
                }
            });
        }
        // Signed forms such as "+31" are different strings, so they fall through to a cell with no
        // picture.
        if ("31".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a31);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_31]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_31]");
                    }
                }
            });
        }
        // Each branch repeats the same two instanceof checks. Adding a third receiving screen
        // means editing every block, this one included.
        if ("32".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a32);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_32]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_32]");
                    }
                }
            });
        }
        // The picture and the tag are both written out in source. Changing R.drawable.a33 here
        // changes what "33" shows, while the tag "[A_33]" stays the same.
        if ("33".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a33);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_33]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_33]");
                    }
                }
            });
        }
        // Example: position 0 holds "34". getView(0, …) inflates a cell, 33 earlier comparisons
        // fail, this one succeeds and sets a34, and the remaining 71 fail.
        if ("34".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a34);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_34]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_34]");
                    }
                }
            });
        }
        // The listener reaches context through the adapter instance, so the adapter, and its
        // context with it, stays reachable as long as this cell's view does.
        if ("35".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a35);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_35]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_35]");
                    }
                }
            });
        }
        // Every tap on a36 calls addBiaoQing again with "[A_36]"; nothing here limits how many
        // times a tag is sent.
        if ("36".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a36);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_36]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_36]");
                    }
                }
            });
        }
        // An empty string entry matches no literal, this one included, and yields a cell with
        // neither picture nor handler.
        if ("37".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a37);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_37]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_37]");
                    }
                }
            });
        }
        // Every entry, "38" included, costs all 105 equals checks, because no block returns early
        // and none uses else once a match is found.
        if ("38".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a38);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_38]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_38]");
                    }
                }
            });
        }
        // setBackgroundResource replaces any background the layout gave img_view with a39 for this
        // cell.
        if ("39".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a39);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_39]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_39]");
                    }
                }
            });
        }
        // When position 5 holds "40", getItemId(5) is 5 while the picture is a40. Code that needs
        // the number must read getItem, not the id.
        if ("40".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a40);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_40]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_40]");
                    }
                }
            });
        }
        // The tag is the number in square brackets after A_. "[A_41]" carries 41 exactly as
        // written in the entry, with no offset.
        if ("41".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a41);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_41]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_41]");
                    }
                }
            });
        }
        // An SLActivity context receives "[A_42]" through the second test; the TBFMQActivity test
        // still runs first on every tap.
        if ("42".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a42);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_42]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_42]");
                    }
                }
            });
        }
        // Entries are matched as decimal text only; words such as "forty-three" do not reach this
        // branch.
        if ("43".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a43);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_43]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_43]");
                    }
                }
            });
        }
        // Replacing the list contents with ["44"] and refreshing the grid leaves one cell, built
        // by this block.
        if ("44".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a44);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_44]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_44]");
                    }
                }
            });
        }
        // Nothing is cached, so scrolling away and back makes getView build a fresh a45 cell with
        // a fresh listener.
        if ("45".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a45);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_45]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_45]");
                    }
                }
            });
        }
        // The listener built here is not shared with other cells. Two "46" cells hold two separate
        // listener objects that behave the same way.
        if ("46".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a46);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_46]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_46]");
                    }
                }
            });
        }
        // The returned view keeps a47 and this listener. The grid, not the adapter, decides when
        // to discard it.
        if ("47".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a47);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_47]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_47]");
                    }
                }
            });
        }
        // With a TBFMQActivity context, one tap here makes one addBiaoQing call on it with
        // "[A_48]".
        if ("48".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a48);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_48]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_48]");
                    }
                }
            });
        }
        // For list ["49","50"], the first cell matches here, and the second fails this test and
        // matches the next block.
        if ("49".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a49);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_49]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_49]");
                    }
                }
            });
        }
        // This is the halfway point of the chain. Entries "1" to "50" are handled by this block
        // and earlier ones, "51" to "105" by later ones.
        if ("50".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a50);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_50]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_50]");
                    }
                }
            });
        }
        // A value with a leading zero, such as "051", is a different string; only "51" sets a51.
        if ("51".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a51);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_51]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_51]");
                    }
                }
            });
        }
        // When the caller replaces position p with "52" in the shared list, the cell at p shows
        // a52 only after getView runs again for p.
        if ("52".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a52);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_52]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_52]");
                    }
                }
            });
        }
        // Three values agree here: the literal "53", the drawable a53 and the tag "[A_53]". None
        // of them is built from the entry text; each is written out.
        if ("53".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a53);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_53]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_53]");
                    }
                }
            });
        }
        // A context of some other Activity subclass passes neither instanceof test, so a54 appears
        // but tapping it sends nothing.
        if ("54".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a54);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_54]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_54]");
                    }
                }
            });
        }
        // For list positions 0 to 54 holding "1" to "55", this block fills position 54, the last
        // of those 55 cells.
        if ("55".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a55);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_55]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_55]");
                    }
                }
            });
        }
        // A tap on a56 calls straight into the activity. The adapter gets nothing back from that
        // call and does not refresh itself afterwards.
        if ("56".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a56);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_56]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_56]");
                    }
                }
            });
        }
        // Block order does not change the results. The literals are all distinct, so swapping this
        // block with another would not change any cell.
        if ("57".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a57);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_57]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_57]");
                    }
                }
            });
        }
        // If "58" is the only matching entry in a list, its cell is the only one with a picture
        // and handler; the others show the layout alone.
        if ("58".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a58);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_58]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_58]");
                    }
                }
            });
        }
        // Both tests use instanceof, so subclasses of TBFMQActivity or SLActivity also receive
        // "[A_59]".
        if ("59".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a59);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_59]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_59]");
                    }
                }
            });
        }
        // Entry "60" has two characters, so the "6" block above fails on it and never claims this
        // entry.
        if ("60".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a60);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_60]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_60]");
                    }
                }
            });
        }
        // getItem for a position holding "61" returns the element stored in the list, the same
        // String object this test compared.
        if ("61".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a61);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_61]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_61]");
                    }
                }
            });
        }
        // Background and listener are set together only after the match. A cell for any other
        // entry receives neither.
        if ("62".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a62);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_62]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_62]");
                    }
                }
            });
        }
        // The handler does not use its View argument v; the tap result is the same "[A_63]"
        // whichever view reports it.
        if ("63".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a63);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_63]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_63]");
                    }
                }
            });
        }
        // A list of length 64 holding "1" to "64" in order puts this cell last, at position 63
        // with id 63.
        if ("64".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a64);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_64]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_64]");
                    }
                }
            });
        }
        // An entry "65" at the first position and one at the last position give cells that look
        // and act alike; only their getItemId values differ.
        if ("65".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a65);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_65]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_65]");
                    }
                }
            });
        }
        // To turn an a66 cell into another picture, the list entry must change and getView must
        // run again; the cell itself is never rebound.
        if ("66".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a66);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_66]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_66]");
                    }
                }
            });
        }
        // The list order controls where a67 appears, so sorting the list reorders the cells
        // without touching this code.
        if ("67".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a67);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_67]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_67]");
                    }
                }
            });
        }
        // Every tap here passes the exact tag "[A_68]". The receiving activity gets no position or
        // id, only this string.
        if ("68".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a68);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_68]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_68]");
                    }
                }
            });
        }
        // An entry built at run time, for example by String.valueOf(69), still matches, because
        // equals compares characters, not object identity.
        if ("69".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a69);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_69]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_69]");
                    }
                }
            });
        }
        // In a list of "1" to "70", entry "70" fails the first 69 comparisons and matches here.
        if ("70".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a70);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_70]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_70]");
                    }
                }
            });
        }
        // Nothing in this branch reads position. The only link between position and picture is the
        // element that list.get(position) returns.
        if ("71".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a71);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_71]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_71]");
                    }
                }
            });
        }
        // Each if fetches list.get(position) again; for entry "72", only this test returns true.
        if ("72".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a72);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_72]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_72]");
                    }
                }
            });
        }
        // For an SLActivity host, a tap on a73 goes through the second test with "[A_73]". The
        // first test's call runs only if that host is also a TBFMQActivity.
        if ("73".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a73);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_73]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_73]");
                    }
                }
            });
        }
        // a74 is applied as a background, which is stretched to the view's bounds; the ImageView's
        // scale type applies only to its src.
        if ("74".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a74);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_74]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_74]");
                    }
                }
            });
        }
        // Entry "75" at positions 2 and 9 gives cells with ids 2 and 9, and tapping either sends
        // "[A_75]".
        if ("75".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a75);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_75]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_75]");
                    }
                }
            });
        }
        // A string "76" from any source matches here, as long as it has no extra characters.
        if ("76".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a76);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_76]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_76]");
                    }
                }
            });
        }
        // When the list is empty, none of these blocks runs at all, because getCount returns 0 and
        // the grid asks for no cells.
        if ("77".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a77);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_77]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_77]");
                    }
                }
            });
        }
        // instanceof on a null context is false for both tests, so a tap here would send nothing.
        if ("78".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a78);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_78]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_78]");
                    }
                }
            });
        }
        // This block and the next differ only in their number. Keeping the literal, the drawable
        // and both tag strings consistent is the whole rule for each block.
        if ("79".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a79);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_79]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_79]");
                    }
                }
            });
        }
        // For list ["80","1"], position 0 shows a80 and position 1 shows a1, so display order
        // follows the list, not the numbers.
        if ("80".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a80);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_80]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_80]");
                    }
                }
            });
        }
        // Two quick taps on a81 produce two separate addBiaoQing calls with the same tag.
        if ("81".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a81);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_81]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_81]");
                    }
                }
            });
        }
        // Only plain decimal text matches; "82.0" or "82,0" does not equal "82" and gives a bare
        // cell.
        if ("82".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a82);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_82]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_82]");
                    }
                }
            });
        }
        // The listener is stored on the new ImageView and lasts as long as that view; the adapter
        // does not keep it.
        if ("83".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a83);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_83]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_83]");
                    }
                }
            });
        }
        // Values are only compared, never parsed, so a malformed entry cannot raise a
        // NumberFormatException here.
        if ("84".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a84);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_84]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_84]");
                    }
                }
            });
        }
        // When context is a TBFMQActivity, a tap on a85 sends "[A_85]" to its addBiaoQing, and the
        // host decides what to do with the tag.
        if ("85".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a85);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_85]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_85]");
                    }
                }
            });
        }
        // Entry "86" is handled entirely inside this block. The only thing it shares with other
        // blocks is the addPhoto view.
        if ("86".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a86);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_86]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_86]");
                    }
                }
            });
        }
        // In the full list "1" to "105", this cell is at position 86.
        if ("87".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a87);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_87]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_87]");
                    }
                }
            });
        }
        // getCount counts "88" entries like any others, so a list of "88" repeated ten times
        // yields ten identical a88 cells.
        if ("88".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a88);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_88]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_88]");
                    }
                }
            });
        }
        // The a89 listener replaces no earlier listener on this ImageView, because at most one
        // block matches and the view was just inflated.
        if ("89".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a89);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_89]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_89]");
                    }
                }
            });
        }
        // The literals appear in numeric order, which makes a number's block easy to find, but
        // matching does not depend on that order.
        if ("90".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a90);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_90]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_90]");
                    }
                }
            });
        }
        // This code makes no visual change on tap. The listener only adds behaviour, and a91 stays
        // as the background.
        if ("91".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a91);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_91]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_91]");
                    }
                }
            });
        }
        // If the host screen is an SLActivity, tapping a92 reaches its addBiaoQing with "[A_92]",
        // after the TBFMQActivity check has been tested.
        if ("92".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a92);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_92]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_92]");
                    }
                }
            });
        }
        // A list copied from another list of the same strings behaves the same here, because only
        // string content matters, not object identity.
        if ("93".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a93);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_93]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_93]");
                    }
                }
            });
        }
        // Matching also requires equal length: "94" fails the "9" block, and "940" would fail this
        // one.
        if ("94".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a94);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_94]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_94]");
                    }
                }
            });
        }
        // Adding "95" to the caller's list after the adapter is built shows a95 only once the grid
        // rebuilds its cells and reads getCount again.
        if ("95".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a95);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_95]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_95]");
                    }
                }
            });
        }
        // Both TBFMQActivity and SLActivity must provide an addBiaoQing that accepts a String; the
        // call with "[A_96]" depends on that signature.
        if ("96".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a96);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_96]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_96]");
                    }
                }
            });
        }
        // "97" has two characters, so it fails every three-character literal below this block.
        if ("97".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a97);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_97]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_97]");
                    }
                }
            });
        }
        // For a cell at position p holding "98", getView(p, …) returns a cell showing a98 whose
        // tap forwards "[A_98]"; p itself is not part of the tag.
        if ("98".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a98);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_98]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_98]");
                    }
                }
            });
        }
        // This is the last two-digit value. Entries from here on have three characters, so "99"
        // cannot match any of them.
        if ("99".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a99);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_99]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_99]");
                    }
                }
            });
        }
        // This is the first three-digit literal. "1", "10" and "100" each match only their own
        // block.
        if ("100".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a100);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_100]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_100]");
                    }
                }
            });
        }
        // Tag length grows with the number: "[A_1]" has 5 characters and "[A_101]" has 7.
        if ("101".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a101);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_101]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_101]");
                    }
                }
            });
        }
        // In the full list "1" to "105", this block fills position 101, with id 101.
        if ("102".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a102);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_102]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_102]");
                    }
                }
            });
        }
        // Entry "103" passes 102 failed comparisons before this one and two after it, still 105
        // equals calls in total.
        if ("103".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a103);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_103]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_103]");
                    }
                }
            });
        }
        // This is the second-to-last literal. Any value past "105" fails every block and leaves
        // getView with no picture or listener.
        if ("104".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a104);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_104]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_104]");
                    }
                }
            });
        }
        // This is the largest value handled. Nothing here derives the drawable or tag from the
        // number, so each value needs its own block.
        if ("105".equals(list.get(position))) {
            addPhoto.setBackgroundResource(R.drawable.a105);
            addPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TBFMQActivity) {
                        ((TBFMQActivity) context).addBiaoQing("[A_105]");
                    }
                    if (context instanceof SLActivity) {
                        ((SLActivity) context).addBiaoQing("[A_105]");
                    }
                }
            });
        }

        // The same inflated view is returned whether or not a block matched, so the grid gets a
        // non-null cell for every position below getCount.
        return myContentView;
    }

}
