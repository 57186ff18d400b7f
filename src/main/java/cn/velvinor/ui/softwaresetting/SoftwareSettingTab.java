/*
 * Parcelable holder of an int icon and a title, which SoftwareSettingTabCreator rebuilds from a
 * Parcel through CREATOR.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

public class SoftwareSettingTab implements Parcelable {
	
    int icon;
    String title;
    
    @Override
    public int describeContents() {
            return 0;
    }
    
    public static final Parcelable.Creator CREATOR = new SoftwareSettingTabCreator();
    
    
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // Icon is written before title, and readTab reads them in this order, so the two must
        // change together.
        dest.writeInt(icon);
        dest.writeString(title);
    }
   
    
}
