// Stand-in for com.youth.banner:banner 1.4 (BannerConfig).
package com.youth.banner;

public class BannerConfig {
    public static final int NUM_INDICATOR = 2;
    public static final int CENTER = 6;
}
