package com.tormelin.bookread.text;

import java.util.ArrayList;

/**
 * Hears a list load; a failed load finishes with null.
 */
interface ListCallback {
    void onLoadStart();

    void onLoadFinished(ArrayList<?> items);
}
