/*
 * Keeps one GameAdUpgrade in key-value storage through DefaultPreferenceUtil, one key per field,
 * plus a pending flag under LOCAL_HAS_UPGRD. saveLocalUpgrd writes all eight fields and then
 * raises the flag, hasLocalUpgrd reads it, hasUpgrd lowers it, and getLocalUpgrd rebuilds an
 * upgrade from the stored values. Lowering the flag does not remove the stored fields, so
 * getLocalUpgrd keeps returning the last saved upgrade.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.util.Log;

import com.solbelor.bannerad.util.DefaultPreferenceUtil;
import com.solbelor.rpc.ads.model.GameAdUpgrade;

public class LocalUpgrd {

    public final static String LOCAL_UPGRD_TITLE = "local_upgrd_title";
    /**
     * The key is spelled "decs"; saved descriptions are found only under this exact string, so
     * changing it makes them read back as the default.
     */
    public final static String LOCAL_UPGRD_DECS = "local_upgrd_decs";
    public final static String LOCAL_UPGRD_DOWNLOAD_PN = "local_upgrd_download_pn";
    public final static String LOCAL_UPGRD_MARKETLINK = "local_upgrd_marketlink";
    public final static String LOCAL_UPGRD_HTTPLINK = "local_upgrd_httplink";
    public final static String LOCAL_UPGRD_OWNER_PN = "local_upgrd_owner_pn";
    public final static String LOCAL_UPGRD_UPVERSION = "local_upgrd_upversion";
    public final static String LOCAL_UPGRD_FORCEUPGRD = "local_upgrd_forceupgrd";

    public final static String LOCAL_HAS_UPGRD = "local_has_upgrd";

    public static void saveLocalUpgrd(Context context, GameAdUpgrade upgrd) {

        Log.e("", "[UPGRD Local]:SAVE");
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_DECS,
                upgrd.desc);
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_DOWNLOAD_PN,
                upgrd.downloadPackageName);
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_HTTPLINK,
                upgrd.httpLink);
        // The force flag is kept as a boolean; MsgDialog reads it to decide whether the close
        // button and back key may dismiss an upgrade dialog.
        DefaultPreferenceUtil.setBoolean(context, LOCAL_UPGRD_FORCEUPGRD,
                upgrd.isForceUpgrade);
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_MARKETLINK,
                upgrd.marketLink);
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_OWNER_PN,
                upgrd.ownerPackageName);
        DefaultPreferenceUtil.setString(context, LOCAL_UPGRD_TITLE, upgrd.title);
        DefaultPreferenceUtil.setInt(context, LOCAL_UPGRD_UPVERSION,
                upgrd.upVersion);

        // The pending flag is written last, after every field; a later save replaces the previous
        // upgrade and raises the flag again.
        DefaultPreferenceUtil.setBoolean(context, LOCAL_HAS_UPGRD, true);
    }

    public static GameAdUpgrade getLocalUpgrd(Context context) {
        Log.e("", "[UPGRD Local]:GET");

        // Fields never saved read back as empty strings, false for isForceUpgrade and 0 for
        // upVersion; for example, an upgrade read before any save is not forced, so its dialog
        // stays dismissible.
        GameAdUpgrade upgr = new GameAdUpgrade();
        upgr.desc = DefaultPreferenceUtil
                .getString(context, LOCAL_UPGRD_DECS, "");
        upgr.downloadPackageName = DefaultPreferenceUtil.getString(context,
                LOCAL_UPGRD_DOWNLOAD_PN, "");
        upgr.httpLink = DefaultPreferenceUtil.getString(context,
                LOCAL_UPGRD_HTTPLINK, "");
        upgr.isForceUpgrade = DefaultPreferenceUtil.getBoolean(context,
                LOCAL_UPGRD_FORCEUPGRD, false);
        upgr.marketLink = DefaultPreferenceUtil.getString(context,
                LOCAL_UPGRD_MARKETLINK, "");
        upgr.ownerPackageName = DefaultPreferenceUtil.getString(context,
                LOCAL_UPGRD_OWNER_PN, "");
        upgr.title = DefaultPreferenceUtil.getString(context, LOCAL_UPGRD_TITLE,
                "");
        upgr.upVersion = DefaultPreferenceUtil.getInt(context,
                LOCAL_UPGRD_UPVERSION, 0);

        return upgr;
    }

    public static boolean hasLocalUpgrd(Context context) {
        return DefaultPreferenceUtil.getBoolean(context, LOCAL_HAS_UPGRD, false);
    }

    /**
     * Lowers only the pending flag; hasLocalUpgrd then returns false until the next
     * saveLocalUpgrd.
     */
    public static void hasUpgrd(Context context) {
        DefaultPreferenceUtil.setBoolean(context, LOCAL_HAS_UPGRD, false);
    }
}
