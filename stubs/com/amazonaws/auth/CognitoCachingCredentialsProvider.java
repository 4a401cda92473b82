// Stand-in for com.amazonaws.auth.CognitoCachingCredentialsProvider (AWS Android SDK auth): the
// Cognito stand-in that also keeps the identity id in the app's SharedPreferences, so the app keeps
// its identity across restarts.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider extends CognitoCredentialsProvider {
    private static final String PREFS = "com.amazonaws.android.auth";

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        super(context, identityPoolId, region);
    }

    @Override
    protected String loadIdentityId() {
        return prefs().getString(getIdentityPoolId() + ".identityId", null);
    }

    @Override
    protected void saveIdentityId(String identityId) {
        prefs().edit().putString(getIdentityPoolId() + ".identityId", identityId).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
