/*
 * Holds one banner entry: id, type, subtype, content id, name, link, image link and status, with a
 * getter and setter for each. The no-argument constructor plus setters builds an instance
 * directly. writeToParcel and the Parcel constructor pass an instance between Android components.
 * Both sides must use the same field order (three ints, four strings, then an int), or values land
 * in the wrong fields.
 */
package com.yf.yfstock.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerTypeData implements Parcelable{

	private int infoId;
	private int infoType;
	private int infoSubType;
	private String infoContentId;
	private String infoName;
	private String infoUrl;
	private String infoImageUrl;
	private int infoStatus;
	
	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public int getInfoSubType() {
		return infoSubType;
	}
	public void setInfoSubType(int infoSubType) {
		this.infoSubType = infoSubType;
	}
	public String getInfoContentId() {
		return infoContentId;
	}
	public void setInfoContentId(String infoContentId) {
		this.infoContentId = infoContentId;
	}
	public String getInfoName() {
		return infoName;
	}
	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
	public String getInfoImageUrl() {
		return infoImageUrl;
	}
	public void setInfoImageUrl(String infoImageUrl) {
		this.infoImageUrl = infoImageUrl;
	}
	public int getInfoStatus() {
		return infoStatus;
	}
	public void setInfoStatus(int infoStatus) {
		this.infoStatus = infoStatus;
	}
	
    /**
     * Returns the same CREATOR instance held by the field below.
     */
    public static final Creator<BannerTypeData> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BannerTypeData> CREATOR = new Creator<BannerTypeData>() {

        @Override
        public BannerTypeData createFromParcel(Parcel source) {
            return new BannerTypeData(source);
        }

        @Override
        public BannerTypeData[] newArray(int size) {
            return new BannerTypeData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * place on both sides.
     */
    public BannerTypeData(Parcel source){
        this.infoId = source.readInt();
        this.infoType = source.readInt();
        this.infoSubType = source.readInt();
        this.infoContentId = source.readString();
        this.infoName = source.readString();
        this.infoUrl = source.readString();
        this.infoImageUrl = source.readString();
        this.infoStatus = source.readInt();
    }

    public BannerTypeData(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing and returns quietly rather than throwing.
        if (dest == null) {
            return;
        }
        dest.writeInt(this.infoId);
        dest.writeInt(this.infoType);
        dest.writeInt(this.infoSubType);
        dest.writeString(this.infoContentId);
        dest.writeString(this.infoName);
        dest.writeString(this.infoUrl);
        dest.writeString(this.infoImageUrl);
        dest.writeInt(this.infoStatus);
    }

}
