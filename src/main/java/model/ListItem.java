/*
 * Holds one promoted app's name, icon and store link, and builds the whole list of them from a raw
 * JSON resource. readPromotedApps reads the resource as one string, parses it as an array of
 * objects with name, icon and link keys, and returns the items in array order.
 */
package model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

import learning.voicerecording.apps.R;

/**
 * One promoted app: its name, the icon that the image loader loads and the store link that a tap
 * opens.
 */
public class ListItem {
    private final String name;
    private final String icon;
    private final String link;

    public ListItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    /**
     * Reads the promoted apps shipped in res/raw/promoted_apps.json. Each icon names a drawable of
     * the app and becomes its android.resource Uri.
     */
    public static ArrayList<ListItem> readPromotedApps(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.promoted_apps), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            JSONArray apps = new JSONArray(scanner.useDelimiter("\\A").next());
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                items.add(new ListItem(app.getString("name"),
                        "android.resource://" + context.getPackageName() + "/drawable/" + app.getString("icon"),
                        app.getString("link")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad promoted apps file", e);
        }
        return items;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
