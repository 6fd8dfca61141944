/*
 * City record with zh, code and en fields that can be passed through a Parcel.
 */
package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.os.Parcel
import android.os.Parcelable

class CityInfoBean(
        var zh: String? = null,
        var code: String? = null,
        var en: String? = null
): Parcelable {
    //序列化时的释放
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes code first, then zh and en; the Parcel constructor reads with named arguments in
        // this same order, which differs from the primary constructor's parameter order.
        dest.writeString(code)
        dest.writeString(zh)
        dest.writeString(en)
    }

    //反序列化时的接收，顺序与写入一致
    constructor(parcel: Parcel) : this(code = parcel.readString(), zh = parcel.readString(), en = parcel.readString())


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityInfoBean> {
        override fun createFromParcel(parcel: Parcel): CityInfoBean {
            return CityInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<CityInfoBean?> {
            return arrayOfNulls(size)
        }

    }

}
