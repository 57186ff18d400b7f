/*
 * One category row: its tag name and whether it shows in edit mode.
 */
package cn.velvinor.ui;

class CategoryItem
{
  String tag;
  final BookListPopup owner;
  boolean editing;

  CategoryItem(BookListPopup owner)
  {
    this.owner = owner;
    this.editing = false;
  }
}
