/*
 * Holds the compile-time string and integer constants the rest of the app shares, grouped into
 * nested objects by kind: keys, actions, numeric type codes, purchase IDs, request codes, ad slot
 * and unit names, store and web addresses, and reaction words. Every member is a const val, so its
 * value is inlined into each caller at compile time, and changing a value means recompiling those
 * callers. Several strings are built from other constants in the same object by string templates,
 * which keeps each derived value in step with its source.
 */
package app.support

object Constant {
    const val PACKAGE_NAME = "jallario.parallelspace.dualspace.clonewhatsapp.appcloner"
    /**
     * Built by a string template from the PACKAGE_NAME above. This is allowed in a const val
     * because that operand is itself const, and editing PACKAGE_NAME changes this link too.
     */
    const val MARKET_URL = "https://play.google.com/store/apps/details?id=$PACKAGE_NAME"

    /**
     * All values in KEY are distinct strings. Keys compare by exact text, so changing a value
     * breaks matching against anything already written under the old text.
     */
    object KEY {
        const val FAST_SWITCH = "fast_switch"
        const val IS_SHOW_AD = "is_show_ad"
        const val IS_ADD = "is_add"
        const val STATEMENT = "show_statement"
        const val AD_CONFIG_VERSION = "ad_config_version"
        const val AD_CONFIG = "ad_config"

        const val AUTO_START_GUIDE = "auto_start_guide"

        const val AUTO_CLICK = "auto_click"
        const val BATTERY_CLICK = "battery_click"

        const val FINISH_INIT_DATA = "finish_init_data"
        /**
         * Inside KEY this name shadows Constant.PACKAGE_NAME, and the two hold unrelated values,
         * so code outside must qualify which one it means.
         */
        const val PACKAGE_NAME = "package_name"
        const val PACKAGE_USER_ID = "package_user_id"

        const val VIEW_ADD_LIST = "view_add_list"

        /**
         * Unlike the other keys, it ends with an underscore, so any text a caller appends forms a
         * separate key for each suffix.
         */
        const val PUSH_UNREAD_MESSAGE_TIME = "push_unread_message_time_"

        const val INSTALL_PACKAGE = "install_package"

        const val TO_BOOST = "to_boost"

        const val UTM_SOURCE = "utm_source"
        const val SOURCE_CONFIG = "source_config"

        /**
         * Its value is upper case, unlike its neighbours. Matching is case-sensitive, so the exact
         * casing is part of the key.
         */
        const val LOAD_SYSTEM_APPS = "LOAD_SYSTEM_APPS"

        const val AD_CONTROLLER = "ad_controller"
        const val AGREE_TO_LOAD_AD = "agree_to_load_ad"

        const val APP_INFO = "app_info"
        const val STATUS_INFO = "status_info"

        const val GESTURE_CREATE = "extra_gesture_create"
        const val GESTURE_CHECK = "extra_gesture_check"
        const val APP_PACKAGE = "extra_app_package"
        const val CLOSE_LOCK = "extra_close_lock"
        const val OPEN_LOCK = "extra_open_lock"
        /**
         * Mixed case as written; the capital S must be kept for the key to match.
         */
        const val LOCK_STATE = "lock_State"
        const val GESTURE_SWITCH = "gesture_switch"
        const val FIRST_USE = "first_use"
        const val ASK_AGAIN = "ask_again"

        const val VIP_TYPE = "vip_type"
        const val HAD_SHOW_PRAISE = "had_show_praise"
        const val FIRST_ENTER_HOME = "first_enter_home"
        const val INSTALL_DATE = "install_date"

        const val FIRST_INSTALL_TIME = "first_install_time"
        const val EXTRA_FROM_NOTIFICATION = "extra_from_notification"
        const val ENTER_APP = "firebase_enter_app"

        const val AD_SHOW_COUNT = "ad_show_count"

        const val CURRENT_DATE = "current_date"
        const val FROM_HOME = "from_home"

        const val AD_SWITCH = "ad_switch"

        const val SHOW_TRIAL_GUIDE = "show_trial_guide"

        const val STICKER_INFO = "sticker_info"

        const val FAST_OPEN = "fast_open"
    }

    object Action {
        /**
         * The two action strings differ only in their show or hide word, so each must be matched
         * in full.
         */
        const val SHOW_FAST_NOTIFICATION = "show_fast_notification"
        const val HIDE_FAST_NOTIFICATION = "hide_fast_notification"
    }

    /**
     * Codes 1 to 7 form one set, while the VIP and media codes reuse 1 and 2. A number alone
     * therefore does not tell which group it belongs to and has to be read with its context.
     */
    object TYPE {
        const val TYPE_REMOVE_AD = 1
        const val TYPE_TITLE = 2
        const val TYPE_AD = 3
        const val TYPE_ADD = 4
        const val TYPE_BOOST = 5
        const val TYPE_DATA = 6
        const val TYPE_LOCK = 7

        const val VIP_TYPE_DESKTOP = 1
        const val VIP_TYPE_DIRECTLY = 2

        const val MEDIA_TYPE_PHOTO = 1
        const val MEDIA_TYPE_VIDEO = 2
    }

    object InApp {
        /**
         * The three product IDs share the pro_ prefix, which the two TYPE_ entries below lack, so
         * the prefix tells the two kinds apart.
         */
        const val YEAR_ID = "pro_year"
        const val MONTH_ID = "pro_month"
        const val LIFETIME_ID = "pro_lifetime"

        const val TYPE_LOCK_HOME = "privacy_lock_home"
        const val TYPE_OPEN_INFO = "fast_open_info"
    }

    /**
     * Four distinct codes from 100 to 103. A new code needs a value not already in this set so
     * that results stay distinguishable.
     */
    object RequestCode {
        const val CLOSE_REQUEST = 100
        const val DESKTOP_REQUEST = 101
        const val GO_TO_GMS = 102
        const val OPEN_REQUEST = 103
    }

    object AD {
        /**
         * The native slot names here carry no native_ prefix; TYPE_NATIVE_OPEN below is the one
         * native name that does.
         */
        const val TYPE_NATIVE_INFO = "info"
        const val TYPE_NATIVE_CLONING = "cloning"
        const val TYPE_NATIVE_REMOVING = "removing"
        const val TYPE_NATIVE_OPENING = "opening"
        const val TYPE_NATIVE_EXIT = "exit"

        /**
         * Banner names mirror the native names with a "banner_" prefix, e.g. "info" becomes
         * "banner_info"; banner_open goes with native_open.
         */
        const val TYPE_BANNER_HOME = "banner_home"
        const val TYPE_BANNER_ADD = "banner_add"
        const val TYPE_BANNER_INFO = "banner_info"
        const val TYPE_BANNER_CLONING = "banner_cloning"
        const val TYPE_BANNER_REMOVING = "banner_removing"
        const val TYPE_BANNER_OPENING = "banner_opening"
        const val TYPE_BANNER_EXIT = "banner_exit"
        const val TYPE_APP_OPEN = "app_open"
        const val TYPE_NATIVE_OPEN = "native_open"
        const val TYPE_BANNER_OPEN = "banner_open"

        const val APP_OPEN_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
        const val APP_OPEN_ID_H = "YOUR_APP_OPEN_AD_UNIT_ID_H"
        const val APP_OPEN_ID_M = "YOUR_APP_OPEN_AD_UNIT_ID_M"
        const val APP_OPEN_TEST_ID = "ca-app-pub-3940256099942544/3419835294"
        const val INTER_TEST_ID = "ca-app-pub-3940256099942544/1033173712"

        const val INTER_ID_1 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1"
        const val INTER_ID_2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2"
        const val INTER_ID_3 = "YOUR_INTERSTITIAL_AD_UNIT_ID_3"
        const val INTER_ID_4 = "YOUR_INTERSTITIAL_AD_UNIT_ID_4"
        const val INTER_ID_5 = "YOUR_INTERSTITIAL_AD_UNIT_ID_5"
        const val INTER_ID_6 = "YOUR_INTERSTITIAL_AD_UNIT_ID_6"
        const val INTER_ID_7 = "YOUR_INTERSTITIAL_AD_UNIT_ID_7"
        const val INTER_ID_8 = "YOUR_INTERSTITIAL_AD_UNIT_ID_8"


        /**
         * All string values in AD are distinct, so these names and the slot names above cannot be
         * mistaken for one another when compared as text.
         */
        const val TYPE_ENTER_APP = "enter_app"
        const val TYPE_ADD_APP = "add_app"
        const val TYPE_CLICK_APP = "click_app"
        const val TYPE_CLICK_ADD = "click_add"
        const val TYPE_REMOVE_APP = "remove_app"
        const val TYPE_VIEW_GROUP = "view_group"

        const val TYPE_VIEW_STICKER = "view_sticker"
        const val TYPE_CLICK_STICKER = "click_sticker"
        const val TYPE_CLICK_STATUS = "click_status"
        const val TYPE_VIEW_STATUS = "view_status"
        const val TYPE_NATIVE_HOME = "home"
        const val TYPE_NATIVE_ADD = "add"
    }

    object URL {
        /**
         * Each PRO package name is its base name with .pro appended. The URL_ entries below are
         * derived from these names by template, so renaming a package carries through to its link.
         */
        const val PACKAGE_NAME_HIDE_APP = "tad.hideapps.hiddenspace.apphider.webapps"
        const val PACKAGE_NAME_HIDE_APP_PRO = "tad.hideapps.hiddenspace.apphider.webapps.pro"
        const val PACKAGE_NAME_STATE_MANAGER = "com.statusmaneger.savestatus.tad"
        const val PACKAGE_SS = "com.statussvaerforwa.savestatus.saver"
        const val PACKAGE_PS = "com.photosearch.photodownloader.tad"
        const val PACKAGE_PS_PRO = "com.photosearch.photodownloader.tad.pro"
        const val PACKAGE_HS = "tad.calculatorspace.hidephotos"
        const val PACKAGE_HS_PRO = "tad.calculatorspace.hidephotos.pro"

        const val URL_SM = "https://play.google.com/store/apps/details?id=$PACKAGE_NAME_STATE_MANAGER"
        const val URL_HIDE_APP = "https://play.google.com/store/apps/details?id=$PACKAGE_NAME_HIDE_APP"
        const val URL_HIDE_APP_PRO = "https://play.google.com/store/apps/details?id=$PACKAGE_NAME_HIDE_APP_PRO"
        const val URL_SS = "https://play.google.com/store/apps/details?id=$PACKAGE_SS"
        const val URL_PS = "https://play.google.com/store/apps/details?id=$PACKAGE_PS"
        const val URL_PS_PRO = "https://play.google.com/store/apps/details?id=$PACKAGE_PS_PRO"
        const val URL_HS = "https://play.google.com/store/apps/details?id=$PACKAGE_HS"
        const val URL_HS_PRO = "https://play.google.com/store/apps/details?id=$PACKAGE_HS_PRO"

        /**
         * Begins with a slash and has no root, so it is only a full path once joined to a base
         * directory. The leading dot in the last segment marks a hidden directory on Unix-like
         * file systems.
         */
        const val WHATSAPP_STATUSES_PATH = "/WhatsApp/Media/.Statuses"

        /**
         * Unlike the three below, it has no %s placeholder and is used as is. Here limit=50 asks
         * for up to 50 results per request.
         */
        const val GIF_TRENDING_URL = "https://api.giphy.com/v1/gifs/trending?type=gifs&limit=50&api_key=YOUR_GIPHY_API_KEY&pingback_id=178768056e524667"
        /**
         * Each %s is filled by string formatting, and whatever goes in lands unescaped in the
         * query string. Spaces, & or # would alter the request unless they are encoded first.
         */
        const val GIF_DETAIL_URL = "https://api.giphy.com/v1/gifs/related?gif_id=%s&offset=0&api_key=YOUR_GIPHY_API_KEY&pingback_id=1787783e9d60372c"
        const val GIF_SEARCH_URL = "https://api.giphy.com/v1/gifs/search?q=%s&limit=50&api_key=YOUR_GIPHY_API_KEY"
        const val GIF_REACTIONS_URL = "https://giphy.com/api/v3/channels/681/search/?q=%s&tagged=true"
    }

    /**
     * Six lowercase single-word values, none with characters that need escaping in a URL query.
     */
    object ReactionType {
        const val EXCITED = "excited"
        const val LOVE = "love"
        const val SAD = "sad"
        const val CONFUSED = "confused"
        const val LOL = "lol"
        const val SCARED = "scared"
    }
}
