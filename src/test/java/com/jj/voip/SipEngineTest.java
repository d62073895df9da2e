/*
 * Checks that an account can be registered on a newly created stack: a register delegate pushes
 * each result map onto a blocking queue, the account is passed to both createOneStack and
 * sipRegister, and the test then waits for one result and checks its code, its stack handle and
 * the stack's state.
 */
package com.jj.voip;

import static org.junit.Assert.assertEquals;

import com.jj.voip.jni.JCSIPAccountState;
import com.jj.voip.jni.JCSIPEngineRegisterDelegate;
import com.jj.voip.jni.JCSipEngine;
import com.jj.voip.jni.map_string_string;
import com.jj.voip.sip.MapConvert;
import com.jj.voip.sip.SipParameterConstant;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job: start the SIP engine and register an account (the engine's native side is the stand-in). */
public class SipEngineTest {

    @Test
    public void registersAnAccountOnANewStack() throws Exception {
        // The queue is thread-safe, so the delegate can add results while the test thread waits
        // for them with poll below.
        final LinkedBlockingQueue<HashMap<String, String>> results = new LinkedBlockingQueue<HashMap<String, String>>();
        JCSipEngine engine = new JCSipEngine();
        JCSIPEngineRegisterDelegate delegate = new JCSIPEngineRegisterDelegate() {
            @Override
            public void sipRegResult(map_string_string attributions) {
                results.add(MapConvert.convertStringMap2Map(attributions));
            }
        };
        engine.setRegisterDelegate(delegate);
        HashMap<String, String> account = new HashMap<String, String>();
        account.put(SipParameterConstant.KSipServer, "sip.example.com");
        account.put(SipParameterConstant.KUserName, "1001");
        account.put(SipParameterConstant.KUserPwd, "token");
        String stack = engine.createOneStack(MapConvert.convertMap2StringMap(account));
        engine.sipRegister(stack, MapConvert.convertMap2StringMap(account));

        // If no result arrives within five seconds, poll gives null and the get on the next line
        // throws a NullPointerException, which fails the test.
        HashMap<String, String> result = results.poll(5, TimeUnit.SECONDS);
        assertEquals("200", result.get(SipParameterConstant.KCode));
        assertEquals(stack, result.get(SipParameterConstant.KStackHandle));
        assertEquals(JCSIPAccountState.JCSIPStackState_REGISTERED, engine.sipGetStackState(stack));
    }
}
