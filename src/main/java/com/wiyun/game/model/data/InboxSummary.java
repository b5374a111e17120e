/*
 * Holds an inbox snapshot parsed from one JSON object: counters for pending challenges, unread
 * messages, pending friend requests, unread announcements and pending sharings, plus lists of
 * brief entries for each kind. parse fills counters and lists independently, so a counter need not
 * match its list's size. The mutators then update both together: each clear method zeroes a
 * counter and empties its list, and removeAnnouncement drops one announcement and lowers the
 * unread count. The getters return the internal lists themselves, so changes made through them
 * alter this summary.
 */
package com.wiyun.game.model.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxSummary {
    private int pendingChallengeCount;
    private int unreadMessageCount;
    private int pendingFriendCount;
    private int unreadAnnouncementCount;
    private int pendingSharingCount;
    /**
     * All five lists are created at construction, so parse leaves a list empty rather than null
     * when its JSON array is absent.
     */
    private ArrayList<Message2> messages = new ArrayList<Message2>();
    private ArrayList<ChallengeEntry> challenges = new ArrayList<ChallengeEntry>();
    private ArrayList<FriendInvite> friendInvites = new ArrayList<FriendInvite>();
    private ArrayList<Announcement> announcements = new ArrayList<Announcement>();
    private ArrayList<Share> sharings = new ArrayList<Share>();

    /**
     * The nested holders are filled only by parse; their public fields are not validated, so any
     * string may be empty.
     */
    public static final class Message2 {
        public String userId;
        public String body;
        public String avatar;
        public String username;
    }

    public static final class ChallengeEntry {
        public String userId;
        public String fromUsername;
        public String avatar;
        public int score;
    }

    public static final class FriendInvite {
        public String userId;
        public String avatar;
        public String username;
    }

    /**
     * Used for both system and app announcements; text comes from advertise for system entries and
     * from content for app entries.
     */
    public static final class Announcement {
        public String id;
        public String text;
        public String icon;
        public String banner;
    }
    
    public static final class Share {
        public String appName;
        public String avatar;
        public String senderUsername;
        public String senderId;
        public String message;
    }

    public static InboxSummary parse(JSONObject jsonInboxSummary) {
        InboxSummary summary = new InboxSummary();
        summary.pendingChallengeCount = jsonInboxSummary.optInt("pending_challenge_count");
        summary.pendingFriendCount = jsonInboxSummary.optInt("pending_friend_count");
        summary.unreadMessageCount = jsonInboxSummary.optInt("unread_message_count");
        // The unread announcement count is the sum of the system and app counters, e.g. 2 and 3
        // give 5; it is not derived from the announcement lists.
        summary.unreadAnnouncementCount = jsonInboxSummary.optInt("sys_annos_unread_count") + jsonInboxSummary.optInt("app_annos_unread_count"); 
        summary.pendingSharingCount = jsonInboxSummary.optInt("pending_sharing_count");
        // Each array is optional; a missing or non-array value skips its loop and leaves the
        // matching list empty.
        final JSONArray jsonMessages = jsonInboxSummary.optJSONArray("messages");
        if (jsonMessages != null) {
            final int imax = jsonMessages.length();
            for (int i = 0; i < imax; i++) {
                // Elements must be JSON objects: for anything else optJSONObject returns null and
                // the reads below throw a NullPointerException.
                final JSONObject jsonMessage = jsonMessages.optJSONObject(i);
                final Message2 m = new Message2();
                m.userId = jsonMessage.optString("user_id");
                m.body = jsonMessage.optString("body");
                m.avatar = jsonMessage.optString("avatar");
                m.username = jsonMessage.optString("username");
                summary.messages.add(m);
            }
        }

        final JSONArray jsonChallenges = jsonInboxSummary.optJSONArray("challenges");
        if (jsonChallenges != null) {
            final int imax = jsonChallenges.length();
            for (int i = 0; i < imax; i++) {
                final JSONObject jsonChallenge = jsonChallenges.optJSONObject(i);
                final ChallengeEntry c = new ChallengeEntry();
                c.avatar = jsonChallenge.optString("avatar");
                c.score = jsonChallenge.optInt("score");
                c.userId = jsonChallenge.optString("user_id");
                c.fromUsername = jsonChallenge.optString("from_username");
                summary.challenges.add(c);
            }
        }

        final JSONArray jsonFriendInvites = jsonInboxSummary.optJSONArray("friend_invites");
        if (jsonFriendInvites != null) {
            final int imax = jsonFriendInvites.length();
            for (int i = 0; i < imax; i++) {
                final JSONObject jsonFriendInvite = jsonFriendInvites.optJSONObject(i);
                final FriendInvite invite = new FriendInvite();
                invite.avatar = jsonFriendInvite.optString("avatar");
                invite.userId = jsonFriendInvite.optString("user_id");
                invite.username = jsonFriendInvite.optString("username");
                summary.friendInvites.add(invite);
            }
        }

        // System announcements are appended before app announcements, so the combined list keeps
        // that order.
        final JSONArray jsonSysAnnos = jsonInboxSummary.optJSONArray("sys_annos");
        if (jsonSysAnnos != null) {
            final int imax = jsonSysAnnos.length();
            for (int i = 0; i < imax; i++) {
                final JSONObject jsonSysAnno = jsonSysAnnos.optJSONObject(i);
                final Announcement a = new Announcement();
                a.id = jsonSysAnno.optString("id");
                a.text = jsonSysAnno.optString("advertise");
                a.icon = jsonSysAnno.optString("icon");
                a.banner = jsonSysAnno.optString("banner");
                summary.announcements.add(a);
            }
        }

        final JSONArray jsonAppAnnos = jsonInboxSummary.optJSONArray("app_annos");
        if (jsonAppAnnos != null) {
            final int imax = jsonAppAnnos.length();
            for (int i = 0; i < imax; i++) {
                final JSONObject jsonAppAnno = jsonAppAnnos.optJSONObject(i);
                final Announcement a = new Announcement();
                a.id = jsonAppAnno.optString("id");
                a.text = jsonAppAnno.optString("content");
                a.icon = jsonAppAnno.optString("icon");
                a.banner = jsonAppAnno.optString("banner");
                summary.announcements.add(a);
            }
        }
        
        // Sharings come from the key sharing; each entry keeps sender id and name, app name,
        // avatar and message as strings.
        final JSONArray jsonSharings = jsonInboxSummary.optJSONArray("sharing");
        if (jsonSharings != null) {
            final int imax = jsonSharings.length();
            for (int i = 0; i < imax; i++) {
                final JSONObject jsonSharing = jsonSharings.optJSONObject(i);
                final Share s = new Share();
                s.message = jsonSharing.optString("message");
                s.senderId = jsonSharing.optString("sender_id");
                s.senderUsername = jsonSharing.optString("sender_username");
                s.appName = jsonSharing.optString("app_name");
                s.avatar = jsonSharing.optString("avatar");
                summary.sharings.add(s);
            }
        }
        
        return summary;
    }

    public int getPendingChallengeCount() {
        return pendingChallengeCount;
    }

    /**
     * Removes only the first announcement whose id equals the given one and then stops; an id that
     * matches nothing changes neither the list nor the count. Stored ids are the receiver of
     * equals, so they must be non-null, which parse ensures by reading them with optString; a null
     * argument simply never matches.
     */
    public void removeAnnouncement(String id) {
        if (announcements == null) {
            return;
        }

        for (int i = 0, imax = announcements.size(); i < imax; i++) {
            if (announcements.get(i).id.equals(id)) {
                // Breaking right after the removal matters: imax was taken before the list shrank,
                // so continuing the loop would index past its end.
                announcements.remove(i);
                unreadAnnouncementCount--;
                // The clamp keeps the count at zero when it was already zero, e.g. 0 drops to -1
                // and is raised back to 0.
                unreadAnnouncementCount = Math.max(0, unreadAnnouncementCount);
                break;
            }
        }
    }
    
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getPendingFriendCount() {
        return pendingFriendCount;
    }

    public ArrayList<ChallengeEntry> getChallenges() {
        return challenges;
    }

    public ArrayList<Message2> getMessages() {
        return messages;
    }

    public ArrayList<FriendInvite> getFriendInvites() {
        return friendInvites;
    }

    public int getUnreadAnnouncementCount() {
        return unreadAnnouncementCount;
    }

    public ArrayList<Announcement> getAnnouncements() {
        return announcements;
    }

    /**
     * Zeroes the counter together with the list so the two stay consistent; the other clear
     * methods do the same for their own kinds.
     */
    public void clearMessages() {
        messages.clear();
        unreadMessageCount = 0;
    }

    public void clearChallenges() {
        pendingChallengeCount = 0;
        challenges.clear();
    }

    public void clearFriendInvites() {
        pendingFriendCount = 0;
        friendInvites.clear();
    }

    public void clearSharings() {
        pendingSharingCount = 0;
        sharings.clear();
    }
    
    public ArrayList<Share> getSharings() {
        return sharings;
    }
}
