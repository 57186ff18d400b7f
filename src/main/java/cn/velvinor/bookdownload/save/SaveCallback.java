/*
 * Lifecycle callbacks for saving a book: start, success and failure, each given the SaveInfo.
 */
package cn.velvinor.bookdownload.save;

public interface SaveCallback {
    public void onSaveStart(final SaveInfo saveInfo);
    public void onSaveSuccess(final SaveInfo saveInfo);
    public void onSaveFailed(final SaveInfo saveInfo);
}
