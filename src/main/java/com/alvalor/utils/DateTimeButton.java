/*
 * A button that lets the user set a future send time. Clicking it shows a menu whose entries
 * depend on whether choice_date is GONE. Choosing to set a time opens a date and time picker
 * dialog bound to the shared time Calendar. On confirm, the method rebuilds a calendar from the
 * pickers and accepts it only if it is later than now. It then writes the formatted text into
 * choice_date_str and shows both views. Both views must be set through their setters before a
 * click, because the listeners use them directly.
 */
package com.alvalor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.SetDateActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeButton extends Button {
	/**
	 * This format is shared by all instances and works at minute precision. It is used both to
	 * format and, in setDate, to parse.
	 */
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog dialog;
	/**
	 * dataView is an optional external button that updateLabel fills with the formatted time. Only
	 * the three-argument constructor sets it.
	 */
	private Button dataView;
	/**
	 * The pickers write into this Calendar, and the menu replaces it with the current moment
	 * before each opening.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private ImageView choice_date;
	private TextView choice_date_str;

	public ImageView getChoice_date() {
		return choice_date;
	}

	public void setChoice_date(ImageView choice_date) {
		this.choice_date = choice_date;
	}

	public TextView getChoice_date_str() {
		return choice_date_str;
	}

	public void setChoice_date_str(TextView choice_date_str) {
		this.choice_date_str = choice_date_str;
	}

	public DateTimeButton(Context context) {
		super(context);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * This constructor does not call init, so no background, gravity, colour or click listener is
	 * applied here.
	 */
	public DateTimeButton(Context context, Button dataView) {
		super(context);
		this.dataView = dataView;
	}

	/**
	 * Builds, shows and returns the picker dialog. When dataView is null, it calls init again,
	 * which reapplies the style and click listener.
	 */
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker,null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.TimePicker);

		if (dataView == null) {
			init();
		}

		timePicker.setIs24HourView(true);
		// The change listeners keep time in step as the user scrolls. The confirm handler reads
		// the pickers themselves.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
			}
		});
		// Calendar.MONTH is zero-based, as DatePicker expects, so time's fields pass straight
		// through.
		datePicker.init(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					
					public void onDateChanged(
							DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						time.set(Calendar.YEAR, year);
						time.set(Calendar.MONTH, monthOfYear);
						time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					}
				});
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		dialog = new AlertDialog.Builder(getContext())
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								// set_time starts from the current moment, so its seconds and
								// milliseconds are not taken from the pickers.
								Calendar now = Calendar.getInstance(Locale.CHINA);
								Calendar set_time = Calendar.getInstance(Locale.CHINA);
								set_time.set(Calendar.YEAR,datePicker.getYear());
								set_time.set(Calendar.MONTH, datePicker.getMonth());
								set_time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
								set_time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
								set_time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
								// Only a moment strictly after now is accepted. Otherwise a toast
								// is shown and the views are left as they were.
								if(set_time.after(now)){
									// Only the label text gets the picked value here. updateLabel
									// then copies time, which the listeners updated, into
									// dataView.
									choice_date_str.setText(format.format(set_time.getTime()));
									choice_date.setVisibility(View.VISIBLE);
									choice_date_str.setVisibility(View.VISIBLE);
									updateLabel();
								}else{
									Toast.makeText(getContext(), "设定时间不能小（等）于当前时间",Toast.LENGTH_LONG).show();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
		return dialog;
	}

	private void init() {
		this.setBackgroundResource(R.drawable.send_message_button_bg);
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.BLACK);
		OnClickListener dateListener = new OnClickListener() {
			
			public void onClick(View v) {
				// GONE means no time is set, so the menu offers two entries. Otherwise a third
				// entry cancels the schedule.
				if(choice_date.getVisibility()==View.GONE){
					new AlertDialog.Builder(getContext())
					.setTitle("请选择")
					.setItems(
							new String[] { "查看定时发送列表","启用定时发送" },
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {

									case 0:
										getContext().startActivity(
												new Intent(getContext(),SetDateActivity.class));
										break;
									case 1:
										// Resets time so the dialog opens at the current moment
										// rather than at an earlier choice.
										time = Calendar.getInstance(Locale.CHINA);
										dateTimePickerDialog();
										break;
																		
									default:
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
				}else{
					new AlertDialog.Builder(getContext())
					.setTitle("请选择")
					.setItems(
							new String[] { "查看定时发送列表", "重新设置定时时间", "取消定时发送" },
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {

									case 0:
										getContext().startActivity(
												new Intent(getContext(),SetDateActivity.class));
										break;
									case 1:
										time = Calendar.getInstance(Locale.CHINA);
										dateTimePickerDialog();
										break;
									case 2:
										// Cancelling only hides the views. time and the label text
										// stay as they were.
										choice_date.setVisibility(View.GONE);
										choice_date_str.setVisibility(View.GONE);
										break;
																		
									default:
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		};
		this.setOnClickListener(dateListener);
		updateLabel();
	}

	/**
	 * Does nothing when dataView is null.
	 */
	public void updateLabel() {
		if (dataView != null)
			dataView.setText(format.format(time.getTime()));
	}

	public String getDateString() {
		return format.format(time.getTime());
	}

	/**
	 * Parses with the shared pattern. On a ParseException, time is left unchanged and only a stack
	 * trace is printed.
	 */
	public void setDate(String datestr) {
		try {
			time.setTime(format.parse(datestr));
			updateLabel();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
