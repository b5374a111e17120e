/*
 * Builds a notice dialog from one upgrade or message object and acts on its two buttons. The
 * constructor picks the type and fills the texts; show(SaveDataEvent) stores the save callback and
 * attaches the button listeners before displaying, so the buttons respond only when that overload
 * is used. The action button dismisses, then for an upgrade saves, opens the download route and
 * exits the process, or for a message opens its link and finishes the activity. For a forced
 * upgrade the close button runs the upgrade path and the back key is swallowed; otherwise both
 * dismiss and release the shared dialog images.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.bannerad.util.StringUtil;
import com.solbelor.ld.R;
import com.solbelor.rpc.ads.model.GameAdMessage;
import com.solbelor.rpc.ads.model.GameAdUpgrade;

/**
 * Shows either an upgrade or a message, depending on the runtime class of msgOrUpgrd. The context must be
 * an Activity, or the cast throws ClassCastException.
 */
public class MsgDialog extends Dialog {

	private final static int TYPE_MSG = 1;
	private final static int TYPE_UPGRADE = 2;
	/**
	 * 0 means neither type; set once in the constructor and read by initView, both button
	 * listeners and onKeyDown.
	 */
	private int MSG_TYPE = 0;

	private Activity _activity;

	private RelativeLayout _root;
	private TextView _dialogTitle;
	private TextView _msgTitle;
	private TextView _msgText;

	private Button _buttonAction;
	private Button _buttonClose;

	private GameAdUpgrade _upgrd;
	private GameAdMessage _msg;

	private SaveDataEvent _saveEvent;

	public MsgDialog(Context context, Object msgOrUpgrd) {
		super(context, R.style.customized_dialog);

		_activity = (Activity) context;

		// The content view must be set before initView, since its findViewById calls search this
		// layout.
		setContentView(R.layout.msg_dialog);

		// Any other msgOrUpgrd, including null, leaves MSG_TYPE at 0. The dialog then shows the message
		// layout, and the action button only dismisses.
		if (msgOrUpgrd instanceof GameAdUpgrade) {
			MSG_TYPE = TYPE_UPGRADE;
			_upgrd = (GameAdUpgrade) msgOrUpgrd;
		} else if (msgOrUpgrd instanceof GameAdMessage) {
			MSG_TYPE = TYPE_MSG;
			_msg = (GameAdMessage) msgOrUpgrd;

		}

		initView();
	}

	private void initView() {
		_root = (RelativeLayout) findViewById(R.id.layout_msg_root);
		// The ImageManager drawables are optional; when one is null the background from the layout
		// stays.
		if (ImageManager.msg_bg != null) {
			_root.setBackgroundDrawable(ImageManager.msg_bg);
		}
		_dialogTitle = (TextView) findViewById(R.id.msg_notice_title);
		_msgTitle = (TextView) findViewById(R.id.msg_title);
		_msgText = (TextView) findViewById(R.id.msg_text);

		_buttonAction = (Button) findViewById(R.id.msg_action);
		if (ImageManager.msg_button_bg != null) {
			_buttonAction.setBackgroundDrawable(ImageManager.msg_button_bg);
		}

		if (MSG_TYPE == TYPE_UPGRADE) {
			_dialogTitle.setText(R.string.banner_upgrade);
			if (_upgrd != null) {

				// An empty title or desc leaves the text already in the layout instead of blanking
				// it.
				if (StringUtil.isNotEmpty(_upgrd.title)) {
					_msgTitle.setText(_upgrd.title);
				}
				if (StringUtil.isNotEmpty(_upgrd.desc)) {
					_msgText.setText(_upgrd.desc);
				}

				_buttonAction.setText(R.string.banner_upgrade);
			} else {
				_buttonAction.setVisibility(View.GONE);
			}

		} else {
			_dialogTitle.setText(R.string.banner_message);
			if (_msg != null) {

				if (StringUtil.isNotEmpty(_msg.title)) {
					_msgTitle.setText(_msg.title);
				}
				if (StringUtil.isNotEmpty(_msg.desc)) {
					_msgText.setText(_msg.desc);
				}

				_buttonAction.setText(R.string.banner_msg_ok);
			}
		}

	}

	private void setUpButtonEvent() {

		_buttonAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the action runs, so it closes even when saving
				// fails or the message link is empty.
				MsgDialog.this.dismiss();
				if (MSG_TYPE == TYPE_UPGRADE) {
					doUpgrade();
				} else if (MSG_TYPE == TYPE_MSG) {
					goToLinkView();
				}
			}
		});
		_buttonClose = (Button) findViewById(R.id.ok);
		_buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// force update

				if (MSG_TYPE == TYPE_UPGRADE && _upgrd.isForceUpgrade) {
					doUpgrade();
				} else {
					MsgDialog.this.dismiss();

					// After dismissing, the shared message bitmaps are released and both model
					// references cleared.
					ImageManager.releaseMsgBmp();
					_upgrd = null;
					_msg = null;
				}
			}
		});

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns true, whether or not it dismisses, so it never reaches the
        // default handling; every other key goes to Dialog.
        boolean ret = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (MSG_TYPE == TYPE_UPGRADE && _upgrd.isForceUpgrade) {
                    // forced upgrade: back key is swallowed
                } else {
                    MsgDialog.this.dismiss();

                    ImageManager.releaseMsgBmp();
                    _upgrd = null;
                    _msg = null;
                }
                break;
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return ret;
    }

	public void show(SaveDataEvent saveevent) {
		_saveEvent = saveevent;

		setUpButtonEvent();
		super.show();
	}

	private void doUpgrade() {

		/**
		 * save the data
		 */

		if (null != _saveEvent) {
			try {
				_saveEvent.save();
			} catch (Exception e) {
				e.printStackTrace();
				dismiss();
				return;
			}
		}

		/**
		 * go to upgrade
		 */
		IntentUtil.toDownloadPlatform(_activity, _upgrd.downloadPackageName,
				_upgrd.marketLink, _upgrd.httpLink);
		// Ends the whole process right after asking for the download route, so nothing after this
		// call runs.
		System.exit(0);
	}

	private void goToLinkView() {
		// With an empty link nothing happens beyond the dismiss already done by the action button.
		if (StringUtil.isNotEmpty(_msg.httpLink)) {
			doHttpLink(Uri.parse(_msg.httpLink));

		}
	}

	private void doHttpLink(Uri uri) {
		// only httplink not empty
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			_activity.startActivity(intent);
			// The activity is finished both when the view intent starts and when startActivity
			// throws, for example when no app handles the uri.
			_activity.finish();

		} catch (Exception e) {
			// silent
			_activity.finish();
		}
	}
}
