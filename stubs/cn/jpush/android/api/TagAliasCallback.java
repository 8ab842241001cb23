// Stand-in for the JPush SDK (a push service): the answer to JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    public void gotResult(int code, String alias, Set<String> tags);
}
