/*
 * Checks the data model's JSON parsers and parcels. Each parser returns null when its identifying
 * key is missing and fills defaults for the other fields; UserProfile and ShopItem must survive a
 * Parcel round trip byte for byte. JSON is written in the lenient form org.json accepts, with
 * unquoted keys and single quotes.
 */
package com.wiyun.game.model.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Parcel;
import android.os.Parcelable;

import com.wiyun.game.WiGame;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static JSONObject j(String json) throws Exception {
		return new JSONObject(json);
	}

	@Test
	public void userParsersNeedTheirKeyAndFillDefaults() throws Exception {
		// A name alone is not enough: without user_id the parser returns null.
		assertNull(UserProfile.fromJson(j("{username:'lily'}")));
		UserProfile u = UserProfile.fromJson(j("{user_id:'u2', username:'lily', gender:'f', lat:39.9}"));
		assertEquals("u2", u.getId());
		assertEquals("lily", u.getName());
		assertTrue(u.isFemale());
		assertTrue(u.getShareLocation() && u.getShareStatus());
		// lat alone does not give a location; the round-trip test sets both lat and lon and gets
		// hasLocation true.
		assertFalse(u.hasLocation());
		// A missing avatar becomes an empty string, not null.
		assertEquals("", u.getAvatarUrl());
		assertNull(UserSession.parseUserSession(j("{user_id:'u2'}")));
		// A missing brand reads as "unknown", while an empty brand given in the JSON stays empty.
		assertEquals("unknown", UserSession.parseUserSession(j("{session_key:'k'}")).getBrand());
		assertEquals("", UserSession.parseUserSession(j("{session_key:'k', brand:''}")).getBrand());
	}

	@Test
	public void scoreAndChallengeParsersNeedTheirIds() throws Exception {
		// A score needs user_id as well as id.
		assertNull(RankedScore.parseRankedScore(j("{id:'s1'}")));
		// The uppercase gender 'F' reads as female, just as the lowercase 'f' did for UserProfile.
		RankedScore s = RankedScore.parseRankedScore(j("{id:'s1', user_id:'u2', rank:3, has_data:true, gender:'F'}"));
		assertEquals(3, s.getRank());
		assertTrue(s.hasData() && s.isFemale());
		assertEquals(0.0, s.getLatitude(), 0);
		assertNull(ScoreResult.parseFull(j("{id:'r1'}")));
		// parseResultOnly still builds an object from empty JSON, unlike parseFull above, and its
		// id is null.
		assertNull(ScoreResult.parseResultOnly(j("{}")).getId());
		// parseChallenge keys on challenge_id, while parseDefault below accepts plain id.
		assertNull(Challenge.parseChallenge(j("{id:'c1'}")));
		assertEquals(5, Challenge.parseChallenge(j("{challenge_id:'c1', bid_point:5}")).getBidPoint());
		assertEquals("u2", Challenge.parseDefault(j("{id:'c1', user_id:'u2'}")).getUserId());
	}

	@Test
	public void storeParsersNeedTheirKeysAndFillDefaults() throws Exception {
		assertNull(ShopItem.fromJson(j("{id:'i1'}")));
		Parcel p = Parcel.obtain();
		ShopItem.fromJson(j("{id:'i1', name:'Shield', count:600}")).writeToParcel(p, 0);
		p.setDataPosition(0);
		// Reads the parcel's first seven ints in write order; the final 1 shows active defaults to
		// true when the JSON omits it.
		int[] ints = new int[7];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = p.readInt();
		}
		assertArrayEquals(new int[] {600, 0, 0, 0, 0, 0, 1}, ints); // count .. max_quantity, active
		p.recycle();
		assertNull(PurchaseItem.fromJson(j("{item_count:2}")));
		PurchaseItem pi = PurchaseItem.fromJson(j("{item_alias:'TLD_1', transaction_id:'AQID'}"));
		// item_count defaults to 1 when absent.
		assertEquals(1, pi.getItemCount());
		// transaction_id is turned into bytes; the test expects 'AQID' to give 1, 2, 3, and a
		// missing one gives an empty array rather than null.
		assertArrayEquals(new byte[] {1, 2, 3}, pi.getTransactionData());
		assertNull(pi.getDlcId());
		assertEquals(WiGame.IAPErrorCode.E_OK, pi.getErrorCode());
		assertEquals(0, PurchaseItem.fromJson(j("{item_alias:'TLD_1'}")).getTransactionData().length);
	}

	@Test
	public void inboxSummaryCountsBothAnnouncementKindsSystemFirst() throws Exception {
		InboxSummary s = InboxSummary.parse(j("{sys_annos_unread_count:2, app_annos_unread_count:3, unread_message_count:1,"
				+ " app_annos:[{id:'a2', content:'app'}], sys_annos:[{id:'a1', advertise:'sys'}], messages:{}}"));
		// The unread count sums both kinds: 2 system plus 3 app gives 5.
		assertEquals(5, s.getUnreadAnnouncementCount());
		// System announcements come first although app_annos comes first in the JSON; the system
		// text is read from advertise, the app text from content.
		assertEquals("sys", s.getAnnouncements().get(0).text);
		assertEquals("app", s.getAnnouncements().get(1).text);
		assertEquals(1, s.getUnreadMessageCount());
		assertTrue(s.getMessages().isEmpty() && s.getChallenges().isEmpty());
		s.removeAnnouncement("a1");
		// Removing a1 lowers the unread count from 5 to 4.
		assertEquals(4, s.getUnreadAnnouncementCount());
		assertNull(Announcement.parseAnnouncement(j("{id:'a1'}")));
		assertEquals("", Announcement.parseAnnouncement(j("{id:'a1', title:'t'}")).getIcon());
	}

	@Test
	public void settingsAndCatalogueParsersFallBackToTheirDefaults() throws Exception {
		GameSettings d = GameSettings.createDefault();
		// The achievements array holds a bare 1 that is skipped, leaving one entry.
		GameSettings s = GameSettings.fromJson(j("{achievements:[1, {id:'a1'}]}"));
		assertEquals(d.getHintRegister(), s.getHintRegister());
		assertTrue(s.getHintRegister() && !s.getRegisterCancelable() && !s.getDisableFloatIcon());
		assertEquals(1, s.getAchievements().size());
		assertTrue(s.getLeaderboards().isEmpty());
		// The default settings leave leaderboards null, while fromJson gives an empty list.
		assertNull(d.getLeaderboards());
		assertEquals("", AuthMethod.parse(j("{}")).getType());
		RankPromo r = RankPromo.parse(j("{rank:2}"));
		// A missing delay defaults to 5000.
		assertEquals(5000L, r.getDelay());
		assertNull(r.getTitle());
		// definition_id alone does not satisfy parseDefinition, while parseById builds from id.
		assertNull(Definition.parseDefinition(j("{definition_id:'d1'}")));
		assertEquals("d1", Definition.parseById(j("{id:'d1'}")).getId());
	}

	private static <T extends Parcelable> byte[] bytes(T t) {
		Parcel p = Parcel.obtain();
		t.writeToParcel(p, 0);
		// marshall gives the parcel's raw bytes, so two parcels can be compared with
		// assertArrayEquals.
		byte[] b = p.marshall();
		p.recycle();
		return b;
	}

	private static <T> T back(byte[] b, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		p.unmarshall(b, 0, b.length);
		// unmarshall leaves the position at the end of the data, so it is reset to 0 before the
		// creator reads.
		p.setDataPosition(0);
		T t = creator.createFromParcel(p);
		p.recycle();
		return t;
	}

	@Test
	public void userProfileAndShopItemSurviveAParcel() throws Exception {
		UserProfile u = UserProfile.fromJson(j("{user_id:'u2', username:'lily', gender:'F', lat:39.9, lon:116.4,"
				+ " share_location:false, point:340, brand:'b', model:'m', platform:'p', score:9}"));
		byte[] b = bytes(u);
		UserProfile u2 = back(b, UserProfile.CREATOR);
		assertEquals("lily", u2.getName());
		assertTrue(u2.isFemale() && u2.hasLocation() && !u2.getShareLocation());
		assertEquals(9, u2.getScore());
		// Marshalling the copy again gives identical bytes, so every written field survived, not
		// only the ones asserted.
		assertArrayEquals(b, bytes(u2));
		ShopItem i = ShopItem.fromJson(j("{id:'i1', name:'Shield', alias:'TLD_SHIELD_600', coins:12, active:false,"
				+ " properties:{hp:'600', x:''}, screenshots:['a.png', 'b.png'], dlc_id:'d'}"));
		b = bytes(i);
		// The same byte-for-byte check for ShopItem, including its nested properties map and
		// screenshots list.
		assertArrayEquals(b, bytes(back(b, ShopItem.CREATOR)));
	}
}
