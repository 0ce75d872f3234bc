/*
 * Feeds a ListView with one row per Order, showing a type label, store name, time, content,
 * formatted total and a status label. Callers pass the list in at construction and can replace it
 * through updateList, which refreshes the list view. The adapter keeps the list reference rather
 * than copying it. getView inflates item_order only when no recycled row is given and caches its
 * children in a ViewHolder tag. It then fills every field from the Order at that position, using
 * setIcon for the type label and setState for the status text.
 */
package com.obvevex.busylife.model.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.model.order.bean.Order;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 订单列表Adapter
 */
public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, in which case the count is zero and getView is not asked for any row.
	 */
	private ArrayList<Order> mList;
	
	public OrderAdapter(Context context,ArrayList<Order> list) {
		this.mContext=context;
		this.mList=list;
	}
	
	/**
	 * Swaps in the new list reference and calls notifyDataSetChanged so the attached list view
	 * asks for its rows again.
	 */
	public void updateList(ArrayList<Order> list){
		this.mList=list;
		this.notifyDataSetChanged();
	} 
	
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// On a null list a fresh, empty Order is returned rather than null.
		return mList!=null?mList.get(position):new Order();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
			//订单图标
			holder.mType=(TextView) convertView.findViewById(R.id.iorder_type);
			//订单店铺的名字
			holder.mName=(TextView) convertView.findViewById(R.id.iorder_title);
			//订单时间
			holder.mTime=(TextView) convertView.findViewById(R.id.iorder_time);
			//订单状态
			holder.mState=(TextView) convertView.findViewById(R.id.iorder_state);
			//订单内容
			holder.mContent=(TextView) convertView.findViewById(R.id.iorder_content);
			//订单价格
			holder.mPrice=(TextView) convertView.findViewById(R.id.iorder_price);
			//分割线
			holder.mView=convertView.findViewById(R.id.iorder_view);
			// The holder is stored as the view's tag so a recycled row reuses its looked-up
			// children instead of calling findViewById again.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Order order=mList.get(position);
		setIcon(order.getmSystem(), holder.mType);
		holder.mName.setText(order.getmStoreName());
		holder.mTime.setText(order.getmTime());
		holder.mContent.setText(order.getmOrderContent());
		// The price is passed as a format argument into the order_total_text string resource.
		holder.mPrice.setText(mContext.getString(R.string.order_total_text, order.getmPrice()));
		setState(order, holder.mState);
		return convertView;
	}
	
	private void setIcon(int type,TextView tv) {
		tv.setVisibility(View.VISIBLE);
		// Unknown types show the same food label as Constant.ORDER_TAKE, and 5 is matched as a
		// bare number.
		switch (type) {
		case Constant.ORDER_TAKE:
			tv.setText(R.string.food);
			break;
		case Constant.ORDER_FRESH:
			tv.setText(R.string.fruit);
			break;
		case Constant.ORDER_NURSE:
			tv.setText(R.string.clear);
			break;
		case Constant.ORDER_SOFT_STORE:
			tv.setText(R.string.hui);
			break;
		case 5:
			tv.setText(R.string.cha);
			break;
		default:
			tv.setText(R.string.food);
			break;
		}
	}
	
	/**
	 * States 2 and 4 share one label. A state not listed here shows no label, so a recycled row
	 * keeps none of the state of the row it showed before.
	 */
	private void setState(Order order, TextView tv){
		int state = order.getmState();
		switch (state) {
		case 0:
			tv.setText(R.string.order_state_text);
			break;
		case 1:
			// Supervisor type 0 shows order_state_text1. Types 1 and 2 show the supervisor label
			// only when the order is not locked. Any other type, or a locked order, falls back to
			// order_state_text1; for example, type 2 with isLocked() true shows order_state_text1.
			if (order.getmSupervisorType() == 0) {
				tv.setText(R.string.order_state_text1);
			} else {
				if(order.getmSupervisorType() == 1 && !order.isLocked()){
					tv.setText(R.string.order_state_text_supervisor);
				} else if(order.getmSupervisorType() == 2 && !order.isLocked()){
					tv.setText(R.string.order_state_text_supervisor);
				} else {
					tv.setText(R.string.order_state_text1);
				}
			}
			break;
		case 2:
			tv.setText(R.string.order_state_text4);
			break;
		case 4:
			tv.setText(R.string.order_state_text4);
			break;
		case 5:
			tv.setText(R.string.order_state_text5);
			break;
		case 6:
			tv.setText(R.string.order_state_text6);
			break;
		case 7:
			tv.setText(R.string.order_state_text7);
			break;
		case 8:
			tv.setText(R.string.order_state_text8);
			break;
		case 9:
			tv.setText(R.string.order_state_text9);
			break;
		case 10:
			tv.setText(R.string.order_state_text10);
			break;
		case 13:
			tv.setText(R.string.order_state_text13);
			break;
		case 14:
			tv.setText(R.string.order_state_text14);
			break;
		case 15:
			tv.setText(R.string.order_state_text15);
			break;
		case 16:
			tv.setText(R.string.order_state_text16);
			break;
		case 17:
			tv.setText(R.string.order_state_text17);
			break;
		case 18:
			tv.setText(R.string.order_state_finish);
			break;
		case 19:
			tv.setText(R.string.order_state_cancel);
			break;
		default:
			tv.setText("");
			break;
		}
	}

	class ViewHolder{
		//订单图标
		private TextView mType;
		//订单店铺的名字
		private TextView mName;
		//订单时间
		private TextView mTime;
		//订单状态
		private TextView mState;
		//订单内容
		private TextView mContent;
		//订单价格
		private TextView mPrice;
		//分割线
		private View mView;
	}
}
