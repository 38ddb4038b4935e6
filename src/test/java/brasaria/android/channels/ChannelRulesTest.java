/*
 * Checks three parts below the channels: Brasaria_Channels_Manage with and without its loaded
 * channel, the DES string cipher and MD5 helper, and the Google purchase results saved for
 * re-sending. The manager test clears a static field by reflection. It relies on SdkTestBase
 * building a fresh activity, which runs init again, before each test. The save-result test changes
 * the JVM default time zone and restores it in finally, so later tests see the old zone.
 */
package brasaria.android.channels;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.channels.Google.Brasaria_Google_SaveResult;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;
import testsupport.SdkTestBase;

/** Rules of the channel manager, the request cipher and the saved Google results. */
public class ChannelRulesTest extends SdkTestBase {

	@Test
	public void manage_loadsGoogleChannel_forwardersDoNothingWithoutOne() throws Exception {
		Brasaria_Channels_Manage manage = Brasaria_Channels_Manage.getInstance();
		// The base's init loaded the Google channel, which reported success.
		assertEquals("3.0.8.10081.001", Brasaria_Statics.SDKVER);
		assertEquals("{\"pay\":true,\"login\":false,\"userCenter\":false}", manage.GetEnableInterface());
		assertFalse(manage.Exit());

		// Setting the static mCharging_Base to null shows how each forwarder behaves with no
		// channel loaded: it returns false, an empty string or null, and logs instead of throwing.
		Field base = Brasaria_Channels_Manage.class.getDeclaredField("mCharging_Base");
		base.setAccessible(true);
		base.set(null, null);
		assertFalse(manage.Pay());
		assertFalse(manage.Exit());
		assertFalse(manage.Analysis_ChargrInfo(new JSONObject("{\"google_product_id\":\"x\"}")));
		assertEquals("", manage.GetEnableInterface());
		assertNull(manage.Channel_Spreads("a"));
		assertTrue(logs("info").contains("Brasaria_Channels_Manage--->Pay() mCharging_Base is NULL!!!"));
	}

	@Test
	public void secret_roundTripsHexDes_nullStaysNull() {
		String json = "{\"userName\":\"ทดสอบ\",\"userPwd\":\"p@ss\"}";
		String hex = DK_CreateSecret.EncryptByDESFromStringKey(json, Brasaria_Statics.SecretKey);
		// The cipher output is lower-case hex in groups of 16 characters, that is, whole 8-byte
		// DES blocks.
		assertTrue(hex.matches("([0-9a-f]{16})+"));
		assertEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(hex, Brasaria_Statics.SecretKey));
		// A different key must not give the text back; the assertion only needs a different
		// result, so a null result also passes.
		assertNotEquals(json, DK_CreateSecret.DecryptByDESFromStringKey(hex, "otherkey"));
		assertNull(DK_CreateSecret.EncryptByDESFromStringKey(null, Brasaria_Statics.SecretKey));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(null, Brasaria_Statics.SecretKey));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DK_CreateMD5.Create_MD5("abc"));
	}

	@Test
	public void googleSaveResult_savesReadsAndDeletesByOtherSsid() {
		// Only the fields read back below are checked; the others are set so that the record is
		// complete when saved.
		Brasaria_Google_SaveResult r = new Brasaria_Google_SaveResult();
		r.setssid("o1");
		r.setOther_ssid("GPA.9");
		r.setResult("0");
		r.setGoodid("gold");
		r.setSign("s");
		r.setPurchase_Info("{}");
		r.setPurchase_sign("");
		r.setSynok_url("u");
		r.setPrice("");
		Brasaria_Google_SaveResult.save(activity, r);
		Brasaria_Google_SaveResult read = Brasaria_Google_SaveResult.getSaveResult(activity);
		assertEquals("o1", read.getssid());
		assertEquals("GPA.9", read.getOther_ssid());
		assertEquals("gold", read.getGoodid());
		assertEquals("u", read.getSynok_url());
		// delete matches on the other ssid, not on the ssid: deleting by "o1" leaves the record,
		// and deleting by "GPA.9" removes it.
		Brasaria_Google_SaveResult.delete(activity, "o1");
		assertNotNull(Brasaria_Google_SaveResult.getSaveResult(activity));
		Brasaria_Google_SaveResult.delete(activity, "GPA.9");
		assertNull(Brasaria_Google_SaveResult.getSaveResult(activity));

		// saved in the morning, then in the afternoon of the same day: the afternoon's is the latest
		TimeZone zone = TimeZone.getDefault();
		// The offsets make local time read 11:00 and then 14:00 whatever the real UTC hour, on the
		// same local day. For example, at 05 UTC the zones are +6 h and +9 h.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		try {
			TimeZone.setDefault(new SimpleTimeZone((11 - utcHour) * 3600000, "morning"));
			r.setssid("am");
			Brasaria_Google_SaveResult.save(activity, r);
			TimeZone.setDefault(new SimpleTimeZone((14 - utcHour) * 3600000, "afternoon"));
			r.setssid("pm");
			Brasaria_Google_SaveResult.save(activity, r);
		} finally {
			TimeZone.setDefault(zone);
		}
		// The second save, made with the later local hour, is the one read back.
		assertEquals("pm", Brasaria_Google_SaveResult.getSaveResult(activity).getssid());
	}
}
