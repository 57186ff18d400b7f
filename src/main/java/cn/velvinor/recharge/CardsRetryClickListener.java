/*
 * Click handler that closes the cards activity with finishWithResult(4099, -1), the same call the
 * confirm and input retry listeners make.
 */
package cn.velvinor.recharge;

import android.view.View;

class CardsRetryClickListener implements View.OnClickListener {
    final RechargeActivityCards cardsActivity;

    CardsRetryClickListener(RechargeActivityCards cardsActivity) {
        this.cardsActivity = cardsActivity;
    }

    @Override
    public void onClick(View view) {
        this.cardsActivity.finishWithResult(4099, -1);
    }
}
