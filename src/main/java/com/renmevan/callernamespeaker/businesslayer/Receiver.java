/*
 * Turns two broadcasts into spoken announcements. An incoming SMS or a ringing call starts
 * SpeakerService with text built from a contact name, or the number spoken digit by digit, wrapped
 * in phrases from preferences. Any later phone state other than ringing sends the service a stop
 * request. The static lastPhoneStatus carries the previous call state between broadcasts to tell a
 * waiting call from a new one. SpeakerService.isServiceActive is read live to avoid starting a
 * second announcement, and PreferencesManager.init runs before any preference read.
 */
package com.renmevan.callernamespeaker.businesslayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.renmevan.callernamespeaker.R;
import com.renmevan.callernamespeaker.util.CommonUtil;
import com.renmevan.callernamespeaker.util.LogUtil;
import com.renmevan.callernamespeaker.util.PreferencesManager;

public class Receiver extends BroadcastReceiver {

    /**
     * Fetched again in each branch that needs it; only the SMS branch reads the call state from
     * it.
     */
    private TelephonyManager telephonyManager;

    /**
     * Static so it survives between broadcasts. It is written only at the end of the phone-state
     * branch, so broadcasts that return early (null state, call waiting, speech already running)
     * leave the previous value in place.
     */
    private static String lastPhoneStatus = null;
    String logMessage = null;
    /**
     * A snapshot of the service flag kept for logging; the decisions below read
     * SpeakerService.isServiceActive directly.
     */
    boolean speaking;

    /**
     * Requests a stop by sending SERVICE_STATUS false with empty texts, then sets the ringer to
     * normal when the CheckBoxMuteRingtone preference (default false) is on. It reads preferences
     * through getInstance, so it must only run after onReceive has called PreferencesManager.init.
     */
    private void stopSpeakerService(Context context) {

        Intent serviceIntent = new Intent(context, SpeakerService.class);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.putExtra("speakText", "");
        serviceIntent.putExtra("spkNumName", "");
        serviceIntent.putExtra("SERVICE_STATUS", false);
        context.startService(serviceIntent);

        boolean isRingtoneMute = PreferencesManager.getInstance().getBoolean("CheckBoxMuteRingtone", false);
        logMessage = "Receiver stopService isRingtoneMute =  " + isRingtoneMute;
        LogUtil.log(1, logMessage);
        if (isRingtoneMute) {
            CommonUtil.setRingerNormal(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        logMessage = "onReceive Start intent.getAction() = " + intent.getAction();
        LogUtil.log(1, logMessage);

        try {
            // With the ringer silent or on vibrate nothing is announced, and lastPhoneStatus is not
            // updated for that broadcast. While speech runs the broadcast goes on, as the ringer
            // may be the app's own muting, so answering or ending the call still stops it.
            if (intent == null || (!CommonUtil.isRingerAudible(context) && !SpeakerService.isServiceActive))
                return;

            speaking = SpeakerService.isServiceActive;

            logMessage = "onReceive Start SpeakerService.isSpeaking = " + speaking;
            LogUtil.log(1, logMessage);
            // Must come before every getInstance call below; init creates the manager only once,
            // so repeat broadcasts reuse it.
            PreferencesManager.init(context);
            // The SMS action is matched against a string resource ignoring case, while the
            // phone-state action below uses an exact match.
            if (intent.getAction().equalsIgnoreCase(context.getString(R.string.SMS_RECEIVED))) {
                logMessage = "onReceive Start SMS  Received";
                LogUtil.log(1, logMessage);
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // An SMS is only announced when SMSStatus, which defaults to true, is on and no
                // call is ringing or in progress.
                if (PreferencesManager.getInstance().getBoolean("SMSStatus", true) && (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
                    String contactName = null;
                    String strMessage = null;
                    String phNumber = null;
                    boolean isSmsOk = true;
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The loop keeps only the last part's sender and body, so for a message
                        // split into several parts phNumber and strMessage come from the final
                        // part; strMessage is only logged.
                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        SmsMessage[] messages = new SmsMessage[pdusObj.length];
                        for (int i = 0; i < pdusObj.length; i++) {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                            phNumber = messages[i].getDisplayOriginatingAddress();
                            strMessage = messages[i].getDisplayMessageBody();
                        }
                    }

                    logMessage = "onReceive Start SMS  Received Phone Number = " + phNumber + "|" + strMessage;
                    LogUtil.log(1, logMessage);

                    // Returns null when no contact matches, which selects the number fallback
                    // below.
                    contactName = CommonUtil.lookupContactName(context, phNumber);

                    logMessage = "onReceive Start SMS  Received contactName = " + contactName;
                    LogUtil.log(1, logMessage);

                    String spokenNumName = null;

                    // Unknown sender: with CheckBoxNumberSMS on (default true) the digits are
                    // spoken one by one, e.g. "5551234" becomes "5 5 5 1 2 3 4"; with it off
                    // isSmsOk turns false and nothing is announced.
                    if (contactName == null) {
                        isSmsOk = PreferencesManager.getInstance().getBoolean("CheckBoxNumberSMS", true);

                        if (isSmsOk) {
                            spokenNumName = CommonUtil.spaceDigits(phNumber);
                        }

                    } else {

                        spokenNumName = contactName;

                    }
                    logMessage = "onReceive Start SMS  Received isSmsOk = " + isSmsOk + "|SpeakerService.isSpeaking = " + SpeakerService.isServiceActive;
                    LogUtil.log(1, logMessage);

                    // Reads the flag again rather than the earlier snapshot, so an announcement
                    // already running is not replaced.
                    if (isSmsOk && !SpeakerService.isServiceActive) {
                        String defaultValue = context.getString(R.string.strBeforeSMSDefault);
                        String spkBeforeName = PreferencesManager.getInstance().getStringOrDefault("edittextBeforeCallerSMS",
                                defaultValue);
                        if (spkBeforeName != "")
                            spkBeforeName += " ";

                        String spkAfterName = PreferencesManager.getInstance().getStringOrDefault(
                                "edittextAfterCallerSMS", "");

                        // The before phrase defaults to a string resource and the after phrase to
                        // empty, e.g. before "Message from" and name "Ann" give "Message from Ann
                        // " with a trailing space.
                        String strSpeakText = spkBeforeName + spokenNumName + " " + spkAfterName;

                        logMessage = "onReceive Start SMS  speakText = " + strSpeakText;
                        LogUtil.log(1, logMessage);

                        Intent serviceIntent = new Intent(context, SpeakerService.class);
                        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // REQ_SOURCE tells the service the request came from an SMS (1) rather
                        // than a call (0).
                        serviceIntent.putExtra("REQ_SOURCE", 1);
                        serviceIntent.putExtra("speakText", strSpeakText);
                        serviceIntent.putExtra("spkNumName", spokenNumName);
                        serviceIntent.putExtra("SERVICE_STATUS", true);
                        context.startService(serviceIntent);

                    }

                }
            } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

                logMessage = "onReceive Start Phone State Changed Start";
                LogUtil.log(1, logMessage);
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                String phoneStatus = null;

                if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                    phoneStatus = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                }

                logMessage = "onReceive Start phoneStatus = " + phoneStatus;
                LogUtil.log(1, logMessage);
                logMessage = "onReceive Start SpeakerService.isSpeaking = " + SpeakerService.isServiceActive;
                LogUtil.log(1, logMessage);
                // A broadcast without a state ends here and leaves lastPhoneStatus unchanged.
                if (phoneStatus == null)
                    return;

                logMessage = "onReceive Start lastPhoneStatus = " + lastPhoneStatus + "|Current Phone Status = " + phoneStatus;
                LogUtil.log(1, logMessage);
                if (phoneStatus.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

                    // A ringing state after off-hook means a waiting call
                    if (lastPhoneStatus != null && lastPhoneStatus.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        logMessage = "onReceive CALL WAITING ";
                        LogUtil.log(1, logMessage);
                        return;
                    }

                    // A repeated ringing broadcast while speech runs must not restart it.
                    if (SpeakerService.isServiceActive) {
                        logMessage = "onReceive TTS IS ALREADY SPEAKING ";
                        LogUtil.log(1, logMessage);
                        return;
                    }

                    logMessage = "onReceive Start Call state is ringing ";
                    LogUtil.log(1, logMessage);

                    // Call announcements are on unless CallStatus is stored as false.
                    if (PreferencesManager.getInstance().getBoolean("CallStatus", true)) {

                        boolean isOk = true;

                        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        String contactName = CommonUtil.lookupContactName(context, phoneNumber);

                        boolean isPhNumberChecked = PreferencesManager.getInstance().getBoolean("CheckBoxNumber", true);
                        logMessage = "onReceive Start Call state is ringing contactName = " + contactName + "|Phone=" + phoneNumber;
                        logMessage += "|PreferencesManager.getInstance().getBool(GlobalUtil._KeyCheckBoxNumber) = " + isPhNumberChecked;
                        LogUtil.log(1, logMessage);

                        // Unknown caller: the spaced number replaces the name when CheckBoxNumber
                        // (default true) is on; otherwise isOk turns false and the call passes
                        // silently.
                        if (contactName == null) {

                            if (isPhNumberChecked) {
                                contactName = CommonUtil.spaceDigits(phoneNumber);
                            } else {
                                isOk = false;
                            }

                        }

                        logMessage = "onReceive Start Call state is ringing isOk = " + isOk;
                        LogUtil.log(1, logMessage);
                        if (isOk) {
                            String strSpeakText = PreferencesManager.getInstance().getStringOrDefault("edittextBeforeCallerPhone",
                                    "");

                            if (strSpeakText != "")
                                strSpeakText += " ";

                            // For calls the before phrase defaults to empty and the after phrase
                            // to a resource string, the reverse of the SMS defaults; with no
                            // before phrase stored, name "Ann" and after phrase "is calling" give
                            // "Ann is calling".
                            strSpeakText += contactName + " "
                                    + PreferencesManager.getInstance().getStringOrDefault("edittextAfterCallerPhone",
                                            context.getString(R.string.strAfterCallerDefault));

                            logMessage = "Receiver speakText =  " + strSpeakText;
                            LogUtil.log(1, logMessage);
                            Intent serviceIntent = new Intent(context, SpeakerService.class);
                            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            serviceIntent.putExtra("REQ_SOURCE", 0);
                            serviceIntent.putExtra("speakText", strSpeakText);
                            serviceIntent.putExtra("spkNumName", contactName);
                            serviceIntent.putExtra("SERVICE_STATUS", true);
                            context.startService(serviceIntent);

                        }
                    }
                } else {
                    // Any other state, off-hook when a call is answered or idle when it ends,
                    // stops speech that is still running.
                    logMessage = "onReceive STOP THE SERVICE IF SpeakerService.isSpeaking = " + SpeakerService.isServiceActive;
                    LogUtil.log(1, logMessage);
                    if (SpeakerService.isServiceActive) {

                        stopSpeakerService(context);

                    }
                }

                // Recording the state here lets a ringing broadcast that follows off-hook be
                // treated as a waiting call; an idle broadcast clears that.
                lastPhoneStatus = phoneStatus;
            }

        } catch (Exception e) {
            // Any exception during handling is printed, and the broadcast ends with no further
            // action.
            e.printStackTrace();
        }
    }

}
