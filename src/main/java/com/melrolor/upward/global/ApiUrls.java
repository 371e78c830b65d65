package com.melrolor.upward.global;

/**
 * The API server's address and its endpoints, relative to it. The address is read from the system property
 * "upward.baseUrl"; without it the app talks to the server on this machine.
 */
public class ApiUrls {
    /**
     * Read once, when the class first loads, so setting the property later has no effect on it. A
     * value given there must end in "/", or the first path segment runs straight into the port or
     * host.
     */
    public static final String BASE_URL = System.getProperty("upward.baseUrl", "http://localhost:8080/");
    /**
     * A reassignable copy that starts equal to BASE_URL. PlayerState.isTestEnvironment looks in it
     * for "-test." or "/test/", so reassigning it changes whether the test copies of the web pages
     * are used, while BASE_URL keeps the start value.
     */
    public static String baseUrl = BASE_URL;

    // user and account
    public static final String USER_INFO_DETAIL = "v1/user/infoDetail";
    public static final String USER_INFO_MODIFY = "v1/user/infoModify";
    public static final String USER_TAGS = "v1/user/tags";
    public static final String ACCOUNT_OUT = "v1/user/accountOut";
    /**
     * The WeChat login and unbind paths live under v1/login, like the LOGIN_ paths of the login
     * group further down.
     */
    public static final String WX_LOGIN = "v1/login/wxLogin";
    public static final String LOGIN_WX_UNBIND = "v1/login/wxUnbind";
    public static final String IMAGE_TOKEN = "v1/upload/imageToken";
    public static final String ADDRESS_QUERY = "v1/address/region";
    /**
     * The only path here that ends in "/", so a further segment can be appended to it with no
     * separator.
     */
    public static final String ADDRESS_LIST = "v1/address/list/";
    public static final String ADDRESS_ADD = "v1/address/add";
    public static final String ADDRESS_MODIFY = "v1/address/modify";
    public static final String ADDRESS_DELETE = "v1/address/delete";
    public static final String REPORT_UPLOAD = "v1/report/upload";

    // home, desk, mine
    public static final String HOME_DATA = "v1/home/data";
    public static final String HOME_JSON = "v1/home/json";
    public static final String MAIN_POP = "v1/home/pop";
    public static final String FLOAT = "v1/home/float";
    /**
     * The only path under v1/app, though it is listed with the home paths.
     */
    public static final String VERSION = "v1/app/version";
    public static final String SWITCH_RATIONAL_TABS = "v1/home/switchTabs";
    public static final String DISCOVERY_MAIN_LIST = "v1/discovery/list";
    public static final String DESK_MAIN_DATA = "v1/desk/data";
    public static final String CREATE_ALBUM_CLASSIFY = "v1/desk/classify/create";
    public static final String UPDATE_ALBUM_CLASSIFY = "v1/desk/classify/update";
    public static final String DELETE_DESK_ALBUM_DATA = "v1/desk/album/delete";
    public static final String MOVE_MINE_DESK_CATEGORY = "v1/desk/album/move";
    public static final String MINE = "v1/mine/data";
    public static final String MY_TEACHER = "v1/mine/teacher";
    public static final String READ_ADVISER_DATA = "v1/mine/adviserRead";
    public static final String MESSAGE_OVERVIEW = "v1/message/overview";
    public static final String MESSAGE_LIST = "v1/message/list";
    public static final String MARK_MESSAGE_READ = "v1/message/markRead";
    public static final String ACTIVITY_SHARE_FUNC = "v1/share/func";
    public static final String ACTIVITY_SHARE_LINK = "v1/share/link";
    public static final String RECOMMEND_CODE = "v1/share/recommendCode";
    public static final String WORD_BOOK_LIST = "v1/word/bookList";
    public static final String WORD_DETAIL = "v1/word/detail";
    public static final String WORD_BOOK_DELETE = "v1/word/delete";
    // mine: lists behind the mine tab's rows, my space, the study reminder
    public static final String CARD_LIST = "v1/mine/cardList";
    public static final String CERT_LIST = "v1/mine/certList";
    public static final String PURCHASED_LIST = "v1/mine/purchasedList";
    public static final String FANS_LIST = "v1/mine/fansList";
    public static final String FOLLOW_CHANGE = "v1/mine/follow";
    /**
     * The my-space paths use the v1/space prefix, not v1/mine like the rows above them.
     */
    public static final String SPACE_RECORD_LIST = "v1/space/recordList";
    public static final String SPACE_RECORD_DELETE = "v1/space/recordDelete";
    public static final String SPACE_INTERACTION_LIST = "v1/space/interactionList";
    public static final String SPACE_COLLECT_LIST = "v1/space/collectList";
    /**
     * The reminder is read and saved under v1/user, beside the account paths at the top.
     */
    public static final String STUDY_ALARM = "v1/user/studyAlarm";
    public static final String STUDY_ALARM_SAVE = "v1/user/studyAlarmSave";

    // search
    public static final String SEARCH_HOT = "v1/search/hot";
    public static final String SEARCH_HOT_LIST = "v1/search/hotList";
    public static final String SEARCH_REGEX_HOTWORDS = "v1/search/regexHotwords";
    public static final String SEARCH_LIST = "v1/search/list";

    // albums, courses, lives
    public static final String ALBUM_COURSE_LIST = "v1/album/courseList";
    public static final String COURSE_DETAIL = "v1/course/detail";
    /**
     * These two sit under v1/course, apart from the v1/collect paths listed in the login group.
     */
    public static final String COLLECT = "v1/course/collect";
    public static final String COLLECT_COURSE = "v1/course/collectCourse";
    public static final String PLAY_MARK = "v1/course/playMark";
    public static final String UPLOAD_LEARN_RECORD = "v1/course/learnRecord";
    public static final String CHECK_OVERDUE = "v1/course/checkOverdue";
    public static final String DOWNLOAD_VALID = "v1/course/downloadValid";
    public static final String CREATE_COURSE_ORDER = "v1/order/create";
    public static final String CANCEL_ORDER = "v1/order/cancel";
    public static final String payStatusUnlockUrl = "v1/order/payStatusUnlock";
    public static final String ALBUM_INFO = "v1/album/info";
    public static final String ALBUM_CATALOG = "v1/album/catalog";
    public static final String ALBUM_ADD_DESK = "v1/album/addDesk";
    public static final String COURSE_CONFIG = "v1/course/config";
    public static final String SHARE_INFO = "v1/course/shareInfo";
    public static final String CLOCK_IN = "v1/course/clockIn";
    public static final String WORD_CARD = "v1/word/card";
    public static final String ADD_WORD_BOOK = "v1/word/addBook";
    public static final String READ_CONTENT = "v1/practice/readContent";
    public static final String READ_UPLOAD = "v1/practice/readUpload";
    public static final String READ_SHARE = "v1/practice/readShare";
    public static final String TEACHER_INFO = "v1/teacher/info";
    public static final String LIVE_DATA = "v1/live/data";
    public static final String LIVE_SIGN = "v1/live/sign";
    public static final String LIVE_STATUS = "v1/live/status";
    public static final String LIVE_BOOKING = "v1/live/booking";

    // login, the questionnaire after login, posts' images and submit (area login)
    public static final String LOGIN_GET_VERIFICATION_CODE = "v1/login/getVerificationCode";
    public static final String LOGIN_BY_CODE = "v1/login/loginByCode";
    public static final String LOGIN_VERIFY_CODE = "v1/login/verifyCode";
    public static final String LOGIN_WX_BIND_PHONE = "v1/login/wxBindPhone";
    public static final String USER_CHANGE_PHONE = "v1/user/changePhone";
    public static final String COLLECT_STATUS = "v1/collect/status";
    public static final String COLLECT_SAVE = "v1/collect/save";
    public static final String COLLECT_RECOMMEND = "v1/collect/recommend";
    public static final String COLLECT_DESK_CLASSIFY = "v1/collect/deskClassify";
    public static final String COLLECT_ADD_DESK = "v1/collect/addDesk";
    /**
     * Posting an interaction is listed here with the login paths, while listing, liking and the
     * option call are in the interaction group below.
     */
    public static final String INTERACTION_PUSH = "v1/interaction/push";
    /**
     * Uses the v1/upload prefix, the same one as IMAGE_TOKEN near the top.
     */
    public static final String UPLOAD_IMAGE = "v1/upload/image";

    // interaction
    public static final String INTERACTION_LIST = "v1/interaction/list";
    /**
     * Liking and the option call share v1/interaction with INTERACTION_LIST and INTERACTION_PUSH.
     */
    public static final String COMMENT_LIKE = "v1/interaction/like";
    public static final String COMMENT_OPTION = "v1/interaction/option";
}
