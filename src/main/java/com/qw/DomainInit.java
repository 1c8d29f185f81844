/*
 * Picks the server domains the SDK uses. It posts an "update" request to the base URL and falls
 * back to cached domain lists when that request fails. init stores the activity, callback and mode
 * in the shared instance and calls requestDomains. On success it may save a newer domain list to a
 * domain.ini file and to preference lists, switch the BaseService common domains and ask again. On
 * error, in local-domain mode, it merges both cached copies and retries with the next cached
 * domain of each kind; Callback.onResult reports the outcome.
 */
package com.qw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qw.sdk.log.Log;
import com.qw.sdk.model.CacheUrls;
import com.qw.sdk.model.Initialation;
import com.qw.sdk.net.http.CallBackAdapter;
import com.qw.sdk.net.service.BaseService;
import com.qw.sdk.net.status.BaseInfo;
import com.qw.sdk.net.utilss.TimeUtils;
import com.qw.sdk.utils.CacheTarget;
import com.qw.sdk.utils.FileCacheStore;
import com.qw.sdk.utils.HttpUtils;
import com.qw.sdk.utils.SPUtils;
import com.qw.sdk.utils.ToastUtils;
import com.qw.logreport.LogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the state of one init chain; the asynchronous handlers in requestDomains read these fields
 * when the response arrives, not when the request was sent.
 */
public class DomainInit {

    /**
     * Used as the context for preferences, the domain file and toasts; it is assigned only in
     * init, so init must run before loadCachedDomains or any request.
     */
    private Activity activity;
    private Callback callback;
    private static DomainInit instance;
    /**
     * Counts fallback rounds after failed requests. Each init starts again from 0.
     */
    private int retryIndex = 0;
    /**
     * 是否使用本地域名
     */
    private boolean useLocalDomains;

    /**
     * Lazily creates one shared instance, so every caller sees the activity, callback and mode
     * from the most recent init.
     */
    public static DomainInit getInstance() {
        if (instance == null) {
            instance = new DomainInit();
        }
        return instance;
    }

    /**
     * Fields are set before the request starts because both response handlers read them.
     */
    public void init(Activity activity, boolean useLocalDomains, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.useLocalDomains = useLocalDomains;
        // Resetting the counter makes the first error fallback of a new chain start at entry 0 of
        // each cached list.
        this.retryIndex = 0;
        requestDomains();
    }

    private void requestDomains() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("update")
                .isShowprogressDia(activity, false)
                .build()
                .execute(new CallBackAdapter<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(final Initialation initialation) {
                        // Stored before any branching, so it is set even when this response leads
                        // to another request; that request's response then replaces it.
                        BaseInfo.initialation = initialation;
                        // Domain handling applies only with local domains enabled and a domain
                        // list in the response; otherwise success is reported once: at once, or
                        // with local domains off, after the agreement settings below.
                        if (useLocalDomains && initialation.getInfo().getWhole_domain_list() != null) {
                            // The empty default marks that no domain time has been stored yet,
                            // which the next branch treats as "save the list".
                            String last_time = (String) SPUtils.get(activity, SPUtils.DOMAIN_LAST_TIME, "");
                            String domain_last_time = initialation.getInfo().getDomain_last_time();

                            boolean saveDomains = false;
                            // On the first run the list is saved whatever the response time is; if
                            // that time is empty, the stored value stays empty and every later
                            // response saves again.
                            if (TextUtils.isEmpty(last_time)) {
                                SPUtils.put(activity, SPUtils.DOMAIN_LAST_TIME, initialation.getInfo().getDomain_last_time());
                                saveDomains = true;
                            } else {
                                // Only a strictly newer server time triggers a save; an equal or
                                // older time, an empty server time or a parse failure keeps the
                                // cached lists. Example: stored T1 and response T2 later than T1
                                // gives a save, and T2 equal to T1 gives none.
                                if (!TextUtils.isEmpty(last_time) && !TextUtils.isEmpty(domain_last_time)) {
                                    try {
                                        if (TimeUtils.toTimestamp(domain_last_time, 5) > TimeUtils.toTimestamp(last_time, 5)) {
                                            SPUtils.put(activity, SPUtils.DOMAIN_LAST_TIME, initialation.getInfo().getDomain_last_time());
                                            saveDomains = true;
                                        }
                                    } catch (Exception e) {
                                        // A parse failure is only printed and leaves saveDomains
                                        // false, so the old cache stays.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (saveDomains) {
                                // The old file and preference lists are removed first, so entries
                                // from an earlier, longer list do not remain beside the new ones.
                                clearCachedDomains();
                                CacheTarget target = new CacheTarget.Builder()
                                        .setDomainList(initialation.getInfo().getWhole_domain_list())
                                        .setFileName("domain.ini")
                                        .build();
                                // The file holds the whole domain-list object; onError and
                                // loadCachedDomains cast what they read back to
                                // WholeDomainListBean, so the saved type and the cast must match.
                                FileCacheStore.getInstance().save(activity, target);

                                // Each kind is also kept as a separate preference list, which the
                                // fallback path merges after the file copy.
                                SPUtils.putList(activity, SPUtils.DOMAIN_FACE_LIST,
                                        initialation.getInfo().getWhole_domain_list().getFace());
                                SPUtils.putList(activity, SPUtils.DOMAIN_POSTER_LIST,
                                        initialation.getInfo().getWhole_domain_list().getPoster());
                                SPUtils.putList(activity, SPUtils.DOMAIN_ADNOTIFY_LIST,
                                        initialation.getInfo().getWhole_domain_list().getAdnotify());
                                SPUtils.putList(activity, SPUtils.DOMAIN_BDLOGS_LIST,
                                        initialation.getInfo().getWhole_domain_list().getBloc());
                                SPUtils.putList(activity, SPUtils.DOMAIN_IMAGE_LIST,
                                        initialation.getInfo().getWhole_domain_list().getImage());
                            }


                            // Status 1 reports success without touching any common domain.
                            if (initialation.getInfo().getDomain_status() == 1) {
                                callback.onResult(true);
                            } else {
                                if (initialation.getInfo().getWhole_domain_list() != null) {
                                    // A domain_status other than 1 switches every common domain to
                                    // the first entry of its list, where the list has one, and asks
                                    // again if that changed the face domain the request goes to.
                                    String askedFace = BaseService.COMMON_DOMAIN_FACE;
                                    // An empty list leaves that kind's current domain as it was.
                                    if (!initialation.getInfo().getWhole_domain_list().getFace().isEmpty()) {
                                        BaseService.COMMON_DOMAIN_FACE = initialation.getInfo().getWhole_domain_list().getFace().get(0);
                                    }
                                    if (!initialation.getInfo().getWhole_domain_list().getAdnotify().isEmpty()) {
                                        BaseService.COMMON_DOMAIN_ADNOTIFY = initialation.getInfo().getWhole_domain_list().getAdnotify().get(0);
                                    }
                                    if (!initialation.getInfo().getWhole_domain_list().getBloc().isEmpty()) {
                                        BaseService.COMMON_DOMAIN_BDLOGS = initialation.getInfo().getWhole_domain_list().getBloc().get(0);
                                    }
                                    if (!initialation.getInfo().getWhole_domain_list().getImage().isEmpty()) {
                                        BaseService.COMMON_DOMAIN_IMAGE = initialation.getInfo().getWhole_domain_list().getImage().get(0);
                                    }
                                    if (!initialation.getInfo().getWhole_domain_list().getPoster().isEmpty()) {
                                        BaseService.COMMON_DOMAIN_POSTER = initialation.getInfo().getWhole_domain_list().getPoster().get(0);
                                    }
                                    // Example: the request went to face domain a and the list
                                    // starts with b, so the face domain becomes b and the request
                                    // is repeated. If that response again has status other than 1
                                    // with b first, the domains are equal and success is reported,
                                    // which ends the loop; an empty face list also ends it at
                                    // once.
                                    if (TextUtils.equals(askedFace, BaseService.COMMON_DOMAIN_FACE)) {
                                        callback.onResult(true);
                                    } else {
                                        // No callback is made for this response; the repeated
                                        // request reports instead, and retryIndex is not changed.
                                        requestDomains();
                                    }
                                }
                            }
                        } else if (useLocalDomains || initialation.getInfo() == null) {
                            // Reached with local domains on but no domain list, or with local
                            // domains off and no info at all; with local domains off and info
                            // present, the call below reports instead.
                            callback.onResult(true);
                        }

                        if (initialation != null && initialation.getInfo() != null) {
                            if (!TextUtils.isEmpty(initialation.getInfo().getAgreement_url())) {
                                // The heartbeat settings below are passed on only when the
                                // response carries an agreement URL.
                                BaseInfo.argeement_url = initialation.getInfo().getAgreement_url();

                                // 重新上报日志信息
                                Map<String, Object> map = new HashMap<>();
                                map.put("heart_time", initialation.getInfo().getHeart_time());
                                map.put("use_heart", initialation.getInfo().getUse_heart());
                                // The reporter is flushed before the new heartbeat and use
                                // settings are reported to it.
                                LogReporter.getInstance().flush();
                                LogReporter.getInstance().report(map);
                            }
                            if (!useLocalDomains) {
                                callback.onResult(true);
                            }
                        }

                    }

                    @Override
                    protected void onError(int code, String message, String requestId) {
                        // Only local-domain mode falls back to cached domains; otherwise the error
                        // is shown and failure reported at once.
                        if (useLocalDomains) {
                            // If the domain error, use the history domain for solving
                            CacheTarget target = new CacheTarget.Builder()
                                    .setFileName("domain.ini")
                                    .build();
                            // Yields null when no file copy exists, in which case only the
                            // preference lists are merged.
                            Initialation.InfoBean.WholeDomainListBean bean = (Initialation.InfoBean.WholeDomainListBean) FileCacheStore.getInstance().readObject(activity, target);
                            if (bean != null) {
                                // File entries are appended before preference entries, and
                                // de-duplication keeps first occurrences, so file order decides
                                // which domain each retry round picks.
                                appendDomains(BaseService.getDOMAIN_FACES(), bean.getFace());
                                appendDomains(BaseService.getDOMAIN_ADNOTIFYS(), bean.getAdnotify());
                                appendDomains(BaseService.getDOMAIN_BDLOGSS(), bean.getBloc());
                                appendDomains(BaseService.getDOMAIN_IMAGES(), bean.getImage());
                                appendDomains(BaseService.getDOMAIN_POSTERS(), bean.getPoster());
                            }
                            appendDomains(BaseService.getDOMAIN_FACES(), SPUtils.getList(activity, SPUtils.DOMAIN_FACE_LIST));
                            appendDomains(BaseService.getDOMAIN_ADNOTIFYS(), SPUtils.getList(activity, SPUtils.DOMAIN_ADNOTIFY_LIST));
                            appendDomains(BaseService.getDOMAIN_BDLOGSS(), SPUtils.getList(activity, SPUtils.DOMAIN_BDLOGS_LIST));
                            appendDomains(BaseService.getDOMAIN_IMAGES(), SPUtils.getList(activity, SPUtils.DOMAIN_IMAGE_LIST));
                            appendDomains(BaseService.getDOMAIN_POSTERS(), SPUtils.getList(activity, SPUtils.DOMAIN_POSTER_LIST));

                            CacheUrls cacheUrls = new CacheUrls();
                            // The same domain can come from both the file and the preferences, so
                            // each kind is de-duplicated before being indexed by retryIndex.
                            cacheUrls.setCacheFaces(distinctDomains(BaseService.getDOMAIN_FACES()));
                            cacheUrls.setCacheAdnotifys(distinctDomains(BaseService.getDOMAIN_ADNOTIFYS()));
                            cacheUrls.setCacheBdlogss(distinctDomains(BaseService.getDOMAIN_BDLOGSS()));
                            cacheUrls.setCacheImages(distinctDomains(BaseService.getDOMAIN_IMAGES()));
                            cacheUrls.setCachePosters(distinctDomains(BaseService.getDOMAIN_POSTERS()));
                            Log.i(cacheUrls.toString());
                            // With nothing cached, no retry is attempted and the error with its
                            // request id is shown.
                            if (cacheUrls.isEmpty()) {
                                ToastUtils.toastShow(activity, message + "\nrequestId :" + requestId);
                                callback.onResult(false);
                                return;
                            }
                            // getSize() bounds the number of fallback rounds; in each round every
                            // kind whose list is long enough switches to its entry at retryIndex.
                            if (retryIndex < cacheUrls.getSize()) {
                                if (cacheUrls.getCacheFaces() != null && cacheUrls.getCacheFaces().size() > 0) {
                                    // Example: faces [a, b, c] and images [x]; round 0 sets face a
                                    // and image x, and round 1 sets face b while the image stays x
                                    // because index 1 is past its list.
                                    if (retryIndex < cacheUrls.getCacheFaces().size()) {
                                        BaseService.COMMON_DOMAIN_FACE = cacheUrls.getCacheFaces().get(retryIndex);
                                    }
                                }
                                if (cacheUrls.getCacheAdnotifys() != null && cacheUrls.getCacheAdnotifys().size() > 0) {
                                    if (retryIndex < cacheUrls.getCacheAdnotifys().size()) {
                                        BaseService.COMMON_DOMAIN_ADNOTIFY = cacheUrls.getCacheAdnotifys().get(retryIndex);
                                    }
                                }
                                if (cacheUrls.getCacheBdlogss() != null && cacheUrls.getCacheBdlogss().size() > 0) {
                                    if (retryIndex < cacheUrls.getCacheBdlogss().size()) {
                                        BaseService.COMMON_DOMAIN_BDLOGS = cacheUrls.getCacheBdlogss().get(retryIndex);
                                    }
                                }
                                if (cacheUrls.getCacheImages() != null && cacheUrls.getCacheImages().size() > 0) {
                                    if (retryIndex < cacheUrls.getCacheImages().size()) {
                                        BaseService.COMMON_DOMAIN_IMAGE = cacheUrls.getCacheImages().get(retryIndex);
                                    }
                                }
                                if (cacheUrls.getCachePosters() != null && cacheUrls.getCachePosters().size() > 0) {
                                    if (retryIndex < cacheUrls.getCachePosters().size()) {
                                        BaseService.COMMON_DOMAIN_POSTER = cacheUrls.getCachePosters().get(retryIndex);
                                    }
                                }
                                // Incremented before the request, so the next error in this chain
                                // moves to the following entry.
                                ++retryIndex;
                                requestDomains();
                            } else {
                                // All rounds have been used, so failure is reported with the
                                // request id appended to the message.
                                message += "\nrequestId :" + requestId;
                                ToastUtils.toastShow(activity, message);
                                callback.onResult(false);
                            }
                        } else {
                            // Without local domains there is no fallback.
                            message += "\nrequestId :" + requestId;
                            ToastUtils.toastShow(activity, message);
                            callback.onResult(false);
                        }
                    }
                });
    }

    int startIndex = 1;

    /**
     * Appends the file copy and then the preference lists of cached domains to the BaseService
     * lists and builds de-duplicated copies; it reads through this.activity, so it relies on an
     * earlier init.
     */
    public void loadCachedDomains() {
        CacheTarget target = new CacheTarget.Builder()
                .setFileName("domain.ini")
                .build();
        Initialation.InfoBean.WholeDomainListBean bean = (Initialation.InfoBean.WholeDomainListBean) FileCacheStore.getInstance().readObject(activity, target);
        if (bean != null) {
            appendDomains(BaseService.getDOMAIN_FACES(), bean.getFace());
            appendDomains(BaseService.getDOMAIN_ADNOTIFYS(), bean.getAdnotify());
            appendDomains(BaseService.getDOMAIN_BDLOGSS(), bean.getBloc());
            appendDomains(BaseService.getDOMAIN_IMAGES(), bean.getImage());
            appendDomains(BaseService.getDOMAIN_POSTERS(), bean.getPoster());
        }
        appendDomains(BaseService.getDOMAIN_FACES(), SPUtils.getList(activity, SPUtils.DOMAIN_FACE_LIST));
        appendDomains(BaseService.getDOMAIN_ADNOTIFYS(), SPUtils.getList(activity, SPUtils.DOMAIN_ADNOTIFY_LIST));
        appendDomains(BaseService.getDOMAIN_BDLOGSS(), SPUtils.getList(activity, SPUtils.DOMAIN_BDLOGS_LIST));
        appendDomains(BaseService.getDOMAIN_IMAGES(), SPUtils.getList(activity, SPUtils.DOMAIN_IMAGE_LIST));
        appendDomains(BaseService.getDOMAIN_POSTERS(), SPUtils.getList(activity, SPUtils.DOMAIN_POSTER_LIST));

        CacheUrls cacheUrls = new CacheUrls();
        cacheUrls.setCacheFaces(distinctDomains(BaseService.getDOMAIN_FACES()));
        cacheUrls.setCacheAdnotifys(distinctDomains(BaseService.getDOMAIN_ADNOTIFYS()));
        cacheUrls.setCacheBdlogss(distinctDomains(BaseService.getDOMAIN_BDLOGSS()));
        cacheUrls.setCacheImages(distinctDomains(BaseService.getDOMAIN_IMAGES()));

        // Posters go through distinctUrls, which keeps the same first-occurrence order, and each
        // resulting URL is logged.
        List<String> list = distinctUrls(BaseService.getDOMAIN_POSTERS());
        for (String s : list) {
            Log.i("test success url collection3 = " + s);
        }
        cacheUrls.setCachePosters(list);
    }

    /**
     * A null or empty source is ignored; otherwise all its entries, repeats included, are added at
     * the end of target, which must allow additions.
     */
    private void appendDomains(List<String> target, List<String> source) {
        if (source != null && source.size() > 0) {
            target.addAll(source);
        }
    }

    /**
     * Keeps the first occurrence of each entry in its original order, since HashSet.add returns
     * false for a repeat; for example [a, b, a, c] becomes [a, b, c]. A null list throws
     * NullPointerException in the loop.
     */
    private List<String> distinctDomains(List<String> list) {
        Set set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    /**
     * Same first-occurrence de-duplication as distinctDomains; only the poster list goes through
     * this method.
     */
    private List<String> distinctUrls(List<String> list) {
        Set set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    /**
     * Uses the application from QwSdk rather than the stored activity, then deletes the domain.ini
     * copy and all five preference lists; onNext calls it right before saving a newer list.
     */
    public void clearCachedDomains() {
        Application application = QwSdk.getInstance().application;
        CacheTarget target = new CacheTarget.Builder()
                .setFileName("domain.ini")
                .build();
        FileCacheStore.getInstance().delete(application, target);

        clearListCache(application, SPUtils.DOMAIN_FACE_LIST);
        clearListCache(application, SPUtils.DOMAIN_POSTER_LIST);
        clearListCache(application, SPUtils.DOMAIN_ADNOTIFY_LIST);
        clearListCache(application, SPUtils.DOMAIN_BDLOGS_LIST);
        clearListCache(application, SPUtils.DOMAIN_IMAGE_LIST);
    }

    // Removes a list stored item by item under key + index, plus its size entry
    private void clearListCache(Context context, final String key) {
        // A missing size entry reads as 0, so the loop removes nothing; a stored size of 3 under
        // key K removes K0, K1 and K2 before Ksize.
        int size = (int) SPUtils.get(context, key + "size", 0);

        for (int i = 0; i < size; i++) {
            SPUtils.remove(context, key + i);
        }
        SPUtils.remove(context, key + "size");
    }

    /**
     * In the handlers above, each init chain ends in exactly one call: true after a usable
     * response, false after an error with no fallback left.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    private void reset() {

    }
}
