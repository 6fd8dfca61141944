package com.belvitec.godTurtle.tv.app.utils

object OSDecodeAndEncrypt {
/**
 * @function 密钥解密算法
 */
 fun deCryptKey(key: String, str: String): String {
 val os_far_len: Int
 var tmp: Char
 os_far_len = str.length
 val tmpstr: StringBuffer = StringBuffer()

 var i = 0
 while (i < os_far_len) {
 var a = str[i].code
 var b = str[i + 1].code
 if (a in 48..57) {
 a -= 48
 } else if (a in 65..70) {
 a = a - 'A'.code + 10
 } else if (a in 97..102) {
 a = a - 'a'.code + 10
 } else {
 return ""
 }
 if (b in 48..57) {
 b -= 48
 } else if (b in 65..70) {
 b = b - 'A'.code + 10
 } else if (b in 97..102) {
 b = b - 'a'.code + 10
 } else {
 return ""
 }
 tmp = (a * 16 + b).toChar()
 tmpstr.append("" + tmp)
 i += 2
 }
 return xorEncodeKey(key, tmpstr.toString())
 }

/**
 * @function 解密算法
 */
 fun xorEncodeKey(key: String, str: String): String {
 val keyLen = key.length
 val os_far_len: Int
 os_far_len = str.length
 val tmpstr: StringBuffer = StringBuffer()
 var i = 0
 while (i < os_far_len) {
 var tmp1 = str[i]
 var j = 0
 while (j < keyLen) {
 tmp1 = (tmp1.code xor key[j].code).toChar()
 j++
 }
 tmpstr.append(tmp1)
 i++
 }
 return tmpstr.toString()
 }

/**
 * @function 简单加密算法
 */
 fun enCryptKey(key: String, str: String): String {
 val keyLen = key.length
 val os_far_len: Int
 os_far_len = str.length
 val tmpstr: StringBuffer = StringBuffer()

 var i = 0
 while (i < os_far_len) {
 var tmp1 = str[i]
 var j = 0
 while (j < keyLen) {
 tmp1 = tmp1.code.xor(key[j].code).toChar()
 j++
 }
 tmpstr.append(String.format("%02X", tmp1.code))
 i++
 }
 return tmpstr.toString()
 }
}
