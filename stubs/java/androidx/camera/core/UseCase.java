/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served). The camera is a
 * device: this stand-in has no lens and delivers the image file named by the system property
 * "camera.frame.file" as its frames. The common part of the use cases that CameraX binds.
 */
package androidx.camera.core;

public abstract class UseCase {

    /** Called when the bound lifecycle is started: the camera begins to deliver. */
    abstract void start();

    /** Called when the lifecycle stops or the use case is unbound. */
    abstract void stop();
}
