/*
 * Keeps no state, so each internalRequest call builds a fresh Bundle that no caller shares.
 */
package app.adrequest;

import android.os.Bundle;

/**
 * What an ad request asks for. The app sets no options, so the request the ad service gets is
 * empty.
 */
public final class RequestOptions {

    public Bundle internalRequest() {
        return new Bundle();
    }
}
