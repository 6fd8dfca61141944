package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * WeChat app access token, used to ask for the sdk ticket of the QR sign-in.
 */
class GetAccessTokenInfo {
    var access_token: String? = null
}
