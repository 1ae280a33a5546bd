/*
 * Draws one day in the trip strip at the top of the travel calendar. setDate stores the trip
 * phase, today and reminder flags plus the day text, and marks the cell as selected when that text
 * equals the picked day. onDraw paints layers over the TextView's own output: first the trip
 * bitmap, then today's filled circle, then the selection ring, and last the day number with its
 * reminder dot. Touches only refresh and fade the view; no click callback is handled here.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.activity.TravelCalendarActivity;

/**
 * 日历顶部飞行时间信息展示类
 *
 */
public class DateWidgetDayTripTitle extends TextView {
	private static final int fTextSize = 35;
	private Paint pt = new Paint();
	private Paint ptCircle = new Paint();
	private RectF rect = new RectF();

	/**
	 * 开始
	 */
	private boolean isBegin = false;
	/**
	 * 中间
	 */
	private boolean isCentre = false;
	/**
	 * 结束
	 */
	private boolean isEnd = false;
	/**
	 * 非当前月份
	 */
	private boolean isOther = false;
	/**
	 * 当天日期
	 */
	private boolean isToday = false;
	/**
	 * 当前选中
	 */
	private boolean isSelect = false;
	/**
	 * 起飞前提醒,有数据存在
	 */
	private boolean isAlarm = false;
	/**
	 * 日期，拿这个比较picker day
	 */
	private String date = "";

	
	public DateWidgetDayTripTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public DateWidgetDayTripTitle(Context context,int iWidth,int iHeight) {
        super(context);
        setFocusable(true);
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
    }
	
	/**
	 * 设置日期属性
	 * @param beginDate 飞行开始中间、结束
	 * @param centreDate
	 * @param endDate
	 * @param otherDate 非当前选中月份
	 * @param today 今天日期
	 * @param alarm 设置提醒
	 * @param strDate 天数
	 * @param pickDate  选中天数
	 */
	public void setDate(boolean beginDate, boolean centreDate, boolean endDate,boolean otherDate, 
			boolean today, boolean alarm,String strDate,String pickDate){
		isBegin = beginDate;
		isCentre = centreDate;
		isEnd = endDate;
		isOther = otherDate;
		isToday = today;
		isAlarm = alarm;
		date = strDate;
		// Selection is an exact string match, so both values must use the same format; for
		// example, "7" does not match "07".
		if(date.equals(pickDate)){
			isSelect = true;
		}else{
			isSelect = false;
		}
	}
	
	/**
	 * 重新绘制视图
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, this.getWidth(), this.getHeight());
		pt.setAntiAlias(true);
		ptCircle.setAntiAlias(true);
		// 背景
		drawTripBg(canvas);
		// 日期
		drawToday(canvas);
		// The ring and the today circle are painted before the number so that the text stays on
		// top.
		drawSelect(canvas);
		drawDateNumber(canvas);
	}
	
	/**
	 * 绘制日期
	 */
	private void drawDateNumber(Canvas canvas) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		pt.setTextSize(fTextSize);
		pt.setColor(TravelCalendarActivity.isPresentMonth_FontColor);
		pt.setUnderlineText(false);
		
		/** 默认日期 */
		pt.setColor(Color.BLACK);
		
		/** 当前天 */
		if (isToday) {
			pt.setUnderlineText(true); // 下划线
			pt.setColor(Color.WHITE); // 当前天文字颜色
		} 
		
		/** 绘制日期 */
		int iPosX = (int) rect.left + ((int) rect.width() >> 1) -
				((int) pt.measureText(date) >> 1);
		
		// Centres the baseline vertically: height 90, text height 40 and font bottom 9 give 90 -
		// 25 - 9 = 56.
		int iPosY = (int) (this.getHeight() - (this.getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);

		canvas.drawText(date, iPosX, iPosY, pt);
		
		/** 绘制是否提醒 */
		if (isAlarm) {
			drawCircle(canvas);
		}
		
		pt.setUnderlineText(false);
	}
	
	/**
	 * 绘制背景
	 * @param canvas
	 */
	private void drawTripBg(Canvas canvas){
		Bitmap bm = null;
		RectF rectF = new RectF(0, 0, getWidth(),getHeight());
		
		// Begin takes priority over centre, and centre over end. With none of them set, no bitmap
		// is drawn.
		if(isBegin){
			bm = BitmapFactory.decodeResource(Engine.getInstance().getContext()
					.getResources(), R.drawable.trip_new1);
		}else if (isCentre){
			bm = BitmapFactory.decodeResource(Engine.getInstance().getContext()
					.getResources(), R.drawable.trip_new2);
		}else if (isEnd){
			bm = BitmapFactory.decodeResource(Engine.getInstance().getContext()
					.getResources(), R.drawable.trip_new7);
		}
		
		if(bm!=null){
			canvas.drawBitmap(bm, null, rectF, null);
		}
	}
	
	private void drawToday(Canvas canvas){
		if(isToday){
			pt.setColor(getResources().getColor(R.color.isToday_BgColor2));
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, 30, pt);
		}
	}
	
	private void drawSelect(Canvas canvas){
		// Today already has its filled circle, so the ring, with a radius of one third of the
		// height, is drawn only for other selected days.
		if(isSelect && !isToday){
			// 绘制选中圆圈
			ptCircle.setStyle(Paint.Style.STROKE); //stroke or fill or ...
			ptCircle.setStrokeWidth(2);
			ptCircle.setColor(getResources().getColor(R.color.Calendar_circle));
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight()/3, ptCircle);
		}
	}
	
	private void drawCircle(Canvas canvas) {
		ptCircle.setColor(getResources().getColor(R.color.red));
		ptCircle.setStyle(Paint.Style.FILL);
		// Draws a red 5-pixel dot centred 8 pixels below the bottom of the text block.
		canvas.drawCircle(this.getWidth() / 2,
				(this.getHeight() - getTextHeight()) / 2 + getTextHeight() + 8, 5, ptCircle);
	}
	
	private int getTextHeight() {
		return (int) (-pt.ascent() + pt.descent());
	}
	
	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(100);
		anim.startNow();
		view.startAnimation(anim);
	}
	
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Every touch phase triggers a redraw, and a press also starts the fade. The event is
		// still passed to TextView, and its return value is used.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			invalidate();
			startAlphaAnimIn(this);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			invalidate();
		}
		return super.onTouchEvent(event);
	};
	
}
