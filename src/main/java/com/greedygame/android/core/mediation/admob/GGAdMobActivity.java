/*
 * Shows the AdMob native ad stored in CampaignManager in a full-window activity, filling the
 * content-ad or app-install layout according to the runtime type of the wrapped ad. onCreate picks
 * up the GGAdView before the base GGMediationActivity setup runs. The overridden hooks add an "ad"
 * signal entry on open and close, choose the layout in renderLayout, and send a UII_CLICK signal
 * when a click is registered. Texts are taken directly from the native ad, while the icon and main
 * image are decoded from files that AssetManager cached under the URLs held by
 * NativeMediatedAsset.
 */
package com.greedygame.android.core.mediation.admob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.List;

public class GGAdMobActivity extends GGMediationActivity {
    /**
     * Values for the "ad" entry in open and close signals; clickRegistered uses the
     * GGAdView.AdType names instead.
     */
    public static final String ADMOB_CONTENT_AD = "admob_content_ad";
    public static final String ADMOB_APP_INSTALL = "admob_app_install_ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the field is already set when the base setup runs; with
        // no stored view the field is left as it was.
        if (CampaignManager.getInstance().getMediatedAdView() != null) {
            mGGAdView = CampaignManager.getInstance().getMediatedAdView();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void populateOpenSignalData(List<SignalData> data) {
        super.populateOpenSignalData(data);
        // Adds one entry for a known ad type and none for anything else, such as the null ad of an
        // INVALID view.
        if (mGGAdView.getAdview() instanceof NativeContentAd) {
            data.add(new SignalData("ad", SignalValue.create(ADMOB_CONTENT_AD)));
        } else if (mGGAdView.getAdview() instanceof NativeAppInstallAd) {
            data.add(new SignalData("ad", SignalValue.create(ADMOB_APP_INSTALL)));
        }
    }

    @Override
    public void populateCloseSignalData(List<SignalData> data) {
        super.populateCloseSignalData(data);
        // Same mapping as on open, so the open and close signals carry matching "ad" values.
        if (mGGAdView.getAdview() instanceof NativeContentAd) {
            data.add(new SignalData("ad", SignalValue.create(ADMOB_CONTENT_AD)));
        } else if (mGGAdView.getAdview() instanceof NativeAppInstallAd) {
            data.add(new SignalData("ad", SignalValue.create(ADMOB_APP_INSTALL)));
        }
    }

    @Override
    public void renderLayout() {
        // With no view or an unknown ad type, no layout is set at all.
        if (mGGAdView != null) {
            if (mGGAdView.getAdview() instanceof NativeContentAd) {
                renderContentLayout((NativeContentAd) mGGAdView.getAdview());
            } else if (mGGAdView.getAdview() instanceof NativeAppInstallAd) {
                renderAppInstallLayout((NativeAppInstallAd) mGGAdView.getAdview());
            }
        }
    }

    private void renderContentLayout(NativeContentAd contentAd) {
        // The window is stretched to fill its parent in both directions after the layout is set.
        setContentView(R.layout.gg_admob_contentad);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NativeContentAdView contentAdView = findViewById(R.id.admob_contentad);

        // Each view below is filled and registered on the ad view only when the ad supplies the
        // matching value; otherwise it keeps its layout default.
        if (contentAd.b() != null) {
            TextView headline = findViewById(R.id.contentad_headline);
            headline.setText(contentAd.b());
            contentAdView.setHeadlineView(headline);
        }

        if (contentAd.e() != null) {
            // The icon bitmap is decoded from the cached copy of the asset's icon URL, not from
            // the ad object. If decoding returns null, the view stays empty but is still
            // registered as the logo.
            ImageView icon = findViewById(R.id.contentad_logo);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(mGGAdView.getNativeMediatedAsset().getIcon()).toString(), options);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
            contentAdView.setLogoView(icon);
        }

        // Some aren't using the MediaView and may have multiple images.
        if (contentAd.h().b()) {
            MediaView mediaView = findViewById(R.id.appContentMedia);
            mediaView.setVisibility(View.VISIBLE);
            contentAdView.setMediaView(mediaView);
        } else if (contentAd.c() != null && !contentAd.c().isEmpty()) {
            if (contentAd.c().get(0) != null) {
                ImageView image = findViewById(R.id.contentad_image);
                image.setVisibility(View.VISIBLE);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded from the cached copy of the asset image; a failed decode leaves the view
                // visible but empty.
                Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getImage()).toString(), options);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                contentAdView.setImageView(image);
            }
        }

        if (contentAd.f() != null) {
            TextView button = findViewById(R.id.contentad_cta);
            button.setText(contentAd.f());
            contentAdView.setCallToActionView(button);
        }

        if (contentAd.g() != null) {
            TextView advertiser = findViewById(R.id.contentad_advertiser);
            advertiser.setText(contentAd.g());
            contentAdView.setAdvertiserView(advertiser);
        }

        // The description falls back to the headline text when the ad has none. The view lookup is
        // null-checked and, unlike in the app-install layout, the view is not registered as the
        // body view.
        if(contentAd.d() !=null) {
            TextView contentDesc = findViewById(R.id.contentad_desc);
            if(contentDesc != null) {
                contentDesc.setText(contentAd.d());
            }
        }else if (contentAd.b() != null) {
            TextView contentDesc = findViewById(R.id.contentad_desc);
            if (contentDesc != null) {
                contentDesc.setText(contentAd.b());
            }
        }

        // Closing goes through finishActivity from the base class.
        CloseImageView close = findViewById(R.id.content_closeBtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });


        // The ad is attached only after every child view above is registered, and then the outer
        // container is passed to registerClick.
        contentAdView.setNativeAd(contentAd);
        registerClick(findViewById(R.id.gg_container));
    }

    private void renderAppInstallLayout(NativeAppInstallAd appInstallAd) {
        // Follows the same pattern as the content layout, with icon, star rating, price, store and
        // body views instead of logo and advertiser.
        setContentView(R.layout.gg_admob_appinstall);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NativeAppInstallAdView adView = findViewById(R.id.admob_appinstall);

        if (appInstallAd.b() != null) {
            TextView headline = findViewById(R.id.appinstall_headline);
            headline.setText(appInstallAd.b());
            adView.setHeadlineView(headline);
        }

        if (appInstallAd.e() != null) {
            ImageView icon = findViewById(R.id.appinstall_icon);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(mGGAdView.getNativeMediatedAsset().getIcon()).toString(), options);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
            adView.setIconView(icon);
        }

        // Some aren't using the MediaView and may have multiple images.
        if (appInstallAd.j().b()) {
            MediaView mediaView = findViewById(R.id.appInstallMedia);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);
        } else if (appInstallAd.c() != null && !appInstallAd.c().isEmpty()) {
            if (appInstallAd.c().get(0) != null) {
                ImageView image = findViewById(R.id.appinstall_image);
                image.setVisibility(View.VISIBLE);

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetManager().getCachedPath(CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getImage()).toString(), options);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                adView.setImageView(image);
            }
        }

        if (appInstallAd.f() != null) {
            TextView button = findViewById(R.id.appinstall_cta);
            button.setText(appInstallAd.f());
            adView.setCallToActionView(button);
        }

        // A rating shows only when its whole part is non-zero. 4.5 has intValue 4 and is shown as
        // 4.5 out of 5 stars, while 0.7 has intValue 0 and is hidden.
        if (appInstallAd.g() != null && appInstallAd.g().intValue() != 0) {
            RatingBar rating = findViewById(R.id.appinstall_rating);
            rating.setNumStars(5);
            // The rating is parsed back from the number's string form.
            rating.setRating(Float.parseFloat(appInstallAd.g().toString()));
            adView.setStarRatingView(rating);
        }

        if (appInstallAd.i() != null) {
            TextView price = findViewById(R.id.appinstall_price);
            // The price view is null-checked before use, unlike the headline, icon and store
            // views.
            if (price != null) {
                price.setText(appInstallAd.i());
                adView.setPriceView(price);
            }
        }

        // Whichever text fills the description view, that view is also registered as the body
        // view.
        if(appInstallAd.d() !=null) {
            TextView contentDesc = findViewById(R.id.appinstall_desc);
            if(contentDesc != null) {
                contentDesc.setText(appInstallAd.d());
                adView.setBodyView(contentDesc);
            }
        }else if(appInstallAd.b() != null) {
            TextView contentDesc = findViewById(R.id.appinstall_desc);
            if(contentDesc != null) {
                contentDesc.setText(appInstallAd.b());
                adView.setBodyView(contentDesc);
            }
        }

        if (appInstallAd.h() != null) {
            TextView store = findViewById(R.id.appinstall_store);
            store.setText(appInstallAd.h());
            adView.setStoreView(store);
        }


        CloseImageView close = findViewById(R.id.appinstall_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        adView.setNativeAd(appInstallAd);
        registerClick(findViewById(R.id.gg_container));
    }

    @Override
    public void clickRegistered() {
        SignalData adType;
        // Anything that is not an app-install ad, an INVALID view included, is reported with the
        // content-ad type.
        if (mGGAdView.getAdview() instanceof NativeAppInstallAd) {
            adType = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(GGAdView.AdType.ADMOB_APP_INSTALL_AD.toString()));
        } else {
            adType = new SignalData(RequestConstants.Signals.AD_TYPE_KEY.toString(), SignalValue.create(GGAdView.AdType.ADMOB_CONTENT_AD.toString()));
        }
        // The partner value joins the two enums' string forms with a colon, partner name first and
        // fill type second; the unit id comes from the base class field.
        SignalData partner = new SignalData("partner", SignalValue.create(mGGAdView.getPartnerConfig().getPartnerName() + ":" + mGGAdView.getPartnerConfig().getFillType()));
        SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitId));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, adType, partner, unitId);
    }
}
