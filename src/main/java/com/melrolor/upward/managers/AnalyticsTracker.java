/*
 * Turns app actions into Sensors Analytics events. initSensorsData configures the SDK once with
 * the server address from AppConfig. Every other public method sends one fixed event name, with
 * alternating property keys and values, through trackEvent. trackEvent checks the pairs and builds
 * a JSONObject from them, turning List values into JSONArrays. It hands the result to sendEvent,
 * which calls track on the SDK's shared instance; a call with no pairs skips the JSONObject and
 * tracks the bare event name. The class keeps no state of its own, so everything it sends passes
 * through the SDK singleton.
 */
package com.melrolor.upward.managers;

import android.app.Application;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.melrolor.upward.global.AppConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there are no fields, so callers use the class without creating an
 * instance.
 */
public class AnalyticsTracker {

    /**
     * Every event that carries properties reaches the SDK here; the no-property path in trackEvent
     * calls track(eventName) directly instead.
     */
    private static void sendEvent(String event, JSONObject object){
        SensorsDataAPI.sharedInstance().track(event, object);
    }

    /**
     * params must alternate key, value, key, value. For example, trackEvent("me_click",
     * "button_name", "vip") sends me_click with {"button_name":"vip"}. Keys must be Strings, and a
     * null key fails the instanceof test and throws. Values may be Strings, boxed numbers,
     * booleans or Lists. Under org.json a null value removes the key, so a null String argument
     * simply leaves that property out of the event.
     */
    private static void trackEvent(String eventName, Object... params) {
        List<Object> keyValuePairs = Arrays.asList(params);
        if (keyValuePairs.isEmpty()) {
            SensorsDataAPI.sharedInstance().track(eventName);
            return;
        }
        // An odd count, such as three arguments after the event name, throws
        // IllegalArgumentException. Only JSONException is caught below, so this reaches whoever
        // called the public wrapper.
        if (keyValuePairs.size() % 2 != 0) {
            throw new IllegalArgumentException("参数必须以key，value成对出现");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Holds the key read at the previous even index until its value arrives at the next
            // odd index; the even-size check above guarantees every key has a partner.
            Object key= null;
            for(int i = 0; i < keyValuePairs.size(); i++) {
                if (i % 2 == 0) {//key
                    key = keyValuePairs.get(i);
                    if (!(key instanceof String)){
                        throw new IllegalArgumentException("key必须是String类型");
                    }
                }else {//value
                    Object value = keyValuePairs.get(i);
                    // A List goes out as a JSONArray of its elements.
                    if (value instanceof List) {
                        jsonObject.put((String) key, new JSONArray((List<?>) value));
                    }else {
                        // Strings, boxed ints and booleans are stored as they are. If put throws
                        // JSONException, control jumps to the catch, so sendEvent is skipped and
                        // the whole event is dropped rather than sent with some properties
                        // missing.
                        jsonObject.put((String) key, value);
                    }
                }
            }
            sendEvent(eventName, jsonObject);
        } catch (JSONException e) {
            // The failure is only printed; the public wrapper returns normally and its caller gets
            // no signal that nothing was sent.
            e.printStackTrace();
        }
    }

    /**
     * Sets up the shared SDK instance that every tracking method here looks up through
     * sharedInstance(), so it belongs before the first event is sent. The auto-track value is
     * passed to the SDK unchanged. Crash tracking and the JavaScript bridge are switched on and
     * SDK log output is off.
     */
    public static void initSensorsData(Application context) {
        //配置数据接收地址
        String SA_SERVER_URL = AppConfig.serverUrl;
        //开启埋点
        int SA_AUTO_TRACK = 11;
        //是否打印日志
        boolean SA_ENABLE_LOG = false;
        // 初始化 SDK
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL)
                .setAutoTrackEventType(SA_AUTO_TRACK)
                .enableTrackAppCrash()
                .enableLog(SA_ENABLE_LOG)
                .enableJavaScriptBridge(true);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
    }

    //logout退出登录
    public static void onLogout(){
        // No property pairs, so this takes the bare track(eventName) path and never builds a
        // JSONObject.
        trackEvent("logout");
    }

    //me_click（我的页面）
    public static void onMeClick(String button_name){
        // Uses the same event name, me_click, as onMeBadgeClick; the two can only be told apart by
        // whether badge_content is present.
        trackEvent("me_click", "button_name", button_name);
    }

    //me_click（我的页面）徽章相关
    public static void onMeBadgeClick(String button_name, String badge_content){
        trackEvent("me_click", "button_name", button_name, "badge_content", badge_content);
    }

    //me_vip_information（开通会员）
    public static void onMeVipInformation(){
        // Bare event with no properties, like onLogout.
        trackEvent("me_vip_information");
    }

    //album_desk_add(加入专辑)
    public static void onAlbumDeskAdd(String album_goods_ID, String album_goods_title, String album_teacher){
        // album_teacher is sent as given; a null argument drops that key under org.json's put
        // rules.
        trackEvent("album_desk_add", "album_goods_ID", album_goods_ID,
                "album_goods_title", album_goods_title,
                "album_teacher", album_teacher);
    }

    //myspace(我的空间)
    public static void onMySpaceClick(String from_page){
        // from_page is the only property, passed through unchanged.
        trackEvent("myspace", "from_page", from_page);
    }

    //album_detail（专辑详情）
    public static void onAlbumDetail(String album_goods_ID, String album_goods_title, String from_page){
        // album_detail is also sent by onAlbumDetailZone, which adds a func_zone property to the
        // same three keys.
        trackEvent("album_detail", "album_goods_ID", album_goods_ID,
                "album_goods_title", album_goods_title,
                "from_page", from_page);
    }

    //player_float(播放器整体)
    public static void onPlayerFloatClick(String button_name, String album_goods_ID, String course_goods_ID){
        // Same three keys as onVideoPlayerClick; only the event name differs.
        trackEvent("player_float", "button_name", button_name,
                "album_goods_ID", album_goods_ID,
                "course_goods_ID", course_goods_ID);
    }

    //album_detail（专辑详情，带功能区）
    public static void onAlbumDetailZone(String album_goods_ID, String album_goods_title, String from_page, String func_zone){
        // Same event name as onAlbumDetail, told apart only by the extra func_zone key.
        trackEvent("album_detail", "album_goods_ID", album_goods_ID,
                "album_goods_title", album_goods_title,
                "from_page", from_page,
                "func_zone", func_zone);
    }

    //popup_click
    public static void onPopupClick(String popup_ID, String poster_id, String poster_name, String exp_page){
        // Click and exposure for popups send identical keys; only the event name (popup_click or
        // popup_exp) separates them.
        trackEvent("popup_click", "popup_ID", popup_ID,
                "poster_id", poster_id,
                "poster_name", poster_name,
                "exp_page", exp_page);
    }

    //popup_exp
    public static void onPopupExposure(String popup_ID, String poster_id, String poster_name, String exp_page){
        trackEvent("popup_exp", "popup_ID", popup_ID,
                "poster_id",poster_id,
                "poster_name", poster_name,
                "exp_page", exp_page);
    }

    //album_share
    public static void onAlbumShare(String album_goods_ID, String album_goods_title, String album_teacher, String share_type){
        // Four pairs, eight arguments after the event name; share_type is passed through as a
        // String.
        trackEvent("album_share", "album_goods_ID", album_goods_ID,
                "album_goods_title",album_goods_title,
                "album_teacher", album_teacher,
                "share_type", share_type);
    }

    //buy_album(买专辑的时候)
    public static void onBuyAlbum(String album_teacher, String album_goods_ID, String album_goods_title){
        trackEvent("buy_album", "album_teacher", album_teacher,
                "album_goods_ID", album_goods_ID,
                "album_goods_title", album_goods_title);
    }

    //practice_record_controller(点击练习录音的时候)
    public static void onPracticeRecordController(String button_name){
        trackEvent("practice_record_controller", "button_name", button_name);
    }

    //buy_course(买课的时候)
    public static void onBuyCourse(String course_goods_ID, String course_goods_title, String course_teacher){
        trackEvent("buy_course", "course_goods_ID", course_goods_ID,
                "course_goods_title", course_goods_title,
                "course_teacher", course_teacher);
    }

    //practice_record_end
    public static void onPracticeRecordEnd(int recording_time, String course_goods_ID){
        // recording_time is an int, autoboxed to Integer, so it arrives as a JSON number rather
        // than a string.
        trackEvent("practice_record_end", "recording_time", recording_time,
                "course_goods_ID", course_goods_ID);
    }

    //certificate_click（点击查看证书的时候）
    public static void onCertificateClick(String certificate_id, String certificate_name, String send_time){
        // send_time is passed as a String, so no date formatting happens here.
        trackEvent("certificate_click", "certificate_id", certificate_id,
                "certificate_name", certificate_name,
                "send_time", send_time);
    }

    //practice_record_share
    public static void onPracticeRecordShare(String record_type, String share_type, String course_goods_ID){
        trackEvent("practice_record_share", "record_type", record_type,
                "share_type", share_type,
                "course_goods_ID", course_goods_ID);
    }

    //certificate_exp（证书曝光）
    public static void onCertificateExposure(String certificate_id, String certificate_name, String send_time){
        // Exposure counterpart of onCertificateClick with the same three keys.
        trackEvent("certificate_exp", "certificate_id", certificate_id,
                "certificate_name", certificate_name,
                "send_time", send_time);
    }

    //search_enter（进入搜索）
    public static void onSearchEnter(int fromPage){
        // fromPage 1 maps to the home-page label and 2 to the category-page label. Any other value
        // keeps from at its initial value, and the event is still sent.
        String from = "";
        if (fromPage == 1) {
            from = "首页";
        }else if (fromPage == 2) {
            from = "分类页";
        }
        trackEvent("search_enter", "from_page", from);
    }

    //certificate_share（证书分享）
    public static void onCertificateShare(String certificate_id, String certificate_name, String send_time){
        trackEvent("certificate_share", "certificate_id", certificate_id,
                "certificate_name", certificate_name,
                "send_time", send_time);
    }

    //search_request（搜索请求）
    public static void onSearchRequest(String search_word, String search_type){
        // Paired with onSearchResult; both carry search_word so a request and its result can share
        // that property.
        trackEvent("search_request", "search_word", search_word,
                "search_type", search_type);
    }

    //certificate_share_button_click（证书分享按钮）
    public static void onCertificateShareButtonClick(String certificate_id, String certificate_name, String send_time, String button_name){
        // Same certificate keys as onCertificateShare plus button_name.
        trackEvent("certificate_share_button_click", "certificate_id", certificate_id,
                "certificate_name", certificate_name,
                "send_time", send_time,
                "button_name", button_name);
    }

    //search_result（搜索结果）
    public static void onSearchResult(String search_word, String result_type){
        trackEvent("search_result", "search_word", search_word,
                "result_type", result_type);
    }

    //MainArea_Click
    public static void onMainAreaClick(String type_title){
        // Event names are case-sensitive, so MainArea_Click is recorded exactly as written here.
        trackEvent("MainArea_Click", "type_title", type_title);
    }

    //identity_click（身份选择页）
    public static void onIdentityClick(boolean is_choose_identity, String identity, List<String> goal){
        // goal is a List, so trackEvent turns it into a JSONArray; for example, a list of "a" and
        // "b" becomes ["a","b"]. is_choose_identity goes in as a JSON boolean.
        trackEvent("identity_click", "is_choose_identity", is_choose_identity,
                "identity", identity,
                "goal", goal);
    }

    //course_choose_preview
    public static void onCourseChoosePreview(String course_goods_ID, String course_goods_title, String preview_type){
        trackEvent("course_choose_preview", "course_goods_ID", course_goods_ID,
                "course_goods_title", course_goods_title,
                "preview_type", preview_type);
    }

    //English_share
    public static void onEnglishShare(String course_goods_ID, String course_goods_title){
        // Two pairs only, with no teacher or share type, unlike shareCourse.
        trackEvent("English_share", "course_goods_ID", course_goods_ID,
                "course_goods_title", course_goods_title);
    }

    //course_clock
    public static void onCourseClock(String course_goods_ID, String course_goods_title, String course_teacher){
        trackEvent("course_clock", "course_goods_ID", course_goods_ID,
                "course_goods_title", course_goods_title,
                "course_teacher", course_teacher);
    }

    //tab_click
    public static void onTabClick(String tab_name){
        trackEvent("tab_click", "tab_name", tab_name);
    }

    //course_detail（课程详情页）
    public static void onCourseDetail(String album_goods_ID, String course_goods_ID, String course_goods_title, String from_page){
        // course_detail is also sent by onCourseDetailShared, which inserts sharer_id before
        // from_page.
        trackEvent("course_detail", "album_goods_ID", album_goods_ID,
                "course_goods_ID", course_goods_ID,
                "course_goods_title",course_goods_title,
                "from_page", from_page);
    }

    //teacher_detail（老师详情）
    public static void onTeacherDetail(String teacher_title, String teacher_ID, String from_page){
        trackEvent("teacher_detail", "teacher_title", teacher_title,
                "teacher_ID", teacher_ID,
                "from_page", from_page);
    }

    //course_detail（带分享者的课程详情页）
    public static void onCourseDetailShared(String album_goods_ID, String course_goods_ID, String course_goods_title, String sharer_id, String from_page){
        trackEvent("course_detail", "album_goods_ID", album_goods_ID,
                "course_goods_ID", course_goods_ID,
                "course_goods_title",course_goods_title,
                "sharer_id",sharer_id,
                "from_page",from_page);
    }

    //video_player（视频播放器的页面的点击）
    public static void onVideoPlayerClick(String button_name, String album_goods_ID, String course_goods_ID){
        // button_name distinguishes the control pressed; the album and course ids come from the
        // caller.
        trackEvent("video_player", "button_name", button_name,
                "album_goods_ID", album_goods_ID,
                "course_goods_ID", course_goods_ID);
    }

    //course_explain_controller（课程讲解页面的点击事件）
    public static void onCourseExplainClick(String button_name, String album_goods_ID, String course_goods_ID, boolean is_auto){
        // is_auto is a boolean and is sent as a JSON boolean, not a string.
        trackEvent("course_explain_controller", "button_name", button_name,
                "album_goods_ID", album_goods_ID,
                "course_goods_ID",course_goods_ID,
                "is_auto", is_auto);
    }

    //WebViewActivity
    public static void onWebViewOpened(String url){
        // The full url string is sent as given.
        trackEvent("WebViewActivity", "url", url);
    }

    /**
     * The course-unlock events use lower-case album_goods_id. Property keys are case-sensitive, so
     * this is a separate property from album_goods_ID in the album events. pay_money is passed as
     * a String.
     */
    public static void onCourseUnlockBuyClick(String pay_money, String activity_id, String album_goods_id) {
        trackEvent("app_courseunlock_buy_click", "pay_money", pay_money, "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onCourseUnlockBuySuccess(String activity_id, String album_goods_id) {
        trackEvent("app_courseunlock_buy_success", "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onCourseUnlockIllustrateClick(String activity_id, String album_goods_id) {
        trackEvent("app_courseunlock_illustrate_click", "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onCourseUnlockInvitePosters(String operator, String poster_id, String activity_id, String album_goods_id) {
        // Four pairs, eight arguments after the event name; operator is passed through unchanged.
        trackEvent("app_courseunlock_inviteposters", "operator", operator, "poster_id", poster_id, "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onCourseUnlockOpBuyClick(String activity_id, String album_goods_id) {
        trackEvent("app_courseunlock_opbuy_click", "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onCourseUnlockView(String activity_id, String album_goods_id, String album_goods_title, String courseunlock_advancecharge, String courseunlock_successfully,
                                          int courseunlock_invitefriends, int courseunlock_invitefriends_success) {
        // Seven pairs, fourteen arguments after the event name. The two invite counts are ints and
        // arrive as numbers, while advancecharge and successfully are passed as Strings.
        trackEvent("app_courseunlock_view", "activity_id", activity_id, "album_goods_id", album_goods_id, "album_goods_title", album_goods_title, "courseunlock_advancecharge", courseunlock_advancecharge,
                "courseunlock_successfully", courseunlock_successfully, "courseunlock_invitefriends", courseunlock_invitefriends, "courseunlock_invitefriends_success", courseunlock_invitefriends_success);
    }

    public static void onCourseUnlockWecomWindow(String activity_id, String album_goods_id) {
        trackEvent("app_courseunlock_wecomwindow", "activity_id", activity_id, "album_goods_id", album_goods_id);
    }

    public static void onDeskAlbumDelete(String learn_progress, String album_goods_ID, String album_goods_title) {
        // learn_progress is a String, so any number format is the caller's choice.
        trackEvent("desk_album_delete", "learn_progress", learn_progress, "album_goods_ID", album_goods_ID, "album_goods_title", album_goods_title);
    }

    public static void onDeskAlbums(String album_goods_ID, String album_goods_title) {
        trackEvent("desk_albums", "album_goods_ID", album_goods_ID, "album_goods_title", album_goods_title);
    }

    public static void onDeskOthers(String from_page) {
        trackEvent("desk_others", "from_page", from_page);
    }

    public static void onFloatWindowClick(String FloatWindow_ID, String poster_id, String poster_name, String exp_page) {
        // Click and exposure for the float window send the same four keys and differ only in event
        // name.
        trackEvent("FloatWindow_click", "FloatWindow_ID", FloatWindow_ID, "poster_id", poster_id, "poster_name", poster_name, "exp_page", exp_page);
    }

    public static void onFloatWindowExposure(String FloatWindow_ID, String poster_id, String poster_name, String exp_page) {
        trackEvent("FloatWindow_exp", "FloatWindow_ID", FloatWindow_ID, "poster_id", poster_id, "poster_name", poster_name, "exp_page", exp_page);
    }

    public static void onBannerClick(String banner_ID, int position, String poster_id, String poster_name, String exp_page) {
        // position is an int and is sent as a JSON number; the banner exposure event uses the same
        // five keys.
        trackEvent("Banner_click", "banner_ID", banner_ID, "position", position, "poster_id", poster_id, "poster_name", poster_name, "exp_page", exp_page);
    }

    public static void onBannerExposure(String banner_ID, int position, String poster_id, String poster_name, String exp_page) {
        trackEvent("Banner_exp", "banner_ID", banner_ID, "position", position, "poster_id", poster_id, "poster_name", poster_name, "exp_page", exp_page);
    }

    public static void onHomepageClick(String homepage_section) {
        trackEvent("homepage_click", "homepage_section", homepage_section);
    }

    public static void onHomepageTeacherRecommend(String teacher_title, String teacher_ID, int position) {
        // position is sent as a number, as in the banner events.
        trackEvent("homepage_teacher_recommend", "teacher_title", teacher_title, "teacher_ID", teacher_ID, "position", position);
    }

    public static void onLaunchScreenClick(String LaunchScreen_ID, String poster_id, String poster_name) {
        // Launch-screen events carry no exp_page, unlike the popup, float-window and banner
        // events.
        trackEvent("LaunchScreen_click", "LaunchScreen_ID", LaunchScreen_ID, "poster_id", poster_id, "poster_name", poster_name);
    }

    public static void onLaunchScreenExposure(String LaunchScreen_ID, String poster_id, String poster_name) {
        trackEvent("LaunchScreen_exp", "LaunchScreen_ID", LaunchScreen_ID, "poster_id", poster_id, "poster_name", poster_name);
    }

    public static void onLearnJournal(String from_page) {
        trackEvent("learnjournal", "from_page", from_page);
    }

    public static void onCourseLike(String course_goods_ID, String course_goods_title, String course_teacher) {
        trackEvent("course_like", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "course_teacher", course_teacher);
    }

    public static void onCoursePlayMode(String course_goods_ID, String course_goods_title, String current_play_mode) {
        trackEvent("course_play_mode", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "current_play_mode", current_play_mode);
    }

    public static void onCoursePractice(String course_goods_ID, String course_goods_title, String practice_type) {
        trackEvent("course_practice", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "practice_type", practice_type);
    }

    public static void onCoursePreviewSetting(String course_goods_ID, String course_goods_title) {
        trackEvent("course_preview_setting", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title);
    }

    public static void onCoursePublish(String publish_type, String course_goods_ID, String course_goods_title) {
        trackEvent("course_publish", "publish_type", publish_type, "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title);
    }

    public static void onCourseRank(String from_button) {
        // from_button is the only property.
        trackEvent("course_rank", "from_button", from_button);
    }

    public static void onCourseRankClickTab(String tab_name) {
        trackEvent("course_rank_click", "tab_name", tab_name);
    }

    public static void onCourseSpeedPlay(String current_speed) {
        // current_speed is a String, so the caller decides its format.
        trackEvent("course_speed_play", "current_speed", current_speed);
    }

    public static void onCourseSpokenTab(String course_goods_ID, String course_goods_title, String current_spoken) {
        trackEvent("course_spoken_tab", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "current_spoken", current_spoken);
    }

    public static void onCourseTabClick(String tab_name) {
        trackEvent("course_tab_click", "tab_name", tab_name);
    }

    public static void onCourseTranslation(String course_goods_ID, String course_goods_title, String is_show_translation) {
        // is_show_translation is a String here, unlike the boolean properties of other events.
        trackEvent("course_translation", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "is_show_translation", is_show_translation);
    }

    /**
     * Named without the on prefix but works like the others, sending course_share with four pairs.
     */
    public static void shareCourse(String course_goods_ID, String course_goods_title, String course_teacher, String share_type) {
        trackEvent("course_share", "course_goods_ID", course_goods_ID, "course_goods_title", course_goods_title, "course_teacher", course_teacher, "share_type", share_type);
    }

    public static void onCourseUnlockInviteFriends(String activity_id, String album_goods_id) {
        // Uses the lower-case album_goods_id key like the other course-unlock events.
        trackEvent("app_courseunlock_invitefriends", "activity_id", activity_id, "album_goods_id", album_goods_id);
    }
}
