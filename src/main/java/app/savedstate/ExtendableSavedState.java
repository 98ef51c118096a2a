/*
 * Saved view state that keeps a String-to-Bundle map on top of the parent's AbsSavedState.
 * writeToParcel writes the parent state, then the entry count, then all keys as one string array,
 * then all bundles as one typed array. The Parcel constructor reads them back in that exact order
 * and rebuilds the map by pairing index i of the two arrays.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/** Saved state that keeps a map of {@link Bundle} objects keyed by String. */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * Callers add and read Bundles here by key. The map's insertion order decides array positions
     * when parceling.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    /**
     * The ClassLoader goes to AbsSavedState for restoring the parent state.
     */
    ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count comes first, so both arrays can be sized before readStringArray and
        // readTypedArray fill them.
        int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The count is written before the arrays because the reader needs it to allocate them.
        int size = states.size();
        out.writeInt(size);
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        // keyAt(i) and valueAt(i) refer to the same entry, so keys[i] and states[i] stay paired
        // through the parcel.
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    /**
     * Android looks up this static CREATOR field when unparceling the class.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ExtendableSavedStateCreator();

    /** String presentation of this State object */
    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

}
