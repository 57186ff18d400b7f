package cn.velvinor.tabview.dslv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;

/**
 * 自定义底部标签：按保存的顺序列出主界面标签，点一项把它前移一位；顺序存为 "tab_order"
 * (TabBar 读的逗号列表)，并发 "custom_tab" 广播让主界面重排标签栏。
 */
public class CustomBottomTabFragment extends BaseFragment {

	private String[] tabTitles;
	private final List<Integer> tabOrder = new ArrayList<Integer>();
	private final List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabTitles = getResources().getStringArray(R.array.tab_bar_items);
		String orders = ReadingJoyApp.sysInfo.getString("tab_order", "");
		String[] arrStr = orders.split(",");
		for (int i = 0; i < tabTitles.length; i++) {
			tabOrder.add(!TextUtils.isEmpty(orders) && arrStr.length == tabTitles.length ? Integer.parseInt(arrStr[i]) : i);
		}
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					tabOrder.add(position - 1, tabOrder.remove(position));
					saveOrder();
				}
			}
		});
		showItems();
		return listView;
	}

	private void showItems() {
		items.clear();
		for (Integer page : tabOrder) {
			items.add(tabTitles[page]);
		}
		adapter.notifyDataSetChanged();
	}

	private void saveOrder() {
		ReadingJoyApp.sysInfo.putString("tab_order", TextUtils.join(",", tabOrder));
		showItems();
		getActivity().sendBroadcast(new Intent("custom_tab"));
	}
}
