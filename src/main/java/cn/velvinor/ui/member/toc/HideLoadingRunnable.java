/*
 * Cancels the panel's pending requests, then dismisses its message dialog if one exists, ending
 * the loading state.
 */
package cn.velvinor.ui.member.toc;

class HideLoadingRunnable implements Runnable {
    final MemberTocPanel owner;

    HideLoadingRunnable(MemberTocPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cancelRequests();
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
