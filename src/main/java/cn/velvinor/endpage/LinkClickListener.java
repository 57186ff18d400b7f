/*
 * Opens the url from its LinkHolder by replacing the current fragment with a BookCityWebFragment,
 * passing the url under "url".
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.bookcity.BookCityWebFragment;

class LinkClickListener implements View.OnClickListener {
    final LinkHolder holder;

    LinkClickListener(LinkHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", this.holder.url);
        holder.fragment.activity.replaceFragment(BookCityWebFragment.class, "fragment_simplecommon", true, bundle);
    }
}
