// Stand-in of Mixin's CallbackInfoReturnable (Mixin): plain replacement for Village Recruits' console host.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) throw new IllegalStateException(name + " is not cancellable");
        cancelled = true;
    }

    /** Sets the value the injected method returns, and cancels it. */
    public void setReturnValue(R value) {
        returnValue = value;
        cancel();
    }

    public R getReturnValue() {
        return returnValue;
    }
}
