/*
 * When the content provider is created, it registers a factory that builds a PrivacyProvider for
 * FNContext's analysis, then defers to the base provider.
 */
package com.fensatec.libprivacy;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().getAnalysis().addAnalysisFactory(ctx -> {
            Log.d("ContentProvider", "libprivacy");
            return new PrivacyProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
