/*
 * Checks that queueRunnable defers each task to the task executor named by its kind, and that
 * running one executor's queue runs its tasks in the order they were queued.
 */
package oracle.maf.api.amx.taghandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.maf.api.amx.UtilityFactory;
import stub.runtime.StubTaskExecutor;

import org.junit.Test;

public class TagHandlerTest {

    @Test
    public void queuedTasksRunLaterInOrderOnTheExecutorOfTheirKind() {
        List<String> ran = new ArrayList<String>();
        // The tasks are queued from the initializer of an anonymous subclass, and none runs at
        // queue time.
        new GenericTagHandler() {
            {
                queueRunnable("render", () -> ran.add("first"));
                queueRunnable("data", () -> ran.add("other"));
                queueRunnable("render", () -> ran.add("second"));
            }
        };
        assertTrue(ran.isEmpty());
        ((StubTaskExecutor) UtilityFactory.getInstance().getTaskExecutor("render")).runQueued();
        // Only the render executor's queue is run, so the data task is absent and the two render
        // tasks appear in queue order.
        assertEquals(Arrays.asList("first", "second"), ran);
    }
}
