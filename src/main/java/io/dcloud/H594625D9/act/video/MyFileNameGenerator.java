package io.dcloud.H594625D9.act.video;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * Cache file names built from video URLs: a short tail of the URL when there is a dot far enough
 * in, otherwise an MD5 of the whole URL.
 */
public class MyFileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;


    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        int lastIndex = url.lastIndexOf('.');
        // When the last dot is past index 18, the name is the 18 characters before that dot, the
        // dot and everything after it, and no hash is computed.
        if (url.length() > 18 && lastIndex > 18) {
            int startIndex = lastIndex - 18;
            String cUrl = url.substring((startIndex));
            return cUrl;
        }
        String name = ProxyCacheUtils.computeMD5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension is kept only if its dot follows the last slash and at most 4 characters
        // follow it: "mp4" is kept, "mpeg4" gives none.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
