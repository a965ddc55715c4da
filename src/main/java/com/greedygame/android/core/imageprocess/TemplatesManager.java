/*
 * Turns a mediated campaign's per-unit templates into PNG unit images. prepareTemplates downloads
 * each unit's template through AssetManager; renderUnits then runs on the executor and parses each
 * cached template. It draws the layers in order onto a bitmap, writes the result as <unit id>.png
 * in the campaign's units folder and sets that path on the asset. Image layers draw the native
 * ad's image or icon from the asset cache; text layers draw its title, description or call to
 * action. Results reach the listener through a main-thread Handler, and a failure in any unit
 * stops the rest.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.imageprocess.model.Layer;
import com.greedygame.android.core.imageprocess.model.Padding;
import com.greedygame.android.core.imageprocess.model.Placement;
import com.greedygame.android.core.imageprocess.model.Position;
import com.greedygame.android.core.imageprocess.model.XAlignment;
import com.greedygame.android.core.imageprocess.model.YAlignment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders the unit images of a mediated campaign from their templates and the native ad.
 * A template is {"width": W, "height": H, "layers": [Layer JSON, ...]}, sizes in dp like the
 * layers' positions; layers are drawn in order on a transparent bitmap of that size.
 */
public class TemplatesManager {
    private static final String TAG = "TmplMngr";
    private static final String TEMPLATES_PATH = "templates";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String LAYERS = "layers";

    /**
     * Told on the main thread when every unit image is rendered, or when one can't be.
     */
    public interface TemplateListener {

        void onTemplatesPrepared(List<Asset> assets);

        void onTemplatesFailed(String reason);
    }

    private final Context mContext;
    private final AssetManager mAssetManager;
    private final CampaignManager mCampaignManager;
    private final ExecutorService mExecutorService;
    /**
     * Bound to the main looper so that renderUnits' listener calls leave the executor thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TemplatesManager(Builder builder) {
        mContext = builder.mContext;
        mAssetManager = builder.mAssetManager;
        mCampaignManager = builder.mCampaignManager;
        mExecutorService = builder.mExecutorService;
    }

    /**
     * Caches the template of each unit of the campaign under download into
     * <campaign id>/templates/, then renders the units on the executor.
     */
    public void prepareTemplates(final NativeMediatedAsset nativeAsset, final TemplateListener listener) {
        // Reads the campaign under download, not the active one. The same Campaign object is
        // passed to renderUnits, so a later change of campaign in the manager does not alter this
        // render.
        final Campaign campaign = mCampaignManager.getCampaignUnderDownload();
        List<String> templateUrls = new ArrayList<>();
        // One template URL per asset, in asset order; renderUnits later finds each template again
        // in the cache by its URL.
        for (Asset asset : campaign.getAssetsList()) {
            templateUrls.add(asset.getUnitData().getTemplateUrl());
        }
        String location = campaign.getId() + File.separator + TEMPLATES_PATH + File.separator;
        mAssetManager.downloadAssets(templateUrls, location, new AssetManager.CacheListener() {
            @Override
            public void onAssetsCacheSuccess() {
                // Rendering reads files, decodes images and writes PNGs, so it is moved from the
                // cache callback onto the executor.
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        renderUnits(campaign, nativeAsset, listener);
                    }
                });
            }

            @Override
            public void onAssetsCacheFailed(String error) {
                Logger.d(TAG, "[ERROR] Template download failed: " + error);
                listener.onTemplatesFailed("template download failed");
            }
        });
    }

    private void renderUnits(Campaign campaign, NativeMediatedAsset nativeAsset, final TemplateListener listener) {
        final List<Asset> assets = campaign.getAssetsList();
        // The output folder is <files dir>/UNITS_PATH_PREFIX/<campaign id>. The mkdirs call inside
        // the loop creates it on the first unit and does nothing after that.
        File folder = new File(new File(SDKHelper.getInstance().getStorageBasePath(), CampaignManager.UNITS_PATH_PREFIX), campaign.getId());
        try {
            for (Asset asset : assets) {
                // The template is read from its cached file as UTF-8 text and parsed as JSON; a
                // missing file or bad JSON throws and lands in the catch below.
                String template = readFile(mAssetManager.getCachedPath(asset.getUnitData().getTemplateUrl()).toString());
                Bitmap bitmap = render(new JSONObject(template), nativeAsset);
                File file = new File(folder, asset.getUnitData().getId() + ".png");
                folder.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument has no effect, and transparent areas
                // outside the layers stay transparent.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // Reached only after the file is written, so an asset gets a local path only for a
                // finished image. Assets processed before a failing one keep the paths already
                // set.
                asset.setLocalPath(Uri.parse(file.getAbsolutePath()));
            }
        } catch (final Exception e) {
            Logger.d(TAG, "[ERROR] Template not rendered: " + e.getMessage());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTemplatesFailed("template not rendered");
                }
            });
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTemplatesPrepared(assets);
            }
        });
    }

    /**
     * Invalid layers are skipped, and so are layers named as another layer's fallback: those are
     * drawn only in place of a layer that fails.
     */
    private Bitmap render(JSONObject template, NativeMediatedAsset nativeAsset) {
        // Template sizes are in dp, converted to pixels and rounded. A missing width or height
        // reads as 0, which makes createBitmap throw and fails the render.
        int width = Math.round(dpToPx(template.optInt(WIDTH)));
        int height = Math.round(dpToPx(template.optInt(HEIGHT)));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Layer> layers = new ArrayList<>();
        // Holds the indices that some layer names as its fallback. render skips those layers, so
        // they are drawn only through drawLayer.
        Set<Integer> fallbackIds = new HashSet<>();
        JSONArray layerArray = template.optJSONArray(LAYERS);
        for (int i = 0; layerArray != null && i < layerArray.length(); i++) {
            Layer layer = new Layer(layerArray.optJSONObject(i));
            layers.add(layer);
            // Every layer's fallback id is recorded, whatever its value; only ids that match a
            // layer's index have any effect below.
            fallbackIds.add((int) layer.getFallbackId());
        }
        for (int i = 0; i < layers.size(); i++) {
            // For example, layer 0 is an image whose fallback is 2, and layers 1 and 2 are text
            // that name no existing index. Layers 0 and 1 are drawn here; layer 2 is skipped and
            // drawn only if layer 0 fails.
            if (layers.get(i).isValid() && !fallbackIds.contains(i)) {
                drawLayer(canvas, layers, layers.get(i), nativeAsset);
            }
        }
        return bitmap;
    }

    /**
     * A layer that can't be drawn is marked failed and its fallback layer is drawn instead,
     * unless that one failed already.
     */
    private void drawLayer(Canvas canvas, List<Layer> layers, Layer layer, NativeMediatedAsset nativeAsset) {
        boolean isDrawn;
        if ("image".equals(layer.getType())) {
            isDrawn = drawImage(canvas, layer, nativeAsset);
        } else if ("text".equals(layer.getType())) {
            isDrawn = drawText(canvas, layer, nativeAsset);
        } else {
            isDrawn = false;
        }
        if (isDrawn) {
            return;
        }
        Logger.d(TAG, "[ERROR] Layer failed: " + layer.getType() + " " + layer.getPath());
        // Marking the layer before trying its fallback ends fallback loops. If 0 falls back to 1
        // and 1 falls back to 0, a failing 1 finds 0 already failed and stops.
        layer.setLayerFailed(true);
        int fallbackId = (int) layer.getFallbackId();
        // The fallback has to be a real index, valid and not yet failed; otherwise the area is
        // simply left empty.
        if (fallbackId >= 0 && fallbackId < layers.size() && layers.get(fallbackId).isValid()
                && !layers.get(fallbackId).isLayerFailed()) {
            drawLayer(canvas, layers, layers.get(fallbackId), nativeAsset);
        }
    }

    /**
     * Draws the cached image or icon scaled to fit inside the padded position, aligned in it.
     */
    private boolean drawImage(Canvas canvas, Layer layer, NativeMediatedAsset nativeAsset) {
        String url;
        if ("image".equals(layer.getPath())) {
            url = nativeAsset.getImage();
        } else if ("icon".equals(layer.getPath())) {
            url = nativeAsset.getIcon();
        } else {
            return false;
        }
        // The image or icon must already be in the asset cache. A missing or undecodable file
        // gives null, and the layer fails.
        Bitmap image = BitmapFactory.decodeFile(mAssetManager.getCachedPath(url).toString());
        if (image == null) {
            return false;
        }
        RectF box = getBox(layer.getPlacement());
        // Taking the smaller ratio keeps the aspect ratio and fits both sides. A 400×100 image in
        // a 200×100 box scales by min(0.5, 1) = 0.5 to 200×50; with centred vertical alignment its
        // top is centerY minus 25.
        float scale = Math.min(box.width() / image.getWidth(), box.height() / image.getHeight());
        float width = image.getWidth() * scale;
        float height = image.getHeight() * scale;
        float left = alignX(box, width, layer.getPlacement().getAlignment().getX());
        float top = alignY(box, height, layer.getPlacement().getAlignment().getY());
        // A null source rect draws the whole bitmap into the destination, and the filter flag
        // smooths the scaling.
        canvas.drawBitmap(image, null, new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return true;
    }

    /**
     * Draws the title, description or call to action (the title with the use_title operation) on
     * one line: the font is as tall as the padded position and shrinks down to the minimum font
     * size until the text fits, then the text is ellipsized when the layer asks for it.
     */
    private boolean drawText(Canvas canvas, Layer layer, NativeMediatedAsset nativeAsset) {
        String text;
        // The title operation takes priority over the path, so a layer with it shows the title
        // even when its path names another field.
        if (layer.hasTitleOperation() || "title".equals(layer.getPath())) {
            text = nativeAsset.getTitle();
        } else if ("desc".equals(layer.getPath())) {
            text = nativeAsset.getDesc();
        } else if ("cta".equals(layer.getPath())) {
            text = nativeAsset.getCTA();
        } else {
            text = null;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        RectF box = getBox(layer.getPlacement());
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        float minFontSize = dpToPx(layer.getMinFontSize());
        // Starts with a font as tall as the box and steps down 1 px at a time. A 40 px box with a
        // 12 px minimum shrinks while the text is wider than the box, never below 12.
        float fontSize = box.height();
        paint.setTextSize(fontSize);
        while (paint.measureText(text) > box.width() && fontSize - 1 >= minFontSize) {
            fontSize--;
            paint.setTextSize(fontSize);
        }
        if (layer.isEllipsize()) {
            // Ellipsizing comes after shrinking, so it only cuts text that is still too wide at
            // the size reached.
            text = TextUtils.ellipsize(text, paint, box.width(), TextUtils.TruncateAt.END).toString();
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Measured from ascent to descent, which is the full line height that alignY places inside
        // the box.
        float textHeight = metrics.descent - metrics.ascent;
        float left = alignX(box, paint.measureText(text), layer.getPlacement().getAlignment().getX());
        float top = alignY(box, textHeight, layer.getPlacement().getAlignment().getY());
        canvas.save();
        // save and restore keep the clip to this layer alone; the clip cuts any text that still
        // overflows when ellipsizing is off.
        canvas.clipRect(box);
        // ascent is negative, so top minus ascent moves the baseline down just far enough for the
        // tops of the glyphs to start at top.
        canvas.drawText(text, left, top - metrics.ascent, paint);
        canvas.restore();
        return true;
    }

    private RectF getBox(Placement placement) {
        Position position = placement.getPosition();
        Padding padding = placement.getPadding();
        // Padding moves each side of the position inward. x 10, width 100, left padding 5 and
        // right padding 15 give left 15 and right 95.
        return new RectF(position.getX() + padding.getLeft(), position.getY() + padding.getTop(),
                position.getX() + position.getWidth() - padding.getRight(),
                position.getY() + position.getHeight() - padding.getBottom());
    }

    private float alignX(RectF box, float width, XAlignment alignment) {
        if (alignment == XAlignment.LEFT) {
            return box.left;
        }
        // Any alignment other than LEFT or RIGHT, null included, centres.
        return alignment == XAlignment.RIGHT ? box.right - width : box.centerX() - width / 2;
    }

    private float alignY(RectF box, float height, YAlignment alignment) {
        if (alignment == YAlignment.TOP) {
            return box.top;
        }
        return alignment == YAlignment.BOTTOM ? box.bottom - height : box.centerY() - height / 2;
    }

    private float dpToPx(float dp) {
        return DisplayHelper.dpToPxWithThreshold(mContext, dp, 2);
    }

    private static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // The bytes are collected first and decoded as UTF-8 once, so multi-byte characters split
        // across reads stay intact.
        return out.toString("UTF-8");
    }

    public static class Builder {
        private Context mContext;
        private AssetManager mAssetManager;
        private CampaignManager mCampaignManager;
        private ExecutorService mExecutorService;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder assetManager(AssetManager assetManager) {
            mAssetManager = assetManager;
            return this;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            mExecutorService = executorService;
            return this;
        }

        public TemplatesManager build() {
            return new TemplatesManager(this);
        }
    }
}
