/*
 * Manages binding to a local Service, with hooks for subclasses. A subclass supplies the service
 * class and turns the IBinder into the service object. bind() binds only while no service is held,
 * and unbind() releases it and clears the reference. Connection callbacks update the connecting
 * and connected flags and call the onBound and onUnbound hooks.
 */
package com.wellevel.ems.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class ServiceBinder<T extends Service> implements ServiceConnection {

    private final Context context;

    private T service;

    private boolean connecting;
    private boolean connected;

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void unbind() {
        if (service != null) {
            onPreUnbind(service);
            unbindService();
            // Clearing the reference lets a later bind() bind again.
            service = null;
            connected = false;
        }
    }

    public void bind() {
        if (service == null) {
            onPreBind();
            bindService();
        }
    }

    private void unbindService() {
        context.unbindService(this);
    }

    private void bindService() {
        connecting = true;
        // BIND_AUTO_CREATE starts the service if it is not running, and connecting stays true
        // until a callback clears it.
        context.bindService(new Intent(context, getServiceClass()), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connecting = false;
        // The service reference is kept here, so bind() will not rebind until unbind() is called.
        connected = false;
        onUnbound();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connecting = false;
        connected = service != null;
        if (!connected) {
            // Binding with no binder is treated as an error, so toService never receives null.
            throw new IllegalStateException("IBinder is null.");
        }
        this.service = toService(service);
        onBound(this.service);
    }

    protected abstract Class<T> getServiceClass();

    protected abstract T toService(IBinder iBinder);

    protected void onPreBind() {
    }

    protected void onPreUnbind(T service) {
    }

    protected void onBound(T service) {
    }

    protected void onUnbound() {
    }

    public T getService() {
        return service;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnectiong() {
        return connecting;
    }

}
