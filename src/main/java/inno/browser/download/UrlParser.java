/*
 * Sorts a url into a numeric kind wrapped in OriginUrlInfo. It checks two fixed host prefixes
 * first, then a media file ending, and falls back to 100. Null or empty input returns null.
 */
package inno.browser.download;

import android.text.TextUtils;

import inno.browser.bean.OriginUrlInfo;

public class UrlParser {

    public OriginUrlInfo resolveUrlInfo(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }

        // This prefix match is case-sensitive and needs the trailing slash. The checks run in
        // order, so a url that matches a host prefix never reaches the media check, even if it
        // ends in .mp4.
        if (originUrl.startsWith("https://www.instagram.com/p/") && originUrl.endsWith("/")){
            return new OriginUrlInfo(0, originUrl);
        }

        if (originUrl.startsWith("https://vimeo.com/")) {
            return new OriginUrlInfo(1, originUrl);
        }

        if (isDirectMediaUrl(originUrl)) {
            return new OriginUrlInfo(99, originUrl);
        }

        return new OriginUrlInfo(100, originUrl);
    }

    public boolean isDirectMediaUrl(String originUrl) {
        String url = originUrl.toLowerCase();
        return url.startsWith("http")
                && (url.endsWith(".gif")
                || url.endsWith(".jpg")
                || url.endsWith(".png")
                || url.endsWith(".jpeg")
                || url.endsWith(".mp4")
                || url.endsWith(".avi")
                || url.endsWith(".rmvb"));
    }


}
