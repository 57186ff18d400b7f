/*
 * Calls closePage on the owning EmailNoteFragment each time the view it is attached to is clicked.
 */
package cn.velvinor.endpage;

import android.view.View;

class DismissClickListener
  implements View.OnClickListener
{
  final EmailNoteFragment fragment;

  DismissClickListener(EmailNoteFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.closePage();
  }
}
