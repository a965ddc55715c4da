package com.greedygame.android.core.campaign.uii.web;

import com.greedygame.android.core.campaign.uii.GGBaseActivity;

/**
 * The engagement window of a unit whose frame is a web page.
 */
public class GGWebActivity extends GGBaseActivity {
}
