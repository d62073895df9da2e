/*
 * Stand-in for the native side of the SIP engine (the JCSIPEngine library that SWIG's JNI class
 * __JJMatchEngineJNI reaches), which cannot be had. Native objects (maps, the engine, the
 * delegates) live in a handle table under their "pointers". The engine keeps its stacks (account,
 * registration state) and their call dialogs, and calls the delegates back from its own engine
 * thread, with the engine's JCSIP_STR_KEY_* maps, as the native engine does. It talks SIP to
 * nothing: an account with a user name and a password registers (else 403 and the stack is
 * destroyed); an outgoing call goes outgoing -> ringing and waits for the far end; the far end of
 * every call is played through farEndCall (an incoming INVITE), farEndAnswer and farEndHangUp, and an
 * unanswered call gives up after RING_TIMEOUT_MS (408 out, 487 in). No media flows: the media sizes
 * stay 0 and no QoS heartbeat is sent.
 */
package com.jj.voip.jni;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class __JJMatchEngineJNI {

  public static final long RING_TIMEOUT_MS = 60000L;

  // JCSIPAccountState / JCSIPStackState and JCSIPInviteDlgState values, INVALID being 0
  private static final int REGISTERING = 1, REGISTERED = 2, UNREGISTERING = 3, UNREGISTERED = 4, DESTROYING = 5;
  private static final int OUTCALL_ING = 1, COMING = 2, RING = 3, TALKING = 4, HOLDED = 5, DESTROYED = 8;

  private static final String STACKHANDLE = "JCSIP_STR_KEY_STACKHANDLE", CALL_ID = "JCSIP_STR_KEY_CALL_ID",
      USERINFO = "JCSIP_STR_KEY_USERINFO", PUSHID = "JCSIP_STR_KEY_PUSHID", CODE = "JCSIP_STR_KEY_CODE",
      DESCRIPTION = "JCSIP_STR_KEY_DESCRIPTION", USER_NAME = "JCSIP_STR_KEY_USER_NAME",
      PASSWORD = "JCSIP_STR_KEY_USER_PASSWORD", SIP_SERVER = "JCSIP_STR_KEY_SIP_SERVER",
      DOMAIN = "JCSIP_STR_KEY_DOMAIN", CALLTONAME = "JCSIP_STR_KEY_CALLTONAME";

  // ---------------------------------------------------------------- the native heap
  private static final AtomicLong nextPtr = new AtomicLong(0x1000);
  private static final Map<Long, Object> heap = new ConcurrentHashMap<Long, Object>();

  private static long alloc(Object o) {
    // Pointers here are a counter that starts at 0x1000 and is never reused, with each object kept
    // in heap under its number, unlike SWIG's native side, where the long a wrapper holds is the
    // address of a C++ object.
    long p = nextPtr.getAndIncrement();
    heap.put(p, o);
    return p;
  }

  @SuppressWarnings("unchecked")
  private static <T> T at(long p) {
    // A pointer that is not in heap (never allocated, or already deleted) gives null here, so
    // callers that use the result throw NullPointerException; the native side does no such lookup
    // and works on the address it is given.
    return (T) heap.get(p);
  }

  private static Map<String, String> copy(long p) {
    Map<String, String> m = at(p);
    return m == null ? new TreeMap<String, String>() : new TreeMap<String, String>(m);
  }

  // ---------------------------------------------------------------- the engine thread
  private static Thread engineThread;
  private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
    engineThread = new Thread(r, "JCSIPEngine");
    engineThread.setDaemon(true);
    return engineThread;
  });

  private static void post(Runnable r) {
    thread.execute(() -> {
      try {
        r.run();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    });
  }

  private static <T> T call(Callable<T> c) {
    try {
      return Thread.currentThread() == engineThread ? c.call() : thread.submit(c).get();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // ---------------------------------------------------------------- enum values
  public static int JCSIPStackState_INVALID_get() { return 0; }
  public static int JCSIPDlgState_INVALID_get() { return 0; }
  public static int JCSIPInviteDlgState_INVALID_get() { return 0; }

  // ---------------------------------------------------------------- std::map<std::string, std::string>
  public static long new_map_string_string__SWIG_0() {
    return alloc(new TreeMap<String, String>());
  }

  public static void delete_map_string_string(long p) {
    // Delete here only drops the map from heap and leaves the Java map to the garbage collector,
    // where the SWIG native delete frees the C++ std::map at once.
    heap.remove(p);
  }

  public static String map_string_string_get(long p, map_string_string self, String key) {
    Map<String, String> m = at(p);
    if (key == null) throw new NullPointerException("null string");
    if (!m.containsKey(key)) throw new IndexOutOfBoundsException("key not found");
    return m.get(key);
  }

  public static void map_string_string_set(long p, map_string_string self, String key, String x) {
    if (key == null || x == null) throw new NullPointerException("null string");
    Map<String, String> m = at(p);
    m.put(key, x);
  }

  public static boolean map_string_string_has_key(long p, map_string_string self, String key) {
    if (key == null) throw new NullPointerException("null string");
    Map<String, String> m = at(p);
    return m.containsKey(key);
  }

  // ---------------------------------------------------------------- delegates (SWIG directors)
  /** Holds the Java delegate: weakly while Java owns the native object, strongly once native code does. */
  private static final class Director {
    Object strong;
    WeakReference<Object> weak;

    void connect(Object self, boolean javaOwns) {
      strong = javaOwns ? null : self;
      weak = javaOwns ? new WeakReference<Object>(self) : null;
    }

    Object self() {
      return strong != null ? strong : weak == null ? null : weak.get();
    }
  }

  private static void director(long p, Object self, boolean javaOwns) {
    Director d = at(p);
    if (d != null) d.connect(self, javaOwns);
  }

  public static long new_JCSIPEngineRegisterDelegate() { return alloc(new Director()); }
  public static long new_JCSIPEngineCallDelegate() { return alloc(new Director()); }
  public static long new_JCSIPEngineMessageDelegate() { return alloc(new Director()); }
  public static void delete_JCSIPEngineRegisterDelegate(long p) { heap.remove(p); }
  public static void delete_JCSIPEngineCallDelegate(long p) { heap.remove(p); }
  public static void delete_JCSIPEngineMessageDelegate(long p) { heap.remove(p); }
  public static void JCSIPEngineRegisterDelegate_director_connect(JCSIPEngineRegisterDelegate self, long p, boolean own, boolean weak) { director(p, self, own && weak); }
  public static void JCSIPEngineCallDelegate_director_connect(JCSIPEngineCallDelegate self, long p, boolean own, boolean weak) { director(p, self, own && weak); }
  public static void JCSIPEngineMessageDelegate_director_connect(JCSIPEngineMessageDelegate self, long p, boolean own, boolean weak) { director(p, self, own && weak); }
  public static void JCSIPEngineRegisterDelegate_change_ownership(JCSIPEngineRegisterDelegate self, long p, boolean take) { director(p, self, take); }
  public static void JCSIPEngineCallDelegate_change_ownership(JCSIPEngineCallDelegate self, long p, boolean take) { director(p, self, take); }
  public static void JCSIPEngineMessageDelegate_change_ownership(JCSIPEngineMessageDelegate self, long p, boolean take) { director(p, self, take); }

  // The native base classes' callbacks are empty virtual methods: called directly or explicitly, they do nothing.
  public static void JCSIPEngineRegisterDelegate_sipStackDestroy(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineRegisterDelegate_sipStackDestroySwigExplicitJCSIPEngineRegisterDelegate(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineRegisterDelegate_sipRegResult(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineRegisterDelegate_sipRegResultSwigExplicitJCSIPEngineRegisterDelegate(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineRegisterDelegate_sipUnregResult(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineRegisterDelegate_sipUnregResultSwigExplicitJCSIPEngineRegisterDelegate(long p, JCSIPEngineRegisterDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipFinishCreateCallDialog(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipFinishCreateCallDialogSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipOutCalling(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipOutCallingSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipRing(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipRingSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipStopRing(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipStopRingSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipComeInCalling(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipComeInCallingSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallConnected(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallConnectedSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallEnded(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallEndedSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallSwitchHold(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_sipCallSwitchHoldSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_switchSpeaker(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_switchSpeakerSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_switchMute(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_switchMuteSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_mediaQosHeartbeat(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineCallDelegate_mediaQosHeartbeatSwigExplicitJCSIPEngineCallDelegate(long p, JCSIPEngineCallDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineMessageDelegate_sipMessageResult(long p, JCSIPEngineMessageDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineMessageDelegate_sipMessageResultSwigExplicitJCSIPEngineMessageDelegate(long p, JCSIPEngineMessageDelegate self, long m, map_string_string a) {}
  public static void JCSIPEngineMessageDelegate_sipMessageComing(long p, JCSIPEngineMessageDelegate self, long m, map_string_string a, long content) {}
  public static void JCSIPEngineMessageDelegate_sipMessageComingSwigExplicitJCSIPEngineMessageDelegate(long p, JCSIPEngineMessageDelegate self, long m, map_string_string a, long content) {}

  /** Calls a delegate's callback as the director does: with a map that the native side owns and frees afterwards. */
  private static void fire(long delegate, String callback, Map<String, String> values) {
    Director d = at(delegate);
    Object self = d == null ? null : d.self();
    if (self == null) return;
    long p = alloc(new TreeMap<String, String>(values));
    try {
      // the director's base class names the virtual method; invoking it reaches the Java override
      Class<?> base = self.getClass();
      while (base.getPackage() != __JJMatchEngineJNI.class.getPackage()) base = base.getSuperclass();
      base.getMethod(callback, map_string_string.class).invoke(self, new map_string_string(p, false));
    } catch (ReflectiveOperationException e) {
      e.printStackTrace();
    } finally {
      heap.remove(p);
    }
  }

  // ---------------------------------------------------------------- the engine's state
  private static final class Engine {
    long registerDelegate, callDelegate, messageDelegate;
    final Map<String, Stack> stacks = new LinkedHashMap<String, Stack>();
    Writer log;
  }

  private static final class Stack {
    final String handle;
    final Map<String, String> account;
    int state;
    boolean forPush;
    final Map<String, Call> calls = new LinkedHashMap<String, Call>();

    Stack(String handle, Map<String, String> account) {
      this.handle = handle;
      this.account = account;
    }

    String user() {
      return account.get(USER_NAME);
    }

    String domain() {
      String d = account.get(DOMAIN);
      if (d == null) d = account.get(SIP_SERVER);
      return d == null ? "" : d.replaceFirst(":\\d+$", "");
    }
  }

  private static final class Call {
    final Engine engine;
    final Stack stack;
    final String callId = UUID.randomUUID().toString();
    final boolean outgoing;
    final String remote;
    String userInfo, pushId;
    int state;
    boolean mute, speaker;
    ScheduledFuture<?> timeout;

    Call(Engine engine, Stack stack, boolean outgoing, String remote, int state) {
      this.engine = engine;
      this.stack = stack;
      this.outgoing = outgoing;
      this.remote = remote;
      this.state = state;
      stack.calls.put(callId, this);
    }

    Map<String, String> values() {
      Map<String, String> v = new HashMap<String, String>();
      v.put(STACKHANDLE, stack.handle);
      v.put(CALL_ID, callId);
      v.put("JCSIP_STR_KEY_LOCAL_ACCOUNT", "sip:" + stack.user() + "@" + stack.domain());
      v.put("JCSIP_STR_KEY_REMOTE_ACCOUNT", "sip:" + remote + "@" + stack.domain());
      if (userInfo != null) v.put(USERINFO, userInfo);
      if (pushId != null) v.put(PUSHID, pushId);
      return v;
    }
  }

  private static final List<Engine> engines = new ArrayList<Engine>();
  private static int stackCount;

  private static Map<String, String> result(Map<String, String> values, int code, String description) {
    values.put(CODE, String.valueOf(code));
    values.put(DESCRIPTION, description);
    return values;
  }

  private static Map<String, String> of(String key, String value) {
    Map<String, String> v = new HashMap<String, String>();
    if (value != null) v.put(key, value);
    return v;
  }

  private static boolean empty(String s) {
    return s == null || s.length() == 0;
  }

  private static void log(Engine e, String line) {
    if (e.log == null) return;
    try {
      e.log.write(new Date() + " " + line + "\n");
      e.log.flush();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  private static void startRinging(Call c) {
    c.timeout = thread.schedule(() -> {
      if (c.state == RING || c.state == COMING) {
        if (c.outgoing) end(c, 408, "Request Timeout");
        else end(c, 487, "Request Terminated");
      }
    }, RING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
  }

  private static void end(Call c, int code, String description) {
    if (c.timeout != null) c.timeout.cancel(false);
    c.state = DESTROYED;
    c.stack.calls.remove(c.callId);
    log(c.engine, "call " + c.callId + " ended " + code);
    Map<String, String> v = c.values();
    v.put("JCSIP_STR_KEY_MEDIA_SEND_SIZE", "0");
    v.put("JCSIP_STR_KEY_MEDIA_RECV_SIZE", "0");
    fire(c.engine.callDelegate, "sipCallEnded", result(v, code, description));
    // a stack made to take one pushed call goes with that call
    if (c.stack.forPush) destroy(c.engine, c.stack);
  }

  private static void destroy(Engine e, Stack s) {
    s.state = DESTROYING;
    s.forPush = false;
    for (Call c : new ArrayList<Call>(s.calls.values())) end(c, 200, "OK");
    e.stacks.remove(s.handle);
    log(e, "stack " + s.handle + " destroyed");
    fire(e.registerDelegate, "sipStackDestroy", of(STACKHANDLE, s.handle));
  }

  /** Registers the stack's account with the (absent) SIP server: it needs a user name and a password. */
  private static int register(Engine e, Stack s) {
    s.state = REGISTERING;
    if (empty(s.user()) || empty(s.account.get(PASSWORD))) {
      s.state = UNREGISTERED;
      return 403;
    }
    s.state = REGISTERED;
    log(e, "stack " + s.handle + " registered " + s.user() + "@" + s.domain());
    return 200;
  }

  private static Call findCall(Engine e, String handle, Map<String, String> p) {
    Stack s = e.stacks.get(handle);
    Call c = s == null || p.get(CALL_ID) == null ? null : s.calls.get(p.get(CALL_ID));
    for (Stack t : e.stacks.values())
      for (Call d : t.calls.values())
        if (c == null && p.get(PUSHID) != null && p.get(PUSHID).equals(d.pushId)) c = d;
    return c;
  }

  // ---------------------------------------------------------------- JCSipEngine
  public static long new_JCSipEngine() {
    Engine e = new Engine();
    synchronized (engines) {
      engines.add(e);
    }
    return alloc(e);
  }

  public static void delete_JCSipEngine(long p) {
    Engine e = at(p);
    heap.remove(p);
    synchronized (engines) {
      engines.remove(e);
    }
  }

  public static void JCSipEngine_setRegisterDelegate(long p, JCSipEngine self, long d, JCSIPEngineRegisterDelegate delegate) {
    Engine e = at(p);
    e.registerDelegate = d;
  }

  public static void JCSipEngine_setCallDelegate(long p, JCSipEngine self, long d, JCSIPEngineCallDelegate delegate) {
    Engine e = at(p);
    e.callDelegate = d;
  }

  public static void JCSipEngine_setMessageDelegate(long p, JCSipEngine self, long d, JCSIPEngineMessageDelegate delegate) {
    Engine e = at(p);
    e.messageDelegate = d;
  }

  public static void JCSipEngine_logOpen(long p, JCSipEngine self, long m, map_string_string param) {
    Engine e = at(p);
    String root = copy(m).get("JCSIP_STR_KEY_LOG_ROOT_PATH");
    post(() -> {
      try {
        File dir = new File(root);
        dir.mkdirs();
        e.log = new FileWriter(new File(dir, "jcsip.log"), true);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    });
  }

  public static void JCSipEngine_logClose(long p, JCSipEngine self) {
    Engine e = at(p);
    post(() -> {
      try {
        if (e.log != null) e.log.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      e.log = null;
    });
  }

  public static String JCSipEngine_createOneStack(long p, JCSipEngine self, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> account = copy(m);
    return call(() -> {
      Stack s = new Stack("JCSIPStack" + (++stackCount), account);
      e.stacks.put(s.handle, s);
      log(e, "stack " + s.handle + " created");
      return s.handle;
    });
  }

  public static int JCSipEngine_sipGetStackState(long p, JCSipEngine self, String handle) {
    Engine e = at(p);
    return call(() -> e.stacks.containsKey(handle) ? e.stacks.get(handle).state : 0);
  }

  public static void JCSipEngine_sipRegister(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Stack s = e.stacks.get(handle);
      if (s == null) {
        fire(e.registerDelegate, "sipRegResult", result(of(STACKHANDLE, handle), -1, "no such stack"));
        return;
      }
      s.account.putAll(params);
      int code = register(e, s);
      Map<String, String> v = of(STACKHANDLE, handle);
      v.put(USER_NAME, s.user());
      v.put("JCSIP_STR_KEY_LOCAL_ACCOUNT", "sip:" + s.user() + "@" + s.domain());
      fire(e.registerDelegate, "sipRegResult", result(v, code, code == 200 ? "OK" : "Forbidden"));
      if (code != 200) destroy(e, s);
    });
  }

  public static void JCSipEngine_sipUnRegister(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    post(() -> {
      Stack s = e.stacks.get(handle);
      if (s == null) {
        fire(e.registerDelegate, "sipUnregResult", result(of(STACKHANDLE, handle), -1, "no such stack"));
        return;
      }
      s.state = UNREGISTERING;
      for (Call c : new ArrayList<Call>(s.calls.values())) end(c, 200, "OK");
      s.state = UNREGISTERED;
      log(e, "stack " + handle + " unregistered");
      fire(e.registerDelegate, "sipUnregResult", result(of(STACKHANDLE, handle), 200, "OK"));
      destroy(e, s);
    });
  }

  public static void JCSipEngine_sipCall(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Stack s = e.stacks.get(handle);
      int refused = s == null ? -1 : s.state != REGISTERED ? -5 : !s.calls.isEmpty() ? -3 : 0;
      if (refused != 0) {
        Map<String, String> v = of(STACKHANDLE, handle);
        if (params.get(USERINFO) != null) v.put(USERINFO, params.get(USERINFO));
        fire(e.callDelegate, "sipCallEnded", result(v, refused, "call refused"));
        return;
      }
      Call c = new Call(e, s, true, params.get(CALLTONAME), OUTCALL_ING);
      c.userInfo = params.get(USERINFO);
      log(e, "call " + c.callId + " to " + c.remote);
      fire(e.callDelegate, "sipFinishCreateCallDialog", c.values());
      fire(e.callDelegate, "sipOutCalling", c.values());
      // 180 Ringing from the far end
      c.state = RING;
      fire(e.callDelegate, "sipRing", c.values());
      startRinging(c);
    });
  }

  public static void JCSipEngine_sipAccept(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Stack s = e.stacks.get(handle);
      Call c;
      if (params.containsKey(PUSHID) && s != null && s.calls.isEmpty()) {
        // a pushed call: the stack made for it registers, then takes the call waiting under the push id
        s.forPush = true;
        if (register(e, s) != 200) {
          Map<String, String> v = of(PUSHID, params.get(PUSHID));
          v.put(STACKHANDLE, handle);
          if (params.get(USERINFO) != null) v.put(USERINFO, params.get(USERINFO));
          fire(e.callDelegate, "sipCallEnded", result(v, 403, "Forbidden"));
          destroy(e, s);
          return;
        }
        c = new Call(e, s, false, params.get(CALLTONAME), COMING);
        c.pushId = params.get(PUSHID);
        c.userInfo = params.get(USERINFO);
        fire(e.callDelegate, "sipFinishCreateCallDialog", c.values());
      } else {
        c = findCall(e, handle, params);
        if (c == null || c.state != COMING) {
          fire(e.callDelegate, "sipCallEnded", result(params, -2, "no such session"));
          return;
        }
        if (params.get(USERINFO) != null) c.userInfo = params.get(USERINFO);
      }
      if (c.timeout != null) c.timeout.cancel(false);
      c.state = TALKING;
      log(e, "call " + c.callId + " accepted");
      fire(e.callDelegate, "sipCallConnected", c.values());
    });
  }

  public static void JCSipEngine_sipEndCall(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Call c = findCall(e, handle, params);
      if (c != null) {
        end(c, 200, "OK");
      } else if (params.containsKey(PUSHID)) {
        // a pushed call that has no dialog yet is declined by its push id
        Map<String, String> v = of(PUSHID, params.get(PUSHID));
        if (params.get(USERINFO) != null) v.put(USERINFO, params.get(USERINFO));
        fire(e.callDelegate, "sipCallEnded", result(v, 200, "OK"));
      } else {
        fire(e.callDelegate, "sipCallEnded", result(params, -2, "no such session"));
      }
    });
  }

  public static void JCSipEngine_sipSwitchHold(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Call c = findCall(e, handle, params);
      if (c == null || (c.state != TALKING && c.state != HOLDED)) return;
      c.state = c.state == TALKING ? HOLDED : TALKING;
      Map<String, String> v = c.values();
      // a hold by this side is told as such, its end as a repeated connect (which the app reads as the call going on)
      if (c.state == HOLDED) v.put("JCSIP_STR_KEY_BELOCAL_HOLD", "1");
      fire(e.callDelegate, c.state == HOLDED ? "sipCallSwitchHold" : "sipCallConnected", v);
    });
  }

  public static void JCSipEngine_sipSwitchMute(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Call c = findCall(e, handle, params);
      if (c == null) return;
      c.mute = !c.mute;
      Map<String, String> v = c.values();
      v.put("JCSIP_STR_KEY_BMUTE", c.mute ? "1" : "0");
      fire(e.callDelegate, "switchMute", v);
    });
  }

  public static void JCSipEngine_sipSwitchSpeaker(long p, JCSipEngine self, String handle, long m, map_string_string param) {
    Engine e = at(p);
    Map<String, String> params = copy(m);
    post(() -> {
      Call c = findCall(e, handle, params);
      if (c == null) return;
      c.speaker = !c.speaker;
      Map<String, String> v = c.values();
      v.put("JCSIP_STR_KEY_BSPEAKER", c.speaker ? "1" : "0");
      fire(e.callDelegate, "switchSpeaker", v);
    });
  }

  public static void JCSipEngine_sipMessage(long p, JCSipEngine self, String handle, long m, map_string_string params, String body) {
    Engine e = at(p);
    Map<String, String> v = copy(m);
    post(() -> {
      Stack s = e.stacks.get(handle);
      boolean sent = s != null && s.state == REGISTERED;
      if (sent) log(e, "message to " + v.get(CALLTONAME) + ": " + body);
      v.put(STACKHANDLE, handle);
      fire(e.messageDelegate, "sipMessageResult", result(v, sent ? 200 : -1, sent ? "OK" : "not registered"));
    });
  }

  // ---------------------------------------------------------------- the far end
  private static Call peerCall(String peer, boolean outgoing) {
    synchronized (engines) {
      for (Engine e : engines)
        for (Stack s : e.stacks.values())
          for (Call c : s.calls.values())
            if (c.remote != null && c.remote.equals(peer) && (outgoing == c.outgoing)) return c;
    }
    return null;
  }

  /** The far end `caller` sends an INVITE to the registered user `callee`; returns the call id, or null if nobody is registered under that name. */
  public static String farEndCall(String callee, String caller) {
    return call(() -> {
      synchronized (engines) {
        for (Engine e : engines)
          for (Stack s : e.stacks.values())
            if (s.state == REGISTERED && callee.equals(s.user())) {
              Call c = new Call(e, s, false, caller, COMING);
              log(e, "call " + c.callId + " from " + caller);
              fire(e.callDelegate, "sipComeInCalling", c.values());
              startRinging(c);
              return c.callId;
            }
      }
      return null;
    });
  }

  /** The far end `callee`, rung by an outgoing call, answers it. */
  public static boolean farEndAnswer(String callee) {
    return call(() -> {
      Call c = peerCall(callee, true);
      if (c == null || c.state != RING) return false;
      c.timeout.cancel(false);
      c.state = TALKING;
      fire(c.engine.callDelegate, "sipStopRing", c.values());
      fire(c.engine.callDelegate, "sipCallConnected", c.values());
      return true;
    });
  }

  /** The far end `peer` hangs up: BYE in a talk, a decline (603) of a ringing outgoing call, a CANCEL (487) of its own INVITE. */
  public static boolean farEndHangUp(String peer) {
    return call(() -> {
      Call c = peerCall(peer, true);
      if (c == null) c = peerCall(peer, false);
      if (c == null) return false;
      if (c.state == TALKING || c.state == HOLDED) end(c, 200, "OK");
      else if (c.outgoing) end(c, 603, "Decline");
      else end(c, 487, "Request Terminated");
      return true;
    });
  }
}
