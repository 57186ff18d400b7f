package cn.velvinor.endpage;

import android.view.View;

/**
 * Closes the owning email fragment on any click.
 */
class DismissClickListener
  implements View.OnClickListener
{
  final EmailNoteFragment fragment;

  DismissClickListener(EmailNoteFragment paramEmailNoteFragment)
  {
    this.fragment = paramEmailNoteFragment;
  }

  public void onClick(View paramView)
  {
    this.fragment.closePage();
  }
}
