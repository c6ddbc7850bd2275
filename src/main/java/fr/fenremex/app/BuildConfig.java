package fr.fenremex.app;

public final class BuildConfig {
    public BuildConfig() {
    }
}
