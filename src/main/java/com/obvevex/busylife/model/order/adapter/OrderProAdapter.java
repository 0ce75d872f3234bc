/*
 * Lists the products of an order, one row per Product, with its name, amount and price. The
 * adapter holds the caller's list, which updateList replaces before refreshing the view. getView
 * reuses item_orderpro rows through a ViewHolder tag and then writes the three values through
 * Utility.setText.
 */
package com.obvevex.busylife.model.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.busylife.bean.Product;
import com.obvevex.busylife.util.Utility;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 订单商品的Adapter
 */
public class OrderProAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<Product> mList;
	
	public OrderProAdapter(Context context,ArrayList<Product> list) {
		this.mContext=context;
		this.mList=list;
	}
	
	public void updateList(ArrayList<Product> list){
		this.mList=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a new, empty Product instead of null.
		return mList!=null?mList.get(position):new Product();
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_orderpro, null);
			//商品名字
			holder.mName=(TextView) convertView.findViewById(R.id.iopro_name);
			//商品数量
			holder.mNum=(TextView) convertView.findViewById(R.id.iopro_num);
			//商品价格
			holder.mPrice=(TextView) convertView.findViewById(R.id.iopro_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The name is passed with -1 and null. Price and amount are turned into text by appending
		// an empty string and are passed with a format resource and "0".
		Utility.setText(mContext, holder.mName, mList.get(position).getmName(), -1, null);
		Utility.setText(mContext, holder.mPrice, mList.get(position).getmPrice()+"", R.string.detail_price, "0");
		Utility.setText(mContext, holder.mNum, mList.get(position).getmAmount()+"", R.string.detail_num, "0");
		return convertView;
	}
	
	class ViewHolder{
		//商品名字
		private TextView mName;
		//商品数量
		private TextView mNum;
		//商品价格
		private TextView mPrice;
	}
}
