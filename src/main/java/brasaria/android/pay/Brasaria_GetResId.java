package brasaria.android.pay;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class Brasaria_GetResId {

	/**
	 * Resource id by name and type ("id", "layout", "string", "style", ...) in the app's package;
	 * 0 when there is none.
	 */
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * For a name with no string resource the id is 0, and getString then throws
	 * Resources.NotFoundException.
	 */
	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}
}
