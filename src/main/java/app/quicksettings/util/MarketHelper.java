package app.quicksettings.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class MarketHelper {

    /**
     * Opens the app's page in the store app, or the store's web page when no store app handles
     * it. The referrer is appended to the query as given, e.g. "&referrer=...".
     */
    public static void openMarket(Context context, String packageName, String referrer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer));
        }
        context.startActivity(intent);
    }
}
