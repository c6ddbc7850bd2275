/*
 * Stateless singleton that turns lifecycle callbacks into static calls on Rust. create calls
 * Rust.create and then Rust.wryCreate, in that order. start, resume, pause and stop each call
 * their matching method. WryActivity registers it on the process lifecycle, so these fire for the
 * app as a whole rather than per activity.
 */
package fr.fenremex.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class WryLifecycleObserver implements DefaultLifecycleObserver {
    public static final WryLifecycleObserver INSTANCE = new WryLifecycleObserver();

    @Override
    public final void onResume(LifecycleOwner owner) {
        Rust.resume();
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        Rust.create();
        Rust.wryCreate();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        Rust.pause();
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Rust.start();
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        Rust.stop();
    }
}
