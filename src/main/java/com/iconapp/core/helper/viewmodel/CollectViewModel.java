/*
 * Keeps the collected wallpapers as one CollectionWps, stored as JSON in a private preferences
 * file. Every call loads the list again from storage and changes it; a change writes the whole
 * object back. Nothing is cached between calls, and each callback is answered synchronously on the
 * caller's thread.
 */
package com.iconapp.core.helper.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.blankj.utilcode.util.GsonUtils;
import com.bratebex.change_icon.datamodel.MyCallBack;
import com.bratebex.change_icon.wallpaper.datemodel.CollectionWps;
import com.bratebex.change_icon.wallpaper.datemodel.WallPaperRes;

import java.util.ArrayList;

/**
 * The collected wallpapers, kept on the device as one CollectionWps, newest first.
 */
public class CollectViewModel extends AndroidViewModel {

    private static final String KEY_COLLECTIONS = "collection_wps";

    private final SharedPreferences prefs;

    public CollectViewModel(@NonNull Application application) {
        super(application);
        prefs = application.getSharedPreferences("collections", Context.MODE_PRIVATE);
    }

    public void checkCollected(WallPaperRes wallPaper, MyCallBack<Boolean> callBack) {
        callBack.onSuccess(load().getWpList().contains(wallPaper));
    }

    /** Collects the wallpaper, or removes it when it was collected; the callback gets the new state. */
    public void toggleCollect(WallPaperRes wallPaper, MyCallBack<Boolean> callBack) {
        CollectionWps collection = load();
        // remove returns true when the wallpaper was in the list, so its negation is the new
        // state. A wallpaper that was found is removed (false). One that was not found is inserted
        // at index 0 (true), which keeps the list newest first. Matching uses WallPaperRes
        // equality.
        boolean collected = !collection.getWpList().remove(wallPaper);
        if (collected) {
            collection.getWpList().add(0, wallPaper);
        }
        prefs.edit().putString(KEY_COLLECTIONS, GsonUtils.toJson(collection)).apply();
        callBack.onSuccess(collected);
    }

    private CollectionWps load() {
        String json = prefs.getString(KEY_COLLECTIONS, null);
        // When nothing has been saved yet there is no JSON, so an empty collection is used. A
        // deserialized object can lack its list, and the check below gives it an empty one so
        // callers never get a null list.
        CollectionWps collection = json == null ? new CollectionWps() : GsonUtils.fromJson(json, CollectionWps.class);
        if (collection.getWpList() == null) {
            collection.setWpList(new ArrayList<>());
        }
        return collection;
    }
}
