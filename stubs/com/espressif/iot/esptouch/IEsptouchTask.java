/*
 * Replacement for ESPTouch's task type (com.espressif.iot.esptouch is not served by any registry).
 */
package com.espressif.iot.esptouch;

import java.util.List;
import java.util.function.Consumer;

public interface IEsptouchTask {

    /**
     * Blocks until expectTaskResultCount devices answered (0 or less: all that answer before the
     * time-out) or the time-out passed. The list is never empty.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();

    void setPackageBroadcast(boolean broadcast);

    /** Called on the task's thread with each device as it answers. */
    void setResultListener(Consumer<IEsptouchResult> listener);
}
