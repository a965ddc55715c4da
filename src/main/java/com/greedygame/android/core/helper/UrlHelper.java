package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;

public class UrlHelper {
    private static final String PLAY_STORE_HOST = "play.google.com";

    /**
     * A URL the game hands to another app: a scheme other than http and https, or a Play Store
     * link.
     */
    public static boolean isExternal(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        return PLAY_STORE_HOST.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Cut at the first '#' rather than parsed, as frame URLs may hold macros such as
     * {campaign_id}, which java.net.URI refuses.
     */
    public static String getUrlWithoutFragment(String url) throws URISyntaxException {
        int fragment = url.indexOf('#');
        return fragment < 0 ? url : url.substring(0, fragment);
    }

    public static void redirect(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
