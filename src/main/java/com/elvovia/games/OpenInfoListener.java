/*
 * On click opens the Info activity with the string extras help_id and controls, each set to "1".
 */
package com.elvovia.games;

import android.content.Intent;
import android.view.View;

class OpenInfoListener implements android.view.View.OnClickListener {
    final TwistyChicks activity;

    OpenInfoListener(TwistyChicks activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, Info.class);
        intent.putExtra("help_id", "1");
        intent.putExtra("controls", "1");
        activity.startActivity(intent);
    }
}
