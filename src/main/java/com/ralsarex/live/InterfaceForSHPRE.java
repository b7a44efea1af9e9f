/*
 * Stores and reads app settings through Android SharedPreferences, choosing the store by kind of
 * value. The resolution int lives in the USERINFO file whose name GetInfoNameToString builds, the
 * IP address and guest ID strings live in the default preferences, and booleans live in one file
 * per caller-supplied group. Each public call first resets the last error to success and sets it
 * to -1 only when no context is held, so GetLastError describes just the most recent call. Writes
 * use commit, so they finish before the method returns.
 */
package com.ralsarex.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InterfaceForSHPRE {

    //공통
    private static final String PROJECT_NAME = "RALSAREX_LIVE";
    // SHPRE 에러 정의
    //성공
    private static final int SHPRE_ERROR_SUCCESS = 0;
    //비정상
    private static final int SHPRE_ERROR_FAILED = -1;

    /**
     * GetInfoNameToString builds a project-prefixed file name only for SHPRE_NAME_ID_USERINFO;
     * this id gets no such name.
     */
    public static final int SHPRE_NAME_ID_DEFAULT = 0;

    //유저 정보
    public static final int SHPRE_NAME_ID_USERINFO = 1;
    private static final String SHPRE_NAME_USERINFO = "USERINFO";

    // 하위항목: USERINFO
    public static final int SHPRE_TYPE_USERINFO_ID_IPADDRESS = 1004;
    /**
     * The IP address and guest ID keys are read and written in the default SharedPreferences, not
     * in the USERINFO file.
     */
    private static final String SHPRE_TYPE_USERINFO_NAME_IPADDRESS = "IPAddress";
    /**
     * Only this value id is handled by the int read and write methods; with any other id the write
     * puts nothing and the read returns -1.
     */
    public static final int SHPRE_TYPE_USERINFO_ID_RESOLUTION = 1005;
    private static final String SHPRE_TYPE_USERINFO_NAME_RESOLUTION = "Resolution";
    public static final int SHPRE_TYPE_USERINFO_ID_GUESTID= 1006;
    private static final String SHPRE_TYPE_USERINFO_NAME_GUESTID= "GuestID";

    //하위항목 RESOLUTION 종류
    public static final int SHPRE_TYPE_RESOLUTION_AUTO = 0;
    /**
     * Stored as a plain int; a resolution never written reads back as 0, which is
     * SHPRE_TYPE_RESOLUTION_AUTO.
     */
    public static final int SHPRE_TYPE_RESOLUTION_1080P = 1;
    public static final int SHPRE_TYPE_RESOLUTION_720P = 2;
    public static final int SHPRE_TYPE_RESOLUTION_480P = 3;


    /**
     * Assigned only in the constructor, so the null branches in every method apply only if that
     * context is null.
     */
    private Context m_cAct = null;
    /**
     * Overwritten at the start of every public method, so it must be read right after the call it
     * is meant to describe.
     */
    private int m_nLastError = SHPRE_ERROR_SUCCESS;

    // 에러 설정
    private void SetLastError(int nLastError) {
        m_nLastError = nLastError;
    }

    public int GetLastError() {
        return m_nLastError;
    }

    /**
     * Keeping the application context rather than the activity means this object does not hold on
     * to the activity after it ends.
     */
    public InterfaceForSHPRE(Activity act)
    {
        //생성시 Application Context 저장
        m_cAct = act.getApplicationContext();
    }

    /**
     * Maps USERINFO to "RALSAREX_LIVE_USERINFO"; any other id yields an empty name.
     */
    private String GetInfoNameToString(int nInfoId) {

        String strResult = "";
        if(nInfoId == SHPRE_NAME_ID_USERINFO) {
            strResult = PROJECT_NAME+"_"+SHPRE_NAME_USERINFO; // 이름+값
        }
        return strResult;
    }
    //공통
    public int SetWriteInfoForInt(int nInfoNameType, int nInfoValueType, int nInfoValue) {

        SetLastError(SHPRE_ERROR_SUCCESS);
        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {
            //인자넘겨받음.
            String strInfoName = GetInfoNameToString(nInfoNameType);
            // MODE_PRIVATE keeps the file readable only by this app.
            SharedPreferences pref = m_cAct.getSharedPreferences(strInfoName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // Any other value id still opens the editor and commits it with nothing put.
            if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_RESOLUTION) {
                editor.putInt(SHPRE_TYPE_USERINFO_NAME_RESOLUTION, nInfoValue);
            }

            // The returned code reflects only whether a context was held, not the outcome of
            // commit.
            editor.commit();
        }
        return GetLastError();
    }

    public int SetWriteInfoForString(int nInfoNameType, int nInfoValueType, String strInfoValue) {
        SetLastError(SHPRE_ERROR_SUCCESS);
        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {
            GetInfoNameToString(nInfoNameType);
            // 문자열 값은 항상 기본 SharedPreferences 에 저장
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_cAct);
            SharedPreferences.Editor editor = pref.edit();

            // The IP address and guest ID share the default store under separate keys; an unknown
            // value id leaves the store unchanged.
            if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_IPADDRESS) {
                editor.putString(SHPRE_TYPE_USERINFO_NAME_IPADDRESS, strInfoValue);
            } else if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_GUESTID) {
                editor.putString(SHPRE_TYPE_USERINFO_NAME_GUESTID, strInfoValue);
            }
            editor.commit();
        }
        return GetLastError();
    }

    /**
     * The group name is free text placed straight into the file name, so each distinct group gets
     * its own file.
     */
    public int SetWriteBroadcstInfoForBoolean(String strGroupName, String strSubject, boolean bValue) {
        SetLastError(SHPRE_ERROR_SUCCESS);
        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {

            // The file name is the project prefix plus the group, e.g. group "Live" gives
            // "RALSAREX_LIVE_Live".
            String strInfoName = PROJECT_NAME+"_"+strGroupName; // 이름+값
            //인자넘겨받음.
            SharedPreferences pref = m_cAct.getSharedPreferences(strInfoName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // strSubject is the key inside that group file; writing the same subject again
            // replaces the earlier value.
            editor.putBoolean(strSubject, bValue);
            editor.commit();
        }
        return GetLastError();
    }

    public int GetReadInfoForInt(int nInfoNameType, int nInfoValueType) {
        SetLastError(SHPRE_ERROR_SUCCESS);
        // -1 comes back both when no context is held and when the value id is not the resolution
        // id; GetLastError tells them apart, being -1 only in the first case.
        int nResult = -1;

        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {
            //인자넘겨받음
            String strInfoName = GetInfoNameToString(nInfoNameType);
            SharedPreferences pref = m_cAct.getSharedPreferences(strInfoName, Activity.MODE_PRIVATE);

            if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_RESOLUTION) {
                nResult = pref.getInt(SHPRE_TYPE_USERINFO_NAME_RESOLUTION, 0);
            }
        }
        return nResult;
    }

    public String GetReadInfoForString(int nInfoNameType, int nInfoValueType) {

        SetLastError(SHPRE_ERROR_SUCCESS);
        // An empty string comes back for a missing context, an unknown value id or a key never
        // written.
        String strResult = "";

        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {
            GetInfoNameToString(nInfoNameType);
            // 문자열 값은 항상 기본 SharedPreferences 에서 읽음
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_cAct);

            if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_IPADDRESS) {
                strResult = pref.getString(SHPRE_TYPE_USERINFO_NAME_IPADDRESS, "");
            } else if(nInfoValueType == SHPRE_TYPE_USERINFO_ID_GUESTID) {
                strResult = pref.getString(SHPRE_TYPE_USERINFO_NAME_GUESTID, "");
            }
        }
        return strResult;
    }

    public boolean GetReadBroadcstInfoForBoolean(String strGroupName, String strSubject) {
        SetLastError(SHPRE_ERROR_SUCCESS);
        boolean bResult = false;

        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {

            // Must build the same name as SetWriteBroadcstInfoForBoolean so the read opens the
            // file that method wrote.
            String strInfoName = PROJECT_NAME + "_" + strGroupName; // 이름+값
            //인자넘겨받음.
            SharedPreferences pref = m_cAct.getSharedPreferences(strInfoName, Activity.MODE_PRIVATE);

            // A subject never written reads as false, the same as one stored as false.
            bResult = pref.getBoolean(strSubject, false);
        }
        return bResult;
    }

    public int InfoClear(int nInfoNameType) {
        SetLastError(SHPRE_ERROR_SUCCESS);
        if(m_cAct == null) {
            //Activity 가 없음
            SetLastError(SHPRE_ERROR_FAILED);
        } else {
            //인자넘겨받음
            String strInfoName = GetInfoNameToString(nInfoNameType);
            SharedPreferences pref = m_cAct.getSharedPreferences(strInfoName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // Clears every key in the named file only; the IP address and guest ID in the default
            // preferences are left in place.
            editor.clear();
            editor.commit();
        }

        return GetLastError();
    }
}
