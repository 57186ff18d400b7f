/*
 * Header strip for the shelf. It inflates a layout holding a note-list button, a third button and
 * a cloud sync panel, and adds that layout as its single child. The note-list button opens the
 * note list fragment through NoteListClickListener, and the third button shows the sync panel.
 * Both buttons get a pressed-state background built from two app drawables.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.BookActionListener;

import java.util.HashMap;
import java.util.Map;

public class ShelfHeaderView extends LinearLayout {
	/**
	 * NoteListClickListener reads this and casts it to IydBaseActivity, so a plain Context makes
	 * the note-list button throw on click.
	 */
	Context mContext;
	private FrameLayout noteListContainer;
	private FrameLayout addButtonContainer;
	private TextView noteListLabel;
	private Map coverCache;
	private Map groupCache;
	private Map progressCache;
	private ShelfUtils shelfUtil;
	CloudSyncPanel syncPanel;
	private BookActionListener dataManager;

	public ShelfHeaderView(Context context,
			BookActionListener actionListener) {
		super(context);
		this.dataManager = actionListener;
		this.mContext = context;
		initViews(context);
	}

	private void applyBackground(View view) {
		Drawable drawable = ShelfUtils.createPressedDrawable(this.mContext,
				ReadingJoyApp.app.getResources().getDrawable(R.drawable.voice),
				ReadingJoyApp.app.getResources().getDrawable(R.drawable.help));
		view.setBackgroundDrawable(drawable);
	}

	public void initViews(Context context) {
		// Inflated with a null root, so the layout parameters on the layout's root are ignored and
		// addView gives it default ones.
		View view = View.inflate(context, R.layout.shelf_header, null);
		noteListContainer = ((FrameLayout) view
				.findViewById(R.id.first_button_container));
		noteListLabel = ((TextView) view.findViewById(R.id.first_button));
		syncPanel = new CloudSyncPanel(mContext,
				view.findViewById(R.id.cloud_sync_panel));
		addButtonContainer = ((FrameLayout) view
				.findViewById(R.id.third_button_container));
		addButtonContainer.setVisibility(View.VISIBLE);
		addButtonContainer.setOnClickListener(new ShelfHeaderFirstClickListener(this));
		this.shelfUtil = new ShelfUtils();
		this.coverCache = new HashMap();
		this.groupCache = new HashMap();
		this.progressCache = new HashMap();
		this.noteListContainer.setOnClickListener(new NoteListClickListener(this));
		this.noteListLabel
				.setTextColor(this.mContext.getResources().getColor(R.color.write_text_color));
		applyBackground(this.noteListContainer);
		applyBackground(this.addButtonContainer);
		addView(view);
	}

	/**
	 * initViews already makes addButtonContainer visible; this sets the same state again.
	 */
	public void showAddButton() {
		addButtonContainer.setVisibility(View.VISIBLE);
	}
}
