// Stand-in for the SDK core (not this module's code): resource ids looked up by name.
package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
