package com.belvitec.godTurtle.tv.mvp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedBackDetailEntity {
    var code = 0
    var msg: String? = null
    var data: List<Datum>? = null

    /**
     * One message of a feedback thread: userType "1" is the user's, "2" is a reply.
     */
    class Datum {
        @SerializedName("user_type")
        @Expose
        var userType: String? = null
        var content: String? = null
        var imgs: List<Img>? = null

        class Img {
            @SerializedName("img_url")
            @Expose
            var imgUrl: String? = null
        }
    }
}
