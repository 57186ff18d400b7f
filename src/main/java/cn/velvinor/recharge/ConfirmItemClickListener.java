/*
 * Starts a payment when an option in the confirm activity's list is tapped. It builds a parameter
 * map from the user's channel prefs and the activity's extendedMsg and payData, sends it to one of
 * two static payment entry points, and records the chosen product id on the activity.
 */
package cn.velvinor.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.user.UserPrefs;

import java.util.HashMap;

class ConfirmItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityConfirm confirmActivity;

    ConfirmItemClickListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.confirmActivity.optionList != null) {
            Product product = (Product)this.confirmActivity.optionList.getItemAtPosition(position);
            // An option without an id is ignored entirely: no payment starts and payId is not
            // changed.
            if(product.id != null) {
                System.out.println("__dev__ pay id" + product.id);
                HashMap params = new HashMap();
                params.put("channel_type", UserPrefs.getChannelType());
                params.put("channel_id", UserPrefs.getChannelId());
                params.put("extendedMsg", this.confirmActivity.extendedMsg);
                params.put("payData", this.confirmActivity.payData);
                // An empty or null extendedMsg selects RechargeActivity's loader; otherwise the
                // member activity's paymentManager is used. If the chosen one is null, no payment
                // starts, yet payId is still set below.
                if(TextUtils.isEmpty(this.confirmActivity.extendedMsg)) {
                    if(RechargeActivity.loader != null) {
                        RechargeActivity.loader.pay(this.confirmActivity, product.id, params);
                    }
                } else if(RechargeActivityMember.paymentManager != null) {
                    RechargeActivityMember.paymentManager.pay(this.confirmActivity, product.id, params);
                }

                this.confirmActivity.payId = product.id;
            }

        }
    }
}
