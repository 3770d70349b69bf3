/*
 * Runs registered timers from one background polling thread that the constructor starts and that
 * loops forever. addTimerTask and removeTimerTask change the task list under lock; each pass
 * copies the list, calls every task whose interval has passed, then drops tasks whose listener was
 * garbage-collected or whose count reached zero. With an empty list the thread waits on this
 * object's monitor until addTimerTask calls notifyAll. Listeners are held weakly, so the caller
 * must keep its own reference, and callbacks run on the timer thread while lock is held.
 */
package com.yf.yfstock.appbase.util;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 计时循环器,每隔一段时间返回
 */
public class TimerTask implements Runnable {

    private final static String TAG = "TimerTask";
    /**
     * 时间定义1s
     */
    private static final long TIME = 1000;
    /**
     * 次数定义：永远重复
     */
    public static final int TIMES_FOREVER = -1;
    /**
     * 频率定义：短，2s
     */
    public static final long FREQUENCY_SHORT = 2 * TIME;
    /**
     * 频率定义：普通  5s
     */
    public static final long FREQUENCY_NORMAL = 5 * TIME;
    /**
     * 频率定义：长  60s
     */
    public static final long FREQUENCY_LONG = 60 * TIME;
    private static final Singleton<TimerTask, Void> mTimerTask = new Singleton<TimerTask, Void>() {
        @Override
        protected TimerTask create(Void aVoid) {
            return new TimerTask();
        }
    };

    public static TimerTask getInstance() {
        return mTimerTask.get(null);
    }

    private List<Task> taskList = new ArrayList<Task>();

    /**
     * Each construction starts its own endless polling thread; getInstance shares a single one.
     */
    public TimerTask() {
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 添加计时器
     *
     * @param times     重复次数,{@link #TIMES_FOREVER}为无限制
     * @param frequency 重复频率
     */
    public void addTimerTask(TimerInterface listener, int times, long frequency, String flag) {
        // Create returns null for a null listener or a count of 0, and then nothing is added.
        Task newTask = Task.Create(listener, times, frequency, flag);
        LogUtil.d(TAG, "addTimerTask times = " + times + " frequency = " + frequency + " flag = " + flag);
        if (newTask != null) {
            synchronized (lock) {
                // contains uses Task.equals: a duplicate is the same listener object with an
                // equal, non-empty flag; tasks with empty flags never match, so they can be added
                // repeatedly.
                if (taskList.contains(newTask)) {
                    return;
                }
                LogUtil.d(TAG, "Add");
                taskList.add(newTask);
            }
            // Wakes the run loop if it waits on an empty list; it is notified only after lock is
            // released.
            synchronized (this) {
                this.notifyAll();
            }
        }
    }

    /**
     * 移除计时器
     */
    public void removeTimerTask(TimerInterface listener) {
        if (listener != null) {
            synchronized (lock) {
                // Stops at the first match, so removing inside the for-each loop is safe, and
                // other tasks of the same listener with different flags stay registered.
                for (Task t : taskList) {
                    if (t != null) {
                        if (t.equals(listener)) {
                            removeTask(t);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the given task instance by identity. Callers hold lock.
     */
    private void removeTask(Task task) {
        // Matches by identity because equals can be false even for the same instance, e.g. when
        // its flag is empty.
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i) == task) {
                taskList.remove(i);
                return;
            }
        }
    }

    /**
     * Guards taskList; the monitor of this is separate and used only for wait and notifyAll.
     */
    private final Object lock = new Object();

    @Override
    public void run() {
        while (true) {
            int listSize = 0;
            synchronized (this.lock) {
                listSize = this.taskList.size();
            }
            if (listSize > 0) {
                long start = System.currentTimeMillis();
                ArrayList<Task> removeList = new ArrayList<Task>();
                synchronized (this.lock) {
                    // Iterates over a copy, so a callback that adds or removes a timer on this
                    // thread changes taskList without breaking the iteration.
                    List<Task> list = new ArrayList<Task>(this.taskList);
                    Iterator<Task> itr = list.iterator();
                    while (itr.hasNext()) {
                        Task t = itr.next();
                        // Checked before firing to drop dead tasks without calling them, and again
                        // after check so a task whose count just hit 0 leaves on the same pass.
                        if (t.needRemove()) {
                            removeList.add(t);
                        } else {
                            t.check();
                            if (t.needRemove()) {
                                removeList.add(t);
                            }
                        }
                    }
                    for (Task t : removeList) {
                        removeTask(t);
                    }
                }
                // Example: a pass taking 150 ms sleeps 850 ms; a pass over 1000 ms does not sleep.
                long sleepTime = TIME - (System.currentTimeMillis() - start);
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                synchronized (this) {
                    try {
                        boolean empty;
                        synchronized (this.lock) {
                            empty = this.taskList.isEmpty();
                        }
                        // Rechecked while holding this monitor: addTimerTask adds before notifying
                        // and must take the same monitor to notify, so a task added after the
                        // first size check is never missed.
                        if (empty) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * One registration: a weakly held listener, remaining count, interval in ms and a flag passed
     * back on each call.
     */
    static class Task {
        private WeakReference<TimerInterface> listener;
        /**
         * Positive counts down to 0, when the task is removed; negative means forever.
         */
        private int leftTimes = 0;
        private long frequency = 0;
        private long lastTime = 0;
        private String flag;

        public static Task Create(TimerInterface listener, int times,
                                  long frequency, String flag) {
            Task task = null;
            if (listener != null && times != 0) {
                task = new Task();
                task.listener = new WeakReference<TimerInterface>(listener);
                task.leftTimes = times;
                task.frequency = frequency;
                // Starts the interval at creation, so the first call comes only after frequency
                // ms, not at once.
                task.lastTime = System.currentTimeMillis();
                task.flag = flag;
            }
            return task;
        }

        public void check() {
            long curTime = System.currentTimeMillis();
            if (curTime - this.lastTime > this.frequency) {
                TimerInterface timerInterface = listener != null ? listener.get() : null;
                if (timerInterface != null) {
                    // Passes the count before decrementing, so times 3 reports 3, 2, then 1; a
                    // forever task always reports -1.
                    timerInterface.onTime(leftTimes, flag);
                    if (leftTimes > 0) {
                        leftTimes--;
                    }
                    // Only updated when the listener was still alive and was called.
                    lastTime = curTime;
                }
            }
        }

        public boolean needRemove() {
            return listener == null || listener.get() == null || leftTimes == 0;
        }

        @Override
        public boolean equals(Object o) {
            // Accepts either another Task (same listener object and equal non-empty flags) or a
            // TimerInterface (same listener object), which removeTimerTask relies on.
            if (o != null) {
                if (o instanceof Task) {
                    Task t = (Task) o;
                    if (t.listener != null && t.listener.get() != null
                            && listener != null && listener.get() != null
                            && !TextUtils.isEmpty(flag)
                            && !TextUtils.isEmpty(t.flag)) {
                        return t.listener.get() == listener.get()
                                && t.flag.equals(flag);
                    } else {
                        return false;
                    }
                } else if (o instanceof TimerInterface
                        && listener != null && listener.get() != null) {
                    TimerInterface timerInterface = (TimerInterface) o;
                    return listener.get() == timerInterface;
                }
            }
            return false;
        }
    }
}
