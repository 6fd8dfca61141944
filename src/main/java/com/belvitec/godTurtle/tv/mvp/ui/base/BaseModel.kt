/*
 * Base for models that send HTTP calls through the HttpManager singleton. Each call passes a
 * cancel tag, a request code, a URL and parameters, plus the listener stored in
 * myOnDataResponseListener. Subclasses store that listener through setDataResponseListener. Each
 * callback gets the request code back, so one listener can tell requests apart.
 */
package com.belvitec.godTurtle.tv.mvp.ui.base

import com.belvitec.godTurtle.tv.app.utils.HttpManager

abstract class BaseModel {
    /**
     * Stays null until a subclass sets it, and both request helpers pass it along exactly as it
     * is.
     */
    protected var myOnDataResponseListener:OnDataResponseListener? = null

    /**
     * 请求某个接口数据的方法，提供接口url和传递参数
     *
     * @param what 请求码
     * @param url 请求地址
     * @param paramsMap 请求参数
     */
    fun callHttpNoapis(cancelsign: Any, what: Int, url: String, paramsMap: Map<String, Any>) {
        HttpManager.getInstance().jwtRequestNoApis(
            cancelsign,
            what,
            url,
            paramsMap,
            myOnDataResponseListener
        )
    }

    fun callHttpget(cancelsign: Any, what: Int, url: String, paramsMap: Map<String, Any>) {
        HttpManager.getInstance().RequestGet(cancelsign, what, url, paramsMap, myOnDataResponseListener)
    }

    abstract fun setDataResponseListener(onDataResponseListener: OnDataResponseListener)

    /**
     * Each callback takes the request code passed in as what, so one listener can serve several
     * requests.
     */
    interface OnDataResponseListener{
        fun onSucceed(what: Int, response: String) // 根据项目需求是否在Model类回调中产生null ？避免产生null
        fun onStart(what: Int)
        fun onFailed(what: Int, response: String) // 根据在Model类中的回调方法来决定 ？避免产生null
        fun onFinish(what: Int)
    }
}
