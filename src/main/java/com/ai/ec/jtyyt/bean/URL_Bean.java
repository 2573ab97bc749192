/*
 * Parcelable pair of area and url strings; writeToParcel writes area and then url, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.ai.ec.jtyyt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class URL_Bean implements Parcelable{
    public String area;
    public String url;

    public URL_Bean() {
    }
    /**
     * The reads must keep the order that writeToParcel uses; swapping them would put the url value
     * into area.
     */
    public URL_Bean(Parcel in) {
        super();
        area = in.readString();
        url = in.readString();
    }
    /**
     * Android looks up this static CREATOR field to rebuild URL_Bean objects from a Parcel, and
     * newArray gives a typed array with every slot null.
     */
    public static final Creator<URL_Bean> CREATOR = new Creator<URL_Bean>() {
        public URL_Bean createFromParcel(Parcel in) {
            return new URL_Bean(in);
        }

        public URL_Bean[] newArray(int size) {
            return new URL_Bean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no special objects, such as file descriptors.
        return 0;
    }
}
