// Stand-in for JPush's tag/alias callback: code 0 means the tags and alias were set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
