/*
 * Sends the home screens' API requests through BasePresenter's request and requestWithLoading,
 * tagging each with an action key, and handles every reply by that key in onSuccess or onError.
 * Successful replies are passed on as EventBus posts, many wrapped in a MessageEvent with a
 * numeric code, or by direct calls on the hosting MainActivity. Home, desk, discover and mine
 * replies are also stored as JSON in SpUtils, and the readCached methods can replay the first
 * three. The word book syncs page by page: each page is written through WordBeanDao on a pooled
 * thread, that thread requests the next page, and the last page rebuilds PlayerState.wordCache.
 */
package com.melrolor.upward.module.mainHome;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.DiscoverMainBean;
import com.melrolor.upward.beans.EmptyBean;
import com.melrolor.upward.beans.FloatBean;
import com.melrolor.upward.beans.LiveBaseBean;
import com.melrolor.upward.beans.LiveVerifySignBean;
import com.melrolor.upward.beans.MainPopBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.beans.MessageOverviewBean;
import com.melrolor.upward.beans.MineBean;
import com.melrolor.upward.beans.MyTeacherBean;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.beans.SwitchRationalBean;
import com.melrolor.upward.beans.UserTagsBean;
import com.melrolor.upward.beans.VersionBean;
import com.melrolor.upward.beans.WordBookListRequestBean;
import com.melrolor.upward.beans.db.WordBean;
import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.beans.desk.DeskSortCategoryIdBean;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.beans.homepage.HomeSearchHotListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.gen.WordBeanDao;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.CrashLogger;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Issues the home screens' requests and routes replies by action key. A key passed to a request
 * has an effect only if onSuccess or onError has a matching case.
 */
public class MainHomePresenter extends BasePresenter {

    /**
     * Opened once from the application's DAO session. The word-book sync and loadWordCache both
     * use it, on pooled threads.
     */
    private final WordBeanDao wordBeanDao;
    /**
     * Handed to toasts and to the MainActivity-only callbacks in onSuccess. Those callbacks cast
     * it, so they need the presenter to be built with a MainActivity.
     */
    private BaseActivity activity;
    private final String statusPurpose = "status_purpose";

    public MainHomePresenter(BaseActivity activity) {
        super(activity);
        wordBeanDao = UpWardApplication.getInstance().getDaoSession().getWordBeanDao();
        this.activity = activity;
    }

    /**
     * Every branch runs inside one try. A wrong cast, a null field or a failing callback is
     * caught, printed and reported to the crash reporter, so the remaining branches are not
     * affected.
     */
    @Override
    protected void onSuccess(String actionUrl, Object result) {
        try {
            // Search keys carry the search type as a suffix, so they are matched with contains
            // before the switch. For example, searchType "video" gives the key
            // "getSearchListDatavideo".
            if (actionUrl.contains("getSearchListData")){
                SearchContentBean bean = (SearchContentBean) result;
                if (bean.getCode() == 0 && bean.getData() != null) {
                    // The data is stamped with the whole action key, suffix included, so whoever
                    // receives the post can tell which search type the page answers.
                    bean.getData().setSearchType(actionUrl);
                    EventBus.getDefault().post(bean.getData());
                } else {
                    ToastUtils2.show(activity, bean.getMessage());
                }
            } else {
                switch (actionUrl) {
                    // The bean is posted only when the code is 0 and data is present. Otherwise
                    // the reply is dropped silently.
                    case "getMessageOverview"://消息总览
                        MessageOverviewBean messageOverviewBean = (MessageOverviewBean) result;
                        if (messageOverviewBean.getCode() == 0 && messageOverviewBean.getData() != null) {
                            EventBus.getDefault().post(messageOverviewBean);
                        }
                        break;
                    // The pad-model value is saved before versionData runs, so it is already
                    // stored when the activity handles the version info.
                    case "version"://获取版本号
                        VersionBean versionBean = (VersionBean) result;
                        // All three checks are needed: a reply whose data has no android part does
                        // nothing here.
                        if (versionBean.getCode() == 0 && versionBean.getData() != null && versionBean.getData().getAndroid() != null) {
                            VersionBean.DataBean dataBean = versionBean.getData();
                            //存储adapter_android_pad_model
                            SPUtils.getInstance().put("key_adapter_android_pad_model", dataBean.getAndroid().getAdapterPadModel());
                            ((MainActivity) activity).versionData(dataBean.getAndroid());

                        }
                        break;
                    case "getSwitchRationalTabs"://导航条目
                        SwitchRationalBean bean = (SwitchRationalBean) result;
                        // Unlike its neighbours, this branch also checks the bean itself for null
                        // before reading its code.
                        if (bean != null && bean.getCode() == 0 && bean.getData() != null){
                            EventBus.getDefault().post(bean);
                        }
                        break;
                    case "getFloat": //活动悬浮框
                        FloatBean floatBean = (FloatBean) result;
                        // Nothing happens on failure here, so no float is shown.
                        if (floatBean.getCode() == 0 && floatBean.getData() != null) {
                            ((MainActivity) activity).showFloat(floatBean);
                        }
                        break;
                    case "myTeacher":
                        MyTeacherBean bBean = (MyTeacherBean) result;
                        if (bBean.getCode() == 0 && bBean.getData() != null) {
                            // The sticky post keeps the bean in EventBus, so a subscriber that
                            // registers later still receives it.
                            EventBus.getDefault().postSticky(bBean);
                        }
                        break;

                    case "getHomeData": //首页数据
                        HomePageMainBean homePageMainBean = (HomePageMainBean) result;
                        if (homePageMainBean.getCode() == 0 && homePageMainBean.getData() != null) {
                               // Written with put and read with getString in loadHomeData and
                               // readCachedHomeData.
                               SpUtils.put("SAVE_HOMEPAGE_DATA", GsonUtils.toJson(homePageMainBean));
                            // On success the cache is written first and then 73729 is posted with
                            // the bean. On failure, 73730 is posted with the server message
                            // instead, and onError posts the same code for a network error.
                            EventBus.getDefault().post(new MessageEvent<>(73729, homePageMainBean));
                        } else {
                            ToastUtils2.show(activity, homePageMainBean.getMessage());
                            EventBus.getDefault().post(new MessageEvent<>(73730, homePageMainBean.getMessage()));
                        }
                        break;
                    case "getDeskMainData": //获取主桌面数据
                        // The instance created here is replaced at once by the cast result.
                        DeskMainInfoBean deskMainBean = new DeskMainInfoBean();
                        deskMainBean = (DeskMainInfoBean) result;
                        if (deskMainBean.getCode() == 0 && deskMainBean.getData() != null) {
                            // This is the cache that readCachedDeskData reads. It is written only
                            // when the reply has code 0 and data.
                            SpUtils.put("SAVE_DESK_DATA", GsonUtils.toJson(deskMainBean));
                            EventBus.getDefault().post(new MessageEvent<>(73736, deskMainBean));
                        } else {
                            ToastUtils2.show(activity, deskMainBean.getMessage());
                            EventBus.getDefault().post(new MessageEvent<>(73735, deskMainBean.getMessage()));
                        }
                        break;
                    // The update event is posted whatever the reply's code is.
                    case "updateAlbumClassify"://更新桌面分类

                        EventBus.getDefault().post("event_desk_album_update");
                        break;

                    case "createAlbumClassify": //新建桌面分类
                        BaseResponseBean baseResponseBean = (BaseResponseBean) result;
                        // The data arrives as a generic map, so JSON numbers in it come back as
                        // Double. A categoryId of 12 is posted as 12.0. If data is null, map.get
                        // throws and the outer catch absorbs it.
                        Map<String, Object> map = (Map<String, Object>) baseResponseBean.getData();
                        Object value = map.get("categoryId");
                        if (value != null) {
                            EventBus.getDefault().post(new MessageEvent<>(73811, ((Double) value).doubleValue()));
                        }

                        break;

                    case "deleteDeskAlbumData": //删除桌面分类
                        EventBus.getDefault().post("desk_album_classify_delete");

                        break;

                    case "getDiscoveryMainList"://发现列表
                        // The type check means a reply of any other type is ignored instead of
                        // failing the cast.
                        if (result instanceof DiscoverMainBean) {
                            DiscoverMainBean discoverMainBean = (DiscoverMainBean) result;
                            if (discoverMainBean.getCode() == 0 && discoverMainBean.getData() != null) {
                                // This is the cache that loadDiscoverMainList checks and
                                // readCachedDiscoverData replays. Code 69668 carries the bean and
                                // 69669 carries the failure message.
                                SpUtils.put("save_discover_page_data", GsonUtils.toJson(discoverMainBean));
                                EventBus.getDefault().post(new MessageEvent<>(69668, discoverMainBean));
                            } else {
                                ToastUtils2.show(activity, discoverMainBean.getMessage());
                                EventBus.getDefault().post(new MessageEvent<>(69669, discoverMainBean.getMessage()));
                            }
                        }
                        break;
                    case "mine":
                        MineBean mandala = (MineBean) result;
                        if (mandala.getCode() == 0 && mandala.getData() != null) {
                            // The bean is posted sticky before it is saved under SAVE_MINE_DATA. A
                            // failing write would therefore still leave the post delivered.
                            EventBus.getDefault().postSticky(mandala);
                            SpUtils.put("SAVE_MINE_DATA", GsonUtils.toJson(mandala));
                        }
                        break;
                    case "moveMineDeskCategory"://我的桌面编辑
                        BaseResponseBean response = (BaseResponseBean) result;

                        // After a successful move, the whole desk is fetched again for the current
                        // user. The fresh data then arrives through the getDeskMainData branch as
                        // a 73736 post.
                        if (response.getCode() == 0) {
                            loadDeskMainData(UserUtils.getUserId());
                        }
                        break;
                    case "getWordBookList"://单词本
                        final WordBookListRequestBean wordBookListRequestBean = (WordBookListRequestBean) result;
                        if (wordBookListRequestBean.getCode() == 0 && wordBookListRequestBean.getData() != null) {
                            // Each page's database work is passed to a pooled thread, so this
                            // callback returns without waiting for it.
                            saveWordBookAsync(wordBookListRequestBean.getData());
                        }
                        break;
                    case "getUserTags"://标签
                        // The inner try keeps a push-SDK failure local: it is logged and reported
                        // here and never reaches the outer catch.
                        try {
                            UserTagsBean userTagsBean = (UserTagsBean) result;
                            if (userTagsBean.getCode() == 0) {
                                // A null or empty tag list clears every push tag instead of
                                // setting an empty set. Both calls use sequence 0.
                                if (userTagsBean.getData() != null && userTagsBean.getData().size() > 0) {
                                    JPushInterface.setTags(activity.getApplicationContext(), 0, userTagsBean.getData());
                                } else {
                                    JPushInterface.cleanTags(activity.getApplicationContext(), 0);
                                }
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            LogUtils.e(">>>>>getUserTags>>>exception:" + e);
                        }
                        break;
                    case "getLiveSign"://直播签名
                        LiveVerifySignBean liveVerifySignBean = (LiveVerifySignBean) result;
                        // On success the activity continues into the room with the signed data. On
                        // failure 73809 is posted, the same code used by the getLiveData failure
                        // and by both onError live cases.
                        if (liveVerifySignBean.getCode().intValue() == 0 && liveVerifySignBean.getData() != null) {
                            activity.preEnterRoom(liveVerifySignBean.getData());
                        } else {
                            EventBus.getDefault().post(new MessageEvent<>(73809, liveVerifySignBean.getMessage()));
                            ToastUtils2.show(activity, liveVerifySignBean.getMessage());
                        }
                        break;

                    case "liveBooking"://预约直播
                        BaseResponseBean response1 = (BaseResponseBean) result;
                        if (response1.getCode() == 0) {
                            EventBus.getDefault().post(new MessageEvent<>(73801, response1.getData()));
                        } else {
                            ToastUtils2.show(activity, response1.getMessage());
                        }
                        break;

                    case "getLiveData"://获取直播数据
                        LiveBaseBean liveBaseBean = (LiveBaseBean) result;
                        if (liveBaseBean.getCode() == 0 && liveBaseBean.getData() != null) {
                            // The presenter itself is passed along, so the live-room helper can
                            // issue further requests through it.
                            BannerJumpUtil.enterLiveRoom(this, activity, liveBaseBean.getData());
                        } else {
                            EventBus.getDefault().post(new MessageEvent<>(73809, liveBaseBean.getMessage()));
                            ToastUtils2.show(activity, liveBaseBean.getMessage());
                        }
                        break;

                    case "getMainPop"://活动弹窗
                        MainPopBean mainPopBean = (MainPopBean) result;
                        // Only the code is checked, so setPopData may receive null data.
                        if (mainPopBean.getCode() == 0) {
                            ((MainActivity) activity).setPopData(mainPopBean.getData());
                        }
                        break;

                    case "getSearchHotList"://首页搜索 热词
                        HomeSearchHotListBean homeSearchHotListBean = (HomeSearchHotListBean) result;
                        if (homeSearchHotListBean.getCode() == 0 && homeSearchHotListBean.getData() != null) {
                            EventBus.getDefault().post(new MessageEvent<>(73785, homeSearchHotListBean));
                        }
                        break;

                    case "getSearchRegexHotwords"://搜索界面 正则热词
                        // A reply of another type leaves the switch early. Only a non-empty word
                        // list reaches the activity.
                        if (!(result instanceof HomeSearchHotListBean)) {
                            break;
                        }
                        if (((HomeSearchHotListBean) result).getData() != null && ((HomeSearchHotListBean) result).getData().size() > 0) {
                            ((MainActivity) activity).setSearchRegexHotwords(((HomeSearchHotListBean) result).getData());
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void onError(String actionType, String result) {
        switch (actionType) {
            case "getLiveSign":
                EventBus.getDefault().post(new MessageEvent<>(73809, result));
                break;
            case "liveBooking"://预约直播
                ToastUtils2.show(activity, result);
                break;
            case "createAlbumClassify"://新建桌面分类
                ToastUtils2.show(activity, result);
                break;

            case "getWordBookList"://单词本接口
                // When the word-book request fails, the cache is still rebuilt from whatever rows
                // are already in the database, on a pooled thread.
                ThreadUtils.getCachedPool().execute(this::loadWordCache);
                break;
            case "getLiveData"://获取直播数据
                EventBus.getDefault().post(new MessageEvent<>(73809, result));
                break;
            case "getDeskMainData":
                EventBus.getDefault().post(new MessageEvent<>(73735, result));
                break;
            case "getHomeData":
                EventBus.getDefault().post(new MessageEvent<>(73730, result));
                break;
        }
    }

    /**
     * The reply is handled by the createAlbumClassify branch, which posts the new category id, and
     * by a toast on error.
     */
    public void createAlbumClassify(String classifyName) {
        Map<String, String> map = new HashMap<>();
        map.put("userCategoryName", classifyName);
        request(ApiUrls.CREATE_ALBUM_CLASSIFY, map, BaseResponseBean.class, "createAlbumClassify");
    }

    public void deleteDeskAlbum(String stringExtra) {
        try {
            JSONObject json = new JSONObject();
            JSONArray jArray = new JSONArray();
            // The id must parse as an int. Otherwise NumberFormatException is caught below and no
            // request is sent. The body sent is {"ids":[id]}.
            jArray.put(0, Integer.parseInt(stringExtra));
            json.put("ids",jArray);
            request(ApiUrls.DELETE_DESK_ALBUM_DATA,json, BaseResponseBean.class,"deleteDeskAlbumData");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * hasImage only chooses requestWithLoading over request.
     */
    public void searchList(String keywords, int pageIndex, boolean hasImage, String searchType){
        // json.put can throw JSONException, which is checked, so the body is built inside the try.
        try {
            JSONObject json = new JSONObject();
            json.put("keywords", keywords);
            // The page number is sent as a string, not a number.
            json.put("page", String.valueOf(pageIndex));
            json.put("type", searchType);
            if (hasImage) {
                requestWithLoading(ApiUrls.SEARCH_LIST, json, SearchContentBean.class, "getSearchListData" + searchType);
            }else {
                request(ApiUrls.SEARCH_LIST, json, SearchContentBean.class, "getSearchListData" + searchType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Does nothing when logged out or when userKey is empty. The reply is handled by the
     * getDeskMainData branch.
     */
    public void loadDeskMainData(String userKey) {
        try {
            if (!UserUtils.isLogin() || "".equals(userKey)) {
                return;
            }

            JSONObject json = new JSONObject();
            Calendar myCalendar = Calendar.getInstance();
            Calendar startOfWeek = Calendar.getInstance();
            Calendar endOfWeek = Calendar.getInstance();
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the range sent is Sunday
            // through Saturday of the current week. On a Wednesday (4), the start is today minus 3
            // and the end is today plus 3.
            int dayOfWeek = myCalendar.get(Calendar.DAY_OF_WEEK);
            startOfWeek.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
            endOfWeek.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            // today is formatted from the current time, separately from the Calendar instances
            // above.
            json.put("today", TimeUtils.formatDate(System.currentTimeMillis()));
            json.put("calStartDate", TimeUtils.formatDate(startOfWeek.getTimeInMillis()));
            json.put("calEndDate", TimeUtils.formatDate(endOfWeek.getTimeInMillis()));
            json.put("targetUserId", userKey);
            request(ApiUrls.DESK_MAIN_DATA, json, DeskMainInfoBean.class, "getDeskMainData");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadDiscoverMainList() {
        try {
            if (NetworkUtils2.isConnected()) {
                // With cached data available, the request runs without the loading indicator. With
                // no cache it shows loading, because there is nothing else to display.
                if (!"".equals(SpUtils.getString("save_discover_page_data"))) {
                    request(ApiUrls.DISCOVERY_MAIN_LIST, null, DiscoverMainBean.class, "getDiscoveryMainList");
                } else {
                    requestWithLoading(ApiUrls.DISCOVERY_MAIN_LIST, null, DiscoverMainBean.class, "getDiscoveryMainList");
                }
            } else {
                // When offline, only a toast is shown. Replaying the cache is left to
                // readCachedDiscoverData.
                ToastUtils2.show(activity, activity.getString(R.string.no_net_tips));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadFloat() {
        // Always shows the loading indicator. The reply goes to the getFloat branch.
        requestWithLoading(ApiUrls.FLOAT, null, FloatBean.class, "getFloat");
    }

    public void loadHomeData() {
        if (NetworkUtils2.isConnected()) {
            try {
                // Same pattern as loadDiscoverMainList: a stored home page means a silent refresh,
                // and none means showing loading.
                if (!"".equals(SpUtils.getString("SAVE_HOMEPAGE_DATA"))) {
                    request(ApiUrls.HOME_DATA, null, HomePageMainBean.class, "getHomeData");
                } else {
                    requestWithLoading(ApiUrls.HOME_DATA, null, HomePageMainBean.class, "getHomeData");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        } else {
            ToastUtils2.show(activity, activity.getString(R.string.no_net_tips));
        }
    }

    public void loadLiveData(String roomId) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("roomId", roomId);

            // On success the getLiveData branch enters the room. Every failure path posts 73809.
            requestWithLoading(ApiUrls.LIVE_DATA, map, LiveBaseBean.class, "getLiveData");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadLiveSign(String roomId) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("roomId", roomId);

            // The signature reply goes to the getLiveSign branch, which calls preEnterRoom on
            // success.
            requestWithLoading(ApiUrls.LIVE_SIGN, map, LiveVerifySignBean.class, "getLiveSign");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void readCachedDeskData() {
        try {
            // Unlike the other two readCached methods, this one replays the desk cache whether or
            // not a network is connected. Only a JSON parse error is caught here.
            String backData = (String)SpUtils.get("SAVE_DESK_DATA", "");
            if (!"".equals(backData)) {
                DeskMainInfoBean mainBean = GsonUtils.fromJson(backData, DeskMainInfoBean.class);
                EventBus.getDefault().post(new MessageEvent<>(73736, mainBean));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void readCachedDiscoverData() {
        try {
            // The cache is replayed only while offline. When a network is connected, nothing is
            // posted.
            if (!NetworkUtils2.isConnected()) {
                String backData = SpUtils.getString("save_discover_page_data");
                if (!"".equals(backData)) {
                    DiscoverMainBean mainBean = GsonUtils.fromJson(backData, DiscoverMainBean.class);
                    EventBus.getDefault().post(new MessageEvent<>(69668, mainBean));
                }
            }
        } catch (Exception e) {
            // If parsing the cache fails, the raw stored text is uploaded through saveHomeJson and
            // the exception is logged locally as well as reported.
            saveHomeJson(SpUtils.getString("save_discover_page_data"));
            CrashLogger.getInstance().logException(e);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void readCachedHomeData() {
        try {
            // Mirrors readCachedDiscoverData for the home page. It posts 73729, the same code a
            // fresh success posts, so subscribers treat the cached page like a live one.
            if (!NetworkUtils2.isConnected()) {
                String backData = SpUtils.getString("SAVE_HOMEPAGE_DATA");
                if (!"".equals(backData)) {
                    HomePageMainBean mainBean = GsonUtils.fromJson(backData, HomePageMainBean.class);
                    EventBus.getDefault().post(new MessageEvent<HomePageMainBean>(73729, mainBean));
                }
            }
        } catch (Exception e) {
            // A stored home page that fails to parse is uploaded as-is for inspection, in the same
            // way as the discover cache.
            saveHomeJson(SpUtils.getString("SAVE_HOMEPAGE_DATA"));
            CrashLogger.getInstance().logException(e);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadMainPop() {
        Map<String, String> map = new HashMap<>();
        map.put("position", "");
        // The reply goes to the getMainPop branch, which calls setPopData on a code of 0.
        request(ApiUrls.MAIN_POP, map, MainPopBean.class, "getMainPop");

    }

    public void loadMessageOverview() {
        // The login guard sits outside the try, so a logged-out call returns before anything else
        // runs.
        if (!UserUtils.isLogin()) {
            return;
        }

        try {
            request(ApiUrls.MESSAGE_OVERVIEW, null, MessageOverviewBean.class, "getMessageOverview");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadMine() {
        try {
            if (!UserUtils.isLogin()) {
                return;
            }
            // The reply is posted sticky and cached under SAVE_MINE_DATA by the mine branch.
            request(ApiUrls.MINE, null, MineBean.class, "mine");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 获取搜索热词
     */
    public void loadSearchHotList() {
        try {
            // A successful non-empty reply is posted as 73785.
            request(ApiUrls.SEARCH_HOT_LIST, null, HomeSearchHotListBean.class, "getSearchHotList");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 获取正则热词
     */
    public void loadSearchRegexHotwords(){
        try {
            // The reply type matches loadSearchHotList, but it goes to a different branch, which
            // calls the activity directly.
            request(ApiUrls.SEARCH_REGEX_HOTWORDS, null, HomeSearchHotListBean.class, "getSearchRegexHotwords");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    //导航条目数据
    public void loadSwitchRationalTabs(){
        try {
            // The reply bean is posted unwrapped, without a MessageEvent code.
            request(ApiUrls.SWITCH_RATIONAL_TABS, null, SwitchRationalBean.class, "getSwitchRationalTabs");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadMyTeacher() {
        try {
            if (!UserUtils.isLogin()) {
                return;
            }
            // Skipped when logged out. The reply is posted sticky.
            request(ApiUrls.MY_TEACHER, null, MyTeacherBean.class, "myTeacher");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadUserTags() {
        try {
            // No login check here. The reply sets or clears the push tags.
            request(ApiUrls.USER_TAGS, null, UserTagsBean.class, "getUserTags");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void loadVersion(){
        try {
            // The reply saves the pad-model value and calls versionData on the activity.
            request(ApiUrls.VERSION, null, VersionBean.class, "version");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The signed-in user's data kept at hand, loaded at start and after a login: the push tags and
     * the word book, synced into the database page by page. Nothing is loaded while logged out.
     */
    public void loadUserData() {
        if (!UserUtils.isLogin()) {
            return;
        }
        // The tag and word-book requests are sent independently. Neither one waits for the other.
        loadUserTags();
        loadWordBookList(1);
    }

    /**
     * 同步单词本数据
     */
    void loadWordBookList(int page) {
        // Every page request is guarded, so a logout in the middle of a sync stops the page chain
        // at the next request.
        if (!UserUtils.isLogin()) {
            return;
        }

        // When the stored marker differs from the constant, all word rows are deleted, for every
        // user, the marker is stored, and the sync restarts from page 1, whatever page was asked
        // for.
        Integer lastVersion =  (Integer)SpUtils.get("lastVersion", 0);
        if (24073001 != lastVersion) {
            wordBeanDao.deleteAll();
            SpUtils.put("lastVersion", 24073001);
            page = 1;
        }

        // Stores the page in the shared field before the request goes out. saveWordBookPage reads
        // it later to detect the first page and to choose the next page.
        pageIndex = page;
        JSONObject requestBody;
        requestBody = JsonUtils.create("page", page);

        request(ApiUrls.WORD_BOOK_LIST, requestBody, WordBookListRequestBean.class, "getWordBookList");
    }

    public void bookLive(String roomId, String status) {
        try {
            Map<String, Object> map = new HashMap<>();
            // The current user id is sent together with the room and the status given by the
            // caller.
            map.put("userId", UserUtils.getUserId());
            map.put("roomId", roomId);
            map.put("status", status);

            // A success posts 73801 with the reply data, and any failure shows a toast.
            requestWithLoading(ApiUrls.LIVE_BOOKING, map, BaseResponseBean.class, "liveBooking");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void moveMineDeskCategory(DeskSortCategoryIdBean body) {
        try {
            // A success reloads the desk through loadDeskMainData.
            request(ApiUrls.MOVE_MINE_DESK_CATEGORY, body, BaseResponseBean.class, "moveMineDeskCategory");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void readAdviserData() {
        try {
            if (!UserUtils.isLogin()) {
                return;
            }
            // No branch in onSuccess or onError handles this key.
            request(ApiUrls.READ_ADVISER_DATA, null, BaseResponseBean.class, "readAdviserData");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void saveHomeJson(String jsonData){
        try {

            Map<String,String> map = new HashMap<>();
            map.put("jsonData", jsonData);
            // Sends the given text with a loading indicator under the key homeJson. Both
            // readCached methods call it with their raw cached JSON when parsing fails.
            requestWithLoading(ApiUrls.HOME_JSON,map,EmptyBean.class,"homeJson");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    public void updateAlbumClassify(int albumId, String tvRename) {
        try {
            JSONObject json = new JSONObject();
            // oldId identifies the category to rename, and userCategoryName carries the new name.
            json.put("oldId", albumId);
            json.put("userCategoryName", tvRename);
            request(ApiUrls.UPDATE_ALBUM_CLASSIFY, json, BaseResponseBean.class,  "updateAlbumClassify");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    public void submitCommentOption(String option, String commentId, int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("option", option);
            jsonObject.put("commentId", commentId);

            // The action key is the JSON text of the option and the list position, not a fixed
            // name. No case in onSuccess or onError equals such a text.
            JSONObject tag = new JSONObject();
            tag.put("tag", option);
            tag.put("position", position);
            request(ApiUrls.COMMENT_OPTION, jsonObject, BaseResponseBean.class, tag.toString());
        } catch (Exception e) {
            // Unlike the other request methods, this catch only prints and does not report to the
            // crash reporter.
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pooled thread. Deleting the user's old rows on page 1 makes a full sync replace
     * local data rather than merge with it. Later pages then apply the server's deletions before
     * its additions.
     */
    private void saveWordBookPage(WordBookListRequestBean.DataBean dataBean) {
        try {
            if (pageIndex == 1) {
                //数据库操作放线程中
                List<WordBean> oldData = wordBeanDao.queryBuilder().where(WordBeanDao.Properties.UserId.eq(UserUtils.getUserId())).list();
                if (oldData != null && !oldData.isEmpty()) {
                    wordBeanDao.deleteInTx(oldData);
                }
            }

            List<String> delList = dataBean.getDelList();
            if (delList != null && !delList.isEmpty()) {
                for (String word : delList) {
                    // Each deletion matches both the user and the exact word text. The delete runs
                    // without detaching entities already loaded in the session.
                    wordBeanDao.queryBuilder().where(WordBeanDao.Properties.UserId.eq(UserUtils.getUserId())).where(WordBeanDao.Properties.Word.eq(word)).buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }


            List<WordBean> addList = dataBean.getAddList();
            if (addList != null && !addList.isEmpty()) {
                for (WordBean wordBean : addList) {
                    // Rows from the server are stamped with the current user id, so the per-user
                    // queries above and in loadWordCache find them.
                    wordBean.setUserId(UserUtils.getUserId());
                }
                // insertOrReplace means a row that is already stored is overwritten rather than
                // causing a failure.
                wordBeanDao.insertOrReplaceInTx(addList);
            }

            // "1" marks the last page, so the cache is rebuilt. Any other value, null included,
            // requests the next page: the one the server returned when it is past this one.
            boolean isEnd = "1".equals(dataBean.getIsEnd());
            if (isEnd) {
                loadWordCache();
                // The flag and the event are set only after the cache has been rebuilt, so
                // listeners see a filled cache.
                PlayerState.wordBookSynced = true;
                EventBus.getDefault().post("EVENT_FINISH_LOADING_WORDS");
            } else {
                // The next request is sent from this worker thread, so each page's writes finish
                // before the next page is asked for.
                loadWordBookList(dataBean.getPage() > pageIndex ? dataBean.getPage() : pageIndex + 1);
            }
        } catch (Exception e) {
            // A failure here only prints. The chain stops, and wordBookSynced stays as it was.
            e.printStackTrace();
        }

    }

    /**
     * Clears the shared cache first, then refills it with the current user's rows. Keys are
     * lowercased, so "Apple" and "apple" share one entry and the later row in query order wins.
     */
    private void loadWordCache() {
        PlayerState.wordCache.clear();
        List<WordBean> wordBeans = wordBeanDao.queryBuilder().where(WordBeanDao.Properties.UserId.eq(UserUtils.getUserId())).list();
        for (WordBean wordBean : wordBeans) {
            PlayerState.wordCache.put(wordBean.getWord().toLowerCase(), wordBean);
        }
    }

    /**
     * Shared between loadWordBookList, which sets it, and saveWordBookPage, which reads it on a
     * pooled thread. It starts at 1.
     */
    private int pageIndex = 1;

    private void saveWordBookAsync(final WordBookListRequestBean.DataBean dataBean) {
        // The page is saved on the cached thread pool, keeping the database work off the thread
        // that delivered the reply.
        ThreadUtils.getCachedPool().execute(() -> saveWordBookPage(dataBean));
    }

}
