/*
 * Carries one ranking entry as nine public strings, such as nickname, group name, position,
 * achievement, rank id, user id and follow count, and makes it Parcelable. writeToParcel and the
 * Parcel constructor handle the fields in declaration order. When a field is added, both must
 * change together.
 */
package com.yf.yfstock.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankTypeData  implements Parcelable{
    private static final String TAG = "RankTypeData";

    public String mStrImgUrl;
    public String mStrNickName;
    public String mStrGroupName;
    public String mStrPosition;
    public String mStrAchievement;
    public String mStrRankId;
    public String mStrUserId;
    public String mStrFollowNum;
    public String mStrHXId;

    /**
     * Fields are read back in the order they were written. A mismatch would shift each value into
     * the next field.
     */
    public RankTypeData(Parcel source){
        this.mStrImgUrl = source.readString();
        this.mStrNickName = source.readString();
        this.mStrGroupName = source.readString();
        this.mStrPosition = source.readString();
        this.mStrAchievement = source.readString();
        this.mStrRankId = source.readString();
        this.mStrUserId = source.readString();
        this.mStrFollowNum = source.readString();
        this.mStrHXId = source.readString();
    }

    public RankTypeData(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Parcel leaves the method without writing.
        if (dest == null) {
            return;
        }
        dest.writeString(this.mStrImgUrl);
        dest.writeString(this.mStrNickName);
        dest.writeString(this.mStrGroupName);
        dest.writeString(this.mStrPosition);
        dest.writeString(this.mStrAchievement);
        dest.writeString(this.mStrRankId);
        dest.writeString(this.mStrUserId);
        dest.writeString(this.mStrFollowNum);
        dest.writeString(this.mStrHXId);
    }

    // Creator接口实现
    public static final Parcelable.Creator<RankTypeData> CREATOR = new Parcelable.Creator<RankTypeData>() {

        // Rebuilds an entry by reading the nine strings back in order.
        @Override
        public RankTypeData createFromParcel(Parcel source) {
            return new RankTypeData(source);
        }

        @Override
        public RankTypeData[] newArray(int size) {
            return new RankTypeData[size];
        }
    };
}
