/*
 * Update-check callback that exits the app through MainTab.instance only when needUpdate is 4,
 * updateMethod is 4 and updateFlag is 22. Any other result is ignored, and no exit happens when no
 * MainTab instance is set.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

final class UpdateExitCallback
  implements UpdateMgrCallback
{
  @Override
  public void checkUpdateResult(int needUpdate, int updateMethod, int updateFlag, int checkType)
  {
    if ((needUpdate == 4) && (updateMethod == 4) && (updateFlag == 22))
      exitAPP();
  }

  @Override
  public void exitAPP()
  {
    if (MainTab.instance != null)
      MainTab.instance.exitApp();
  }
}
