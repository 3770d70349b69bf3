/*
 * Carries one information item as public string fields, with no getters or setters. The fields are
 * image link, title, digest, date, view count, id, link, tag, source, name, user id, icon and
 * photo type. It implements Parcelable: writeToParcel writes all thirteen strings and the Parcel
 * constructor reads them back. The two lists must stay in the same order. In both, name comes
 * before user id, unlike in the field declarations.
 */
package com.yf.yfstock.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoTypeData  implements Parcelable{
    private static final String TAG = "InFoTypeData";

    public String mStrImgUrl;
    public String mStrInfoTitle;//查询接口名的标题
    public String mStrInfoDigest;
    public String mStrDate;
    public String mStrScanTimes;
    public String mStrInfoId; /* 信息ID*/
    public String mStrUrl;

    public String mStrTag;
    public String mStrSource;
    public String mStrUserId;
    public String mStrName;
    public String mStrIcon;
    public String mStrPhotoType;

    /**
     * Reads in exactly writeToParcel's order. Adding a field means adding it at the same place on
     * both sides.
     */
    public InfoTypeData(Parcel source){
        this.mStrImgUrl = source.readString();
        this.mStrInfoTitle = source.readString();
        this.mStrInfoDigest = source.readString();
        this.mStrDate = source.readString();
        this.mStrScanTimes = source.readString();
        this.mStrInfoId = source.readString();
        this.mStrUrl = source.readString();
        this.mStrTag = source.readString();
        this.mStrSource = source.readString();
        this.mStrName = source.readString();
        this.mStrUserId = source.readString();
        this.mStrIcon = source.readString();
        this.mStrPhotoType = source.readString();
    }

    public InfoTypeData(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null Parcel nothing is written.
        if (dest == null) {
            return;
        }
        dest.writeString(this.mStrImgUrl);
        dest.writeString(this.mStrInfoTitle);
        dest.writeString(this.mStrInfoDigest);
        dest.writeString(this.mStrDate);
        dest.writeString(this.mStrScanTimes);
        dest.writeString(this.mStrInfoId);
        dest.writeString(this.mStrUrl);

        dest.writeString(this.mStrTag);
        dest.writeString(this.mStrSource);
        dest.writeString(this.mStrName);
        dest.writeString(this.mStrUserId);
        dest.writeString(this.mStrIcon);
        dest.writeString(this.mStrPhotoType);
    }

    // Creator接口实现
    public static final Parcelable.Creator<InfoTypeData> CREATOR = new Parcelable.Creator<InfoTypeData>() {

        // Builds each instance through the Parcel constructor, which consumes the thirteen strings
        // in order.
        @Override
        public InfoTypeData createFromParcel(Parcel source) {
            return new InfoTypeData(source);
        }

        @Override
        public InfoTypeData[] newArray(int size) {
            return new InfoTypeData[size];
        }
    };
}
