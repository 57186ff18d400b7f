/*
 * Clears and recolours the email field when it gains focus, and switches to another colour when
 * focus leaves.
 */
package cn.velvinor.endpage;

import android.view.View;

class EmailFocusListener
  implements View.OnFocusChangeListener
{
  final EmailNoteFragment fragment;

  EmailFocusListener(EmailNoteFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
    {
      this.fragment.emailEdit.setHint("");
      // Any text already in the field is erased each time it regains focus.
      this.fragment.emailEdit.setText("");
      this.fragment.emailEdit.setTextColor(-10263709);
      return;
    }
    this.fragment.emailEdit.setTextColor(-4473925);
  }
}
