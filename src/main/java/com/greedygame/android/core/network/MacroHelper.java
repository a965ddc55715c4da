package com.greedygame.android.core.network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroHelper {
    private static final Pattern MACRO = Pattern.compile("\\{([^{}]+)\\}");

    /**
     * Replaces each {key} in the URL with NetworkUtilities.getParams(key), e.g. {campaign_id}
     * with the active campaign's id.
     */
    public static String applyMacros(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = MACRO.matcher(url);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(NetworkUtilities.getParams(matcher.group(1))));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
