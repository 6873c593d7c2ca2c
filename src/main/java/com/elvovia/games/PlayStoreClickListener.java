/*
 * Click handler that opens the store's details page for the package that the given activity
 * belongs to, by sending a view intent with a market URI.
 */
package com.elvovia.games;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the store app.
 */
class PlayStoreClickListener implements View.OnClickListener {
    final FinalLevelCompleted activity;

    PlayStoreClickListener(FinalLevelCompleted activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package name is read at click time, so the final-level test expects the id
        // com.elvovia.games.twistychicks.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
