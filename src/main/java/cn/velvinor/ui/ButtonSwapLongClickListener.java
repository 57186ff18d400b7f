package cn.velvinor.ui;

import android.view.View;
import android.widget.Button;

/**
 * A long press shows showButton and removes hideButton from layout. Returning true consumes the
 * press.
 */
class ButtonSwapLongClickListener implements View.OnLongClickListener {
   final Button showButton;
   final Button hideButton;

   ButtonSwapLongClickListener(CategoryAdapter categoryAdapter, Button showButton, Button hideButton) {
      controller = categoryAdapter;
      this.showButton = showButton;
      this.hideButton = hideButton;
   }

   CategoryAdapter controller;

   @Override
   public boolean onLongClick(View v) {
      showButton.setVisibility(View.VISIBLE);
      hideButton.setVisibility(View.GONE);
      return true;
   }
}
