/*
 * Hands out one shared ModuleLoader whose getModules and findModule block the calling thread until
 * setInitialized has been called. The loader is created on first request under the class lock, and
 * every later call returns the same instance. The volatile flag and the initLock monitor are the
 * only state shared between waiting callers and the thread that signals readiness.
 */
package com.inet.gwt.common.server;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Special ModuleLoader to ensure that it is ready when accessed.
 */
public class DevModeModuleLoader {

    private static final Object initLock = new Object();

    private static volatile boolean initialized = false;

    private static ModuleLoader moduleLoader;

    public synchronized static ModuleLoader getModuleLoader() {
        if (moduleLoader == null) {
            moduleLoader = new ModuleLoader() {
                @Override
                public HashMap<String, IModule> getModules() {
                    awaitInitialization();
                    return super.getModules();
                }

                private void awaitInitialization() {
                    // Once the flag is set, calls skip the lock. On interruption the stack trace
                    // is printed and the call goes on to the loader even if the flag is still
                    // unset.
                    if (!initialized) {
                        synchronized (initLock) {
                            try {
                                while (!initialized) {
                                    initLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public IModule findModule(HttpServletRequest request) {
                    awaitInitialization();
                    return super.findModule(request);
                }
            };
        }
        return moduleLoader;
    }

    /**
     * The flag is set before notifyAll, so a woken waiter sees it true and leaves its loop.
     */
    public static void setInitialized() {
        initialized = true;
        synchronized (initLock) {
            initLock.notifyAll();
        }
    }

}
