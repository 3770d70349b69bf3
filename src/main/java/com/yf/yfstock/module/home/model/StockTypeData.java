/*
 * Carries one stock quote line as public fields and makes it Parcelable. The fields are name,
 * price point, a rise flag, change point, change rate and stock id. The int flag sits third,
 * between strings, so writeToParcel and the Parcel constructor must keep it in that slot.
 */
package com.yf.yfstock.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StockTypeData  implements Parcelable{
    private static final String TAG = "RankTypeData";

    public String mStrStockName;
    public String mStrStockPoint;
    public int mIsGrown;
    public String mStrChangePoint;//涨跌点
    public String mStrRatePoint;//涨跌率
    public String mStockID;


    public StockTypeData(Parcel source){
        this.mStrStockName = source.readString();
        this.mStrStockPoint = source.readString();
        // mIsGrown is the only int, and readInt matches the writeInt in writeToParcel. Reading it
        // as a string would misalign every later field.
        this.mIsGrown = source.readInt();
        this.mStrChangePoint = source.readString();
        this.mStrRatePoint = source.readString();
        this.mStockID = source.readString();
    }

    public StockTypeData(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Parcel returns without writing anything.
        if (dest == null) {
            return;
        }
        dest.writeString(this.mStrStockName);
        dest.writeString(this.mStrStockPoint);
        dest.writeInt(this.mIsGrown);
        dest.writeString(this.mStrChangePoint);
        dest.writeString(this.mStrRatePoint);
        dest.writeString(this.mStockID);
    }

    // Creator接口实现
    public static final Parcelable.Creator<StockTypeData> CREATOR = new Parcelable.Creator<StockTypeData>() {

        @Override
        public StockTypeData createFromParcel(Parcel source) {
            return new StockTypeData(source);
        }

        @Override
        public StockTypeData[] newArray(int size) {
            return new StockTypeData[size];
        }
    };
}
