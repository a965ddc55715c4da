/*
 * Fetches a batch of asset URLs through the Volley queue into a folder under the SDK storage base.
 * Each file is named by the MD5 hash of its URL plus the URL's extension. A URL-to-file map
 * records where each one is stored, and isCached and getCachedPath read that map. isCached also
 * notes the URL, so the next downloadAssets call pulls it into its batch and keepCopy copies its
 * file into the new folder. Progress, success or the first failure reach the caller through
 * SessionCacheListener, and the CacheListener overload adapts to that.
 */
package com.greedygame.android.core.campaign;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.network.VolleyMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads asset URLs into <storage>/<asset path>/<location> and remembers where each one is.
 */
public class AssetManager {
    private static final String TAG = "AsstMngr";

    /**
     * Told about one campaign session's downloads.
     */
    public interface SessionCacheListener {

        void assetCount(String sessionId, int downloadedAssets, int totalAssets);

        void onAssetsCacheSuccess(String sessionId);

        void onAssetsCacheFailed(String sessionId, String assetUrl, String message);
    }

    /**
     * Told about a mediator's downloads.
     */
    public interface CacheListener {

        void onAssetsCacheSuccess();

        void onAssetsCacheFailed(String error);
    }

    private final VolleyMan mVolleyMan;
    private final String mAssetPath;
    /**
     * Holds the latest file stored for each URL; a later batch replaces the entry with its own
     * copy.
     */
    private final Map<String, File> mCachedFiles = new ConcurrentHashMap<>();
    /**
     * URLs reported as cached since the last downloadAssets call; the next batch takes them all
     * and empties the set.
     */
    private final Set<String> mAnsweredCached = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private AssetManager(Builder builder) {
        mVolleyMan = builder.mVolleyMan;
        mAssetPath = builder.mAssetPath;
    }

    public boolean isCached(String url) {
        File file = mCachedFiles.get(url);
        // The map alone is not enough: a file deleted since it was stored makes the URL count as
        // not cached.
        if (file != null && file.isFile()) {
            mAnsweredCached.add(url);
            return true;
        }
        return false;
    }

    /**
     * The local file of a cached URL, or an empty Uri when it is not cached.
     */
    public Uri getCachedPath(String url) {
        File file = mCachedFiles.get(url);
        return file != null && file.isFile() ? Uri.parse(file.getAbsolutePath()) : Uri.EMPTY;
    }

    /**
     * Success comes once every URL is stored; the first failure is reported and ends the batch.
     * URLs already cached are not fetched again, but copied into this batch's folder: the batch
     * also takes the URLs answered as cached before it, whose files may sit in an older revision's
     * folder that is being deleted. A URL whose file is already gone is fetched again.
     */
    public void downloadAssets(List<String> urls, String location, final String sessionId,
                               final SessionCacheListener listener) {
        // The folder is the storage base, then the asset path, then the location, e.g. a
        // per-campaign location keeps each batch's files apart.
        final File folder = new File(new File(SDKHelper.getInstance().getStorageBasePath(), mAssetPath), location);
        // The LinkedHashSet drops duplicate URLs, so total counts each URL once, and it keeps the
        // given order.
        Set<String> batch = new LinkedHashSet<>(urls);
        // Removing entries while iterating works because the set is backed by a ConcurrentHashMap,
        // whose iterators do not throw on concurrent change.
        for (String url : mAnsweredCached) {
            mAnsweredCached.remove(url);
            batch.add(url);
        }
        final int total = batch.size();
        // Single-element arrays let the anonymous callbacks share counters across the batch. For
        // example, with 3 URLs of which 1 is kept by copy, the count starts at 1 and success fires
        // on the second response.
        final int[] downloaded = {0};
        final boolean[] failed = {false};
        for (final String url : batch) {
            // The same URL gets the same name in any folder, which lets keepCopy tell whether the
            // cached file already is this target.
            final File file = new File(folder, StringUtils.getMd5Hash(url) + getExtension(url));
            if (keepCopy(url, file)) {
                downloaded[0]++;
                continue;
            }
            mVolleyMan.addToRequestQueue(new AssetRequest(url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] data) {
                    // After a failure has been reported, late responses are dropped, so no
                    // progress or success follows it.
                    if (failed[0]) {
                        return;
                    }
                    try {
                        folder.mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                        failed[0] = true;
                        listener.onAssetsCacheFailed(sessionId, url, e.getMessage());
                        return;
                    }
                    mCachedFiles.put(url, file);
                    downloaded[0]++;
                    listener.assetCount(sessionId, downloaded[0], total);
                    // Success fires when the last missing file is written, e.g. the third of 3.
                    if (downloaded[0] == total) {
                        listener.onAssetsCacheSuccess(sessionId);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.d(TAG, "[ERROR] Asset download failed: " + url);
                    if (!failed[0]) {
                        failed[0] = true;
                        listener.onAssetsCacheFailed(sessionId, url, error.toString());
                    }
                }
            }));
        }
        // Covers batches with nothing to fetch, where no response would ever report success. For
        // example, an empty list gives total 0 and success at once, as does a batch where every
        // URL was kept by copy.
        if (downloaded[0] == total) {
            listener.assetCount(sessionId, downloaded[0], total);
            listener.onAssetsCacheSuccess(sessionId);
        }
    }

    /**
     * Runs the session overload with a null session id, drops the progress counts, and passes on
     * only success and the failure message.
     */
    public void downloadAssets(List<String> urls, String location, final CacheListener listener) {
        downloadAssets(urls, location, null, new SessionCacheListener() {
            @Override
            public void assetCount(String sessionId, int downloadedAssets, int totalAssets) {
            }

            @Override
            public void onAssetsCacheSuccess(String sessionId) {
                listener.onAssetsCacheSuccess();
            }

            @Override
            public void onAssetsCacheFailed(String sessionId, String assetUrl, String message) {
                listener.onAssetsCacheFailed(message);
            }
        });
    }

    /**
     * True means the URL's file is in place: either the cached file is this target and still
     * exists, or it was copied here from its older folder and the map now points at the copy.
     * False means the URL must be fetched: it is not cached, the target is missing, or the copy
     * failed.
     */
    private boolean keepCopy(String url, File file) {
        File cached = mCachedFiles.get(url);
        if (cached == null || cached.equals(file)) {
            return cached != null && file.isFile();
        }
        try {
            file.getParentFile().mkdirs();
            InputStream in = new FileInputStream(cached);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // A failed copy makes the caller fetch the URL again instead.
            return false;
        }
        mCachedFiles.put(url, file);
        return true;
    }

    private String getExtension(String url) {
        // For example, a path ending in float.png gives ".png"; a last segment without a dot, or a
        // URL with no path, gives "".
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot) : "";
    }

    private static class AssetRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;

        AssetRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
            // The file itself is the cache; Volley's would also hold back a second request for a
            // URL still in flight from an earlier campaign.
            setShouldCache(false);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Hands the raw body bytes to deliverResponse, which passes them to the listener given
            // at construction.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }
    }

    /**
     * A value left unset stays null in the built manager.
     */
    public static class Builder {
        private VolleyMan mVolleyMan;
        private String mAssetPath;

        public Builder volleyMan(VolleyMan volleyMan) {
            mVolleyMan = volleyMan;
            return this;
        }

        public Builder assetPath(String assetPath) {
            mAssetPath = assetPath;
            return this;
        }

        public AssetManager build() {
            return new AssetManager(this);
        }
    }
}
