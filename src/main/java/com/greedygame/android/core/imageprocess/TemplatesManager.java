package com.greedygame.android.core.imageprocess;

import android.content.Context;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Renders the unit images of a mediated campaign from their templates and the native ad.
 */
public class TemplatesManager {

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

    private TemplatesManager(Builder builder) {
        mContext = builder.mContext;
        mAssetManager = builder.mAssetManager;
        mCampaignManager = builder.mCampaignManager;
        mExecutorService = builder.mExecutorService;
    }

    public void prepareTemplates(NativeMediatedAsset nativeAsset, TemplateListener listener) {
        // TODO(issue: S2S mediation): fetch each unit's template and render it.
        listener.onTemplatesFailed("templates not rendered");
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
