/*
 * Handles a tap on an order-state action button by matching the label it was built with against
 * the state_btn_text strings and running the matching action. Most actions become ManagerListener
 * notifications; the state_btn_text2 and state_btn_text3 ones carry the order's SN. One label
 * opens ScoreMallActivity and another opens the supervisor detail screen with the SN. The label is
 * fixed at construction, so the action follows the text the button had when the listener was made,
 * not its current text.
 */
package com.obvevex.busylife.model.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvevex.busylife.model.mine.activities.ScoreMallActivity;
import com.obvevex.busylife.model.order.bean.OrderState;
import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylife.util.UISkip;
import com.obvevex.busylifeclient.R;

public class StateClick implements View.OnClickListener{

	private Context mContext;
	private OrderState mOrder;
	/**
	 * Compared with strings read from resources, so it matches only when it came from the same
	 * string resources the button text was set from.
	 */
	private String mLabel;
	
	
	public StateClick(Context context, OrderState entity,String label) {
		this.mContext=context;
		this.mOrder=entity;
		this.mLabel=label;
	}
	
	@Override
	public void onClick(View v) {
		// The view is disabled while the action is dispatched and enabled again once the branch
		// returns.
		v.setEnabled(false);
		// Branches are tried in order, and a label that matches none gets only the disable and
		// enable. state_btn_text5 and state_btn_text6 both lead to the rate notification.
		if(mContext.getString(R.string.state_btn_text).equals(mLabel)){
			
		}else if(mContext.getString(R.string.state_btn_text1).equals(mLabel)){
			//去支付
			ManagerListener.newManagerListener().notifyOrderPayListener();
		}else if(mContext.getString(R.string.state_btn_text2).equals(mLabel)){
			//取消订单
			ManagerListener.newManagerListener().notifyOrderCancelListener(mOrder.getmSN());
		}else if(mContext.getString(R.string.state_btn_text3).equals(mLabel)){
			//确认收货
			ManagerListener.newManagerListener().notifyOrderSendListener(mOrder.getmSN());
		}else if(mContext.getString(R.string.state_btn_text4).equals(mLabel)){
			//联系客服
			ManagerListener.newManagerListener().notifyOrderCallListener();
		}else if (mContext.getString(R.string.state_btn_text5).equals(mLabel)) {
			//问题评论
			ManagerListener.newManagerListener().notifyOrderRateListener();
		}else if (mContext.getString(R.string.state_btn_text6).equals(mLabel)) {
			//继续点评
			ManagerListener.newManagerListener().notifyOrderRateListener();
		}else if (mContext.getString(R.string.state_btn_text7).equals(mLabel)) {
			//去看看
			Intent intent = new Intent(mContext, ScoreMallActivity.class);
			mContext.startActivity(intent);
		}else if (mContext.getString(R.string.state_btn_text8).equals(mLabel)){
			//我要取消
			ManagerListener.newManagerListener().notifyCancelSupervisorListener();
		}else if (mContext.getString(R.string.state_btn_text9).equals(mLabel)) {
			//帮我完成
			ManagerListener.newManagerListener().notifyFinishSupervisorListener();
		}else if (mContext.getString(R.string.state_btn_text10).equals(mLabel)) {
			//邀请分享
			ManagerListener.newManagerListener().notifyShareSupervisorListener();
		}else if (mContext.getString(R.string.state_btn_text11).equals(mLabel)) {
			//查看详情
			UISkip.toSupervisorInfoActivity(mContext,mOrder.getmSN());
		}
		v.setEnabled(true);
	}

}
