/*
 * Shows an order's state history as a list of OrderState entries. Row 0 is the current state:
 * setState writes its status label and time into state_state, picks which of the four action
 * buttons appear and what they say, and gives each button a StateClick built from its label. Later
 * rows form a timeline of content and time. Row 1 is marked by a red icon and darker text, the
 * rows after it by a grey icon and deliver_color text, and the last row hides mTvLine1. The isRate
 * flag, supplied through updateList, changes only the button shown for state 18.
 */
package com.obvevex.busylife.model.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.busylife.model.order.bean.OrderState;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

public class StateListAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Held by reference; null makes getCount report zero rows.
	 */
	private ArrayList<OrderState> mList;
	/**
	 * False until the first updateList call, because the constructor leaves it unset; it decides
	 * the state 18 button.
	 */
	private boolean isRate;
	
	public StateListAdapter(Context context,ArrayList<OrderState> list) {
		this.mContext=context;
		this.mList=list;
	}
	
	/**
	 * Replaces the list and the rating flag together, then asks the list view to rebind every row.
	 */
	public void updateList(ArrayList<OrderState> list,boolean isRate){
		this.mList=list;
		this.isRate=isRate;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a new, empty OrderState rather than null.
		return mList!=null?mList.get(position):new OrderState();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_order_state, null);
			//订单标签
			holder.mImageView=(ImageView) convertView.findViewById(R.id.ilog_img);
			//状态描述
			holder.mTvContent=(TextView) convertView.findViewById(R.id.iostate_content);
			//分割线
			holder.mTvLine=(TextView) convertView.findViewById(R.id.iostate_line);
			//分割线1
			holder.mTvLine1=(TextView) convertView.findViewById(R.id.ilog_line1);
			//订单状态的时间
			holder.mTvTime=(TextView) convertView.findViewById(R.id.iostate_time);
			holder.mTvBtn=(TextView) convertView.findViewById(R.id.state_btn);
			holder.mTvBtn1=(TextView) convertView.findViewById(R.id.state_btn1);
			holder.mTvBtn2=(TextView) convertView.findViewById(R.id.state_btn2);
			holder.mTvBtn3=(TextView) convertView.findViewById(R.id.state_btn3);
			holder.mTvDesc=(TextView) convertView.findViewById(R.id.state_text);
			holder.mTvState=(TextView) convertView.findViewById(R.id.state_state);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A recycled view may last have been row 0, a later row or the last row, which hide these. So
		// they are made visible again before each row is laid out.
		holder.mTvState.setVisibility(View.VISIBLE);
		holder.mTvLine.setVisibility(View.VISIBLE);
		holder.mTvLine1.setVisibility(View.VISIBLE);
		holder.mTvContent.setVisibility(View.VISIBLE);
		holder.mTvTime.setVisibility(View.VISIBLE);
		if(position==0){
			// Only row 0 gets status text and buttons, and setState also attaches their click
			// listeners.
			setState(mList.get(position), holder.mTvState, holder.mTvBtn, holder.mTvBtn1, holder.mTvBtn2, holder.mTvBtn3);
			holder.mTvDesc.setText(mList.get(position).getmDesc());
			// Row 0 shows its status and time in mTvState, so the ordinary content and time views
			// are hidden while still taking their space.
			holder.mTvContent.setVisibility(View.INVISIBLE);
			holder.mTvTime.setVisibility(View.INVISIBLE);
			// mTvLine is hidden in both branches, and mTvLine1 is hidden too only when row 0 is
			// the sole row; for example, a one-entry list hides both lines.
			if (mList.size() > 1) {
				holder.mTvLine.setVisibility(View.INVISIBLE);
			} else {
				holder.mTvLine.setVisibility(View.INVISIBLE);
				holder.mTvLine1.setVisibility(View.INVISIBLE);
			}
		}else if(position==1){
			holder.mTvState.setVisibility(View.INVISIBLE);
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.color_33));
			holder.mImageView.setImageResource(R.drawable.state_red);
			// The last timeline row hides mTvLine1; with two entries, row 1 is last, so its
			// mTvLine1 is hidden.
			if (mList.size() - 1 == position) {
				holder.mTvLine1.setVisibility(View.INVISIBLE);
			}
		}else if(position>1){
			holder.mTvState.setVisibility(View.INVISIBLE);
			// Rows after the second colour both content and time with deliver_color, whereas row 1
			// recolours only its content.
			holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.deliver_color));
			holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.deliver_color));
			holder.mImageView.setImageResource(R.drawable.state_grey);
			if (mList.size() - 1 == position) {
				holder.mTvLine1.setVisibility(View.INVISIBLE);
			}
		}
		// Content and time are written for every row, row 0 included, even though row 0 keeps them
		// invisible.
		holder.mTvContent.setText(mList.get(position).getmContent());
		holder.mTvTime.setText(mList.get(position).getmTime());
		return convertView;
	}
	
	/**
	 * Caches the children of one item_order_state view. mTvState carries row 0's status text and
	 * time, and mTvBtn to mTvBtn3 are the action buttons that setState fills.
	 */
	class ViewHolder{
		//订单标签
		private ImageView mImageView;
		//状态描述
		private TextView mTvContent;
		//分隔线
		private TextView mTvLine;
		//分隔线1
		private TextView mTvLine1;
		//订单状态的时间
		private TextView mTvTime;
		//按钮
		private TextView mTvBtn;
		//按钮1
		private TextView mTvBtn1;
		//按钮2
		private TextView mTvBtn2;
		//按钮3
		private TextView mTvBtn3;
		private TextView mTvState;
		//描述
		private TextView mTvDesc;
	}
	
	/**
	 * tv1 receives the status label, a newline and the entry's time; tv2 to tv5 are the action
	 * buttons in order.
	 */
	private void setState(OrderState entity, TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, TextView tv5){
		int state = entity.getmState();
		String time = entity.getmTime();
		// All four buttons are made visible first because a recycled row may still have GONE from
		// a previous state; each case then hides the ones it does not use.
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);
		tv4.setVisibility(View.VISIBLE);
		tv5.setVisibility(View.VISIBLE);
		// State 0 offers pay and cancel. State 10 offers only state_btn_text3. States 16 and 17
		// offer customer service, with state 16 adding a rating button. A state not listed shows
		// its time alone, with no button.
		switch (state) {
		case 0:
			tv1.setText(mContext.getString(R.string.order_state_text)+"\n"+time);
			tv2.setText(R.string.state_btn_text1);
			tv3.setText(R.string.state_btn_text2);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			break;
		case 1:
			// Supervisor type 0 gets state_btn_text4 and state_btn_text2 under order_state_text1.
			// Type 1, when not locked, gets the four buttons state_btn_text8 to state_btn_text11.
			// Type 2 gets the supervisor label with state_btn_text4 and state_btn_text2 whether
			// locked or not, unlike OrderAdapter.setState, which uses order_state_text1 for a
			// locked type 2. Any other case, such as a locked type 1, falls back to
			// order_state_text1 with the same two buttons.
			if (entity.getmSupervisorType() == 0) {//普通订单
				tv2.setText(R.string.state_btn_text4);
				tv3.setText(R.string.state_btn_text2);
				tv4.setVisibility(View.GONE);
				tv5.setVisibility(View.GONE);
				tv1.setText(mContext.getString(R.string.order_state_text1)+"\n"+time);
			} else {//超人订单
				if(entity.getmSupervisorType() == 1 && !entity.isLocked()){
					tv2.setText(R.string.state_btn_text8);
					tv3.setText(R.string.state_btn_text9);
					tv4.setText(R.string.state_btn_text10);
					tv5.setText(R.string.state_btn_text11);
					tv1.setText(mContext.getString(R.string.order_state_text_supervisor)+"\n"+time);
				}else if(entity.getmSupervisorType() == 2){
					tv2.setText(R.string.state_btn_text4);
					tv3.setText(R.string.state_btn_text2);
					tv4.setVisibility(View.GONE);
					tv5.setVisibility(View.GONE);
					tv1.setText(mContext.getString(R.string.order_state_text_supervisor)+"\n"+time);
				}else{
					tv2.setText(R.string.state_btn_text4);
					tv3.setText(R.string.state_btn_text2);
					tv4.setVisibility(View.GONE);
					tv5.setVisibility(View.GONE);
					tv1.setText(mContext.getString(R.string.order_state_text1)+"\n"+time);
				}
			}
			break;
		case 2:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text4)+"\n"+time);
			break;
		case 4:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text4)+"\n"+time);
			break;
		case 5:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text5)+"\n"+time);
			break;
		case 6:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text6)+"\n"+time);
			break;
		case 7:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text7)+"\n"+time);
			break;
		case 8:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text8)+"\n"+time);
			break;
		case 9:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text9)+"\n"+time);
			break;
		case 10:
			tv2.setText(R.string.state_btn_text3);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text10)+"\n"+time);
			break;
		case 13:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text13)+"\n"+time);
			break;
		case 14:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text14)+"\n"+time);
			break;
		case 15:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text15)+"\n"+time);
			break;
		case 16:
			tv2.setText(mContext.getString(R.string.state_btn_text4));
			tv3.setText(R.string.state_btn_text5);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text16)+"\n"+time);
			break;
		case 17:
			tv2.setText(R.string.state_btn_text4);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_text17)+"\n"+time);
			break;
		case 18:
			// With isRate true the button shows state_btn_text4, which StateClick routes to the
			// call notification; otherwise it shows state_btn_text5, which is routed to the rate
			// notification.
			if(isRate){
				tv2.setText(R.string.state_btn_text4);
			}else{
				tv2.setText(R.string.state_btn_text5);
			}
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_finish)+"\n"+time);
			break;
		case 19:
			tv2.setText(R.string.state_btn_text4);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(mContext.getString(R.string.order_state_cancel)+"\n"+time);
			break;
		default:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv1.setText(time);
			break;
		}
		// Listeners are created after the switch so each StateClick captures the text just set on
		// its button. A GONE button still gets one, holding whatever text it last had, but takes
		// no taps while it is gone.
		tv2.setOnClickListener(new StateClick(mContext, entity, tv2.getText().toString()));
		tv3.setOnClickListener(new StateClick(mContext, entity, tv3.getText().toString()));
		tv4.setOnClickListener(new StateClick(mContext, entity, tv4.getText().toString()));
		tv5.setOnClickListener(new StateClick(mContext, entity, tv5.getText().toString()));
	}

}
