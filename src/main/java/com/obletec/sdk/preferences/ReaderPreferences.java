/*
 * Keeps the reader app's settings in a main SharedPreferences store and a separate book-abstract
 * store, both held in static fields so that every caller shares the same instances. load() and
 * loadBookAbstract() must run first; until then the static preference and editor fields are null
 * and every getter or setter that uses them throws a NullPointerException. Most setters only
 * buffer a value in the shared editor, and nothing reaches disk until save() or saveBookAbstract()
 * commits. The account, password and Cmcc credentials are stored AES-encrypted through
 * AesEncryptReader, and a one-time migration re-encrypts the account and password from an older
 * key chosen by client version. Two plain file helpers write and read whole files as strings.
 */
package com.obletec.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.httpservice.util.AesEncryptReader;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReaderPreferences 
{
    private static final String TAG = "ReaderPreferences";
    /**
     * Public compile-time flag; nothing in this class reads it.
     */
    public static final boolean DEBUG = true;
    /**
     * When set to true before load(), load() runs the credential migration once and then resets
     * the flag to false.
     */
    public static boolean mNeedFixPwd = false;
    /**
     * Key for the continue-play status; it is a non-final static, so reassigning it would move
     * that setting to a different key.
     */
    private static String CURPlAYSTATUS = "CURPlAYSTATUS";
    public static final String IS_OFFLINE = "is_offline";
    /**
     * Older encryption keys, one per client-version family; getOldEncPwd() picks one of these four
     * by substring match on the client version.
     */
    static final String LOCALENCRYTPWD_174_1 = "d0AE4r7m1C";
    /**
     * Current key for every encrypt and decrypt in this class; its bytes come from getBytes(), so
     * they follow the platform default charset.
     */
    private static final String mLocalEncryptPwd = "neusoft001";
    static final String LOCALENCRYTPWD_174_1_prein = "D1ae7R4m1C";

    static final String LOCALENCRYTPWD_174_1_ICS = "d1AE7r4M0c";
    static final String LOCALENCRYTPWD_174_1_360 = "D1aE74Rm0C";
    public static final int CONTINUE_PLAY = 0;
    /**
     * Returned by getAppVersion() when no app version has been stored.
     */
    private static final  String DEFAULT_VERSION = "V1.2";
    /**
     * File name of the main store that load() opens in private mode.
     */
    private static final String PREFERENCE_FILE_NAME = "CMReader";
    private static final String EPT_ACCOUNTNUMBER = "eptAccountnumber";
    private static final String EPT_PASSWORD = "eptPassword";
    private static final String TOKEN = "token";
    /**
     * String flags for the reserve-update setting; setReserveUpdate() stores whatever string it is
     * given and does not check it against these.
     */
    public static final String UPDATE_HAS_RESERVE = "1";
    public static final String UPDATE_NO_RESERVE = "0";

    private static final String SEARCH_TYPE = "search_type";
    private static final String SEARCH_CP_FILTER = "search_cp_filter";
    private static final String SEARCH_CATAGORY_FILTER = "search_catagory_filter";
    private static final String CLIENT_VERSION = "client_version";
    private static final String PERSON_DEF_1 = "person_def_1";
    private static final String PERSON_DEF_2 = "person_def_2";
    private static final String IS_FIRST_LOGIN = "is_first_login";
    private static final String USER_ID = "user_id";
    private static final String USER_TYPE = "user_type";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String REMEMBER_PASSWORD = "remember_password";
    private static final String PHONE_ISIM = "Isim";
    private static final String KINDLY_REMIND = "kindly_remind";
    private static final String IS_BIND_SINAWIBO = "is_bind_sina_wibo";
    private static final String IS_BIND_TENCENTWIBO = "is_bind_tencent_wibo";
    private static final String IS_BIND_RENRENWIBO = "is_bind_renren_wibo";
    private static final String IS_BIND_SHOUKE = "is_bind_shuoke";
    private static final String IS_BIND_KAIXINWIBO = "is_bind_kaixin_wibo";
    private static final String BIND_WEIBO_LIST = "bind_weibo_list";
    private static final String RESIDENT_MEMORY_SETTING = "memory_always_setting";
    private static final String RESERVE_UPDATE = "Setting_reserver_update";
    private static final String PRESUB_COUNT_VALUE = "presubCountValue";
    private static final String ISOFFLINEREADLOGIN = "offline_read_login";
    private static final String QUIT_READER_SET = "quit_reader_setting";
    private static final String OFFLINE_DOWNLOAD_REMIND = "offline_download_remind";
    private static final String NOT_PROMPT = "not_prompt";
    private static final String MY_PROGRESS_ID = "myprogressid";
    private static final String MODE = "setting_play_mode";
    private static final String PAPERTIMESTAMP = "paper_timestamp";
    private static final String SHOW_HINT_WINDOW = "show_hint_window";
    private static final String PRECEDE_UPDATE_VERSION = "PRECEDE_UPDATE_VERSION";

    private static final String AUTOPLAY_MODE_ON = "autoplay_mode_on";
    private static final String AUTOPLAY_VELOCITY = "autoplay_velocity";
    public static final boolean DEFAULT_AUTOPLAY_MODE_ON = false;
    /**
     * Default autoplay velocity, inside the MIN..MAX range of 1 to 15; setAutoplayVelocity()
     * stores any int without clamping it to that range.
     */
    public static final int DEFAULT_AUTOPLAY_VELOCITY = 3;
    public static final int MAX_AUTOPLAY_VELOCITY = 15;
    public static final int MIN_AUTOPLAY_VELOCITY = 1;

    public static final  String SETTING_DEFAULT = "setting_default";
    private static final String CMCC_AUTO_LOGIN = "cmcc_auto_login";
    private static final String CMCC_DYM_SAVE_NAME = "cmcc_dym_save_name";
    private static final String CMCC_REM_USER_NAME = "cmcc_rem_user_name";
    private static final String CMCC_REM_USER_PWD = "cmcc_rem_user_pwd";
    private static final String PRESET_BOOKS = "preset_books";
    private static final String OFFLINE_DOWNLOAD_SETTING = "offline_download_setting";
    private static final String HOST_ADDRESS = "HostAddress";
    private static final String INIT_DATA = "init_data";
    private static final String PRE_LAST_ENTRY_TIME = "pre_last_entry_time";
    private static final String LAST_ENTRY_TIME = "last_entry_time";
    private static final String RECENTLY_READ = "recently_read";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String LOGIN_IMAGE_ID = "LoginImageId";
    private static final String TIMESTAMP = "timestamp";
    private static final String COUNTER = "counter";
    private static final String UPDATE_VERSION = "update_version";
    private static final String UPDATE_URL = "update_url";
    private static final String UPDATE_COUNTER = "update_counter";
    private static final String UPDATE_MESSAGE = "update_message";
    private static final String UPDATE_MUST = "update_must";

    private static final String BOOK_PAGE_NAMES = "book_page_names";
    private static final String BOOK_PAGE_IDS = "book_page_ids";
    private static final String BOOK_TAB_IDS = "book_tab_ids";
    private static final String BOOK_TAB_NAMES = "book_tab_names";
    private static final String BUTIQUE_PAGE_IDS = "butique_page_ids";
    private static final String BUTIQUE_PAGE_NAMES = "butique_page_names";
    private static final String BOOK_MAIN_PAGE_VERSION = "book_main_page_version";
    private static final String BOOK_READER_THEME = "BOOK_READER_THEME";
    public static final int DEFAULT_READER_THEME = 0;

    private static final String COMIC_CATALOGID = "comic_catalogid";
    private static final String BOOK_CATALOGID = "book_catalogid";
    private static final String MAGZINE_CATALOGID = "magzine_catalogid";
    private static final String LISTENBOOK_CATALOGID = "listenbook_catalogid";
    private static final String PHYSICALBOOK_CATALOGID = "physicalbook_catalogid";

    public static final String EXCHANGED_CHANNEL_TAG = "exchanged_channel_tag";
    public static final String EXCHANGED_CHANNEL_NAME = "exchanged_channel_name";

    private static final String RESIDENT_MEMORY_TIME = "resident_memory_time";
    private static final String SCREEN_OFF_TIEMOUT = "screen_off_timeout";
    private static final String STATUSBAR_HEIGHT = "status_bar_height";

    /**
     * Packed ARGB colour ints; the top byte 0xFF makes each fully opaque.
     */
    public static final int NIGHTMODEL_TEXTCOLOR = 0xFF424542;
    public static final int DAYMODE_TEXTCOLOR = 0xFF4A3831;

    private static final String FLOAT_COOR_X = "float_coor_x";
    private static final String FLOAT_COOR_Y = "float_coor_y";
    private static final String SETTING_MNPAPER_READER_FIRST_IN = "SETTING_MNPAPER_READER_FIRST_IN";
    private static final String FIRST_IN_READER = "first_in_reader";
    private static final String TYPE_VERSION_POSITION = "type_version_position";
    private static final String BACK_BOOKMAIN = "book_bookmain";
    /**
     * Font-size limits; MIN 12 and MAX 35 with a step of 2, so stepping down from the default of
     * 21 goes 19, 17, 15, 13 before the next step would fall below 12.
     */
    public static final int HIGHT_DENSITY_FONT_SIZE = 22;
    public static final String LAST_VIEW_CLASSIC = "last_view";
    public static final int MAX_FONT_SIZE = 35;
    public static final int MIN_FONT_SIZE = 12;
    public static final int FONT_SIZE_DELTA = 2;
    public static final int NEW_USER = 0;
    public static final int OLD_USER = 1;
    public static final int DEFAULT_FONT_SIZE = 21;
    private static final String FONT_SIZE = "setting_fontsize";
    private static final String LINE_SPACEW = "setting_line_space";
    private static final String LOCALPAGEID = "local_pageid";
    private static final String LOCALPAGENAME = "local_pagename";
    private static final String SETTINGPAGENAME = "setting_pagename";
    private static final String STORE_POSITION = "setting_store_position";
    private static final String OPEN_VIBRA = "setting_open_vibra";
    private static final String OPEN_AUDIO = "setting_open_audio";
    private static final String AUTO_PLAY = "setting_auto_play";
    private static final String Listening_BOOK_CONTINUE_PLAY = "Listening_BOOK_CONTINUE_PLAY";
    private static final String FIRST_IN_LISTENBOOK_CHANNEL = "first_in_listenbook_channel";
    public static final int BRIGHTNESS_DELTA = 30;
    private static final String NIGHT_VALUE = "Setting_night";
    private static final String READER_MODE_VALUE = "Setting_reader_mode";
    /**
     * Brightness limits; the default of 120 lies within MIN 30 and MAX 255 and is what
     * getNightValue() returns when nothing is stored.
     */
    public static final int    DEFAULT_BRIGHTNESS = 120;
    public static final int    MIN_BRIGHTNESS = 30;
    public static final int	   MAX_BRIGHTNESS = 255;
    public static final int	   DEFAULT_SCREEN_OFF_TIME = 60000;
    private static final String NIGHTTHEME = "night_theme";
    private static final String SYSTEM_SCREEN_BRIGHTNESS_MODE = "system_screen_brightness_mode";
    private static final String FLIPPING_MODE = "flipping_mode";
    private static final String SYSTEM_SCREEN_OFF_TIEMOUT = "system_screen_off_timeout";
    private static final String WLAN_FIRST = "wlan_first";
    private static final String BTOC_SHORTCUT = "btoc_shortcut";
    private static final String MNPAPER_FONT_LEVEL = "mnpaper_font_level";
    private static final String APP_VERSION = "app_version";
    private static final String SKIN_MODE = "skin_mode";
    private static final String NEW_MESSAGE_COUNT = "new_message_count";
    private static final String ASYNCHRONOUS_NOTIFY = "asynchronous_notify";
    private static final String LATEST_ENTERED_CHANNEL = "latest_entered_channel";
    private static final String APP_IS_RUNNING = "app_is_running";
    private static final String NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT = "newspaper_download_network_not_prompt";
    private static final String LOCAL_BOOK_SORT_TYPE = "local_book_sort_type";
    private static final String LOCAL_BOOK_FILTER_TYPE = "local_book_filter_type";
    public static final String NAVIGATION_MORE_FILE_NAME = "Navigation_More";
    /**
     * File name of the second store, opened by loadBookAbstract() and wiped by Clear().
     */
    private static final String BOOKABSTRACT_FILE_NAME = "BookAbstract";
    
    /**
     * Keys for colour and gradient settings; like CURPlAYSTATUS these are non-final statics.
     */
    private static String BACKPOS = "BACKPOS";
    private static String FONTPOS = "FONTPOS";
    private static String BACKANGLE = "BACKANGLE";
    private static String FONTANGLE = "FONTANGLE";
    private static String FONTCOLOR = "FONTCOLOR";
    private static String BACKCOLOR = "BACKCOLOR";
    public static final String PREFS_ASSETS_MEBFILE_NAME = "PREFS_ASSETS_MEBFILE_NAME";
    /**
     * Absolute path that lies inside TEMP_PATH.
     */
    public static final String RES_ANUTH2_FILE = "/data/data/com.obletec.bplusc/temp/Res_authenticate2.xml";
    public static final String TEMP_PATH = "/data/data/com.obletec.bplusc/temp";
    /**
     * Shared store and editor for the main file; one editor instance gathers every pending put
     * until a commit.
     */
    protected static SharedPreferences mPreferences;
    protected static SharedPreferences.Editor mEditor;
    protected static SharedPreferences mNavigationMorePreferences;
    protected static SharedPreferences.Editor mNavigationMoreEditor;
    /**
     * Store and editor for the book-abstract file; they stay null until loadBookAbstract() runs.
     */
    protected static SharedPreferences mBookAbstractPreferences;
    protected static SharedPreferences.Editor mBookAbstractEditor;
    /**
     * Pixel counts of two screen sizes: 720 × 1280 = 921600 and 1080 × 1920 = 2073600.
     */
    public static final int HIGHT_DENSITY_DEVICE = 720 * 1280;
    public static final int HIGHT_DENSITY_DEVICE2 = 1080 * 1920;
    
    /**
     * Wipes every entry of the book-abstract store and commits at once; if loadBookAbstract() has
     * not run, the editor is null and the call does nothing. The main store is left untouched.
     */
    public static void Clear()
    {
        if (mBookAbstractEditor != null)
        {
            mBookAbstractEditor.clear();
            mBookAbstractEditor.commit();
        }
    }
    
    /**
     * Opens the main store and creates its shared editor; it must run before any main-store getter
     * or setter. Any exception is logged and swallowed, which leaves the fields as they were
     * before the call.
     */
    public static void load(Context context)
    {
        try
        {
            mPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
            // The editor must exist before the migration runs, because the migration writes
            // through it.
            if (mNeedFixPwd)
            {
                fix1741EncryptedPwd();
                mNeedFixPwd = false;
            }
        }
        catch (Exception e)
        {
            NLog.e(TAG, "Neu0001943 load(Activity a)=" + e);
        }

    }
    
    /**
     * Commits every put buffered since the last commit, from any setter, and returns whether the
     * write succeeded. Until this runs, getters still return the old values, because
     * SharedPreferences reads do not see uncommitted editor changes.
     */
    public static boolean save()
    {
        return mEditor.commit();
    }
    
    /**
     * Opens the book-abstract store and its editor; any exception is logged and swallowed.
     */
    public static void loadBookAbstract(Context context)
    {
        try
        {
            mBookAbstractPreferences = context.getSharedPreferences(BOOKABSTRACT_FILE_NAME, Context.MODE_PRIVATE);
            mBookAbstractEditor = mBookAbstractPreferences.edit();
        }
        catch (Exception e)
        {
            NLog.e(TAG, "Neu0001943 load(Activity a)=" + e);
        }

    }
    
    /**
     * Commits the puts buffered by setAbstractValue().
     */
    public static boolean saveBookAbstract()
    {
        return mBookAbstractEditor.commit();
    }
    
    /**
     * Returns the literal "value" when the key is absent, so that string is the only sign of a
     * missing entry.
     */
    public static String getAbstractValue(String key)
    {
        return mBookAbstractPreferences.getString(key, "value");
    }
    
    /**
     * Buffers only; nothing persists until saveBookAbstract() is called.
     */
    public static void setAbstractValue(String key, String value)
    {
        mBookAbstractEditor.putString(key, value);
    }
    
    /**
     * Replaces the file at path with the string's bytes in the platform default charset. Any
     * exception, such as a missing parent directory that makes createNewFile() throw, is printed
     * and swallowed, so the caller gets no sign of failure and the file may be left missing or
     * partly written.
     */
    public static void saveFile(String mBuffer, String path)
    {
        File file = new File(path);
        try
        {
            // The old file is deleted first, so opening the new one in append mode still writes
            // from offset 0.
            if (file != null && file.exists())
            {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file, true);
            out.write(mBuffer.getBytes());
            out.close();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

    }
    
    /**
     * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset. A
     * missing file gives "", and an IOException part way through returns whatever was read before
     * it. For a 2500-byte file the reads return 1024, 1024 and 452 bytes, then -1 ends the loop.
     */
    public static String readDataFromFile(String path)
    {
        FileInputStream stream = null;
        StringBuffer mResult = new StringBuffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File file = new File(path);
        try
        {
            stream = new FileInputStream(file);

            int len;
            byte[] buffer = new byte[1024];
            byte[] read;

            len = stream.read(buffer);
            while (len != -1)
            {
                // Only the first len bytes of the buffer are valid on this pass, so exactly that
                // many are copied and appended.
                read = new byte[len];
                System.arraycopy(buffer, 0, read, 0, len);
                bytes.write(read, 0, len);

                len = stream.read(buffer);
            }
            stream.close();

            return mResult.append(new String(bytes.toByteArray())).toString();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached only after a caught exception; it returns the bytes gathered so far, which is
        // empty when the file could not be opened.
        return mResult.append(new String(bytes.toByteArray())).toString();
    }
    
    public static String getPrecedeUpdateVison()
    {
        return mPreferences.getString(PRECEDE_UPDATE_VERSION, "");
    }
    
    public static void setPrecedeUpdateVison(String version)
    {
        mEditor.putString(PRECEDE_UPDATE_VERSION, version);
    }
    
    public static String getPaperTimestamp()
    {
        return mPreferences.getString(PAPERTIMESTAMP, "");
    }
    
    public static void setPaperTimestamp(String paperTimestamp)
    {
        mEditor.putString(PAPERTIMESTAMP, paperTimestamp);
    }
    
    public static String getAppVersion()
    {
        return mPreferences.getString(APP_VERSION, DEFAULT_VERSION);
    }
    
    public static void setAppVersion(String version)
    {
        mEditor.putString(APP_VERSION, version);
    }
    
    /**
     * Returns -99 when no id has been stored.
     */
    public static int getMyProgressId()
    {
        return mPreferences.getInt(MY_PROGRESS_ID, -99);
    }
    
    public static void setMyProgressId(int value)
    {
        mEditor.putInt(MY_PROGRESS_ID, value);
    }
    
    public static String getBookMainVersion()
    {
        return mPreferences.getString(BOOK_MAIN_PAGE_VERSION, null);
    }
    
    public static void setBookMainVersion(String version)
    {
        mEditor.putString(BOOK_MAIN_PAGE_VERSION, version);
    }
    
    public static String getBookPageName()
    {
        return mPreferences.getString(BOOK_PAGE_NAMES, null);
    }
    
    public static void setBookPageName(String pageName)
    {
        mEditor.putString(BOOK_PAGE_NAMES, pageName);
    }
    
    public static String getBookPageID()
    {
        return mPreferences.getString(BOOK_PAGE_IDS, null);
    }
    
    public static void setBookPageID(String pageID)
    {
        mEditor.putString(BOOK_PAGE_IDS, pageID);
    }
    
    public static String getBookTabName()
    {
        return mPreferences.getString(BOOK_TAB_NAMES, null);
    }
    
    public static void setBookTabName(String tabName)
    {
        mEditor.putString(BOOK_TAB_NAMES, tabName);
    }
    
    public static String getBookTabID()
    {
        return mPreferences.getString(BOOK_TAB_IDS, null);
    }
    
    public static void setBookTabID(String tabID)
    {
        mEditor.putString(BOOK_TAB_IDS, tabID);
    }
    
    public static String getButiquePageName()
    {
        return mPreferences.getString(BUTIQUE_PAGE_NAMES, null);
    }
    
    public static void setButiquePageName(String pageName)
    {
        mEditor.putString(BUTIQUE_PAGE_NAMES, pageName);
    }
    
    public static String getButiquePageID()
    {
        return mPreferences.getString(BUTIQUE_PAGE_IDS, null);
    }
    
    public static void setButiquePageID(String pageID)
    {
        mEditor.putString(BUTIQUE_PAGE_IDS, pageID);
    }
    
    /**
     * Returns 38 when no height has been stored.
     */
    public static int getStatusbarHeight()
    {
        return mPreferences.getInt(STATUSBAR_HEIGHT, 38);
    }
    
    public static void setStatusbarHeight(int value)
    {
        mEditor.putInt(STATUSBAR_HEIGHT, value);
    }
    
    public static int getFloatCoorX()
    {
        return mPreferences.getInt(FLOAT_COOR_X, 1);
    }
    
    public static void setFloatCoorX(int value)
    {
        mEditor.putInt(FLOAT_COOR_X, value);
    }
    
    public static int getFloatCoorY()
    {
        return mPreferences.getInt(FLOAT_COOR_Y, 1);
    }
    
    public static void setFloatCoorY(int value)
    {
        mEditor.putInt(FLOAT_COOR_Y, value);
    }
    
    public static String getPhoneIsim()
    {
        return mPreferences.getString(PHONE_ISIM, "");
    }
    
    public static void setPhoneIsim(String isim)
    {
        mEditor.putString(PHONE_ISIM, isim);
    }
    
    public static String getCounter()
    {
        return mPreferences.getString(COUNTER, "");
    }
    
    public static void setCounter(String counter)
    {
        mEditor.putString(COUNTER, counter);
    }
    
    /**
     * Unlike most setters, this one commits at once through save(), which also writes every other
     * put still pending in the shared editor.
     */
    public static void setPersonDef1(String person_def_1)
    {
        mEditor.putString(PERSON_DEF_1, person_def_1);
        save();
    }
    
    public static String getPersonDef1()
    {
        return mPreferences.getString(PERSON_DEF_1, "0");
    }
    
    /**
     * Also commits at once through save(), flushing any other pending puts along with this one.
     */
    public static void setPersonDef2(String person_def_2)
    {
        mEditor.putString(PERSON_DEF_2, person_def_2);
        save();
    }
    
    public static String getPersonDef2()
    {
        return mPreferences.getString(PERSON_DEF_2, "0");
    }
    
    public static void setFirstLogin(boolean firstlogin)
    {
        mEditor.putBoolean(IS_FIRST_LOGIN, firstlogin);
    }
    
    public static boolean getFirstLogin()
    {
        return mPreferences.getBoolean(IS_FIRST_LOGIN, false);
    }
    
    /**
     * Decrypts the stored account with the current local key; an empty or missing value is
     * returned as "" without being decrypted.
     */
    public static String getAccount()
    {
        String retunStr = mPreferences.getString(EPT_ACCOUNTNUMBER, "");
        if (retunStr != null && !"".equals(retunStr))
        {
            retunStr = AesEncryptReader.decrypt(retunStr, mLocalEncryptPwd.getBytes());
        }
        
        return retunStr;
    }
    
    /**
     * Same path as getAccount(): a non-empty value is decrypted with the local key, and an empty
     * one comes back as "".
     */
    public static String getPassword()
    {
        String retunStr = mPreferences.getString(EPT_PASSWORD, "");
        if (retunStr != null && !"".equals(retunStr))
        {
            retunStr = AesEncryptReader.decrypt(retunStr, mLocalEncryptPwd.getBytes());
        }
        
        return retunStr;
    }
    
    /**
     * A non-empty name is stored encrypted with the local key; null or "" stores "", which the
     * getter returns unchanged.
     */
    public static void setCmccUserName(String userName)
    {
        if (userName != null && !"".equals(userName))
        {
            mEditor.putString(CMCC_REM_USER_NAME, AesEncryptReader.encrypt(userName, mLocalEncryptPwd.getBytes()));
        }
        else
        {
            mEditor.putString(CMCC_REM_USER_NAME, "");
        }
    }
    
    /**
     * getString() with a default of "" gives either "" or a stored ciphertext, and only the
     * ciphertext is decrypted.
     */
    public static String getCmccUserName()
    {
        String retunStr = mPreferences.getString(CMCC_REM_USER_NAME, "");
        if (!"".equals(retunStr))
        {
            retunStr = AesEncryptReader.decrypt(retunStr, mLocalEncryptPwd.getBytes());
        }
        
        return retunStr;
    }
    
    /**
     * Stored encrypted in the same way as setCmccUserName(); null or "" clears the value to "".
     */
    public static void setCmccPassword(String password)
    {
        if (password != null && !"".equals(password))
        {
            mEditor.putString(CMCC_REM_USER_PWD, AesEncryptReader.encrypt(password, mLocalEncryptPwd.getBytes()));
        }
        else
        {
            mEditor.putString(CMCC_REM_USER_PWD, "");
        }
    }
    
    public static String getCmccUserPwd()
    {
        String retunStr = mPreferences.getString(CMCC_REM_USER_PWD, "");
        if (!"".equals(retunStr))
        {
            retunStr = AesEncryptReader.decrypt(retunStr, mLocalEncryptPwd.getBytes());
        }
        
        return retunStr;
    }
    
    public static void setCmccCbSaveUserName(boolean isSave)
    {
        mEditor.putBoolean(CMCC_DYM_SAVE_NAME, isSave);
    }
    
    /**
     * Defaults to true when unset, as does getCmccAutoLogin().
     */
    public static boolean getCmccCbSaveUserName()
    {
        return mPreferences.getBoolean(CMCC_DYM_SAVE_NAME, true);
    }
    
    public static void setCmccAutoLogin(boolean isAuto)
    {
        mEditor.putBoolean(CMCC_AUTO_LOGIN, isAuto);
    }
    
    public static boolean getCmccAutoLogin()
    {
        return mPreferences.getBoolean(CMCC_AUTO_LOGIN, true);
    }
    
    public static void setPresetBooks(boolean isConnect)
    {
        mEditor.putBoolean(PRESET_BOOKS, isConnect);
    }
    
    public static boolean getOfflineDownloadStatus()
    {
        return mPreferences.getBoolean(OFFLINE_DOWNLOAD_SETTING, true);
    }
    
    public static void setOfflineDownloadStatus(boolean isConnect)
    {
        mEditor.putBoolean(OFFLINE_DOWNLOAD_SETTING, isConnect);
    }
    
    public static boolean getPresetBooks()
    {
        return mPreferences.getBoolean(PRESET_BOOKS, true);
    }
    
    /**
     * Shares the SHOW_HINT_WINDOW key with setShowHintWindow() but stores the negation; for
     * example, true stores false, so getShowHintWindow() then returns false.
     */
    public static void setQuitBookReaderUnAlert(boolean quitReader) 
    {
        mEditor.putBoolean(SHOW_HINT_WINDOW, !quitReader);
    }

    /**
     * Negates the stored hint flag; with nothing stored the default true gives false.
     */
    public static boolean getQuitBookReaderUnAlert() 
    {
        return !mPreferences.getBoolean(SHOW_HINT_WINDOW, true);
    }
    
    /**
     * Reads the same key as getQuitBookReaderUnAlert(), so the two getters always return opposite
     * values.
     */
    public static boolean getShowHintWindow()
    {
        return mPreferences.getBoolean(SHOW_HINT_WINDOW, true);
    }
    
    public static void setShowHintWindow(boolean show)
    {
        mEditor.putBoolean(SHOW_HINT_WINDOW, show);
    }
    
    public static void setReserveUpdate(String status)
    {
        mEditor.putString(RESERVE_UPDATE, status);
    }
    
    public static boolean getReaderModeValue()
    {
        return mPreferences.getBoolean(READER_MODE_VALUE, false);
    }
    
    public static void setReaderModeValue(boolean readerMode)
    {
        mEditor.putBoolean(READER_MODE_VALUE, readerMode);
    }
    
    /**
     * Stored as a string, with "0" returned when unset; callers parse it themselves.
     */
    public static String getResidentMemoryTriggerTime()
    {
        return mPreferences.getString(RESIDENT_MEMORY_TIME, "0");
    }
    
    public static void setResidentMemory(boolean setting)
    {
        mEditor.putBoolean(RESIDENT_MEMORY_SETTING, setting);
    }
    
    public static boolean getResidentMemory()
    {
        return mPreferences.getBoolean(RESIDENT_MEMORY_SETTING, true);
    }
    
    public static void setScreenOffTimeout(int value)
    {
        mEditor.putInt(SCREEN_OFF_TIEMOUT, value);
    }
    
    public static int getScreenOffTimeout()
    {
        return mPreferences.getInt(SCREEN_OFF_TIEMOUT, DEFAULT_SCREEN_OFF_TIME);
    }
    
    public static void setResidentMemoryTriggerTime(String value)
    {
        mEditor.putString(RESIDENT_MEMORY_TIME, value);
    }
    
    public static void setSystemScreenBrightness(int value)
    {
        mEditor.putInt(SYSTEM_SCREEN_BRIGHTNESS_MODE, value);
    }
    
    public static int getSystemScreenBrightness()
    {
        return mPreferences.getInt(SYSTEM_SCREEN_BRIGHTNESS_MODE, 0);
    }
    
    public static void setSystemScreenOffTimeout(int value)
    {
        mEditor.putInt(SYSTEM_SCREEN_OFF_TIEMOUT, value);
    }
    
    /**
     * Returns -1 when nothing has been stored, which no stored value from
     * setSystemScreenOffTimeout() is prevented from also using.
     */
    public static int getSystemScreenOffTimeout()
    {
        return mPreferences.getInt(SYSTEM_SCREEN_OFF_TIEMOUT, -1);
    }
    
    public static String getPresubCountValue()
    {
        return mPreferences.getString(PRESUB_COUNT_VALUE, "0");
    }
    
    public static void setPresubCountValue(String presub)
    {
        mEditor.putString(PRESUB_COUNT_VALUE, presub);
    }
    
    public static String getUpdateVison()
    {
        return mPreferences.getString(UPDATE_VERSION, "");
    }
    
    public static void setUpdateVison(String version)
    {
        mEditor.putString(UPDATE_VERSION, version);
    }
    
    public static String getUpdateUrl()
    {
        return mPreferences.getString(UPDATE_URL, null);
    }
    
    public static void setUpdateUrl(String url)
    {
        mEditor.putString(UPDATE_URL, url);
    }
    
    /**
     * The counter is kept as a string and defaults to "1".
     */
    public static String getUpdateCounter()
    {
        return mPreferences.getString(UPDATE_COUNTER, "1");
    }
    
    public static void setUpdateCounter(String counter)
    {
        mEditor.putString(UPDATE_COUNTER, counter);
    }
    
    public static String getUpdateMessage()
    {
        return mPreferences.getString(UPDATE_MESSAGE, null);
    }
    
    public static void setUpdateMessage(String message)
    {
        mEditor.putString(UPDATE_MESSAGE, message);
    }
    
    /**
     * Returns a boxed Boolean made from the primitive read, so the result is never null.
     */
    public static Boolean getUpdateMust()
    {
        return mPreferences.getBoolean(UPDATE_MUST, false);
    }
    
    public static void setUpdateMust(boolean must)
    {
        mEditor.putBoolean(UPDATE_MUST, must);
    }
    
    public static boolean getIsOfflineReadLogin()
    {
        return mPreferences.getBoolean(ISOFFLINEREADLOGIN, false);
    }
    
    public static void setIsOfflineReadLogin(boolean isLogin)
    {
        mEditor.putBoolean(ISOFFLINEREADLOGIN, isLogin);
    }
    
    /**
     * Returns a fixed 14-digit string when no timestamp has been stored.
     */
    public static String getTimestamp()
    {
        return mPreferences.getString(TIMESTAMP, "19700101000000");
    }
    
    public static void setTimestamp(String timestamp)
    {
        mEditor.putString(TIMESTAMP, timestamp);
    }
    
    /**
     * Reads and writes the KINDLY_REMIND key despite the bind-state name.
     */
    public static boolean getBindState()
    {
        return mPreferences.getBoolean(KINDLY_REMIND, false);
    }
    
    public static void setBindState(boolean status)
    {
        mEditor.putBoolean(KINDLY_REMIND, status);
    }
    
    public static String getSearchType()
    {
        return mPreferences.getString(SEARCH_TYPE, "electronicbook");
    }
    
    public static void setSearchType(String type)
    {
        mEditor.putString(SEARCH_TYPE, type);
    }
    
    public static String getSearchCpFilter()
    {
        return mPreferences.getString(SEARCH_CP_FILTER, "");
    }
    
    public static void setSearchCpFilter(String filter)
    {
        mEditor.putString(SEARCH_CP_FILTER, filter);
    }
    
    public static String getSearchCatagoryFilter()
    {
        return mPreferences.getString(SEARCH_CATAGORY_FILTER, "");
    }
    
    public static void setSearchCatagoryFilter(String filter)
    {
        mEditor.putString(SEARCH_CATAGORY_FILTER, filter);
    }
    
    public static String getClientVersion()
    {
        return mPreferences.getString(CLIENT_VERSION, null);
    }
    
    public static void setClientVersion(String version)
    {
        mEditor.putString(CLIENT_VERSION, version);
    }
    
    public static String getUserID()
    {
        return mPreferences.getString(USER_ID, null);
    }
    
    public static void setUserID(String userID)
    {
        mEditor.putString(USER_ID, userID);
    }
    
    public static boolean getOfflineDownloadRemind()
    {
        return mPreferences.getBoolean(OFFLINE_DOWNLOAD_REMIND, false);
    }
    
    public static void setOfflineDownloadRemind(boolean remind)
    {
        mEditor.putBoolean(OFFLINE_DOWNLOAD_REMIND, remind);
    }
    
    /**
     * Defaults to 1 when unset; setMode() logs every value it stores.
     */
    public static int getMode()
    {
        return mPreferences.getInt(MODE, 1);
    }
    
    public static void setMode(int mode)
    {
        mEditor.putInt(MODE, mode);
        NLog.d(TAG, "ReaderPreferences.java setMode() mode = " + mode);
    }
    
    public static boolean getRememberPassword()
    {
        return mPreferences.getBoolean(REMEMBER_PASSWORD, false);
    }
    
    public static void setRememberPassword(boolean flag)
    {
        mEditor.putBoolean(REMEMBER_PASSWORD, flag);
    }
    
    public static boolean getAutoLogin()
    {
        return mPreferences.getBoolean(AUTO_LOGIN, false);
    }
    
    public static void setAutoLogin(boolean flag)
    {
        mEditor.putBoolean(AUTO_LOGIN, flag);
    }
    
    public static boolean getIsBindSinawibo()
    {
        return mPreferences.getBoolean(IS_BIND_SINAWIBO, false);
    }
    
    public static void setIsBindSinawibo(boolean flag)
    {
        mEditor.putBoolean(IS_BIND_SINAWIBO, flag);
    }
    
    public static boolean getIsBindTencentwibo()
    {
        return mPreferences.getBoolean(IS_BIND_TENCENTWIBO, false);
    }
    
    public static void setIsBindTencentwibo(boolean flag)
    {
        mEditor.putBoolean(IS_BIND_TENCENTWIBO, flag);
    }
    
    public static boolean getIsBindKaixinwibo()
    {
        return mPreferences.getBoolean(IS_BIND_KAIXINWIBO, false);
    }
    
    public static void setIsBindKaixinwibo(boolean flag)
    {
        mEditor.putBoolean(IS_BIND_KAIXINWIBO, flag);
    }
    
    public static boolean getIsBindShuoKe()
    {
        return mPreferences.getBoolean(IS_BIND_SHOUKE, false);
    }
    
    public static void setIsBindShuoKe(boolean flag)
    {
        mEditor.putBoolean(IS_BIND_SHOUKE, flag);
    }
    
    public static boolean getIsBindRenrenwibo()
    {
        return mPreferences.getBoolean(IS_BIND_RENRENWIBO, false);
    }
    
    public static void setIsBindRenrenwibo(boolean flag)
    {
        mEditor.putBoolean(IS_BIND_RENRENWIBO, flag);
    }
    
    public static String getBindWeiboList()
    {
        return mPreferences.getString(BIND_WEIBO_LIST, "");
    }
    
    public static void setBindWeiboList(String weiboArray)
    {
        mEditor.putString(BIND_WEIBO_LIST, weiboArray);
    }
    
    public static String getPageNameForSetting()
    {
        return mPreferences.getString(SETTINGPAGENAME, "");
    }
    
    public static void setPageNameForSetting(String name)
    {
        mEditor.putString(SETTINGPAGENAME, name);
    }
    
    public static String getPageNameForLocal()
    {
        return mPreferences.getString(LOCALPAGENAME, "");
    }
    
    public static void setPageNameForLocal(String name)
    {
        mEditor.putString(LOCALPAGENAME, name);
    }
    
    public static String getPageIdForLocal()
    {
        return mPreferences.getString(LOCALPAGEID, "");
    }
    
    public static void setPageIdForLocal(String name)
    {
        mEditor.putString(LOCALPAGEID, name);
    }
    
    public static String getRecentlyRead()
    {
        return mPreferences.getString(RECENTLY_READ, "");
    }
    
    public static void setRecentlyRead(String value)
    {
        mEditor.putString(RECENTLY_READ, value);
    }
    
    public static int getNewMessageCount()
    {
        return mPreferences.getInt(NEW_MESSAGE_COUNT, 0);
    }
    
    public static void setNewMessageCount(int value)
    {
        mEditor.putInt(NEW_MESSAGE_COUNT, value);
    }
    
    public static boolean getAsynchronousNotify()
    {
        return mPreferences.getBoolean(ASYNCHRONOUS_NOTIFY, false);
    }
    
    public static void setAsynchronousNotify(boolean value)
    {
        mEditor.putBoolean(ASYNCHRONOUS_NOTIFY, value);
    }
    
    public static boolean getShortcut()
    {
        return mPreferences.getBoolean(BTOC_SHORTCUT, false);
    }
    
    public static void setShortcut(boolean status)
    {
        mEditor.putBoolean(BTOC_SHORTCUT, status);
    }
    
    public static boolean getWlanFirst()
    {
        return mPreferences.getBoolean(WLAN_FIRST, false);
    }
    
    public static void setWlanFirst(boolean value)
    {
        mEditor.putBoolean(WLAN_FIRST, value);
    }
    
    public static boolean getFirstInReader()
    {
        return mPreferences.getBoolean(FIRST_IN_READER, true);
    }
    
    public static void setFirstInReader(boolean value)
    {
        mEditor.putBoolean(FIRST_IN_READER, value);
    }
    
    public static boolean getFirstInMnpaper()
    {
        return mPreferences.getBoolean(SETTING_MNPAPER_READER_FIRST_IN, true);
    }
    
    public static void setFirstInMnpaper(boolean value)
    {
        mEditor.putBoolean(SETTING_MNPAPER_READER_FIRST_IN, value);
    }
    
    public static boolean getFirstInListenBookChannel()
    {
        return mPreferences.getBoolean(FIRST_IN_LISTENBOOK_CHANNEL, false);
    }
    
    public static void setFirstInListenBookChannel(boolean value)
    {
        mEditor.putBoolean(FIRST_IN_LISTENBOOK_CHANNEL, value);
    }
    
    public static void setMnpaperFontLevel(int level)
    {
        mEditor.putInt(MNPAPER_FONT_LEVEL, level);
    }
    
    public static String getStorePosition()
    {
        return mPreferences.getString(STORE_POSITION, "");
    }
    
    public static void setStorePosition(String str)
    {
        mEditor.putString(STORE_POSITION, str);
    }
    
    /**
     * Returns 0 when unset rather than DEFAULT_FONT_SIZE; 0 is below MIN_FONT_SIZE, so it never
     * matches a size within the 12..35 range.
     */
    public static int getFontSize()
    {
        return mPreferences.getInt(FONT_SIZE, 0);
    }
    
    public static void setFontSize(int fontsize)
    {
        mEditor.putInt(FONT_SIZE, fontsize);
    }
    
    public static void setLineSpace(float linespace)
    {
        mEditor.putFloat(LINE_SPACEW, linespace);
    }
    
    public static boolean getOpenVibra()
    {
        return mPreferences.getBoolean(OPEN_VIBRA, false);
    }
    
    public static void setOpenVibra(boolean isChecked)
    {
        mEditor.putBoolean(OPEN_VIBRA, isChecked);
    }
    
    public static boolean getOpenAudio()
    {
        return mPreferences.getBoolean(OPEN_AUDIO, true);
    }
    
    public static void setOpenAudio(boolean openAudio)
    {
        mEditor.putBoolean(OPEN_AUDIO, openAudio);
    }
    
    public static void setAutoPlay(String time)
    {
        mEditor.putString(AUTO_PLAY, time);
    }
    
    public static String getAutoPlay()
    {
        return mPreferences.getString(AUTO_PLAY, "second2");
    }
    
    public static void setListeningBookContinuePlay(boolean c)
    {
        mEditor.putBoolean(Listening_BOOK_CONTINUE_PLAY, c);
    }
    
    public static boolean getListeningBookContinuePlay()
    {
        return mPreferences.getBoolean(Listening_BOOK_CONTINUE_PLAY, false);
    }
    
    public static boolean getSettingDefault()
    {
        return mPreferences.getBoolean(SETTING_DEFAULT, false);
    }
    
    public static void setSettingDefault(boolean condition)
    {
        mEditor.putBoolean(SETTING_DEFAULT, condition);
    }
    
    /**
     * Both this getter and getPressNightTheme() read the same key, so they always agree.
     */
    public static boolean getNightTheme()
    {
        return mPreferences.getBoolean(NIGHTTHEME, false);
    }
    
    public static boolean getPressNightTheme()
    {
        return mPreferences.getBoolean(NIGHTTHEME, false);
    }
    
    /**
     * Commits immediately, which also writes any other puts pending in the shared editor.
     */
    public static void setNightTheme(boolean condition)
    {
        mEditor.putBoolean(NIGHTTHEME, condition);
        mEditor.commit();
    }
    
    /**
     * Writes the same key as setNightTheme() and also commits at once.
     */
    public static void setPressNightTheme(boolean condition)
    {
        mEditor.putBoolean(NIGHTTHEME, condition);
        mEditor.commit();
    }
    
    public static void setNightValue(int value)
    {
        mEditor.putInt(NIGHT_VALUE, value);
    }
    
    public static int getNightValue()
    {
        return mPreferences.getInt(NIGHT_VALUE, DEFAULT_BRIGHTNESS);
    }
    
    /**
     * Commits at once; there is no matching getter in this class.
     */
    public static void setFlippingMode(int flippingMode) 
    {
        mEditor.putInt(FLIPPING_MODE, flippingMode);
        mEditor.commit();
    }
    
    /**
     * Stores the first argument under the key chosen by the column id, whatever the kind of
     * column; for example, ("123", "2") stores "123" under the comic catalog key.
     */
    public static void setClassifyColumnCatalogId(String comicCatalogId, String classifyColumnId)
    {
        mEditor.putString(getCatalogIdName(classifyColumnId), comicCatalogId);
    }
    
    /**
     * Reads the catalog id for a column, or null if none is stored.
     */
    public static String getClassifyColumnCatalogId(String classifyColumnId)
    {
        return mPreferences.getString(getCatalogIdName(classifyColumnId), null);
    }
    
    /**
     * Maps column ids "1", "2", "3", "5" and "47" to their catalog keys, and any other id to a
     * null key. A null id throws a NullPointerException at the first equals() call.
     */
    private static String getCatalogIdName(String classifyColumnId)
    {
        String catalogId = null;
        if (classifyColumnId.equals("1"))
        {
            catalogId = BOOK_CATALOGID;
        }
        else if (classifyColumnId.equals("2"))
        {
            catalogId = COMIC_CATALOGID;
        }
        else if (classifyColumnId.equals("3"))
        {
            catalogId = MAGZINE_CATALOGID;
        }
        else if (classifyColumnId.equals("5"))
        {
            catalogId = LISTENBOOK_CATALOGID;
        }
        else if (classifyColumnId.equals("47"))
        {
            catalogId = PHYSICALBOOK_CATALOGID;
        }
        return catalogId;
    }
    
    public static void setSkinMode(String skinMode)
    {
        mEditor.putString(SKIN_MODE, skinMode);
    }
    
    
    public static void setAutoplayModeOn(boolean status)
    {
        mEditor.putBoolean(AUTOPLAY_MODE_ON, status);
    }
    
    public static boolean getAutoplayModeOn()
    {
        return mPreferences.getBoolean(AUTOPLAY_MODE_ON, DEFAULT_AUTOPLAY_MODE_ON);
    }
    
    public static void setAutoplayVelocity(int velocity)
    {
        mEditor.putInt(AUTOPLAY_VELOCITY, velocity);
    }
    
    public static int getAutoplayVelocity()
    {
        return mPreferences.getInt(AUTOPLAY_VELOCITY, DEFAULT_AUTOPLAY_VELOCITY);
    }
    
    public static void setLatestEnteredChannel(String latestEnteredChannel)
    {
        mEditor.putString(LATEST_ENTERED_CHANNEL, latestEnteredChannel);
    }
    
    public static String getLatestEnteredChannel()
    {
        return mPreferences.getString(LATEST_ENTERED_CHANNEL, "");
    }
    
    public static void setUserType(boolean userType)
    {
        mEditor.putBoolean(USER_TYPE , userType);
    }

    public static boolean getUserType() 
    {
        return mPreferences.getBoolean(USER_TYPE, true);
    }
    
    public static void setAccessToken(String token) 
    {
        mEditor.putString(ACCESS_TOKEN, token);
    }
    
    public static String getAccessToken() 
    {
        return mPreferences.getString(ACCESS_TOKEN, "");
    }
    
    public static String getHostAddress()
    {
        return mPreferences.getString(HOST_ADDRESS, "");
    }
    
    public static void setHostAddress(String host)
    {
        mEditor.putString(HOST_ADDRESS, host);
    }
    
    public static boolean getInitData() 
    {
        return mPreferences.getBoolean(INIT_DATA, false);
    }

    public static void setInitData(boolean initData) 
    {
        mEditor.putBoolean(INIT_DATA, initData);
    }
    
    public static String getLastEntryTime() 
    {
        return mPreferences.getString(LAST_ENTRY_TIME, "");
    }

    public static void setLastEntryTime(String lastEntryTime) 
    {
        mEditor.putString(LAST_ENTRY_TIME, lastEntryTime);
    }

    public static String getPreLastEntryTime() 
    {
        return mPreferences.getString(PRE_LAST_ENTRY_TIME, "");
    }

    public static void setPreLastEntryTime(String PreLastEntryTime) 
    {
        mEditor.putString(PRE_LAST_ENTRY_TIME, PreLastEntryTime);
    }
    
    // Re-encrypts the stored account and password, saved with the old build-specific key, with the current local key.
    public static void fix1741EncryptedPwd()
    {
        // Runs only while the flag is set, and clears it at the end whether or not anything was
        // converted, so the migration runs once per setting of the flag.
        if (mNeedFixPwd)
        {
            String accountEncrypted = mPreferences.getString(EPT_ACCOUNTNUMBER, "");
            String passwordEncrypted = mPreferences.getString(EPT_PASSWORD, "");

            // getOldEncPwd() assigns a key on every branch, so the null check on it always passes;
            // stored strings default to "" rather than null.
            String oldEncPwd = getOldEncPwd();
            if (oldEncPwd != null && accountEncrypted != null && passwordEncrypted != null)
            {
                // Both values are decrypted with the old key before either one is rewritten with
                // the current key.
                String account = AesEncryptReader.decrypt(accountEncrypted, oldEncPwd.getBytes());
                String password = AesEncryptReader.decrypt(passwordEncrypted, oldEncPwd.getBytes());

                // If decryption gives null or "", the save methods store "" and the credential is
                // cleared rather than carried over.
                saveAccount(account);
                savePassword(password);
                // The re-encrypted values are committed here, along with anything else already
                // pending in the shared editor.
                mEditor.commit();
            }
            mNeedFixPwd = false;
        }
    }
    
    /**
     * Encrypts a non-empty account with the current local key; null or "" stores "". It only
     * buffers, so save() must follow.
     */
    public static void saveAccount(String account)
    {
        if (account != null && !"".equals(account))
        {
            mEditor.putString(EPT_ACCOUNTNUMBER, AesEncryptReader.encrypt(account, mLocalEncryptPwd.getBytes()));
        }
        else
        {
            mEditor.putString(EPT_ACCOUNTNUMBER, "");
        }
    }

    /**
     * Mirrors saveAccount() for the password; it only buffers until a commit.
     */
    public static void savePassword(String password) 
    {
        if (password != null && !"".equals(password))
        {
            mEditor.putString(EPT_PASSWORD, AesEncryptReader.encrypt(password, mLocalEncryptPwd.getBytes()));
        }
        else
        {
            mEditor.putString(EPT_PASSWORD, "");
        }
    }
    
    
    /**
     * Picks the old key by substring of the client version, testing "_prein_", then "_ICS_", then
     * "_360_", and falling back to the default key otherwise. A version string containing both
     * "_ICS_" and "_360_" gets the ICS key, because that test comes first.
     */
    public static String getOldEncPwd()
    {
        // Fills in the client version on first use so the substring tests below have a string to
        // test.
        if (BPlusCApp.mClientVersion == null)
        {
            BPlusCApp.initClientVersion();
        }

        String oldEncPwd = null;

        if (BPlusCApp.mClientVersion.contains("_prein_"))
        {
            oldEncPwd = LOCALENCRYTPWD_174_1_prein;
        }
        else if (BPlusCApp.mClientVersion.contains("_ICS_"))
        {
            oldEncPwd = LOCALENCRYTPWD_174_1_ICS;
        }
        else if (BPlusCApp.mClientVersion.contains("_360_"))
        {
            oldEncPwd = LOCALENCRYTPWD_174_1_360;
        }
        else
        {
            oldEncPwd = LOCALENCRYTPWD_174_1;
        }

        return oldEncPwd;
    }
    
    public static boolean getNotPrompt()
    {
        return mPreferences.getBoolean(NOT_PROMPT, false);
    }
    
    public static void setNotPrompt(boolean isChecked)
    {
        mEditor.putBoolean(NOT_PROMPT, isChecked);
    }
    
    public static boolean getBackBookMain()
    {
        return mPreferences.getBoolean(BACK_BOOKMAIN, false);
    }
    
    public static void setBackBookMain(boolean isFromBookHome)
    {
        mEditor.putBoolean(BACK_BOOKMAIN, isFromBookHome);
    }
    
    
    public static int getVersionTypePosition()
    {
        return mPreferences.getInt(TYPE_VERSION_POSITION, -1);
    }
    
    public static void setVersionTypePosition(int position)
    {
        mEditor.putInt(TYPE_VERSION_POSITION, position);
    }
    
    /**
     * The default -16777216 is 0xFF000000 as a signed int, which is opaque black in Android's ARGB
     * packing.
     */
    public static int getFontColor()
    {
        int fontColor = mPreferences.getInt(FONTCOLOR, -16777216);
        return fontColor;
    }
    
    public static void setFontColor(int color)
    {
        mEditor.putInt(FONTCOLOR, color);
    }
    
    /**
     * The default -1 is 0xFFFFFFFF, which is opaque white in ARGB.
     */
    public static int getBackColor()
    {
        int back = mPreferences.getInt(BACKCOLOR, -1);
        return back;
    }
    
    public static void setBackColor(int color)
    {
        mEditor.putInt(BACKCOLOR, color);
    }
    
    public static float getBackAngle()
    {
        return mPreferences.getFloat(BACKANGLE, 0f);
    }
    
    public static void setBackAngle(float ff)
    {
        mEditor.putFloat(BACKANGLE, ff);
    }
    
    /**
     * The default 1.5707963 is π/2 in radians, as a float.
     */
    public static float getFontAngle()
    {
        return mPreferences.getFloat(FONTANGLE, 1.5707963F);
    }
    
    public static void setFontAngle(float ff)
    {
        mEditor.putFloat(FONTANGLE, ff);
    }
    
    /**
     * The defaults are -1.0 for the font position and 1.0 for the back position.
     */
    public static float getFontPos()
    {
        return mPreferences.getFloat(FONTPOS, (float) (-1.0));
    }
    
    public static void setFontPos(float ff)
    {
        mEditor.putFloat(FONTPOS, ff);
    }
    
    public static float getBackPos()
    {
        return mPreferences.getFloat(BACKPOS, (float) (1.0));
    }
    
    public static void setBackPos(float ff)
    {
        mEditor.putFloat(BACKPOS, ff);
    }
    
    /**
     * The default of 0 equals DEFAULT_READER_THEME.
     */
    public static int getBookReaderTheme()
    {
        return mPreferences.getInt(BOOK_READER_THEME, 0);
    }
    
    public static void setBookReaderTheme(int value)
    {
        mEditor.putInt(BOOK_READER_THEME, value);
    }
    
    /**
     * Stores the login mode under the public IS_OFFLINE key, read back by getLoginMode() with a
     * default of false.
     */
    public static void setLoginMode(boolean ff)
    {
        mEditor.putBoolean(IS_OFFLINE, ff);
    }
    
    public static boolean getLoginMode()
    {
        return mPreferences.getBoolean(IS_OFFLINE, false);
    }
    
    /**
     * Returns the main store as it stands, which is null before load() has run.
     */
    public static SharedPreferences getMPreferences()
    {
        if (mPreferences != null)
        {
            return mPreferences;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * The default of 0 equals CONTINUE_PLAY.
     */
    public static int getContinuePlayStatus()
    {
        return mPreferences.getInt(CURPlAYSTATUS, 0);
    }
    
    public static void setContinuePlayStatus(int status)
    {
        mEditor.putInt(CURPlAYSTATUS, status);
    }
    
    /**
     * The sort and filter types both default to 1 when unset.
     */
    public static int getLocalBookSortType()
    {
        return mPreferences.getInt(LOCAL_BOOK_SORT_TYPE, 1);
    }
    
    public static void setLocalBookSortType(int sortType)
    {
        mEditor.putInt(LOCAL_BOOK_SORT_TYPE, sortType);
    }
    
    public static int getLocalBookFilterType()
    {
        return mPreferences.getInt(LOCAL_BOOK_FILTER_TYPE, 1);
    }
    
    public static void setLocalBookFilterType(int filterType)
    {
        mEditor.putInt(LOCAL_BOOK_FILTER_TYPE, filterType);
    }
    
    /**
     * TOKEN and ACCESS_TOKEN are separate keys, so this value is independent of getAccessToken().
     */
    public static String getToken()
    {
        return mPreferences.getString(TOKEN, "");
    }
    
    public static void setToken(String token)
    {
        mEditor.putString(TOKEN, token);
    }
    
    public static String getLoginImageId()
    {
        return mPreferences.getString(LOGIN_IMAGE_ID, "");
    }
    
    public static void setLoginImageId(String imageId)
    {
        mEditor.putString(LOGIN_IMAGE_ID, imageId);
    }
    
    /**
     * Returns null, not "", when nothing has been stored.
     */
    public static String getLastView()
    {
        return mPreferences.getString(LAST_VIEW_CLASSIC, null);
    }
    
    public static void setLastView(String num)
    {
        mEditor.putString(LAST_VIEW_CLASSIC, num);   
    }
    
    /**
     * Buffered only; it persists at the next commit of the shared editor.
     */
    public static void setNewsPaperNetWorkNotPrompt(boolean valude)
    {
        mEditor.putBoolean(NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT, valude);   
    }
    
    public static boolean getNewsPaperNetWorkNotPrompt()
    {
        return mPreferences.getBoolean(NEWSPAPER_DOWNLOAD_NETWORK_NOT_PROMPT, false);   
    }
    
}
