/*
 * Stand-in for the CSJ (Pangle) ad SDK's AdSlot: an ad request built by its Builder.
 * It is not the vendor's code.
 */
package com.bytedance.sdk.openadsdk;

/**
 * One ad request. The stand-in reads the code id, the express size and the reward; the other
 * values are kept as the caller asked for them.
 */
public final class AdSlot {

    private final String codeId;
    private final boolean supportDeepLink;
    private final int imageWidth;
    private final int imageHeight;
    private final int adCount;
    private final float expressWidth;
    private final float expressHeight;
    private final boolean renderControl;
    private final int nativeAdType;
    private final String rewardName;
    private final int rewardAmount;
    private final String userId;
    private final int orientation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        adCount = b.adCount;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        renderControl = b.renderControl;
        nativeAdType = b.nativeAdType;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        userId = b.userId;
        orientation = b.orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "AdSlot{codeId=" + codeId + ", deepLink=" + supportDeepLink
                + ", image=" + imageWidth + "x" + imageHeight + ", adCount=" + adCount
                + ", express=" + expressWidth + "x" + expressHeight + ", renderControl=" + renderControl
                + ", nativeAdType=" + nativeAdType + ", reward=" + rewardAmount + " " + rewardName
                + ", userId=" + userId + ", orientation=" + orientation + "}";
    }

    /** Chained setters for an {@link AdSlot}; {@link #build()} makes the slot. */
    public static final class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private boolean renderControl;
        private int nativeAdType;
        private String rewardName;
        private int rewardAmount;
        private String userId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public Builder supportRenderControl() {
            this.renderControl = true;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            this.nativeAdType = nativeAdType;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
