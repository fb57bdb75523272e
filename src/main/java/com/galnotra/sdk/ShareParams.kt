/*
 * Shared constants for share requests: string keys, content-type codes, request codes, share modes
 * and error codes. Every value is defined once in ShareParamsDefaults. The interface's companion
 * re-declares each under the same name so callers can write ShareParams.NAME, and DEFAULTS exposes
 * the defaults object itself. Several names share one number, so code comparing by value cannot
 * tell those names apart.
 */
package com.galnotra.sdk

/**
 * Declares nothing to implement; it only groups the two constant holders.
 */
interface ShareParams {
    /**
     * Source of every value; the companion constants refer to these, so a change here changes both
     * spellings.
     */
    object ShareParamsDefaults {
        /**
         * String keys; each value is its constant name in lower case, except SHARE_ARRAY_IMAGE and
         * BACK_APP_NAME.
         */
        const val ACTION_TYPE = "action_type"
        const val ACTION_BUNDLE = "action_bundle"
        const val ACTION_TARGET = "action_target"
        const val ACTION_CALLBACK_KEY = "action_callback_key"

        const val LIKE_URL = "like_url"
        const val WITH_BROWSER = "with_browser"
        const val PREVIEW_URL = "preview_url"
        const val SHARE_URL = "share_url"
        const val SHARE_WEB_OBJECT = "share_web_object"

        const val SHARE_SUPER_GROUP = "share_super_group"

        const val SHARE_MULTI_IMAGE_PATH = "share_multi_image_path"

        /**
         * Matching is on the string values, and for SHARE_ARRAY_IMAGE and BACK_APP_NAME those
         * differ from the lower-cased names, so use the constants rather than retyping them.
         */
        const val SHARE_VIDEO_URL = "share_video_url"
        const val SHARE_FILE_PATH = "share_file_path"
        const val SHARE_BACKGROUND_FILE_PATH = "share_background_file_path"
        const val SHARE_STICK_FILE_PATH = "share_stick_file_path"
        const val SHARE_TITLE = "share_title"
        const val SHARE_DESC = "share_desc"
        const val SHARE_TEXT = "share_text"
        const val SHARE_IMAGE_ICON_PATH = "share_image_icon_path"
        const val SHARE_ARRAY_IMAGE = "share_arryimg"
        const val BACK_APP_NAME = "back_appname"
        const val INS_SHARE_TYPE = "ins_share_type"
        const val REQUEST_TARGET_FLAG = "request_target_flag"
        const val REQUEST_TYPE_ID = "request_type_id"
        const val REQUEST_EXT = "request_ext"
        const val PERMISSION_TAG = "permission_tag"

        /**
         * Type codes 0 to 5 carry aliases: RESULT_CANCELED is 0 like TYPE_NONE, RESULT_OK is 1
         * like TYPE_TEXT, and TYPE_LINK is 2 like TYPE_IMAGE. A value of 2 therefore cannot tell a
         * link from an image.
         */
        const val TYPE_NONE = 0
        const val RESULT_CANCELED = TYPE_NONE

        const val TYPE_TEXT = 1
        const val RESULT_OK = TYPE_TEXT

        const val TYPE_IMAGE = 2
        const val TYPE_LINK = TYPE_IMAGE
        const val TYPE_VIDEO = 3
        /**
         * The request codes 100001 to 100003 are placed among the type codes but form their own
         * range; REQUEST_DEFAULT below reuses 100001, the value of REQUEST_QQ.
         */
        const val REQUEST_QQ = 100001
        const val TYPE_FILE = 4
        const val REQUEST_WECHAT = 100002
        const val TYPE_MUSIC = 5
        const val REQUEST_WEIBO = 100003

        /**
         * Share modes run from 1 to 5 and overlap the type codes numerically, so a mode and a type
         * with the same number cannot be told apart by value.
         */
        const val SHARE_MODE_QQ = 1
        const val SHARE_MODE_WECHAT = 2
        const val SHARE_MODE_WEIBO = 3
        const val SHARE_MODE_SYSTEM = 4
        const val SHARE_MODE_SAVE = 5

        /**
         * Error codes form the unbroken range 9 to 18, clear of the type codes 0 to 5 and the
         * share modes 1 to 5.
         */
        const val ERROR_CODE_NETWORK = 9
        const val ERROR_CODE_AUTH = 10
        const val ERROR_CODE_CANCEL = 11
        const val ERROR_CODE_PARAM = 12
        const val ERROR_CODE_UNINSTALLED = 13
        const val ERROR_CODE_UNSUPPORTED = 14
        const val ERROR_CODE_TIMEOUT = 15
        const val ERROR_CODE_UNKNOWN = 16
        const val ERROR_CODE_LIMIT = 17
        const val ERROR_CODE_SERVER = 18

        /**
         * REQUEST_DEFAULT equals REQUEST_QQ (100001), and REQUEST_FLAG_DEFAULT is 1, the same
         * number as TYPE_TEXT and RESULT_OK.
         */
        const val REQUEST_DEFAULT = 100001
        const val REQUEST_FLAG_DEFAULT = 1

        const val ACTION_ID = "action_id"
        const val SUBACTION_ID = "subaction_id"
    }
    /**
     * Each entry is a const copied from its ShareParamsDefaults value at compile time. This lets
     * Kotlin and Java callers write ShareParams.NAME, but code built against older values keeps
     * them until it is recompiled.
     */
    companion object {
        const val TYPE_NONE = ShareParamsDefaults.TYPE_NONE
        const val RESULT_CANCELED = ShareParamsDefaults.RESULT_CANCELED

        const val TYPE_TEXT = ShareParamsDefaults.TYPE_TEXT
        const val RESULT_OK = ShareParamsDefaults.RESULT_OK

        const val TYPE_IMAGE = ShareParamsDefaults.TYPE_IMAGE
        const val TYPE_LINK = ShareParamsDefaults.TYPE_LINK
        const val TYPE_VIDEO = ShareParamsDefaults.TYPE_VIDEO
        const val REQUEST_QQ = ShareParamsDefaults.REQUEST_QQ
        const val TYPE_FILE = ShareParamsDefaults.TYPE_FILE
        const val REQUEST_WECHAT = ShareParamsDefaults.REQUEST_WECHAT
        const val TYPE_MUSIC = ShareParamsDefaults.TYPE_MUSIC
        const val REQUEST_WEIBO = ShareParamsDefaults.REQUEST_WEIBO

        const val SHARE_MODE_QQ = ShareParamsDefaults.SHARE_MODE_QQ
        const val SHARE_MODE_WECHAT = ShareParamsDefaults.SHARE_MODE_WECHAT
        const val SHARE_MODE_WEIBO = ShareParamsDefaults.SHARE_MODE_WEIBO
        const val SHARE_MODE_SYSTEM = ShareParamsDefaults.SHARE_MODE_SYSTEM
        const val SHARE_MODE_SAVE = ShareParamsDefaults.SHARE_MODE_SAVE

        const val ERROR_CODE_NETWORK = ShareParamsDefaults.ERROR_CODE_NETWORK
        const val ERROR_CODE_AUTH = ShareParamsDefaults.ERROR_CODE_AUTH
        const val ERROR_CODE_CANCEL = ShareParamsDefaults.ERROR_CODE_CANCEL
        const val ERROR_CODE_PARAM = ShareParamsDefaults.ERROR_CODE_PARAM
        const val ERROR_CODE_UNINSTALLED = ShareParamsDefaults.ERROR_CODE_UNINSTALLED
        const val ERROR_CODE_UNSUPPORTED = ShareParamsDefaults.ERROR_CODE_UNSUPPORTED
        const val ERROR_CODE_TIMEOUT = ShareParamsDefaults.ERROR_CODE_TIMEOUT
        const val ERROR_CODE_UNKNOWN = ShareParamsDefaults.ERROR_CODE_UNKNOWN
        const val ERROR_CODE_LIMIT = ShareParamsDefaults.ERROR_CODE_LIMIT
        const val ERROR_CODE_SERVER = ShareParamsDefaults.ERROR_CODE_SERVER

        /**
         * A plain val rather than a const, holding the ShareParamsDefaults object itself, so every
         * value is also reachable through it.
         */
        val DEFAULTS = ShareParamsDefaults

        /**
         * Key re-exports. ACTION_CALLBACK_KEY comes last here but fourth in the defaults; lookup
         * is by name, so the order has no effect.
         */
        const val ACTION_TYPE = ShareParamsDefaults.ACTION_TYPE
        const val ACTION_BUNDLE = ShareParamsDefaults.ACTION_BUNDLE
        const val ACTION_TARGET = ShareParamsDefaults.ACTION_TARGET
        const val LIKE_URL = ShareParamsDefaults.LIKE_URL
        const val WITH_BROWSER = ShareParamsDefaults.WITH_BROWSER
        const val PREVIEW_URL = ShareParamsDefaults.PREVIEW_URL
        const val SHARE_URL = ShareParamsDefaults.SHARE_URL
        const val SHARE_WEB_OBJECT = ShareParamsDefaults.SHARE_WEB_OBJECT
        const val SHARE_SUPER_GROUP = ShareParamsDefaults.SHARE_SUPER_GROUP
        const val SHARE_MULTI_IMAGE_PATH = ShareParamsDefaults.SHARE_MULTI_IMAGE_PATH
        const val SHARE_VIDEO_URL = ShareParamsDefaults.SHARE_VIDEO_URL
        const val SHARE_FILE_PATH = ShareParamsDefaults.SHARE_FILE_PATH
        const val SHARE_BACKGROUND_FILE_PATH = ShareParamsDefaults.SHARE_BACKGROUND_FILE_PATH
        const val SHARE_STICK_FILE_PATH = ShareParamsDefaults.SHARE_STICK_FILE_PATH
        const val SHARE_TITLE = ShareParamsDefaults.SHARE_TITLE
        const val SHARE_DESC = ShareParamsDefaults.SHARE_DESC
        const val SHARE_TEXT = ShareParamsDefaults.SHARE_TEXT
        const val SHARE_IMAGE_ICON_PATH = ShareParamsDefaults.SHARE_IMAGE_ICON_PATH
        const val SHARE_ARRAY_IMAGE = ShareParamsDefaults.SHARE_ARRAY_IMAGE
        const val BACK_APP_NAME = ShareParamsDefaults.BACK_APP_NAME
        const val INS_SHARE_TYPE = ShareParamsDefaults.INS_SHARE_TYPE
        const val REQUEST_TARGET_FLAG = ShareParamsDefaults.REQUEST_TARGET_FLAG
        const val REQUEST_TYPE_ID = ShareParamsDefaults.REQUEST_TYPE_ID
        const val REQUEST_EXT = ShareParamsDefaults.REQUEST_EXT
        const val PERMISSION_TAG = ShareParamsDefaults.PERMISSION_TAG
        const val REQUEST_DEFAULT = ShareParamsDefaults.REQUEST_DEFAULT
        const val REQUEST_FLAG_DEFAULT = ShareParamsDefaults.REQUEST_FLAG_DEFAULT
        const val ACTION_ID = ShareParamsDefaults.ACTION_ID
        const val SUBACTION_ID = ShareParamsDefaults.SUBACTION_ID
        const val ACTION_CALLBACK_KEY = ShareParamsDefaults.ACTION_CALLBACK_KEY
    }
}
