/*
 * Shows a screen of phone buttons and shows or hides each one by the current weekday and time in
 * GMT+8. Each button places a call to its own fixed number. onCreate finds every button and
 * attaches its call listener, then calls setPhone. setPhone reads the clock once and passes day,
 * hour and minute to one method per group of buttons, and each method first hides its buttons and
 * then shows them only inside its hours. Visibility is therefore set once, when the screen is
 * created. setBottomBar wires the tab bar to the sibling screens, and onResume and onPause report
 * this screen to the StatService analytics library.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The ImageButton fields must be assigned in onCreate before setPhone runs, because every
 * visibility method dereferences them.
 */
public class HotlineActivity extends BaseActivity {
	private ImageButton back_button;
	private ImageButton wujiangPhone;
	private ImageButton kunshanPhone;
	private ImageButton taicangPhone_1;
	private ImageButton taicangPhone_2;
	private ImageButton changshuPhone_1;
	private ImageButton changshuPhone_2;
	private ImageButton zhangjiagangPhone;
	private ImageButton yuanquPhone;
	private ImageButton xiangchengPhone_1;
	private ImageButton xiangchengPhone_2;
	private ImageButton wuzhongPhone_1;
	private ImageButton wuzhongPhone_2;
	private ImageButton wuzhongPhone_3;
	private Button zxzx_wd_button;
	private Button zxzx_mx_button;
	private Button zxzx_rx_button;
	private Button zxzx_zj_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wujiangPhone=(ImageButton) findViewById(R.id.wujiangPhone);
		wujiangPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action string is Intent.ACTION_CALL, which places the call at once instead
				// of opening the dialer and needs the CALL_PHONE permission. Each phone listener
				// in this class follows this pattern with its own number.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000001")); 
				startActivity(intent); 
			}
		});
		kunshanPhone=(ImageButton) findViewById(R.id.kunshanPhone);
		kunshanPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000002")); 
				startActivity(intent); 
			}
		});
		taicangPhone_1=(ImageButton) findViewById(R.id.taicangPhone_1);
		taicangPhone_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000003")); 
				startActivity(intent); 
			}
		});
		taicangPhone_2=(ImageButton) findViewById(R.id.taicangPhone_2);
		taicangPhone_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000004")); 
				startActivity(intent); 
			}
		});
		changshuPhone_1=(ImageButton) findViewById(R.id.changshuPhone_1);
		changshuPhone_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000005")); 
				startActivity(intent); 
			}
		});
		changshuPhone_2=(ImageButton) findViewById(R.id.changshuPhone_2);
		changshuPhone_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000006")); 
				startActivity(intent); 
			}
		});
		zhangjiagangPhone=(ImageButton) findViewById(R.id.zhangjiagangPhone);
		zhangjiagangPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000")); 
				startActivity(intent); 
			}
		});
		// yuanquPhone gets no listener here; setYuanquPhone attaches one whose number depends on
		// the weekday, and only on days it shows the button.
		yuanquPhone=(ImageButton) findViewById(R.id.yuanquPhone);
		xiangchengPhone_1=(ImageButton) findViewById(R.id.xiangchengPhone_1);
		xiangchengPhone_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000007")); 
				startActivity(intent); 
			}
		});
		xiangchengPhone_2=(ImageButton) findViewById(R.id.xiangchengPhone_2);
		xiangchengPhone_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000008")); 
				startActivity(intent); 
			}
		});
		wuzhongPhone_1=(ImageButton) findViewById(R.id.wuzhongPhone_1);
		wuzhongPhone_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000009")); 
				startActivity(intent); 
			}
		});
		wuzhongPhone_2=(ImageButton) findViewById(R.id.wuzhongPhone_2);
		wuzhongPhone_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000010")); 
				startActivity(intent); 
			}
		});
		wuzhongPhone_3=(ImageButton) findViewById(R.id.wuzhongPhone_3);
		wuzhongPhone_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000011")); 
				startActivity(intent); 
			}
		});
		// This must come after all the findViewById calls above, since each visibility method
		// touches those fields.
		setPhone();
		setBottomBar();
			
	}
	/**
	 * Three of the four tab buttons start a sibling screen and finish this one.
	 */
	private void setBottomBar(){
		zxzx_wd_button = (Button) findViewById(R.id.zxzx_wd_button);
		zxzx_wd_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HotlineActivity.this, ZXZXActivity.class));
				// Finishing right after starting the sibling screen keeps tab switches from
				// stacking these screens on the back stack.
				HotlineActivity.this.finish();
			}
		});
		zxzx_mx_button = (Button) findViewById(R.id.zxzx_mx_button);
		zxzx_mx_button.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HotlineActivity.this, ZXZXMXActivity.class));
				HotlineActivity.this.finish();
			}
		});
		zxzx_rx_button = (Button) findViewById(R.id.zxzx_rx_button);
		// This button is only marked selected and gets no listener, so unlike the other three it
		// does not navigate.
		zxzx_rx_button.setSelected(true);
		zxzx_zj_button = (Button) findViewById(R.id.zxzx_zj_button);
		zxzx_zj_button.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HotlineActivity.this, ZXZJActivity.class));
				HotlineActivity.this.finish();
			}
		});
	}
	/**
	 * Setting the zone makes the hours below compare in GMT+8 whatever the device zone is.
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 to 6 below are Monday to Friday,
	 * and HOUR_OF_DAY runs from 0 to 23.
	 */
	private void setPhone(){
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mDayOfWeek = String.valueOf(c.get(Calendar.DAY_OF_WEEK));//获或当前周信息  
		int dayOfWeek=Integer.parseInt(mDayOfWeek);
		String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));//获或当前小时  
		int hour=Integer.parseInt(mHour);
		String mMinute = String.valueOf(c.get(Calendar.MINUTE));//获或当前分钟 
		int minute=Integer.parseInt(mMinute);
		setWujiangPhone(dayOfWeek, hour, minute);
		setKunshanPhone(dayOfWeek, hour, minute);
		setTaicangPhone(dayOfWeek, hour, minute);
		setChangshuPhone(dayOfWeek, hour, minute);
		setZhangjiagangPhone(dayOfWeek, hour, minute);
		setYuanquPhone(dayOfWeek, hour, minute);
		setXiangchengPhone(dayOfWeek, hour, minute);
		setWuzhongPhone(dayOfWeek, hour, minute);
	}
	/**
	 * Shows all three buttons every day from 18:30 to 20:30 inclusive. The tests cover hour 19,
	 * then 18:30 to 18:59, then 20:00 to 20:30; at 20:31 none matches, so the buttons stay hidden.
	 * dayOfWeek is not used.
	 */
	private void setWuzhongPhone(int dayOfWeek,int hour,int minute){
		wuzhongPhone_1.setVisibility(View.GONE);
		wuzhongPhone_2.setVisibility(View.GONE);
		wuzhongPhone_3.setVisibility(View.GONE);
		if((hour<20)&(hour>18)){
			wuzhongPhone_1.setVisibility(View.VISIBLE);
			wuzhongPhone_2.setVisibility(View.VISIBLE);
			wuzhongPhone_3.setVisibility(View.VISIBLE);
		}		
		if((minute>=30)&(hour==18)){
			wuzhongPhone_1.setVisibility(View.VISIBLE);
			wuzhongPhone_2.setVisibility(View.VISIBLE);
			wuzhongPhone_3.setVisibility(View.VISIBLE);
		}
		if((minute<=30)&(hour==20)){
			wuzhongPhone_1.setVisibility(View.VISIBLE);
			wuzhongPhone_2.setVisibility(View.VISIBLE);
			wuzhongPhone_3.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Button 1 shows on Tuesday and Thursday (3, 5) and button 2 on Wednesday and Friday (4, 6),
	 * each from 19:00 to 20:59. The minute is not checked, so 20:59 still shows.
	 */
	private void setXiangchengPhone(int dayOfWeek,int hour,int minute){
		xiangchengPhone_1.setVisibility(View.GONE);
		xiangchengPhone_2.setVisibility(View.GONE);
		if(((dayOfWeek==5)|(dayOfWeek==3))&((hour<21)&(hour>=19))){
			xiangchengPhone_1.setVisibility(View.VISIBLE);
			
		}
		if(((dayOfWeek==6)|(dayOfWeek==4))&((hour<21)&(hour>=19))){
			xiangchengPhone_2.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Shows the button Monday to Friday from 19:00 to 20:59, attaching a listener that dials the
	 * same base number with a different suffix per weekday. For example, dayOfWeek 4 at 19:10 gets
	 * the third listener. At any other time only the hide runs.
	 */
	private void setYuanquPhone(int dayOfWeek,int hour,int minute){
		yuanquPhone.setVisibility(View.GONE);
		if((dayOfWeek==2)&((hour<21)&(hour>=19))){
			yuanquPhone.setVisibility(View.VISIBLE);
			yuanquPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000012p6001")); 
					startActivity(intent); 
				}
			});
			
		}
		if((dayOfWeek==3)&((hour<21)&(hour>=19))){
			yuanquPhone.setVisibility(View.VISIBLE);
			yuanquPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000012p6002")); 
					startActivity(intent); 
				}
			});
			
		}
		if((dayOfWeek==4)&((hour<21)&(hour>=19))){
			yuanquPhone.setVisibility(View.VISIBLE);
			yuanquPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000012p6003")); 
					startActivity(intent); 
				}
			});
			
		}
		if((dayOfWeek==5)&((hour<21)&(hour>=19))){
			yuanquPhone.setVisibility(View.VISIBLE);
			yuanquPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000012p6004")); 
					startActivity(intent); 
				}
			});
			
		}
		if((dayOfWeek==6)&((hour<21)&(hour>=19))){
			yuanquPhone.setVisibility(View.VISIBLE);
			yuanquPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000012p6005")); 
					startActivity(intent); 
				}
			});
			
		}
	}
	/**
	 * Monday, Wednesday and Friday from 19:00 to 20:59; the minute is not checked.
	 */
	private void setZhangjiagangPhone(int dayOfWeek,int hour,int minute){
		zhangjiagangPhone.setVisibility(View.GONE);
		if(((dayOfWeek==2)|(dayOfWeek==4)|(dayOfWeek==6))&((hour<21)&(hour>=19))){
			zhangjiagangPhone.setVisibility(View.VISIBLE);
			
		}

	}
	/**
	 * Saturday and Sunday (7, 1) from 13:00 to 15:59.
	 */
	private void setChangshuPhone(int dayOfWeek,int hour,int minute){
		changshuPhone_1.setVisibility(View.GONE);
		changshuPhone_2.setVisibility(View.GONE);
		if(((dayOfWeek==7)|(dayOfWeek==1))&((hour<16)&(hour>=13))){
			changshuPhone_1.setVisibility(View.VISIBLE);
			changshuPhone_2.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * On weekdays (2 to 6) both buttons show from 19:00 to 20:30. Saturday and Sunday take the
	 * else branch and show them from 9:00 to 16:30. For example, Sunday at 16:30 matches the
	 * second weekend test, but 16:31 matches neither.
	 */
	private void setTaicangPhone(int dayOfWeek,int hour,int minute){
		taicangPhone_1.setVisibility(View.GONE);
		taicangPhone_2.setVisibility(View.GONE);
		if((dayOfWeek<7)&(dayOfWeek>1)){
			if(hour==19){
				taicangPhone_1.setVisibility(View.VISIBLE);
				taicangPhone_2.setVisibility(View.VISIBLE);
			}
			if((minute<=30)&(hour==20)){
				taicangPhone_1.setVisibility(View.VISIBLE);
				taicangPhone_2.setVisibility(View.VISIBLE);
			}
		}else{
			if((hour<16)&(hour>=9)){
				taicangPhone_1.setVisibility(View.VISIBLE);
				taicangPhone_2.setVisibility(View.VISIBLE);
			}
			if((minute<=30)&(hour==16)){
				taicangPhone_1.setVisibility(View.VISIBLE);
				taicangPhone_2.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Has the same weekday window as setTaicangPhone but no weekend branch, so the button is
	 * hidden all Saturday and Sunday.
	 */
	private void setKunshanPhone(int dayOfWeek,int hour,int minute){
		kunshanPhone.setVisibility(View.GONE);
		if((dayOfWeek<7)&(dayOfWeek>1)){
			if(hour==19){
				kunshanPhone.setVisibility(View.VISIBLE);
			}
			if((minute<=30)&(hour==20)){
				kunshanPhone.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Uses the same daily 18:30 to 20:30 window as setWuzhongPhone, for a single button.
	 */
	private void setWujiangPhone(int dayOfWeek,int hour,int minute){
		wujiangPhone.setVisibility(View.GONE);
		if((hour<20)&(hour>18)){
			wujiangPhone.setVisibility(View.VISIBLE);
		}		
		if((minute>=30)&(hour==18)){
			wujiangPhone.setVisibility(View.VISIBLE);
		}
		if((minute<=30)&(hour==20)){
			wujiangPhone.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Paired with the StatService call in onPause, so each resume report has a matching pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
    
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
