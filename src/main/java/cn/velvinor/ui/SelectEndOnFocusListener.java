/*
 * When the EditText gains focus, this moves the cursor to the end of its text; losing focus
 * changes nothing.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.EditText;

class SelectEndOnFocusListener implements View.OnFocusChangeListener {
   final EditText editText;

   SelectEndOnFocusListener(CategoryAdapter adapter, EditText editText) {
      controller = adapter;
      this.editText = editText;
   }

   CategoryAdapter controller;

   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
         // The cursor index equals the text length. For example, "Novels" puts it at 6, after the
         // last character.
         int len = editText.getText().toString() == null ? 0 : editText.getText()
               .toString().length();
         editText.setSelection(len);
      }
   }
}
