/*
 * Collects a feedback report (a chosen type, a description, a contact string and up to three
 * picked images) and submits it through FanKuiModel. initView attaches the two text watchers and
 * the model's response listener, and fills the contact field from stored preferences. initData
 * then requests the type list, binds the image grid and the type list, and asks for storage
 * permission. On submit the report is sent at once when no images were picked. Otherwise each
 * image is uploaded on its own thread with the Qiniu UploadManager, and the report is sent only
 * after every upload has returned a key. The model callbacks and the upload failure path re-enable
 * the submit area and report the outcome in a banner.
 */
package com.belvitec.godTurtle.tv.mvp.ui.activity

import android.Manifest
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
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.orhanobut.logger.Logger
import com.qiniu.android.common.Zone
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
import com.belvitec.godTurtle.tv.app.utils.TextChangedListener
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.app.utils.Utils
import com.belvitec.godTurtle.tv.app.utils.VersionUtil
import com.belvitec.godTurtle.tv.app.weight.qiniu.Auth
import com.belvitec.godTurtle.tv.app.weight.snackbar.BannerViewManager
import com.belvitec.godTurtle.tv.app.weight.snackbar.Duration
import com.belvitec.godTurtle.tv.app.weight.snackbar.Level
import com.belvitec.godTurtle.tv.homeUI.model.FanKuiModel
import com.belvitec.godTurtle.tv.mvp.model.entity.BaseEntity
import com.belvitec.godTurtle.tv.mvp.model.entity.FankuiTypeEntity
import com.belvitec.godTurtle.tv.mvp.ui.adapter.FankuiTypeListAdapter
import com.belvitec.godTurtle.tv.mvp.ui.adapter.GridAdapter
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseActivity
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

import java.io.FileNotFoundException
import java.text.NumberFormat

/**
 * Serves as its own click listener for the submit area, the image picker and the back button, and
 * as the type list's item listener, so tapping a type row is the only thing here that sets
 * feedbackType.
 */
class UploadFeedBackActivity : BaseActivity(), View.OnClickListener, FankuiTypeListAdapter.OnItemClickListener {

    /**
     * position indexes mList, which onSucceed fills from the same data it hands to the adapter, so
     * rows and entries line up.
     */
    override fun onItemClick(view: View?, position: Int) {
        feedbackType = mList[position].type
    }

    internal lateinit var adapter: GridAdapter
    /**
     * Shared with GridAdapter, so adding a bitmap and calling notifyDataSetChanged shows the new
     * thumbnail; its size also decides when the picker is hidden.
     */
    internal var bitmapList: ArrayList<Bitmap> = arrayListOf()
    /**
     * Paths that loopUpload sends; each one has passed through BitmapUtil.compressImage before it
     * is stored.
     */
    internal var imagePaths: ArrayList<String> = arrayListOf()
    /**
     * Copy of imagePaths taken at submit time; its size is the number of successful uploads needed
     * before the report goes out.
     */
    internal var sourceImageList: ArrayList<String> = arrayListOf()
    /**
     * Download URLs collected as uploads succeed; the report is sent when this list's size equals
     * sourceImageList's size.
     */
    internal var upimg_key_list: ArrayList<String> = arrayListOf()
    var mList: MutableList<FankuiTypeEntity.DataBean> = mutableListOf()

    var downLoadDialog: DownLoadDialog? = null
    /**
     * 0 means no type has been chosen yet, and onClick refuses to submit while it stays 0.
     */
    var feedbackType: Int = 0
    private lateinit var sp:SPUtils
    var fankuiTypeListAdapter:FankuiTypeListAdapter? = null
    override fun getLayoutId(): Int {
            return R.layout.activity_backselect
        }

    override fun setmTitle(iv_left: ImageView, tv_title: TextView) {
        tv_title.setText(R.string.user_feedback)
    }

    override fun initView() {
        sp = SPUtils.getInstance()
        findViewById<EditText>(R.id.descriptionedittext).addTextChangedListener(textDesWatcher)
        findViewById<EditText>(R.id.lianxiedittext).addTextChangedListener(textLianXiWatcher)
        findViewById<ImageView>(R.id.feedbackselectimage).setOnClickListener(this)
        model = FanKuiModel()
        model.setDataResponseListener(onDataResponseListener)
        // A stored phone number wins over an email, and the email is used only when no phone is
        // stored; the watcher is already attached, so setText also runs its submit-gating check.
        if (!TextUtils.isEmpty(sp.getString(ConstStrings.phone))){
            findViewById<EditText>(R.id.lianxiedittext).setText(sp.getString(ConstStrings.phone))
        }else if (!TextUtils.isEmpty(sp.getString(ConstStrings.email))){
            findViewById<EditText>(R.id.lianxiedittext).setText(sp.getString(ConstStrings.email))
        }

        TextChangedListener.StringWatcher(findViewById<EditText>(R.id.lianxiedittext))
    }

    override fun initData() {
        // The answer arrives in onDataResponseListener under GET_FANKUI_TYPE_LIST, which fills
        // mList and the type adapter.
        model.getFankuiTypeList()
        // The adapter holds the same bitmapList that onActivityResult appends to.
        adapter = GridAdapter(this@UploadFeedBackActivity, bitmapList)
        findViewById<GridView>(R.id.feedbackgrid).adapter = adapter
        verifyStoragePermissions(this@UploadFeedBackActivity)
        downLoadDialog = DownLoadDialog(this@UploadFeedBackActivity)
        // Not cancelable, so the progress dialog can be closed only by the upload callbacks.
        downLoadDialog!!.setCancelable(false)

        findViewById<RecyclerView>(R.id.rv_view).layoutManager = LinearLayoutManager(this@UploadFeedBackActivity)
        fankuiTypeListAdapter = FankuiTypeListAdapter(this,mList)
        fankuiTypeListAdapter!!.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_view).adapter = fankuiTypeListAdapter


    }

    // 储存权限
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Both permissions are requested together whenever the write permission is missing.
     */
    private val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    /**
     * Built while the activity's fields are initialized, with the zone resolved by
     * Urls.uploadZone.
     */
    internal var config = Configuration.Builder()
            .zone(Urls.uploadZone(Zone.zone2))
            .build()
    var uploadManager: UploadManager? = UploadManager(config)
    internal var i: IntArray = intArrayOf(0)

    /**
     * Checks only the write permission; if it is not granted, asks for read and write in one
     * request with code REQUEST_EXTERNAL_STORAGE.
     */
    fun verifyStoragePermissions(activity: Activity) {
        // Check if we have write permission
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        }
    }

    /**
     * Time of the last accepted submit tap, used to ignore taps that come too soon after it.
     */
    var startTime: Long = 0
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tijiaoaction -> {
                // Submitting needs a type chosen from the list first.
                if (feedbackType == 0){
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, "选择要反馈的选项", "")
                    return
                }
                // One-second debounce: a tap at 5000 ms is accepted, one at 5600 ms is ignored and
                // one at 6100 ms is accepted.
                if (System.currentTimeMillis() - startTime > 1 * 1000) {
                    startTime = System.currentTimeMillis()
                    // Stays disabled until a model callback or a failed image upload turns it back
                    // on.
                    findViewById<RelativeLayout>(R.id.tijiaoaction).isEnabled = false
                    //提交
                    finishAction()
                }
            }
            R.id.feedbackselectimage -> selectImageAction()
            R.id.tv_left ->
                //返回
                finish()
        }

    }

    /**
     * 选择图片
     */
    private fun selectImageAction() {
        // Opens the image picker on external images; the result comes back to onActivityResult
        // under REQUEST_CODE_IMAGE_CAMERA.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*")
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CAMERA)
    }

    /**
     * Built again on every read, so each uploadFile call signs a fresh token for the bucket named
     * in uploadToken.
     */
    val upToken: String
        get() {
            val auth = Auth.create("YOUR_QINIU_ACCESS_KEY", "YOUR_QINIU_SECRET_KEY")
            return auth.uploadToken("shengui")
        }

    /**
     * The banner appears as soon as the submission starts, before any server answer.
     */
    private fun finishAction() {

        if (imagePaths.size == 0) {
            uploadFeedBack()
        } else {
            loopUpload()
        }
        BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.tijiaofankui), "")
    }

    private lateinit var model: FanKuiModel

    /**
     * info is the comma-joined list of upload URLs. Every field except the description is passed
     * through enCryptKey with the same key, and the !! on the version name throws if it is null.
     */
    fun uploadImagesFeedInfo(info: String){
        val feedbackType = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, this.feedbackType.toString())
        val content = findViewById<EditText>(R.id.descriptionedittext).text.toString()
        val inputAccount = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, findViewById<EditText>(R.id.lianxiedittext).text.toString())
        val version = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, VersionUtil.getAppVersionName(this@UploadFeedBackActivity)!!)
        val device = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
        val screenshotList = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, info)
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,sp.getString(ConstStrings.token))
        model.getAddFanKuiReply(token,feedbackType, content, inputAccount, version, device,screenshotList)
    }

    /**
     * Same request as uploadImagesFeedInfo, except that the screenshot list is sent as an empty
     * string and is not encrypted.
     */
    private fun uploadFeedBack() {
        val feedbackType = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, this.feedbackType.toString())
        val content = findViewById<EditText>(R.id.descriptionedittext).text.toString()
        val inputAccount = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, findViewById<EditText>(R.id.lianxiedittext).text.toString())
        val version = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, VersionUtil.getAppVersionName(this@UploadFeedBackActivity)!!)
        val device = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
        val token = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY,sp.getString(ConstStrings.token))
        model.getAddFanKuiReply(token,feedbackType, content, inputAccount, version, device,"")
    }


    /**
     * Handles both requests, told apart by the what code; onStart chooses the loading text by the
     * same code.
     */
    var onDataResponseListener: BaseModel.OnDataResponseListener = object : BaseModel.OnDataResponseListener{
        override fun onStart(what: Int) {
            if (what == Constance.GET_FANKUI_TYPE_LIST){
                showLoading("正在获取！请稍后...")
            }else{
                showLoading("正在提交反馈！请稍后...")
            }

        }

        override fun onSucceed(what: Int, response: String) {
            dismisLoading()
            // A code of 200 closes the activity. Any other code shows the server's msg and leaves
            // the form open, and both branches re-enable the submit area.
            if (what == Constance.GET_ADD_FANKUI_REPLY){
                val entity:BaseEntity? = JSONUtils.parseObject(response,BaseEntity::class.java)
                if (entity!=null&&entity.code==200){
                    findViewById<RelativeLayout>(R.id.tijiaoaction).isEnabled = true
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.feedbacksuccess), "")
                    finish()
                }else{
                    findViewById<RelativeLayout>(R.id.tijiaoaction).isEnabled = true
                    BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, entity?.msg, "")
                }
            }else if (what == Constance.GET_FANKUI_TYPE_LIST){
                // On code 200 the list is replaced in both mList and the adapter;
                // notifyDataSetChanged runs even when parsing fails.
                val fankuiTypeEntity:FankuiTypeEntity? = JSONUtils.parseObject(response,FankuiTypeEntity::class.java)
                if (fankuiTypeEntity!=null && fankuiTypeEntity.code == 200){
                    mList.clear()
                    mList.addAll(fankuiTypeEntity.data!!)
                    fankuiTypeListAdapter!!.setData(fankuiTypeEntity.data!!)
                }
                fankuiTypeListAdapter!!.notifyDataSetChanged()

            }

        }

        // Runs for either request, so a failed type-list fetch also re-enables the submit area and
        // shows the response text.
        override fun onFailed(what: Int, response: String) {
            dismisLoading()
            findViewById<RelativeLayout>(R.id.tijiaoaction).isEnabled = true
            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, response, "")
        }

        override fun onFinish(what: Int) {

        }

    }

    /**
     * Every path is copied into sourceImageList synchronously before any posted upload runs, so
     * the target count is final when the first completion compares against it. For example, with 3
     * images the report waits for the third key. All uploads get the same 1500 ms delay on the
     * current thread's looper, so they start at about the same time.
     */
    private fun loopUpload() {

        sourceImageList.clear()
        upimg_key_list.clear()
        for (i in 0 until imagePaths.size) {
            sourceImageList.add(imagePaths[i])
            Handler().postDelayed({ uploadFile(imagePaths[i]) }, 1500)
        }
    }

    /**
     * Updates the counter under the description, for example "37/200", and shows a banner when the
     * length reaches exactly 200.
     */
    private val textDesWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (findViewById<EditText>(R.id.descriptionedittext).text.toString().length == 200) {
                BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, getString(R.string.morenumber), "")

            }
            findViewById<TextView>(R.id.destextviewnumber).text = (findViewById<EditText>(R.id.descriptionedittext).text.toString().length).toString() + "/" + 200
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // Submit is gated by attaching or removing the click listener. With a null listener, taps
        // on the submit area do nothing, and the background shows which state it is in.
        override fun afterTextChanged(s: Editable) {
            if (findViewById<EditText>(R.id.descriptionedittext).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.lianxiedittext).text.toString().isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.tijiaoaction).setOnClickListener(this@UploadFeedBackActivity)
                findViewById<RelativeLayout>(R.id.tijiaoaction).setBackgroundResource(R.drawable.bg_gradient)
            } else {
                findViewById<RelativeLayout>(R.id.tijiaoaction).setOnClickListener(null)
                findViewById<RelativeLayout>(R.id.tijiaoaction).setBackgroundResource(R.drawable.bg_send_code_gradient)
            }
        }
    }
    /**
     * Applies the same submit gating when the contact field changes; it has no counter.
     */
    private val textLianXiWatcher :TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (findViewById<EditText>(R.id.descriptionedittext).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.lianxiedittext).text.toString().isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.tijiaoaction).setOnClickListener(this@UploadFeedBackActivity)
                findViewById<RelativeLayout>(R.id.tijiaoaction).setBackgroundResource(R.drawable.bg_gradient)
            } else {
                findViewById<RelativeLayout>(R.id.tijiaoaction).setOnClickListener(null)
                findViewById<RelativeLayout>(R.id.tijiaoaction).setBackgroundResource(R.drawable.bg_send_code_gradient)
            }
        }
    };

    /**
     * Each call runs on a new thread. The key has the form feedback/<current millis><4 random
     * chars>.png, so uploads started in the same millisecond still differ by their random suffix.
     */
    fun uploadFile(filePath: String) {
        Thread {
            if (uploadManager == null) {
                uploadManager = UploadManager()
            }
            val keyString = System.currentTimeMillis().toString() + Utils.getRandomString(4)
            val key = StringBuffer().append("feedback/").append(keyString).append(".png").toString()
            uploadManager!!.put(filePath, key, upToken,
                    UpCompletionHandler { key, info, response ->
                        if (info.isOK) {
                            val result = response.toString()
                            print(result)

                                upimg_key_list.add(Urls._DOWN_LOAD_QI_NIU + response!!.getString("key"))
                                if (upimg_key_list.size == sourceImageList.size) {
                                    if (downLoadDialog != null) {
                                        if (downLoadDialog!!.isShowing) {
                                            downLoadDialog!!.dismiss()
                                        }
                                    }
                                    BaseApplication.mInstance!!.handler.post {
                                        // Puts a comma between entries and none after the last;
                                        // for example, two URLs a and b give "a,b".
                                        val resultBuilder = StringBuffer()
                                        for (i in 0 until upimg_key_list.size) {
                                            if (i != upimg_key_list.size - 1) {
                                                resultBuilder.append(upimg_key_list[i])
                                                resultBuilder.append(",")
                                            } else {

                                                resultBuilder.append(upimg_key_list[i])
                                            }
                                        }
                                        uploadImagesFeedInfo(resultBuilder.toString())
                                    }
                                }
                        } else {
                            //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                            if (downLoadDialog != null) {
                                // After a failure the remaining uploads may still finish, but the
                                // count can no longer reach sourceImageList's size, so this
                                // submission sends no report.
                                if (downLoadDialog!!.isShowing) {
                                    downLoadDialog!!.dismiss()
                                }
                            }
                            BannerViewManager.showCommonBanner(Level.GOLINKSHOW, Duration.LONG, info.error, "")
                            findViewById<RelativeLayout>(R.id.tijiaoaction).isEnabled = true
                            print(info.error)
                        }
                    }, UploadOptions(null, null, false,
                    UpProgressHandler { key, percent ->
                        val percentFormat = NumberFormat.getPercentInstance()
                        // percent is a 0 to 1 fraction; for example, 0.4567 formats as 45.67%, so
                        // the text without the sign equals "100" only at 1.0.
                        percentFormat.maximumFractionDigits = 2
                        val progress = percentFormat.format(percent).toString().replace("%", "")
                        if (progress == "100") {
                            Logger.d("上传进度：" + percentFormat.format(percent).toString().replace("%", ""))
                            if (downLoadDialog != null) {
                                if (downLoadDialog!!.isShowing) {
                                    downLoadDialog!!.dismiss()
                                }
                            }
                        }
                        downLoadDialog!!.show()

                    }, null))
        }.start()
    }
    /**
     * 回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful image pick that comes back with data is handled. The whole image is
        // decoded from a stream that use closes, and the file path is looked up through
        // MediaStore.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    var bitmap: Bitmap? = null
                    try {
                        bitmap = contentResolver.openInputStream(uri!!)?.use { BitmapFactory.decodeStream(it) }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                    // A picture that cannot be read, or that has no file to upload, is not taken.
                    var filePath = getFilePathFromContentUri(uri!!, contentResolver)
                    if (bitmap == null || filePath == null) return
                    bitmapList.add(bitmap)
                    adapter.notifyDataSetChanged()

                    // The check compares the picked path, and the path it stores is the one
                    // compressImage returns.
                    if (!imagePaths.contains(filePath)) {
                        filePath = BitmapUtil.compressImage(filePath)
                        imagePaths.add(filePath)
                    }
                    // With three thumbnails the picker is hidden, so no fourth image can be added.
                    if (bitmapList.size == 3) {
                        findViewById<ImageView>(R.id.feedbackselectimage).visibility = View.GONE
                    }
                }
            }
        }
    }



    /**
     * Reads the MediaStore DATA column for the URI. It returns null when the query gives no
     * cursor, when there is no row, or when the column is absent, and in the last two cases it
     * closes the cursor first.
     */
    fun getFilePathFromContentUri(contentUri: Uri, contentResolver: ContentResolver): String? {
        val filePath: String?
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

        val cursor = contentResolver.query(contentUri, filePathColumn, null, null, null) ?: return null
        val found = cursor.moveToFirst()

        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = if (found && columnIndex >= 0) cursor.getString(columnIndex) else null
        cursor.close()

        return filePath
    }



    /**
     * Request code checked in onActivityResult for the image picker.
     */
    private val REQUEST_CODE_IMAGE_CAMERA = 1


}
