/*
 * Saves a StaticProfileEntity as JSON in the Acl file "interinfo" and reads it back, so the getter
 * finds data only after the setter has written it.
 */
package com.belvitec.godTurtle.tv.app.utils

import android.text.TextUtils
import com.github.shadowsocks.acl.Acl
import com.google.gson.Gson
import com.belvitec.godTurtle.tv.homeUI.model.StaticProfileEntity

object CacheUtil {

    fun setACLFileInterInfo(staticProfile: StaticProfileEntity){
        var file = Acl.getFile("interinfo");
        // printWriter replaces the whole file, and use closes it even if writing throws.
        file.printWriter().use { it.write(Gson().toJson(staticProfile)) }
    }

    fun getACLFileInterInfo():StaticProfileEntity?{

        var file = Acl.getFile("interinfo");
        var content = file.readText()

        // An empty file gives null instead of reaching Gson.
        return if(!TextUtils.isEmpty(content)){
            Gson().fromJson(content,StaticProfileEntity::class.java)
        }else{
            null
        }
    }
}
