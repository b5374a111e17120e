package com.android.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelor.ld.R;
import com.telrozo.PVRShell.PVRShell;

/**
 * The purchase screen: shows the item the game offered and buys it through PVRShell's BillingService.
 * A paid answer gives the item to the engine; any answer closes the screen.
 */
public class Dungeons extends Activity {

	public static Dungeons instance;

	private static int gnItemIdx;
	private static String gstrSku;
	private static String gstrItemName;

	/** nItemIdx is the game's item number less one. */
	public static void SetSelectedID(int nItemIdx, String sku, String itemName) {
		gnItemIdx = nItemIdx;
		gstrSku = sku;
		gstrItemName = itemName;
	}

	private int mItemIdx;
	private String mItemName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mItemIdx = gnItemIdx;
		mItemName = gstrItemName;
		final String sku = gstrSku;
		setContentView(R.layout.main_billing);
		((TextView) findViewById(R.id.item_name)).setText(mItemName);
		final Button buy = (Button) findViewById(R.id.buy_button);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buy.setEnabled(false);
				PVRShell.instance.mBillingService.requestPurchase(sku, new BillingService.PurchaseObserver() {
					public void onPurchaseAnswer(String answeredSku, boolean paid) {
						if (paid) {
							PVRShell.NotifyItemPurchased(mItemIdx + 1, 1);
							Toast.makeText(Dungeons.this, String.format(getString(R.string.toast_item_purchased), mItemName), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Dungeons.this, R.string.toast_purchase_canceled, Toast.LENGTH_LONG).show();
						}
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
