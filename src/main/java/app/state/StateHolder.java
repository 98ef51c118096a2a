/*
 * Declares a final holder exposing a Bundle of extras, an integer index with getter and setter, an
 * enabled flag and restoration from a Bundle.
 */
package app.state;

import android.os.Bundle;

public  final class StateHolder {

    public Bundle getExtras() {
        throw null;
    }

    public void setIndex(int index) {
        throw null;
    }

    public int getIndex() {
        throw null;
    }

    public void restoreState(Bundle extras) {
        throw null;
    }

    public boolean isEnabled() {
        throw null;
    }
}
