/*
 * Chooses how to attach a suppressed exception based on the device API level. At level 19 or
 * above, or when no level can be read, it calls Throwable.addSuppressed directly. Below 19 it uses
 * ThrowableSuppressor's reflective path. The level is read once, when SdkVersion is first used,
 * and kept in sdkInt.
 */
package app.suppress;

import kotlin.jvm.internal.Intrinsics;
import app.throwable.ThrowableSuppressor;

public abstract class ApiLevelThrowableSuppressor extends ThrowableSuppressor {
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        // Read reflectively so this also works off Android; unknown or non-positive means null.
        static {
            Object value = null;
            try {
                Class clz = Class.forName("android.os.Build$VERSION");
                Object obj = clz.getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    value = obj;
                }
            } catch (Throwable th) {
            }
            Integer level = (Integer) value;
            // Zero or negative values are treated the same as an unreadable level.
            if (level != null && level.intValue() <= 0) {
                level = null;
            }
            sdkInt = level;
        }
    }

    private final boolean isAtLeastApi(int apiVersion) {
        Integer deviceApiVersion = SdkVersion.sdkInt;
        // A null level counts as new enough, so the direct call is used off Android. For example,
        // level 18 with apiVersion 19 gives false, while level 19 gives true.
        return deviceApiVersion == null || deviceApiVersion.intValue() >= apiVersion;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastApi(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }
}
