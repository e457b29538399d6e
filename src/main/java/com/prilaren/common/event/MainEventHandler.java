/*
 * Event bus that delivers on this Handler's looper. register maps each event name to a numeric id
 * and keeps a list of target/listener registrations per id. postEvent turns a name into a Message
 * carrying that id, with the event as payload, and handleMessage later calls the matching
 * listeners on the looper thread. Changes to the two maps are synchronized on the handler, which
 * keeps the name-to-id map and the id-to-list map consistent. An event posted with a target
 * reaches only registrations holding that same object; an event with a null target reaches every
 * listener of the name.
 */
package com.prilaren.common.event;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用ConcurrentHashMap可保移除监听者时操作的原子性.<br/>
 * 通过synchronized保证线程运行时的内部数据的同步性，特别是 listenersById 和 idsByName 间的关系.
 */

public class MainEventHandler extends Handler {

    static class PostEvent {
        public final String name;
        public final Object target;
        public final Map<String, Object> data;

        public PostEvent(String name, Object target, Map<String, Object> data) {
            this.name = name;
            this.target = target;
            this.data = data;
        }
    }

    static class RegisterEvent {
        public final String name;
        public final Object target;
        public final IEventListener listener;

        public RegisterEvent(String name, Object target, IEventListener listener) {
            this.name = name;
            this.target = target;
            this.listener = listener;
        }
    }

    public interface IEventListener {
        void onEvent(Map<String, Object> data);
    }

    /**
     * The per-id lists are plain ArrayLists that are changed only inside synchronized methods.
     * handleMessage copies a list under the same lock, so a listener can register or unregister
     * while it is being notified.
     */
    private ConcurrentHashMap<Integer, List<RegisterEvent>> listenersById;
    private ConcurrentHashMap<String, Integer> idsByName;
    /**
     * Ids start at 1 and are never reused, even after unregister.
     */
    private AtomicInteger idCounter;

    {
        listenersById = new ConcurrentHashMap<Integer, List<RegisterEvent>>();
        idsByName = new ConcurrentHashMap<String, Integer>();
        idCounter = new AtomicInteger(0);
    }

    /**
     * A name that has never been registered, or was unregistered, is dropped without sending
     * anything.
     */
    private void _postEvent(PostEvent event) {
        Message message = Message.obtain();
        Integer id = idsByName.get(event.name);
        if (id != null) {
            message.what = id;
            message.obj = event;
            this.sendMessage(message);
        }
    }

    private Integer getEventId(String name) {
        return idsByName.get(name);
    }

    public void reset() {
    }

    /**
     * Removes the target from every event's list. Emptied lists and their name mappings remain, so
     * a later registration for the same name reuses the old id.
     */
    public synchronized void removeByTarget(final Object target) {
        // 使用遍历映射的方式
        Iterator<Map.Entry<Integer, List<RegisterEvent>>> eventIter = listenersById.entrySet().iterator();
        while (eventIter.hasNext()) {
            Map.Entry<Integer, List<RegisterEvent>> entry = eventIter.next();

            Iterator<RegisterEvent> targetIter = entry.getValue().iterator();
            while (targetIter.hasNext()) {
                RegisterEvent toRemove = targetIter.next();
                // The target must not be null, because equals is called on it.
                if (target.equals(toRemove.target)) {
                    targetIter.remove();
                }
            }

        }
    }

    /**
     * Drops the name and all of its listeners. Messages still pending for the old id find no list
     * and are ignored, and registering the name again issues a new id.
     */
    public synchronized void unregister(String name) {
        Integer id = this.getEventId(name);
        if (id != null) {
            this.listenersById.remove(id);
            this.idsByName.remove(name);
        }
    }

    /**
     * Removes only this target's registrations for one name and keeps the name's id.
     */
    public synchronized void unregisterTarget(String name, Object target) {

        Integer id = this.getEventId(name);
        if (id == null) {
            return;
        }

        List<RegisterEvent> targets = listenersById.get(id);
        if (targets == null) {
            return;
        }
        Iterator<RegisterEvent> iterator = targets.iterator();
        while (iterator.hasNext()) {
            RegisterEvent event = iterator.next();
            if (target.equals(event.target)) {
                iterator.remove();
            }
        }

    }

    public synchronized void register(String name, Object target, IEventListener listener) {
        Integer id = this.getEventId(name);

        List<RegisterEvent> targets;
        if (id == null) {
            // The first registered name gets id 1, the second gets 2, and so on.
            id = this.idCounter.addAndGet(1);
            this.idsByName.put(name, id);

            // A newly issued id never has a list yet, so this branch always creates one.
            targets = this.listenersById.get(id);
            if (targets == null) {
                targets = new ArrayList<RegisterEvent>();
                this.listenersById.put(id, targets);
            }
        } else {
            // For a known name the list exists, because unregister removes the name and the list
            // together.
            targets = this.listenersById.get(id);
        }

        RegisterEvent register = new RegisterEvent(name, target, listener);
        // Registering the same target and listener twice stores two entries, and the listener is
        // then called twice per event.
        targets.add(register);
    }

    public void cancelPending() {
        // Discards every pending message and callback on this handler, including posted events not
        // yet delivered.
        this.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {

        List<RegisterEvent> listenerList;
        synchronized (this) {
            List<RegisterEvent> targets = this.listenersById.get(msg.what);
            // the event may have been unregistered while the message was pending
            listenerList = targets == null ? null : new ArrayList<RegisterEvent>(targets);
        }
        PostEvent post = (PostEvent) msg.obj;

        if (listenerList != null) {
            for (RegisterEvent register : listenerList) {
                // Delivery matches targets by identity (==), while the removal methods compare
                // with equals.
                if (post.target != null && post.target == register.target) {
                    register.listener.onEvent(post.data);
                } else if (post.target == null) {
                    register.listener.onEvent(post.data);
                }
            }
        }
    }

    /**
     * Broadcasts to every listener of the name, and the listeners receive null as data.
     */
    public void postEvent(String name) {
        PostEvent event = new PostEvent(name, null, null);
        _postEvent(event);
    }

    public void postEvent(String name, Object target, Map<String, Object> data) {
        PostEvent event = new PostEvent(name, target, data);
        _postEvent(event);
    }

    public void postEvent(String name, Map<String, Object> data) {
        PostEvent event = new PostEvent(name, null, data);
        _postEvent(event);
    }
}
