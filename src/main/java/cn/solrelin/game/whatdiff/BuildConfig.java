package cn.solrelin.game.whatdiff;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
