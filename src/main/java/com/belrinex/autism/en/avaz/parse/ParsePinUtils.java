/*
 * Pins a list of Parse objects to the local datastore strictly in sequence, starting each pin only
 * from the previous pin's callback.
 */
package com.belrinex.autism.en.avaz.parse;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.List;

public class ParsePinUtils {
    /**
     * Called once per object, whether or not its pin failed; current counts objects done, from
     * one, e.g. the third of ten gives current 3, total 10.
     */
    interface PinCompleteListener {
        void onProgress(ParseException e, int current, int total);
    }

    // Pins the objects one after another, reporting progress after each one.
    public void waitTillPinObjects(final int index, final List<ParseObject> objectsToPin, final PinCompleteListener listener) {

        // An index out of range ends the chain with no call to the listener, so an empty list
        // produces no callback at all.
        if (index >= 0 && index < objectsToPin.size()) {
            objectsToPin.get(index).pinInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // listener must be non-null; it is called without a check.
                    listener.onProgress(e, index + 1, objectsToPin.size());
                    // Continues with the next object even when e is non-null.
                    waitTillPinObjects(index + 1, objectsToPin, listener);
                }
            });
        }

    }
}
