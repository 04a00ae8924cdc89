// Stand-in for the VLC app's WeakHandler: a main-thread Handler that holds its owner weakly.
package org.videolan.vlc.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		super(Looper.getMainLooper());
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return owner.get();
	}
}
