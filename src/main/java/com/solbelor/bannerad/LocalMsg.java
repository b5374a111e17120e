/*
 * Keeps one GameAdMessage in key-value storage through DefaultPreferenceUtil, one key per field,
 * plus a pending flag. saveLocalMsg writes every field and raises the flag, hasLocalMsg reads the
 * flag, hasReadMsg lowers it, and getLocalMsg rebuilds a message from the stored values. Lowering
 * the flag leaves the stored fields in place, so getLocalMsg still returns the last saved message
 * afterwards.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.util.Log;

import com.solbelor.bannerad.util.DefaultPreferenceUtil;
import com.solbelor.rpc.ads.model.GameAdMessage;

public class LocalMsg {

    public final static String LOCAL_MSG_TITLE = "local_msg_title";
    public final static String LOCAL_MSG_DESC = "local_msg_desc";
    /**
     * Values are found only under these exact key strings, spelling included; changing one makes
     * reads of data already saved fall back to their defaults.
     */
    public final static String LOCAL_MSH_DOWNLOAD_PN = "local_msh_download_pn";
    public final static String LOCAL_MSG_HTTPLINK = "local_msg_httplink";
    public final static String LOCAL_MSG_OWNER_PN = "local_msg_owner_pn";
    public final static String LOCAL_MSG_MSGVERSION = "local_msg_msgversion";

    public final static String LOCAL_HAS_MSG = "local_has_msg";

    public static void saveLocalMsg(Context context, GameAdMessage msg) {

        Log.e("", "[MSG Local]:SAVE");

        DefaultPreferenceUtil.setString(context, LOCAL_MSG_DESC, msg.desc);
        DefaultPreferenceUtil.setString(context, LOCAL_MSH_DOWNLOAD_PN,
                msg.downloadPackageName);

        DefaultPreferenceUtil
                .setString(context, LOCAL_MSG_HTTPLINK, msg.httpLink);
        DefaultPreferenceUtil.setString(context, LOCAL_MSG_OWNER_PN,
                msg.ownerPackageName);

        DefaultPreferenceUtil.setString(context, LOCAL_MSG_TITLE, msg.title);
        DefaultPreferenceUtil.setInt(context, LOCAL_MSG_MSGVERSION,
                msg.msgVersion);

        // The flag is raised only after all fields are written; a later save overwrites the
        // previous message field by field and raises it again.
        DefaultPreferenceUtil.setBoolean(context, LOCAL_HAS_MSG, true);
    }

    public static GameAdMessage getLocalMsg(Context context) {
        Log.e("", "[MSG Local]:GET");

        // Each field not yet stored comes back as its default, empty strings and version 0, so a
        // read before any save still returns a non-null message.
        GameAdMessage msg = new GameAdMessage();

        msg.desc = DefaultPreferenceUtil.getString(context, LOCAL_MSG_DESC, "");
        msg.downloadPackageName = DefaultPreferenceUtil.getString(context,
                LOCAL_MSH_DOWNLOAD_PN, "");

        msg.httpLink = DefaultPreferenceUtil.getString(context,
                LOCAL_MSG_HTTPLINK, "");
        msg.ownerPackageName = DefaultPreferenceUtil.getString(context,
                LOCAL_MSG_OWNER_PN, "");

        msg.title = DefaultPreferenceUtil.getString(context, LOCAL_MSG_TITLE,
                "");
        msg.msgVersion = DefaultPreferenceUtil.getInt(context,
                LOCAL_MSG_MSGVERSION, 0);

        return msg;
    }

    public static boolean hasLocalMsg(Context context) {
        return DefaultPreferenceUtil.getBoolean(context, LOCAL_HAS_MSG, false);
    }

    public static void hasReadMsg(Context context) {
        DefaultPreferenceUtil.setBoolean(context, LOCAL_HAS_MSG, false);
    }

}
