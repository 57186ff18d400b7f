/*
 * UI-thread step of the rotating suggestions: it shows the given book name unless the field has
 * focus or auto-fill is off, in which case it ends the rotation.
 */
package cn.velvinor.iyd.SearchAutoComplete;

class SuggestPostRunnable implements Runnable {
    final SuggestTimerTask task;
    final String text;
    SuggestPostRunnable(SuggestTimerTask task, String text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public void run() {
        if (task.textView.isFocused() || !task.textView.isAutoFillEnabled()) {
            task.textView.stopSearch();
        } else {
            task.textView.setText(text);
        }
    }
}
