/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. A push with a data
 * payload enqueues a one-time MyWorker job. A push that also carries a notification payload
 * becomes a local notification, built from its data map serialized to JSON, whose actionType picks
 * the screen a tap opens. A refreshed token is stored in SPUtils and sent, encrypted, to the
 * server through LoginModel together with the stored login token. The Android system calls both
 * entry points, so no call order is needed between them.
 */
package com.belvitec.godTurtle.tv.app.weight

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Vibrator
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.blankj.utilcode.util.SPUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.logger.Logger
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.CustomerWebViewActivity
import com.belvitec.godTurtle.tv.app.utils.GsonUtil
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.login.model.LoginModel
import com.belvitec.godTurtle.tv.mvp.model.entity.NotificationEntity
import com.belvitec.godTurtle.tv.mvp.ui.activity.FanKuiActivity
import com.belvitec.godTurtle.tv.mvp.ui.activity.SplashActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import org.greenrobot.eventbus.EventBus

class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private var TAG = "MyFirebaseMsgService"
    }

    /**
     * Check if the message contains a data payload.
     * called when message is received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.d(TAG, "From: ${remoteMessage.from!!}")

        // Check if message contains a data payload
        if (remoteMessage.data.isNotEmpty()) {
            Logger.d(TAG, "Message data payload: ${remoteMessage.data}")
            // The work goes to WorkManager's default instance, so it can outlive this service. The
            // message data is not handed to the worker.
            scheduleJob()
        }
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // Both branches can run for one message. The notification text comes from the data
            // map, not from remoteMessage.notification: a map such as {actionType=JUMP_URL,
            // actionContent=...} is serialized here and parsed back into a NotificationEntity in
            // sendNotification.
            val msg = GsonUtil.toJsonString(remoteMessage.data)
            Logger.d(TAG, "Message Notification Body: $msg")
            sendNotification(msg)
        }
    }

    override fun onNewToken(token: String?) {
        Logger.d(TAG, "Refreshed token: ${token!!}")

        sendRegistrationToServer(token)
    }

    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java)
                .build()
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    private fun handleNow() {
        Logger.d(TAG, "Short lived task is done.")
    }

    /**
     * Saves the token locally and sends it, encrypted, to the server.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        val spUtils = SPUtils.getInstance()
        // The raw FCM token is stored before the upload starts, so it is kept locally even if the
        // request fails.
        spUtils.put(ConstStrings.firebase_token, token!!)
        val loginModel = LoginModel()
        // All four callbacks are empty, so the result of the upload is neither checked nor retried
        // here.
        loginModel.setDataResponseListener(object : BaseModel.OnDataResponseListener {
            override fun onFailed(what: Int, response: String) {
            }

            override fun onFinish(what: Int) {
            }

            override fun onStart(what: Int) {
            }

            override fun onSucceed(what: Int, response: String) {
            }
        })
        // Both the FCM token and the login token are encrypted with the same key,
        // ConstStrings.GOLINKENCRYKEY, before they are sent.
        val encodedFireBaseToken = OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, token)
        // Without a stored login token an empty user token is sent; otherwise the stored token,
        // encrypted (HomeFragment.token is unset when a refresh starts the process).
        if (TextUtils.isEmpty(spUtils.getString(ConstStrings.token))) {
            loginModel.firebase(encodedFireBaseToken, "")
        } else {
            loginModel.firebase(encodedFireBaseToken, OSDecodeAndEncrypt.enCryptKey(ConstStrings.GOLINKENCRYKEY, spUtils.getString(ConstStrings.token)))
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?) {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The device vibrates for 200 ms for every notification shown, before the payload is even
        // parsed.
        vibrator.vibrate(200)
        var intent: Intent? =null
        var funtionDesc: String? = null
        // actionType JUMP_PAGE or JUMP_URL opens that screen; NONE, any other value or none at
        // all (a push without a data map) opens the app.
        val notificationEntity = JSONUtils.parseObject(messageBody, NotificationEntity::class.java)
        // Every branch sets both intent and funtionDesc. funtionDesc later doubles as the
        // notification channel id, so the three kinds of action post to three separate channels.
        when (notificationEntity.actionType) {
            "JUMP_PAGE" -> {
                // 跳转页面
                // TODO 目前只有反馈页面
                if ("FEEDBACK".equals(notificationEntity.actionContent)) {
                    // The EventBus event is posted on the application handler when the push
                    // arrives, not when the user taps the notification. The notification is still
                    // built and shown afterwards.
                    BaseApplication.mInstance!!.handler.post {
                        EventBus.getDefault().post(MessageEvent(Constance.GET_TO_MY_FEEDBACK))
                    }

                    intent = Intent(this, FanKuiActivity::class.java)
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are finished and it comes to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                } else {
                    intent = Intent(this, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                funtionDesc = "打开功能界面"
            }
            "JUMP_URL" -> {
                // 跳转网页
                intent = Intent(this, CustomerWebViewActivity::class.java)
                // actionContent is passed through unchanged as the page URL. The title extra is a
                // fixed string.
                intent.putExtra(ConstStrings.CUSTOMER_WEB_URL, notificationEntity.actionContent)
                intent.putExtra(ConstStrings.CUSTOMER_WEB_TITLW, "通知")

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                funtionDesc = "跳转网页"
            }
            else -> {
                // 无动作，打开APP
                intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                funtionDesc = "无动作，打开APP"
            }
        }
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, on the first tap.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Before Android O the channel id given here is ignored. From O on, it must match the
        // channel created below.
        val notificationBuilder = NotificationCompat.Builder(this, funtionDesc)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationEntity.title)
                .setContentText(notificationEntity.body)
                .setNumber(notificationEntity.badge?.toInt() ?: 0)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this for every notification is allowed: for an id that already exists,
            // Android keeps the channel and the settings the user chose.
            val channel = NotificationChannel(funtionDesc, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 makes each new push replace the notification still shown instead of
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
