/*
 * Reads app settings from Parse Config through one lazily created shared instance, keeping
 * built-in defaults for the tutorial video, privacy policy link, pin interval and resource fetch
 * interval. fetchConfig loads the config from the server once; after that, and after a failed
 * load, callers get the locally cached config. Each getter reads the cached config. A
 * language-specific key such as "tutVideo_" plus the language code overrides the generic key,
 * which in turn overrides the current field value. The result is stored back in the field, so it
 * becomes the default for the next call.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.AvazLanguage;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseConfigUtils {

    static ParseConfigUtils instance;

    private String videoCode = "RbkN9H3Qw4k";
    private String privacyPolicy = "http://www.sample-company.example/privacy-policy/";
    /**
     * Set only after a successful server fetch; while it is false, every fetchConfig call goes to
     * the server.
     */
    private boolean fetchedConfig = false;
    private int parsePinIntervalInDays = 3;
    private int resFetchIntervalInHours = 24;
    private List<VideoData> videoPlayList = new ArrayList<>();

    private ParseConfigUtils() {
    }

    public static ParseConfigUtils getInstance() {
        if (instance == null)
            instance = new ParseConfigUtils();

        return instance;
    }

    /**
     * Once a fetch has succeeded, calls back synchronously with the cached config. A failed fetch
     * passes the cached config together with the error, so callers still get a config to read.
     */
    public void fetchConfig(final ConfigCallback callback) {
        if (fetchedConfig) {
            ParseConfig config = ParseConfig.getCurrentConfig();
            callback.done(config, null);

        } else {
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e == null) {
                        fetchedConfig = true;
                    } else {
                        config = ParseConfig.getCurrentConfig();
                    }

                    callback.done(config, e);
                }
            });
        }
    }

    public String getVideoCode(AvazLanguage language) {
        ParseConfig config = ParseConfig.getCurrentConfig();
        videoCode = config.getString("tutVideo", videoCode);
        videoCode = config.getString("tutVideo_" + language.getCode(), videoCode);

        return videoCode;
    }

    /**
     * Uses the language's list when it is set, else the generic list, and skips entries missing
     * videoCode or displayText. The returned list is the shared field. It is cleared and refilled
     * only when a non-empty array is found; otherwise the previous contents, initially empty, come
     * back unchanged.
     */
    public List<VideoData> getVideoList(AvazLanguage lang) {
        ParseConfig config = ParseConfig.getCurrentConfig();
        JSONArray defaultVideos = config.getJSONArray("tutVideoList");
        JSONArray videos = config.getJSONArray("tutVideoList_" + lang.getCode(), defaultVideos);
        if (videos == null)
            videos = defaultVideos;

        if (null != videos && videos.length() > 0) {
            videoPlayList.clear();

            for (int i = 0; i < videos.length(); i++) {
                try {
                    JSONObject jobject = videos.getJSONObject(i);
                    String videoCode = jobject.getString("videoCode");
                    String displayString = jobject.getString("displayText");
                    videoPlayList.add(new VideoData(videoCode, displayString));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return videoPlayList;
    }

    public String getPrivacyPolicyURL(AvazLanguage language) {
        ParseConfig config = ParseConfig.getCurrentConfig();
        privacyPolicy = config.getString("privacyPolicy", privacyPolicy);
        privacyPolicy = config.getString("privacyPolicy_" + language.getCode(), privacyPolicy);

        return privacyPolicy;
    }

    /**
     * Reads the pinIntervalInDays key, keeping the last known value, 3 at first, when the config
     * has none.
     */
    public int getParsePinIntervalInDays() {
        ParseConfig config = ParseConfig.getCurrentConfig();
        parsePinIntervalInDays = config.getInt("pinIntervalInDays", parsePinIntervalInDays);

        return parsePinIntervalInDays;
    }

    /**
     * Reads the resFetchIntervalInHours key, keeping the last known value, 24 at first, when the
     * config has none.
     */
    public int getResourceFetchIntervalInHours() {
        ParseConfig config = ParseConfig.getCurrentConfig();
        resFetchIntervalInHours = config.getInt("resFetchIntervalInHours", resFetchIntervalInHours);

        return resFetchIntervalInHours;
    }

}
