/*
 * Forwards posting, registration and unregistration to EventBus.getDefault(), and builds Message2
 * objects. Every instance, the shared one or one made with the public constructor, talks to the
 * same default bus, so registrations made through one are seen by all.
 */
package com.torsano.lib.core.app;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.ext.event.EventBus;

public class EventManager {

  // 外部可以实例化
  public EventManager() {
  }

  public static final String TAG = EventManager.class.getName();

  private static class InstanceHolder {
    private static final EventManager INSTANCE = new EventManager();
  }

  public static EventManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private EventBus eventBus;


  /**
   * 获取事件总线的实例化
   *
   * @return EventBus
   */
  public EventBus getEventBus() {
    // getEventBus and getDefaultBus return the same default bus; no bus is kept per instance.
    return EventBus.getDefault();
  }

  public EventBus getDefaultBus() {
    return EventBus.getDefault();
  }

  public void postMessage(Message2 message2) {
    getEventBus().post(message2);
  }

  public void postStickyMessage(Message2 message2) {
    getEventBus().postSticky(message2);
  }

  public void post(Object object) {
    getEventBus().post(object);
  }

  public void postSticky(Object object) {
    getEventBus().postSticky(object);
  }

  public void register(Object object) {
    getEventBus().register(object);
  }

  /**
   * The int is handed to EventBus.register unchanged, and its meaning is set there.
   */
  public void register(Object object, int value) {
    getEventBus().register(object, value);
  }

  public void registerSticky(Object object) {
    getEventBus().registerSticky(object);
  }

  public void registerSticky(Object object, int value) {
    getEventBus().registerSticky(object, value);
  }

  public void unregister(Object object) {
    getEventBus().unregister(object);
  }

  public Message2 createMessage(int msgCode) {
    return new Message2(msgCode);
  }

  public Message2 createMessage(String msg) {
    return new Message2(msg);
  }

  public Message2 createMessage(String msg,int msgCode){
    return new Message2(msg,msgCode);
  }

  /**
   * Reorders the arguments, because Message2's constructor takes msgCode before msg.
   */
  public Message2 createMessage(String msg,int msgCode, int arg1, Object obj,String eventTag){
    return new Message2(msgCode,msg,arg1,obj,eventTag);
  }
}
