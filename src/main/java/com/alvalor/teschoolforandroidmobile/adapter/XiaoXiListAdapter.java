/*
 * Renders each message summary as a list row with a title, time, body, unread badge and type icon.
 * getView reads one XiaoxiInfo per position and chooses what to show from its numeric message
 * type. For types 9 and 10 the body may hold emoticon codes written as [A_n]. getView splits such
 * a body into alternating animated GIF views, built by getBiaoqingView, and plain TextViews, and
 * places them inside a MyLinearLayout. The adapter keeps no per-row state and builds every row
 * from scratch, so the list it was given is the only data it reads.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.alvalor.utils.GifView;

import java.util.ArrayList;

public class XiaoXiListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself, not a copy. getCount and getView read it live, so any change the
	 * caller makes to it appears when the list view next asks for rows.
	 */
	ArrayList<XiaoxiInfo> list;
	
	/**
	 * Created once from context in the constructor and reused for every row.
	 */
	private LayoutInflater myInflater = null;  

	public XiaoXiListAdapter(Context context, ArrayList<XiaoxiInfo> list){
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);  
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than messages if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. Emoticon and text
		// views are appended to the content layout below, so a fresh row means they always start
		// from an empty layout.
		View view	=	myInflater.inflate(R.layout.item_xiaoxi_list, null);
		
		XiaoxiInfo	xxi	=	list.get(position);
		
		if(list.size() == 0){
			LinearLayout has_msg_layout = (LinearLayout)view.findViewById(R.id.has_msg_layout);
			// 8 is View.GONE and 0 is View.VISIBLE, so this hides the has-message part and shows
			// the no-message part.
			has_msg_layout.setVisibility(8);
			LinearLayout not_msg_layout = (LinearLayout) view.findViewById(R.id.not_msg_layout);
			not_msg_layout.setVisibility(0);
		}
		else{
			TextView	title_view	=	(TextView)view.findViewById(R.id.title_view);
			// Types 9 and 10 title the row with a person's name instead of the type name. The
			// single | evaluates both comparisons but gives the same result as ||.
			if(xxi.getMessagetypeid()==9|xxi.getMessagetypeid()==10){	/**				答疑息也	或投诉息根据老师或家长的姓名显示*/
				title_view.setText(xxi.getUsername());	
			}else{
				title_view.setText(xxi.getMessagetypename());
			}
			TextView	date_view	=	(TextView)view.findViewById(R.id.date_view);
			date_view.setText(xxi.getAddtime());
			
			TextView	content_view	=	(TextView)view.findViewById(R.id.content_view);
			if(9==xxi.getMessagetypeid()||10==xxi.getMessagetypeid()){		//答疑息获取智能答疑的内容，包括表情
				// Worked example: "hi[A_3]there[A_12]" splits on [A_ into "hi", "3]there" and
				// "12]". "hi" becomes a TextView; "3]there" becomes the GIF for code 3 plus the
				// text "there"; "12]" becomes only the GIF for code 12.
				if(xxi.getNewmessage().contains("[A_")){			//根据内容是否包含的是[A_进行拆分内容，再显示
					content_view.setVisibility(8);
					MyLinearLayout		content	=	(MyLinearLayout)view.findViewById(R.id.content);
					content.setVisibility(View.VISIBLE);
					// split drops trailing empty strings but keeps a leading one. A message that
					// starts with [A_ therefore yields an empty first piece, which is added as an
					// empty TextView.
					String[]	str	=	xxi.getNewmessage().split("\\[A_");		//先进行拆分
					for(int i=0;i<str.length;i++){
						
						// A piece containing ] begins with an emoticon code. Text that came before
						// the first [A_ has no ] and is shown as is.
						if(str[i].contains("]")){				//再对单个子串进行拆分
							
							// "3]there" gives ["3","there"] and "12]" gives just ["12"]. With more
							// than one ] in a piece, such as "3]a]b", only the text between the
							// first and second ] ("a") is added.
							String[]	string	=	str[i].split("\\]");
							View	view1	=	getBiaoqingView(string[0]);		//表情图片通过编号直接获得资源
							content.addView(view1);
							
							if(string.length>1){				//文本直接添加进去
								TextView	textView	=	new TextView(context);
								textView.setText(string[1]);
								content.addView(textView);
							}
							
						}else{									//然后作为文本直接添加出来
							
							TextView	textView	=	new TextView(context);
							textView.setText(str[i]);
							content.addView(textView);
							
						}
					}
				}else if(xxi.getNewmessage().length()==0&&"".equals(xxi.getNewmessage())){		//不包含[A_则判断是否为空，根据情况可能直接不显示
					
					content_view.setVisibility(8);
					
				}else{
					
					content_view.setText(xxi.getNewmessage());		//否则直接显示文本
					
				}
			}
			
			// Runs for every row after the type-specific branch and sets the raw message text,
			// codes included, on content_view. Any visibility chosen above is left unchanged, so
			// on rows where content_view was hidden this text stays unseen.
			content_view.setText(xxi.getNewmessage());
			
			TextView	new_count	=	(TextView)view.findViewById(R.id.new_count);
			// Integer.parseInt throws NumberFormatException if getMessagenum is not a whole
			// number. 0 hides the badge but keeps its space (INVISIBLE). For example, "42" shows
			// "42" and "150" shows "99+"; negative counts take the middle branch and show as they
			// are.
			if(Integer.parseInt(xxi.getMessagenum())==0){
				new_count.setVisibility(View.INVISIBLE);
			}else if(Integer.parseInt(xxi.getMessagenum())<=99){
				new_count.setVisibility(View.VISIBLE);
				new_count.setText(xxi.getMessagenum());
			}else{
				new_count.setVisibility(View.VISIBLE);
				new_count.setText("99+");
			}
			
			ImageView	icon_view	=	(ImageView)view.findViewById(R.id.icon_view);
			
			// Types 5 and 13, 6 and 19, and 8 and 20 share icons. Any type without a case, such as
			// 11 or 12, keeps the background set by the layout.
			switch(xxi.getMessagetypeid()){
				
				case 1:
					icon_view.setBackgroundResource(R.drawable.xx_hdzx);
					break;
				case 2:
					icon_view.setBackgroundResource(R.drawable.xx_jyhd);
					break;
				case 3:
					icon_view.setBackgroundResource(R.drawable.xx_qjsq);
					break;
				case 4:
					icon_view.setBackgroundResource(R.drawable.xx_bjkj);
					break;
				case 5:
					icon_view.setBackgroundResource(R.drawable.xx_jsxw);
					break;
				case 6:
					icon_view.setBackgroundResource(R.drawable.xx_fupd);
					break;
				case 7:
					icon_view.setBackgroundResource(R.drawable.xx_zpx);
					break;
				case 8:
					icon_view.setBackgroundResource(R.drawable.xx_czrz);
					break;
				case 9:
					icon_view.setBackgroundResource(R.drawable.xx_sl2);
					break;
				case 10:
					icon_view.setBackgroundResource(R.drawable.xx_txq);
					break;
				case 13:
					icon_view.setBackgroundResource(R.drawable.xx_jsxw);
					break;
				case 14:
					icon_view.setBackgroundResource(R.drawable.xx_jkyz);
					break;
				case 19:
					icon_view.setBackgroundResource(R.drawable.xx_fupd);
					break;
				case 20:
					icon_view.setBackgroundResource(R.drawable.xx_czrz);
					break;
				
				}
			
			}
			
		
		
		
		
		return view;
	}
	/**
	 * Inflates a fresh single-GIF layout and points its GifView at raw resource a1 through a105
	 * when string is exactly "1" through "105". Every test is checked in turn and at most one can
	 * match. A code with spaces, a leading zero or a value out of range leaves the GifView without
	 * a movie, but the view is still returned and added to the row.
	 */
	private View	getBiaoqingView(String	string){		//			使用的表情都是gif的表情
		
		// No parent is passed, so the caller's addView gives this view the content layout's
		// default layout params.
		View	view	=	LayoutInflater.from(context).inflate(R.layout.item_addbiaoqing1, null);
		GifView	imageView	=	(GifView)view.findViewById(R.id.img_view);
		
		if("1".equals(string)){
			
			imageView.setMovieResource(R.raw.a1);
			
		}
		if("2".equals(string)){
			
			imageView.setMovieResource(R.raw.a2);
			
		}
		if("3".equals(string)){
			
			imageView.setMovieResource(R.raw.a3);
			
		}
		if("4".equals(string)){
			
			imageView.setMovieResource(R.raw.a4);
			
		}
		if("5".equals(string)){
			
			imageView.setMovieResource(R.raw.a5);
			
		}
		if("6".equals(string)){
			
			imageView.setMovieResource(R.raw.a6);
			
		}
		if("7".equals(string)){
			
			imageView.setMovieResource(R.raw.a7);
			
		}
		if("8".equals(string)){
			
			imageView.setMovieResource(R.raw.a8);
			
		}
		if("9".equals(string)){
			
			imageView.setMovieResource(R.raw.a9);
			
		}
		if("10".equals(string)){
			
			imageView.setMovieResource(R.raw.a10);
			
		}
		if("11".equals(string)){
			
			imageView.setMovieResource(R.raw.a11);
			
		}
		if("12".equals(string)){
			
			imageView.setMovieResource(R.raw.a12);
			
		}
		if("13".equals(string)){
			
			imageView.setMovieResource(R.raw.a13);
			
		}
		if("14".equals(string)){
			
			imageView.setMovieResource(R.raw.a14);
			
		}
		if("15".equals(string)){
			
			imageView.setMovieResource(R.raw.a15);
			
		}
		if("16".equals(string)){
			
			imageView.setMovieResource(R.raw.a16);
			
		}
		if("17".equals(string)){
			
			imageView.setMovieResource(R.raw.a17);
			
		}
		if("18".equals(string)){
			
			imageView.setMovieResource(R.raw.a18);
			
		}
		if("19".equals(string)){
			
			imageView.setMovieResource(R.raw.a19);
			
		}
		if("20".equals(string)){
			
			imageView.setMovieResource(R.raw.a20);
			
		}
		if("21".equals(string)){
			
			imageView.setMovieResource(R.raw.a21);
			
		}
		if("22".equals(string)){
			
			imageView.setMovieResource(R.raw.a22);
			
		}
		if("23".equals(string)){
			
			imageView.setMovieResource(R.raw.a23);
			
		}
		if("24".equals(string)){
			
			imageView.setMovieResource(R.raw.a24);
			
		}
		if("25".equals(string)){
			
			imageView.setMovieResource(R.raw.a25);
			
		}
		if("26".equals(string)){
			
			imageView.setMovieResource(R.raw.a26);
			
		}
		if("27".equals(string)){
			
			imageView.setMovieResource(R.raw.a27);
			
		}
		if("28".equals(string)){
			
			imageView.setMovieResource(R.raw.a28);
			
		}
		if("29".equals(string)){
			
			imageView.setMovieResource(R.raw.a29);
			
		}
		if("30".equals(string)){
			
			imageView.setMovieResource(R.raw.a30);
			
		}
		if("31".equals(string)){
			
			imageView.setMovieResource(R.raw.a31);
			
		}
		if("32".equals(string)){
			
			imageView.setMovieResource(R.raw.a32);
			
		}
		if("33".equals(string)){
			
			imageView.setMovieResource(R.raw.a33);
			
		}
		if("34".equals(string)){
			
			imageView.setMovieResource(R.raw.a34);
			
		}
		if("35".equals(string)){
			
			imageView.setMovieResource(R.raw.a35);
			
		}
		if("36".equals(string)){
			
			imageView.setMovieResource(R.raw.a36);
			
		}
		if("37".equals(string)){
			
			imageView.setMovieResource(R.raw.a37);
			
		}
		if("38".equals(string)){
			
			imageView.setMovieResource(R.raw.a38);
			
		}
		if("39".equals(string)){
			
			imageView.setMovieResource(R.raw.a39);
			
		}
		if("40".equals(string)){
			
			imageView.setMovieResource(R.raw.a40);
			
		}
		if("41".equals(string)){
			
			imageView.setMovieResource(R.raw.a41);
			
		}
		if("42".equals(string)){
			
			imageView.setMovieResource(R.raw.a42);
			
		}
		if("43".equals(string)){
			
			imageView.setMovieResource(R.raw.a43);
			
		}
		if("44".equals(string)){
			
			imageView.setMovieResource(R.raw.a44);
			
		}
		if("45".equals(string)){
			
			imageView.setMovieResource(R.raw.a45);
			
		}
		if("46".equals(string)){
			
			imageView.setMovieResource(R.raw.a46);
			
		}
		if("47".equals(string)){
			
			imageView.setMovieResource(R.raw.a47);
			
		}
		if("48".equals(string)){
			
			imageView.setMovieResource(R.raw.a48);
			
		}
		if("49".equals(string)){
			
			imageView.setMovieResource(R.raw.a49);
			
		}
		if("50".equals(string)){
			
			imageView.setMovieResource(R.raw.a50);
			
		}
		if("51".equals(string)){
			
			imageView.setMovieResource(R.raw.a51);
			
		}
		if("52".equals(string)){
			
			imageView.setMovieResource(R.raw.a52);
			
		}
		if("53".equals(string)){
			
			imageView.setMovieResource(R.raw.a53);
			
		}
		if("54".equals(string)){
			
			imageView.setMovieResource(R.raw.a54);
			
		}
		if("55".equals(string)){
			
			imageView.setMovieResource(R.raw.a55);
			
		}
		if("56".equals(string)){
			
			imageView.setMovieResource(R.raw.a56);
			
		}
		if("57".equals(string)){
			
			imageView.setMovieResource(R.raw.a57);
			
		}
		if("58".equals(string)){
			
			imageView.setMovieResource(R.raw.a58);
			
		}
		if("59".equals(string)){
			
			imageView.setMovieResource(R.raw.a59);
			
		}
		if("60".equals(string)){
			
			imageView.setMovieResource(R.raw.a60);
			
		}
		if("61".equals(string)){
			
			imageView.setMovieResource(R.raw.a61);
			
		}
		if("62".equals(string)){
			
			imageView.setMovieResource(R.raw.a62);
			
		}
		if("63".equals(string)){
			
			imageView.setMovieResource(R.raw.a63);
			
		}
		if("64".equals(string)){
			
			imageView.setMovieResource(R.raw.a64);
			
		}
		if("65".equals(string)){
			
			imageView.setMovieResource(R.raw.a65);
			
		}
		if("66".equals(string)){
			
			imageView.setMovieResource(R.raw.a66);
			
		}
		if("67".equals(string)){
			
			imageView.setMovieResource(R.raw.a67);
			
		}
		if("68".equals(string)){
			
			imageView.setMovieResource(R.raw.a68);
			
		}
		if("69".equals(string)){
			
			imageView.setMovieResource(R.raw.a69);
			
		}
		if("70".equals(string)){
			
			imageView.setMovieResource(R.raw.a70);
			
		}
		if("71".equals(string)){
			
			imageView.setMovieResource(R.raw.a71);
			
		}
		if("72".equals(string)){
			
			imageView.setMovieResource(R.raw.a72);
			
		}
		if("73".equals(string)){
			
			imageView.setMovieResource(R.raw.a73);
			
		}
		if("74".equals(string)){
			
			imageView.setMovieResource(R.raw.a74);
			
		}
		if("75".equals(string)){
			
			imageView.setMovieResource(R.raw.a75);
			
		}
		if("76".equals(string)){
			
			imageView.setMovieResource(R.raw.a76);
			
		}
		if("77".equals(string)){
			
			imageView.setMovieResource(R.raw.a77);
			
		}
		if("78".equals(string)){
			
			imageView.setMovieResource(R.raw.a78);
			
		}
		if("79".equals(string)){
			
			imageView.setMovieResource(R.raw.a79);
			
		}
		if("80".equals(string)){
			
			imageView.setMovieResource(R.raw.a80);
			
		}
		if("81".equals(string)){
			
			imageView.setMovieResource(R.raw.a81);
			
		}
		if("82".equals(string)){
			
			imageView.setMovieResource(R.raw.a82);
			
		}
		if("83".equals(string)){
			
			imageView.setMovieResource(R.raw.a83);
			
		}
		if("84".equals(string)){
			
			imageView.setMovieResource(R.raw.a84);
			
		}
		if("85".equals(string)){
			
			imageView.setMovieResource(R.raw.a85);
			
		}
		if("86".equals(string)){
			
			imageView.setMovieResource(R.raw.a86);
			
		}
		if("87".equals(string)){
			
			imageView.setMovieResource(R.raw.a87);
			
		}
		if("88".equals(string)){
			
			imageView.setMovieResource(R.raw.a88);
			
		}
		if("89".equals(string)){
			
			imageView.setMovieResource(R.raw.a89);
			
		}
		if("90".equals(string)){
			
			imageView.setMovieResource(R.raw.a90);
			
		}
		if("91".equals(string)){
			
			imageView.setMovieResource(R.raw.a91);
			
		}
		if("92".equals(string)){
			
			imageView.setMovieResource(R.raw.a92);
			
		}
		if("93".equals(string)){
			
			imageView.setMovieResource(R.raw.a93);
			
		}
		if("94".equals(string)){
			
			imageView.setMovieResource(R.raw.a94);
			
		}
		if("95".equals(string)){
			
			imageView.setMovieResource(R.raw.a95);
			
		}
		if("96".equals(string)){
			
			imageView.setMovieResource(R.raw.a96);
			
		}
		if("97".equals(string)){
			
			imageView.setMovieResource(R.raw.a97);
			
		}
		if("98".equals(string)){
			
			imageView.setMovieResource(R.raw.a98);
			
		}
		if("99".equals(string)){
			
			imageView.setMovieResource(R.raw.a99);
			
		}
		if("100".equals(string)){
			
			imageView.setMovieResource(R.raw.a100);
			
		}
		if("101".equals(string)){
			
			imageView.setMovieResource(R.raw.a101);
			
		}
		if("102".equals(string)){
			
			imageView.setMovieResource(R.raw.a102);
			
		}
		if("103".equals(string)){
			
			imageView.setMovieResource(R.raw.a103);
			
		}
		if("104".equals(string)){
			
			imageView.setMovieResource(R.raw.a104);
			
		}
		if("105".equals(string)){
			
			imageView.setMovieResource(R.raw.a105);
			
		}
		
		return	view;
	}

}
