/*
 * Callbacks a member shelf host implements for refresh, data and category changes.
 */
package cn.velvinor.ui.member;

public interface MemberShelfCallback {

	public void refresh(boolean isFirstEnterShelf);

	public void onDataChanged();

	public void onCategoryChanged(String newTag);
}
