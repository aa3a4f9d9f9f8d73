/*
 * Opens a user's profile by filling userName into the profile_url string resource and starting an
 * ACTION_VIEW intent for the resulting URI.
 */
package com.evvirex.Util;

import android.content.Intent;
import android.net.Uri;

import com.evvirex.activities.BaseActivity;

import followerchief.app.R;

public class UserProfileNavigator {

    public static void open(String userName, BaseActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.profile_url, userName))));
    }
}
