/*
 * Parcelable.Creator for SoftwareSettingTab whose untyped interface methods call typed helpers
 * that rebuild one tab or allocate an array of them.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

final class SoftwareSettingTabCreator implements Parcelable.Creator {
    
   @Override
   public Object createFromParcel(android.os.Parcel src) {
         return readTab(src);
   }

   public SoftwareSettingTab[] createTabArray(int count) {
         return new SoftwareSettingTab[count];
   }

   public SoftwareSettingTab readTab(Parcel src) {
	   SoftwareSettingTab softwareSettingTab = new SoftwareSettingTab();
	   // Reads the int, then the string, in the order writeToParcel wrote them; a null title comes
	   // back as null.
	   softwareSettingTab.setIcon(src.readInt());
	   softwareSettingTab.setTitle(src.readString());
         return softwareSettingTab;
   }

   @Override
   public Object[] newArray(int size) {
         return createTabArray(size);
   }
}
