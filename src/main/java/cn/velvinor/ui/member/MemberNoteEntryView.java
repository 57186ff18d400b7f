/*
 * Compound view that shows a single all-notes entry; tapping it opens the note list fragment
 * through NoteListClickListener. The constructor stores the book opener and context before calling
 * initView, so both are set while the child views are built. MemberUtil and the three maps start
 * empty in initView.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MemberNoteEntryView extends LinearLayout
{
    private FrameLayout allNoteContainer;
    private TextView allNoteTextView;
    private MemberBookOpener bookOpener;
    private Map bookProgressMap;
    private Map contentCache;
    private MemberUtil memberUtil;
    private Map noteStoreMap;
    private Context mContext;

    public MemberNoteEntryView(Context context, MemberBookOpener bookOpener)
    {
        super(context);
        this.bookOpener = bookOpener;
        this.mContext = context;
        initView(context);
    }

    private void applyHighlight(View view)
    {
        view.setBackgroundResource(R.drawable.member_note_entry_bg);
    }

    /**
     * This method is public, so each further call inflates and adds another copy of the layout and
     * replaces the three maps with new empty ones.
     */
    public void initView(Context context)
    {
        // The layout is inflated without a parent and attached by addView only at the end, after
        // its listener, text colour and background are set.
        View inflatedView = View.inflate(context, R.layout.member_note_entry, null);
        this.allNoteContainer = ((FrameLayout) inflatedView.findViewById(cn.velvinor.ui.member.R.id.all_note_fl));
        this.allNoteTextView = ((TextView) inflatedView.findViewById(cn.velvinor.ui.member.R.id.all_note_text));

        memberUtil = new MemberUtil();
        noteStoreMap = new HashMap();
        bookProgressMap = new HashMap();
        contentCache = new HashMap();

        allNoteContainer.setOnClickListener(
                new NoteListClickListener(this));
        allNoteTextView.setTextColor(context.getResources().getColor(R.color.theme_text_common_up));
        this.applyHighlight(this.allNoteContainer);
        addView(inflatedView);
    }
}
