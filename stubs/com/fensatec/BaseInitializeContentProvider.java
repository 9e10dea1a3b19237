// Stand-in for the SDK core (not this module's code): starts the core when Android creates the
// content provider at process start.
package com.fensatec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;

public class BaseInitializeContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        FNContext fnCtx = FNContext.getInstance();
        fnCtx.applicationContext = getContext().getApplicationContext();
        FNContext.isReadPrivacy = "true".equals(
                FNUtils.readSharedPreferences(fnCtx.applicationContext, FNUtils.LOCAL_CACHE_PRIVACY));
        fnCtx.getAnalysis().createProviders(fnCtx.applicationContext);
        fnCtx.getAnalysis().dispatch(BaseAnalysisProvider::onLifecycleApplicationCreate);
        // The account request: its server is not rebuilt, so it finishes at once.
        FNMissions.isAccountRequestFinished = true;
        fnCtx.getAnalysis().dispatch(BaseAnalysisProvider::onAccountRequestFinished);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
