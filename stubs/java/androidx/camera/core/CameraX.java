/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served). The camera is a
 * device: this stand-in has no lens and delivers the image file named by the system property
 * "camera.frame.file" as its frames (see ImageAnalysis). Binding follows the lifecycle like the
 * real one: the use cases run while it is started and are unbound when it is destroyed.
 */
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraX {

    public enum LensFacing { FRONT, BACK }

    private static final List<Binding> bindings = new ArrayList<>();

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        Binding binding = new Binding(lifecycleOwner, Arrays.asList(useCases));
        bindings.add(binding);
        // Adding the observer replays the events up to the current state, so an already started
        // owner starts the use cases at once.
        lifecycleOwner.getLifecycle().addObserver(binding);
    }

    public static void unbindAll() {
        for (Binding binding : new ArrayList<>(bindings)) {
            binding.unbind();
        }
    }

    private static final class Binding implements LifecycleEventObserver {
        private final LifecycleOwner owner;
        private final List<UseCase> useCases;
        private boolean started;

        Binding(LifecycleOwner owner, List<UseCase> useCases) {
            this.owner = owner;
            this.useCases = useCases;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                started = true;
                for (UseCase useCase : useCases) {
                    useCase.start();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                stopAll();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                unbind();
            }
        }

        private void stopAll() {
            if (started) {
                started = false;
                for (UseCase useCase : useCases) {
                    useCase.stop();
                }
            }
        }

        void unbind() {
            stopAll();
            owner.getLifecycle().removeObserver(this);
            bindings.remove(this);
        }
    }
}
