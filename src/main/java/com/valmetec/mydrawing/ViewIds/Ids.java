package com.valmetec.mydrawing.ViewIds;

import com.valmetec.mydrawing.R;

/**
 * The view ids that the gallery and full view activities look up.
 */
public final class Ids {
    public static final int recyclerView = R.id.recyclerView;
    public static final int txt_data_not_available = R.id.txt_data_not_available;
    public static final int mAdView = R.id.mAdView;
    public static final int linearLayoutAdmob = R.id.linearLayoutAdmob;
    public static final int image = R.id.image;
}
