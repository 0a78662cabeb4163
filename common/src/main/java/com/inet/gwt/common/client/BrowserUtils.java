package com.inet.gwt.common.client;

import com.google.gwt.user.client.Window;

/**
 * Helper class for browser dependent settings
 *
 */
public class BrowserUtils {

    /**
     * Returns true on a MAC, otherwise false
     *
     * @return boolean
     */
    public static boolean isMac() {
        // Any app version string containing "Mac" counts. The match is case-sensitive.
        return Window.Navigator.getAppVersion().contains("Mac");
    }

    /**
     * Returns true on a Linux/Unix OS, otherwise false
     *
     * @return boolean
     */
    public static boolean isLinuxOrUnix() {
        String platform = Window.Navigator.getPlatform();
        // Case-sensitive substring matches on the navigator platform.
        return platform.contains("Linux") || platform.contains("Unix");
    }

    /**
     * Strips all html from html strings
     *
     * @param input the input to strip from
     * @return the output without html
     */
    public static String stripHtml(String input) {
        // Line breaks are dropped first, so the head pattern can match a header that spans lines,
        // and only br/p produce breaks. Tag matching is case-sensitive, so "<BR>" becomes a space.
        // Example: "<p>a</p>\n<b>b</b>" gives "a\n b". A null input throws.
        return input.replace("\n", "") // remove all linebreaks, we will add our own later
                .replaceAll("<head.*?>.*?</head.*?>", "") // remove header
                .replaceAll("<br>|<p>|</p>", "\n") // replace <br> and <p> tags with a linebreak
                .replaceAll("<[^>]+>", " ") // remove other tags
                .replace("&nbsp;", "")
                .replaceAll(" +", " ") // remove multiple white spaces (everything except linebreaks)
                .trim();
    }
}
