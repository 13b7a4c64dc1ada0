package com.syretro.webapp.until;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

public class SendMsg {
	
	private Context context;
	private static int sendNo;
	public SendMsg(Context context) {
		this.context = context;
	}

	/**
	 * Each call registers two new receivers, on actions of its own, that remove themselves after
	 * their first broadcast; a result that never arrives leaves a receiver registered.
	 */
	public void sendSMS(String phoneNo, String sMS) throws Exception {

		SmsManager sms = SmsManager.getDefault();

		// SMS SENT STATUS
		sendNo++;
		String SENT_SMS_ACTION = "SENT_SMS_ACTION" + sendNo;
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// The numbered actions give each send its own PendingIntents, so a result reaches only the
		// receivers of its own send.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);

		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(((ContextWrapper) context).getBaseContext(),
							"\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
					break;

				// Falls through to the next case, so a generic failure shows the same failure
				// toast as a null PDU.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(((ContextWrapper) context).getBaseContext(),
							"\u77ed\u4fe1\u53d1\u9001\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
					break;

				// Other error codes show nothing but still unregister below.
				default:
					break;
				}
				// Unregistering inside onReceive keeps the receiver from firing again on a later
				// send.
				context.unregisterReceiver(this);
			}
		}, new IntentFilter(SENT_SMS_ACTION));

		// SMS DELIVERED STATUS
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION" + sendNo;
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, 0);

		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Toast.makeText(((ContextWrapper) context).getBaseContext(),
						"\u5bf9\u65b9\u5df2\u6210\u529f\u63a5\u6536\u77ed\u4fe1\uff01", Toast.LENGTH_SHORT).show();
				context.unregisterReceiver(this);
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));

		// sentPI fires when the message leaves the device, deliverPI when the recipient confirms
		// receipt.
		sms.sendTextMessage(phoneNo, null, sMS, sentPI, deliverPI);

	}
}
