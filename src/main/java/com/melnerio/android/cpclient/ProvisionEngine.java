package com.melnerio.android.cpclient;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java side of a native provisioning engine. Native code calls the static callbacks below with a
 * handle, and that handle is resolved through instances.
 */
class ProvisionEngine extends NativeObjectHandle
{
    static final String TAG = "H29OyMh";

    static class ProvisionRequestData
    {
        public int type;
        public String id;
        public String value;
        public String requestPayload;
        public String source;
        public int attempts;
    }

    CPCardProvisionRequestListener listener;
    CPCardProvisionRequest request;
    /**
     * Maps a native handle to its engine so that static callbacks can find the Java object. Both
     * constructors add an entry; the end of the request removes it.
     */
    // Native callback threads read it while other threads add engines.
    private static final Map<Long, ProvisionEngine> instances = new ConcurrentHashMap<Long, ProvisionEngine>();
    
    ProvisionEngine(CPCardProvisionRequest request)
    {
        this.request = request;
        // Registration happens after this native call, so the engine is keyed by the handle that
        // exists once the call returns.
        UcgVZMO();
        instances.put(getEngineObjectRef(), this);
    }
    
    /**
     * Adopts an existing handle instead of creating one, and registers the engine under that same
     * handle.
     */
    ProvisionEngine(CPCardProvisionRequest request, long hndl)
    {
        this.request = request;
        this.setEngineObjectReference(hndl);
        instances.put((long)hndl, this);
    }

    final void setListener(final CPCardProvisionRequestListener listener)
    {
        this.listener = listener;
        // The listener is stored before this native call, so any callback posted after it finds
        // the listener already set.
        H50w0Wc();
    }
    /**
     * Runs listener code on the main looper. If CPClientBase.appContext is null, the runnable is
     * dropped and no callback is delivered.
     */
    private static void postToMainThread(Runnable runnable)
    {
        final Context ctx = CPClientBase.appContext;
        if (ctx == null)
            return;

        new Handler(ctx.getMainLooper()).post(runnable);
    }

    /*------------------------------*
     * NATIVE METHODS               *
     * ------------------------------ */
    
    native void UcgVZMO();

    native void H50w0Wc();    

    native ProvisionRequestData If1F3UG();

    native int JsKpNi3();

    native int PfkoHHi();

    native String U5eO7Ax();

    native String dQRJ1wP(int index);

    native int ZqmROkr();

    native byte[] q0oaVO7(String key);

    native boolean g1YLkAu(String key, byte[] data, boolean flag);

    native int ckayo5K(byte[] data);

    native int KgBM3WQ(String value);

    native String lTCO6fi();

    native String tlbqkdk();

    native String hOIRMiM();

    native String ydvsLHy();

    native String kLvnM8v();

    native int DCvLrRd();

    native String[] wploI3k();

    native int mJrPxst(int index);

    native int xxFTwq3(int index);

    native String[] K8RfjKK();

    native ProvisionRequestData[] QPaMtEr();

    native String HIloK3v();
    
    
    /*------------------------------*
     * CALLBACK METHODS             *
     * ------------------------------ */
    
    private static void onCardProvisionError(final long hndl, final int error, final String errorMessage) {
        final ProvisionEngine engine = instances.get(hndl);
        ProvisionEngine.postToMainThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // The native int indexes CPError.values() directly, so native codes depend on the
                // declaration order of CPError.
                if(engine.listener != null)
                	engine.listener.onCardProvisionError(CPError.values()[error], errorMessage, engine.request);
            }
        });
    }

    private static void onCardProvisionEvent(final long hndl, final int cpEvent) {
    	final ProvisionEngine engine = instances.get(hndl);
        ProvisionEngine.postToMainThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // The event is mapped by ordinal in the same way, so the order of Event constants
                // must match the native side.
                final com.melnerio.android.cpclient.CPCardProvisionRequest.Event event = com.melnerio.android.cpclient.CPCardProvisionRequest.Event.values()[cpEvent];
                if(engine.listener != null)
                	engine.listener.onCardProvisionEvent(event, engine.request);
                // COMPLETED_SUCCESS and ERROR_ABORTED end the request, so it is invalidated and its
                // engine unregistered only after the listener has seen the event.
                if ((event == CPCardProvisionRequest.Event.COMPLETED_SUCCESS) ||
                    (event == CPCardProvisionRequest.Event.ERROR_ABORTED)) {
                    engine.request.invalidate();
                    instances.remove(hndl, engine);
                }
            }
        });
    }

}
