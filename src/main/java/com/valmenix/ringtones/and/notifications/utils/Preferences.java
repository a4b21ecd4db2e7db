/*
 * Wraps a named SharedPreferences file with typed getters and setters, converting lists of
 * ResponseItems and the UserModel to and from JSON with Gson. getInstance keeps one wrapper per
 * file name in a static map and returns it to every caller. All writes use apply, so they return
 * before the data is on disk, while later reads in the same process already see the new values.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per preferences file name, over SharedPreferences. Lists and models are stored as
 * JSON text.
 */
public class Preferences {

    /**
     * Touched only inside the synchronized getInstance, which is what keeps this plain HashMap
     * consistent across threads.
     */
    private static final Map<String, Preferences> instances = new HashMap<>();

    /**
     * The application context, used to open the file and compared in getInstance to tell whether a
     * cached wrapper still belongs to the live application.
     */
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    private Preferences(Context context, String name) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A new application object (a new process) gets a new instance for the same name.
     */
    public static synchronized Preferences getInstance(Context context, String name) {
        Context app = context.getApplicationContext();
        Preferences preferences = instances.get(name);
        // A reference comparison: a wrapper built for another application object is replaced,
        // while a matching one is returned unchanged.
        if (preferences == null || preferences.context != app) {
            preferences = new Preferences(app, name);
            instances.put(name, preferences);
        }
        return preferences;
    }

    public void addTempListModelData(String key, List<ResponseItems> list) {
        // Overwrites the whole stored list under the key; a getTempListModelData right after this
        // call already returns the new list.
        sharedPreferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public List<ResponseItems> getTempListModelData(String key) {
        return getItems(key);
    }

    public int getIntData(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void saveIntData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public UserModel getUserModelData(String key) {
        String json = sharedPreferences.getString(key, null);
        // Null when nothing is stored under the key, so reportsound in OnlineUtils gets null here
        // before any user has been saved.
        return json == null ? null : gson.fromJson(json, UserModel.class);
    }

    public void saveUserModelData(String key, UserModel model) {
        sharedPreferences.edit().putString(key, gson.toJson(model)).apply();
    }

    public List<ResponseItems> getFavoriteListModelData(String key) {
        return getItems(key);
    }

    /**
     * Appends item to list (a new list when null) and stores the result.
     */
    public void addToFavoriteListModelData(String key, List<ResponseItems> list, ResponseItems item) {
        // A non-null list is changed in place, so the caller's list grows as well; the whole list
        // is then written back. For example, 2 stored items plus one gives a JSON array of 3.
        List<ResponseItems> favorites = list == null ? new ArrayList<>() : list;
        favorites.add(item);
        replaceToFavoriteListModelData(key, favorites);
    }

    public void replaceToFavoriteListModelData(String key, List<ResponseItems> list) {
        sharedPreferences.edit().putString(key, gson.toJson(list)).apply();
    }

    public void saveStringData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * The id_sound of each stored favourite.
     */
    public List<String> getListData() {
        List<String> ids = new ArrayList<>();
        // Reads the "favorit" key, the same one TabsActivity passes when saving a picked file;
        // with nothing stored, the result is an empty list.
        for (ResponseItems item : getFavoriteListModelData("favorit")) {
            ids.add(item.id_sound);
        }
        return ids;
    }

    private List<ResponseItems> getItems(String key) {
        String json = sharedPreferences.getString(key, null);
        // The TypeToken keeps the generic element type that erasure would lose, so Gson builds
        // ResponseItems objects rather than maps.
        List<ResponseItems> items = json == null ? null
                : gson.<List<ResponseItems>>fromJson(json, new TypeToken<List<ResponseItems>>() { }.getType());
        // Gson returns null for the JSON text "null", which a stored null list produces, so that
        // case also becomes an empty list.
        return items == null ? new ArrayList<>() : items;
    }
}
