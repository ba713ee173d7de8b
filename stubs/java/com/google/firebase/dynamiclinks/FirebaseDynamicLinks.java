// Stand-in for Firebase Dynamic Links (the link service can't be had here): a long link carries
// the deep link as its link parameter; a short link is made on the same domain and remembered for
// the process, so that getDynamicLink can resolve it.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private final Map<Uri, Uri> shortLinks = new HashMap<>();
    private final Map<Uri, Uri> longLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    synchronized Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink.getQueryParameter("link") == null) {
            return Tasks.forException(new IllegalArgumentException("The long link has no link parameter: " + longLink));
        }
        Uri shortLink = shortLinks.get(longLink);
        if (shortLink == null) {
            shortLink = new Uri.Builder().scheme("https").authority(longLink.getAuthority())
                    .appendPath(Integer.toString(shortLinks.size() + 1, 36) + Integer.toHexString(longLink.hashCode()))
                    .build();
            shortLinks.put(longLink, shortLink);
            longLinks.put(shortLink, longLink);
        }
        return Tasks.forResult(new ShortDynamicLink(shortLink, shortLink.buildUpon().appendQueryParameter("d", "1").build()));
    }

    /** The deep link behind the link that the intent holds; no data when it holds none. */
    public synchronized Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent.getData();
        if (link != null && longLinks.containsKey(link)) {
            link = longLinks.get(link);
        }
        String deepLink = link == null || link.isOpaque() ? null : link.getQueryParameter("link");
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
    }
}
