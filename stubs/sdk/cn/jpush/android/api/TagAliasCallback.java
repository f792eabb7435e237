// Stand-in for the push service's SDK (stubs/): the alias callback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
