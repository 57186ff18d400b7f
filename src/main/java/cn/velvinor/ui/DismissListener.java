package cn.velvinor.ui;

/**
 * Told when a DismissablePopup closes.
 */
public interface DismissListener {
	void onDismiss();
}
