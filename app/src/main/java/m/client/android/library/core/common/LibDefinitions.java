/*
 * Holds the library's constants, grouped by topic into nested classes: configuration keys and
 * bundled asset paths, network error codes and their messages, page and activity launch flags,
 * activity request IDs, orientation, colors, picker styles, network types, certificate, media and
 * locale keys, animations in int and string form, and layer names. Every field is final except
 * those in messages, which start as empty strings and are filled from string resources by
 * setLibDefinitionsMessage. That method must run with a Context before any of the messages are
 * shown.
 */
package m.client.android.library.core.common;

import android.content.Context;

public final class LibDefinitions {
	public final static class strings {		
	    public final static String KEY_POPUP_THEME = "KEY_THEME";
	    public final static String KEY_USE_FILE_PROGRESS = "KEY_USE_FILE_PROGRESS";
	    public final static String FILE_UPLOAD_PROGRESS_CANCELABLE = "FILE_UPLOAD_PROGRESS_CANCELABLE";
	    
		public final static String KEY_USE_LOCAL_SERVER = "KEY_USE_LOCAL_SERVER";
		public final static String KEY_USE_DEBUG_LOGGER = "KEY_USE_DEBUG_LOGGER";
		
		/**
		 * Paths are relative with no leading slash, and the res/www variants sit one directory
		 * deeper than their res counterparts.
		 */
		public final static String MANIFEST_PATH = "res/www/Manifest.xml";
		public final static String MANIFEST_MULTIPATH = "res/Manifest.xml";
		public final static String APP_MANIFEST_PATH = "res/www/AppManifest.xml";
		public final static String APP_MANIFEST_MULTIPATH = "res/AppManifest.xml";
		/**
		 * Lists the two Manifest.xml and then the two AppManifest.xml locations; the last two
		 * entries repeat APP_MANIFEST_PATH and APP_MANIFEST_MULTIPATH as literals, so a change to
		 * those constants must be made here too.
		 */
		public final static String[] MANIFEST_FILES = { MANIFEST_PATH, MANIFEST_MULTIPATH, "res/www/AppManifest.xml", "res/AppManifest.xml" };
		public final static String APP_ROOTING_CHECK_PATH = "native/checkrooting.plist";
		public final static String APP_WNINTERFACE_PATH = "wni/wnInterface.js";
		public final static String ANDROID_ASSET = "android_asset";
		
	    /**
	     * Category names whose values equal their field names.
	     */
	    public final static String COMMON ="COMMON";
	    public final static String NATIVE ="NATIVE";
	    public final static String PHOTO = "PHOTO";
	    public final static String VOICE = "VOICE";
	    public final static String MOVIE = "MOVIE";
	    public final static String VIDEO = "VIDEO";
	    public final static String WEB = "WEB";
	    public final static String UI_THREAD ="UI_THREAD";
	    public final static String ALL ="ALL";

	    public static final String SHOULD_REMOVE_ACTS = "SHOULD_REMOVE_ACTS";
	    public static final String RESOURCE_REMOVE_DELAY_TIME = "RESOURCE_REMOVE_DELAY_TIME";
	    public final static String CACHE_ENABLE = "CACHE_ENABLE";
		    
	    /**
	     * Holds the same three license paths as the separate constants below, in the same order,
	     * so the array and the constants must be changed together.
	     */
	    public final static String[] APP_LICENSE_PATH = {"res/mcore.mobile.lic","res/morpheus.mobile.lic","res/able.mobile.lic"};
	    public final static String APP_LICENSE_MCORE_PATH = "res/mcore.mobile.lic";
		public final static String APP_LICENSE_MORPHEUS_PATH = "res/morpheus.mobile.lic";
		public final static String APP_LICENSE_ABLE_PATH = "res/able.mobile.lic";
		
	    /**
	     * Includes the leading dot, so it is appended directly to a file name.
	     */
	    public final static String CIPHER_EXT_NAME = ".enc";
	}

    /*to use Error Function*/
	public final static class errstatus{
	    /**
	     * ERROR_CANT_FIND_NETWORK uses 404, while the other codes fall in the decimal range 9994
	     * to 9998, apart from the server error code.
	     */
	    public final static int ERROR_CANCEL				= 9995;
		public final static int ERROR_CONNECTION			= 9996;
	    public final static int ERROR_CANT_FIND_NETWORK     = 404;
	    /* 네트워크 상태는 유호한데 전송중 에러 발생 */
	    public final static int ERROR_TRANSFERING_NETWORK   = 9997;
	    /**
	     * Shares 9997 with ERROR_TRANSFERING_NETWORK, so the two cannot be told apart by code
	     * alone.
	     */
	    public final static int ERROR_INTERNAL_NETWORK      = 9997;
	    /* 데이타를 기다릴 때 Timeout */
	    public final static int ERROR_WAITING_TIMEOUT       = 9998;
	    /**
	     * Written in hex, so its value is 39321 and not decimal 9999; compare against the
	     * constant, not a typed literal.
	     */
	    public final static int ERROR_RETUREND_SERVER_ERROR = 0x9999;
	    /* 잘못된 URL */
	    public final static int ERROR_URL                   = 9994;
	}

	/**
	 * Not final: each field starts as an empty string and holds localized text only after
	 * setLibDefinitionsMessage has run.
	 */
	public static class messages {
	    public static String ERROR_MSG_CANT_FIND_NETWORK = "";
	    public static String ERROR_MSG_TRANSFERING_NETWORK = "";
		public static String ERROR_MSG_INTERNAL_NETWORK = "";
	    public static String ERROR_MSG_WAITING_TIMEOUT = "";
	    public static String ERROR_MSG_URL_ERROR = "";
	}

    public final static class constants{
		/**
		 * Transfer kinds 0 to 2 distinguish upload, download and fetching download-list
		 * information.
		 */
		public final static int TRANS_KIND_UPLOAD = 0;
		public final static int TRANS_KIND_DOWNLOAD = 1;
		public final static int TRANS_KIND_DOWNLOADLIST_INFO = 2;

		// Version Checker Type
		public static final int VERSION_CHECK = 1;

		// The Flag Of View Loaded When App Running
		public static final int FIRST_LOAD 					= 0;
		/**
		 * FIRST_LOAD and ENDED_INITIALIZ are 0 and 2; this group defines no value 1.
		 */
		public static final int ENDED_INITIALIZ 			= 2;
		
		public static final int PAGE_LOAD_STAUTS_INIT 		= 0;
        public static final int PAGE_LOAD_STAUTS_NORMAL 	= 1;
        public static final int PAGE_LOAD_STAUTS_TAB 		= 2;
        public static final int PAGE_LOAD_STAUTS_REPLACE 	= 3;

        // The Flag Of Activity Launch
        public static final int ACTY_NORMAL          		= 0;
        /**
         * Launch modes 0 to 5 are consecutive codes, not Android Intent flag bits, so they cannot
         * be OR-ed together and only one mode is expressed at a time.
         */
        public static final int ACTY_SINGLE_TOP       		= 1;
        public static final int ACTY_NEW_TASK         		= 2;
        public static final int ACTY_NO_HISTORY       		= 3;   // stack not exist
        public static final int ACTY_REORDER_TO_FRONT       = 4;
		public static final int ACTY_CLEAR_TOP     			= 5;
		
		// The Flag Of Tabbar Inittial
		public static final int TAB_INIT_ONINIT 			= 0;
        public static final int TAB_INIT_ONRESTORE 			= 1;
        public static final int TAB_BACK_PAGE 				= 2;
    }

    /**
     * IDs from 0xF001 upward are consecutive, and the system entries continue at 0xF011;
     * ACTY_CUSTOM (0xFFFF) and ACTY_PLUGIN (0xFF01) sit apart from that run, and a new ID must not
     * reuse an existing value.
     */
    public final static class libactivities{
		// Base Activity
		public static final int ACTY_CUSTOM = 0xFFFF;
		public static final int ACTY_PLUGIN = 0xFF01;
    	public static final int ACTY_BASE = 0xF001;
    	public static final int ACTY_MAIN = 0xF002;
    	public static final int ACTY_SUB = 0xF003;
    	public static final int ACTY_IMAGE_PICKER = 0xF004;
    	public static final int ACTY_MOVIE_PICKER = 0xF005;
    	public static final int ACTY_LISTIMAGE1 = 0xF006;
    	public static final int ACTY_LISTIMAGE2 = 0xF007;
    	public static final int ACTY_TAKE_PHOTO = 0xF008;
    	public static final int ACTY_TAKE_MOVIE = 0xF009;
    	public static final int ACTY_TAKE_VOICE = 0xF00A;
    	public static final int ACTY_VIDEO_VIEW = 0xF00B;
    	public static final int ACTY_WEBBROWSER = 0xF00C;
    	public static final int ACTY_SECU_KEYBOARD = 0xF00D;
    	public static final int ACTY_VOICE_PICKER = 0xF00E;
    	public static final int ACTY_TRANSPARENT = 0xF00F;
		public static final int ACTY_START_PAGE = 0xF010;
		
    	// system activity
    	public static final int SYS_CALL = 0xF011;
    	public static final int SYS_CALL_MARKET = 0xF012;
    	public static final int SYS_ANOTHER_APP = 0xF013;
    	public static final int SYS_CONNECT_MAP = 0xF014;
    	public static final int SYS_SEND_MAIL = 0xF015;
    	public static final int SYS_SEND_MSG = 0xF016;
    	public static final int SYS_URL = 0xF017;
		/**
		 * These continue the same numbering after SYS_URL (0xF017), up to 0xF01C.
		 */
		public static final int ACTY_AUDIO_PLAY = 0xF018;
		public static final int ACTY_CROP_PHOTO = 0xF019;
		public static final int ACTY_ALL_PICKER = 0xF01A;
    	public static final int ACTY_CROP_PICKER = 0xF01B;
		public static final int ACTY_CUSTOM_CROP = 0xF01C;
    }

	public final static class orientation {
		/**
		 * Orientation modes 0 to 5, with ALL at 3 between the plain and reversed variants.
		 */
		public static final int DEFAULT = 0;
        public static final int PORT = 1;
        public static final int LAND = 2;
        public static final int ALL = 3;
        public static final int LAND_REVERSE = 4;
		public static final int PORT_REVERSE = 5;
	}

	public final static class colors {
		/**
		 * Values are written as 24-bit RGB with no alpha byte, so an alpha component must be added
		 * where a full ARGB color int is needed.
		 */
		public final static int COLOR_BACK = 0xffffff;
		public final static int COLOR_FORE =  0x3F3C3B;
		public final static int COLOR_INLINE =  0xBAB7A3;
		public final static int COLOR_OUTLINE =  0x373EFF;   
		public final static int COLOR_EGRD_BACK =  0xFF7801;  
		public final static int COLOR_SGRD_BACK =  0xEA002C;    
		public final static int COLOR_FOCUS_BACK =  0xFF7801;
		public final static int COLOR_FOCUS_LINE = 0xFE741C;
		public final static int COLOR_FOCUS_FORE = 0xBB0000; 
		public final static int COLOR_DISABLE_FORE = 0x848284;   
		public final static int COLOR_DISABLE_LINE = 0x848284;              
		public final static int COLOR_DISABLE_BACK = 0xD6D3CE;
		public final static int COLOR_TRANSPARENT = 0xEDEDED;
	}
	
	// picker type[style] 
	public final static class picker{
		/**
		 * Style codes 0 to 9, with DEFALUT at 0; each style has its own value, so styles are not
		 * combined.
		 */
		public final static int DEFALUT = 0;
		public final static int HM12 = 1;
		public final static int HM24 = 2;
		public final static int YMD = 3;
		public final static int YM = 4;
		public final static int MMYYYY = 5;
		public final static int YYYY = 6;
		public final static int MM = 7;
		public final static int DD = 8;
		public final static int DMY = 9;
	}

	public final static class pickerFocus {
        public final static int NONE = 0;
        public final static int FOCUS = 1;
        public final static int LONGPRESS = 2;
	}
	
	public final static class network {
		/**
		 * DEFAULT is -1, so it never collides with the connection types, which start at 0.
		 */
		public final static int DEFAULT = -1;
		public final static int MOBILE = 0;
		public final static int WIFI = 1;
		public final static int WIBRO = 2;
		public final static int BLUETOOTH = 3;
        /**
         * These two are string keys, unlike the int connection types above them.
         */
        public final static String KEY_USE_MULTIPART_FIXEDLENGTH = "KEY_USE_MULTIPART_FIXEDLENGTH";
        public final static String KEY_MULTIPART_CONNECT_TIMEOUT = "KEY_MULTIPART_CONNECT_TIMEOUT";
	}
	
	/* Private certificate settings */
	public final static class str_certificatioin{
		/**
		 * Key names under which a certificate path and password are looked up, not the values
		 * themselves.
		 */
		public final static String PATH = "CERT_PATH";
		public final static String PASSWORD = "CERT_PASSWORD";
	}
	
	public final static class str_media{
		public final static String INTERNAL = "INTERNAL";
		public final static String EXTERNAL = "EXTERNAL";
		public final static String TARGET_STORAGE = "TARGET_STORAGE";
	}
	
	public final static class str_locale{
		public final static String LOCALE_SYSTEM_LANG = "LOCALE_SYSTEM_LANG";
		public final static String LOCALE_SYSTEM_COUNTRY = "LOCALE_SYSTEM_COUNTRY";
	}

	public final static class animations {
		/**
		 * Each int has a string counterpart in string_ani with the same field name, whose value
		 * drops the ANI_ prefix; keep the two lists in step when adding an animation.
		 */
		public final static int ANI_NONE = 0;
		public final static int ANI_DEFAULT = 1;
		public final static int ANI_SLIDE_LEFT = 2;
		public final static int ANI_SLIDE_RIGHT = 3;
		public final static int ANI_SLIDE_TOP = 4;
		public final static int ANI_SLIDE_BOTTOM = 5;
		public final static int ANI_ZOOM_IN = 6;
		public final static int ANI_ZOOM_OUT = 7;
		public final static int ANI_FADE = 8;
		public final static int ANI_MODAL_UP = 9;
		public final static int ANI_MODAL_DOWN = 10;
		public final static int ANI_MODAL_LEFT = 11;
		public final static int ANI_MODAL_RIGHT = 12;
	}
	
	public final static class string_ani{
		public final static String ANI_NONE = "NONE";
		public final static String ANI_DEFAULT = "DEFAULT";
		public final static String ANI_SLIDE_LEFT = "SLIDE_LEFT";
		public final static String ANI_SLIDE_RIGHT = "SLIDE_RIGHT";
		public final static String ANI_SLIDE_TOP = "SLIDE_TOP";
		public final static String ANI_SLIDE_BOTTOM = "SLIDE_BOTTOM";
		public final static String ANI_ZOOM_IN = "ZOOM_IN";
		public final static String ANI_ZOOM_OUT = "ZOOM_OUT";
		public final static String ANI_FADE = "FADE";
		public final static String ANI_MODAL_UP = "MODAL_UP";
		public final static String ANI_MODAL_DOWN = "MODAL_DOWN";
		public final static String ANI_MODAL_LEFT = "MODAL_LEFT";
		public final static String ANI_MODAL_RIGHT = "MODAL_RIGHT";
	}
	
	// Hardware Layer
	public static final class LAYER {
		/**
		 * Lowercase values, unlike the uppercase string constants elsewhere in this class.
		 */
		public static final String HARDWARE = "hardware";
		public static final String SOFTWARE = "software";
	}	
	
	/**
	 * View IDs in the 0xf000 range; 0xf001 equals libactivities.ACTY_BASE, although the two serve
	 * as different kinds of identifier.
	 */
	public static final int LAYOUT_MAINVIEW_ID = 0xf000;
	public static final int LAYOUT_MAINVIEW_TOP_LAYOUT_ID = 0xf001;

	/**
	 * Fills all five messages fields from string resources looked up by name through the given
	 * Context, and until it runs they are empty strings. The fields are static, so the last
	 * Context passed sets the texts for the whole process.
	 */
	public static void setLibDefinitionsMessage(Context context) {		 
		m.client.android.library.core.common.LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK = m.client.android.library.core.utils.CommonLibUtil.getResourceString(context, "mp_network_connection_error");
		m.client.android.library.core.common.LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT = m.client.android.library.core.utils.CommonLibUtil.getResourceString(context, "mp_network_timeout");
		m.client.android.library.core.common.LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK = m.client.android.library.core.utils.CommonLibUtil.getResourceString(context, "mp_network_error");
		m.client.android.library.core.common.LibDefinitions.messages.ERROR_MSG_URL_ERROR = m.client.android.library.core.utils.CommonLibUtil.getResourceString(context, "mp_network_url_error");
		m.client.android.library.core.common.LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK = m.client.android.library.core.utils.CommonLibUtil.getResourceString(context, "error_msg_internal_network1");
	}
}
