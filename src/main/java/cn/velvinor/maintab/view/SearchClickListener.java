package cn.velvinor.maintab.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.webview.CustomClientToWeb;

/**
 * The search icon of the category tab opens the search screen.
 */
class SearchClickListener implements View.OnClickListener {
    final MainTabWebPage owner;

    SearchClickListener(MainTabWebPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, CustomClientToWeb.class);
        Bundle bundle = new Bundle();
        // The search page is described by JSON that owner builds, passed under the "jsonInfo"
        // extra.
        bundle.putString("jsonInfo", owner.buildSearchScreenJson());
        intent.putExtras(bundle);
        owner.context.startActivity(intent);
    }
}
