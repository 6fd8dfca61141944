/*
 * Converts strings to and from a hex XOR form: enCryptKey XORs each character with every key
 * character and writes two uppercase hex digits, and deCryptKey parses hex pairs and then calls
 * xorEncodeKey. Because XOR undoes itself, the same key reverses enCryptKey.
 */
package com.belvitec.godTurtle.tv.app.utils

object OSDecodeAndEncrypt {
/**
 * @function 密钥解密算法
 */
 fun deCryptKey(key: String, str: String): String {
 val strLen: Int
 var tmp: Char
 strLen = str.length
 val tmpstr: StringBuffer = StringBuffer()

 var i = 0
 while (i < strLen) {
 var high = str[i].code
 var low = str[i + 1].code
 if (high in 48..57) {
 high -= 48
 } else if (high in 65..70) {
 high = high - 'A'.code + 10
 } else if (high in 97..102) {
 high = high - 'a'.code + 10
 } else {
 // Any non-hex character stops decoding and returns an empty result.
 return ""
 }
 if (low in 48..57) {
 low -= 48
 } else if (low in 65..70) {
 low = low - 'A'.code + 10
 } else if (low in 97..102) {
 low = low - 'a'.code + 10
 } else {
 return ""
 }
 // For example, "4A" gives 4*16+10 = 74, the character 'J'.
 tmp = (high * 16 + low).toChar()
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
 val strLen: Int
 strLen = str.length
 val tmpstr: StringBuffer = StringBuffer()
 var i = 0
 while (i < strLen) {
 var ch = str[i]
 var j = 0
 while (j < keyLen) {
 // Applying every key character in turn equals one XOR with their combined value; for example, key
 // "ab" gives 97 xor 98 = 3.
 ch = (ch.code xor key[j].code).toChar()
 j++
 }
 tmpstr.append(ch)
 i++
 }
 return tmpstr.toString()
 }

/**
 * @function 简单加密算法
 */
 fun enCryptKey(key: String, str: String): String {
 val keyLen = key.length
 val strLen: Int
 strLen = str.length
 val tmpstr: StringBuffer = StringBuffer()

 var i = 0
 while (i < strLen) {
 var ch = str[i]
 var j = 0
 while (j < keyLen) {
 ch = ch.code.xor(key[j].code).toChar()
 j++
 }
 tmpstr.append(String.format("%02X", ch.code))
 i++
 }
 return tmpstr.toString()
 }
}
