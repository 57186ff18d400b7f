package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;

import com.velvinor.kuaipansdk.openApi.KuaiPanApi;
import com.velvinor.kuaipansdk.openApi.KuaiPanSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three drives (0 Baidu, 1 Sina, 2 Kuaipan) with their sign-in state. A tap signs in first
 * where needed, then lists the drive's root and opens it in a NetDriveFragment.
 */
public class CloudDiskFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SuccessCallback, com.baidu.a.b {

	private ListView diskListView;
	private final List<Map<String, Object>> diskItems = new ArrayList<Map<String, Object>>();
	LoadingDialog loadingDialog = null;
	/**
	 * Created with the fragment, so its messages are handled on the thread that constructed the
	 * fragment, even when loader threads send them.
	 */
	Handler handler = new DiskListHandler(this);

	/**
	 * Each call builds a fresh object through newBaiduClient, carrying the stored Baidu token, or
	 * null when none is stored.
	 */
	public com.baidu.b.g getBaiduClient() {
		return CloudFileLoader.newBaiduClient();
	}

	/**
	 * Any index other than 0 to 2 is ignored. Baidu starts from its app folder path; the other
	 * drives start from the root.
	 */
	void loadDisk(int diskIndex) {
		switch (diskIndex) {
		case 0:
			CloudFileLoader.loadBaiduFiles("/apps/Readingjoy", handler);
			break;
		case 1:
			CloudFileLoader.loadFilesInThread("/", handler);
			break;
		case 2:
			CloudFileLoader.loadKuaipanFiles("/", handler, new KuaiPanApi(KuaiPanSession.getInstance(activity)));
			break;
		}
	}

	/**
	 * Opens a listing that the handler received; a failed listing only shows a toast.
	 */
	void openDisk(int diskIndex, Bundle data) {
		// Dismissed before the failure check, so the dialog shown on 789 also closes when the
		// listing failed.
		loadingDialog.dismiss();
		if (data.getSerializable("fileinfoList") == null) {
			CustomToast.makeTextFromRes(R.string.str_disk_obtain_book_error, Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle args = new Bundle();
		args.putSerializable("diskFileList", data.getSerializable("fileinfoList"));
		args.putString("currentPath", data.getString("filepath"));
		args.putInt("diskIndex", diskIndex);
		// The tag must stay "disk_file_list_fragment": FileListItemClickListener finds this page
		// by it in order to sort.
		activity.replaceFragment(NetDriveFragment.class, "disk_file_list_fragment", true, args);
	}

	void onAuthorized(int diskIndex, boolean ok) {
		// Rows are rebuilt first, so the status text shows the new sign-in state before loading
		// starts or the error toast appears.
		updateDiskItems();
		if (ok) {
			loadDisk(diskIndex);
		} else {
			CustomToast.makeTextFromRes(R.string.str_disk_authorize_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void updateDiskItems() {
		String[] names = getResources().getStringArray(R.array.str_disk_array);
		diskItems.clear();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", names[i]);
			// Row i's status comes from isDiskLoggedIn(i), so the string array must list the
			// drives in index order.
			item.put("status", getString(DiskSyncUtils.isDiskLoggedIn(i)
					? R.string.str_disk_authorize_status : R.string.str_disk_unauthorize_status));
			diskItems.add(item);
		}
		// On the call from onCreateView no adapter is set yet. The adapter built right after reads
		// the filled list.
		if (diskListView != null && diskListView.getAdapter() != null) {
			((SimpleAdapter) diskListView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A drive that is already signed in opens directly. Otherwise sign-in starts and loading
		// follows from the callbacks.
		if (DiskSyncUtils.isDiskLoggedIn(position)) {
			loadDisk(position);
			return;
		}
		switch (position) {
		case 0:
			new com.baidu.a.a().startOAuth(activity, "YOUR_APP_KEY", new String[] {"basic", "netdisk"}, this);
			break;
		case 1:
			new WeiboAuthManager().authorize(activity, this);
			break;
		case 2:
			// Kuaipan answers as message 100 on handler, and arg1 == 1 means success.
			KuaiPanSession.getInstance(activity).authorize(activity, "YOUR_APP_KEY", "YOUR_APP_SECRET", handler, 100);
			break;
		}
	}

	@Override
	public void onSuccess() {
		// Passed to WeiboAuthManager as the Sina callback, hence index 1.
		onAuthorized(1, true);
	}

	@Override
	public void onComplete(String accessToken) {
		// Stored before loading, because newBaiduClient reads the token from this same key.
		ReadingJoyApp.sysInfo.putString("diskBaiduAccessToken", accessToken);
		onAuthorized(0, true);
	}

	@Override
	public void onException(String message) {
		onAuthorized(0, false);
	}

	/**
	 * A cancelled sign-in leaves the rows and the state unchanged.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_disk_list, container, false);
		// Cannot be cancelled by the user, so it stays up until openDisk dismisses it.
		loadingDialog = LoadingDialog.createWithFlag(getActivity(),
				getActivity().getResources().getString(R.string.user_loading), null, DialogFlags.FORBID_CANCEL_FLAG);
		diskListView = (ListView) view.findViewById(R.id.disklist);
		updateDiskItems();
		diskListView.setAdapter(new SimpleAdapter(getActivity(), diskItems, R.layout.cloud_disk_list_item,
				new String[] {"name", "status"}, new int[] {R.id.listitem_diskname, R.id.anthorize_status_textview}));
		diskListView.setOnItemClickListener(this);
		return view;
	}
}
