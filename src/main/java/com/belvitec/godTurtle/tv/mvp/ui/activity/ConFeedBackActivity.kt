/*
 * Collects a text description and up to three picked images for the feedback entry passed in the
 * launching intent, then submits them through FanKuiModel. Picked images are decoded for the
 * preview grid, and their compressed file paths are kept in imagePaths. On submit with no images
 * the reply is sent at once; otherwise each path is uploaded to Qiniu storage, each success adds a
 * download URL to upimg_key_list, and once that list matches sourceImageList in size the URLs are
 * joined with commas and sent with the reply. The model listener re-enables the submit button,
 * reports the result and, on code 200, posts a list-refresh event and closes the screen.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.qiniu.android.common.Zone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.belvitec.godTurtle.tv.BaseApplication
import com.belvitec.godTurtle.tv.R
import com.belvitec.godTurtle.tv.app.utils.BitmapUtil
import com.belvitec.godTurtle.tv.app.utils.ConstStrings
import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.ConstantUtil
import com.belvitec.godTurtle.tv.app.utils.DownLoadDialog
import com.belvitec.godTurtle.tv.app.utils.JSONUtils
import com.belvitec.godTurtle.tv.app.utils.OSDecodeAndEncrypt
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.app.utils.Utils
import com.belvitec.godTurtle.tv.app.weight.qiniu.Auth
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.FanKuiModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.FeedBackListEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.GridAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel
import com.belvitec.godTurtle.tv.mvp.ui.base.MessageEvent

import java.io.FileNotFoundException
import java.text.NumberFormat

import kotlinx.android.synthetic.main.activity_confeedback.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ConFeedBackActivity : BaseActivity(), View.OnClickListener {

    var downLoadDialog: DownLoadDialog? = null
    /**
     * Decoded previews; the same list instance is given to GridAdapter, so adding to it and
     * calling notifyDataSetChanged refreshes the grid.
     */
    internal var bitmapList: ArrayList<Bitmap> = ArrayList()
    private var feedbackItem: FeedBackListEntity.Datum? = null
    /**
     * Compressed file paths to upload, in the order the images were picked.
     */
    internal var imagePaths: ArrayList<String> = ArrayList()
    /**
     * Filled at submit time from imagePaths; its size is the number of uploads that must finish
     * before the reply is sent.
     */
    internal var sourceImageList: ArrayList<String> = ArrayList()
    /**
     * Download URLs in the order uploads complete, which need not be the pick order.
     */
    internal var upimg_key_list: ArrayList<String> = ArrayList()
    internal lateinit var adapter: GridAdapter
    private lateinit var model: FanKuiModel
    private var sp: SPUtils? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_confeedback
    }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.user_feedback)
    }

    override fun initView() {
        sp = SPUtils.getInstance()
        model = FanKuiModel()
        model.setDataResponseListener(onDataResponseListener)
        iv_left.setOnClickListener(this)
        feedbackselectimage.setOnClickListener(this)
        tijiaoaction.setOnClickListener(this)
        descriptionedittext.addTextChangedListener(textWatcher)
        adapter = GridAdapter(this, bitmapList)
        feedbackgrid.adapter = adapter
        verifyStoragePermissions(this)
    }

    override fun initData() {
        downLoadDialog = DownLoadDialog(this)
        downLoadDialog!!.setCancelable(false)
        // The cast throws if the extra is missing or of another type; types "1" to "4" pick the
        // label, and any other value leaves the type text as laid out.
        feedbackItem = intent.getSerializableExtra(ConstStrings.goLinkFeedBackSelect) as FeedBackListEntity.Datum
        when(feedbackItem!!.type)
        {
            "1" -> feedbacktype.text = getString(R.string.accelerationanomaly)
            "2" -> feedbacktype.text = getString(R.string.missarea)
            "3" -> feedbacktype.text = getString(R.string.errorcode)
            "4" -> feedbacktype.text = getString(R.string.otherquestion)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left ->
                finish()
            R.id.feedbackselectimage ->
                selectImageAction()
            R.id.tijiaoaction ->
                finishAction()
        }
    }

    //申请读写权限
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Only the write permission is checked, but when it is missing both read and write are
     * requested together under request code 1.
     */
    fun verifyStoragePermissions(activity: Activity) {
        //检测是否有写的权限
        val permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE")
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        }
    }

    //七牛上传图片相关
    internal var config = Configuration.Builder()
            .zone(Urls.uploadZone(Zone.zone2))
            .build()
    /**
     * Built with the zone configuration above; uploadFile creates a default-configured manager
     * instead only if this becomes null.
     */
    internal var uploadManager: UploadManager? = UploadManager(config)

    /**
     * A fresh upload token for the "shengui" bucket is made on every call, so each file upload
     * gets its own token.
     */
    fun getUpToken(): String {
        val auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY")
        return auth.uploadToken("shengui")
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // The submit button's background signals whether there is text to send, and the counter
        // shows the current length against 200, e.g. 37 characters shows "37/200"; the length
        // itself is not limited here.
        override fun afterTextChanged(s: Editable) {
            if (descriptionedittext.text.isNotEmpty()) {
                tijiaoaction.setBackgroundResource(R.drawable.bg_gradient)
            } else {
                tijiaoaction.setBackgroundResource(R.drawable.bg_send_code_gradient)
            }
            destextviewnumber.text = "${descriptionedittext.text.length}/200"
        }

    }

    //选择图片
    private fun selectImageAction() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // Request code 1 is the value onActivityResult matches to handle the picked image.
        startActivityForResult(intent, 1)
    }

    private fun finishAction() {
        // An empty description returns silently and the button stays enabled.
        if (descriptionedittext.text.isEmpty()) return
        // Disabled to block repeat submits; it is enabled again on an upload error or by the model
        // listener's success and failure callbacks.
        tijiaoaction.isEnabled = false
        if (imagePaths.size == 0) {
            uploadFeedBack()
        } else {
            loopUpload()
        }
        // The banner is shown as soon as submission starts, before any result arrives.
        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.tijiaofankui), "")
    }
    internal var i = intArrayOf(0)
    /**
     * Receives the comma-joined image URLs; the feedback id, the URL list and the stored token are
     * each encrypted with the same key, while the description is sent as plain text.
     */
    fun uploadImagesFeedInfo(info: String) {
        val feedbackItem = intent.getSerializableExtra(ConstStrings.goLinkFeedBackSelect) as FeedBackListEntity.Datum
        val feedbackId = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, feedbackItem.id.toString())
        val content = descriptionedittext.text.toString()
        val screenshotList = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, info)
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp!!.getString(ConstStrings.token))
        model.getReply(token,feedbackId,content,screenshotList)
    }

    private fun uploadFeedBack()
    {
        val feedbackItem = intent.getSerializableExtra(ConstStrings.goLinkFeedBackSelect) as FeedBackListEntity.Datum
        val feedbackId = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, feedbackItem.id.toString())
        val content = descriptionedittext.text.toString()
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, sp!!.getString(ConstStrings.token))
        // Same request as uploadFeedBack's image variant, with an empty screenshot list.
        model.getReply(token,feedbackId,content,"")
    }

    /**
     * Both lists are cleared first, so a second submit after a failed upload starts counting from
     * zero.
     */
    private fun loopUpload() {
        sourceImageList.clear()
        upimg_key_list.clear()
        for (index in imagePaths.indices) {
            sourceImageList.add(imagePaths[index])
            // Every upload is posted with the same 1500 ms delay, so with three paths all three
            // start about 1.5 s after the tap rather than one after another.
            Handler().postDelayed({ uploadFile(imagePaths[index]) }, 1500)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1 with data is handled; a cancelled pick does
        // nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            var bitmap: Bitmap? = null
            try {
                // A FileNotFoundException is only printed, leaving the bitmap null so the pick is
                // dropped below.
                bitmap = contentResolver.openInputStream(uri!!)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // A picture that cannot be read, or that has no file to upload, is not taken.
            val path = getFilePathFromContentUri(uri!!, contentResolver)
            if (bitmap == null || path == null) return
            bitmapList.add(bitmap)
            adapter.notifyDataSetChanged()
            if (!imagePaths.contains(path)) {
                imagePaths.add(BitmapUtil.compressImage(path))
            }
            // Once three previews exist the picker button is hidden, which caps the picks at
            // three.
            if(bitmapList.size == 3)
            {
                feedbackselectimage.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the DATA column of the first row for the content URI; returns null if the query
     * returns no cursor, the cursor has no row or the column is absent, and closes the cursor
     * before returning.
     */
    fun getFilePathFromContentUri(contentUri: Uri, contentResolver: ContentResolver): String? {
        val filePath: String?
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = contentResolver.query(contentUri, filePathColumn, null, null, null) ?: return null
        val found = cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = if (found && columnIndex >= 0) cursor.getString(columnIndex) else null
        cursor.close()
        return filePath
    }

    fun uploadFile(filePath: String?) {
        if (filePath == null) {
            return
        }

        // The whole upload is started from the application's shared handler.
        BaseApplication.mInstance!!.handler.post( object :Runnable{
            override fun run() {
                if (uploadManager == null) {
                    uploadManager = UploadManager()
                }
                val sb = StringBuffer()
                val now = System.currentTimeMillis().toString()
                // The key is "feedback/" followed by the current milliseconds and four random
                // characters, then ".png", which keeps keys for uploads started in the same
                // millisecond apart.
                val keyString = sb.append(now).append(Utils.getRandomString(4))
                val key = "feedback/$keyString.png"
                val token = getUpToken()
                uploadManager!!.put(filePath, key, token, object : UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                        if (info.isOK) {
                            val result = response.toString()
                            System.out.print(result)
                            // The stored object key from the response is appended to the download
                            // prefix to form the image URL.
                            val filename = response!!.getString("key")
                            upimg_key_list.add(Urls._DOWN_LOAD_QI_NIU + filename)
                            // Only the upload that brings the count up to the number of source
                            // images sends the reply; e.g. with three images the third success
                            // joins "u1,u2,u3" and calls uploadImagesFeedInfo.
                            if (upimg_key_list.size == sourceImageList.size) {
                                if (null != downLoadDialog) {
                                    if (downLoadDialog!!.isShowing) {
                                        downLoadDialog!!.dismiss()
                                    }
                                }
                                BaseApplication.mInstance!!.handler.post( object :Runnable{
                                    override fun run() {
                                        val tag = ","
                                        val strIcons = StringBuffer()
                                        for (i in upimg_key_list.indices) {
                                            // A comma follows every URL except the last, so no
                                            // trailing separator is sent.
                                            if (i != upimg_key_list.size - 1) {
                                                strIcons.append(upimg_key_list[i]).append(tag)
                                            } else {
                                                strIcons.append(upimg_key_list[i])
                                            }
                                        }
                                        uploadImagesFeedInfo(strIcons.toString())
                                    }
                                })
                            }
                        } else {
                            // On an upload error the dialog is closed, the error text is shown and
                            // the submit button is enabled again for another try.
                            if (null != downLoadDialog) {
                                if (downLoadDialog!!.isShowing) {
                                    downLoadDialog!!.dismiss()
                                }
                            }
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, info.error, "")
                            tijiaoaction.isEnabled = true
                            System.out.print(info.error)
                        }
                    }
                }, UploadOptions(null, null, false, object : UpProgressHandler {
                    override fun progress(key: String?, percent: Double) {
                        // Each progress value is formatted as a percentage with at most two
                        // decimals, e.g. 0.5 becomes "50%"; the dialog is dismissed when the text
                        // is exactly "100%", and show is called after that check on every update.
                        val percentFormat = NumberFormat.getPercentInstance() // 创建一个百分比格式化
                        percentFormat.maximumFractionDigits = 2 // 设置百分数精确度小数点后2位
                        Logger.d("上传进度：" + percentFormat.format(percent).toString())
                        if (percentFormat.format(percent).toString() == "100%") {
                            downLoadDialog!!.dismiss()
                        }
                        downLoadDialog!!.show()
                    }
                }, null))
            }
        })

    }

    /**
     * Callbacks from FanKuiModel for the reply request; they run the loading indicator and the
     * submit button state.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener {

        override fun onStart(what: Int) {
            showLoading("正在提交反馈！请稍后...")
        }

        override fun onSucceed(what: Int, response: String) {
            dismisLoading()
            // Only the reply request is handled; any other what value just closes the loading
            // indicator.
            if (what == Constance.GET_FANKUI_REPLY) {
                val dataEntity = JSONUtils.parseObject(response, BaseEntity::class.java)
                // Code 200 counts as success: a list-refresh event is posted for other screens and
                // this one closes; a non-200 code or a response that cannot be parsed only
                // re-enables the button, with no message.
                if (dataEntity != null && dataEntity.code == 200) {
                    tijiaoaction.isEnabled = true
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.feedbacksuccess), "")
                    EventBus.getDefault().post(MessageEvent(Constance.GET_FANKUI_LIST_ITEM))
                    finish()
                } else tijiaoaction.isEnabled = true
            }
        }

        override fun onFailed(what: Int, response: String) {
            dismisLoading()
            tijiaoaction.isEnabled = true
            // The failure text from the model is shown to the user as is.
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response, "")
        }

        override fun onFinish(what: Int) {

        }
    }

}
