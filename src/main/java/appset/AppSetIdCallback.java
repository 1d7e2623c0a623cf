package appset;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

/**
 * Interface for a callback that will be invoked after the service finishes processing for an API call.
 * Stub class is {@link AppSetIdCallbackStub}.
 */
public interface AppSetIdCallback extends IInterface
{
    /**
     * Implementations must accept a null result; AppSetIdCallbackImpl passes null on.
     */
    public abstract void onResult(Status status, AppSetIdResult result);
}
