package unnamed;

import android.os.Build;

public final class Util {
    public static int version = Build.VERSION.SDK_INT;
}
