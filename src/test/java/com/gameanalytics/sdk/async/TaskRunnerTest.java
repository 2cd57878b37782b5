/*
 * Tests that TaskRunner runs tasks off the main thread and posts their results to callbacks on the
 * main looper. Each test queues tasks, then assertDelivered queues a marker task, waits for it,
 * drains the main looper and checks the shared results list.
 */
package com.gameanalytics.sdk.async;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private final List<Object> results = new ArrayList<>();

    // Tasks run in turn: once this one runs, the ones before it have posted.
    private void assertDelivered(Object... expected) throws Exception {
        BlockingQueue<Object> done = new LinkedBlockingQueue<>();
        TaskRunner.execute(() -> done.add(true), null);
        assertNotNull(done.poll(5, TimeUnit.SECONDS));
        // The posted callbacks only run when the main looper is idled here, so without this step
        // the results list stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(expected), results);
    }

    @Test
    public void deliversResultsOnMainThreadInOrder() throws Exception {
        for (int n : new int[] {1, 2}) {
            // A callback that runs off the main thread records "off main" in place of its result,
            // so the order check fails.
            TaskRunner.execute(() -> n, r -> results.add(Looper.getMainLooper().isCurrentThread() ? r : "off main"));
        }
        assertDelivered(1, 2);
    }

    @Test
    public void failedTaskDeliversNullAndNullCallbackIsDropped() throws Exception {
        TaskRunner.execute(() -> { throw new Exception(); }, results::add);
        TaskRunner.execute(() -> results.add("ran"), null);
        // "ran" comes first because the second task adds it directly, while the failed task's null
        // waits for the looper to be idled.
        assertDelivered("ran", null);
    }
}
