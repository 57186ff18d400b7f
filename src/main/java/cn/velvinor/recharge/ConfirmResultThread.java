/*
 * Parses a payload on a separate thread into a new RechargeConfig stored in the static
 * RechargeActivity.cachedInfo, then posts message 1010 so the activity's handler shows it.
 */
package cn.velvinor.recharge;

class ConfirmResultThread extends Thread {
    final String payload;
    final RechargeActivity activity;

    ConfirmResultThread(RechargeActivity activity, String payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void run() {
        RechargeActivity.cachedInfo = new RechargeConfig();
        RechargeActivity.cachedInfo.parse(this.payload);
        this.activity.handler.sendEmptyMessage(1010);
    }
}
