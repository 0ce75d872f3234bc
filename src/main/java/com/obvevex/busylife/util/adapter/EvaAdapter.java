/*
 * Fills each evaluation row from a UserEva: name, time and text, plus three photo slots shown or
 * hidden by the image list.
 */
package com.obvevex.busylife.util.adapter;

import android.content.Context;
import android.view.View;

import com.obvevex.busylife.bean.UserEva;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluations of a product or shop: user, time, words and up to three photos.
 */
public class EvaAdapter extends CommonAdapter<UserEva> {

	/**
	 * Slot i shows image i of the list.
	 */
	private static final int[] IMGS = { R.id.restaruant_detail_eva_item_img_0, R.id.restaruant_detail_eva_item_img_1,
			R.id.restaruant_detail_eva_item_img_2 };

	public EvaAdapter(Context context, List<UserEva> datas) {
		super(context, datas, R.layout.item_restaruant_detail_eva);
	}

	@Override
	public void convert(ViewHolder holder, UserEva item, int position) {
		ArrayList<String> list = item.getmImageList();
		for (int i = 0; i < IMGS.length; i++) {
			// With two images, slots 0 and 1 show and slot 2 is hidden; a null list hides all
			// three. Hiding matters because rows are reused.
			boolean has = list != null && i < list.size();
			holder.getView(IMGS[i]).setVisibility(has ? View.VISIBLE : View.GONE);
			if (has)
				holder.setImageResource(list.get(i), IMGS[i]);
		}
		holder.setText(R.id.restaruant_detail_eva_item_name, item.getmUserName());
		holder.setText(R.id.restaruant_detail_eva_item_time, item.getmTime());
		holder.setText(R.id.restaruant_detail_eva_item_content, item.getmContent());
	}
}
