/*
 * Plain holder for a mediated campaign's native ad. The five display fields can be replaced
 * through setters after construction, while the redirection URL and the tracker config are fixed
 * when the object is built. TemplatesManager reads the title, description and call to action as
 * text, and looks up the image and icon URLs in the asset cache when it renders unit images.
 */
package com.greedygame.android.core.campaign.model;

import com.greedygame.android.core.mediation.MediationTrackerConfig;

/**
 * The native ad a mediated campaign shows: its texts, image and icon URLs, redirect and trackers.
 * A mediator replaces the fields its ad supplies.
 */
public class NativeMediatedAsset {
    private String mCTA;
    private String mTitle;
    private String mIcon;
    private String mImage;
    private String mDesc;
    /**
     * Final because, unlike the display fields, no setter changes the redirect or the trackers.
     */
    private final String mRedirectionUrl;
    private final MediationTrackerConfig mTrackerConfig;

    public NativeMediatedAsset(String cta, String title, String icon, String image, String desc,
                               String redirectionUrl, MediationTrackerConfig trackerConfig) {
        mCTA = cta;
        mTitle = title;
        mIcon = icon;
        mImage = image;
        mDesc = desc;
        mRedirectionUrl = redirectionUrl;
        mTrackerConfig = trackerConfig;
    }

    public String getCTA() {
        return mCTA;
    }

    public void setCTA(String cta) {
        mCTA = cta;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getRedirectionUrl() {
        return mRedirectionUrl;
    }

    public MediationTrackerConfig getTrackerConfig() {
        return mTrackerConfig;
    }
}
