/*
 * Stand-in for com.github.shadowsocks.acl.Acl of the shadowsocks-android core library (not served
 * by Maven Central): where the named access-control files live.
 */
package com.github.shadowsocks.acl

import com.github.shadowsocks.Core
import java.io.File

object Acl {
    /** The file of the list [name], in the app's no-backup folder. */
    fun getFile(name: String) = File(Core.app.noBackupFilesDir, "$name.acl")
}
