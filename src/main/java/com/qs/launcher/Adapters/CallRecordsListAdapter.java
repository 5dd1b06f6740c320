/*
 * Shows call-log entries as swipeable rows in the launcher's sliding menu, and deletes them.
 * getView fills each row with a name or number, a call-type icon, a relative time and a contact
 * picture. It also attaches click and touch listeners. Dragging a row's HorizontalScrollView left
 * reveals its remove button. When the finger lifts, the row snaps fully open or closed, and
 * touching one row closes the others. Removing a row deletes it from the CallLog provider,
 * collapses the row with a height animation, drops the record from the list it shares with its
 * caller, and asks the sliding menu to re-query 100 ms later.
 */
package com.qs.launcher.Adapters;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.dataThing.ContactsDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallRecordsListAdapter extends BaseAdapter {
	private Launcher mLauncher;  
	
	/**
	 * 上下文环境
	 */
	private Context mContext = null;
	
	/**
	 * 数据源
	 */
	private List<ContactsDetails> m_ContactsList;
	
	/**
	 * 加载界面所需的View对象
	 */
	private LayoutInflater mInflater = null;
	
	/**
	 * Layout params of the most recently built row. setViewHolder stores them here so that
	 * setParamsForContanct can resize them.
	 */
	private RelativeLayout.LayoutParams img_contacts_params;
	private RelativeLayout.LayoutParams img_sms_params;
	private RelativeLayout.LayoutParams img_call_params;
	private LinearLayout.LayoutParams img_removeholder_params;
	
	/**
	 * The list this adapter fills. backItem walks its visible children, and getView replaces its
	 * scroll listener.
	 */
	private ListView mSwipeListView;
	
	/**
	 * Side length in pixels of the contact picture, set by setParamsForContanct. The call, SMS and
	 * remove icons are sized from it.
	 */
	private int image_contact_width = 0;
	
	float velocityX;
	
	/**
	 * 适配器,用于刷新ListView
	 * 
	 * @param context 上下文环境
	 * @param contactslist 数据源(List)
	 */
	public CallRecordsListAdapter(Context context, List<ContactsDetails> contactslist,ListView listview) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_ContactsList = contactslist;
		this.mSwipeListView = listview;
		// The context must be the Launcher activity, or this cast throws ClassCastException.
		this.mLauncher = (Launcher)context;
	}
	
	@Override
	public int getCount() {
		
		// The list is shared with the caller, and deleteCell removes entries from it, so the count
		// drops after a delete.
		return m_ContactsList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself rather than a ContactsDetails, so callers must index the
		// list to get the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		View realConvertView = null;
		if (convertView == null) {
			realConvertView = mInflater.inflate(R.layout.contacts_list_item, parent, false);
			setViewHolder(realConvertView);
			
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A row flagged by deleteCell was collapsed to a small height and set GONE, so it is
			// replaced by a freshly inflated row instead of being reused.
			if (holder.needInflate) {
				realConvertView = mInflater.inflate(R.layout.contacts_list_item, parent, false);
				setViewHolder(realConvertView);
			} else {
				realConvertView = convertView;
			}
		}
		final View view = realConvertView;
		final ViewHolder holder = (ViewHolder) realConvertView.getTag();
		ViewGroup.LayoutParams lp;
        lp = holder.lay_lift.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The left part takes the visible width, which pushes the remove button off screen until
        // the row is scrolled. For example, a 1080 px screen at density 3 gives 864 - 30 = 834 px.
        lp.width=Launcher.mScreenWidth*4/5-(int)mLauncher.getResources().getDisplayMetrics().density * 10;
        holder.lay_lift.setLayoutParams(lp);
        
		if (m_ContactsList.get(position).getM_ContactsName() == null 
				|| m_ContactsList.get(position).getM_ContactsName().trim().equals("")) {
			holder.tv_contactsname.setText(m_ContactsList.get(position).getM_PhoneNum());
		} else {
			holder.tv_contactsname.setText(m_ContactsList.get(position).getM_ContactsName());
		}
		// Incoming calls hide the state icon, while outgoing and missed calls each show their own
		// drawable. All three types use white text.
		if (m_ContactsList.get(position).getM_CallState() == CallLog.Calls.INCOMING_TYPE){
			holder.img_callstate.setVisibility(View.GONE);
			holder.tv_contactsname.setTextColor(Color.WHITE);
		} else if (m_ContactsList.get(position).getM_CallState() == CallLog.Calls.OUTGOING_TYPE){	//拨出电话
			holder.img_callstate.setVisibility(View.VISIBLE);
			holder.img_callstate.setImageResource(R.drawable.records_callout);
			holder.tv_contactsname.setTextColor(Color.WHITE);
		} else if (m_ContactsList.get(position).getM_CallState() == CallLog.Calls.MISSED_TYPE){	//未接电话
			holder.img_callstate.setVisibility(View.VISIBLE);
			holder.img_callstate.setImageResource(R.drawable.records_callindown);
			holder.tv_contactsname.setTextColor(Color.WHITE);
		}
		// Every row is measured against the same reference time held by the sliding menu, not the
		// clock at bind time.
		String date = getDate(m_ContactsList.get(position).getDate(),mLauncher.mLeftSlidingMenu.mlNowTime);
		holder.tv_phonenum.setText(date);
		
		// An entry without an icon shows the default contact picture, not the recycled row's.
		if(m_ContactsList.get(position).getM_Icon() != null)
		{
			holder.img_contacts.setImageBitmap(m_ContactsList.get(position).getM_Icon());			
		} else {
			holder.img_contacts.setImageResource(R.drawable.slidingmenu_contacts);
		}
		
		
		// The listeners are rebuilt on every bind so that they capture this bind's position and
		// view. The row only animates away when the provider reports that exactly one record was
		// deleted.
		holder.img_remove.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   boolean is_deleteok = deleteCallRecords(m_ContactsList.get(position).getM_Id() + "");
				   if (is_deleteok == true){
					   deleteCell(view, position);
				   }
			   }
		   }); 

		holder.img_call.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				// ACTION_CALL dials immediately instead of opening the dialer. After that, the
				// sliding menu is toggled.
				Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + m_ContactsList.get(position).getM_PhoneNum()));
				mContext.startActivity(myIntentDial);
				mLauncher.mLeftSlidingMenu.mSlidingMenu.toggle(false);
			   }
		   });
		
		holder.img_sms.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				Uri uri = Uri.parse("smsto:" + m_ContactsList.get(position).getM_PhoneNum());
				Intent i = new Intent( Intent.ACTION_VIEW );
				i.setType( "vnd.android-dir/mms-sms" );
				i.setData( uri );
				mContext.startActivity(i);

			   }
		   });
		
		// The ListView holds one scroll listener, and each bind replaces it. On scroll, every
		// visible row is snapped closed.
		mSwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				backItem(false, position);
			}
		});
		
		holder.scrollview.setOnTouchListener(new View.OnTouchListener() {
            // The x position of the last ACTION_DOWN, kept separately for each bound row.
            int x;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_UP:
                  // nmove > 0 means the finger moved left. The row opens only past half of the
                  // remove width plus 20 dp. For example, a 100 px button at density 2 gives a 140
                  // px threshold of 70: a left drag ending at scrollX 80 opens to 140, and one
                  // ending at 60 closes. A tap with no movement closes the row. Returning true
                  // keeps the scroll view from running its own fling.
                  int nscrollX = holder.scrollview.getScrollX();
                  int nmoveX = holder.img_remove.getWidth();
                  int nmax_width = nmoveX + (int)mLauncher.getResources().getDisplayMetrics().density * 20; 
                  int nmove  = x - (int)event.getX();
                  
                  // 松手时根据滑动方向和距离决定展开或收起删除按钮
                  if (nmove > 0) {
                        if(nscrollX > nmax_width/2) {
                            holder.scrollview.smoothScrollTo(nmax_width, 0);
                            return true;
                          } else {
                        	  holder.scrollview.smoothScrollTo(0, 0);
                        	  return true;
                          }
                  } else if (nmove < 0) {
                      if(nscrollX < nmax_width/2) {
                          holder.scrollview.smoothScrollTo(0, 0);
                          return true;
                        } else {
                        	holder.scrollview.smoothScrollTo(nmax_width, 0);
                        	return true;
                        }
                  } else {
                	  holder.scrollview.smoothScrollTo(0, 0);
                	  return true;
                  }
                // Returning false from this case and from ACTION_MOVE lets the scroll view still
                // follow the finger.
                case MotionEvent.ACTION_DOWN:
                	x = (int) event.getX();
                	break;
                case MotionEvent.ACTION_MOVE:
                	// Closes every other visible row so that at most one stays open while
                	// dragging.
                	backItem(true, position);
                	break;
                }
				return false;
			}
		});
		
		return realConvertView;
	}

	/**
	 * Looks up the row's views, resizes its icons and tags the row with a holder whose needInflate
	 * flag is cleared.
	 */
	private void setViewHolder(View realConvertView) {
		ViewHolder holder = new ViewHolder();
		holder.img_contacts = (ImageView)realConvertView.findViewById(R.id.img_contacts);
		holder.img_callstate = (ImageView)realConvertView.findViewById(R.id.img_callstate);
        holder.img_call = (ImageView)realConvertView.findViewById(R.id.img_call);
        holder.img_sms = (ImageView)realConvertView.findViewById(R.id.img_sms);
		holder.tv_contactsname = (TextView)realConvertView.findViewById(R.id.tv_contactsname);
		holder.tv_phonenum = (TextView)realConvertView.findViewById(R.id.tv_phonenum);
		holder.img_remove = (ImageView)realConvertView.findViewById(R.id.id_remove);
		holder.lay_lift = (RelativeLayout)realConvertView.findViewById(R.id.lay_lift);
		holder.scrollview = (HorizontalScrollView)realConvertView.findViewById(R.id.horizontalScrollView);
		holder.lay_front = (LinearLayout)realConvertView.findViewById(R.id.id_front);
		
		img_contacts_params = (RelativeLayout.LayoutParams) holder.img_contacts.getLayoutParams();
        img_sms_params = (RelativeLayout.LayoutParams) holder.img_sms.getLayoutParams();
        img_call_params = (RelativeLayout.LayoutParams) holder.img_call.getLayoutParams();
        img_removeholder_params= (LinearLayout.LayoutParams) holder.img_remove.getLayoutParams();
    	
		// This must run after the four params fields above are set, because setParamsForContanct
		// writes the new sizes into them.
		setParamsForContanct();
		
		
		
 		holder.needInflate = false;
		realConvertView.setTag(holder);
	}
	
static class ViewHolder {
		
		public ImageView img_contacts;//电话图标
		public ImageView img_callstate;//电话状态
		public ImageView img_remove;
		
		public TextView tv_contactsname;    //联系人姓名
		public TextView tv_phonenum;
		public ImageView img_call;
        public ImageView img_sms;
		
		
        /**
         * Set to true by deleteCell after the row has collapsed, so that getView inflates a fresh
         * row instead of reusing it.
         */
        public boolean needInflate;
		public RelativeLayout lay_lift;
		public LinearLayout lay_front;
		public HorizontalScrollView scrollview;
	}
	
	/**
	 *  根据通话时间戳返回相对时间描述
	 * @param d 毫秒数
	 * @param nowtime 当前时间
	 */
	private String getDate(String d,long nowtime) {
		String time = "";
		// A blank or whitespace-only timestamp gives an empty string.
		if(TextUtils.isEmpty(d.trim())){
			time="";
		} else {
			// d must hold epoch milliseconds as digits, or parseLong throws NumberFormatException.
			long calltime = Long.parseLong(d);
		
	        Date date = new Date();
	        long timediff = nowtime - calltime;
	        
	        long week = 24*3600000*7;
	        long day = 24*3600000;
	        long hour = 3600000;
	        long minite = 60000;
	        
	        SimpleDateFormat calltimeSimpleDateFormat=null;
	        calltimeSimpleDateFormat= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        
	        // The formatted string is discarded. The call is there so that the formatter's
	        // calendar holds the call time, which is read on the next line.
	        calltimeSimpleDateFormat.format(Long.valueOf(calltime));
	        Calendar c = calltimeSimpleDateFormat.getCalendar();
	        // Hours left in the day of the call. For example, a call at 20:xx gives 4.
	        int hourofday = 24-c.get(Calendar.HOUR_OF_DAY);
	        Log.d("hour1", hourofday+"");
	        
	        SimpleDateFormat calltimeyearSimpleDateFormat=null;
	        calltimeyearSimpleDateFormat= new SimpleDateFormat("yyyy");
	        String calltimeyear = calltimeyearSimpleDateFormat.format(Long.valueOf(calltime));
	        String nowtimeyear = calltimeyearSimpleDateFormat.format(Long.valueOf(nowtime));
	        
	        // A week or more shows an absolute date, with the year only when it differs from the
	        // reference year.
	        if (timediff >= week){
	        	if (!calltimeyear.equals(nowtimeyear)){//if year is different set year, month and day
	        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	        		time= sdf.format(new Date(calltime));
	        		
	        	}else{//if year is equal set month and day
	        		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
	        		time= sdf.format(new Date(calltime));
	        		
	        	}
	        	
	        }else if (timediff >= day){
	        	// If the leftover hours run past the end of the call's day, one more day is
	        	// counted. For example, a call at 20:00 with timediff of 1 day 5 h has 5 > 4, so
	        	// it shows "2天前".
	        	if((int)timediff % day / hour > (hourofday)){
	        		time = (int)timediff / day +1 + "天前";
	        	}else{
	        		time = (int)timediff / day + "天前";
	        	}
	        	
	        }else if(timediff >= hour){
	        	// For example, 150 minutes gives "2小时前". Anything under a minute, including a
	        	// negative difference, shows 刚刚.
	        	time = (int)(timediff / hour) + "小时前";
	        }else if (timediff >= minite){
	        	time = (int)(timediff / minite) + "分钟前";
	        }else{
	        	time ="刚刚";
	        }
	        Log.d("date", timediff+"");
		}
        
        
		
		return time;
	}
	
	/**
	 * 根据id 删除对应通话记录
	 * @param id 通话记录ID
	 * @return true 删除成功 ，false 删除失败
	 */
	private boolean deleteCallRecords(String id) {
		
		// Deletes by _ID through the content resolver. Only a count of exactly 1 counts as
		// success, so 0 or several deleted rows return false and the row stays.
		boolean is_Deleter = false;
		ContentResolver mResolver = mContext.getContentResolver();
		int deleted = mResolver.delete(CallLog.Calls.CONTENT_URI 
									, CallLog.Calls._ID + "=?", new String[] { id + "" });
		if (deleted == 1) {
			is_Deleter = true;
		}
		
		return is_Deleter;
	}
	
	/**
	 * 滑动item后的动画处理
	 * @param isLeaveOne 是否留一个滑动item
	 * @param pos 当前动画操作的Item的位置,设置isLeaveOne为true生效
	 */
	public void backItem(boolean isLeaveOne, int pos) {
		// getChildAt counts from the first visible row, so position i maps to child i - start.
		// With isLeaveOne true, only pos is left alone. With false, every visible row closes and
		// pos is ignored. Children without the scroll view are skipped.
		int start = mSwipeListView.getFirstVisiblePosition();
		int end = mSwipeListView.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			if (isLeaveOne) {
				if (i != pos) {
					final View view = mSwipeListView.getChildAt(i - start);
					if (view != null) {
						HorizontalScrollView v = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
						if (v != null) {
							v.smoothScrollTo(0, 0);
						}
					}
				}
			} else {
				final View view = mSwipeListView.getChildAt(i - start);
				if (view != null) {
					HorizontalScrollView v = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
					if (v != null) {
						v.smoothScrollTo(0, 0);
					}
				}
			}
		}
	}

	/**
	 * Builds a purely horizontal move: Y stays at fromY from start to end.
	 */
	public Animation getMoveAnimation(float fromX, float fromY, float toX) {
		return new TranslateAnimation(fromX, toX, fromY,
				fromY);
	}
	
	private void setParamsForContanct(){
		DisplayMetrics dm = new DisplayMetrics();
		mLauncher.getWindowManager()
		.getDefaultDisplay().getMetrics(dm);
		
        // The 160–240 dpi screens of at least 700x1024 split the base width by 7 when at least 800
        // px wide, or by 6 from 720 to 799 px. Other screens divide by 5. The base is 4/5 of the
        // screen minus 4/15 of that, so a 1080 px screen gives 864 - 228 = 636, and 636 / 5 = 127.
        if ( (dm.densityDpi >= 160 && dm.densityDpi <= 240) && dm.widthPixels >= 700&&dm.heightPixels >= 1024) {
            if (dm.widthPixels >= 800) {
                if (dm.heightPixels >= 1280) {
                	image_contact_width = (Launcher.mScreenWidth*4/5 - Launcher.mScreenWidth*4/5/15*4)/7;
                } else if (dm.heightPixels < 1280) {
                	image_contact_width = (Launcher.mScreenWidth*4/5 - Launcher.mScreenWidth*4/5/15*4)/7;
                }
            } else if (dm.widthPixels >= 720 && dm.widthPixels < 800) {
            	image_contact_width = (Launcher.mScreenWidth*4/5 - Launcher.mScreenWidth*4/5/15*4)/6;
            }
            
        } else {
        	image_contact_width = (Launcher.mScreenWidth*4/5 - Launcher.mScreenWidth*4/5/15*4)/5;
        }

		
		
		img_contacts_params.width = image_contact_width;
		img_contacts_params.height = image_contact_width;
		
		// The small icons are half plus a fifth of the picture, so 127 gives 63 + 25 = 88 px.
		img_sms_params.width = image_contact_width/2 + image_contact_width/5 ;
		img_sms_params.height = image_contact_width/2 + image_contact_width/5;
		img_call_params.width = image_contact_width/2 + image_contact_width/5 ;
		img_call_params.height = image_contact_width/2 + image_contact_width/5;
		
		img_removeholder_params.width = image_contact_width/2 + image_contact_width/5;
		img_removeholder_params.height = image_contact_width/2 + image_contact_width/5;
	}
	
	/**
	 * 删除cell动画的实质
	 */
	private void deleteCell(final View v, final int index) {
		// The record itself is removed: the call-log change event may re-read the list first.
		final ContactsDetails record = m_ContactsList.get(index);
		// Runs once the row has finished collapsing. The record is removed by identity, then the
		// holder is flagged, the row's scroll is reset, and the list is refreshed. The sliding
		// menu re-reads the call log 100 ms later on a Handler created on this UI thread.
		Animation.AnimationListener al = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				m_ContactsList.remove(record);
				
				ViewHolder vh = (ViewHolder) v.getTag();
				vh.needInflate = true;
				vh.scrollview.smoothScrollTo(0, 0);
				notifyDataSetChanged();
				
				new Handler().postDelayed(new Runnable(){
				    public void run() {
				    	mLauncher.mLeftSlidingMenu.queryCallRecords();
				    }
				 }, 100);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		};

		// Passing 0 makes the animation start from the row's measured height, and false collapses
		// the row instead of expanding it.
		animHideShowView(v, al, 0, false, 300);
	}
	
	/**
	 * 删除cell的动画效果
	 */
	public static void animHideShowView(final View v, final Animation.AnimationListener al, int measureHeight,
			final boolean show, int ainmTime) {
		// Animates the view's layout height between 0 and heightMeasure. For example, hiding a 120
		// px row at t = 0.25 gives 120 - 30 = 90. At t = 1, visibility is set instead of height,
		// so a hidden view keeps its last small height in its layout params.
		final int heightMeasure;
		if (measureHeight == 0) {
			heightMeasure = v.getMeasuredHeight();
		} else {
			heightMeasure = measureHeight;
		}
		Animation anim = new Animation() {

			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				int height = 0;
				if (interpolatedTime == 1) {
					v.setVisibility(show ? View.VISIBLE : View.GONE);
				} else {
					if (show) {
						height = (int) (heightMeasure * interpolatedTime);
					} else {
						height = heightMeasure - (int) (heightMeasure * interpolatedTime);
					}
					
					v.getLayoutParams().height = height;
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

		};
		if (al!=null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(ainmTime);
		v.startAnimation(anim);
	}
	
}
