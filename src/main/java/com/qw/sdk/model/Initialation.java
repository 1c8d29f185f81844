/*
 * Holds a nested, mutable snapshot of settings: an Initialation carries one InfoBean plus an
 * untyped list, and the InfoBean groups scalar values with three nested holders for domain lists,
 * numeric switches and string contact fields. Every member is a private field with a plain getter
 * and setter, and no method validates, copies or derives anything, so a value read back is exactly
 * the reference or number last stored. Nothing is initialized, so every object and list reads as
 * null and every int as 0 until a setter or a name-based binder fills it.
 */
package com.qw.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the two properties below on top of BaseData; whatever BaseData declares is inherited
 * unchanged.
 */
public class Initialation extends BaseData
{
    private InfoBean info;
    /**
     * Declared with a wildcard element type, so callers receive elements as Object and must check
     * or cast each one themselves; null until set.
     */
    private List<?> lists;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<?> getLists() {
        return lists;
    }

    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    /**
     * Static nested class, so it can be created without an Initialation and holds no reference to
     * one.
     */
    public static class InfoBean {
        /**
         * Like every int field here, an unset flag reads 0, so a missing value cannot be told
         * apart from an explicit 0.
         */
        private int flag;
        private String url;
        private ConfigBean config;
        private String agreement_url;
        private int domain_status;
        private int use_heart; //是否启用心跳上报
        private int heart_time; //心跳上报间隔
        private WholeDomainListBean whole_domain_list; //网络域名组
        private String domain_last_time;//返回域名 最后请求时间
        /**
         * Stored and returned by reference, so a caller that mutates the list returned by
         * getDomain_list changes the list this bean holds.
         */
        private List<String> domain_list;

        public List<String> getDomain_list() {
            return domain_list;
        }

        public void setDomain_list(List<String> domain_list) {
            this.domain_list = domain_list;
        }

        public String getDomain_last_time() {
            return domain_last_time;
        }

        public void setDomain_last_time(String domain_last_time) {
            this.domain_last_time = domain_last_time;
        }

        public WholeDomainListBean getWhole_domain_list() {
            return whole_domain_list;
        }

        public void setWhole_domain_list(WholeDomainListBean whole_domain_list) {
            this.whole_domain_list = whole_domain_list;
        }

        public int getHeart_time() {
            return heart_time;
        }

        public void setHeart_time(int heart_time) {
            this.heart_time = heart_time;
        }

        public int getUse_heart() {
            return use_heart;
        }

        public void setUse_heart(int use_heart) {
            this.use_heart = use_heart;
        }

        public int getDomain_status() {
            return domain_status;
        }

        public void setDomain_status(int domain_status) {
            this.domain_status = domain_status;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Declared after the accessors above but behaves like any other field; declaration order
         * has no effect on the getters or setters.
         */
        private KfInfoBean kf_info;

        public KfInfoBean getKf_info() {
            return kf_info;
        }

        public void setKf_info(KfInfoBean kf_info) {
            this.kf_info = kf_info;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public void setAgreement_url(String agreement_url) {
            this.agreement_url = agreement_url;
        }

        /**
         * The only class in this file that declares Serializable; whether an instance actually
         * serializes also depends on the List implementations stored in its five fields.
         */
        public static class WholeDomainListBean implements Serializable {
            /**
             * Each of the five lists is independent and may be null, empty or shared with the
             * caller, since every setter stores the reference it is given.
             */
            private List<String> bloc;
            private List<String> face;
            private List<String> poster;
            private List<String> image;
            private List<String> adnotify;

            public List<String> getBloc() {
                return bloc;
            }

            public void setBloc(List<String> bloc) {
                this.bloc = bloc;
            }

            public List<String> getFace() {
                return face;
            }

            public void setFace(List<String> face) {
                this.face = face;
            }

            public List<String> getPoster() {
                return poster;
            }

            public void setPoster(List<String> poster) {
                this.poster = poster;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public List<String> getAdnotify() {
                return adnotify;
            }

            public void setAdnotify(List<String> adnotify) {
                this.adnotify = adnotify;
            }
        }

        /**
         * Holds int values apart from localPushArr; each int reads 0 when never set.
         */
        public static class ConfigBean {
            private int welcome_img;
            private int float_window_icon;
            private int window_top_bg;
            /**
             * Under java.beans naming, getUIType and setUIType map to a property called UIType,
             * since a name whose first two letters are capitals is not lower-cased.
             */
            private int UIType;
            private int UIForce;
            private int right_in;

            public int getPptype() {
                return pptype;
            }

            public void setPptype(int pptype) {
                this.pptype = pptype;
            }

            private int pptype;
            private int game_env;  //游戏环境

            public int getGame_env() {
                return game_env;
            }

            public void setGame_env(int game_env) {
                this.game_env = game_env;
            }

            public int getWelcome_img() {
                return welcome_img;
            }

            public void setWelcome_img(int welcome_img) {
                this.welcome_img = welcome_img;
            }

            public int getFloat_window_icon() {
                return float_window_icon;
            }

            public void setFloat_window_icon(int float_window_icon) {
                this.float_window_icon = float_window_icon;
            }

            public int getWindow_top_bg() {
                return window_top_bg;
            }

            public void setWindow_top_bg(int window_top_bg) {
                this.window_top_bg = window_top_bg;
            }

            public int getUIType() {
                return UIType;
            }

            public void setUIType(int UIType) {
                this.UIType = UIType;
            }

            public int getUIForce() {
                return UIForce;
            }

            public void setUIForce(int UIForce) {
                this.UIForce = UIForce;
            }

            public int getRight_in() {
                return right_in;
            }

            public void setRight_in(int right_in) {
                this.right_in = right_in;
            }

            private int game_type;
            private int webLeiXing;
            /**
             * Under java.beans rules the accessors getSPac, getSCus and getSRec expose properties
             * named SPac, SCus and SRec rather than sPac, sCus and sRec, so a binder that works by
             * property name and one that works by field name see different keys.
             */
            private int sPac;
            private int sCus;
            private int sRec;
            /**
             * Wildcard list like lists in the outer class; elements come back as Object.
             */
            private List<?> localPushArr;

            public int getGame_type() {
                return game_type;
            }

            public void setGame_type(int game_type) {
                this.game_type = game_type;
            }

            public int getWebLeiXing() {
                return webLeiXing;
            }

            public void setWebLeiXing(int webLeiXing) {
                this.webLeiXing = webLeiXing;
            }

            public int getSPac() {
                return sPac;
            }

            public void setSPac(int sPac) {
                this.sPac = sPac;
            }

            public int getSCus() {
                return sCus;
            }

            public void setSCus(int sCus) {
                this.sCus = sCus;
            }

            public int getSRec() {
                return sRec;
            }

            public void setSRec(int sRec) {
                this.sRec = sRec;
            }

            public List<?> getLocalPushArr() {
                return localPushArr;
            }

            public void setLocalPushArr(List<?> localPushArr) {
                this.localPushArr = localPushArr;
            }
        }

        /**
         * Five string fields, each null until set; no accessor trims or checks them.
         */
        public static class KfInfoBean {
            private String contactURL;
            private String kft;
            private String kfq;
            private String kfq_url;
            private String pyq_url;

            public String getContactURL() {
                return contactURL;
            }

            public void setContactURL(String contactURL) {
                this.contactURL = contactURL;
            }

            public String getKft() {
                return kft;
            }

            public void setKft(String kft) {
                this.kft = kft;
            }

            public String getKfq() {
                return kfq;
            }

            public void setKfq(String kfq) {
                this.kfq = kfq;
            }

            public String getKfq_url() {
                return kfq_url;
            }

            public void setKfq_url(String kfq_url) {
                this.kfq_url = kfq_url;
            }

            public String getPyq_url() {
                return pyq_url;
            }

            public void setPyq_url(String pyq_url) {
                this.pyq_url = pyq_url;
            }
        }
    }


}
