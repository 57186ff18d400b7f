/*
 * Builds the save-note prompt. It inflates the dialog layout, colours the divider, text and
 * background from resources, sets a fixed title and a message asking whether to save the note, and
 * wires the confirm and cancel buttons to ConfirmSaveClickListener and CancelSaveClickListener.
 * Everything is built once in the constructor, so show can be called repeatedly; show anchors the
 * popup at the bottom of the page's view and does nothing while the page has no view.
 */
package cn.velvinor.ui.member.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class SavePromptPopup {
    private LinearLayout layout;
    private TextView titleView;
    private TextView messageView;
    PopupWindow popup;
    private Button confirmButton;
    private Button cancelButton;
    private View divider;
    final NoteWebPage page;
    private Context mContext;

    public SavePromptPopup(NoteWebPage noteWebPage) {
        this.page = noteWebPage;
        // The context is the page's activity, taken once at construction and used for the inflater
        // in init.
        this.mContext = noteWebPage.getActivity();
        init();
    }

    private void init() {
        View view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.toc_prompt_dialog_popup, null);
        this.layout = (LinearLayout) view.findViewById(R.id.prompt_root);
        this.titleView = (TextView) view.findViewById(R.id.prompt_title);
        this.messageView = (TextView) view.findViewById(R.id.prompt_msg);
        this.divider = view.findViewById(R.id.prompt_diviver);
        this.divider.setBackgroundColor(this.page.getActivity().getResources().getColor(R.color.toc_paopao_color));
        this.titleView.setText("提示");
        this.titleView.setTextColor(this.page.getActivity().getResources().getColor(R.color.toc_paopao_color_3));
        this.messageView.setText("是否保存笔记？");
        this.messageView.setTextColor(this.page.getActivity().getResources().getColor(R.color.toc_paopao_color_3));
        this.layout.setBackgroundColor(this.page.getActivity().getResources().getColor(R.color.toc_paopao_color_2));
        this.confirmButton = (Button) view.findViewById(R.id.prompt_confirm);
        this.cancelButton = (Button) view.findViewById(R.id.prompt_cancel);
        this.confirmButton.setBackgroundResource(R.drawable.dialog_confirm_selector);
        this.cancelButton.setBackgroundResource(R.drawable.dialog_cancel_selector);
        this.confirmButton.setOnClickListener(new ConfirmSaveClickListener(this));
        this.cancelButton.setOnClickListener(new CancelSaveClickListener(this));
        // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT, so the prompt spans
        // the full width at its natural height; focusable true lets the popup take key and touch
        // focus.
        this.popup = new PromptPopupWindow(this, view, -1, -2, true);
        // The root layout is made focusable and given focus so that key events reach it and its
        // PromptKeyListener.
        this.layout.setFocusable(true);
        this.layout.setFocusableInTouchMode(true);
        this.layout.requestFocus();
        this.layout.setOnKeyListener(new PromptKeyListener(this));
    }

    public void show() {
        if (this.popup != null && this.page.getView() != null) {
            // A gravity of 80 is Gravity.BOTTOM, so the prompt sits on the bottom edge with no
            // offset.
            this.popup.showAtLocation(this.page.getView(), 80, 0, 0);
        }
    }
}
