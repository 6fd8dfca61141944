/*
 * Decodes backslash-u escapes in a string. Each backslash followed by u or U and four hex digits
 * becomes one char, and every other character is copied unchanged, malformed escapes included.
 * Null input returns null.
 */
package com.belvitec.godTurtle.tv.app.utils

//unicode转义字符串解码工具
class UnicodeUtil {
    /** 
     * 将编码过的unicode字符串解码，还原成原始字符串 
     * @param unicodeStr
     * @return String
     */
     fun decode(unicodeStr:String?):String?
    {
        if(unicodeStr==null)
            return null
        val retBuf = StringBuffer()
        val maxLoop = unicodeStr.length
        var i = 0
        while (i < maxLoop) {
            if(unicodeStr[i]=='\\')
            {
                if(i < maxLoop -5 && (unicodeStr[i+1]=='u' || unicodeStr[i+1]=='U'))
                try {
                    retBuf.append(Integer.parseInt(unicodeStr.substring(i+2, i+6),16).toChar())
                    i+=5
                }
                catch (e:NumberFormatException)
                {
                    // On bad digits only the backslash is copied here; the u and the digits are
                    // copied by later passes of the loop.
                    retBuf.append(unicodeStr[i])
                }
                else
                retBuf.append(unicodeStr[i])
            }
            else
            retBuf.append(unicodeStr[i])
            i++
        }
        return retBuf.toString()
    }
}
