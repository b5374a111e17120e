/*
 * Runs a native game inside an Android activity. onCreate loads the native library and, through
 * initialise, passes it paths, screen size and input capabilities. It then sets up audio, WiGame,
 * Tapjoy, BannerAd and a PVRShellView, and checks whether the large data pak must be extracted.
 * Touch, D-pad and back-key input becomes native SetTouch, SetTouchSingle, KeyPressed, KeyReleased
 * and OnKeyBack calls. Public static helpers depend on the instance field set in onCreate and post
 * their toasts, dialogs and ads to the main looper. Several pass data through static fields, so a
 * field must be filled before the runnable or dialog that reads it runs.
 */
package com.telrozo.PVRShell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.billing.BillingService;
import com.android.billing.Dungeons;
import com.dafeimobile.audio.AndroidAudio;
import com.dafeimobile.audio.AndroidFiles;
import com.dafeimobile.audio.AudioBridge;
import com.solbelor.bannerad.BannerAd;
import com.solbelor.bannerad.QuitEvent;
import com.solbelor.bannerad.SlideAd;
import com.solbelor.ld.R;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.wiyun.game.WiGame;
import com.wiyun.game.WiGameAllClient;
import com.wiyun.game.WiGameClient;
import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.Leaderboard;
import com.wiyun.game.model.Score;
import com.wiyun.game.model.User;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The activity implements the four Tapjoy notifier interfaces itself, so it receives the balance,
 * spend, earned-points and video callbacks directly.
 */
public class PVRShell extends Activity implements TapjoyNotifier,TapjoyVideoNotifier,TapjoySpendPointsNotifier,TapjoyEarnedPointsNotifier{

	private static final boolean DEBUG_CHECKOUT=true;

	/**
	 * Set first thing in onCreate; every static helper below dereferences it, so none of them may
	 * run before onCreate.
	 */
	public static PVRShell instance;
	/**
	 * PAK_PATH is the extracted pak on the sdcard. ZIP_FILE is the entry-name prefix searched for
	 * inside the APK, and ZIP_FILE_TEMP is where that zip is copied before the pak is pulled out
	 * of it.
	 */
	public static final String PAK_NAME="t0.pak";
	public static final String PAK_PATH="/sdcard/data/dafeimobile/tld/"+PAK_NAME;
	public static final String ZIP_FILE="res/raw/t0.zip";
	public static final String ZIP_FILE_TEMP="/sdcard/t0.zip";
	public static final boolean DUAL_SCREEN = false;
	public static final boolean HD_DEVICE = false;
	public static final boolean DEVICE_PSP = false;
	/**
	 * Exact byte counts. CheckUnZip treats the pak as present only when its length equals
	 * PAK_SIZE, and UnZipPak divides by both sizes to report percentage progress.
	 */
	public static int PAK_SIZE = 106851124;
	public static int ZIP_SIZE = 21272949;
	public static final boolean gbAllInOne = true;
	private static final boolean kbTestIAP = false;

	/**
	 * Preference indices passed to native SetInt; initialise sends the width, height, tilt support
	 * and multitouch support through them.
	 */
	public static final int prefAppName = 0;
	public static final int prefWidth = 2;
	public static final int prefHeight = 3;
	public static final int prefZbufferContext = 5;
	public static final int prefStencilBufferContext = 8;
	public static final int prefMultiTouchSupported = 9;
	public static final int prefTiltSupported = 10;

	/**
	 * Key indices passed to native KeyPressed and KeyReleased; dispatchKeyEvent maps the four
	 * D-pad directions onto UP, DOWN, LEFT and RIGHT.
	 */
	public static final int KeyNameQUIT = 1;
	public static final int KeyNameSELECT = 2;
	public static final int KeyNameACTION1 = 3;
	public static final int KeyNameACTION2 = 4;
	public static final int KeyNameDOWN = 6;
	public static final int KeyNameLEFT = 7;
	public static final int KeyNameRIGHT = 8;
	public static final int KeyNameUP = 5;
	public static final int KeyNameScreenshot = 9;

	public static final int K_PSP_O	         = 0x00000004;
	public static final int K_PSP_X	         = 0x00000017;
	public static final int K_PSP_RECT	     = 0x00000063;
	public static final int K_PSP_TRI	     = 0x00000064;	
	public static final int K_PSP_MENU	     = 0x00000052;
	public static final int K_PSP_LEFT_SOFT	 = 0x00000066;
	public static final int K_PSP_RIGHT_SOFT = 0x00000067;
	public static final int K_PSP_START       = 0x0000006C;
	public static final int K_PSP_SELECT      = 0x0000006D;


	/**
	 * Broadcast action handled by CustomReceiver; its OPEN extra drives gbFullScreenMode.
	 */
	private static final String INTENT_ACTION_SLIDE = "com.kyocera.intent.action.SLIDE_OPEN";
	
	/**
	 * Filled by initialise from the package manager and the sensor input, then copied into the
	 * native prefs.
	 */
	public static boolean gbSupportMultiTouch=false;
	public static boolean gbSupportTilt=false;


	public static boolean gbFullScreenMode = false;

	/**
	 * Set by onPause so that the next onResume shows the rebuilding progress dialog once and then
	 * clears the flag.
	 */
	boolean mbPaused=false;
	/**
	 * Held from onResume until onPause, which releases it and sets it to null; onDestroy releases
	 * it only if it is still set.
	 */
	PowerManager.WakeLock wakeLock;
	PVRShellView mView;
	CustomReceiver mReceiver;
	/**
	 * Pointer ids tracked by HandleEvent; -1 (INVALID_POINTER_ID) means that slot tracks no
	 * pointer.
	 */
	private int mActivePointerId=-1;
	private int mSecondPointerId=-1;
	private final static int INVALID_POINTER_ID = -1;

	/**
	 * WiGame callback client registered in initWiOffer. Most callbacks only toast or log; purchase
	 * results and loaded saves are passed on to native code.
	 */
	private WiGameClient mClient = new WiGameAllClient() {
		@Override
		public void wyBuyProductFailed(String strProductID, int nQuantity, WiGame.IAPErrorCode errorCode) {
			Toast.makeText(PVRShell.this, String.format("Failed to buy product: %s", strProductID), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wyBuyProductOK(String strProductID, int nQuantity, String strTransactionID, byte[] pReceipt) {
			Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_item_purchased), strProductID + ", count=" + nQuantity), Toast.LENGTH_LONG).show();
			// ConvertItemStringToIdx turns the product name back into a shop index; an unknown
			// name reaches native code as -1.
			NotifyItemPurchased(ConvertItemStringToIdx(strProductID), nQuantity);
		}

		@Override
		public void wyBuyProductRestored(String strProductID, int nQuantity, String strTransactionID, byte[] pReceipt) {
			Toast.makeText(PVRShell.this, String.format("Buy product Restored: %s, quantity: %d", strProductID, nQuantity), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wyDeleteGameFailed(String strName) {
			Log.d("test", String.format("Delete game %s failed", strName));
		}

		@Override
		public void wyDeleteGameOK(String strName) {
			Log.d("test", String.format("Delete game %s ok", strName));
		}

		@Override
		public void wyGetLeaderboardListFailed(long lCallID) {
			Toast.makeText(PVRShell.this, "Failed to get leaderboard list", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wyGetScoreBlobFailed(long lCallID, String strScoreID) {
		}

		@Override
		public void wyGlobalScoresGot(long lCallID, List<Score> scores, String strLeaderboardID, String strCursor, int nFrom, int nTotal) {
			StringBuilder sb = new StringBuilder();
			for (Score score : scores) {
				sb.append(score.getId()).append(", has data: ").append(score.hasData()).append('\n');
			}
		}

		@Override
		public void wyLeaderboardListGot(long lCallID, List<Leaderboard> leaderboards, int nCount) {
			StringBuilder sb = new StringBuilder("leaderboard name list:\n");
			for (Leaderboard leaderboard : leaderboards) {
				sb.append(leaderboard.getName()).append('\n');
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		@Override
		public void wyLoadGameFailed(String strName) {
			Toast.makeText(PVRShell.this, String.format("Load game %s failed!", strName), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wyLoadGameOK(String strName, String strPath) {
			File file = new File(strPath);
			// Only an existing, non-empty file whose read returns data is handed to LoadGame. The
			// downloaded file is deleted only after a successful load, and the toast reports its
			// byte count.
			if (file.exists() && file.length() != 0) {
				byte[] data = dataOfFile(file);
				if (data != null && data.length != 0) {
					LoadGame(data);
					Toast.makeText(PVRShell.this, String.format(getString(R.string.toast_game_loaded), data.length), Toast.LENGTH_SHORT).show();
					file.delete();
				} else {
					Toast.makeText(PVRShell.this, getString(R.string.toast_game_loaded_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PVRShell.this, getString(R.string.toast_game_loaded_failed), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void wyLoadGameProgress(String strName, int nTotal, int nLoaded) {
			// The check guards the division; for example, 512 of 2048 bytes logs 25%.
			if (nTotal > 0) {
				Log.d("test", String.format("Game %s loading... %d%%", strName, nLoaded * 100 / nTotal));
			}
		}

		@Override
		public void wyLogInFailed() {
		}

		@Override
		public void wyLoggedIn(String strSessionKey) {
		}

		@Override
		public void wyNoBoundUsersGot() {
			Log.d("WiYun", "No bound users got");
		}

		@Override
		public void wyPlayChallenge(ChallengeRequest request) {
		}

		@Override
		public void wyPortraitGot(String strUserID) {
			if (WiGame.getMyId().equals(strUserID)) {
				Bitmap myPortrait = WiGame.getMyPortrait();
				new BitmapDrawable(myPortrait);
			}
		}

		@Override
		public void wySaveGameFailed(String strName) {
			Toast.makeText(PVRShell.this, String.format("Game %s save failed!", strName), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wySaveGameOK(String strName) {
			Toast.makeText(PVRShell.this, R.string.toast_game_saved, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wySaveGameProgress(String strName, int nTotal, int nSaved) {
			if (nTotal > 0) {
				Log.d("test", String.format("Game %s saving... %d%%", strName, nSaved * 100 / nTotal));
			}
		}

		@Override
		public void wyScoreBlobGot(long lCallID, String strScoreID, String strPath) {
			File file = new File(strPath);
			// The file is deleted whether or not the read returned data; a failed read makes the
			// toast show the string "null".
			byte[] data = dataOfFile(file);
			file.delete();
			Toast.makeText(PVRShell.this, Arrays.toString(data), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void wyUserInfoGot(long lCallID, User user) {
			WiGame.getMyId().equals(user.getId());
			Log.d("WiYun", String.format("user info got: name: %s, female: %s", user.getName(), user.isFemale() ? "true" : "false"));
		}
	};

	/**
	 * Runs cat on a system property file and scans each line. When a lowercased line matches the
	 * pattern and contains " = ", the lowercased, trimmed right-hand side goes to native Valid;
	 * for example, "Apps.Setting.PlatformVersion = X1 " yields "x1". Lines written as key=value
	 * split into a single element and are skipped. Exceptions are only printed, and bOPhone is
	 * only logged.
	 */
	private void CheckOPhone(){
		boolean bOPhone=false;
		Process proc=null;
		BufferedReader reader =null;
		try{
			proc=new ProcessBuilder("cat", "/opl/etc/system.prop").start();
			reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			Pattern p=Pattern.compile("apps.setting.platformversion");
			while ((line=reader.readLine()) != null) {
				Log.d("SystemProp:Reader:",line);
				if (p.matcher(line.toLowerCase()).find()) {
					String[] eles=line.split(" = ");
					if (eles.length>1) {
						Log.d("SystemProp",eles[1].toLowerCase().trim());
						Valid(eles[1].toLowerCase().trim());
						bOPhone=true;
					}
				}
			}  
			if (proc != null) {
				proc.destroy();
			}
			if (reader != null) {
				reader.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("SystemProp:bOPhone:",bOPhone+"");
	}


	public static native void Valid(String system);

	/**
	 * Tracks up to two pointers by id and reports each to native SetTouch, using type 0 for down,
	 * 2 for move and 1 for up. Any exception, such as one caused by a tracked id missing from the
	 * event, is logged with both ids instead of being thrown.
	 */
	public void HandleEvent(MotionEvent event){
		try{
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				mActivePointerId=event.getPointerId(0);
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				final float x =event.getX(pointerIndex);
				final float y =event.getY(pointerIndex);
				SetTouch(x, y,0);		
				break;
			}  

			// A second finger re-reports the first pointer as down along with the new one. The new
			// pointer's index comes from the action's pointer-index bits, and its id fills the
			// second slot.
			case MotionEvent.ACTION_POINTER_DOWN: {
				if (mActivePointerId<0){
					mActivePointerId=event.getPointerId(0);
				}
				final int pointerIndex = event.findPointerIndex(mActivePointerId);
				final float x0 = event.getX(pointerIndex);
				final float y0 = event.getY(pointerIndex);
				
				final int pointerIndex1= (action & MotionEvent.ACTION_POINTER_ID_MASK) >>MotionEvent.ACTION_POINTER_ID_SHIFT;
				mSecondPointerId=event.getPointerId(pointerIndex1);
				final float x1 = event.getX(pointerIndex1);
				final float y1 = event.getY(pointerIndex1);
				
				SetTouch(x0, y0,0);
				SetTouch(x1, y1,0);								
	
				break;
			}
			// A move reports the active pointer and, when a second pointer is tracked, that
			// pointer too.
			case MotionEvent.ACTION_MOVE: {
				if (mActivePointerId<0){
					mActivePointerId=event.getPointerId(0);
				}
				final int pointerIndex0 = event.findPointerIndex(mActivePointerId);
				final float x0 = event.getX(pointerIndex0);
				final float y0 = event.getY(pointerIndex0);
				
				SetTouch(x0, y0, 2);

				if (mSecondPointerId!=INVALID_POINTER_ID){
					final int pointerIndex1 = event.findPointerIndex(mSecondPointerId);
					final float x1 = event.getX(pointerIndex1);
					final float y1 = event.getY(pointerIndex1);
					SetTouch(x1, y1, 2);
				}				
				
				break;		
			}  

			// The last finger up clears only the active slot; mSecondPointerId keeps its value
			// until a pointer-up or cancel clears it.
			case MotionEvent.ACTION_UP: {
				
				mActivePointerId=INVALID_POINTER_ID;
				final float x0 = event.getX();
				final float y0 = event.getY();
				SetTouch(x0, y0,1);
				break;
			} 


			// When the active pointer lifts, the other of the first two indices becomes active
			// (index 0 lifted makes index 1 active) and the second slot is emptied. The up is
			// reported at the lifted pointer's position. A lifted pointer held in neither slot
			// reports nothing.
			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mActivePointerId = event.getPointerId(newPointerIndex);
					mSecondPointerId=INVALID_POINTER_ID;
					final float x0 = event.getX(pointerIndex);
					final float y0 = event.getY(pointerIndex);
					SetTouch(x0, y0,1);
				}else if(pointerId == mSecondPointerId){
					mSecondPointerId=INVALID_POINTER_ID;
					final float x0 = event.getX(pointerIndex);
					final float y0 = event.getY(pointerIndex);
					SetTouch(x0, y0,1);
				}				
				break;
			}
			// Cancel clears both slots without sending anything to native code.
			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = INVALID_POINTER_ID;
				mSecondPointerId=INVALID_POINTER_ID;
				break;
			}	
			}

		}catch(Exception ex){
			Log.e("PVRShell::HandleEvent::",ex.getLocalizedMessage()+":p0=:"+mActivePointerId+":p1=:"+mSecondPointerId);
		}
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes both to the single-touch path and to the two-pointer path, so native
		// code receives SetTouchSingle and SetTouch calls for the same gesture. Returning true
		// keeps the rest of the gesture coming to this activity.
		ProcessSingleTouchEvent(event);
		HandleEvent(event);
		return true;
	}

	private boolean ProcessSingleTouchEvent(MotionEvent e) {
		// Handles only single-pointer events, where the raw action carries no pointer-index bits
		// and can be compared directly. Moves are sent as type 0, the same as downs, and up is
		// sent as 1.
		if (e.getPointerCount() <= 1) {
			final int x = (int) e.getX();
			final int y = (int) e.getY();
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				SetTouchSingle(x, y,0);
				break;
			case MotionEvent.ACTION_MOVE:
				SetTouchSingle(x, y,0);
				break;
			case MotionEvent.ACTION_UP:
				SetTouchSingle(x, y,1);
				break;
			}
		}
		return true;
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is always consumed here, before super sees it. Native OnKeyBack runs once per
		// press, on the release of a non-repeated event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0){
				if (event.getAction() == KeyEvent.ACTION_UP) {
					OnKeyBack();
				}
			}
			return true;
		}else {  
			// D-pad presses and releases go to native code and are still passed on to super
			// afterwards.
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					KeyPressed(KeyNameUP);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					KeyPressed(KeyNameLEFT);
					break; 
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					KeyPressed(KeyNameRIGHT);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					KeyPressed(KeyNameDOWN);
					break;  
				}
			}else if (event.getAction() == KeyEvent.ACTION_UP){
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					KeyReleased(KeyNameUP);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					KeyReleased(KeyNameLEFT);
					break; 
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					KeyReleased(KeyNameRIGHT);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					KeyReleased(KeyNameDOWN);
					break;  
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}


	/**
	 * Left empty, so if the framework calls it the default finish does not happen; back handling
	 * is done in dispatchKeyEvent and OnKeyBack.
	 */
	@Override
	public void onBackPressed() {
	}

	public static void ShowMainMenuSlideTips() {

		// One-shot tip. onCreate sets the flag when the pak must be extracted, and it is cleared
		// right after the toast is posted, so later calls do nothing.
		if (gbShowSlideTips) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(instance,R.string.toast_mainmenu_slide, Toast.LENGTH_LONG).show();
				}	
			});
			gbShowSlideTips = false;
		}
	}

	public static boolean gbShowSlideTips = false;
	/**
	 * onResume updates this when the rebuilding dialog appears; until then it holds the class-load
	 * time.
	 */
	public static long glProgessShownTime = System.currentTimeMillis();

	/**
	 * Values below 10000 are screenshot numbers, shown as four zero-padded digits in a success
	 * toast; any value from 10000 up shows the failure text.
	 */
	public static void ShowMsg(int nResult, boolean bFromJava) {
		final Handler handler = new Handler(Looper.getMainLooper());
		String sRawName = nResult + "";
		if (nResult < 10000)
		{
			// Split the screenshot number into four zero-padded digits
			int nValue[] = new int[4];
			int nCount = 0;
			// Collects the digits least significant first; for example, 37 gives {7,3,0,0}, which
			// is read back from the end as "0037". Zero or a negative value leaves all four digits
			// at 0 and gives "0000".
			while(nResult > 0)
			{
				nValue[nCount] = nResult % 10;
				nResult = nResult / 10;
				nCount++;
			}

			String strResultName = "";
			for(int i = 0; i < 4; i += 1)
			{
				strResultName += nValue[3 - i] + "";
			}

			String CN = "\u622a\u56fe\u5df2\u4fdd\u5b58\u81f3 \u5b58\u50a8\u5361" + "\\screenshot" + strResultName + ".bmp";
			String EN = "Screenshot has been saved to sdcard" + "\\screenshot" + strResultName + ".bmp";
			gStrMsg =String.format(instance.getString(R.string.toast_save_screenshot_successed), strResultName);
		}
		else
		{
			gStrMsg=instance.getString(R.string.toast_save_screenshot_failed);
		}

		// The runnable reads gStrMsg when it runs, not when it is posted, so it shows whatever the
		// latest call stored.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance.getBaseContext(), gStrMsg, Toast.LENGTH_LONG).show();
			}	
		});
	}

	private static String gStrMsg="";

	private static boolean gbFirstLoad=true;
	private static String gStrSaveGameName="";
	private static String gStrSaveGameDescription="";

	static byte[] gpbSavedGameData=null;

	public BillingService mBillingService;

	/**
	 * Stores the selection in gnSelectedItem and the WiGame product name in gStrItemName, then
	 * opens the purchase confirmation. BuyItemRunnable reads gStrItemName, and
	 * ConvertItemStringToIdx reverses this mapping. Indices without a case, including both timer
	 * items, leave gStrItemName unchanged.
	 */
	public static void showShopDialog(int nSelectedItem){
		gnSelectedItem=nSelectedItem;
		switch(gnSelectedItem){
		case IDX_SHOPITEM_CALLBACKUP:
			gStrItemName="TLD_CALLAIRDROP_1";
			break;
		case IDX_SHOPITEM_CALLAIRDROP_10:
			gStrItemName="TLD_CALLAIRDROP_12";
			break;
		case IDX_SHOPITEM_CALLBOMBER:
			gStrItemName="TLD_CALLBOMBER_1";
			break;
		case IDX_SHOPITEM_CALLBOMBER_10:
			gStrItemName="TLD_CALLBOMBER_12";
			break;
		case IDX_SHOPITEM_EXTRALIFE:
			gStrItemName="TLD_EXTRALIFE_1";
			break;
		case IDX_SHOPITEM_EXTRALIFE_10:
			gStrItemName="TLD_EXTRALIFE_12";
			break;
		case IDX_SHOPITEM_SHIELD:
			gStrItemName="TLD_SHIELD_100";
			break;
		case IDX_SHOPITEM_SHIELD_500:
			gStrItemName="TLD_SHIELD_600";
			break;
		case 1:
			gStrItemName="TLD_1";
			break;
		case 2:
			gStrItemName="TLD_2";
			break;
		case 3:
			gStrItemName="TLD_4";
			break;
		case 4:	
			gStrItemName="TLD_10";
			break;
		default:
			break;
		}
		ShowPurchaseConfirmDialog(gnSelectedItem);
	}
	

	/**
	 * Posts BuyItemRunnable, which buys one unit of whatever product name gStrItemName currently
	 * holds.
	 */
	public static void directShowWiGameShop(){
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new BuyItemRunnable());
	}

	static String gstrMsgPurchaseDialog="";
	static String gstrSku="";
	static String gstrItemName="";
	/**
	 * Picks the SKU, display name and message for the item type, then posts a dialog; Continue
	 * replaces any open Dungeons activity with a fresh one carrying the selection. The id passed
	 * is gnSelectedItem minus one, not nItemType, so showShopDialog must set gnSelectedItem first;
	 * for example, coin pack 3 becomes 2. An unmatched type leaves the message empty and keeps the
	 * previous SKU and name.
	 */
	public static void ShowPurchaseConfirmDialog(int nItemType)
	{
		gstrMsgPurchaseDialog="";
		switch (nItemType)
		{
		case 1:
			gstrSku= "wiyun_ld_50kcoin";
			gstrItemName="50,000 Game Coins";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_coins_1);
			break;
		case 2:
			gstrSku="wiyun_ld_110kcoin";
			gstrItemName="110,000 Game Coins";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_coins_2);
			break;
		case 3:
			gstrSku="wiyun_ld_230kcoin";
			gstrItemName="230,000 Game Coins";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_coins_3);
			break;
		case 4:
			gstrSku="wiyun_ld_600kcoin";
			gstrItemName="600,000 Game Coins";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_coins_4);
			break;

		case IDX_SHOPITEM_CALLBOMBER:
			gstrSku="wiyun_ld_5bomber";
			gstrItemName="5 call-bomber items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_call_bomber_5);
			break;
		case IDX_SHOPITEM_CALLBOMBER_10:
			gstrSku="wiyun_ld_20bomber";
			gstrItemName="20 call-bomber items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_call_bomber_20);
			break;
		case IDX_SHOPITEM_CALLBACKUP:
			gstrSku="wiyun_ld_5supply";
			gstrItemName="5 call-airdrop items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_call_airdrop_5);
			break;
		case IDX_SHOPITEM_CALLAIRDROP_10:
			gstrSku="wiyun_ld_20supply";
			gstrItemName="20 call-airdrop items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_call_airdrop_20);
			break;
		case IDX_SHOPITEM_EXTRALIFE:
			gstrSku="wiyun_ld_5extralife";
			gstrItemName="5 extra-life items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_extralife_5);
			break;
		case IDX_SHOPITEM_EXTRALIFE_10:
			gstrSku="wiyun_ld_20extralife";
			gstrItemName="20 extra-life items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_extralife_20);
			break;
		case IDX_SHOPITEM_SHIELD:
			gstrSku="wiyun_ld_200shield";
			gstrItemName="200 health point";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_shield_200);
			break;
		case IDX_SHOPITEM_SHIELD_500:
			gstrSku="wiyun_ld_800shield";
			gstrItemName="800 health point";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_shield_800);
			break;
		case IDX_SHOPITEM_TIMER_1:
			gstrSku="wiyun_ld_5timestop";
			gstrItemName="5 time-stop items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_timestop_5);
			break;
		case IDX_SHOPITEM_TIMER_10:
			gstrSku="wiyun_ld_20timestop";
			gstrItemName="20 time-stop items";
			gstrMsgPurchaseDialog=instance.getResources().getString(R.string.purchase_timestop_20);
			break;
		default:
			break;
		}

		final Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(instance)
				.setMessage(gstrMsgPurchaseDialog)
				.setPositiveButton("Continue", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						
						// The previous Dungeons activity is finished and its static reference
						// cleared before the new intent starts.
						if(Dungeons.instance!=null){
							Dungeons.instance.finish();
							Dungeons.instance=null;
						}
						
						Dungeons.SetSelectedID(gnSelectedItem-1,gstrSku,gstrItemName);
						Intent intent = new Intent(instance.getApplicationContext(),Dungeons.class);
						instance.startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}	
		});

	}

	/**
	 * Dismisses the rebuilding dialog opened in onResume and can be called from any thread; it
	 * does nothing if the dialog was never created.
	 */
	public static void StopLoadingDialog(){
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (instance.mProgressDialog != null) {
					instance.mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Per-type throttle state for ShowOutOfAmmoToast, indexed by types 0 to 2.
	 */
	private static boolean[] gpbShownAmmoToast = new boolean[3];
	private static long[] gplShowAmmoToastTime = new long[3];
	private static int gnTmpIntValue=-1;
	/**
	 * Type 2 means out of ammo and has a 10 s quiet window; types 0 and 1 announce an automatic
	 * ammo switch and have 3 s; any other type returns at once. For example, type 0 shown at
	 * t=1000 ms is suppressed at 2500 ms and shown again at 4200 ms. A negative gap, from the
	 * clock moving back, also lets the toast through.
	 */
	public static void ShowOutOfAmmoToast(int nType)
	{
		int DURATION = 0;

		long lCurrentShowTime = System.currentTimeMillis();
		if(nType == 2)
		{
			gnTmpIntValue=R.string.toast_out_of_ammo;
			DURATION = 10000;
		}
		else if(nType == 0)
		{
			gnTmpIntValue=R.string.toast_auto_switch_to_common_ammo;
			DURATION = 3000;
		}
		else if(nType == 1)
		{
			gnTmpIntValue=R.string.toast_auto_switch_to_hpyer_ammo;
			DURATION = 3000;
		}
		else
		{
			return;
		}

		if(gpbShownAmmoToast[nType])
		{
			long lTimeBetween = lCurrentShowTime - gplShowAmmoToastTime[nType];
			if((lTimeBetween >= 0) && (lTimeBetween < DURATION))
			{
				return;
			}
			else
			{
				gpbShownAmmoToast[nType] = false;
			}
		}

		gpbShownAmmoToast[nType] = true;
		gplShowAmmoToastTime[nType] = lCurrentShowTime;

		final Handler handler=new Handler(Looper.getMainLooper());
		// Copied into a final local so the posted runnable keeps this call's text even if another
		// call changes gnTmpIntValue before it runs.
		final int nTextId = gnTmpIntValue;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance,nTextId, Toast.LENGTH_SHORT).show();
			}	
		});
	}


	static String gStrAchievement="";

	public static void UnlockChallenge(byte[] blob){
	}

	static String gStrResID="";
	static byte[] gpBlob=null;
	static int gnScoreValue=0;

	public static void SubmitHighScore(byte[] pResID,int nScoreValue,byte[] pBlob){
	}

	public static native boolean IsTimeLeaderboard(String strResID);

	/**
	 * For the single leaderboard id compared here, the score is a number of seconds shown as
	 * mm:ss; for example, 125 gives "02:05" and 6000 gives "100:00". Any other id shows the plain
	 * number. The id is lowercased and trimmed before the comparison, and a null id throws.
	 */
	public String scoreToString(String strResID,int nScore){
		String strDisplay="";
		if (strResID.toLowerCase().trim().equals("b308456ab1981d66"))
		{		  
			int nSMutes =nScore/60;
			int nSeconds =nScore%60;

			String szMutes = nSMutes+"";
			String szSeconds = nSeconds+"";

			if (nSMutes<10) szMutes = "0" + nSMutes;
			if (nSeconds<10) szSeconds = "0" + nSeconds;
			strDisplay = szMutes + ":" + szSeconds;
		}
		else
		{
			strDisplay=nScore+"";
		}
		return strDisplay;
	}

	public static void uploadSavedGame(byte[] pSavedGamePhoto)
	{
	}

	public static String gStrItemName="";

	/**
	 * Shop item indices that reach native NotifyItemPurchased; the coin packs use the plain values
	 * 1 to 4 instead.
	 */
	static final int IDX_SHOPITEM_CALLBOMBER =	15;
	static final int IDX_SHOPITEM_CALLBACKUP =	16;
	static final int IDX_SHOPITEM_SHIELD	 = 17;
	static final int IDX_SHOPITEM_EXTRALIFE	= 18;
	static final int IDX_SHOPITEM_CALLBOMBER_10 =	20;
	static final int IDX_SHOPITEM_CALLAIRDROP_10 =	21;
	static final int IDX_SHOPITEM_EXTRALIFE_10 =	22;
	static final int IDX_SHOPITEM_SHIELD_500 	=	23;
	static final int IDX_SHOPITEM_TIMER_1 		= 24;
	static final int IDX_SHOPITEM_TIMER_10 	=	25;



	static int gnSelectedItem=0;

	/**
	 * Reverses the name mapping in showShopDialog using two parallel arrays, which must stay the
	 * same length and in the same order. For example, "TLD_SHIELD_600" gives 23; an unknown name
	 * gives -1.
	 */
	private static int ConvertItemStringToIdx(String strItemName){
		String strResName[]   ={"TLD_1","TLD_2","TLD_4","TLD_10",
				"TLD_CALLBOMBER_1","TLD_CALLAIRDROP_1","TLD_SHIELD_100","TLD_EXTRALIFE_1",
				"TLD_CALLBOMBER_12","TLD_CALLAIRDROP_12","TLD_EXTRALIFE_12","TLD_SHIELD_600"};
		int   nItemIDX  []    ={1,2,3,4,
				IDX_SHOPITEM_CALLBOMBER,IDX_SHOPITEM_CALLBACKUP,IDX_SHOPITEM_SHIELD,IDX_SHOPITEM_EXTRALIFE,
				IDX_SHOPITEM_CALLBOMBER_10,IDX_SHOPITEM_CALLAIRDROP_10,IDX_SHOPITEM_EXTRALIFE_10,IDX_SHOPITEM_SHIELD_500};

		for(int i=0;i<strResName.length;i++){
			if(strItemName.equals(strResName[i])){
				return nItemIDX[i];
			}
		}
		return -1;

	}
	/**
	 * Posts a one-button notice about gift coins; OK only dismisses it.
	 */
	public static void showGiftDialog(){		
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(instance).setTitle("")
				.setMessage(instance.getString(R.string.toast_gift_coins))
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}	
		});
	}

	public static native void NotifyUnZipStart();
	public static native void NotifyUnZipOver();
	public static native void DrawUnZip(int gnUnZipProgess,int gnUnZipSubProgess);
	private static long glUnZipPakTimeUsed =0;

	/**
	 * A pak whose length differs from PAK_SIZE by even one byte, such as one cut short by an
	 * interrupted extraction, counts as missing. In that case gbUnZipping is raised and native
	 * code is told extraction is starting. The counter is reset in both branches.
	 */
	public static void CheckUnZip()
	{
		File pakFile = new File(PAK_PATH);

		if (pakFile.exists() && pakFile.length() == PAK_SIZE)
		{
			PVRShellView.gbUnZipping = false;
			PVRShellView.gnUnZipCounter = 0;
			PVRShell.NotifyUnZipOver();
		}
		else
		{
			PVRShellView.gnUnZipCounter = 0;
			PVRShellView.gbUnZipping = true;
			PVRShell.NotifyUnZipStart();
		}


	}

	// Copies the zip bundled in the APK to the sdcard, then extracts the pak from it
	public static void UnZipPak(){

		// Progress is published through PVRShellView. The stage is 1 while the zip is copied, 30
		// while the pak is extracted and 100 at the end, and gnUnZipSubProgess holds the
		// percentage within the current stage.
		long lTimeNow = System.currentTimeMillis();

		try 
		{
			PVRShellView.gnUnZipProgess = 1;
			PVRShellView.gnUnZipSubProgess = 0;

			ApplicationInfo appInfo =instance.getApplication().getApplicationInfo();
			// One 200 KB buffer serves both copy loops.
			byte[] buffer = new byte[1024 * 200];
			int count = 0;

			// The installed APK is itself a zip, so the bundled zip is found by scanning its
			// entries for the ZIP_FILE prefix; only the first match is copied.
			FileInputStream fis = new FileInputStream(appInfo.sourceDir);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;
			long lCurrentSize = 0;
			while ((ze = zis.getNextEntry()) != null) {
				if(ze.getName().startsWith(ZIP_FILE))
				{
					Log.i("(PVRShell)", "Creating " + ZIP_FILE_TEMP);
					File zipFile = new File(ZIP_FILE_TEMP);
					boolean ret=zipFile.createNewFile();
					FileOutputStream fout = new FileOutputStream(zipFile);
					while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
						fout.write(buffer, 0, count);
						lCurrentSize += count;
						// Long arithmetic keeps lCurrentSize * 100 from overflowing int; for
						// example, 10,636,474 of 21,272,949 bytes gives 49 after truncation.
						PVRShellView.gnUnZipSubProgess = (int)(lCurrentSize * 100 / ZIP_SIZE);
						long t = System.currentTimeMillis(); 

					}
					fout.flush();
					fout.close();
					break;
				}
			}
			zis.close();
			fis.close();
			long lTimeUsed = System.currentTimeMillis() - lTimeNow;
			Log.i("(PVRShell)", "UnZip t0.zip::Time:: " + lTimeUsed);


			PVRShellView.gnUnZipProgess = 30;
			PVRShellView.gnUnZipSubProgess = 0;
			count=0;

			// If no APK entry matched, the temp zip does not exist, so this open throws and the
			// method ends with a RuntimeException.
			File zipFile = new File(ZIP_FILE_TEMP);
			fis = new FileInputStream(zipFile);
		    zis = new ZipInputStream(fis);
			ze = null;
			lCurrentSize = 0;
			while ((ze = zis.getNextEntry()) != null) {
				if(ze.getName().startsWith(PAK_NAME))
				{
					File pakFile = new File(PAK_PATH);

					// mkdir creates only one directory level, so each level is created in turn;
					// the pak file cannot be created until all three exist.
					File dirFile = new File("/sdcard/data");
					if (!dirFile.exists()) dirFile.mkdir();
					dirFile = new File("/sdcard/data/dafeimobile");
					if (!dirFile.exists()) dirFile.mkdir();											
					dirFile = new File("/sdcard/data/dafeimobile/tld");
					if (!dirFile.exists()) dirFile.mkdir();	

					boolean ret=pakFile.createNewFile();
					FileOutputStream fout = new FileOutputStream(pakFile);
					while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
						fout.write(buffer, 0, count);
						lCurrentSize += count;

						// Measured against PAK_SIZE, so this stage reaches 100 only after the full
						// expected size has been written.
						PVRShellView.gnUnZipSubProgess = (int)(lCurrentSize * 100 / PAK_SIZE);
						long t = System.currentTimeMillis(); 

					}

					fout.flush();
					fout.close();
					zis.close();
					fis.close();
					break;
				}
			}			
			PVRShellView.gnUnZipProgess = 100;
			// The temp zip is removed only on success; any exception skips this step and is
			// rethrown as a RuntimeException.
			if (zipFile.exists())
			{
				zipFile.delete(); 
			}

			PVRShellView.gbUnZipping = false;
			PVRShell.NotifyUnZipOver();		

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to create File!");
		}
		long lTimeUsed = System.currentTimeMillis() - lTimeNow;
		Log.i("(PVRShell)", "UnZip " + PAK_NAME + "::Time:: " + lTimeUsed);

		glUnZipPakTimeUsed =lTimeUsed;
		// The timing toast is posted to the main looper, with the milliseconds reduced to whole
		// seconds; for example, 65432 ms shows 65.
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance.getApplicationContext(),String.format(instance.getString(R.string.toast_uncompress_time), glUnZipPakTimeUsed/1000+""), Toast.LENGTH_LONG).show();	
			}	
		});

		return;
	}

	public static native boolean InitApplication();
	public static native boolean Init();
	public static native boolean InitView();

	public static native boolean RenderScene();

	public static native void NotifyDualScreenChanged(boolean bFullScreenMode);

	public static native void NotifyHardKeyboardHidden(boolean bEnable);

	public static native void NotifyItemPurchased(int nItemIndex, int nAmount);

	public static native void LoadGame(byte[] pData);

	public native boolean InitWiGame();
	public static native boolean SetReadPath(String sPath);
	public static native boolean SetWritePath(String sPath);
	public static native boolean ReleaseView();
	public static native boolean QuitApplication();
	public static native void OnPause();



	/**
	 * Closes the slide ad, then refreshes it so it is ready for the next show.
	 */
	public static void HideSolbeLorSlideAD(){
		Handler handler =new Handler( Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				BannerAd.dissmissSlideAd();
				BannerAd.refreshSlideAd();
			}
		});

	}

	public static void ShowSolbeLorSlideAD(){
		Handler handler =new Handler( Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				BannerAd.showSlideAd(Gravity.NO_GRAVITY, 0);
			}
		});
	}

	/**
	 * The exit ad's quit callback closes the slide ad and finishes the activity, which leads to
	 * onDestroy and process exit.
	 */
	public static void ShowSolbeLorExitAD(){
		Handler handler =new Handler( Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				QuitEvent event = new QuitEvent() {
					public void quit() {
						BannerAd.dissmissSlideAd();
						instance.finish();
					}
				};

				BannerAd.showExitAd(instance, event);

			}
		});

	}

	public static native void OnKeyBack();

	private void initSolbeLorSDK(){
		BannerAd.batchInit(this);
		BannerAd.initSlideAd(new SlideAd(this, null));
		BannerAd.setSlideAdDipSize(340, 70);
	}

	private static int gnTmpAmount=0;
	public static int gnLocalTapjoyPoints=-1;
	
	private static final boolean NO_WIOFFER=true;
	private static final boolean NO_WIGAME=true;
	private static final boolean NO_TAPJOY=false;
	private static final boolean VERSION_AMAZON=false;
	
	/**
	 * Opens the offer wall and queries the point balance; the answer arrives in getUpdatePoints.
	 */
	public static void showTapjoy(){	
		Handler handler =new Handler( Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(instance);	
			}
		});
	}


	/**
	 * Balance recorded just before spending; getSpendPointsResponse compares the remaining balance
	 * against it.
	 */
	public static int gnTapjoyPointsSpent=0;
	@Override
	public void earnedTapPoints(int nTapjoyPointsEarned) {
		// Re-queries the balance so newly earned points go through the getUpdatePoints and spend
		// cycle.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(instance);			
	}
	
	@Override
	public void getSpendPointsResponseFailed(String strError) {

	}

	@Override
	public void getSpendPointsResponse(String strCurrencyName, int nTapjoyPoints) {
		// The coins added equal the drop from the recorded balance to the balance left after
		// spending; for example, 50 recorded and 0 remaining adds 50 coins and records 0. A
		// remaining balance equal to or above the recorded one adds nothing.
		if (gnTapjoyPointsSpent != nTapjoyPoints) {
			int nAmount = gnTapjoyPointsSpent - nTapjoyPoints;
			if (nAmount > 0) {
				gnTapjoyPointsSpent = nTapjoyPoints;
				DirectAddGameCoins(nAmount);
				// The runnable reads gnTmpAmount when it runs, so a later response can change the
				// number shown.
				gnTmpAmount = nAmount;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						showWiOfferDialog("Info", String.format(getResources().getString(R.string.tapjoy_getcoins), gnTmpAmount));
					}
				});
			}
		}
	}

	@Override
	public void getUpdatePointsFailed(String strError) {

	}

	@Override
	public void getUpdatePoints(String strCurrencyName, int nTapjoyPoints) {
		// Any positive balance is recorded and spent in full, which leads to
		// getSpendPointsResponse; zero or a negative balance is ignored.
		if (nTapjoyPoints>0) {
			gnTapjoyPointsSpent=nTapjoyPoints;
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(nTapjoyPoints,this);
		}
	}

	@Override
	public void videoComplete() {
		// Re-queries the balance so points from a finished video are turned into coins.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(instance);	
	}

	@Override
	public void videoError(int nStatusCode) {

	}

	@Override
	public void videoReady() {

	}

	public static native void DirectAddGameCoins(int count);


	public void itemUsed(String strItemID, String strItemName, HashMap<String, String> hmCE) {
	}


	class CustomReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing OPEN extra counts as closed, so the screen mode falls back to false.
			if (intent.getAction().equals(INTENT_ACTION_SLIDE)) {
				gbFullScreenMode = intent.getBooleanExtra("OPEN", false);
				NotifyDualScreenChanged(gbFullScreenMode);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations request landscape, so the activity stays landscape after any
		// configuration change.
		switch(getResources().getConfiguration().orientation) 
		{
		case Configuration.ORIENTATION_PORTRAIT: 	
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.d("TLD", "ORIENTATION_PORTRAIT");
			break; 

		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Log.d("TLD", "ORIENTATION_LANDSCAPE");
			break;
		}
	}

	private void initTapjoy(){	
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");


		// The activity itself receives earned-points events, and this first balance query starts
		// the getUpdatePoints cycle.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}


	public static void showWiOffer(){
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Builds and shows a dialog, so it must run on the main thread; getSpendPointsResponse posts
	 * to the main looper before calling it.
	 */
	private void showWiOfferDialog(String title, String msg) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.show();
	}

	private void initWiOffer(){
		WiGame.init(this, "YOUR_WIGAME_APP_KEY","YOUR_WIGAME_SECRET_KEY","1.8.2",true);
		// Registering mClient routes WiGame purchase, save and load results to the callbacks
		// above.
		WiGame.addClient(mClient);
	}

	public static void initWiyun(byte[] pAppKey, byte[] pSecretKey){
	}

	public static void openLeaderboards(){
	}

	public static void showLoadGameDialog(){
	}

	public static void showWait(boolean bShow){
	}

	public static void startWiGameUI(){
	}



	public static native boolean IsDefined(String strPlatformConst);
	public static native boolean GetBool(int nPref);
	public static native boolean SetString(int nPref,String s);
	public static native boolean SetInt(int nPref,int s);
	public static native void KeyPressed(int nKeyIndex);
	public static native void OnKeyPressed(int nKeyIndex);
	public static native void KeyReleased(int nKeyIndex);
	public static native void SetTouch(float fX, float fY, int nType);

	public static native void SetTouchSingle(float fX, float fY, int nType);
	public static native void SetTilt(float fX, float fY, float fZ);


	public static native void ProcessSound(int[] rgBuffer);

	/**
	 * Reads the whole file into memory in 1 KB chunks. The loop writes before it reads, so the
	 * first pass writes zero bytes and the final -1 is never written. It returns null if the file
	 * cannot be opened or a read fails, and an empty array for an empty file; callers get null
	 * rather than an exception.
	 */
	public static byte[] dataOfFile(File file)
	{
		byte[] data = null;
		try
		{
			final InputStream input = new FileInputStream(file);

			try
			{
				byte[] temp = new byte[1024];
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				int count = 0;
				while (count != -1)
				{
					output.write(temp, 0, count);
					count = input.read(temp);
				}
				data = output.toByteArray();
				output.flush();
				output.close();
			}
			catch (IOException e)
			{
			}

			finally
			{
				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		catch (Throwable e)
		{
		}
		return data;
	}

	/**
	 * Native setup runs in a fixed order: the library is loaded before Init, and Init must succeed
	 * before paths, screen size and capability prefs are set. InitApplication runs last. Any
	 * failure throws a RuntimeException and stops onCreate.
	 */
	protected void initialise()
	{
		ApplicationInfo info = getApplication().getApplicationInfo();

		File lib = new File(info.dataDir + "/lib/libthelastdefenderhdenfq.so");
		File systemLib = new File("/system/lib/libthelastdefenderhdenfq.so");
		// The library is loaded from the app's own lib directory first, then from the system lib
		// directory, and otherwise by name through the default search path.
		if(lib.exists())
		{
			System.load(info.dataDir + "/lib/libthelastdefenderhdenfq.so");
		}
		else if(systemLib.exists())
		{						
			System.load("/system/lib/libthelastdefenderhdenfq.so");
		}
		else
		{
			System.loadLibrary("thelastdefenderhdenfq");										
		}

		if(!Init())
		{
			throw new RuntimeException("Failed to initialise PVRShell");
		}

		// Writes go to the app data directory and reads to its files subdirectory.
		String externalPath = info.dataDir + "/files/";
		SetWritePath(info.dataDir + "/");

		SetReadPath(externalPath);

		try
		{
			// Opening and closing the APK as a zip makes an unreadable package fail startup with a
			// RuntimeException.
			final FileInputStream fis = new FileInputStream(info.sourceDir);
			final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));



			zis.close();
			fis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Failed to create File!");
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		SetInt(prefWidth,metrics.widthPixels);
		SetInt(prefHeight,metrics.heightPixels);

		gbSupportMultiTouch=supportsMultitouch(this);
		// Reads ISensorInput.instance, so the ISensorInput construction in onCreate must stay
		// before the call to initialise.
		gbSupportTilt=ISensorInput.instance.IsSensorAvaliable();

		SetInt(prefTiltSupported,gbSupportTilt?1:0);
		SetInt(prefMultiTouchSupported,gbSupportMultiTouch?1:0);


		if(!InitApplication())
		{
			throw new RuntimeException("Failed to initialise application");
		}
	}

	public boolean supportsMultitouch(Activity activity){
		return activity.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
	}

	public boolean isReloading(){
		// True while the rebuilding dialog shown by onResume is up; StopLoadingDialog ends it.
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	private boolean checkSDCard(){
		String sDStateString=android.os.Environment.getExternalStorageState();
		if(sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Must be set before anything else, because every static helper and dialog builder uses
		// instance.
		instance=this;
		new ISensorInput(this);

		initialise();	

		AndroidAudio.Init(this);
		AndroidFiles.Init(this.getAssets());
		GameAudioManager.PreLoad();

		initWiOffer();
		initTapjoy();
		initSolbeLorSDK();

		// Without mounted external storage, the error dialog is shown and onCreate returns before
		// mView exists, so onPause and onResume skip the view; OK finishes the activity.
		if (!checkSDCard()) {
			new AlertDialog.Builder(instance)
			.setTitle("ERROR")
			.setMessage(getResources().getString(R.string.toast_no_sdcard))
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					PVRShell.instance.finish();
				}
			}).show();
			return;
		}

		mView = new PVRShellView( getApplication() );	
		setContentView(mView);


		mBillingService = new BillingService();
		mBillingService.setContext(this);


		// Decides whether the pak must be extracted; when it must, the main-menu slide tip is
		// armed for ShowMainMenuSlideTips.
		CheckUnZip();		
		if(PVRShellView.gbUnZipping == true)
		{
			gbShowSlideTips = true;        	
		}   

		Log.e("---PVRSHELL---", "java:onCreate");
	}

	@Override
	protected void onDestroy()
	{
		// onPause normally releases and clears the lock first, so this releases it only if it is
		// still set.
		if(wakeLock != null)
		{
			wakeLock.release();
		}

		super.onDestroy();
		Log.e("---PVRSHELL---", "java:onDestroy");

		{
			// Stops the audio bridge and the native application and frees the audio. System.exit
			// then ends the process, so the next launch starts native state from scratch.
			AudioBridge.gbRunning = false;
			QuitApplication();
			AndroidAudio.GetInstance().dispose();
			System.exit(0);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// mView is null when onCreate stopped at the sdcard check; native OnPause is skipped in
		// that case too.
		if(mView != null)
		{
			mView.onPause();
			OnPause();
		}

		if(wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		} 

		mbPaused = true;        

		Log.e("---PVRSHELL---", "java:onPause");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(mView != null)
		{
			mView.onResume();
		}

		// A bright-screen lock is held while the activity is in the foreground; ON_AFTER_RELEASE
		// keeps the screen lit briefly after onPause releases it.
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "TheLastDefender");
		wakeLock.acquire();

		// After a pause, a non-cancelable, indeterminate progress dialog is shown and its start
		// time recorded; it stays up until StopLoadingDialog dismisses it. The same dialog object
		// is reused on later resumes.
		if(mbPaused == true)
		{
			if(mProgressDialog == null)
			{
				mProgressDialog = ProgressDialog.show(this, "", getString(R.string.toast_rebuilding_wait), true, false);
			}	
			else
			{
				mProgressDialog.show();
			}

			PVRShell.glProgessShownTime = System.currentTimeMillis();
			mbPaused = false;
		}

		// Each resume re-queries the Tapjoy balance, so points earned while the app was away
		// become coins.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		Log.e("---PVRSHELL---", "java:onResume");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


	/**
	 * Compresses with DeflaterOutputStream's default settings, which gives zlib-wrapped deflate
	 * data. finish writes all remaining compressed bytes before the array is read. Null or empty
	 * input returns null, and so does a failure during compression.
	 */
	public static byte[] ZipData(byte[] pData)
	{
		byte[] data = null;
		if (pData!=null&&pData.length!=0) {			
			Log.d("ZIP DATA","IN="+pData.length);
			DeflaterOutputStream outputStream =null;
			try
			{
				ByteArrayOutputStream myBaoutputstream = new ByteArrayOutputStream();
				outputStream = new DeflaterOutputStream(myBaoutputstream);
				outputStream.write(pData,0,pData.length);
				outputStream.finish();
				data = myBaoutputstream.toByteArray();
				Log.d("ZIP DATA","OUT="+data.length);

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			Log.d("ZIP DATA","NULL IN");
		}
		return data;
	}

}
