/*
 * Lists the given times in a single-column list inside a Holo dialog. Tapping a row closes the
 * dialog and passes that row's string to ManagerListener's spinner-click listeners. The
 * one-argument constructor shows an empty list.
 */
package com.obvevex.busylife.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvevex.busylife.util.ManagerListener;
import com.obvevex.busylifeclient.R;

import java.util.ArrayList;

/**
 * 送达/取件时间选择：列出给定的时间，选中的时间经 ManagerListener 的 spinnerClickListener 交给下单页。
 */
public class TimeDialog extends Dialog {

	public TimeDialog(Context context) {
		this(context, new ArrayList<String>());
	}

	public TimeDialog(Context context, final ArrayList<String> times) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		setContentView(R.layout.view_time);
		ListView list = (ListView) findViewById(R.id.id_time);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, times));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// ArrayAdapter shows the same times list, so the clicked position indexes it
				// directly.
				ManagerListener.newManagerListener().notifySpinnerClickListener(times.get(position));
			}
		});
	}
}
