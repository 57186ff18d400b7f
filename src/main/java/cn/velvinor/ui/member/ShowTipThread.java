/*
 * On page type 379 with the member-shelf flag set, clears the flag and posts onTabShown to the UI
 * thread, so it fires once per flag setting; otherwise run does nothing.
 */
package cn.velvinor.ui.member;

import cn.velvinor.iyd.TagFlags;

class ShowTipThread extends Thread {
    final MemberShelfView2 outer;

    ShowTipThread(MemberShelfView2 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.pageType == 379 && TagFlags.getFlag(TagFlags.TAG_MEMBER_SHELF)) {
            TagFlags.setFlag(TagFlags.TAG_MEMBER_SHELF, false);
            outer.postToUi(new ShowTipRunnable(this));
        } else {
            super.run();
        }
    }

}
