/*
 * Gathers the constants shared by the recognition screens: integer codes grouped in nested classes
 * for orientation, recognition language, activity requests and results, and touch state. It also
 * holds string keys for preferences and saved state, scripts loaded into a translation web page,
 * and zoom limits. Nothing here holds state or runs logic; values matter only where other code
 * compares or stores them, so codes must stay distinct within their group, and changing a key text
 * detaches it from anything stored under the old text.
 */
package com.zenvetia.recognize;

public class Define {

    public static class Orientation {
        public static final int VER = 0;
        public static final int HOV = 1;
    }

    /**
     * Codes run without gaps from 0x00 to 0x24; the vertical and horizontal codes for Traditional,
     * Simplified and Japanese, from 0x1F on, sit beside the plain ones at 0x00, 0x01 and 0x04.
     */
    public static class RECOGNIZE
    {
        public static final int TRADITIONAL = 0x00;
        public static final int SIMPLIFIED = 0x01;
        public static final int CANTONESE = 0x02;
        public static final int ENGLISH = 0x03;
        public static final int JAPAN = 0x04;
        public static final int KOREA = 0x05;
        public static final int INDONESIA = 0x06;
        public static final int FRANCH = 0x07;
        public static final int GERMAN = 0x08;
        public static final int ITALY = 0x09;
        public static final int SPAN = 0x0A;
        public static final int PORTUGAL = 0x0B;
        public static final int HOLLAND = 0x0C;
        public static final int CZECH = 0x0D;
        public static final int DENMARK = 0x0E;
        public static final int FINLAND = 0x0F;
        public static final int HUNGARY = 0x10;
        public static final int NORWAY = 0x11;
        public static final int POLAND = 0x12;
        public static final int ROMANIA = 0x13;
        public static final int RUSSIAN = 0x14;
        public static final int SLOVAKIA = 0x15;
        public static final int SWEDEN = 0x16;
        public static final int ARABIC = 0x17;
        public static final int GREEK = 0x18;
        public static final int VIETNAM = 0x19;
        public static final int TURKISH = 0x1A;
        public static final int SLOVENIAN = 0x1B;
        public static final int CROATIAN = 0x1C;
        public static final int THAILAND = 0x1D;
        public static final int MALAY = 0x1E;
        public static final int TRADITIONAL_VERTICAL = 0x1F;
        public static final int TRADITIONAL_HORIZONTAL = 0x20;
        public static final int SIMPLIFIED_VERTICAL = 0x21;
        public static final int SIMPLIFIED_HORIZONTAL = 0x22;
        public static final int JAPAN_VERTICAL = 0x23;
        public static final int JAPAN_HORIZONTAL = 0x24;
    }
    
    public static final class ON_ACTIVITY_REQUESTCODE
    {
        /**
         * 2000 differs from Pref.REQUESTCODE, 2001, so a result handler can tell the two requests
         * apart.
         */
        public static final int RECOGNIZE = 2000;
    }
    
    /**
     * Both this group and the action group below start at 0, so a value means something only
     * within its group: 1 is NONE here but SAVE_RECOGNIZE_FILES there.
     */
    public static final class onActivity_Recognize_Result_Stutas
    {
        public static final int HAS_CHANGE = 0;
        public static final int NONE = 1;
    }

    public static final class onActivity_Recognize_Result_Action
    {
        public static final int CLEAN_RECOGNIZE_FILES = 0;
        public static final int SAVE_RECOGNIZE_FILES = 1;
        public static final int NONE = 2;
        public static final int CLOSE_RECOG_TRANS_WINDOW = 3;
        public static final int JUST_SET_LANGUAGE = 4;
    }
    
    /**
     * Each key's text equals its name. RECOGNIZE_LANGUAGE has the same text as the top-level
     * Define.RECOGNIZE_LANGUAGE, so the two reach the same entry wherever they share a store.
     */
    public static final class Pref
    {
        public static final int REQUESTCODE  = 2001;
        
        public static final String RECOGNIZE = "RECOGNIZE";
        public static final String RECOGNIZE_CONTENT = "RECOGNIZE_CONTENT";
        
        public static final String RECOGNIZE_TRANSLATION = "RECOGNIZE_TRANSLATION";
        public static final String RECOGNIZE_ENGINE = "RECOGNIZE_ENGINE";
        public static final String RECOGNIZE_LANGUAGE = "RECOGNIZE_LANGUAGE";
        public static final String WORLDICTIONARY_LITE_COUNT = "WORLDICTIONARY_LITE_COUNT";
        public static final String RECOGNIZE_UUID= "RECOGNIZE_UUID";
        
        public static final String JUDGE_CODE_ID = "JUDGE_CODE_ID";
    }
    
    /**
     * Numbers overlap the action group: JUST_SET_LANGUAGE is 4 in both, while NONE is 3 here and 2
     * there.
     */
    public static final class ResultCode
    {
       public static final int SAVE_FILE = 0; 
       public static final int CLEAN_RECOG_RECORD = 1;
       public static final int NO_FEIL = 2; 
       public static final int NONE = 3;
       public static final int JUST_SET_LANGUAGE = 4;
    }

    public static final class onActivity_Pref
    {
        public static final String RECOGNIZE_STATUS = "RECOGNIZE_STATUS";
        public static final String RECOGNIZE_SETTING_TRANS_LANGUAGE = "RECOGNIZE_SETTING_TRANS_LANGUAGE";
        public static final String RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER = "RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER";
        public static final String RECOGNIZE_SETTING_ENGINE = "RECOGNIZE_SETTING_ENGINE";
    }
    
    /**
     * Keys for the saved state bundle; each text must be unique within it, or one value overwrites
     * another.
     */
    public static final class SaveInstanceStatePref
    {
        public static final String CORE_DATA = "CORE_DATA";
        public static final String IS_BROWSE_MODE = "IS_BROWSE_MODE";
        public static final String IS_SHOW_RECOG_EDITTEXT = "IS_SHOW_RECOG_EDITTEXT";
        public static final String HAS_SETTING_LANGUAGE = "HAS_SETTING_LANGUAGE";
        
        public static final String HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE = "HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE";
        public static final String IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING = "IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING";
        public static final String IS_ENTRY_BROWSE_MODE = "IS_ENTRY_BROWSE_MODE";
        
        public static final String TOUCH_START_INDEX = "TOUCH_START_INDEX";
        public static final String TOUCH_END_INDEX = "TOUCH_END_INDEX";
        public static final String TOUCH_BLOCK_INDEX = "TOUCH_BLOCK_INDEX";
        
        public static final String HELP_USER_SELECT_A_BLOCK = "HELP_USER_SELECT_A_BLOCK";
        
        public static final String All_FLAG_LOCATION = "All_FLAG_LOCATION";
        public static final String ADD_COUNT_NUMBER = "ADD_COUNT_NUMBER";
        public static final String HAS_ADD_TEXT= "HAS_ADD_TEXT";
        
    }
    
    public static final class MULTI_TOUCH
    {
        public static final int NONE = 0;
        public static final int DRAG = 1;    // Dragging
        public static final int ZOOM = 2;    // Scaling
    }
    
    /**
     * SENSOR_DISTANCE and MIN_DISTANCE share the value 10f but are separate constants, so one can
     * change without the other.
     */
    public static final float SENSOR_DISTANCE = 10f;
    /**
     * Some key texts below differ from the constant name, such as HAS_IMAGE_PROCESS holding
     * 'HasImageProcess', so match stored data by the value, not the name.
     */
    public static final String WHO_CALL = "whoCall";
    public static final String CATEGORY = "Category";
    public static final String INSERT_PAGE_INDEX = "insertPageIndex";
    public static final String SELECT_INDEX = "selectIndex";
    public static final String NOTE_ID = "noteID";
    public static final String POSITION = "position";
    public static final String ACTION = "action";
    public static final String ARRAY_PAGE_ID = "ArrayPageId";
    public static final String TRANSLATION_LANGUAGE = "TRANSLATION_LANGUAGE";
    public static final String RECOGNIZE_LANGUAGE = "RECOGNIZE_LANGUAGE";
    public static final String RECOGNIZE_LANGUAGE_SETTING_LAYOUT = "RECOGNIZE_LANGUAGE_SETTING_LAYOUT";
    public static final String RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT = "RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT";
    public static final String RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT = "RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT";    
    public static final String RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT = "RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT";
    
    public static final String RECOGNIZE_MODE = "RECOGNIZE_MODE";
    
    public static final String BROWSE_MODE = "BROWSE_MODE";
    public static final String REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON = "REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON";
    public static final String REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT = "REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT";    
    public static final String LANGUAGE_ENGINE = "LANGUAGE_ENGINE";
    public static final String HAS_IMAGE_PROCESS = "HasImageProcess";
    public static final String NOTE_PAGE_SIZE = "NotePageSize";
    public static final String HAS_RECOGNIZE = "HasRecognize";
    public static final String ACTIONBAR_LAYOUT = "ACTIONBAR_LAYOUT";
    public static final String WHICH_APP = "WHICH_APP";
    public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT = "REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT";
    public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR = "REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR";
    public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR = "REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR";
        
    public static final String DIRECTORY= "Directory";
    
    // Html string (javascript) (for Baidu translation)
    public static final String GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);";
    /**
     * The javascript: prefix lets each script be loaded as a URL in a web view. The script reads
     * an element by class and passes its markup, with the value of the 'j-textarea' element, to a
     * page object named HTML_OUT. If no element has the given class, indexing [0] yields undefined
     * and the script fails before calling back.
     */
    public static final String BAIDU_TARGET_JAVASCRIPT_WITHOUT_APP_BAR = "javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);";
    /**
     * getElementsByClassName with two names matches only elements carrying both classes, so this
     * reads the container variant that also has 'with-middle-app-bar'.
     */
    public static final String BAIDU_TARGET_JAVASCRIPT_EN_TO_CH = "javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);";
    /**
     * Clicks the first 'j-clearBtn' element, without calling back to HTML_OUT.
     */
    public static final String BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT = "javascript:document.getElementsByClassName('j-clearBtn')[0].click();";

    // Note that it means max == min * 4
    public static final float MAX_SCALE = 4f;
    public static final float MAX_HALF_SCALE = 4f;
    // Standard size
    public static final float STANDARD_SCALE = 1.0f;
    // Minimum size
    public static final float MIN_SCALE = 1.0f;

    // Two finger distance
    public static final float MIN_DISTANCE = 10f;
    
    /**
     * The top-level NONE is -1, unlike the nested NONE constants, which are 1, 2, 3 and 0 in the
     * status, action, result and touch groups.
     */
    public static final int NONE = -1;
    
    public static final int HAS_DICT = 1;
    public static final int WITHOUT_DICT = 0;
    public static final int BOTH = 2;

    /**
     * The int literal 2 is widened to 2.0f.
     */
    public static final float IMAGE_SCALERATE = 2; 
}
