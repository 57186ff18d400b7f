/*
 * Click handler for the select-all button. It checks or unchecks every adapter item, switches the
 * label between the two resource strings, and enables or disables the download button to match.
 */
package cn.velvinor.cloud.download;

import android.view.View;

/**
 * The button's label doubles as the state: the select-all label means select all.
 */
class ToggleSelectAllListener implements View.OnClickListener {

    final NetDriveFragment owner;

    ToggleSelectAllListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The label is compared with the resource string itself. Any text on the button other than
        // str_importbooks_select_all is treated as the cancel-all state, so the next click
        // unchecks everything.
        if (owner.selectAllButton.getText().toString().equals(owner.getActivity().getResources().getString(R.string.str_importbooks_select_all))) {
            owner.adapter.setAllChecked(true);
            owner.selectAllButton.setText(owner.getActivity().getResources().getString(R.string.str_common_cancel_all));
            owner.enableButton(owner.downloadButton);
        } else {
            owner.adapter.setAllChecked(false);
            owner.selectAllButton.setText(owner.getActivity().getResources().getString(R.string.str_importbooks_select_all));
            owner.disableButton(owner.downloadButton);
        }
    }
}
