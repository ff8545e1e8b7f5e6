/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which no registry serves.
 * Only what the app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setTags.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
