/*
 * Holds a lookup response as a mutable three-level tree: a status code and a content object, whose
 * continuous flag sits beside a list of available ad entries, each carrying its position id, type,
 * orientation, file suffix, storage URL and lists of links and package names. Every getter hands
 * back the stored reference and every setter stores the given one, so lists set here are shared
 * with the caller. toString composes downward, the outer text embedding the content text, which in
 * turn prints the ad list through each entry's own toString.
 */
package com.welretia.game.sdk.constants;

import java.util.List;

/**
 * Json转Bean实体类
 */
public class LookupJsonToBean {

    /**
     * Boxed Integer, so it stays null until set and getStatus can return null; unboxing that into
     * an int would throw.
     */
    private Integer status;
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * With content unset this prints "LookupJsonToBean{status=..., content=null}"; otherwise the
     * nested braces come from ContentBean.toString.
     */
    @Override
    public String toString() {
        return "LookupJsonToBean{" +
                "status=" + status +
                ", content=" + content +
                '}';
    }

    public static class ContentBean {

        /**
         * Boxed Boolean, so null is a third state beside true and false.
         */
        private Boolean continuous;
        private List<AvailableAdsBean> availableAds;

        public List<AvailableAdsBean> getAvailableAds() {
            return availableAds;
        }

        public Boolean getContinuous() {
            return continuous;
        }

        public void setAvailableAds(List<AvailableAdsBean> availableAds) {
            this.availableAds = availableAds;
        }

        public void setContinuous(Boolean continuous) {
            this.continuous = continuous;
        }

        @Override
        public String toString() {
            return "{" +
                    "continuous=" + continuous +
                    ", availableAds=" + availableAds +
                    '}';
        }

        /**
         * One ad entry; link and packageName are lists, so an entry may carry several of each, or
         * null when they were never set.
         */
        public static class AvailableAdsBean {

            private String adPosId;
            private String adType;
            private String orientation;
            private String fileSuffix;
            private String ossUrl;
            private List<String> link;
            private List<String> packageName;

            public String getAdPosId() {
                return adPosId;
            }

            public String getAdType() {
                return adType;
            }

            public String getFileSuffix() {
                return fileSuffix;
            }

            public List<String> getLink() {
                return link;
            }

            public String getOrientation() {
                return orientation;
            }

            public String getOssUrl() {
                return ossUrl;
            }

            public List<String> getPackageName() {
                return packageName;
            }

            public void setAdPosId(String adPosId) {
                this.adPosId = adPosId;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public void setFileSuffix(String fileSuffix) {
                this.fileSuffix = fileSuffix;
            }

            public void setLink(List<String> link) {
                this.link = link;
            }

            public void setOrientation(String orientation) {
                this.orientation = orientation;
            }

            public void setOssUrl(String ossUrl) {
                this.ossUrl = ossUrl;
            }

            public void setPackageName(List<String> packageName) {
                this.packageName = packageName;
            }

            /**
             * String fields are wrapped in single quotes while the two lists use List.toString, so
             * a null string prints as 'null' and a null list as null.
             */
            @Override
            public String toString() {
                return "{" +
                        "adPosId='" + adPosId + '\'' +
                        ", adType='" + adType + '\'' +
                        ", orientation='" + orientation + '\'' +
                        ", fileSuffix='" + fileSuffix + '\'' +
                        ", ossUrl='" + ossUrl + '\'' +
                        ", link=" + link +
                        ", packageName=" + packageName +
                        '}';
            }
        }
    }
}
