/*
 * Handles the input activity's selection messages. Message 201 picks a product option and updates
 * the amount hint; message 202 switches to another card item in the group and resets the options.
 * Both take the index from arg1 and ignore values out of range.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class InputHandler extends Handler {
    final RechargeActivityInput inputActivity;

    InputHandler(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if(message != null) {
            switch(message.what) {
            case 201:
                // With three options and arg1 = 2, selectedOption becomes 2 and the hint shows
                // that option's title and promoTitle separated by a space.
                if(this.inputActivity.options != null && message.arg1 >= 0 && message.arg1 < this.inputActivity.options.length) {
                    this.inputActivity.selectedOption = message.arg1;
                    this.inputActivity.amountHintView.setText(this.inputActivity.options[this.inputActivity.selectedOption].title + " " + this.inputActivity.options[this.inputActivity.selectedOption].promoTitle);
                }
                break;
            case 202:
                // Picking the card that is already selected is ignored. A new card replaces the
                // options with its products, resets selectedOption to 0 and drops optionAdapter
                // before refreshView runs.
                if(this.inputActivity.cardGroup != null && message.arg1 >= 0 && message.arg1 < this.inputActivity.cardGroup.items.size() && this.inputActivity.selectedCard != message.arg1) {
                    this.inputActivity.selectedCard = message.arg1;
                    this.inputActivity.rechargeItem = (ChannelItem)this.inputActivity.cardGroup.items.get(this.inputActivity.selectedCard);
                    this.inputActivity.options = this.inputActivity.rechargeItem.products;
                    this.inputActivity.selectedOption = 0;
                    this.inputActivity.optionAdapter = null;
                    this.inputActivity.refreshView();
                }
            }
        }

    }
}
