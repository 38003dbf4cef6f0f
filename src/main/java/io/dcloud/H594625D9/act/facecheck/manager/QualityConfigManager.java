package io.dcloud.H594625D9.act.facecheck.manager;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the face check's quality levels from assets/quality_config.json.
 */
public class QualityConfigManager {
    private static final QualityConfigManager instance = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return instance;
    }

    /** Loads the given level; getConfig() is null when the file or the level can't be read. */
    public void readQualityFile(Context context, int qualityLevel) {
        config = null;
        try (InputStream in = context.getAssets().open("quality_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONArray levels = new JSONArray(out.toString("UTF-8"));
            config = new QualityConfig(levels.getJSONObject(qualityLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
