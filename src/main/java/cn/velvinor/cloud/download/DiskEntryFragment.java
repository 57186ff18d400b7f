/*
 * Shows the disk entry screen. Tapping the open text goes to the drive file list, and tapping the
 * surrounding container closes the page. onCreateView looks up the views first and only then wires
 * them through bindClicks.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.R;

public class DiskEntryFragment extends BaseFragment {
	private LinearLayout container;
	private TextView entryText;

	private void bindClicks() {
		entryText.setOnClickListener(new DiskEntryOpenListener(this));
		container.setOnClickListener(new DiskEntrySyncListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.activity_disk_entry, container, false);
		
		// The this. prefix is required because the container parameter shadows the field of the
		// same name.
		this.container=(LinearLayout)mRootView.findViewById(R.id.disk_entry_mask_container);
		entryText=(TextView)mRootView.findViewById(R.id.disk_entry_open_text);
		
		// Must come after the lookups above, since both listeners are attached to those fields.
		bindClicks();
		
		return mRootView;
	}
}
