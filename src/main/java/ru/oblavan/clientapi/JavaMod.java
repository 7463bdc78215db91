/*
 * Base class for a client mod that hands the game's load and unload callbacks to its subclasses
 * and to the engine. `load` runs `onLoad`, initializes the engine, and then runs `asyncOnLoad` and
 * finishes engine setup on a new thread. `unload` runs the `onDisable` callbacks in insertion
 * order, clears them and unloads the engine.
 */
package ru.oblavan.clientapi;

import dev.xdark.clientapi.ClientApi;
import dev.xdark.clientapi.entry.ModMain;
import dev.xdark.clientapi.event.Listener;

import java.util.ArrayList;

import ru.oblavan.enginex.Enginex;

public abstract class JavaMod implements ModMain {

    public ClientApi clientApi;
    public ArrayList<Runnable> onDisable = new ArrayList<>();
    public Listener listener;

    @Override
    public final void load(ClientApi clientApi) {
        this.clientApi = clientApi;
        // The listener is created before `onLoad` and `Enginex.internalInitialize`, because the
        // engine constructor copies `mod.listener`.
        listener = clientApi.eventBus().createListener();
        onLoad();
        Enginex.internalInitialize(this);
        clientApi.threadManagement().newThread(() -> {
            try {
                asyncOnLoad();
                // Reached only if `asyncOnLoad` returns normally; an exception from either call is
                // printed and the thread ends.
                Enginex.finishInternalInitialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public abstract void onLoad();

    public abstract void asyncOnLoad();

    @Override
    public final void unload() {
        for (Runnable runnable : onDisable) {
            runnable.run();
        }
        onDisable.clear();
        Enginex.unload();
    }

}
