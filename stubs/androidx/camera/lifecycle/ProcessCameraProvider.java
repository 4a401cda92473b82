// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX), part of the camera device
// stand-in: binds use cases (Preview, ImageCapture) to a lifecycle and a camera, and unbinds them
// when asked or when that lifecycle is destroyed. getInstance hands out the process's one provider
// in an already completed future.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();
    private final Set<LifecycleOwner> observed = new HashSet<>();

    private ProcessCameraProvider() {
    }

    /**
     * The context is ignored here, whereas CameraX uses it to initialise the camera provider
     * before the future completes.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new Done<>(INSTANCE);
    }

    /**
     * Returns nothing here, whereas CameraX returns the Camera that the use cases were bound to.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        checkMainThread();
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind use cases to a destroyed lifecycle.");
        }
        for (UseCase useCase : useCases) {
            LifecycleOwner current = bound.get(useCase);
            if (current != null && current != owner) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
            }
        }
        for (UseCase useCase : useCases) {
            bound.put(useCase, owner);
            useCase.onBind(owner, cameraSelector);
        }
        if (observed.add(owner)) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    unbindOwner(source);
                }
            });
        }
    }

    public boolean isBound(UseCase useCase) {
        return bound.containsKey(useCase);
    }

    public void unbindAll() {
        checkMainThread();
        for (UseCase useCase : bound.keySet()) {
            useCase.onUnbind();
        }
        bound.clear();
    }

    private void unbindOwner(LifecycleOwner owner) {
        List<UseCase> ofOwner = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> entry : bound.entrySet()) {
            if (entry.getValue() == owner) ofOwner.add(entry.getKey());
        }
        for (UseCase useCase : ofOwner) {
            bound.remove(useCase);
            useCase.onUnbind();
        }
        observed.remove(owner);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }

    /** A future that is complete from the start. */
    private static final class Done<V> implements ListenableFuture<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
