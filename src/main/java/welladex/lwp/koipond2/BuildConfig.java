package welladex.lwp.koipond2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
