/*
 * Draws one day of the travel calendar grid and reports taps on it. A caller fills the cell
 * through setData, and onDraw then paints three layers: drawDayView lays down the background,
 * selection ring, today circle and trip bitmap; drawDayNumber centres the day number; drawCircle
 * adds a red reminder dot. The background and text passes share Paint pt, so each pass resets the
 * shader and style it needs. A touch release and the centre or enter keys all reach the
 * OnItemClick listener through doItemClick.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.activity.TravelCalendarActivity;
import com.zalrilix.v2.response.TripInfoList;

import java.util.Calendar;
import java.util.List;

/**
 * 日历中的单个日期格
 */
public class DateWidgetDayCell extends View {
	
	/**
	 * Trip-type codes passed to setData and compared in setTripType. A code of 0 means no trip: no
	 * bitmap is drawn and drawCircle skips the dot. Other codes outside these four draw no bitmap.
	 */
	public static int DEFAULT_TRIP_DAY = 1000;
	public static int START_TRIP_DAY = 1001;
	public static int OTHER_TRIP_DAY = 1002;
	public static int END_TRIP_DAY = 1003;
	
	/**
	 * Length in milliseconds of the fade from half to full opacity that starts when a cell is
	 * pressed.
	 */
	public static int ANIM_ALPHA_DURATION = 100;
	
	private static final int fTextSize = 35;
	
	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell v);
	}

	private OnItemClick itemClick = null;
	
	private Paint pt = new Paint();
	private Paint paint = new Paint();// 当前画笔
	private Paint paint_item = new Paint();
	private Paint paint_alarm = new Paint();
	private RectF rect = new RectF();
	private RectF rect_trip = new RectF();
	
	private String sDate = "";
	public int iDateYear = 0;
	public int iDateMonth = 0;		// 0 - 11
	public int iDateDay = 0;
	public int iDateWeek = 0;
	
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;
	
	/** 存在记录 */
    private boolean hasRecord = false;

	/** 飞行行程 */
	private int tripType = 0;
	/** 飞行行程始阶段 */
	private boolean isTripBegin = false;
	/** 飞行行程结束阶段 */
	private boolean isTripEnd = false;
	/** 是否为旧行程 */
	private boolean outTrip = false;
	/**
	 * 起飞前提醒,有数据存在
	 */
	private boolean isAlarm = false;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}
	
	public Calendar getDate() {
		// Clears all fields first so the hour, minute and other fields from getInstance do not
		// carry into the result; only the year, month, day and weekday are then set.
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		calDate.set(Calendar.DAY_OF_WEEK, iDateWeek);
		return calDate;
	}
	
	public void setData(int iYear, int iMonth, int iDay, int iWeek, Boolean bToday,
			Boolean bHoliday, int iActiveMonth, boolean hasRecord ,int tripType, boolean outTrip, boolean alarm) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		iDateWeek = iWeek;
		sDate = Integer.toString(iDateDay);
		// Whether a cell is in the active month is decided by month number alone. Cells outside it
		// get no background and transparent text.
		bIsActiveMonth = (iDateMonth == iActiveMonth);
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;

		this.tripType = tripType;
		this.outTrip = outTrip;

		this.isAlarm = alarm;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, this.getWidth(), this.getHeight());
		boolean bFocused = IsViewFocused();
		
		// 绘制日期背景
		drawDayView(canvas, bFocused,tripType);
		
		// 绘制日期
		drawDayNumber(canvas);

		// 起飞前提醒
		drawCircle(canvas);
	}

	public boolean IsViewFocused() {
		return isFocused() || bTouchedDown;
	}
	
	 private void drawDayView(Canvas canvas, boolean bFocused,int tripType) {
		// 清除锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Cells outside the active month get no background, ring or trip bitmap. Inside it, a
		// selected day other than today gets a 2-pixel ring of radius 30. Today gets a filled
		// gradient circle through getCanvas. Any other day is filled edge to edge with the day
		// background colour.
		if (bIsActiveMonth) {
			if (bSelected) {
				if (!bToday) {
					// 选择非当天日期 用圈圈表示
					paint.setAntiAlias(true);
					paint.setColor(getResources().getColor(
							R.color.Calendar_circle));// 画笔颜色
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(2);
					// 绘制选中圈圈
					canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
							30, paint);
				} else {
					pt.setColor(getColorBkg(pt, bHoliday, bToday));
					getCanvas(pt, canvas, bHoliday, bToday, this.getWidth() / 2,
							this.getHeight() / 2,tripType);
					pt.setShader(null);
				}
			} else {
				pt.setColor(getColorBkg(pt, bHoliday, bToday));
				getCanvas(pt, canvas, bHoliday, bToday, this.getWidth() / 2,
						this.getHeight() / 2,tripType);
				pt.setShader(null);
			}
			// Today's trip bitmap was already drawn by getCanvas underneath its circle, so it is
			// skipped here to keep it from covering the circle.
			if(!bToday){
				setTripType(canvas,tripType,outTrip);
			}
		}
	}
	
	/**
	 * 绘制日期
	 */
	public void drawDayNumber(Canvas canvas) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		pt.setTextSize(fTextSize);
		pt.setColor(TravelCalendarActivity.isPresentMonth_FontColor);
		pt.setUnderlineText(false);

		if (bHoliday) {// 节假日绘制
			pt.setColor(getResources().getColor(R.color.grey3));
		}

		// 非当前月份的日期不可点击，文字透明
		if (!bIsActiveMonth) {
			// Drawing an inactive-month cell drops its listener, so taps on it stop reaching
			// doItemClick until setItemClick runs again.
			itemClick = null;
			pt.setColor(Color.TRANSPARENT); // 下个月日期文字颜色 无色
		}
		
		/** 当前天 */
		if (bToday) {
			// Today's white text wins over the holiday grey because it is applied last.
			pt.setColor(Color.WHITE); // 当前天文字颜色
		}
	
		// Centres the text horizontally: with a 100-pixel cell and a 40-pixel string, 0 + 50 - 20
		// = 30.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1) -
				((int) pt.measureText(sDate) >> 1);

		// Places the baseline so the text block is centred vertically: height 100, text height 40
		// and font bottom 9 give 100 - 30 - 9 = 61.
		int iPosY = (int) (this.getHeight() - (this.getHeight() - getTextHeight())
				/ 2 - pt.getFontMetrics().bottom);
		
		if (pt.getFlags() != Paint.ANTI_ALIAS_FLAG) { 
			canvas.drawText(sDate, iPosX, iPosY, pt);
		} 
		
		// 关闭下划线
		pt.setUnderlineText(false);
	}
	
	private int getTextHeight() {
		// Ascent is negative in Android font metrics, so negating it and adding descent gives the
		// full line height at the current text size.
		return (int) (-pt.ascent() + pt.descent());
	}
	
	/**
	 * 获取当前画笔颜色和背景色
	 * @param pt 画笔
	 * @param bHoliday 节假日
	 * @param bToday 是否为当天
	 * @return 背景颜色
	 */
	public int getColorBkg(Paint pt, boolean bHoliday, boolean bToday) {
		int bkgColor;
		
		// Only today gets a shader: a top-to-bottom gradient across the cell between the two today
		// colours, clamped at the ends. The caller sets the returned colour on the paint, but the
		// shader takes over while it is attached.
		if (bToday) { 
			// 设置渐变的背景
			Shader lGradBkg = new LinearGradient(0, rect.top, 0, rect.bottom,
					TravelCalendarActivity.isToday_BgColor, getResources().getColor(
							R.color.isToday_BgColor2), Shader.TileMode.CLAMP);
			if (lGradBkg != null) {
				pt.setShader(lGradBkg);
			}
			
			bkgColor = TravelCalendarActivity.isToday_BgColor;
		} else {
			bkgColor = TravelCalendarActivity.Calendar_DayBgColor;
		}
		
		return bkgColor;
	}
	
	/**
	 * 绘制当前画笔
	 * @param pt 画笔
	 * @param canvas 画板
	 * @param bHoliday 节假日
	 * @param bToday 是否为当天
	 * @param width
	 * @param height
	 */
	public void getCanvas(Paint pt, Canvas canvas, boolean bHoliday, boolean bToday,int width, int height,int tripType) {
		// For today, the trip bitmap is drawn first and a filled circle of radius 30 is drawn on
		// top of it at the centre. Other days fill the whole cell rect.
		if (bToday == true) {
			setTripType(canvas,tripType,outTrip);
			canvas.drawCircle(width, height, 30, pt);
		} else if (bToday == false) {
			canvas.drawRect(rect, pt);
		}
	}
	
	@Override
	public void setSelected(boolean bEnable) {
		if (bSelected != bEnable) {
			bSelected = bEnable;
			invalidate();
		}
	}
	
	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}
	
	public void doItemClick() {
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press starts the half-to-full fade. A release fires the click listener through
		// doItemClick before the superclass handles the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bTouchedDown = true;
			invalidate();
			startAlphaAnimIn(this);
		}
		
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			bTouchedDown = true;
			invalidate();
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			bTouchedDown = true;
			invalidate();
			doItemClick();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is returned unchanged. The centre and enter keys also fire the
		// same click path as a tap.
		boolean bResult = super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
			doItemClick();
		}
		return bResult;
	}
	
	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}
	
	public void setTripType(Canvas canvas, int trip_type,boolean outTrip){
		Bitmap bm;
		RectF rectF = new RectF(0, 0, getWidth(),
				getHeight());
		
		// Default, start and middle days use the first bitmap and end days use the seventh.
		// outTrip picks the old or new variant of each, and the bitmap is stretched over the whole
		// cell.
		if(trip_type == DEFAULT_TRIP_DAY){
			// 默认行程日
			if(outTrip){
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_old1);
			}else{
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_new1);
			}
			canvas.drawBitmap(bm, null, rectF, null);
		}
		if (trip_type == START_TRIP_DAY) {
			// 飞行第一天
			if(outTrip){
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_old1);
			}else{
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_new1);
			}
			canvas.drawBitmap(bm, null, rectF, null);
		}
		if (trip_type==OTHER_TRIP_DAY){
			// 飞行的中间状态
			if(outTrip){
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_old1);
			}else{
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_new1);
			}
			canvas.drawBitmap(bm, null, rectF, null);
		}
		
		if (trip_type == END_TRIP_DAY) {
			// 飞行最后一天
			if(outTrip){
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_old7);
			}else{
				bm = BitmapFactory.decodeResource(Engine
						.getInstance().getContext().getResources(),
						R.drawable.trip_new7);
			}
			canvas.drawBitmap(bm, null, rectF, null);
		}
	}
	
	public void drawRect(Canvas canvas, Paint paint_item){
		// 设置画笔的颜色.
		paint_item.setColor(getResources().getColor(R.color.tv_calend_item_bg)); 
		
		// Fills a horizontal band over the middle half of the cell: a height of 80 gives a band
		// from 20 to 60.
		rect_trip.set(0, this.getHeight()/4, this.getWidth(), this.getHeight()-this.getHeight()/4);
		canvas.drawRect(rect_trip, paint_item);
	}
	
	private void drawCircle(Canvas canvas) {
		
		// 起飞前提醒：在有提醒的日期下方画红点
		if (tripType != 0 && isAlarm) {
			paint_alarm.setColor(getResources().getColor(R.color.red));
			paint_alarm.setStyle(Paint.Style.FILL);
			paint_alarm.setAntiAlias(true);// 设置画笔的锯齿效果
			List<TripInfoList.ActivityList> activityLists = Engine.getInstance().activityLists;

			for(int j= 0; j< activityLists.size();j++){
				String day;
				if(activityLists.get(j).getmAlarm().getTime()!=null){
					String date = activityLists.get(j).getDate();
					String[] split = date.split("-");
					day = split[2];
					if (Integer.parseInt(day) == iDateDay){
						canvas.drawCircle(this.getWidth() / 2,
								(this.getHeight() - getTextHeight()) / 2
										+ getTextHeight() + 10, 5, paint_alarm);
					}
				}
			}
		}
	}
	
}
