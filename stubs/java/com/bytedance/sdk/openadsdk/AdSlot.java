package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK (not served, not rebuilt): an ad request, kept
 * and unused.
 */
public class AdSlot {

    /**
     * The setters drop their values, while the SDK sends them with the request.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
