package cn.velvinor.app;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the hosting IydBaseActivity once attached and lets the host
 * ask for a refresh.
 */
public class BaseFragment extends Fragment {

	public IydBaseActivity hostActivity;
	public IydBaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an IydBaseActivity host is kept. Under any other host both fields stay null, so
		// closePage does nothing.
		if (activity instanceof IydBaseActivity)
			this.activity = hostActivity = (IydBaseActivity) activity;
	}

	public IydBaseActivity getHostActivity() {
		return hostActivity;
	}

	/** Closes this page by popping the host's back stack. */
	public void closePage() {
		if (hostActivity != null)
			hostActivity.popBackStack2();
	}

	/** Reloads the fragment's content; the base has none. */
	public void refresh() {
	}
}
