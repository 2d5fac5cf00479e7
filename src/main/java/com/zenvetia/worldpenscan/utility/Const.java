/*
 * Holds the app's shared constants: storage paths under the external storage root, key and label
 * strings, a broadcast action with its extra names, integer codes for callbacks, messages, menus,
 * tabs and requests, page-scripting URLs, and two purchase lookup tables. Almost every field is
 * static final, so its value is fixed when the class first loads. The directory paths in
 * particular are built once from Environment.getExternalStorageDirectory() during class
 * initialization. Three fields are plain public statics and act as process-wide mutable state that
 * any caller can read or overwrite.
 */
package com.zenvetia.worldpenscan.utility;

import android.os.Environment;

public class Const {
	public static final String PACKAGE_NAME = "com.zenvetia.worldpenscan";
	public static final String HOME = "/WorldPenScan";

	/**
	 * Not final and starts as an empty string. Any assignment changes the value for every reader
	 * in the process, and readers see the initial value until something assigns it.
	 */
	public static String OCR_Kernel = "";

	/**
	 * Evaluated once at class load. With a storage root of /storage/emulated/0 this gives
	 * "/storage/emulated/0/WorldPenScan/". The trailing slash lets callers append a file name
	 * directly.
	 */
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/";
	/**
	 * Each of these folders sits one level below ROOT_DIR and ends with a slash. They are only
	 * strings; nothing in this class creates the directories.
	 */
	public static final String BACKUP_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Backup/";
	public static final String SAVE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Save/";
	public static final String BOOKMARK_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Bookmark/";
	public static final String EXCHANGE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Exchange/";
	public static final String VOICE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Voice/";
	public static final String TEXT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Text/";
	public static final String TMP_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + HOME + "/Tmp/";

	/**
	 * Built from HOME alone, so it starts at "/WorldPenScan" with no storage-root prefix and no
	 * trailing slash. The next constant prepends the external storage root to the same folder, so
	 * the two are different strings.
	 */
	public static final String LingoesDict_DIR = HOME + "/LingoesDict";
	public static final String LingoesDict_for_create_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + HOME + "/LingoesDict";
	/**
	 * Unlike the two Lingoes paths, this one ends with a slash, so a file name can be appended
	 * without adding a separator.
	 */
	public static final String StarDict_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + HOME + "/StarDict/";

	public static final String FIRSET_OPEN_APP = "FirstOpenApp";
	public static final String EULA = "End-User License Agreement";
	public static final String QUESTIONNAIRE = "Questionnaire";

	public static final String CPENADDRESS = "CpenAddress";
	public static final String CPENFIRMWARE = "CpenFirmWare";
	public static final String CPENNAME = "CpenName";
	public static final String CPENISEXIST = "CpenIsExist";
	public static final String SHOW_IME_ACTIVATE = "ShowIMEActivate";
	public static final String SHOW_TIPS = "ShowTips";
	public static final String REMIND_ME_LATER = "RemindMeLater";

	public static final String DICTIONARY_INDEX = "Dictionary_Index";

	/**
	 * Android matches broadcasts by action string. Senders and receivers must therefore use this
	 * exact action text, and the same "code" and "data" extra names, for an intent to arrive and
	 * be read.
	 */
	public static final String WORLD_PEN_SCAN_ACTION = "com.zenvetia.WorldPenScan.ACTION";
	public static final String BROADCAST_CODE = "code";
	public static final String BROADCAST_DATA = "data";

	/**
	 * Public, mutable and initially true. It is a single global flag, so a change made anywhere is
	 * seen by every other reader.
	 */
	public static boolean mIsNeedScanCpen = true;
	
	/**
	 * The callback codes run consecutively from 10 to 17, so each event type has its own distinct
	 * value.
	 */
	public static final int CPENCALLBACK_IMAGE			= 10;
	public static final int CPENCALLBACK_BUTTON			= 11;
	public static final int CPENCALLBACK_SCANSTART 		= 12;
	public static final int CPENCALLBACK_SCANSTOP 		= 13;	
	public static final int CPENCALLBACK_DISCONNECT		= 14;
	public static final int CPENCALLBACK_CONNECT    	= 15;
	public static final int CPENCALLBACK_UPDATE_BATTERY  = 16;	
	public static final int	CPENCALLBACK_UPDATE_FIRMWARE = 17;

	/**
	 * 60000 ms is 60 seconds.
	 */
	public static final int BT_CONNECT_DELAY = 60000; // ms
	/**
	 * All four Bluetooth status codes are negative (-1000 to -1003). They cannot collide with the
	 * positive codes in this class, and NONE is -1, outside their range.
	 */
	public static final int BT_FOUNDED = -1001; /* BT founded */
	public static final int BT_NOT_FOUND = -1000; /* BT is not founded */
	public static final int BT_FINISH = -1002; /* BT search finished */
	public static final int BT_NOT_PAIRED = -1003; /* BT not paired */
	public static final int REQUEST_PAIR_BT = 1000;
	public static final int REQUEST_FILE_SELECT = 1010;
	/**
	 * Two adjacent values that lie well outside the ranges of the other integer codes in this
	 * class.
	 */
	public static final int MSG_EVALUATION_LIMIT_REACHED = 5722691;
	public static final int MSG_NETWORK_NOT_AVAILABLE = 5722692;
	public static final int DICTIONARY_SEARCH_COUNT_BEFORE_PAIRED = 300;


	public static final int NETWORK_CONNECT_TIMEOUT = 15000;
	
	public static final int CPEN_SCAN_WORDS_LIMIT = 40000;

	public static final int CPEN_TRANS_WORDS_LIMIT = 500;
	
	
	/**
	 * Menu ids run consecutively from 19 to 25, and SCANIMAGE_TOUCHED continues at 26, so all
	 * eight values are distinct.
	 */
	public static final int MENU_ADDBOOKMARK = 19;
	public static final int MENU_BOOKMARK	 = 20;
	public static final int MENU_HISTORY	 = 21;
	public static final int MENU_VOICERECOD	 = 22;
	public static final int MENU_SETTINGS	 = 23;
	public static final int MENU_HELP		 = 24;
	public static final int MENU_ABOUT		 = 25;
	public static final int SCANIMAGE_TOUCHED = 26;

	/**
	 * The tab values are dense from 0 to 2, so they can serve directly as zero-based positions.
	 */
	public static final int TAB_DICTIONARY   = 0;
	public static final int TAB_TRANSLATION  = 1;
	public static final int TAB_SCANINPUT    = 2;
	

	public static final int TEST_SUG_ITEM 	 = 3;

	public static final int WITHOUT_DICT       = 0;
	public static final int HAS_DICT           = 1;

	/**
	 * NONE (-1) sits outside the 0-based range used by the orientation values that follow.
	 */
	public static final int NONE	= -1;
	public static final int LEFT_TO_RIGHT_RIGHT_HAND = 0;
	public static final int LEFT_TO_RIGHT_LEFT_HAND = 1;
	public static final int RIGHT_TO_LEFT_LEFT_HAND = 2;
	public static final int BOTH = 2;

	public static final int LimitedWidth = 1500;

	public static final int BOOKMARK_SHARE_FILE_LIMIT = 30;
	public static final int SDCARD_LIMIT_SIZE = 10;

	/**
	 * A javascript: URL that calls baiduContentWithoutAppBar2 on the page's window.HTML_OUT
	 * object. It passes the inner HTML of the first element with class fanyi-sfr-container and the
	 * value of the element with id j-textarea. The page must expose HTML_OUT, and if no matching
	 * element exists, [0] is undefined and reading innerHTML throws inside the page.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_WITHOUT_APP_BAR = "javascript:window." +
			"HTML_OUT.baiduContentWithoutAppBar2(" +
			"document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, " +
			"document.getElementById('j-textarea').value);";
	/**
	 * Same shape as the previous script, but it targets the element whose class list is exactly
	 * "fanyi-sfr-container with-middle-app-bar" and reports through baiduContent2.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_EN_TO_CH = "javascript:window." +
			"HTML_OUT.baiduContent2(" +
			"document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, " +
			"document.getElementById('j-textarea').value);";
	/**
	 * Sends the inner HTML of the first sug-wrap element, together with the current j-textarea
	 * value, to baiduContentSugItems.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_GET_FIRST_SUG_ITEM = "javascript:window." +
			"HTML_OUT.baiduContentSugItems(" +
			"document.getElementsByClassName('sug-wrap')[0].innerHTML, " +
			"document.getElementById('j-textarea').value);";
	/**
	 * Clicks the first element with class j-clearBtn. Unlike the other scripts, it reports nothing
	 * back through HTML_OUT.
	 */
	public static final String BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT = "javascript:document.getElementsByClassName('j-clearBtn')[0].click();";
	/**
	 * Sends the whole html element's inner HTML, wrapped in literal '<head>' and '</head>' text,
	 * together with the j-textarea value to showHTML2.
	 */
	public static final String GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT." +
			"showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', " +
			"document.getElementById('j-textarea').value);";

	/**
	 * Holds 166 entries in three textual forms: four dash-separated digit groups, the same layout
	 * prefixed with "GPA.", and plain sixteen-digit strings. Any string comparison against them is
	 * sensitive to which form is used.
	 */
	public static final String[] ONLINE_PURCHASE_HISTORY_DICTIONART_ID = {
			"1370-1234-9106-98164",
			"1360-3228-5707-37090",
			"1325-4214-7459-96725",
			"1388-0431-5578-32658",
			"1352-1455-6128-80460",
			"1352-0247-4574-39375",
			"1392-6408-1919-80891",
			"1340-7174-3829-09368",
			"1370-6269-5943-02467",
			"1376-7539-6170-45889",
			"1348-3001-6997-51107",
			"1365-0756-5084-24237",
			"1341-9872-7865-27354",
			"1353-7490-2192-77851",
			"1307-1332-1942-51594",
			"1394-2450-9542-30730",
			"1321-0138-9762-25142",
			"1370-4642-7064-34659",
			"1358-3041-5762-61878",
			"1386-0361-3159-00086",
			"1399-2482-9360-97818",
			"1370-2734-5441-58035",
			"1353-6628-8372-88624",
			"1359-8509-5626-10352",
			"1317-8439-7007-84997",
			"1384-2404-9746-80085",
			"1353-8654-3777-53941",
			"1339-0912-8335-59256",
			"1333-7708-7275-38138",
			"1342-8670-3267-57602",
			"1366-7391-4569-65894",
			"1319-5776-1341-79550",
			"GPA.3397-9777-6949-14308",
			"GPA.3367-3358-1036-54629",
			"GPA.3368-7879-6994-79330",
			"GPA.3382-8376-3086-05433",
			"GPA.3351-0659-7461-89917",
			"GPA.3351-0659-7461-89917",
			"GPA.3374-7127-3158-27578",
			"GPA.3388-4883-7952-30520",
			"GPA.3313-4526-6062-51041",
			"GPA.3347-9525-8667-59739",
			"GPA.3320-9033-1433-34780",
			"GPA.3381-3743-4009-25675",
			"GPA.3328-2581-3098-10313",
			"GPA.3302-6187-8663-39606",
			"GPA.3389-0524-0465-27474",
			"GPA.3369-2758-0140-40130",
			"GPA.3302-6187-8663-39606",
			"GPA.3369-1507-5613-05498",
			"GPA.3346-0688-3166-40337",
			"GPA.3330-0796-2853-08870",
			"GPA.3367-2435-4872-53107",
			"1358352571919560",
			"1337691457196470",
			"1308972441354760",
			"1309836602558990",
			"1324516646795960",
			"1301308523692470",
			"1304406082073030",
			"1304139912658860",
			"1322571152610910",
			"1319305383812490",
			"1337978848917690",
			"1384768286332410",
			"1382953379986200",
			"1384201261362120",
			"1307039942204060",
			"1359815610967320",
			"1373133950224310",
			"1376385946697070",
			"1374580759281000",
			"1354051276342120",
			"1399451009222120",
			"1359696504255090",
			"1353632757363290",
			"1311673547923560",
			"1307316052578040",
			"1336839874675240",
			"1385647820498210",
			"1339700291755060",
			"1307152900161820",
			"1390201340047670",
			"1368588158281910",
			"1392101226135110",
			"1381596454302760",
			"1303796874038120",
			"1385542448915890",
			"1381916104827240",
			"1345849989199060",
			"1378106509019550",
			"1374896602163090",
			"1333980650288540",
			"1352634580904010",
			"1310612175323620",
			"1306836801262330",
			"1368824900070230",
			"1342238222425200",
			"1383409642476120",
			"1388214447623110",
			"1318654791836090",
			"1392377278188730",
			"1383486078640640",
			"1331899583224490",
			"1388673751930420",
			"1379900998330790",
			"1370097572970480",
			"1395319635918390",
			"1373705285393950",
			"1311949980250320",
			"1301869055698630",
			"1393647233619810",
			"1317909040870100",
			"1348626595186190",
			"1319738257174160",
			"1389220228989150",
			"1399921035609350",
			"1318891070623590",
			"1367817641591930",
			"1340595887933310",
			"1378131373106940",
			"1397383760275470",
			"1336621016374100",
			"1336584027617830",
			"1383702211513500",
			"1322936265603850",
			"1320554744890240",
			"1362154803966060",
			"1333810175025540",
			"1370495899359450",
			"1318893803297060",
			"1391261547073310",
			"1359690525542620",
			"1383650877791390",
			"1370690785778540",
			"1303614683236820",
			"1338477390901900",
			"1353907241681010",
			"1386532746250970",
			"1327075955685660",
			"1388511426010290",
			"1378293140606650",
			"1335090150123150",
			"1311106789069900",
			"1370825741207700",
			"1391374990840490",
			"1357424859878780",
			"1347819681528630",
			"1315243924565080",
			"1389907731296850",
			"1370825741207700",
			"1339690962905880",
			"1300863501709570",
			"1384664217266330",
			"1333-4034-5468-59244",
			"1337-8968-8371-92962",
			"1315-0561-8888-07976",
			"1337-8968-8371-92962",
			"1360-9393-8177-58922",
			"1326-4972-0153-62153",
			"1377-1589-9212-37355",
			"1387-1175-8917-49069",
			"1389-8777-8269-44940",
			"1322-6584-7084-78530",
			"1323-5867-0769-50591",
			"1363-7307-9279-43895"
	};

	/**
	 * Also holds 166 entries, the same count as ONLINE_PURCHASE_HISTORY_DICTIONART_ID, so any
	 * index valid in one array is valid in the other.
	 */
	public static final String[] ONLINE_PURCHASE_HISTORY_DICTIONART_LANGUAGE = {
			"collins_en_pl",
			"collins_en_cht",
			"collins_en_fr",
			"collins_en_it",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_jp",
			"collins_en_pl",
			"collins_en_es",
			"collins_en_ko",
			"collins_es_cn",
			"collins_es_jp",
			"collins_en_jp",
			"collins_en_no",
			"collins_en_ar",
			"collins_en_cht",
			"collins_en_it",
			"collins_en_ru",
			"collins_en_es",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_ko",
			"collins_en_jp",
			"collins_en_jp",
			"collins_es_jp",
			"collins_en_jp",
			"collins_en_jp",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_pt",
			"collins_en_jp",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_pt",
			"collins_en_de",
			"collins_en_jp",
			"collins_en_jp",
			"collins_en_pl",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_ar",
			"collins_en_ko",
			"collins_en_jp",
			"collins_en_pl",
			"collins_en_ar",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_fr",
			"collins_en_cht",
			"collins_en_fr",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_ko",
			"collins_en_it",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_chs",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_ru",
			"collins_en_de",
			"collins_en_ar",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_ko",
			"collins_en_chs",
			"collins_en_jp",
			"collins_en_fr",
			"collins_en_no",
			"collins_en_it",
			"collins_en_de",
			"collins_en_pt",
			"collins_en_pl",
			"collins_en_es",
			"collins_es_cn",
			"collins_en_ru",
			"collins_es_jp",
			"collins_en_ar",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_ar",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_ko",
			"collins_en_cht",
			"collins_en_es",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_de",
			"collins_en_cht",
			"collins_en_fr",
			"collins_en_pt",
			"collins_en_pt",
			"collins_en_ko",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_chs",
			"collins_en_it",
			"collins_en_de",
			"collins_en_chs",
			"collins_en_fr",
			"collins_en_es",
			"collins_en_ko",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_ar",
			"collins_en_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_de",
			"collins_en_ko",
			"collins_en_fr",
			"collins_en_es",
			"collins_en_it",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_es_jp",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_cht",
			"collins_en_ru",
			"collins_en_cht",
			"collins_en_ko",
			"collins_en_ko",
			"collins_en_cht",
			"collins_en_jp",
			"collins_en_jp",
			"collins_es_jp"
	};

	/**
	 * Not final despite its constant-style name. It starts at 1, and any assignment changes the
	 * value for every reader in the process.
	 */
	public static int DEFAULT_TRANSTAR_DICT_VER = 1;
}
