/*
 * Carries a list of Parcelables through a Parcel as a count followed by each element written with
 * writeParcelable. Because writeParcelable records each element's class name, CREATOR can rebuild
 * a list whose elements have different classes. Reading resolves those classes with this class's
 * class loader.
 */
package com.seltatra.gaia.os;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of Parcelables sent across a binder call as one object; each element keeps its own class.
 */
public class ParceledListSliceG<T extends Parcelable> implements Parcelable {
    private final List<T> list;

    public ParceledListSliceG(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size prefix tells createFromParcel how many elements follow.
        dest.writeInt(list.size());
        for (T item : list) {
            dest.writeParcelable(item, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Creator<ParceledListSliceG> CREATOR = new Creator<ParceledListSliceG>() {
        @Override
        public ParceledListSliceG createFromParcel(Parcel in) {
            int size = in.readInt();
            // The ArrayList is sized from the count that was read, so it does not need to grow
            // while filling.
            List list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // The class loader passed here must be able to load every element's class.
                list.add(in.readParcelable(ParceledListSliceG.class.getClassLoader()));
            }
            return new ParceledListSliceG(list);
        }

        @Override
        public ParceledListSliceG[] newArray(int size) {
            return new ParceledListSliceG[size];
        }
    };
}
