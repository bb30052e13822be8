/*
 * A lazily created singleton that parses one level of face quality thresholds on each
 * readQualityFile call and caches it for getConfig. The whole asset file is read into one string,
 * the array element at qualityLevel is picked, and its thirteen values are copied into a new
 * QualityConfig. Each call replaces the previously read level.
 */
package com.bravanex.team.face;

import android.content.Context;
import android.util.Log;

import com.bravanex.team.face.config.QualityConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the face quality levels from assets/quality_config.json, a JSON array with one object of
 * thresholds per level, and keeps the level last read. getConfig() is null while no level could
 * be read.
 */
public class QualityConfigManager {

    private static final String QUALITY_FILE = "quality_config.json";
    private static QualityConfigManager instance;
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        if (instance == null) {
            instance = new QualityConfigManager();
        }
        return instance;
    }

    public void readQualityFile(Context context, int qualityLevel) {
        // Clearing first means a failed read leaves config null instead of keeping the previously
        // read level.
        config = null;
        try {
            InputStream is = context.getAssets().open(QUALITY_FILE);
            // Lines are joined without newlines, which the JSON parser does not need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // qualityLevel is a zero-based array index: with three objects in the file, 0 picks
            // the first and 3 throws, leaving config null.
            JSONObject obj = new JSONArray(sb.toString()).getJSONObject(qualityLevel);
            QualityConfig qualityConfig = new QualityConfig();
            qualityConfig.setBlur((float) obj.getDouble("blur"));
            qualityConfig.setMinIllum((float) obj.getDouble("minIllum"));
            qualityConfig.setMaxIllum((float) obj.getDouble("maxIllum"));
            qualityConfig.setLeftEyeOcclusion((float) obj.getDouble("leftEyeOcclusion"));
            qualityConfig.setRightEyeOcclusion((float) obj.getDouble("rightEyeOcclusion"));
            qualityConfig.setNoseOcclusion((float) obj.getDouble("noseOcclusion"));
            qualityConfig.setMouseOcclusion((float) obj.getDouble("mouseOcclusion"));
            qualityConfig.setLeftContourOcclusion((float) obj.getDouble("leftContourOcclusion"));
            qualityConfig.setRightContourOcclusion((float) obj.getDouble("rightContourOcclusion"));
            qualityConfig.setChinOcclusion((float) obj.getDouble("chinOcclusion"));
            // The three head angles are read with getInt, which truncates a fractional value in
            // the file.
            qualityConfig.setPitch(obj.getInt("pitch"));
            qualityConfig.setYaw(obj.getInt("yaw"));
            qualityConfig.setRoll(obj.getInt("roll"));
            config = qualityConfig;
        } catch (Exception e) {
            Log.e("hmh", "readQualityFile>>>" + e.getMessage());
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
