/*
 * Base for beacon detection states. Each state keeps its owning context and handles the start,
 * stop and raw scan-record events that DetectBeaconContext forwards.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon;

public abstract class IDetectBeaconState {
    protected final DetectBeaconContext detectBeaconContext;

    public IDetectBeaconState(DetectBeaconContext detectBeaconContext) {
        this.detectBeaconContext = detectBeaconContext;
    }

    public abstract void detectBeaconStart();

    public abstract void detectBeaconStop();

    public abstract void recDetectBeaconResult(byte[] scanRecord);
}
